/*
 * Tests the order list and order detail screens, whose fragment tabs filter orders by state.
 * Orders are placed through the merchant view model, and their server state is read back by goods
 * name, so each screen action can be compared with what the server holds. The tab helper clicks a
 * tab title and returns the view of the fragment at a fixed index. The tests cover cancelling and
 * paying from the list and from the detail, keeping each tab's filter when the screen is
 * recreated, and, for a seeded account, refunding, commenting with a rating, text and photos, and
 * buying again.
 */
package com.pelvilin.me;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;


import com.pelvilin.host.AppHost;
import com.pelvilin.lib.merchant.bean.MerchantCommentInfo;
import com.pelvilin.lib.merchant.net.model.MerchantViewModel;
import com.pelvilin.me.bean.OrderInfoDetail;
import com.pelvilin.me.net.model.MeViewModel;
import com.pelvilin.me.view.activity.MyOrderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@Config(qualifiers = "h2000dp")
public class MyOrderTest extends MeTestBase {
    /** Places an unpaid order as the signed-in user, through the merchant view model. */
    private static void order(int goodsId, int payType) {
        MerchantViewModel merchant = new MerchantViewModel();
        // The order is awaited, so it exists on the server before any screen loads.
        merchant.pay(goodsId, goodsId, "12-31", payType, 1);
        await(merchant.getOrderLiveData());
    }

    private static int serverState(String goodsName) {
        MeViewModel vm = new MeViewModel();
        // The order list is fetched, and the first order whose first goods item has this name is
        // taken; get() throws if none matches.
        vm.getOrderList(0, 1);
        return await(vm.getOrderLiveData()).getRecords().stream().map(o -> (OrderInfoDetail) o)
                .filter(o -> o.getGoods().get(0).getGoodsName().equals(goodsName)).findFirst().get().getState();
    }

    /**
     * Tab indexes follow the screen's fragment order: 0 全部, 1 待付款, 2 待使用, 3 待评价, 4 退款/售后.
     */
    private static View tab(Activity screen, String title, int index) {
        clickText(screen.getWindow().getDecorView(), title);
        // The condition is never true, so this simply runs the looper for the full 500 to let the
        // tab's fragment load.
        AppHost.waitUntil(() -> false, 500);
        return ((FragmentActivity) screen).getSupportFragmentManager().getFragments().get(index).getView();
    }

    @Test
    public void myOrdersListByStateCancelAndPayUnpaidInTheListAndTheDetail() throws Exception {
        AppHost.signIn("13907000701");
        order(1, 1);
        order(5, 1);
        order(4, 2);

        Activity screen = open(meTab("13907000701"), R.id.tv_my_order);
        View all = tab(screen, "全部", 0);
        assertTrue(AppHost.visibleTexts(all).containsAll(Arrays.asList("小型犬精致洗护", "体内外驱虫套餐", "宠物全面体检")));
        assertTrue(AppHost.visibleTexts(tab(screen, "待使用", 2)).contains("暂无数据"));
        View unpaid = tab(screen, "待付款", 1);
        // All three new orders appear in the unpaid tab, each with its own 待付款 label.
        assertEquals(3, AppHost.visibleTexts(unpaid).stream().filter("待付款"::equals).count());

        AppHost.click(row(unpaid, "体内外驱虫套餐").findViewById(R.id.tv_cancel));
        AppHost.waitUntil(() -> AppHost.visibleTexts(row(unpaid, "体内外驱虫套餐")).contains("已取消"), 3000);
        // Cancelling in the list updates the row in place and sets the server state to 14.
        assertEquals(14, serverState("体内外驱虫套餐"));
        AppHost.click(row(unpaid, "小型犬精致洗护").findViewById(R.id.tv_pay));
        // A failed payment leaves the order in the same server state, 10.
        assertTrue(waitToast("支付错误"));
        assertEquals(10, serverState("小型犬精致洗护"));

        AppHost.click(row(unpaid, "宠物全面体检"));
        Activity detail = AppHost.next();
        AppHost.waitUntil(() -> texts(detail).contains("订单待付款"), 3000);
        assertTrue(texts(detail).containsAll(Arrays.asList("宠物全面体检", "支付方式：支付宝", "取消订单", "去支付")));
        AppHost.click(detail.findViewById(R.id.tv_pay));
        // Paying from the detail is given 1000 to settle, and the server state stays at 10.
        AppHost.waitUntil(() -> false, 1000);
        assertEquals(10, serverState("宠物全面体检"));
        AppHost.click(detail.findViewById(R.id.tv_cancel));
        assertTrue(waitToast("取消成功"));
        AppHost.waitUntil(() -> texts(detail).contains("已取消"), 3000);
        // Once the order is cancelled, the detail hides the pay button.
        assertFalse(texts(detail).contains("去支付"));
        assertEquals(14, serverState("宠物全面体检"));
    }

    @Test
    public void eachTabKeepsItsStateFilterWhenTheScreenIsRecreated() throws Exception {
        AppHost.signIn("13907000702");
        order(7, 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class);
        ActivityController<MyOrderActivity> controller = Robolectric.buildActivity(MyOrderActivity.class, intent).setup();
        // Recreating the activity rebuilds its fragments, so the tabs are checked only afterwards.
        controller.recreate();
        Activity screen = controller.get();
        assertTrue(AppHost.visibleTexts(tab(screen, "待使用", 2)).contains("暂无数据"));
        assertTrue(AppHost.visibleTexts(tab(screen, "待付款", 1)).contains("猫咖畅玩券"));
    }

    /** The only orders that reach 待使用 and 待评价 are the seeded ones (payment is a stand-in). */
    @Test
    public void seededUserRefundsAnOrderCommentsWithStarsTextAndPhotosAndBuysAgain() throws Exception {
        // The orders in account 13800000001 are seeded.
        Activity screen = open(meTab("13800000001"), R.id.tv_my_order);
        View toUse = tab(screen, "待使用", 2);
        AppHost.click(row(toUse, "小型犬精致洗护"));
        Activity detail = AppHost.next();
        AppHost.waitUntil(() -> texts(detail).contains("申请退款"), 3000);
        AppHost.click(detail.findViewById(R.id.tv_refund));
        // The refund dialog shows the amount before the refund is confirmed.
        assertTrue(texts(dialog()).contains("退款金额：￥59.0"));
        AppHost.click(dialog().findViewById(R.id.tv_confirm));
        assertTrue(waitToast("退款成功"));
        AppHost.waitUntil(() -> texts(detail).contains("已退款"), 3000);
        assertTrue(texts(detail).stream().anyMatch(t -> t.startsWith("退款单号：TK")));
        // The detail is finished so that the list tabs of the order screen are searched again.
        detail.finish();
        assertTrue(AppHost.visibleTexts(row(tab(screen, "退款/售后", 4), "小型犬精致洗护")).contains("已退款"));

        View toComment = tab(screen, "待评价", 3);
        AppHost.click(row(toComment, "洗护套餐5次卡").findViewById(R.id.tv_comment));
        Activity comment = AppHost.next();
        AppHost.click(comment.findViewById(R.id.tv_submit));
        // Submitting without a rating is refused.
        assertEquals("请评分", toast());
        // Tapping child 3 of the rating bar, the fourth star, gives the score 4.0 checked below.
        AppHost.click(((ViewGroup) comment.findViewById(R.id.rgb_bar)).getChildAt(3));
        ((EditText) comment.findViewById(R.id.et_content)).setText("洗得很香");
        // Tapping the first cell of the picture grid starts the picture selector, and pick answers
        // it with two files.
        AppHost.click(((RecyclerView) comment.findViewById(R.id.rcv_list)).getChildAt(0));
        pick(comment, picked(comment, "c1.png"), picked(comment, "c2.png"));
        AppHost.click(comment.findViewById(R.id.tv_submit));
        assertTrue(AppHost.waitUntil(comment::isFinishing, 4000));
        assertEquals("评论成功", toast());
        comment.finish();

        MerchantViewModel merchant = new MerchantViewModel();
        merchant.getCommentList(1, "createTime", 2, 1);
        // Index 0 of this comment list page is taken as the newest comment.
        MerchantCommentInfo newest = await(merchant.getCommentLiveData()).getRecords().get(0);
        assertEquals("洗得很香", newest.getComment());
        assertEquals(4.0, newest.getScore(), 0);
        // The two photos are stored as one comma-joined string of their paths.
        assertTrue(newest.getPictures(), newest.getPictures().matches("\\S*c[12]\\.png,\\S*c[12]\\.png"));

        View all = tab(screen, "全部", 0);
        AppHost.click(row(all, "洗护套餐5次卡").findViewById(R.id.tv_buy_again));
        // Buying again opens the service detail screen.
        assertEquals("com.pelvilin.lib.merchant.view.activity.ServiceDetailActivity", started());
    }
}
