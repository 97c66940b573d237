/*
 * Starts the app against the test server and checks that the launcher screen is MainActivity,
 * running under PhoneApp, with the discover, buy, wholesale and me bar items all visible and their
 * four labels shown.
 */
package com.pelvilin.android.phoneapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.pelvilin.android.phoneapp.main.MainActivity;
import com.pelvilin.host.AppHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * The server is started once, before any test in the class runs.
     */
    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    @Test
    public void launcherOpensMainActivityWithItsFourBarItems() throws Exception {
        Activity activity = AppHost.launch();

        assertEquals(MainActivity.class, activity.getClass());
        assertTrue(activity.getApplication() instanceof PhoneApp);
        for (int id : new int[] {R.id.item_discover, R.id.item_buy, R.id.item_wholesale, R.id.item_me}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        // containsAll lets the bar show other texts besides the four labels.
        assertTrue(AppHost.visibleTexts(activity.findViewById(R.id.navigationBar))
                .containsAll(java.util.Arrays.asList("发现", "买买", "拼团", "我的")));
    }
}
