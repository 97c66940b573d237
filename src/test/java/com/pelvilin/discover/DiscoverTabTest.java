/*
 * Tests the discover tab against the test server through the DiscoverUi helpers. One test checks
 * that the hot feed refills after MainActivity is recreated. Another pages the hot and follow
 * feeds, reloads them with RefreshDynamicEvent and pull to refresh. A third covers the "+" popup's
 * two publish entries and the search icon. Each test signs in with its own phone number and
 * creates posts through the API.
 */
package com.pelvilin.discover;

import static com.pelvilin.discover.DiscoverUi.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.*;

import androidx.viewpager.widget.ViewPager;

import com.common.utils.ui.recycleview.PullRecyclerView;
import com.pelvilin.android.phoneapp.main.MainActivity;
import com.pelvilin.discover.event.RefreshDynamicEvent;
import com.pelvilin.discover.view.activity.DynamicSearchActivity;
import com.pelvilin.discover.view.activity.PublishPicDynamicActivity;
import com.pelvilin.discover.view.fragment.DynamicFragment;
import com.pelvilin.host.AppHost;
import com.pelvilin.lib.common.business.common.Constants;
import com.pelvilin.lib_discover.R;
import com.pelvilin.me.view.activity.BindPhoneActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job 1: the discover tab — hot / follow tabs with paging and refresh, the "+" popup, the search icon. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTabTest {
    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    @Test
    public void theFeedTabsComeBackWhenTheScreenIsRecreated() throws Exception {
        // openDiscover signs in and sets up location before a second MainActivity is built from
        // the launcher intent.
        DiscoverUi.openDiscover("13900051003");
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        // recreate destroys and rebuilds the activity; feed(main.get(), 0) then looks up the
        // restored fragment by its tag.
        main.recreate();
        // Passes only once the restored hot feed has loaded rows again.
        AppHost.waitUntil(() -> adapter(feed(main.get(), 0)).getData().size() > 0, 5000);
        assertFalse(adapter(feed(main.get(), 0)).getData().isEmpty());
    }

    @Test
    public void hotAndFollowTabsPageAndRefresh() throws Exception {
        AppHost.signIn("13900051001");
        // The first of 11 posts is the oldest. With 10 per page, newest first, it falls at index
        // 10, the first row of page 2.
        int first = DiscoverUi.post("分页第1条");
        for (int i = 2; i <= 11; i++) {
            DiscoverUi.post("分页第" + i + "条");
        }
        Activity main = DiscoverUi.openDiscover("13900051001");
        // Only the first three tab texts are compared.
        assertEquals(java.util.Arrays.asList("热门", "关注", "同城"),
                AppHost.visibleTexts(main.findViewById(R.id.commonTabView)).subList(0, 3));

        // hot: the first page holds 10 posts, newest first; scrolling to its end loads the next page
        DynamicFragment hot = feed(main, 0);
        assertEquals(10, adapter(hot).getData().size());
        // -1 shows the first post is not on page 1: 11 posts, 10 shown.
        assertEquals(-1, position(hot, first));
        // Position 10 lies past rows 0–9, so the load-more row comes into view and page 2 is
        // fetched.
        list(hot).scrollToPosition(10);
        AppHost.waitUntil(() -> position(hot, first) >= 0, 5000);
        assertEquals(10, position(hot, first));

        // a publish reloads page 1 (RefreshDynamicEvent): scrolling loads page 2 again
        EventBus.getDefault().post(new RefreshDynamicEvent());
        // The reload keeps only page 1, so the first post drops out until page 2 is loaded again.
        AppHost.waitUntil(() -> position(hot, first) < 0, 5000);
        list(hot).scrollToPosition(10);
        AppHost.waitUntil(() -> position(hot, first) >= 0, 5000);
        assertEquals(10, position(hot, first));

        // follow: this user follows no one, so only the own posts show
        ((ViewPager) main.findViewById(R.id.vp_pager)).setCurrentItem(1);
        // The follow fragment is looked up after the pager switches to index 1.
        DynamicFragment follow = feed(main, 1);
        // The follow feed shows 10 of the user's 11 own posts, one page's worth.
        AppHost.waitUntil(() -> adapter(follow).getData().size() == 10, 5000);
        // 分页第11条 is the newest post, so it appears on page 1.
        assertTrue(AppHost.visibleTexts(follow.getView()).contains("分页第11条"));

        // pull to refresh brings a post made since then to the top
        int fresh = DiscoverUi.post("刷新后的新动态");
        ((PullRecyclerView) follow.getView().findViewById(R.id.pull_list)).onRefresh();
        // The post made just before the refresh is newest, so it ends up at index 0.
        AppHost.waitUntil(() -> position(follow, fresh) == 0, 5000);
        assertEquals(0, position(follow, fresh));
        // The refresh replaces the list rather than appending, so it stays at 10 rows.
        assertEquals(10, adapter(follow).getData().size());
    }

    @Test
    public void plusPopupOpensPublishAndSearchIconOpensSearch() throws Exception {
        Activity main = DiscoverUi.openDiscover("13900051002");

        AppHost.click(main.findViewById(R.id.iv_add));
        // The popup is taken as the latest one the shadow application saw.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        AppHost.click(popup.getContentView().findViewById(R.id.tv_video));
        Activity publish = AppHost.next();
        assertEquals(PublishPicDynamicActivity.class, publish.getClass());
        assertEquals("发布视频动态", ((TextView) publish.findViewById(R.id.tv_title)).getText().toString());
        // Choosing an entry dismisses the popup.
        assertTrue(!popup.isShowing());

        AppHost.click(main.findViewById(R.id.iv_add));
        // The same popup reference from the first open is used after the second tap on "+".
        AppHost.click(popup.getContentView().findViewById(R.id.tv_pic));
        // The picture entry opens the same publish screen with a different title.
        assertEquals("发布图片动态", ((TextView) AppHost.next().findViewById(R.id.tv_title)).getText().toString());

        AppHost.click(main.findViewById(R.id.iv_search));
        assertEquals(DynamicSearchActivity.class, AppHost.next().getClass());
    }
}
