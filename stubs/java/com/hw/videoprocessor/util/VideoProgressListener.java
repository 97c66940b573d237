// Stand-in for VideoProcessor (com.hw.videoprocessor, not served), written from this app's calls.
package com.hw.videoprocessor.util;

public interface VideoProgressListener {
    /** progress goes from 0 to 1; 1 means the output is complete. */
    void onProgress(float progress);
}
