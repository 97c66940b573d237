/*
 * Robolectric tests of the group-buy search screen and the goods detail page, against a server
 * started once for the class. Search is reached through WholesaleTabTest.openGroupTab, and the
 * first test checks the exact visible texts in order, then opens a result's detail and its shop
 * link. The second routes straight to a detail by id, shares the goods to the feed, checks that a
 * repeat share dialog posts nothing by itself, then starts a group and finds its order on the
 * server.
 */
package com.pelvilin.wholesale;

import static com.pelvilin.host.AppHost.*;
import static com.pelvilin.lib.merchant.MerchantUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.pelvilin.host.AppHost;
import com.pelvilin.lib.merchant.view.activity.MerchantDetailActivity;
import com.pelvilin.wholesale.view.activity.WholeSaleDetailActivity;
import com.pelvilin.wholesale.view.activity.WholeSaleSearchActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** Group-buy search and group-buy detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class WholeSaleDetailTest {
    /**
     * One server serves all tests of the class.
     */
    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    /**
     * Opens the group tab, types the keyword into the search screen and taps search, returning the
     * search screen once results have had time to load.
     */
    private static Activity search(String keyword) throws Exception {
        Activity main = WholesaleTabTest.openGroupTab();
        click(main.findViewById(R.id.ll_search));
        Activity search = next();
        assertEquals(WholeSaleSearchActivity.class, search.getClass());
        ((EditText) search.findViewById(R.id.et_search)).setText(keyword);
        click(search.findViewById(R.id.tv_search));
        // A condition that never holds turns this into a plain 1-second wait for the search
        // results.
        waitUntil(() -> false, 1000);
        return search;
    }

    @Test
    public void searchFindsGroupGoodsAndARowOpensItsDetail() throws Exception {
        Activity search = search("疫苗");
        // The list is exact and ordered: the title bar, the typed keyword and the search button,
        // then one result row with its group price, list price and start button.
        assertEquals(List.of("拼团搜索", "疫苗", "搜索", "宠物疫苗拼团", "¥110.0", "¥220.0", "发起拼团"),
                visibleTexts(screen(search)));

        click(row(shown(screen(search), "宠物疫苗拼团")));
        WholeSaleDetailActivity detail = (WholeSaleDetailActivity) next();
        waitUntil(() -> text(screen(detail), "宠物疫苗拼团") != null, 5000);
        assertEquals(List.of("拼团详情", "宠物疫苗拼团", "¥110.0", "5人团", "¥220.0", "汪星人宠物医院", "进店", "分享", "发起拼团"),
                visibleTexts(screen(detail)));
        // A detail opened from a search row is not flagged as coming from the feed.
        assertEquals(false, detail.isFromDynamic);

        click(detail.findViewById(R.id.ll_merchant));
        Intent shop = started();
        assertEquals(MerchantDetailActivity.class.getName(), shop.getComponent().getClassName());
        // The shop link opens the merchant page with the goods' shop id, 2 here.
        assertEquals(2, shop.getIntExtra("shopId", 0));
    }

    @Test
    public void theDetailSharesTheGoodsToTheFeedAndStartsAGroup() throws Exception {
        signIn("13906060041");
        Activity main = launch();
        // Routing with only the goods id passes no from-feed flag.
        com.common.utils.utils.ARouterUtils.start(main, "/wholesale/detail", "id", 3);
        WholeSaleDetailActivity detail = (WholeSaleDetailActivity) next();
        waitUntil(() -> text(screen(detail), "进口全价猫粮2kg") != null, 5000);
        // With no flag passed, the page still treats itself as opened from the feed.
        assertEquals("a feed entry passes no flag", true, detail.isFromDynamic);

        click(detail.findViewById(R.id.tv_share));
        click(dialog().findViewById(R.id.tv_dynamic));
        Dialog post = dialog();
        ((EditText) post.findViewById(R.id.et_dynamic)).setText("这款猫粮拼团很划算");
        click(post.findViewById(R.id.tv_confirm));
        assertTrue(waitUntil(() -> "分享成功".equals(toast()), 5000));
        // The post is checked on the server's list of the user's posts, not only by the toast.
        assertTrue(api("pet-client/client/center/myDynamics").contains("这款猫粮拼团很划算"));
        org.robolectric.shadows.ShadowToast.reset();
        click(detail.findViewById(R.id.tv_share));
        click(dialog().findViewById(R.id.tv_dynamic));
        assertTrue("a second share dialog stays open", dialog().isShowing());
        assertEquals("and tells of no share yet", null, toast());
        // The open share dialog is dismissed so the next tap reaches the detail page.
        dialog().dismiss();

        click(detail.findViewById(R.id.tv_start_group));
        // No plan is tapped, so the group uses the plan the dialog preselects, which the order
        // check below expects to have plan id 2.
        click(dialog().findViewById(R.id.tv_start_group));
        click(dialog().findViewById(R.id.tv_pay));
        assertTrue(waitUntil(() -> api("pet-client/client/center/myOrders").contains("\"goodsPruchasePlanId\":2"), 5000));
    }
}
