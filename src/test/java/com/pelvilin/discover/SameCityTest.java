/*
 * Checks the same-city tab, the third page of the discover pager, which lists posts from the city
 * the location shadow reports. Another account publishes a post located in 宁波市. The viewer opens
 * the discover screen, the shadow's city is switched to match, and after turning to the tab the
 * test waits for that post to come first. It then checks that every loaded row carries that city.
 */
package com.pelvilin.discover;

import static com.pelvilin.discover.DiscoverUi.*;
import static org.junit.Assert.*;

import android.app.Activity;

import androidx.viewpager.widget.ViewPager;

import com.pelvilin.discover.view.fragment.DynamicFragment;
import com.pelvilin.host.AppHost;
import com.pelvilin.lib.common.business.bean.DynamicDetailBean;
import com.pelvilin.lib_discover.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 3: the same-city tab, with the location permission and the city the location SDK gives. */
@RunWith(RobolectricTestRunner.class)
public class SameCityTest {
    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    @Test
    public void theCityTabListsThePostsOfTheCityWhereTheDeviceIs() throws Exception {
        AppHost.signIn("13900056101");
        int id = publish("pubPicDynamic", json("content", "宁波的狗狗聚会", "location", "宁波市"));
        Activity main = DiscoverUi.openDiscover("13900056001");
        // The shadow reads this static field when startLocation() runs, so it has to be set before
        // the tab starts locating; its resetter restores the default between tests.
        ShadowAMapLocationClient.city = "宁波市";

        ((ViewPager) main.findViewById(R.id.vp_pager)).setCurrentItem(2);
        DynamicFragment city = feed(main, 2);
        // The tab loads asynchronously after the fix is posted, so this waits up to 5 s for the
        // post.
        AppHost.waitUntil(() -> position(city, id) >= 0, 5000);
        assertEquals(0, position(city, id));
        for (Object row : adapter(city).getData()) {
            assertEquals("宁波市", ((DynamicDetailBean) row).getLocation());
        }
    }
}
