package com.pelvilin.discover;

import static com.pelvilin.discover.DiscoverUi.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.*;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.location.AMapLocationClient;
import com.pelvilin.discover.view.fragment.DynamicFragment;
import com.pelvilin.host.AppHost;
import com.pelvilin.lib.common.business.bean.DynamicDetailBean;
import com.pelvilin.lib_discover.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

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
        ShadowAMapLocationClient.city = "宁波市";

        ((ViewPager) main.findViewById(R.id.vp_pager)).setCurrentItem(2);
        DynamicFragment city = feed(main, 2);
        AppHost.waitUntil(() -> position(city, id) >= 0, 5000);
        assertEquals(0, position(city, id));
        for (Object row : adapter(city).getData()) {
            assertEquals("宁波市", ((DynamicDetailBean) row).getLocation());
        }
    }

    @Test
    public void signingInWithThePolicyTickedGivesTheLocationSdkItsConsent() throws Exception {
        ShadowAMapLocationClient.reset();
        AppHost.server();
        ARouter.getInstance().build("/login/phone_login").navigation(RuntimeEnvironment.getApplication());
        Activity login = AppHost.next();
        ((EditText) login.findViewById(com.pelvilin.android.phoneapp.R.id.et_phone)).setText("13900056003");
        AppHost.click(login.findViewById(com.pelvilin.android.phoneapp.R.id.tv_verify));
        AppHost.waitUntil(() -> AppHost.server().codeFor("13900056003") != null, 3000);
        ((EditText) login.findViewById(com.pelvilin.android.phoneapp.R.id.et_code)).setText(AppHost.server().codeFor("13900056003"));
        AppHost.click(login.findViewById(com.pelvilin.android.phoneapp.R.id.tv_login));
        assertEquals("请先勾选用户协议和隐私政策", ShadowToast.getTextOfLatestToast());
        assertFalse(consented());

        ((CheckBox) login.findViewById(com.pelvilin.android.phoneapp.R.id.cb_policy)).setChecked(true);
        AppHost.click(login.findViewById(com.pelvilin.android.phoneapp.R.id.tv_login));
        assertTrue(consented());
    }

    private static boolean consented() {
        try {
            assertNotNull(new AMapLocationClient(RuntimeEnvironment.getApplication()));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
