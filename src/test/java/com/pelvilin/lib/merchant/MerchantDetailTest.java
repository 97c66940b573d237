/*
 * Exercises the shop detail screen under Robolectric against the API server. A shop is opened
 * either through ARouter with a shopId or by tapping its row on the buy tab. The test then waits
 * for the name field to fill and idles, so the tab pager has its pages. The tab helper pages the
 * ViewPager and returns that page's view for text checks. Tests that change data on the server
 * sign in first and read the result back through MerchantUi.api as that user.
 */
package com.pelvilin.lib.merchant;

import static com.pelvilin.host.AppHost.*;
import static com.pelvilin.lib.merchant.MerchantUi.*;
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.common.utils.ui.recycleview.PullRecyclerView;
import com.common.utils.utils.ARouterUtils;
import com.pelvilin.host.AppHost;
import com.pelvilin.lib.merchant.view.activity.MerchantDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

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
        // The app is launched first so ARouterUtils has an activity to start from. The detail
        // screen it starts is then taken with next().
        Activity main = launch();
        ARouterUtils.start(main, "/merchant/merchant_detail", "shopId", shopId);
        MerchantDetailActivity detail = (MerchantDetailActivity) next();
        // tv_name gets text only after the shop has loaded, so a non-empty name marks the load.
        // The extra idle runs whatever that load posted to the main looper before callers read the
        // tabs.
        waitUntil(() -> ((TextView) detail.findViewById(R.id.tv_name)).length() > 0, 5000);
        idle();
        return detail;
    }

    /**
     * Selecting the page and idling lets the pager lay it out. The returned view is the pager's
     * child at the same index, so this relies on child order matching page order.
     */
    private static View tab(MerchantDetailActivity detail, int index) {
        ViewPager pager = detail.findViewById(R.id.vp_pager);
        pager.setCurrentItem(index);
        idle();
        return pager.getChildAt(index);
    }

    @Test
    public void aShopRowOpensTheShopWithItsDetailsAndTabs() throws Exception {
        Activity main = BuyTabTest.openBuyTab();
        // The shop row reacts to touch, so it gets a down/up pair through tap rather than click.
        tap(row(shown(screen(main), "萌宠之家宠物店")));
        Activity detail = next();
        waitUntil(() -> ((TextView) detail.findViewById(R.id.tv_name)).length() > 0, 5000);
        idle();

        List<String> head = visibleTexts(detail.findViewById(R.id.tv_name).getRootView());
        assertTrue(head.toString(), head.containsAll(List.of("萌宠之家宠物店", "宠物洗护", "人均¥88",
                "09:00-21:00", "浙江省杭州市西湖区文三路100号")));
        assertEquals(5, ((android.view.ViewGroup) detail.findViewById(R.id.ll_star)).getChildCount());
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.rcv_list)).getAdapter().getItemCount());
        MerchantDetailActivity shop = (MerchantDetailActivity) detail;
        // An exact list: tab 0 shows the package section and then the service section, each text
        // in view order. Any added or reordered text fails the check.
        assertEquals(List.of("优惠套餐", "洗护套餐5次卡", "已售13", "¥239.0", "¥399.0", "抢购",
                "服务", "小型犬精致洗护", "¥59.0", "¥99.0"), visibleTexts(tab(shop, 0)));
        assertEquals(List.of("进口全价猫粮2kg", "¥89.0", "¥168.0", "发起拼团"), visibleTexts(tab(shop, 1)));
        List<String> comments = visibleTexts(tab(shop, 2));
        assertTrue(comments.toString(), comments.containsAll(List.of("洗得很干净，店员很耐心", "商家回复:感谢您的支持，欢迎再来！")));
    }

    @Test
    public void theGroupTabOpensTheGoodsAndStartsAGroupOfTheShop() throws Exception {
        // Starting a group creates an order for the signed-in user, and myOrders is read back with
        // that user's saved token.
        signIn("13906060013");
        MerchantDetailActivity detail = openShop(2);
        View groups = tab(detail, 1);
        click(row(shown(groups, "宠物疫苗拼团")));
        Intent goods = started();
        // The row opens the wholesale detail with id 6 and isFromDynamic false. The boolean
        // defaults to true here, so a missing extra also fails the check.
        assertEquals("/wholesale/detail", 6, goods.getIntExtra("id", 0));
        assertFalse(goods.getBooleanExtra("isFromDynamic", true));

        // Starting a group passes through two dialogs: the start-group dialog, then a pay dialog
        // whose tv_pay picks Alipay. The test then polls myOrders until the order for the goods
        // appears, and expects state 10 with purchase plan 4.
        click(shown(groups, "发起拼团"));
        click(dialog().findViewById(R.id.tv_start_group));
        click(dialog().findViewById(R.id.tv_pay)); // Alipay
        waitUntil(() -> api("pet-client/client/center/myOrders").contains("宠物疫苗拼团"), 5000);
        String orders = api("pet-client/client/center/myOrders");
        assertTrue(orders, orders.contains("\"goodsPruchasePlanId\":4") && orders.contains("\"state\":10"));
    }

    @Test
    public void theShopsTabsComeBackWhenTheScreenIsRecreated() throws Exception {
        // ARouter only queues the intent here. Robolectric builds the activity from it, which
        // gives the test a controller it can call recreate() on.
        ARouterUtils.start(launch(), "/merchant/merchant_detail", "shopId", 1);
        ActivityController<MerchantDetailActivity> shop = Robolectric.buildActivity(MerchantDetailActivity.class, started()).setup();
        waitUntil(() -> ((TextView) shop.get().findViewById(R.id.tv_name)).length() > 0, 5000);
        // recreate() destroys and rebuilds the activity, and shop.get() then returns the new
        // instance. The wait covers the comments tab loading again.
        shop.recreate();
        waitUntil(() -> visibleTexts(tab(shop.get(), 2)).contains("洗得很干净，店员很耐心"), 5000);
        assertTrue(visibleTexts(tab(shop.get(), 0)).contains("洗护套餐5次卡"));
        assertTrue(visibleTexts(tab(shop.get(), 1)).contains("进口全价猫粮2kg"));
        assertTrue(visibleTexts(tab(shop.get(), 2)).contains("洗得很干净，店员很耐心"));
    }

    @Test
    public void eachTapOnASortFlipsTheCommentOrder() throws Exception {
        View comments = tab(openShop(1), 2);
        // Shop 1 has two comments, ordered opposite ways by time and by score. The first time tap
        // puts the newer one first and the second tap the older one. The first score tap puts the
        // older one first (score 5) and the second the newer one. So each sort starts descending
        // and each repeat tap flips it.
        String newer = "套餐价格实惠，就是周末要排队"; // score 4, a day ago
        String older = "洗得很干净，店员很耐心"; // score 5, two days ago

        click(comments.findViewById(R.id.tv_sort_time));
        assertTrue(first(comments, newer, older));
        click(comments.findViewById(R.id.tv_sort_time));
        assertTrue(first(comments, older, newer));
        click(comments.findViewById(R.id.tv_sort_score));
        assertTrue(first(comments, older, newer));
        click(comments.findViewById(R.id.tv_sort_score));
        assertTrue(first(comments, newer, older));
    }

    @Test
    public void afterASortTapScrollingStillLoadsTheCommentsPastPageOne() throws Exception {
        // The twelve comments span more than the first page. After the sort tap, scrolling to
        // position 10 must fetch the next page until the adapter holds all 12.
        View comments = tab(openShop(3), 2); // 12 comments
        click(comments.findViewById(R.id.tv_sort_score));
        RecyclerView list = ((PullRecyclerView) comments.findViewById(R.id.pull_list)).getRecyclerView();
        list.scrollToPosition(10);
        waitUntil(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 12, 5000);
        assertEquals(12, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
    }

    /**
     * True only when a is shown and comes before b. If b is missing, indexOf(b) is -1 and no index
     * of a is below that, so a missing b also gives false.
     */
    private static boolean first(View root, String a, String b) {
        List<String> texts = visibleTexts(root);
        return texts.indexOf(a) >= 0 && texts.indexOf(a) < texts.indexOf(b);
    }

    @Test
    public void collectThenUncollectIsKeptOnTheServer() throws Exception {
        // Shop 3 starts uncollected for this user. Each click flips tv_check's selected state once
        // the server answers, and the collection list is read after each flip.
        signIn("13906060011");
        MerchantDetailActivity detail = openShop(3);
        View check = detail.findViewById(R.id.tv_check);
        assertFalse(check.isSelected());

        click(check);
        assertTrue(waitUntil(check::isSelected, 5000));
        assertTrue(api("pet-client/client/center/myShopCollections").contains("喵屋猫咖"));

        click(check);
        assertTrue(waitUntil(() -> !check.isSelected(), 5000));
        assertFalse(api("pet-client/client/center/myShopCollections").contains("喵屋猫咖"));
    }

    @Test
    public void shareOffersWeChatOnlyAndTheSdkAnswersItsAppIsMissing() throws Exception {
        MerchantDetailActivity detail = openShop(1);
        click(detail.findViewById(R.id.iv_share));
        Dialog dialog = dialog();
        // Only the two WeChat targets are offered, and in this order.
        assertEquals(List.of("微信好友", "朋友圈"), visibleTexts(dialog.getWindow().getDecorView()));

        click(dialog.findViewById(com.pelvilin.wholesale.R.id.tv_friends));
        assertFalse(dialog.isShowing());
        // once the thumbnail is loaded the request goes to the WeChat SDK, which refuses: its app is not here
        assertTrue(waitUntil(() -> ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(l -> l.msg.startsWith("sendReq failed")), 5000));
    }

    /** With no sign-in in this run: the location client is made without any consent call. */
    @Test
    public void callDialsTheShopAndNavigationRunsFromTheDevicesFixToTheShop() throws Exception {
        // The dial intent only opens the dialer with the shop's number and does not place a call.
        MerchantDetailActivity detail = openShop(1);
        click(detail.findViewById(R.id.tv_phone));
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0571-88880001", dial.getData().toString());

        // Only the Amap package is installed. So the Baidu entry gets the not-installed toast, and
        // the Amap entry starts a route intent aimed at that package.
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amap);

        click(detail.findViewById(R.id.tv_address));
        click(row(shown(dialog().getWindow().getDecorView(), "百度地图")));
        assertEquals("尚未安装百度地图", toast());
        click(detail.findViewById(R.id.tv_address));
        click(row(shown(dialog().getWindow().getDecorView(), "高德地图")));

        Intent route = started();
        assertEquals("com.autonavi.minimap", route.getPackage());
        String uri = route.getData().toString();
        // The start point 30.25,120.16 is the device's fix and the end point 30.2741,120.1551 is
        // the shop. Both pairs must appear in the amapuri route.
        assertTrue(uri, uri.startsWith("amapuri://route/plan/") && uri.contains("slat=30.25&slon=120.16")
                && uri.contains("dlat=30.2741&dlon=120.1551"));
    }

    @Test
    public void reportingTheShopNeedsAReasonAndIsAccepted() throws Exception {
        // An empty reason is refused with a toast. After a reason is typed into et_comment, the
        // second send waits for the success toast.
        signIn("13906060012");
        MerchantDetailActivity detail = openShop(2);

        click(detail.findViewById(R.id.tv_report));
        Dialog dialog = dialog();
        click(dialog.findViewById(R.id.tv_send));
        assertEquals("举报内容不能为空", toast());
        ((EditText) dialog.findViewById(R.id.et_comment)).setText("虚假宣传");
        click(dialog.findViewById(R.id.tv_send));
        assertTrue(waitUntil(() -> "举报成功".equals(toast()), 5000));
    }
}
