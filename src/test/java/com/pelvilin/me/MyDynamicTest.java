package com.pelvilin.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.pelvilin.host.AppHost;
import com.pelvilin.lib.common.business.R;
import com.pelvilin.lib.common.business.bean.DynamicBean;
import com.pelvilin.lib.common.business.bean.DynamicDetailBean;
import com.pelvilin.lib.common.business.net.model.DiscoverViewModel;
import com.pelvilin.me.net.model.MeViewModel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MyDynamicTest {
    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    private static List<?> serverList(String queryType) {
        MeViewModel vm = new MeViewModel();
        vm.getMyDynamicList(queryType, 1);
        DynamicBean page = MeScreens.await(vm.getMyDynamicLiveData());
        return page.getRecords();
    }

    @Test
    public void myDynamicsShowPublishedAndCollectedPostsWithTheirRowActions() throws Exception {
        AppHost.signIn("13907000602");
        int theirs = MeScreens.publish("橘子晒太阳");
        AppHost.signIn("13907000601");
        MeScreens.publish("豆豆学握手");
        DiscoverViewModel discover = new DiscoverViewModel();
        discover.collectOrCancel(0, theirs, false);
        MeScreens.await(discover.getCollectLiveData());

        Activity screen = MeScreens.open(MeScreens.meTab("13907000601"), com.pelvilin.me.R.id.tv_my_dynamic);
        assertTrue(MeScreens.texts(screen).containsAll(java.util.Arrays.asList("我发布的", "我收藏的")));
        List<androidx.fragment.app.Fragment> tabs = ((FragmentActivity) screen).getSupportFragmentManager().getFragments();
        View published = tabs.get(0).getView();
        View collected = tabs.get(1).getView();
        AppHost.waitUntil(() -> MeScreens.find(published, "豆豆学握手") != null, 3000);
        assertTrue(AppHost.visibleTexts(collected).contains("橘子晒太阳"));
        assertFalse(AppHost.visibleTexts(published).contains("橘子晒太阳"));

        View mine = MeScreens.row(published, "豆豆学握手");
        AppHost.click(mine.findViewById(R.id.cb_like));
        assertTrue(AppHost.visibleTexts(mine).contains("1"));
        AppHost.click(mine.findViewById(R.id.tv_content));
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.pelvilin.discover.view.activity.DynamicDetailActivity", detail.getComponent().getClassName());

        View other = MeScreens.row(collected, "橘子晒太阳");
        AppHost.click(other.findViewById(R.id.cb_attention));
        AppHost.waitUntil(() -> AppHost.visibleTexts(other).contains("已关注"), 3000);
        AppHost.click(other.findViewById(R.id.iv_more));
        MeScreens.clickText(MeScreens.dialog().getWindow().getDecorView(), "取消收藏");
        assertTrue(MeScreens.waitToast("取消收藏成功"));

        assertEquals(1, ((DynamicDetailBean) serverList("myPub").get(0)).getLikeCount());
        assertEquals(0, serverList("myCollection").size());
        AppHost.click(mine.findViewById(R.id.iv_more));
        MeScreens.clickText(MeScreens.dialog().getWindow().getDecorView(), "删除");
        AppHost.waitUntil(() -> MeScreens.find(published, "豆豆学握手") == null, 3000);
        assertEquals(0, serverList("myPub").size());
    }

    @Test
    public void theMoreMenuOffersDeleteOnlyForOwnPosts() throws Exception {
        AppHost.signIn("13907000604");
        int theirs = MeScreens.publish("阿福去洗澡");
        AppHost.signIn("13907000603");
        MeScreens.publish("我的第一条");
        DiscoverViewModel discover = new DiscoverViewModel();
        discover.collectOrCancel(0, theirs, false);
        MeScreens.await(discover.getCollectLiveData());

        Activity screen = MeScreens.open(MeScreens.meTab("13907000603"), com.pelvilin.me.R.id.tv_my_dynamic);
        List<androidx.fragment.app.Fragment> tabs = ((FragmentActivity) screen).getSupportFragmentManager().getFragments();
        AppHost.waitUntil(() -> MeScreens.find(tabs.get(1).getView(), "阿福去洗澡") != null, 3000);

        AppHost.click(MeScreens.row(tabs.get(0).getView(), "我的第一条").findViewById(R.id.iv_more));
        assertEquals(java.util.Arrays.asList("删除", "取消"), MeScreens.texts(MeScreens.dialog()));
        MeScreens.dialog().dismiss();
        AppHost.click(MeScreens.row(tabs.get(1).getView(), "阿福去洗澡").findViewById(R.id.iv_more));
        assertEquals(java.util.Arrays.asList("关注", "取消收藏", "取消"), MeScreens.texts(MeScreens.dialog()));
    }
}
