package com.pelvilin.me;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.pelvilin.me.net.model.MeViewModel;

import org.junit.Test;

public class MeTabTest extends MeTestBase {
    @Test
    public void meTabShowsTheProfileAndUnreadCountAndOpensEveryEntry() throws Exception {
        Activity main = meTab("13907000101");
        // A fresh view model asks the server for the count, so the badge is compared with the
        // server's number.
        MeViewModel vm = new MeViewModel();
        vm.getUnreadNum();
        int unread = await(vm.getUnReadMessageLiveData());
        // A new user is shown as 用户 plus the last four digits of the phone: 13907000101 gives
        // 用户0101.
        assertTrue(texts(main).containsAll(java.util.Arrays.asList("用户0101", "13907000101")));
        TextView badge = main.findViewById(R.id.tv_unread_num);
        // The badge shows only when unread is above 0, yet its text must always equal the count.
        assertEquals(unread > 0 ? View.VISIBLE : View.GONE, badge.getVisibility());
        assertEquals(String.valueOf(unread), badge.getText().toString());

        // Each pair is a view id on the Me tab and the simple class name of the screen a tap on it
        // opens.
        Object[][] entries = {{R.id.ll_personal_info, "PersonalProfileActivity"}, {R.id.fl_message, "MessageActivity"},
            {R.id.tv_my_order, "MyOrderActivity"}, {R.id.tv_my_dynamic, "MyDynamicActivity"},
            {R.id.tv_my_whole_sale, "MyWholeSaleActivity"}, {R.id.tv_my_collect_merchant, "MyCollectMerchantActivity"},
            {R.id.tv_advice_feedback, "AdviceFeedbackActivity"}, {R.id.tv_bind_phone, "BindPhoneActivity"},
            {R.id.tv_real_name_authentication, "RealNameAuthenticationActivity"}};
        for (Object[] entry : entries) {
            assertEquals(entry[1], open(main, (Integer) entry[0]).getClass().getSimpleName());
        }
        Activity fans = open(main, R.id.tv_fans);
        // Fans are 1 and follows are 2. The default 0 makes a missing extra fail.
        assertEquals(1, fans.getIntent().getIntExtra("selectFriendType", 0));
        assertTrue(texts(fans).contains("我的粉丝"));
        Activity follows = open(main, R.id.tv_attention);
        assertEquals(2, follows.getIntent().getIntExtra("selectFriendType", 0));
        assertTrue(texts(follows).contains("我的关注"));
    }
}
