// Stand-in for VideoProcessor (com.hw.videoprocessor, not served), written from this app's calls: a video encoder is a device, so the video is copied unchanged.
package com.hw.videoprocessor;

import android.content.Context;

import com.hw.videoprocessor.util.VideoProgressListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoProcessor {
    public static Processor processor(Context context) {
        return new Processor(context);
    }

    /** Copies input to output (no re-encoding), reporting progress 1 when done. */
    public static class Processor {
        private final Context context;
        private String input;
        private String output;
        private Integer bitrate;
        private VideoProgressListener listener;

        public Processor(Context context) {
            this.context = context;
        }

        public Processor input(String input) {
            this.input = input;
            return this;
        }

        public Processor output(String output) {
            this.output = output;
            return this;
        }

        /**
         * The bitrate is kept but never read, because nothing is re-encoded here. The library
         * encodes the output at this bitrate.
         */
        public Processor bitrate(int bitrate) {
            this.bitrate = bitrate;
            return this;
        }

        public Processor progressListener(VideoProgressListener listener) {
            this.listener = listener;
            return this;
        }

        public void process() throws Exception {
            File out = new File(output);
            if (out.getParentFile() != null) out.getParentFile().mkdirs();
            try (InputStream in = new FileInputStream(input); OutputStream os = new FileOutputStream(out)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) os.write(buffer, 0, n);
            }
            if (listener != null) listener.onProgress(1f);
        }
    }
}
