package com.pelvilin.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.common.utils.utils.ARouterUtils;
import com.luck.picture.lib.entity.LocalMedia;

import com.pelvilin.host.AppHost;
import com.pelvilin.lib.merchant.bean.MerchantCommentInfo;
import com.pelvilin.lib.merchant.net.model.MerchantViewModel;
import com.pelvilin.me.bean.OrderInfoDetail;
import com.pelvilin.me.net.model.MeViewModel;
import com.pelvilin.me.view.activity.MyOrderActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MyOrderTest {
    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    /** Places an unpaid order as the signed-in user, through the merchant view model. */
    private static void order(int goodsId, int payType) {
        MerchantViewModel merchant = new MerchantViewModel();
        merchant.pay(goodsId, goodsId, "12-31", payType, 1);
        MeScreens.await(merchant.getOrderLiveData());
    }

    private static int serverState(String goodsName) {
        MeViewModel vm = new MeViewModel();
        vm.getOrderList(0, 1);
        for (Object o : MeScreens.await(vm.getOrderLiveData()).getRecords()) {
            OrderInfoDetail order = (OrderInfoDetail) o;
            if (order.getGoods().get(0).getGoodsName().equals(goodsName)) {
                return order.getState();
            }
        }
        throw new AssertionError("no order of " + goodsName);
    }

    private static View tab(Activity screen, String title, int index) {
        MeScreens.clickText(screen.getWindow().getDecorView(), title);
        AppHost.waitUntil(() -> false, 500);
        return ((FragmentActivity) screen).getSupportFragmentManager().getFragments().get(index).getView();
    }

    @Test
    public void myOrdersListByStateCancelAndPayUnpaidInTheListAndTheDetail() throws Exception {
        AppHost.signIn("13907000701");
        order(1, 1);
        order(5, 1);
        order(4, 2);

        Activity screen = MeScreens.open(MeScreens.meTab("13907000701"), R.id.tv_my_order);
        View all = tab(screen, "全部", 0);
        assertTrue(AppHost.visibleTexts(all).containsAll(Arrays.asList("小型犬精致洗护", "体内外驱虫套餐", "宠物全面体检")));
        assertTrue(AppHost.visibleTexts(tab(screen, "待使用", 2)).contains("暂无数据"));
        View unpaid = tab(screen, "待付款", 1);
        assertEquals(3, AppHost.visibleTexts(unpaid).stream().filter("待付款"::equals).count());

        AppHost.click(MeScreens.row(unpaid, "体内外驱虫套餐").findViewById(R.id.tv_cancel));
        AppHost.waitUntil(() -> AppHost.visibleTexts(MeScreens.row(unpaid, "体内外驱虫套餐")).contains("已取消"), 3000);
        assertEquals(14, serverState("体内外驱虫套餐"));
        AppHost.click(MeScreens.row(unpaid, "小型犬精致洗护").findViewById(R.id.tv_pay));
        assertTrue(MeScreens.waitToast("支付错误"));
        assertEquals(10, serverState("小型犬精致洗护"));

        AppHost.click(MeScreens.row(unpaid, "宠物全面体检"));
        Activity detail = AppHost.next();
        AppHost.waitUntil(() -> MeScreens.texts(detail).contains("订单待付款"), 3000);
        assertTrue(MeScreens.texts(detail).containsAll(Arrays.asList("宠物全面体检", "支付方式：支付宝", "取消订单", "去支付")));
        AppHost.click(detail.findViewById(R.id.tv_pay));
        AppHost.waitUntil(() -> false, 1000);
        assertEquals(10, serverState("宠物全面体检"));
        AppHost.click(detail.findViewById(R.id.tv_cancel));
        assertTrue(MeScreens.waitToast("取消成功"));
        AppHost.waitUntil(() -> MeScreens.texts(detail).contains("已取消"), 3000);
        assertFalse(MeScreens.texts(detail).contains("去支付"));
        assertEquals(14, serverState("宠物全面体检"));
    }

    @Test
    public void eachTabKeepsItsStateFilterWhenTheScreenIsRecreated() throws Exception {
        AppHost.signIn("13907000702");
        order(7, 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class);
        ActivityController<MyOrderActivity> controller = Robolectric.buildActivity(MyOrderActivity.class, intent).setup();

        controller.recreate();

        Activity screen = controller.get();
        assertTrue(AppHost.visibleTexts(tab(screen, "待使用", 2)).contains("暂无数据"));
        assertTrue(AppHost.visibleTexts(tab(screen, "待付款", 1)).contains("猫咖畅玩券"));
    }

    @Test
    public void aCommentTakesUpToFivePhotosAndDeletingOneBringsBackTheAddCell() throws Exception {
        Activity main = MeScreens.meTab("13907000703");
        ARouterUtils.start(main, "/me/order_comment", new Pair<>("id", 1));
        Activity comment = AppHost.next();
        RecyclerView grid = comment.findViewById(R.id.rcv_list);
        AppHost.click(grid.getChildAt(0));
        LocalMedia[] five = new LocalMedia[5];
        for (int i = 0; i < 5; i++) {
            five[i] = MeScreens.picked(comment, "p" + i + ".png");
        }

        MeScreens.pick(comment, five);
        assertEquals(5, grid.getAdapter().getItemCount());
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        while (app.getNextStartedActivity() != null) {
            // forget the screens started so far
        }
        AppHost.click(grid.getChildAt(4));
        assertEquals(null, app.getNextStartedActivity());

        AppHost.click(grid.getChildAt(1).findViewById(R.id.iv_del));
        AppHost.idle();
        assertEquals(5, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, grid.getChildAt(4).findViewById(R.id.iv_del).getVisibility());
        AppHost.click(grid.getChildAt(4));
        assertTrue(app.getNextStartedActivity().getComponent().getClassName().startsWith("com.luck.picture.lib."));
    }

    /** The only orders that reach 待使用 and 待评价 are the seeded ones (payment is a stand-in). */
    @Test
    public void seededUserRefundsAnOrderCommentsWithStarsTextAndPhotosAndBuysAgain() throws Exception {
        Activity screen = MeScreens.open(MeScreens.meTab("13800000001"), R.id.tv_my_order);
        View toUse = tab(screen, "待使用", 2);
        AppHost.click(MeScreens.row(toUse, "小型犬精致洗护"));
        Activity detail = AppHost.next();
        AppHost.waitUntil(() -> MeScreens.texts(detail).contains("申请退款"), 3000);
        AppHost.click(detail.findViewById(R.id.tv_refund));
        assertTrue(MeScreens.texts(MeScreens.dialog()).contains("退款金额：￥59.0"));
        AppHost.click(MeScreens.dialog().findViewById(R.id.tv_confirm));
        assertTrue(MeScreens.waitToast("退款成功"));
        AppHost.waitUntil(() -> MeScreens.texts(detail).contains("已退款"), 3000);
        assertTrue(MeScreens.texts(detail).stream().anyMatch(t -> t.startsWith("退款单号：TK")));
        detail.finish();
        assertTrue(AppHost.visibleTexts(MeScreens.row(tab(screen, "退款/售后", 4), "小型犬精致洗护")).contains("已退款"));

        View toComment = tab(screen, "待评价", 3);
        AppHost.click(MeScreens.row(toComment, "洗护套餐5次卡").findViewById(R.id.tv_comment));
        Activity comment = AppHost.next();
        AppHost.click(comment.findViewById(R.id.tv_submit));
        assertEquals("请评分", MeScreens.toast());
        AppHost.click(((ViewGroup) comment.findViewById(R.id.rgb_bar)).getChildAt(3));
        ((EditText) comment.findViewById(R.id.et_content)).setText("洗得很香");
        AppHost.click(((RecyclerView) comment.findViewById(R.id.rcv_list)).getChildAt(0));
        MeScreens.pick(comment, MeScreens.picked(comment, "c1.png"), MeScreens.picked(comment, "c2.png"));
        AppHost.click(comment.findViewById(R.id.tv_submit));
        assertTrue(AppHost.waitUntil(comment::isFinishing, 4000));
        assertEquals("评论成功", MeScreens.toast());
        comment.finish();

        MerchantViewModel merchant = new MerchantViewModel();
        merchant.getCommentList(1, "createTime", 2, 1);
        MerchantCommentInfo newest = MeScreens.await(merchant.getCommentLiveData()).getRecords().get(0);
        assertEquals("洗得很香", newest.getComment());
        assertEquals(4.0, newest.getScore(), 0);
        assertTrue(newest.getPictures(), newest.getPictures().matches("\\S*c[12]\\.png,\\S*c[12]\\.png"));

        View all = tab(screen, "全部", 0);
        AppHost.click(MeScreens.row(all, "洗护套餐5次卡").findViewById(R.id.tv_buy_again));
        Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.pelvilin.lib.merchant.view.activity.ServiceDetailActivity", again.getComponent().getClassName());
        assertEquals(2, again.getIntExtra("id", 0));
    }
}
