/*
 * Opens the friend screen in mode 2 (my follows) and mode 1 (my fans) through its router path, and
 * checks the follow button on the first row. Each test builds its follow relations through the API
 * under several accounts, then signs back in as the viewer. The follows test unfollows and expects
 * an empty list and an empty list on the server. The fans test follows one fan back, expects the
 * mutual label, and scrolls to load the second page.
 */
package com.pelvilin.discover;

import static com.pelvilin.discover.DiscoverUi.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.*;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.common.utils.ui.recycleview.PullRecyclerView;
import com.pelvilin.host.AppHost;
import com.pelvilin.lib.common.business.common.Constants;
import com.pelvilin.lib_discover.R;
import com.pelvilin.network.cookie.HeaderManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 8, modes 1 (my fans) and 2 (my follows) with the follow toggle; mode 0 is in PublishTest. */
@RunWith(RobolectricTestRunner.class)
public class SelectFriendTest {
    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    private static Activity open(int type) throws Exception {
        // The screen is started by its router path with selectFriendType chosen by the caller;
        // AppHost.next() then opens the intent that navigation queued.
        ARouter.getInstance().build("/common/select_friend").withInt("selectFriendType", type)
                .navigation(RuntimeEnvironment.getApplication());
        Activity activity = AppHost.next();
        // Returns only after the first page has rows, so tests can read positions at once.
        AppHost.waitUntil(() -> list(activity).getAdapter().getItemCount() > 0, 3000);
        return activity;
    }

    private static RecyclerView list(Activity activity) {
        return ((PullRecyclerView) activity.findViewById(R.id.pull_list)).getRecyclerView();
    }

    private static View row(Activity activity, int position) {
        // Returns the row's view only while it is laid out; otherwise
        // findViewHolderForAdapterPosition gives null and this throws.
        return list(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void myFollowsListThemAndTheButtonUnfollows() throws Exception {
        AppHost.signIn("13900058101");
        // The first account's id is kept so the viewer, signed in next, can follow it.
        int followed = Constants.INSTANCE.getId();
        AppHost.signIn("13900058001");
        api("POST", "pet-client/client/fans/followUser", "{\"userId\":" + followed + "}");

        Activity follows = open(2);
        assertTrue(AppHost.visibleTexts(follows.getWindow().getDecorView())
                .containsAll(java.util.Arrays.asList("我的关注", "用户8101", "已关注")));
        // On my-follows the button reads "已关注", and tapping it unfollows.
        AppHost.click(row(follows, 0).findViewById(R.id.tv_attention));
        AppHost.waitUntil(() -> AppHost.visibleTexts(follows.getWindow().getDecorView()).contains("暂无数据"), 3000);
        // The server's follow list must be empty as well, not just the screen.
        assertEquals(0, api("GET", "pet-client/client/center/myFollows?pageNum=1&pageSize=10", null)
                .getAsJsonObject().getAsJsonArray("records").size());
    }

    @Test
    public void myFansListThemAndTheButtonFollowsBack() throws Exception {
        AppHost.signIn("13900058002");
        int me = Constants.INSTANCE.getId();
        // Accounts 102 to 114 inclusive are 13 fans, each following the viewer; with 10 per page
        // that is 10 on page 1 and 3 on page 2.
        for (int i = 102; i <= 114; i++) { // 13 fans: two pages
            AppHost.signIn("13900058" + i);
            api("POST", "pet-client/client/fans/followUser", "{\"userId\":" + me + "}");
        }
        // Signs back in as the viewer, since the loop left the last fan signed in.
        AppHost.signIn("13900058002");

        Activity fans = open(1);
        assertTrue(AppHost.visibleTexts(fans.getWindow().getDecorView())
                .containsAll(java.util.Arrays.asList("我的粉丝", "用户8102", "关注")));
        // On my-fans a fan not followed back shows "关注", and tapping it follows back.
        AppHost.click(row(fans, 0).findViewById(R.id.tv_attention));
        AppHost.waitUntil(() -> AppHost.visibleTexts(fans.getWindow().getDecorView()).contains("互相关注"), 3000);
        assertTrue(AppHost.visibleTexts(fans.getWindow().getDecorView()).contains("互相关注"));
        // the follow reloaded page 1: scrolling still brings the other 3
        list(fans).scrollToPosition(10);
        AppHost.waitUntil(() -> ((BaseQuickAdapter<?, ?>) list(fans).getAdapter()).getData().size() == 13, 3000);
        assertEquals(13, ((BaseQuickAdapter<?, ?>) list(fans).getAdapter()).getData().size());
        // The viewer now follows exactly one account, the fan followed back.
        assertEquals(1, api("GET", "pet-client/client/center/myFollows?pageNum=1&pageSize=10", null)
                .getAsJsonObject().getAsJsonArray("records").size());
    }
}
