package com.google.firebase.e;

import com.google.firebase.components.e;
import com.google.firebase.components.g;

// The factory of b's component: creates the publisher from a container.
final class c implements g<h> {
  private static final c a = new c();

  static g<h> a() {
    return a;
  }

  @Override
  public h a(e container) {
    return b.access$2700(container);
  }
}
