/*
 * Tests the Me tab's message list and collected-shops list against data that view models put on
 * the server first. One user publishes a post, another comments on it, and the first user then
 * sees the unread badge and the comment line, and opens the post from it. Reading the messages
 * brings the server's unread count to zero, and resuming the main screen hides the badge. For
 * shops, a shop is collected, then its row is tapped to open its detail with its shop id.
 */
package com.pelvilin.me;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.pelvilin.android.phoneapp.main.MainActivity;
import com.pelvilin.host.AppHost;
import com.pelvilin.lib.common.business.net.model.DiscoverViewModel;
import com.pelvilin.lib.merchant.net.model.MerchantViewModel;
import com.pelvilin.me.net.model.MeViewModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The 2000dp-tall screen lets the lists lay out more rows, so the text lookups can find them.
 */
@Config(qualifiers = "h2000dp")
public class MessagesTest extends MeTestBase {
    @Test
    public void messagesListTheCommentMarkItReadAndOpenTheCommentedPost() throws Exception {
        AppHost.signIn("13907000501");
        int post = publish("今天去公园");
        // The comment comes from a second account, so it becomes a message for the post's author.
        AppHost.signIn("13907000502");
        DiscoverViewModel discover = new DiscoverViewModel();
        discover.commentDynamic(post, "好羡慕");
        await(discover.getDynamicCommentLiveData());

        // The controller is kept, not just the activity, so back() can later pause and resume the
        // main screen.
        ActivityController<MainActivity> main = meTabController("13907000501");
        View badge = main.get().findViewById(R.id.tv_unread_num);
        assertEquals(View.VISIBLE, badge.getVisibility());
        Activity messages = open(main.get(), R.id.fl_message);
        AppHost.waitUntil(() -> texts(messages).contains("用户0502评论了你的动态：好羡慕"), 3000);
        MeViewModel vm = new MeViewModel();
        vm.getUnreadNum();
        // Opening the message list marks the messages read on the server.
        assertEquals(0, (int) await(vm.getUnReadMessageLiveData()));

        clickText(messages.getWindow().getDecorView(), "用户0502评论了你的动态：好羡慕");
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.pelvilin.discover.view.activity.DynamicDetailActivity", detail.getComponent().getClassName());
        assertEquals(post, detail.getIntExtra("id", 0));
        clickText(messages.getWindow().getDecorView(), "欢迎来到萌宠社区，快去发布你的第一条动态吧！");
        // The welcome message opens no screen.
        assertNull(started());
        messages.finish();
        back(main);
        // The badge is only checked after back() resumes the main screen, because the Me tab
        // reloads its count on resume.
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void collectedShopsListTheShopAndATapOpensItsDetail() throws Exception {
        AppHost.signIn("13907000504");
        MerchantViewModel merchant = new MerchantViewModel();
        merchant.addCollection(3);
        assertTrue(await(merchant.getCollectLiveData()));

        Activity shops = open(meTab("13907000504"), R.id.tv_my_collect_merchant);
        AppHost.waitUntil(() -> texts(shops).contains("喵屋猫咖"), 3000);
        // Only the collected shop (id 3) is listed.
        assertFalse(texts(shops).contains("汪星人宠物医院"));
        View row = row(shops.getWindow().getDecorView(), "喵屋猫咖");
        long now = SystemClock.uptimeMillis();
        // A down event followed by an up event 60 later and 1px away is delivered to the row
        // itself to make a tap, and the started intent must carry shopId 3.
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, 21, 20, 0));

        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.pelvilin.lib.merchant.view.activity.MerchantDetailActivity", detail.getComponent().getClassName());
        assertEquals(3, detail.getIntExtra("shopId", 0));
    }
}
