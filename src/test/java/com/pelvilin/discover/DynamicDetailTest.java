/*
 * Tests the dynamic detail, opened by tapping a post's text in the hot feed, and the comment
 * detail reached from it. A post is created through the API, then the app is opened on the
 * discover tab. Commenting, replying, liking, following, collecting, reporting, sharing and
 * deleting are driven through the UI. Each test then checks the screen and, where it can, the
 * server's copy of the post through dynamic(id). openDetail keeps the feed activity and the start
 * intent so the delete test can hand the detail's result back.
 */
package com.pelvilin.discover;

import static com.pelvilin.discover.DiscoverUi.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelvilin.discover.view.activity.CommentDetailActivity;
import com.pelvilin.discover.view.fragment.DynamicFragment;
import com.pelvilin.host.AppHost;
import com.pelvilin.lib_discover.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.util.List;

/** Jobs 4 and 5: the dynamic detail, opened from a feed row, and the comment detail. */
@RunWith(RobolectricTestRunner.class)
public class DynamicDetailTest {
    /**
     * Set by openDetail and used by the delete test to deliver the detail's result to the feed
     * screen.
     */
    private Activity main;
    private Intent request;

    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    /**
     * The post must sit on the hot feed's first page, because row() only searches rows already
     * loaded.
     */
    private Activity openDetail(String phone, int id) throws Exception {
        main = DiscoverUi.openDiscover(phone);
        AppHost.click(row(feed(main, 0), id).findViewById(R.id.tv_content));
        // peek reads the started intent without removing it from the queue.
        request = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        return AppHost.next();
    }

    private static View commentRow(Activity detail, int index) {
        RecyclerView comments = detail.findViewById(R.id.rcv_comment);
        // Scrolling, then idling binds the row before its view holder is read.
        comments.scrollToPosition(index);
        AppHost.idle();
        return comments.findViewHolderForAdapterPosition(index).itemView;
    }

    @Test
    public void commentReplyLikeAndTheCommentDetail() throws Exception {
        AppHost.signIn("13900053101");
        int id = DiscoverUi.post("详情页评论测试", "/files/seed/dyn-1-1.png");
        // The post's author signed in with a different number, so the viewer is not the author.
        Activity detail = openDetail("13900053001", id);
        assertTrue(AppHost.visibleTexts(detail.getWindow().getDecorView()).contains("详情页评论测试"));

        AppHost.click(detail.findViewById(R.id.tv_comment));
        send("第一条评论");
        // One item once the first comment has been added.
        AppHost.waitUntil(() -> ((RecyclerView) detail.findViewById(R.id.rcv_comment)).getAdapter().getItemCount() == 1, 3000);
        assertTrue(AppHost.visibleTexts(commentRow(detail, 0)).contains("第一条评论"));
        // with a comment row shown, the bar's like still counts the post
        TextView praise = detail.findViewById(R.id.tv_praise);
        // The post's like count goes from 0 to "1", and the server's likeCount follows.
        AppHost.click(detail.findViewById(R.id.cb_like));
        AppHost.waitUntil(() -> "1".equals(praise.getText().toString()), 3000);
        assertEquals("1", praise.getText().toString());
        assertEquals(1, dynamic(id).get("likeCount").getAsInt());
        // The comment row's reply icon opens the input dialog that send fills.
        AppHost.click(commentRow(detail, 0).findViewById(R.id.iv_commit));
        send("楼中回复");
        AppHost.waitUntil(() -> String.join("|", AppHost.visibleTexts(commentRow(detail, 0))).contains("楼中回复"), 3000);
        AppHost.click(commentRow(detail, 0).findViewById(R.id.cb_like));
        // The comment's own like count is now 1.
        assertEquals("1", ((TextView) commentRow(detail, 0).findViewById(R.id.tv_like_count)).getText().toString());

        // job 5: the comment detail, from the comment's reply block
        AppHost.click(commentRow(detail, 0).findViewById(R.id.ll_comment));
        Activity commentDetail = AppHost.next();
        assertEquals(CommentDetailActivity.class, commentDetail.getClass());
        List<String> shown = AppHost.visibleTexts(commentDetail.getWindow().getDecorView());
        // "1条回复" reflects the single reply made so far.
        assertTrue(shown.containsAll(List.of("1条回复", "第一条评论")) && String.join("|", shown).contains("楼中回复"));
        RecyclerView list = commentDetail.findViewById(R.id.rcv_list);
        // The comment was liked on the detail screen, so this click unlikes it: 1 becomes 0.
        AppHost.click(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cb_like)); // header: unlike
        assertEquals("0", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_like_count)).getText().toString());
        // A tap on a reply opens a dialog offering reply (tv_comment) and report (tv_report).
        AppHost.click(list.findViewHolderForAdapterPosition(1).itemView); // a reply: reply to it
        AppHost.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_comment));
        send("回复楼中楼");
        // Header plus two replies makes 3 items.
        AppHost.waitUntil(() -> list.getAdapter().getItemCount() == 3, 3000);
        assertTrue(String.join("|", AppHost.visibleTexts(list)).contains("回复楼中楼"));
        AppHost.click(list.findViewHolderForAdapterPosition(1).itemView); // a reply: report it
        AppHost.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_report));
        send("不友善");
        AppHost.waitUntil(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()), 3000);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());

        // Read back from the server: the comment, its two replies in order, and likeCount 0 after
        // the unlike in the comment detail.
        JsonObject comment = dynamic(id).getAsJsonArray("dynamicComments").get(0).getAsJsonObject();
        assertEquals("第一条评论", comment.get("conent").getAsString());
        JsonArray replies = comment.getAsJsonArray("replyComments");
        assertEquals("楼中回复", replies.get(0).getAsJsonObject().get("conent").getAsString());
        assertEquals("回复楼中楼", replies.get(1).getAsJsonObject().get("conent").getAsString());
        assertEquals(0, comment.get("likeCount").getAsInt());
    }

    @Test
    public void followCollectReportAndShare() throws Exception {
        AppHost.signIn("13900053102");
        int id = DiscoverUi.post("详情页关注收藏举报", "/files/seed/dyn-2-1.png");
        Activity detail = openDetail("13900053002", id);

        // Following shows "已关注" and sets fansFlag on the server's copy.
        AppHost.click(detail.findViewById(R.id.cb_attention));
        assertEquals("已关注", ((TextView) detail.findViewById(R.id.cb_attention)).getText().toString());
        assertTrue(dynamic(id).get("fansFlag").getAsBoolean());

        // The toolbar's right button opens a dialog list whose entries choose picks by text.
        AppHost.click(detail.findViewById(R.id.toolbar_rightButton));
        choose("收藏");
        assertTrue(dynamic(id).get("collectionFlag").getAsBoolean());

        AppHost.click(detail.findViewById(R.id.toolbar_rightButton));
        choose("举报动态");
        send("内容不实");
        AppHost.waitUntil(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()), 3000);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());

        // Sharing is confirmed through the WeChat SDK's log line, because the test device has no
        // app that accepts the request.
        AppHost.click(detail.findViewById(R.id.iv_share_wechat));
        // the thumbnail loads first; then the SDK answers that no signed WeChat app takes the request
        AppHost.waitUntil(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("sendReq failed")), 5000);
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(l -> l.msg.startsWith("sendReq failed")));

        // a detail that never arrives (no such post): the share goes out with the routed id
        com.common.utils.utils.ARouterUtils.start(main, "/discover/dynamic_detail", "id", 999999);
        // Opens a detail for an id the server does not have.
        Activity unknown = AppHost.next();
        // Clearing the log keeps the earlier share's failure line from satisfying the next assert.
        ShadowLog.clear();
        AppHost.click(unknown.findViewById(R.id.iv_share_circle));
        // Checked without waiting: the failure is logged during the click.
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(l -> l.msg.startsWith("sendReq failed")));
    }

    @Test
    public void deletingFromTheDetailTakesTheRowOutOfTheList() throws Exception {
        AppHost.signIn("13900053003");
        int own = DiscoverUi.post("从详情删除");
        // The same number posts and opens, so the post is the viewer's own.
        Activity detail = openDetail("13900053003", own);

        AppHost.click(detail.findViewById(R.id.toolbar_rightButton));
        choose("删除");
        // The detail finishes once the delete succeeds, and the server then returns no post.
        AppHost.waitUntil(detail::isFinishing, 3000);
        assertNull(dynamic(own));

        // Robolectric does not deliver results on its own; receiveResult passes the detail's code
        // and intent to the feed screen under the original request.
        shadowOf(main).receiveResult(request, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        AppHost.idle();
        DynamicFragment hot = feed(main, 0);
        // The feed has dropped the deleted post's row.
        assertEquals(-1, position(hot, own));
    }
}
