/*
 * Publishes posts through the "+" popup and checks what the server stored and what the hot feed
 * shows. openPublish taps "+" and one popup option to open the publish screen. pick answers that
 * screen's picker request with a file written from fixed PNG bytes. type enters text one character
 * at a time, and publish taps send and waits until the feed's first item belongs to the signed-in
 * user. The tests cover a picture post with a topic and a mentioned friend, a video post, and the
 * checks that refuse empty text, missing media and a missing phone.
 */
package com.pelvilin.discover;

import static com.pelvilin.discover.DiscoverUi.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.common.utils.ui.recycleview.PullRecyclerView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.pelvilin.discover.view.fragment.DynamicFragment;
import com.pelvilin.host.AppHost;
import com.pelvilin.lib.common.business.bean.DynamicDetailBean;
import com.pelvilin.lib.common.business.common.Constants;
import com.pelvilin.lib_discover.R;
import com.pelvilin.network.cookie.HeaderManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/** Job 6 (with job 8's mode 0): publishing from the "+" popup. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {
    /** A 1x1 PNG, the picture the gallery hands back. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    @BeforeClass
    public static void server() {
        // Points the app at this sandbox's server before any screen or sign-in runs.
        AppHost.server();
    }

    private static void type(EditText edit, String text) {
        // Appending one character at a time and idling after each lets the screen's text listener
        // react to every keystroke, as with a keyboard; typing '@' opens the friend picker.
        for (char c : text.toCharArray()) {
            edit.append(String.valueOf(c));
            AppHost.idle();
        }
    }

    /** "+" then 图片 (tv_pic) or 视频 (tv_video): the publish screen. */
    private static Activity openPublish(Activity main, int option) throws Exception {
        AppHost.click(main.findViewById(R.id.iv_add));
        // The option is found in the content of the latest popup window, which is the one "+" just
        // opened.
        AppHost.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(option));
        return AppHost.next();
    }

    /** The file the user picks, delivered as the picker's result to the request the screen made. */
    private static void pick(Activity publish, String name, String mimeType) throws Exception {
        // Position 0 of the media list is the cell that starts the picker while nothing has been
        // picked yet.
        AppHost.click(((RecyclerView) publish.findViewById(R.id.rcv_list)).findViewHolderForAdapterPosition(0).itemView);
        // Popping the picker intent both keeps it as the request to answer and clears it from the
        // queue.
        Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        File file = new File(publish.getCacheDir(), name);
        // The same PNG bytes are written whatever the name, including "clip.mp4"; the MIME type is
        // set separately on the media.
        Files.write(file.toPath(), PNG);
        LocalMedia media = new LocalMedia();
        media.setPath(file.getPath());
        media.setRealPath(file.getPath());
        media.setFileName(name);
        media.setMimeType(mimeType);
        // The picked media list becomes the result data, and receiveResult delivers it to the
        // publish screen's onActivityResult under the picker's request.
        shadowOf(publish).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(List.of(media))));
        AppHost.idle();
    }

    /** Publishes, and waits for the hot feed to reload (RefreshDynamicEvent) with the user's new post on top. */
    private static DynamicDetailBean publish(Activity main, Activity publish) {
        AppHost.click(publish.findViewById(R.id.tv_publish));
        // The publish screen finishes once the post is accepted; the 8 s limit leaves time for the
        // upload and the post.
        AppHost.waitUntil(publish::isFinishing, 8000);
        int me = Constants.INSTANCE.getId();
        DynamicFragment hot = feed(main, 0);
        // The feed reload is asynchronous, so this waits until the first item's author is the
        // signed-in user.
        AppHost.waitUntil(() -> ((DynamicDetailBean) adapter(hot).getData().get(0)).getUserId() == me, 5000);
        return (DynamicDetailBean) adapter(hot).getData().get(0);
    }

    @Test
    public void publishPicturesWithATopicAndAMentionedFriend() throws Exception {
        AppHost.signIn("13900054101"); // a friend: we follow each other
        // The friend's token and id are kept before the viewer signs in, so the friend can act
        // later.
        String friendToken = HeaderManager.INSTANCE.getToken();
        int friendId = Constants.INSTANCE.getId();
        Activity main = DiscoverUi.openDiscover("13900054001");
        // With the friend's token the friend follows the viewer, and the next call, in the
        // viewer's session, follows back, so the two follow each other.
        api(friendToken, "POST", "pet-client/client/fans/followUser", "{\"userId\":" + Constants.INSTANCE.getId() + "}");
        api("POST", "pet-client/client/fans/followUser", "{\"userId\":" + friendId + "}");

        Activity publish = openPublish(main, R.id.tv_pic);
        pick(publish, "pick.png", "image/png");
        // One picked picture gives two cells; after a video pick the count below stays at 1.
        assertEquals(2, ((RecyclerView) publish.findViewById(R.id.rcv_list)).getAdapter().getItemCount());
        EditText content = publish.findViewById(R.id.et_content);
        type(content, "今天 #遛狗# 和 @");
        // The trailing '@' has just started the friend picker; peek leaves that intent for
        // AppHost.next() and keeps it as the request to answer.
        Intent selectRequest = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        Activity select = AppHost.next();
        assertTrue(AppHost.visibleTexts(select.getWindow().getDecorView()).contains("选择好友"));
        RecyclerView friends = ((PullRecyclerView) select.findViewById(R.id.pull_list)).getRecyclerView();
        AppHost.click(friends.findViewHolderForAdapterPosition(0).itemView);
        shadowOf(publish).receiveResult(selectRequest, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        AppHost.idle();
        // The picked name is inserted after the '@' and followed by a space.
        assertEquals("今天 #遛狗# 和 @用户4101 ", content.getText().toString());

        DynamicDetailBean post = publish(main, publish);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertEquals("今天 #遛狗# 和 @用户4101 ", post.getContent());
        assertEquals("#遛狗#", post.getTopic());
        assertEquals(friendId + "/用户4101", post.getCalledUserId() + "/" + post.getCalledUser());
        assertEquals(1, post.getDynamicPics().size());
        // Location and coordinates are the location shadow's defaults, since this test leaves its
        // city unchanged.
        assertEquals("杭州市", post.getLocation());
        assertEquals("30.25/120.16", post.getLatitude() + "/" + post.getLongitude());
    }

    @Test
    public void publishAVideoThroughObjectStorage() throws Exception {
        Activity main = DiscoverUi.openDiscover("13900054003");
        Activity publish = openPublish(main, R.id.tv_video);
        pick(publish, "clip.mp4", "video/mp4");
        assertEquals(1, ((RecyclerView) publish.findViewById(R.id.rcv_list)).getAdapter().getItemCount());
        type(publish.findViewById(R.id.et_content), "一段视频");

        DynamicDetailBean post = publish(main, publish);
        // A video post is stored with dynamicType 2.
        assertEquals(2, post.getDynamicType());
        // The link is also the assertion message, so a failure shows where the video went.
        assertTrue(post.getVideoLink(), post.getVideoLink().contains("/pet-video/"));
    }

    @Test
    public void publishChecksTextPicturesAndABoundPhone() throws Exception {
        // The checks run in a fixed order: empty text first, then missing media, then the bound
        // phone.
        Activity publish = openPublish(DiscoverUi.openDiscover("13900054002"), R.id.tv_pic);
        AppHost.click(publish.findViewById(R.id.tv_publish));
        assertEquals("动态内容不能为空", ShadowToast.getTextOfLatestToast());
        EditText content = publish.findViewById(R.id.et_content);
        // The '@' opens the picker; the 'a' after it opens nothing.
        type(content, "没有图@a");
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()); // the picker for the '@'
        Thread.sleep(1100); // past the picker's double-'@' window
        // Deleting the 'a' leaves '@' as the last character again, which a plain typed '@' would
        // treat as a request for the picker.
        content.getText().delete(content.length() - 1, content.length());
        AppHost.idle();
        assertNull("a deletion that leaves '@' last opens no picker", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // setText removes the '@', so the media check is reached without opening the picker.
        content.setText("没有图");
        AppHost.click(publish.findViewById(R.id.tv_publish));
        assertEquals("图片或视频不能为空", ShadowToast.getTextOfLatestToast());

        pick(publish, "pick.png", "image/png");
        Constants.INSTANCE.setPhone(null); // as after a sign-in that brought no phone
        AppHost.click(publish.findViewById(R.id.tv_publish));
        assertEquals("请先绑定手机", ShadowToast.getTextOfLatestToast());
        // Besides the toast, the screen starts the phone-binding activity.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getComponent().getClassName().endsWith("BindPhoneActivity"));
    }
}
