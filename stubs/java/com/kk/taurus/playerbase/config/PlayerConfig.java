// Stand-in for playerbase (com.kk.taurus.playerbase, not served), written from this app's calls: a video player is a device, so nothing is decoded.
package com.kk.taurus.playerbase.config;

public class PlayerConfig {
    private static boolean useDefaultNetworkEventProducer;

    public static void setUseDefaultNetworkEventProducer(boolean use) {
        useDefaultNetworkEventProducer = use;
    }
}
