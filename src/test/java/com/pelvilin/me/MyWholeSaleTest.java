/*
 * Robolectric tests of the signed-in user's group-buy list and its detail screen. Each test first
 * starts a group with WholeSaleViewModel.groupOrder, then reaches the detail page either by
 * tapping the list row or by routing to '/me/my_whole_sale_detail' with the group id, and it waits
 * for known text before asserting. The first test checks members, the ticking countdown, the HTML
 * description, the order link and the feed share, including that a second share dialog posts
 * nothing by itself. The second has a different user join and pay, then reopens the detail to find
 * the group full.
 */
package com.pelvilin.me;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.util.Pair;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.common.utils.utils.ARouterUtils;
import com.pelvilin.host.AppHost;
import com.pelvilin.lib.common.business.bean.DynamicDetailBean;
import com.pelvilin.me.bean.OrderInfoDetail;
import com.pelvilin.me.net.model.MeViewModel;
import com.pelvilin.wholesale.view.net.model.WholeSaleViewModel;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * The tall screen gives the list and the detail page room to lay out all their rows at once, so
 * text lookups by row can find every one.
 */
@Config(qualifiers = "h2000dp")
public class MyWholeSaleTest extends MeTestBase {
    /** Starts a 2-person group buy of the cat food as the signed-in user (the group-buy view model); gives its id. */
    private static int startGroup() {
        WholeSaleViewModel wholesale = new WholeSaleViewModel();
        wholesale.groupOrder(3, 1, "1");
        // await gives the placed order once the live data holds it; the group id is read through
        // Number.intValue, so it converts to int whatever numeric box it arrives in.
        return ((Number) await(wholesale.getOrderLiveData()).getGroupActiveId()).intValue();
    }

    /**
     * Opens the detail page for a group from any activity, takes the activity it starts, and waits
     * up to 3 s for the given text, so callers assert only once the page shows the state they
     * expect, for example '立即参团' for a user outside the group.
     */
    private static Activity detail(Activity from, int group, String shows) throws Exception {
        ARouterUtils.start(from, "/me/my_whole_sale_detail", new Pair<>("id", group));
        Activity detail = AppHost.next();
        AppHost.waitUntil(() -> texts(detail).contains(shows), 3000);
        return detail;
    }

    @Test
    public void myGroupBuyShowsMembersCountdownAndDescriptionAndSharesToTheFeed() throws Exception {
        AppHost.signIn("13907000801");
        int group = startGroup();
        Activity list = open(meTab("13907000801"), R.id.tv_my_whole_sale);
        AppHost.waitUntil(() -> texts(list).contains("进口全价猫粮2kg"), 3000);
        // The row shows the group state, the 2-person plan price 99.0 next to the list price
        // 168.0, and the invite button.
        assertTrue(texts(list).containsAll(Arrays.asList("拼团中", "¥99.0", "¥168.0", "邀请好友")));
        AppHost.click(row(list.getWindow().getDecorView(), "进口全价猫粮2kg"));
        Activity detail = AppHost.next();
        AppHost.waitUntil(() -> texts(detail).contains("2人团"), 3000);

        // Waiting for '2人团' first makes sure the countdown and buttons are bound before they are
        // checked.
        assertTrue(texts(detail).containsAll(Arrays.asList("正在拼团中，剩余时间：", "23", "查看订单", "邀请好友")));
        // The member grid's adapter count is asserted equal to the group size of 2.
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.rcv_list)).getAdapter().getItemCount());
        TextView sec = detail.findViewById(R.id.tv_sec);
        // The seconds text is captured once, so the wait below passes only when the countdown has
        // moved on from that value, proving it ticks.
        String second = sec.getText().toString();
        assertTrue(AppHost.waitUntil(() -> !second.equals(sec.getText().toString()), 3000));
        // The description is loaded as HTML data with a base URL rather than as a page URL, so the
        // shadow's last loadDataWithBaseURL call holds it.
        String html = shadowOf((WebView) detail.findViewById(R.id.wv_content)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<p>进口全价猫粮，适合全年龄段。</p>"));
        AppHost.click(detail.findViewById(R.id.tv_check_order));
        assertEquals("com.pelvilin.me.view.activity.OrderDetailActivity", started());

        AppHost.click(detail.findViewById(R.id.tv_invite));
        assertTrue(texts(dialog()).containsAll(Arrays.asList("分享到动态", "微信好友", "朋友圈")));
        clickText(dialog().getWindow().getDecorView(), "分享到动态");
        Dialog share = dialog();
        ((EditText) share.findViewById(com.pelvilin.lib.common.business.R.id.et_dynamic)).setText("一起来拼猫粮");
        AppHost.click(share.findViewById(com.pelvilin.lib.common.business.R.id.tv_confirm));
        assertTrue(waitToast("分享成功"));
        // Clearing the recorded toasts makes the toast check below see only toasts shown after
        // this point.
        org.robolectric.shadows.ShadowToast.reset();
        AppHost.click(detail.findViewById(R.id.tv_invite));
        clickText(dialog().getWindow().getDecorView(), "分享到动态");
        // Picking the feed again only opens the text dialog; without a confirm tap no share is
        // posted and no toast appears.
        assertTrue("a second share dialog stays open", dialog().isShowing());
        assertNull("and tells of no share yet", toast());
        // The newest entry of the user's published posts is expected to be the share above, linked
        // to the group by its id.
        DynamicDetailBean shared = (DynamicDetailBean) myDynamics("myPub").get(0);
        assertEquals("一起来拼猫粮", shared.getContent());
        assertEquals(group, shared.getGroupActiveId());
    }

    @Test
    public void anotherUserJoinsAndPaysUnpaidAndTheGroupFillsUp() throws Exception {
        // One user starts the group; the me tab is then opened with a second number, whose view of
        // the same group is checked.
        AppHost.signIn("13907000802");
        int group = startGroup();
        Activity main = meTab("13907000803");
        Activity detail = detail(main, group, "立即参团");
        // A user outside the group gets the join button, and the invite button stays hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.tv_invite).getVisibility());

        AppHost.click(detail.findViewById(R.id.tv_join_whole_sale));
        Dialog pay = dialog();
        assertTrue(texts(pay).containsAll(Arrays.asList("微信支付", "支付宝支付", "立即支付")));
        AppHost.click(pay.findViewById(R.id.fl_wx));
        AppHost.click(pay.findViewById(R.id.tv_pay));
        // Robolectric has no WeChat app installed, so choosing WeChat pay shows this toast and
        // keeps the pay dialog open.
        assertEquals("您的设备未安装微信客户端", toast());
        assertTrue(pay.isShowing());
        AppHost.click(pay.findViewById(R.id.fl_ali));
        AppHost.click(pay.findViewById(R.id.tv_pay));
        // After Alipay is chosen, paying closes the dialog.
        assertFalse(pay.isShowing());

        MeViewModel orders = new MeViewModel();
        orders.getOrderList(10, 1);
        OrderInfoDetail joined = (OrderInfoDetail) await(orders.getOrderLiveData()).getRecords().get(0);
        // The first order in the list is the join; pay type 2 matches the Alipay choice, as in
        // WholesaleTabTest's order check.
        assertEquals(Arrays.asList(3, 2), Arrays.asList(joined.getOrderType(), joined.getPayType()));
        // Reopening the detail shows the group filled by the second member, so the join button is
        // gone and the page offers the order instead.
        Activity full = detail(main, group, "人员已满，拼团成功");
        assertTrue(texts(full).contains("查看订单"));
        assertEquals(View.GONE, full.findViewById(R.id.tv_join_whole_sale).getVisibility());
        assertEquals(2, ((RecyclerView) full.findViewById(R.id.rcv_list)).getAdapter().getItemCount());
    }
}
