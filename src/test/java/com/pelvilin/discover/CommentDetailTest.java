package com.pelvilin.discover;

import static com.pelvilin.discover.DiscoverUi.api;
import static com.pelvilin.discover.DiscoverUi.dynamic;
import static com.pelvilin.discover.DiscoverUi.feed;
import static com.pelvilin.discover.DiscoverUi.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pelvilin.discover.view.activity.CommentDetailActivity;
import com.pelvilin.host.AppHost;
import com.pelvilin.lib_discover.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 5: a comment with its replies, opened from the reply block of a comment in the detail. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAMapLocationClient.class, instrumentedPackages = "com.amap.api.location")
public class CommentDetailTest {
    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    private static void send(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_comment)).setText(text);
        AppHost.click(dialog.findViewById(R.id.tv_send));
    }

    @Test
    public void replyLikeAndReportInTheCommentDetail() throws Exception {
        AppHost.signIn("13900057101");
        int id = DiscoverUi.post("评论详情测试");
        JsonObject comment = new JsonObject();
        comment.addProperty("dynamicId", id);
        comment.addProperty("conent", "一楼");
        int commentId = api("POST", "pet-client/client/dynamic/comment", comment.toString()).getAsJsonObject().get("id").getAsInt();
        JsonObject reply = new JsonObject();
        reply.addProperty("commentType", "comment");
        reply.addProperty("dynamicCommentId", commentId);
        reply.addProperty("conent", "一楼的回复");
        api("POST", "pet-client/client/dynamic/reply", reply.toString());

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
