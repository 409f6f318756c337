// Stand-in for a Firebase type under the name the app's build gives it: a component's dependency
// on the set of every instance of a type.
package com.google.firebase.components;

public final class n {
  private final Class<?> a;

  private n(Class<?> type) {
    this.a = type;
  }

  public static n b(Class<?> type) {
    return new n(type);
  }
}
