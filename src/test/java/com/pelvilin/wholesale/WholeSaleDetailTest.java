package com.pelvilin.wholesale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.pelvilin.host.AppHost;
import com.pelvilin.lib.merchant.MerchantUi;
import com.pelvilin.lib.merchant.ServerApi;
import com.pelvilin.lib.merchant.view.activity.MerchantDetailActivity;
import com.pelvilin.wholesale.view.activity.WholeSaleDetailActivity;
import com.pelvilin.wholesale.view.activity.WholeSaleSearchActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Group-buy search and group-buy detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class WholeSaleDetailTest {
    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    private static Activity search(String keyword) throws Exception {
        Activity main = WholesaleTabTest.openGroupTab();
        AppHost.click(main.findViewById(R.id.ll_search));
        Activity search = AppHost.next();
        assertEquals(WholeSaleSearchActivity.class, search.getClass());
        ((EditText) search.findViewById(R.id.et_search)).setText(keyword);
        AppHost.click(search.findViewById(R.id.tv_search));
        AppHost.waitUntil(() -> false, 1000);
        return search;
    }

    @Test
    public void searchFindsGroupGoodsAndARowOpensItsDetail() throws Exception {
        Activity search = search("疫苗");
        assertEquals(List.of("拼团搜索", "疫苗", "搜索", "宠物疫苗拼团", "¥110.0", "¥220.0", "发起拼团"),
                AppHost.visibleTexts(search.getWindow().getDecorView()));

        AppHost.click(MerchantUi.row(MerchantUi.shown(search.getWindow().getDecorView(), "宠物疫苗拼团")));
        WholeSaleDetailActivity detail = (WholeSaleDetailActivity) AppHost.next();
        AppHost.waitUntil(() -> MerchantUi.text(detail.getWindow().getDecorView(), "宠物疫苗拼团") != null, 5000);
        assertEquals(List.of("拼团详情", "宠物疫苗拼团", "¥110.0", "5人团", "¥220.0", "汪星人宠物医院", "进店", "分享", "发起拼团"),
                AppHost.visibleTexts(detail.getWindow().getDecorView()));
        assertEquals(false, detail.isFromDynamic);

        AppHost.click(detail.findViewById(R.id.ll_merchant));
        Intent shop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MerchantDetailActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals(2, shop.getIntExtra("shopId", 0));
    }

    @Test
    public void searchMatchesShopNamesAndShowsNothingForAnUnknownWord() throws Exception {
        Activity search = search("萌宠之家");
        assertTrue(AppHost.visibleTexts(search.getWindow().getDecorView()).contains("进口全价猫粮2kg"));
        ((EditText) search.findViewById(R.id.et_search)).setText("没有这种商品");
        AppHost.click(search.findViewById(R.id.tv_search));
        AppHost.waitUntil(() -> MerchantUi.text(search.getWindow().getDecorView(), "进口全价猫粮2kg") == null, 5000);
        assertTrue(MerchantUi.text(search.getWindow().getDecorView(), "发起拼团") == null);
    }

    @Test
    public void theDetailSharesTheGoodsToTheFeedAndStartsAGroup() throws Exception {
        AppHost.signIn("13906060041");
        Activity main = AppHost.launch();
        com.common.utils.utils.ARouterUtils.start(main, "/wholesale/detail", "id", 3);
        WholeSaleDetailActivity detail = (WholeSaleDetailActivity) AppHost.next();
        AppHost.waitUntil(() -> MerchantUi.text(detail.getWindow().getDecorView(), "进口全价猫粮2kg") != null, 5000);
        assertEquals("a feed entry passes no flag", true, detail.isFromDynamic);

        AppHost.click(detail.findViewById(R.id.tv_share));
        AppHost.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dynamic));
        Dialog post = ShadowDialog.getLatestDialog();
        ((EditText) post.findViewById(R.id.et_dynamic)).setText("这款猫粮拼团很划算");
        AppHost.click(post.findViewById(R.id.tv_confirm));
        AppHost.waitUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(ServerApi.get("pet-client/client/center/myDynamics").contains("这款猫粮拼团很划算"));

        AppHost.click(detail.findViewById(R.id.tv_start_group));
        AppHost.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_start_group));
        AppHost.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_pay));
        AppHost.waitUntil(() -> ServerApi.get("pet-client/client/center/myOrders").contains("\"goodsPruchasePlanId\":2"), 5000);
        String orders = ServerApi.get("pet-client/client/center/myOrders");
        assertTrue(orders, orders.contains("\"goodsPruchasePlanId\":2") && orders.contains("\"state\":10"));
    }
}
