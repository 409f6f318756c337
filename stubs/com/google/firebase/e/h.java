// Stand-in for a Firebase type under the name the app's build gives it: the user-agent publisher.
package com.google.firebase.e;

public interface h {
  String a();
}
