/*
 * Drives the main screen's buy tab under Robolectric against the API server, which is started once
 * for the class. Each test launches the app, taps the buy item and waits for the all-shops footer
 * text before checking anything. One test reads the recommended shop rows and the banner's page
 * count, checks that a pull refresh does not append a second page, and follows the footer to the
 * shop list. The other taps banner pages and checks that each one opens the detail screen for its
 * goods type.
 */
package com.pelvilin.lib.merchant;

import static com.pelvilin.host.AppHost.*;
import static com.pelvilin.lib.merchant.MerchantUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.pelvilin.host.AppHost;
import com.pelvilin.lib.merchant.view.activity.MerchantListActivity;
import com.pelvilin.lib.merchant.view.activity.ServiceDetailActivity;
import com.pelvilin.wholesale.view.activity.WholeSaleDetailActivity;
import com.youth.banner.Banner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** The buy tab: banner header, recommended shops, and the footer to all shops. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class BuyTabTest {
    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    /**
     * Waits up to 5000 ms for the footer text, so callers start from a filled tab.
     * MerchantDetailTest reuses this to reach a shop row.
     */
    static Activity openBuyTab() throws Exception {
        Activity main = launch();
        click(main.findViewById(com.pelvilin.android.phoneapp.R.id.item_buy));
        waitUntil(() -> text(screen(main), "查看所有店铺") != null, 5000);
        return main;
    }

    @Test
    public void buyTabShowsRecommendedShopsAndItsFooterOpensAllShops() throws Exception {
        Activity main = openBuyTab();
        View screen = screen(main);

        List<String> texts = visibleTexts(screen);
        assertTrue(texts.toString(), texts.containsAll(List.of("萌宠之家宠物店", "人均¥88", "汪星人宠物医院", "人均¥150")));
        // The third shop shows later on the full shop list, so its absence here means only
        // recommended shops are listed on this tab.
        assertFalse("not recommended", texts.contains("喵屋猫咖"));
        Banner banner = main.findViewById(R.id.banner);
        // The banner's first child is taken as its ViewPager, and its adapter count is the number
        // of banner pages.
        assertEquals(3, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        ((com.common.utils.ui.recycleview.PullRecyclerView) main.findViewById(R.id.pull_list)).onRefresh(); // a pull
        // The condition is never met, so the whole 1000 ms passes. texts was taken before the
        // pull, so an appended page would make the list longer than before.
        waitUntil(() -> false, 1000);
        assertEquals("page 1 again, not appended", texts, visibleTexts(screen));

        click(shown(screen, "查看所有店铺"));
        Activity list = next();
        waitUntil(() -> text(screen(list), "喵屋猫咖") != null, 5000);

        assertEquals(MerchantListActivity.class, list.getClass());
        assertTrue(visibleTexts(screen(list))
                .containsAll(List.of("店铺列表", "萌宠之家宠物店", "汪星人宠物医院", "喵屋猫咖")));
    }

    @Test
    public void aBannerOpensItsGoodsByTheGoodsType() throws Exception {
        Activity main = openBuyTab();
        // Child 0 and child 1 of the banner's pager lead to different goods types: a service
        // detail and a wholesale detail.
        ViewGroup pages = (ViewGroup) ((Banner) main.findViewById(R.id.banner)).getChildAt(0);

        click(pages.getChildAt(0)); // banner 1: service goods 1
        Activity service = next();
        waitUntil(() -> text(screen(service), "小型犬精致洗护") != null, 5000);
        assertEquals(ServiceDetailActivity.class, service.getClass());

        click(pages.getChildAt(1)); // banner 2: group goods 3
        Activity group = next();
        waitUntil(() -> text(screen(group), "进口全价猫粮2kg") != null, 5000);
        assertEquals(WholeSaleDetailActivity.class, group.getClass());
    }
}
