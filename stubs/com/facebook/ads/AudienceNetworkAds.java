// Stand-in for the ad service's SDK (com.facebook.ads): there is no ad network to set up.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    /**
     * This is empty here, while the SDK's initialize sets up the ad network.
     */
    public static void initialize(Context context) {
    }
}
