/*
 * Exercises the actions on rows of the discover feed, driving the real screens against the local
 * API server. Each test signs in as one account to seed posts, opens the discover screen as
 * another, clicks widgets inside a row, and checks both the row's views and the server's copy of
 * the post. The first test covers like, follow, collect, unfollow and delete. The second opens the
 * detail screen from a row and hands its result back by hand. The third covers a group-buy card,
 * picture previews, the tall-picture height cap and video autoplay.
 */
package com.pelvilin.discover;

import static com.pelvilin.discover.DiscoverUi.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.common.utils.android.UIUtils;
import com.luck.picture.lib.entity.LocalMedia;
import com.pelvilin.discover.view.activity.DynamicDetailActivity;
import com.pelvilin.discover.view.fragment.DynamicFragment;
import com.pelvilin.host.AppHost;
import com.pelvilin.lib.common.business.net.model.UploadViewModel;
import com.pelvilin.lib_discover.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 2: the actions of a feed row. */
@RunWith(RobolectricTestRunner.class)
public class FeedRowTest {
    @BeforeClass
    public static void server() {
        // Runs once per test class, before any sign-in, because it also points the app's base URLs
        // at this sandbox's server.
        AppHost.server();
    }

    private static int count(View row, int id) {
        // Parses the counter's text as a whole number, so an empty or non-numeric label throws
        // NumberFormatException rather than failing the assertion.
        return Integer.parseInt(((TextView) row.findViewById(id)).getText().toString());
    }

    private static Intent started() {
        // Pops the oldest started-activity intent off the application's queue, or returns null
        // when none is left; each call consumes one intent, so calls must follow the clicks in
        // order.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void likeFollowCollectOthersPostsAndDeleteOwn() throws Exception {
        // The author of the first post is a different account from the viewer, so that row belongs
        // to someone else.
        AppHost.signIn("13900052101");
        int other = DiscoverUi.post("别人的动态：点赞关注收藏");
        AppHost.signIn("13900052001");
        int own = DiscoverUi.post("我要删掉的动态");
        // The viewer is the account that wrote own, so own is the viewer's post and other is not.
        Activity main = DiscoverUi.openDiscover("13900052001");
        DynamicFragment hot = feed(main, 0);

        View row = row(hot, other);
        // On a stranger's row that is not yet followed, the more button is hidden; it only appears
        // after the follow below.
        assertEquals(View.GONE, row.findViewById(R.id.iv_more).getVisibility());
        AppHost.click(row.findViewById(R.id.cb_like));
        // The same row View is read again after the click, so the like updates the row in place.
        assertEquals(1, count(row, R.id.tv_like_num));
        // dynamic() reads the server's record, so this checks that the like reached the server and
        // not just the checkbox.
        assertTrue(dynamic(other).get("likeFlag").getAsBoolean());
        assertEquals(1, dynamic(other).get("likeCount").getAsInt());

        AppHost.click(row.findViewById(R.id.cb_attention));
        // The row is looked up again because the follow redraws the rows, and the View held before
        // may no longer show this post.
        row = row(hot, other);
        assertEquals("已关注", ((TextView) row.findViewById(R.id.cb_attention)).getText().toString());
        // the follow redraws the rows: the like stays
        assertEquals(1, count(row, R.id.tv_like_num));
        assertTrue(((CheckBox) row.findViewById(R.id.cb_like)).isChecked());
        assertTrue(dynamic(other).get("fansFlag").getAsBoolean());

        // once followed, the more-menu shows: unfollow / collect
        AppHost.click(row.findViewById(R.id.iv_more));
        // The menu entry is chosen by its text; collect is only reachable through the more-menu
        // once the author is followed.
        choose("收藏");
        assertTrue(dynamic(other).get("collectionFlag").getAsBoolean());
        // Looked up afresh again, since the collect may also have redrawn the row.
        AppHost.click(row(hot, other).findViewById(R.id.iv_more));
        choose("取消关注");
        assertFalse(dynamic(other).get("fansFlag").getAsBoolean());
        assertEquals("+关注", ((TextView) row(hot, other).findViewById(R.id.cb_attention)).getText().toString());

        // own post: no follow button; its more-menu deletes it
        View mine = row(hot, own);
        assertEquals(View.GONE, mine.findViewById(R.id.cb_attention).getVisibility());
        AppHost.click(mine.findViewById(R.id.iv_more));
        choose("删除");
        // Deletion completes asynchronously, so this waits up to 3 s for the post to leave the
        // adapter; position() gives -1 for a post that is not there.
        AppHost.waitUntil(() -> position(hot, own) < 0, 3000);
        assertEquals(-1, position(hot, own));
        // Once deleted, the server no longer has a record for the post.
        assertNull(dynamic(own));
    }

    @Test
    public void theDetailOpensFromTheRowAndItsChangesComeBack() throws Exception {
        AppHost.signIn("13900052103");
        // mentions one name at the very start of the text and one that is not in it
        int other = publish("pubPicDynamic", json("content", "打开详情再返回", "calledUser", "打开,阿黄"));
        // The viewer is a different account from the author, so the like in the detail screen is
        // the viewer's own.
        Activity main = DiscoverUi.openDiscover("13900052003");
        DynamicFragment hot = feed(main, 0);

        AppHost.click(row(hot, other).findViewById(R.id.tv_content));
        // peek rather than pop: the intent stays queued for AppHost.next() to open, and the same
        // object is kept as the request whose result goes back to main.
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        Activity detail = AppHost.next();
        assertEquals(DynamicDetailActivity.class, detail.getClass());
        assertTrue(AppHost.visibleTexts(detail.getWindow().getDecorView()).contains("打开详情再返回"));
        AppHost.click(detail.findViewById(R.id.cb_like));
        // The detail's praise count updates asynchronously, so this waits up to 3 s for it to read
        // "1".
        AppHost.waitUntil(() -> "1".equals(((TextView) detail.findViewById(R.id.tv_praise)).getText().toString()), 3000);
        detail.finish();

        // Robolectric does not route the finished detail's result to main on its own, so the
        // result code and data are handed to main's onActivityResult here.
        shadowOf(main).receiveResult(request, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        AppHost.idle();
        // Both the row's bean and its drawn counter must carry the like made on the detail screen.
        assertTrue(bean(hot, other).getLikeFlag());
        assertEquals(1, count(row(hot, other), R.id.tv_like_num));
    }

    @Test
    public void goodsCardPicturePreviewAndVideoAutoplay() throws Exception {
        AppHost.signIn("13900052104");
        // activeId "1" comes back later as the int extra id 1 on the group-buy intent.
        int invite = publish("inviteJoinGroup", json("activeId", "1", "content", "来拼团"));
        int pics = DiscoverUi.post("两张图", "/files/seed/dyn-1-1.png", "/files/seed/dyn-1-2.png");
        int one = DiscoverUi.post("一张图", "/files/seed/dyn-2-1.png");
        // A 10 x 1000 picture, 100 times taller than it is wide, is uploaded so its row has to
        // apply the height cap.
        int tall = DiscoverUi.post("竖长图", upload(10, 1000));
        int vid = publish("pubVideoDynamic", json("content", "自动播放的视频", "videoLink", "/files/seed/dyn-1-1.png"));
        Activity main = DiscoverUi.openDiscover("13900052004");
        DynamicFragment hot = feed(main, 0);
        // Drains the intent from launch so the later started() calls return the screens opened by
        // the clicks.
        started(); // what the launch started

        // the list comes to rest with the video row on top: the player (a stand-in) plays in it
        ViewGroup player = row(hot, vid).findViewById(R.id.layoutContainer);
        // Before any scroll the video container is empty, so playback only begins once the list
        // comes to rest.
        assertEquals(0, player.getChildCount());
        // A 5 px scroll makes the list move and settle again; waitUntil advances the main looper's
        // clock so the smooth scroll can finish.
        list(hot).smoothScrollBy(0, 5);
        AppHost.waitUntil(() -> player.getChildCount() == 1, 3000);
        assertEquals(1, player.getChildCount());
        // While the player is attached, the play icon on the row is hidden.
        assertEquals(View.GONE, row(hot, vid).findViewById(R.id.iv_play).getVisibility());

        AppHost.click(row(hot, invite).findViewById(R.id.ll_whole_sale));
        Intent goods = started();
        assertTrue(goods.getComponent().getClassName().endsWith("MyWholeSaleDetailActivity"));
        // getIntExtra falls back to 0, so a missing id fails here instead of passing quietly.
        assertEquals(1, goods.getIntExtra("id", 0));

        RecyclerView grid = row(hot, pics).findViewById(R.id.rcv_list);
        // Two picture paths give two grid cells, and the second cell (position 1) is tapped.
        assertEquals(2, grid.getAdapter().getItemCount());
        AppHost.click(grid.findViewHolderForAdapterPosition(1).itemView);
        Intent preview = started();
        // The class name is passed as the assertion message so a failure shows which screen was
        // started.
        assertTrue(preview.getComponent().getClassName(), preview.getComponent().getClassName().contains("Preview"));

        // a tall portrait picture is capped at 200dp high
        AppHost.waitUntil(() -> row(hot, tall).findViewById(R.id.fl_content).getLayoutParams().height > 0, 3000);
        // dp2px returns a float and the cast truncates it; at density 1.5, for example, 200 dp is
        // 300 px.
        assertEquals((int) UIUtils.dp2px(200f), row(hot, tall).findViewById(R.id.fl_content).getLayoutParams().height);

        Thread.sleep(1000); // the picker drops a second preview within its double-tap window
        // A row with one picture shows it in iv_img rather than in a grid.
        AppHost.click(row(hot, one).findViewById(R.id.iv_img));
        assertTrue(started().getComponent().getClassName().contains("Preview"));
    }

    /** A picture of the given size, uploaded the way the app uploads one; its URL. */
    private static String upload(int width, int height) throws Exception {
        // The file name is fixed, so each call overwrites the same file in the cache directory.
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "tall.png");
        // The desktop JDK's ImageIO writes an all-black RGB PNG of the requested size; this works
        // because the tests run on the JVM.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", file);
        LocalMedia media = new LocalMedia();
        // The file goes in as the cut path, which is the path used for the upload below.
        media.setCutPath(file.getPath());
        media.setFileName(file.getName());
        UploadViewModel uploads = new UploadViewModel();
        uploads.uploadImage(media);
        // Waits up to 5 s for the upload's LiveData; if no value arrives, getValue() stays null
        // and the return line throws.
        AppHost.waitUntil(() -> uploads.getUpdateSingleFileLiveData().getValue() != null, 5000);
        return uploads.getUpdateSingleFileLiveData().getValue().getUrl();
    }
}
