/*
 * Robolectric tests of the group-buy tab in the main activity, against a server started once for
 * the class. openGroupTab launches the app, switches to the tab and waits for a known goods name;
 * WholeSaleDetailTest reuses it, and dialogView gives the top dialog's decor view for text checks.
 * The first test walks the plan dialog and the pay-mode dialog and checks the unpaid order on the
 * server. The second asks the tab's view model for the order detail, which brings up the invite
 * dialog, and shares the invite to the feed.
 */
package com.pelvilin.wholesale;

import static com.pelvilin.host.AppHost.*;
import static com.pelvilin.lib.merchant.MerchantUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvilin.host.AppHost;
import com.pelvilin.wholesale.view.fragment.WholesaleFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** The group-buy tab: group goods, and starting a group through the plan and pay-mode dialogs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class WholesaleTabTest {
    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    static Activity openGroupTab() throws Exception {
        Activity main = launch();
        // The tab button lives in the app module's layout, so its id comes from that module's R.
        click(main.findViewById(com.pelvilin.android.phoneapp.R.id.item_wholesale));
        waitUntil(() -> text(screen(main), "宠物疫苗拼团") != null, 5000);
        return main;
    }

    private static WholesaleFragment groupTab(Activity main) {
        // The fragment is looked up by tag, so this gives null if the main activity adds the tab
        // under another tag.
        return (WholesaleFragment) ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("WholesaleFragment");
    }

    static View dialogView() {
        return dialog().getWindow().getDecorView();
    }

    @Test
    public void startingAGroupPlacesAnUnpaidGroupOrder() throws Exception {
        signIn("13906060031");
        Activity main = openGroupTab();
        List<String> texts = visibleTexts(screen(main));
        assertTrue(texts.toString(), texts.containsAll(List.of("搜索拼团商品", "进口全价猫粮2kg", "¥89.0", "¥168.0", "宠物疫苗拼团")));
        // Goods without a group-buy plan must not be listed on this tab.
        assertFalse("not a group goods", texts.contains("小型犬精致洗护"));

        click(shown(screen(main), "发起拼团")); // 进口全价猫粮2kg
        Dialog plans = dialog();
        // Two plans are offered: 2 people at 99.0 and 3 people at 89.0.
        assertEquals(List.of("选择拼团方案", "2人 99.0元", "3人 89.0元", "发起拼团"), visibleTexts(dialogView()));
        RecyclerView grid = plans.findViewById(R.id.rcv_list);
        // The second cell, the 3-person plan at 89.0, starts selected as the cheapest.
        assertTrue("the cheapest plan comes chosen", grid.getChildAt(1).isSelected());
        // Tapping the first cell switches to the 2-person plan, which the order check below
        // expects to carry plan id 1.
        click(grid.getChildAt(0));
        click(plans.findViewById(R.id.tv_start_group));

        Dialog pay = dialog();
        assertEquals(List.of("选择支付方式", "微信支付", "支付宝支付", "立即支付"), visibleTexts(dialogView()));
        click(pay.findViewById(R.id.fl_wx));
        click(pay.findViewById(R.id.tv_pay));
        // With no WeChat app installed under Robolectric, WeChat pay fails with this toast and the
        // pay dialog stays open.
        assertEquals("您的设备未安装微信客户端", toast());
        assertTrue(pay.isShowing());
        click(pay.findViewById(R.id.fl_ali));
        click(pay.findViewById(R.id.tv_pay));
        assertFalse(pay.isShowing());

        WholesaleFragment tab = groupTab(main);
        // The tab's order id turns positive once the order has been placed.
        waitUntil(() -> tab.getOrderId() > 0, 5000);
        // the payment goes to the Alipay SDK, with no Alipay app here: nothing reports it paid
        waitUntil(() -> false, 1000);
        assertFalse("支付成功".equals(toast()));
        String order = api("pet-client/client/center/orderDetail/" + tab.getOrderId());
        // The order on the server holds pay type 2 from the Alipay choice, plan 1 from the tap
        // above, and the cat food goods.
        assertTrue(order, order.contains("\"state\":10") && order.contains("\"payType\":2")
                && order.contains("\"goodsPruchasePlanId\":1") && order.contains("进口全价猫粮2kg"));
    }

    @Test
    public void afterAPaidGroupTheInviteGoesToTheFeed() throws Exception {
        signIn("13906060032");
        Activity main = openGroupTab();
        click(shown(screen(main), "发起拼团"));
        click(dialog().findViewById(R.id.tv_start_group));
        click(dialog().findViewById(R.id.tv_pay)); // Alipay is the default
        WholesaleFragment tab = groupTab(main);
        waitUntil(() -> tab.getOrderId() > 0, 5000);

        // what the tab does when a payment reports success (no payment succeeds against the stand-ins)
        tab.getWholeSaleViewModel().getOrderInfoDetail(tab.getOrderId());
        // The order detail brings up a dialog that offers the invite.
        waitUntil(() -> text(dialogView(), "邀请好友") != null, 5000);
        click(dialog().findViewById(R.id.tv_invite));
        Dialog share = dialog();
        assertEquals(List.of("分享到动态", "微信好友", "朋友圈"), visibleTexts(dialogView()));
        click(share.findViewById(R.id.tv_dynamic));
        Dialog post = dialog();
        ((EditText) post.findViewById(R.id.et_dynamic)).setText("快来和我一起拼猫粮");
        click(post.findViewById(R.id.tv_confirm));
        assertTrue(waitUntil(() -> "分享成功".equals(toast()), 5000));
        assertTrue(api("pet-client/client/center/myDynamics").contains("快来和我一起拼猫粮"));
    }
}
