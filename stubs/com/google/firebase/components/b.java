// Stand-in for a Firebase type under the name the app's build gives it: a component, the type it
// provides, its dependencies and the factory (d()) that a container calls to create it.
package com.google.firebase.components;

import java.util.ArrayList;
import java.util.List;

public final class b<T> {
  private final Class<T> a;
  private final List<n> b;
  private final g<T> c;

  private b(Class<T> type, List<n> dependencies, g<T> factory) {
    this.a = type;
    this.b = dependencies;
    this.c = factory;
  }

  public static <T> a<T> a(Class<T> type) {
    return new a<>(type);
  }

  public g<T> d() {
    return c;
  }

  public static final class a<T> {
    private final Class<T> a;
    private final List<n> b = new ArrayList<>();
    private g<T> c;

    private a(Class<T> type) {
      this.a = type;
    }

    public a<T> a(n dependency) {
      b.add(dependency);
      return this;
    }

    public a<T> a(g<T> factory) {
      c = factory;
      return this;
    }

    public b<T> c() {
      return new b<>(a, b, c);
    }
  }
}
