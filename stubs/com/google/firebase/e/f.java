// Stand-in for a Firebase type under the name the app's build gives it: a library's name (a())
// and version (b()).
package com.google.firebase.e;

public final class f {
  private final String a;
  private final String b;

  public f(String name, String version) {
    this.a = name;
    this.b = version;
  }

  public String a() {
    return a;
  }

  public String b() {
    return b;
  }
}
