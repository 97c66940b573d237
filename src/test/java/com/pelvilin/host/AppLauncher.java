package com.pelvilin.host;

import android.app.Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's start command: the stand-in API server and the app, launched from its launcher
 * intent under Robolectric; prints the first screen's visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    @Test
    public void start() throws Exception {
        System.out.println("API server: " + AppHost.server().baseUrl());
        Activity activity = AppHost.launch();
        // The condition never holds, so this spends the whole 2000 ms letting the first screen's
        // requests finish before its texts are read.
        AppHost.waitUntil(() -> false, 2000);
        System.out.println("Screen: " + activity.getClass().getName());
        for (String text : AppHost.visibleTexts(activity.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
