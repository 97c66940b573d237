/*
 * Tests the "my posts" screen, whose two fragment tabs list the user's published posts and
 * collected posts. Another account publishes a post; the user publishes one of their own and
 * collects the other account's. The test then checks which tab shows which post, and runs the
 * actions on each row. It likes the user's own post, rebinds the list to see that the like stays,
 * opens the post, follows the other author, uncollects through the more dialog, and deletes the
 * user's own post. After each action it checks the server through myDynamics.
 */
package com.pelvilin.me;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.common.utils.ui.recycleview.PullRecyclerView;
import com.pelvilin.host.AppHost;
import com.pelvilin.lib.common.business.R;
import com.pelvilin.lib.common.business.bean.DynamicDetailBean;
import com.pelvilin.lib.common.business.net.model.DiscoverViewModel;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/**
 * The tall screen lets both tabs lay out all their rows.
 */
@Config(qualifiers = "h2000dp")
public class MyDynamicTest extends MeTestBase {
    @Test
    public void myDynamicsShowPublishedAndCollectedPostsWithTheirRowActions() throws Exception {
        AppHost.signIn("13907000602");
        int theirs = publish("橘子晒太阳");
        AppHost.signIn("13907000601");
        publish("豆豆学握手");
        DiscoverViewModel discover = new DiscoverViewModel();
        discover.collectOrCancel(0, theirs, false);
        await(discover.getCollectLiveData());

        Activity screen = open(meTab("13907000601"), com.pelvilin.me.R.id.tv_my_dynamic);
        assertTrue(texts(screen).containsAll(Arrays.asList("我发布的", "我收藏的")));
        // Fragment 0 is the published tab and fragment 1 is the collected tab, and their views are
        // searched separately.
        List<Fragment> tabs = ((FragmentActivity) screen).getSupportFragmentManager().getFragments();
        View published = tabs.get(0).getView();
        View collected = tabs.get(1).getView();
        AppHost.waitUntil(() -> find(published, "豆豆学握手") != null, 3000);
        assertTrue(AppHost.visibleTexts(collected).contains("橘子晒太阳"));
        assertFalse(AppHost.visibleTexts(published).contains("橘子晒太阳"));

        View mine = row(published, "豆豆学握手");
        AppHost.click(mine.findViewById(R.id.cb_like));
        // Liking the user's own post shows a count of 1 in its row.
        assertTrue(AppHost.visibleTexts(mine).contains("1"));
        // a redraw of the rows keeps the like
        ((PullRecyclerView) published.findViewById(R.id.pull_list)).getRecyclerView().getAdapter().notifyDataSetChanged();
        AppHost.idle();
        mine = row(published, "豆豆学握手");
        assertTrue(AppHost.visibleTexts(mine).contains("1"));
        assertTrue(((android.widget.CheckBox) mine.findViewById(R.id.cb_like)).isChecked());
        AppHost.click(mine.findViewById(R.id.tv_content));
        assertEquals("com.pelvilin.discover.view.activity.DynamicDetailActivity", started());

        View other = row(collected, "橘子晒太阳");
        AppHost.click(other.findViewById(R.id.cb_attention));
        AppHost.waitUntil(() -> AppHost.visibleTexts(other).contains("已关注"), 3000);
        AppHost.click(other.findViewById(R.id.iv_more));
        // The more dialog for another user's collected post offers unfollow, uncollect and cancel.
        assertEquals(Arrays.asList("取消关注", "取消收藏", "取消"), texts(dialog()));
        clickText(dialog().getWindow().getDecorView(), "取消收藏");
        assertTrue(waitToast("取消收藏成功"));
        // The like made earlier is stored on the server, not just shown.
        assertEquals(1, ((DynamicDetailBean) myDynamics("myPub").get(0)).getLikeCount());
        assertEquals(0, myDynamics("myCollection").size());

        // The more dialog for the user's own post offers only delete and cancel.
        AppHost.click(mine.findViewById(R.id.iv_more));
        assertEquals(Arrays.asList("删除", "取消"), texts(dialog()));
        clickText(dialog().getWindow().getDecorView(), "删除");
        AppHost.waitUntil(() -> find(published, "豆豆学握手") == null, 3000);
        // Deleting removes the post from the row list and from the server's published list.
        assertEquals(0, myDynamics("myPub").size());
    }
}
