// Stand-in for a Firebase type under the name the app's build gives it: the component container,
// handed in by the Firebase runtime; b(Class) gives every instance of that type it holds.
package com.google.firebase.components;

import java.util.Set;

public interface e {
  <T> Set<T> b(Class<T> type);
}
