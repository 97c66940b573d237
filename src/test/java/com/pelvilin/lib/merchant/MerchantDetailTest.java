package com.pelvilin.lib.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.common.utils.utils.ARouterUtils;
import com.pelvilin.host.AppHost;
import com.pelvilin.lib.merchant.view.activity.MerchantDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Shop detail: the shop, its three tabs, collect, call, share, navigate and report. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class MerchantDetailTest {
    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    /** Opens the shop detail the way the app's shop rows do. */
    static MerchantDetailActivity openShop(int shopId) throws Exception {
        Activity main = AppHost.launch();
        ARouterUtils.start(main, "/merchant/merchant_detail", "shopId", shopId);
        MerchantDetailActivity detail = (MerchantDetailActivity) AppHost.next();
        AppHost.waitUntil(() -> ((TextView) detail.findViewById(R.id.tv_name)).length() > 0, 5000);
        AppHost.idle();
        return detail;
    }

    private static View tab(MerchantDetailActivity detail, int index) {
        ViewPager pager = detail.findViewById(R.id.vp_pager);
        pager.setCurrentItem(index);
        AppHost.idle();
        return pager.getChildAt(index);
    }

    @Test
    public void aShopRowOpensTheShopWithItsDetailsAndTabs() throws Exception {
        Activity main = BuyTabTest.openBuyTab();
        MerchantUi.tap(MerchantUi.row(MerchantUi.shown(main.getWindow().getDecorView(), "萌宠之家宠物店")));
        Activity detail = AppHost.next();
        AppHost.waitUntil(() -> ((TextView) detail.findViewById(R.id.tv_name)).length() > 0, 5000);
        AppHost.idle();

        List<String> head = AppHost.visibleTexts(detail.findViewById(R.id.tv_name).getRootView());
        assertTrue(head.toString(), head.containsAll(List.of("萌宠之家宠物店", "宠物洗护", "人均¥88", "4.5",
                "09:00-21:00", "浙江省杭州市西湖区文三路100号")));
        assertEquals(5, ((android.view.ViewGroup) detail.findViewById(R.id.ll_star)).getChildCount());
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.rcv_list)).getAdapter().getItemCount());
        MerchantDetailActivity shop = (MerchantDetailActivity) detail;
        assertEquals(List.of("优惠套餐", "洗护套餐5次卡", "已售13", "¥239.0", "¥399.0", "抢购",
                "服务", "小型犬精致洗护", "¥59.0", "¥99.0"), AppHost.visibleTexts(tab(shop, 0)));
        assertEquals(List.of("进口全价猫粮2kg", "¥89.0", "¥168.0", "发起拼团"), AppHost.visibleTexts(tab(shop, 1)));
        List<String> comments = AppHost.visibleTexts(tab(shop, 2));
        assertTrue(comments.toString(), comments.containsAll(List.of("洗得很干净，店员很耐心", "商家回复:感谢您的支持，欢迎再来！")));
    }

    @Test
    public void theGroupTabOpensTheGoodsAndStartsAGroupOfTheShop() throws Exception {
        AppHost.signIn("13906060013");
        MerchantDetailActivity detail = openShop(2);
        View groups = tab(detail, 1);
        AppHost.click(MerchantUi.row(MerchantUi.shown(groups, "宠物疫苗拼团")));
        Intent goods = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("/wholesale/detail", 6, goods.getIntExtra("id", 0));
        assertFalse(goods.getBooleanExtra("isFromDynamic", true));

        AppHost.click(MerchantUi.shown(groups, "发起拼团"));
        assertEquals(List.of("选择拼团方案", "3人 120.0元", "5人 110.0元", "发起拼团"),
                AppHost.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        AppHost.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_start_group));
        AppHost.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_pay)); // Alipay
        AppHost.waitUntil(() -> ServerApi.get("pet-client/client/center/myOrders").contains("宠物疫苗拼团"), 5000);
        String orders = ServerApi.get("pet-client/client/center/myOrders");
        assertTrue(orders, orders.contains("\"goodsPruchasePlanId\":4") && orders.contains("\"state\":10"));
    }

    @Test
    public void eachTapOnASortFlipsTheCommentOrder() throws Exception {
        View comments = tab(openShop(1), 2);
        String newer = "套餐价格实惠，就是周末要排队"; // score 4, a day ago
        String older = "洗得很干净，店员很耐心"; // score 5, two days ago

        AppHost.click(comments.findViewById(R.id.tv_sort_time));
        assertTrue(first(comments, newer, older));
        AppHost.click(comments.findViewById(R.id.tv_sort_time));
        assertTrue(first(comments, older, newer));
        AppHost.click(comments.findViewById(R.id.tv_sort_score));
        assertTrue(first(comments, older, newer));
        AppHost.click(comments.findViewById(R.id.tv_sort_score));
        assertTrue(first(comments, newer, older));
    }

    private static boolean first(View root, String a, String b) {
        List<String> texts = AppHost.visibleTexts(root);
        return texts.indexOf(a) >= 0 && texts.indexOf(a) < texts.indexOf(b);
    }

    @Test
    public void collectThenUncollectIsKeptOnTheServer() throws Exception {
        AppHost.signIn("13906060011");
        MerchantDetailActivity detail = openShop(3);
        View check = detail.findViewById(R.id.tv_check);
        assertFalse(check.isSelected());

        AppHost.click(check);
        AppHost.waitUntil(check::isSelected, 5000);
        assertTrue(check.isSelected());
        assertTrue(ServerApi.get("pet-client/client/center/myShopCollections").contains("喵屋猫咖"));

        AppHost.click(check);
        AppHost.waitUntil(() -> !check.isSelected(), 5000);
        assertFalse(check.isSelected());
        assertFalse(ServerApi.get("pet-client/client/center/myShopCollections").contains("喵屋猫咖"));
    }

    @Test
    public void callOpensTheDialerWithTheShopPhone() throws Exception {
        MerchantDetailActivity detail = openShop(1);
        AppHost.click(detail.findViewById(R.id.tv_phone));

        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0571-88880001", dial.getData().toString());
    }

    @Test
    public void shareOffersWeChatOnlyAndTheSdkAnswersItsAppIsMissing() throws Exception {
        MerchantDetailActivity detail = openShop(1);
        AppHost.click(detail.findViewById(R.id.iv_share));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(List.of("微信好友", "朋友圈"), AppHost.visibleTexts(dialog.getWindow().getDecorView()));

        AppHost.click(dialog.findViewById(com.pelvilin.wholesale.R.id.tv_friends));
        assertFalse(dialog.isShowing());
        // once the thumbnail is loaded the request goes to the WeChat SDK, which refuses: its app is not here
        assertTrue(AppHost.waitUntil(() -> ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(l -> l.msg.startsWith("sendReq failed")), 5000));
    }

    @Test
    public void navigationOpensTheInstalledMapAppAtTheShop() throws Exception {
        MerchantDetailActivity detail = openShop(1);
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amap);
        detail.setLatitude(30.25);
        detail.setLongitude(120.16);

        AppHost.click(detail.findViewById(R.id.tv_address));
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        AppHost.click(MerchantUi.row(MerchantUi.shown(sheet, "百度地图")));
        assertEquals("尚未安装百度地图", ShadowToast.getTextOfLatestToast());
        AppHost.click(detail.findViewById(R.id.tv_address));
        sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        AppHost.click(MerchantUi.row(MerchantUi.shown(sheet, "高德地图")));

        Intent route = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", route.getPackage());
        String uri = route.getData().toString();
        assertTrue(uri, uri.startsWith("amapuri://route/plan/") && uri.contains("slat=30.25&slon=120.16")
                && uri.contains("dlat=30.2741&dlon=120.1551"));
    }

    @Test
    public void reportingTheShopNeedsAReasonAndIsAccepted() throws Exception {
        AppHost.signIn("13906060012");
        MerchantDetailActivity detail = openShop(2);

        AppHost.click(detail.findViewById(R.id.tv_report));
        Dialog dialog = ShadowDialog.getLatestDialog();
        AppHost.click(dialog.findViewById(R.id.tv_send));
        assertEquals("举报内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.et_comment)).setText("虚假宣传");
        AppHost.click(dialog.findViewById(R.id.tv_send));
        AppHost.waitUntil(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
    }
}
