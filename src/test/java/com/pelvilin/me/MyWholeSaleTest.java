package com.pelvilin.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.Pair;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.common.utils.utils.ARouterUtils;
import com.pelvilin.host.AppHost;
import com.pelvilin.lib.common.business.bean.DynamicDetailBean;
import com.pelvilin.me.bean.MyWholeSaleDetailBean;
import com.pelvilin.me.bean.OrderInfoDetail;
import com.pelvilin.me.net.model.MeViewModel;
import com.pelvilin.wholesale.view.net.model.WholeSaleViewModel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MyWholeSaleTest {
    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    /** Starts a group buy of the goods and plan as the signed-in user (the group-buy view model); gives its id. */
    private static int startGroup(int goodsId, int planId) {
        WholeSaleViewModel wholesale = new WholeSaleViewModel();
        wholesale.groupOrder(goodsId, planId, "1");
        return ((Number) MeScreens.await(wholesale.getOrderLiveData()).getGroupActiveId()).intValue();
    }

    @Test
    public void myGroupBuyShowsMembersCountdownAndDescriptionAndSharesToTheFeed() throws Exception {
        AppHost.signIn("13907000801");
        int group = startGroup(3, 1);

        Activity list = MeScreens.open(MeScreens.meTab("13907000801"), R.id.tv_my_whole_sale);
        AppHost.waitUntil(() -> MeScreens.texts(list).contains("进口全价猫粮2kg"), 3000);
        assertTrue(MeScreens.texts(list).containsAll(Arrays.asList("拼团中", "¥99.0", "¥168.0", "邀请好友")));
        AppHost.click(MeScreens.row(list.getWindow().getDecorView(), "进口全价猫粮2kg"));
        Activity detail = AppHost.next();
        AppHost.waitUntil(() -> MeScreens.texts(detail).contains("2人团"), 3000);

        assertTrue(MeScreens.texts(detail).containsAll(Arrays.asList("正在拼团中，剩余时间：", "23", "萌宠之家宠物店", "查看订单", "邀请好友")));
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.rcv_list)).getAdapter().getItemCount());
        String second = ((TextView) detail.findViewById(R.id.tv_sec)).getText().toString();
        AppHost.waitUntil(() -> !second.equals(((TextView) detail.findViewById(R.id.tv_sec)).getText().toString()), 3000);
        assertTrue(!second.equals(((TextView) detail.findViewById(R.id.tv_sec)).getText().toString()));
        String html = shadowOf((WebView) detail.findViewById(R.id.wv_content)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<p>进口全价猫粮，适合全年龄段。</p>"));

        AppHost.click(detail.findViewById(R.id.tv_check_order));
        Intent order = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.pelvilin.me.view.activity.OrderDetailActivity", order.getComponent().getClassName());

        AppHost.click(detail.findViewById(R.id.tv_invite));
        assertTrue(MeScreens.texts(MeScreens.dialog()).containsAll(Arrays.asList("分享到动态", "微信好友", "朋友圈")));
        MeScreens.clickText(MeScreens.dialog().getWindow().getDecorView(), "分享到动态");
        Dialog share = MeScreens.dialog();
        ((EditText) share.findViewById(com.pelvilin.lib.common.business.R.id.et_dynamic)).setText("一起来拼猫粮");
        AppHost.click(share.findViewById(com.pelvilin.lib.common.business.R.id.tv_confirm));
        assertTrue(MeScreens.waitToast("分享成功"));

        MeViewModel vm = new MeViewModel();
        vm.getMyDynamicList("myPub", 1);
        DynamicDetailBean shared = (DynamicDetailBean) MeScreens.await(vm.getMyDynamicLiveData()).getRecords().get(0);
        assertEquals("一起来拼猫粮", shared.getContent());
        assertEquals(group, shared.getGroupActiveId());
    }

    @Test
    public void anotherUserJoinsAndPaysUnpaidAndTheGroupFillsUp() throws Exception {
        AppHost.signIn("13907000802");
        int group = startGroup(3, 1);
        Activity main = MeScreens.meTab("13907000803");
        ARouterUtils.start(main, "/me/my_whole_sale_detail", new Pair<>("id", group));
        Activity detail = AppHost.next();
        AppHost.waitUntil(() -> MeScreens.texts(detail).contains("立即参团"), 3000);
        assertEquals(View.GONE, detail.findViewById(R.id.tv_invite).getVisibility());

        AppHost.click(detail.findViewById(R.id.tv_join_whole_sale));
        Dialog pay = MeScreens.dialog();
        assertTrue(MeScreens.texts(pay).containsAll(Arrays.asList("微信支付", "支付宝支付", "立即支付")));
        AppHost.click(pay.findViewById(R.id.fl_wx));
        AppHost.click(pay.findViewById(R.id.tv_pay));
        assertEquals("您的设备未安装微信客户端", MeScreens.toast());
        assertTrue(pay.isShowing());
        AppHost.click(pay.findViewById(R.id.fl_ali));
        AppHost.click(pay.findViewById(R.id.tv_pay));
        assertTrue(!pay.isShowing());

        MeViewModel orders = new MeViewModel();
        orders.getOrderList(10, 1);
        OrderInfoDetail joined = (OrderInfoDetail) MeScreens.await(orders.getOrderLiveData()).getRecords().get(0);
        assertEquals(3, joined.getOrderType());
        assertEquals(2, joined.getPayType());
        MeViewModel vm = new MeViewModel();
        vm.getMyWholeDetail(group);
        MyWholeSaleDetailBean now = MeScreens.await(vm.getMyWholeSaleDetailLiveData());
        assertEquals(1, now.getStatus());
        assertEquals(2, now.getGroupPerosons().size());
        ARouterUtils.start(main, "/me/my_whole_sale_detail", new Pair<>("id", group));
        Activity full = AppHost.next();
        AppHost.waitUntil(() -> MeScreens.texts(full).contains("人员已满，拼团成功"), 3000);
        assertTrue(MeScreens.texts(full).contains("查看订单"));
        assertEquals(View.GONE, full.findViewById(R.id.tv_join_whole_sale).getVisibility());
    }
}
