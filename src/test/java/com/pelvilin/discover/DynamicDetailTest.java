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

/** Jobs 4 and 5: the dynamic detail screen, opened from a feed row, and its comment detail. */
@RunWith(RobolectricTestRunner.class)
public class DynamicDetailTest {
    private Activity main;
    private Intent request;

    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    private Activity openDetail(String phone, int id) throws Exception {
        main = DiscoverUi.openDiscover(phone);
        AppHost.click(row(feed(main, 0), id).findViewById(R.id.tv_content));
        request = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        return AppHost.next();
    }

    private static View commentRow(Activity detail, int index) {
        RecyclerView comments = detail.findViewById(R.id.rcv_comment);
        comments.scrollToPosition(index);
        AppHost.idle();
        return comments.findViewHolderForAdapterPosition(index).itemView;
    }

    @Test
    public void commentReplyAndLikeAComment() throws Exception {
        AppHost.signIn("13900053101");
        int id = DiscoverUi.post("详情页评论测试", "/files/seed/dyn-1-1.png");
        Activity detail = openDetail("13900053001", id);
        assertTrue(AppHost.visibleTexts(detail.getWindow().getDecorView()).contains("详情页评论测试"));

        AppHost.click(detail.findViewById(R.id.tv_comment));
        send("第一条评论");
        AppHost.waitUntil(() -> ((RecyclerView) detail.findViewById(R.id.rcv_comment)).getAdapter().getItemCount() == 1, 3000);
        assertTrue(AppHost.visibleTexts(commentRow(detail, 0)).contains("第一条评论"));

        AppHost.click(commentRow(detail, 0).findViewById(R.id.iv_commit));
        send("楼中回复");
        AppHost.waitUntil(() -> String.join("|", AppHost.visibleTexts(commentRow(detail, 0))).contains("楼中回复"), 3000);
        assertTrue(String.join("|", AppHost.visibleTexts(commentRow(detail, 0))).contains("楼中回复"));

        AppHost.click(commentRow(detail, 0).findViewById(R.id.cb_like));
        assertEquals("1", ((TextView) commentRow(detail, 0).findViewById(R.id.tv_like_count)).getText().toString());

        JsonObject comment = dynamic(id).getAsJsonArray("dynamicComments").get(0).getAsJsonObject();
        assertEquals("第一条评论", comment.get("conent").getAsString());
        assertEquals("楼中回复", comment.getAsJsonArray("replyComments").get(0).getAsJsonObject().get("conent").getAsString());
        AppHost.waitUntil(() -> false, 500);
        assertEquals(1, dynamic(id).getAsJsonArray("dynamicComments").get(0).getAsJsonObject().get("likeCount").getAsInt());
    }

    @Test
    public void followCollectReportAndShare() throws Exception {
        AppHost.signIn("13900053102");
        int id = DiscoverUi.post("详情页关注收藏举报", "/files/seed/dyn-2-1.png");
        Activity detail = openDetail("13900053002", id);

        AppHost.click(detail.findViewById(R.id.cb_attention));
        assertEquals("已关注", ((TextView) detail.findViewById(R.id.cb_attention)).getText().toString());
        assertTrue(dynamic(id).get("fansFlag").getAsBoolean());

        AppHost.click(detail.findViewById(R.id.toolbar_rightButton));
        choose("收藏");
        assertTrue(dynamic(id).get("collectionFlag").getAsBoolean());

        AppHost.click(detail.findViewById(R.id.toolbar_rightButton));
        choose("举报动态");
        send("内容不实");
        AppHost.waitUntil(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()), 3000);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());

        AppHost.click(detail.findViewById(R.id.iv_share_wechat));
        // the thumbnail loads first; then the SDK answers that no signed WeChat app takes the request
        AppHost.waitUntil(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("sendReq failed")), 5000);
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(l -> l.msg.startsWith("sendReq failed")));
    }

    @Test
    public void deletingFromTheDetailTakesTheRowOutOfTheList() throws Exception {
        AppHost.signIn("13900053003");
        int own = DiscoverUi.post("从详情删除");
        Activity detail = openDetail("13900053003", own);

        AppHost.click(detail.findViewById(R.id.toolbar_rightButton));
        choose("删除");
        AppHost.waitUntil(detail::isFinishing, 3000);
        assertNull(dynamic(own));

        shadowOf(main).receiveResult(request, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        AppHost.idle();
        DynamicFragment hot = feed(main, 0);
        assertEquals(-1, position(hot, own));
    }

    /** Job 5: the comment detail, from the reply block of a comment. */
    @Test
    public void replyLikeAndReportInTheCommentDetail() throws Exception {
        AppHost.signIn("13900057101");
        int id = DiscoverUi.post("评论详情测试");
        int commentId = publish("comment", json("dynamicId", "" + id, "conent", "一楼"));
        publish("reply", json("commentType", "comment", "dynamicCommentId", "" + commentId, "conent", "一楼的回复"));

        Activity main = DiscoverUi.openDiscover("13900057001");
        AppHost.click(row(feed(main, 0), id).findViewById(R.id.tv_content));
        Activity detail = AppHost.next();
        RecyclerView comments = detail.findViewById(R.id.rcv_comment);
        AppHost.click(comments.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_comment));
        Activity commentDetail = AppHost.next();
        assertEquals(CommentDetailActivity.class, commentDetail.getClass());
        assertTrue(AppHost.visibleTexts(commentDetail.getWindow().getDecorView()).containsAll(
                java.util.Arrays.asList("1条回复", "一楼", "回复用户7101:一楼的回复")));

        // like the comment in the header
        RecyclerView list = commentDetail.findViewById(R.id.rcv_list);
        AppHost.click(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cb_like));
        assertEquals("1", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_like_count)).getText().toString());

        // tap a reply: reply to it
        AppHost.click(list.findViewHolderForAdapterPosition(1).itemView);
        AppHost.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_comment));
        send("回复楼中楼");
        AppHost.waitUntil(() -> list.getAdapter().getItemCount() == 3, 3000);
        assertTrue(String.join("|", AppHost.visibleTexts(list)).contains("回复楼中楼"));

        // tap a reply: report it
        AppHost.click(list.findViewHolderForAdapterPosition(1).itemView);
        AppHost.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_report));
        send("不友善");
        AppHost.waitUntil(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()), 3000);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());

        JsonObject first = dynamic(id).getAsJsonArray("dynamicComments").get(0).getAsJsonObject();
        assertEquals(1, first.get("likeCount").getAsInt());
        assertEquals(2, first.getAsJsonArray("replyComments").size());
    }
}
