package com.google.firebase.e;

import com.google.firebase.components.n;

import java.util.Iterator;
import java.util.Set;

public class b implements h {
  private final String a;
  private final d b_3;

  /**
   * The first set is joined once here; versionSource is asked again on every call to a(), so its
   * entries may change later.
   */
  b(Set<f> libraryVersions, d versionSource) {
    this.a = a(libraryVersions);
    this.b_3 = versionSource;
  }

  @Override
  public String a() {
    // An empty second set returns the first part alone, with no trailing space.
    if (b_3.a().isEmpty()) {
      return a;
    }
    return a + " " + a(b_3.a());
  }

  // Joins the entries as "name/version" pairs separated by spaces.
  private static String a(Set<f> libraryVersions) {
    StringBuilder libraryUserAgents = new StringBuilder();
    Iterator<f> lIterator = libraryVersions.iterator();
    while(lIterator.hasNext()) {
      f libraryVersion = lIterator.next();
      libraryUserAgents
          .append(libraryVersion.a())
          .append('/')
          .append(libraryVersion.b());
      if (lIterator.hasNext()) {
        libraryUserAgents.append(' ');
      }
    }

    return libraryUserAgents.toString();
  }

  public static com.google.firebase.components.b<h> b() {
    return com.google.firebase.components.b.a(h.class)
        .a(n.b(f.class))
        .a(c.a())
        .c();
  }

  static h access$2700(com.google.firebase.components.e container) {
    return new b(container.b(f.class), d.b());
  }
}
