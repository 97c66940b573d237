package com.pelvilin.wholesale;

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
import com.pelvilin.lib.merchant.MerchantUi;
import com.pelvilin.lib.merchant.ServerApi;
import com.pelvilin.wholesale.view.fragment.WholesaleFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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
        Activity main = AppHost.launch();
        AppHost.click(main.findViewById(com.pelvilin.android.phoneapp.R.id.item_wholesale));
        AppHost.waitUntil(() -> MerchantUi.text(main.getWindow().getDecorView(), "宠物疫苗拼团") != null, 5000);
        return main;
    }

    static View dialogView() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void startingAGroupPlacesAnUnpaidGroupOrder() throws Exception {
        AppHost.signIn("13906060031");
        Activity main = openGroupTab();
        List<String> texts = AppHost.visibleTexts(main.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("搜索拼团商品", "进口全价猫粮2kg", "¥89.0", "¥168.0", "宠物疫苗拼团")));
        assertFalse("not a group goods", texts.contains("小型犬精致洗护"));

        AppHost.click(MerchantUi.shown(main.getWindow().getDecorView(), "发起拼团")); // 进口全价猫粮2kg
        Dialog plans = ShadowDialog.getLatestDialog();
        assertEquals(List.of("选择拼团方案", "2人 99.0元", "3人 89.0元", "发起拼团"), AppHost.visibleTexts(dialogView()));
        RecyclerView grid = plans.findViewById(R.id.rcv_list);
        assertTrue("the cheapest plan comes chosen", grid.getChildAt(1).isSelected());
        AppHost.click(grid.getChildAt(0));
        AppHost.click(plans.findViewById(R.id.tv_start_group));

        Dialog pay = ShadowDialog.getLatestDialog();
        assertEquals(List.of("选择支付方式", "微信支付", "支付宝支付", "立即支付"), AppHost.visibleTexts(dialogView()));
        AppHost.click(pay.findViewById(R.id.fl_wx));
        AppHost.click(pay.findViewById(R.id.tv_pay));
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isShowing());
        AppHost.click(pay.findViewById(R.id.fl_ali));
        AppHost.click(pay.findViewById(R.id.tv_pay));
        assertFalse(pay.isShowing());

        WholesaleFragment tab = (WholesaleFragment) ((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentByTag("WholesaleFragment");
        AppHost.waitUntil(() -> tab.getOrderId() > 0, 5000);
        String order = ServerApi.get("pet-client/client/center/orderDetail/" + tab.getOrderId());
        assertTrue(order, order.contains("\"state\":10") && order.contains("\"payType\":2")
                && order.contains("\"goodsPruchasePlanId\":1") && order.contains("进口全价猫粮2kg"));
        // the payment goes to the Alipay SDK, with no Alipay app here: nothing reports it paid
        AppHost.waitUntil(() -> false, 1000);
        assertFalse("支付成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ServerApi.get("pet-client/client/center/orderDetail/" + tab.getOrderId()).contains("\"state\":10"));
    }

    @Test
    public void afterAPaidGroupTheInviteGoesToTheFeed() throws Exception {
        AppHost.signIn("13906060032");
        Activity main = openGroupTab();
        AppHost.click(MerchantUi.shown(main.getWindow().getDecorView(), "发起拼团"));
        AppHost.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_start_group));
        Dialog pay = ShadowDialog.getLatestDialog();
        AppHost.click(pay.findViewById(R.id.tv_pay)); // Alipay is the default
        WholesaleFragment tab = (WholesaleFragment) ((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentByTag("WholesaleFragment");
        AppHost.waitUntil(() -> tab.getOrderId() > 0, 5000);

        // what the tab does when a payment reports success (no payment succeeds against the stand-ins)
        tab.getWholeSaleViewModel().getOrderInfoDetail(tab.getOrderId());
        AppHost.waitUntil(() -> MerchantUi.text(dialogView(), "邀请好友") != null, 5000);
        AppHost.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_invite));
        Dialog share = ShadowDialog.getLatestDialog();
        assertEquals(List.of("分享到动态", "微信好友", "朋友圈"), AppHost.visibleTexts(dialogView()));
        AppHost.click(share.findViewById(R.id.tv_dynamic));
        Dialog post = ShadowDialog.getLatestDialog();
        ((EditText) post.findViewById(R.id.et_dynamic)).setText("快来和我一起拼猫粮");
        AppHost.click(post.findViewById(R.id.tv_confirm));
        AppHost.waitUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()), 5000);

        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(ServerApi.get("pet-client/client/center/myDynamics").contains("快来和我一起拼猫粮"));
    }
}
