// Stand-in for a Firebase type under the name the app's build gives it: a component's factory,
// which creates the instance from a container.
package com.google.firebase.components;

public interface g<T> {
  T a(e container);
}
