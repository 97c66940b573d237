// Stand-in for playerbase (com.kk.taurus.playerbase, not served), written from this app's calls: a video player is a device, so nothing is decoded.
package com.kk.taurus.playerbase.entity;

import java.io.Serializable;

/** What to play: a URL or path. */
public class DataSource implements Serializable {
    private String data;

    public DataSource(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
