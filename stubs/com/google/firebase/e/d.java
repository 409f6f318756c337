// Stand-in for a Firebase type under the name the app's build gives it: the global registrar of
// library versions. b() is the one instance; a() is the live set of the versions registered now.
package com.google.firebase.e;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class d {
  private static final d a = new d();
  private final Set<f> b = Collections.synchronizedSet(new LinkedHashSet<f>());

  public static d b() {
    return a;
  }

  public Set<f> a() {
    return b;
  }
}
