package com.pelvilin.discover;

import static com.pelvilin.discover.DiscoverUi.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.pelvilin.discover.view.fragment.DynamicFragment;
import com.pelvilin.host.AppHost;
import com.pelvilin.lib.common.business.bean.DynamicDetailBean;
import com.pelvilin.lib.common.business.common.Constants;
import com.pelvilin.lib.common.business.view.activity.SelectFriendActivity;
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
import java.util.Base64;
import java.util.List;

/** Job 6 (with job 8's mode 0): publishing a picture post from the "+" popup. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {
    /** A 1x1 PNG, the picture the gallery hands back. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    private static void type(EditText edit, String text) {
        for (char c : text.toCharArray()) {
            edit.append(String.valueOf(c));
            AppHost.idle();
        }
    }

    /** The picture the user picks, delivered as the picker's result to the request the screen made. */
    private static void pick(Activity publish) throws Exception {
        pick(publish, "pick.png", "image/png");
    }

    private static void pick(Activity publish, String name, String mimeType) throws Exception {
        RecyclerView grid = publish.findViewById(R.id.rcv_list);
        AppHost.click(grid.findViewHolderForAdapterPosition(0).itemView);
        Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        File file = new File(publish.getCacheDir(), name);
        Files.write(file.toPath(), PNG);
        LocalMedia media = new LocalMedia();
        media.setPath(file.getPath());
        media.setRealPath(file.getPath());
        media.setFileName(name);
        media.setMimeType(mimeType);
        shadowOf(publish).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(new java.util.ArrayList<>(List.of(media))));
        AppHost.idle();
    }

    @Test
    public void publishPicturesWithATopicAndAMentionedFriend() throws Exception {
        // a friend: we follow each other
        AppHost.signIn("13900054101");
        String friendToken = HeaderManager.INSTANCE.getToken();
        int friendId = Constants.INSTANCE.getId();
        Activity main = DiscoverUi.openDiscover("13900054001");
        int me = Constants.INSTANCE.getId();
        api(friendToken, "POST", "pet-client/client/fans/followUser", "{\"userId\":" + me + "}");
        api("POST", "pet-client/client/fans/followUser", "{\"userId\":" + friendId + "}");

        AppHost.click(main.findViewById(R.id.iv_add));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        AppHost.click(popup.getContentView().findViewById(R.id.tv_pic));
        Activity publish = AppHost.next();
        pick(publish);
        assertEquals(2, ((RecyclerView) publish.findViewById(R.id.rcv_list)).getAdapter().getItemCount());

        EditText content = publish.findViewById(R.id.et_content);
        type(content, "今天 #遛狗# 和 @");
        Intent selectRequest = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        Activity select = AppHost.next();
        assertEquals(SelectFriendActivity.class, select.getClass());
        assertTrue(AppHost.visibleTexts(select.getWindow().getDecorView()).contains("选择好友"));
        RecyclerView friends = ((com.common.utils.ui.recycleview.PullRecyclerView) select.findViewById(R.id.pull_list)).getRecyclerView();
        AppHost.waitUntil(() -> friends.getAdapter().getItemCount() > 0 && friends.findViewHolderForAdapterPosition(0) != null, 3000);
        AppHost.click(friends.findViewHolderForAdapterPosition(0).itemView);
        assertTrue(select.isFinishing());
        shadowOf(publish).receiveResult(selectRequest, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        AppHost.idle();
        assertEquals("今天 #遛狗# 和 @用户4101 ", content.getText().toString());

        AppHost.click(publish.findViewById(R.id.tv_publish));
        AppHost.waitUntil(publish::isFinishing, 5000);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        // RefreshDynamicEvent: the hot feed reloads with the new post on top
        DynamicFragment hot = feed(main, 0);
        AppHost.waitUntil(() -> ((DynamicDetailBean) DiscoverUi.adapter(hot).getData().get(0)).getUserId() == me, 5000);
        DynamicDetailBean post = (DynamicDetailBean) DiscoverUi.adapter(hot).getData().get(0);
        assertEquals("今天 #遛狗# 和 @用户4101 ", post.getContent());
        assertEquals("#遛狗#", post.getTopic());
        assertEquals(String.valueOf(friendId), post.getCalledUserId());
        assertEquals("用户4101", post.getCalledUser());
        assertEquals(1, post.getDynamicPics().size());
        assertEquals("杭州市", post.getLocation());
    }

    @Test
    public void publishAVideoThroughObjectStorage() throws Exception {
        Activity main = DiscoverUi.openDiscover("13900054003");
        int me = Constants.INSTANCE.getId();
        AppHost.click(main.findViewById(R.id.iv_add));
        AppHost.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_video));
        Activity publish = AppHost.next();
        pick(publish, "clip.mp4", "video/mp4");
        assertEquals(1, ((RecyclerView) publish.findViewById(R.id.rcv_list)).getAdapter().getItemCount());
        type(publish.findViewById(R.id.et_content), "一段视频");

        AppHost.click(publish.findViewById(R.id.tv_publish));
        AppHost.waitUntil(publish::isFinishing, 8000);
        DynamicFragment hot = feed(main, 0);
        AppHost.waitUntil(() -> ((DynamicDetailBean) DiscoverUi.adapter(hot).getData().get(0)).getUserId() == me, 5000);
        DynamicDetailBean post = (DynamicDetailBean) DiscoverUi.adapter(hot).getData().get(0);
        assertEquals(2, post.getDynamicType());
        assertTrue(post.getVideoLink(), post.getVideoLink().contains("/pet-video/"));
    }

    @Test
    public void publishChecksTextPicturesAndABoundPhone() throws Exception {
        Activity main = DiscoverUi.openDiscover("13900054002");
        AppHost.click(main.findViewById(R.id.iv_add));
        AppHost.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_pic));
        Activity publish = AppHost.next();

        AppHost.click(publish.findViewById(R.id.tv_publish));
        assertEquals("动态内容不能为空", ShadowToast.getTextOfLatestToast());
        type(publish.findViewById(R.id.et_content), "没有图");
        AppHost.click(publish.findViewById(R.id.tv_publish));
        assertEquals("图片或视频不能为空", ShadowToast.getTextOfLatestToast());

        pick(publish);
        Constants.INSTANCE.setPhone(null); // as after a sign-in that brought no phone
        AppHost.click(publish.findViewById(R.id.tv_publish));
        assertEquals("请先绑定手机", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getComponent().getClassName().endsWith("BindPhoneActivity"));
    }
}
