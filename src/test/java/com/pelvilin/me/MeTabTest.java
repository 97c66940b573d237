package com.pelvilin.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.pelvilin.host.AppHost;
import com.pelvilin.me.net.model.MeViewModel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MeTabTest {
    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    @Test
    public void meTabShowsTheProfileAndUnreadCountAndOpensEveryEntry() throws Exception {
        Activity main = MeScreens.meTab("13907000101");
        MeViewModel vm = new MeViewModel();
        vm.getUnreadNum();
        int unread = MeScreens.await(vm.getUnReadMessageLiveData());

        assertTrue(MeScreens.texts(main).containsAll(java.util.Arrays.asList("用户0101", "13907000101")));
        TextView badge = main.findViewById(R.id.tv_unread_num);
        assertEquals(unread > 0 ? View.VISIBLE : View.GONE, badge.getVisibility());
        assertEquals(String.valueOf(unread), badge.getText().toString());

        Activity profile = MeScreens.open(main, R.id.ll_personal_info);
        assertEquals("PersonalProfileActivity", profile.getClass().getSimpleName());
        assertTrue(MeScreens.texts(profile).contains("用户0101"));
        Object[][] entries = {
            {R.id.fl_message, "MessageActivity"}, {R.id.tv_my_order, "MyOrderActivity"},
            {R.id.tv_my_dynamic, "MyDynamicActivity"}, {R.id.tv_my_whole_sale, "MyWholeSaleActivity"},
            {R.id.tv_my_collect_merchant, "MyCollectMerchantActivity"},
            {R.id.tv_advice_feedback, "AdviceFeedbackActivity"},
            {R.id.tv_real_name_authentication, "RealNameAuthenticationActivity"},
            {R.id.tv_bind_phone, "BindPhoneActivity"},
        };
        for (Object[] entry : entries) {
            assertEquals(entry[1], MeScreens.open(main, (Integer) entry[0]).getClass().getSimpleName());
        }
        Activity fans = MeScreens.open(main, R.id.tv_fans);
        assertEquals(1, fans.getIntent().getIntExtra("selectFriendType", 0));
        assertTrue(MeScreens.texts(fans).contains("我的粉丝"));
        Activity follows = MeScreens.open(main, R.id.tv_attention);
        assertEquals(2, follows.getIntent().getIntExtra("selectFriendType", 0));
        assertTrue(MeScreens.texts(follows).contains("我的关注"));
    }
}
