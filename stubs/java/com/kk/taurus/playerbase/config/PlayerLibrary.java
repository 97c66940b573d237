// Stand-in for playerbase (com.kk.taurus.playerbase, not served), written from this app's calls: a video player is a device, so nothing is decoded.
package com.kk.taurus.playerbase.config;

import android.content.Context;

public class PlayerLibrary {
    /** Nothing to set up in the stand-in. */
    public static void init(Context context) {
    }
}
