// Stand-in for the ad service's SDK (com.facebook.ads): an ad the listener is told about.
package com.facebook.ads;

public interface Ad {
}
