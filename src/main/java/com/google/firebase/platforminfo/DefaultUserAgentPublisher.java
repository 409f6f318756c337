/*
 * Builds the user-agent string from library versions. The set that the component runtime collects
 * is joined once in the constructor. The process-wide registrar's versions are joined again on
 * every getUserAgent call and appended after it. component() declares the dependency on all
 * LibraryVersion components and names create() as the factory. create() reads that set from the
 * container and pairs it with the GlobalLibraryVersionRegistrar singleton.
 */
package com.google.firebase.platforminfo;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

public class DefaultUserAgentPublisher implements UserAgentPublisher {
  /**
   * Joined form of the constructor's first set, fixed for the life of the object.
   */
  private final String javaSDKVersionUserAgent;
  private final GlobalLibraryVersionRegistrar gamesSDKRegistrar;

  /**
   * The first set is joined once here; versionSource is asked again on every call to
   * getUserAgent(), so its entries may change later.
   */
  DefaultUserAgentPublisher(Set<LibraryVersion> libraryVersions, GlobalLibraryVersionRegistrar versionSource) {
    this.javaSDKVersionUserAgent = toUserAgent(libraryVersions);
    this.gamesSDKRegistrar = versionSource;
  }

  @Override
  public String getUserAgent() {
    // An empty second set returns the first part alone, with no trailing space.
    if (gamesSDKRegistrar.getRegisteredVersions().isEmpty()) {
      return javaSDKVersionUserAgent;
    }
    return javaSDKVersionUserAgent + " " + toUserAgent(gamesSDKRegistrar.getRegisteredVersions());
  }

  // Joins the entries as "name/version" pairs separated by spaces.
  private static String toUserAgent(Set<LibraryVersion> libraryVersions) {
    StringBuilder libraryUserAgents = new StringBuilder();
    Iterator<LibraryVersion> lIterator = libraryVersions.iterator();
    while(lIterator.hasNext()) {
      LibraryVersion libraryVersion = lIterator.next();
      libraryUserAgents
          .append(libraryVersion.getLibraryName())
          .append('/')
          .append(libraryVersion.getVersion());
      // A separator is added only when another entry follows, so one entry gives
      // "fire-core/19.3.0" and two give "a/1 b/2"; the order is the set's iterator order.
      if (lIterator.hasNext()) {
        libraryUserAgents.append(' ');
      }
    }

    return libraryUserAgents.toString();
  }

  public static Component<UserAgentPublisher> component() {
    return Component.builder(UserAgentPublisher.class)
        .add(Dependency.setOf(LibraryVersion.class))
        .factory(DefaultUserAgentPublisher::create)
        .build();
  }

  static UserAgentPublisher create(ComponentContainer container) {
    return new DefaultUserAgentPublisher(container.setOf(LibraryVersion.class), GlobalLibraryVersionRegistrar.getInstance());
  }
}
