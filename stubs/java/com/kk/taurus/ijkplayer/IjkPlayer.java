// Stand-in for playerbase's ijkplayer decoder (com.kk.taurus.ijkplayer, not served), written from this app's calls: a decoder is a device, so this does nothing.
package com.kk.taurus.ijkplayer;

import android.content.Context;

public class IjkPlayer {
    /** Registers no decoder in the stand-in. */
    public static void init(Context context) {
    }
}
