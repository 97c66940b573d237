/*
 * Robolectric tests of the personal-info screen opened from the me tab. The first test changes
 * gender, birthday, avatar and nickname in that order, waiting after each until the server copy of
 * the profile shows it, then checks the screen, the server and, after going back, the me tab. The
 * second logs out and checks the login screen, the cleared user id and token, and that the profile
 * screen finishes.
 */
package com.pelvilin.me;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.EditText;

import com.pelvilin.android.phoneapp.main.MainActivity;
import com.pelvilin.host.AppHost;
import com.pelvilin.lib.common.business.common.Constants;
import com.pelvilin.me.bean.PersonalInfo;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

public class ProfileTest extends MeTestBase {
    @Test
    public void profileEditsGenderBirthdayAvatarAndNameOnTheServer() throws Exception {
        // The controller is kept, rather than only the activity, so back(main) can return to the
        // me tab at the end.
        ActivityController<MainActivity> main = meTabController("13907000201");
        Activity profile = open(main.get(), R.id.ll_personal_info);

        AppHost.click(profile.findViewById(R.id.tv_gender));
        clickText(dialog().getWindow().getDecorView(), "女");
        assertTrue(waitToast("更新成功"));

        AppHost.click(profile.findViewById(R.id.tv_birthday));
        // The birthday tap shows an AlertDialog holding a DatePicker, which is taken here as the
        // latest alert dialog.
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) shadowOf(picker).getView()).updateDate(1995, 4, 6);
        AppHost.click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        AppHost.waitUntil(() -> "1995-05-06".equals(serverProfile().getBirthday()), 3000);

        AppHost.click(profile.findViewById(R.id.ll_portrait));
        pick(profile, picked(profile, "head.png"));
        // The avatar upload gets a longer 4 s wait than the other edits, and it is done once the
        // stored avatar points under /files/upload/.
        AppHost.waitUntil(() -> serverProfile().getAvatar().contains("/files/upload/"), 4000);

        AppHost.click(profile.findViewById(R.id.tv_name));
        // The rename request is captured as it starts, because Robolectric does not hand results
        // back between activities on its own; receiveResult below delivers it.
        ShadowActivity.IntentForResult started = shadowOf(profile).getNextStartedActivityForResult();
        Activity rename = AppHost.next();
        ((EditText) rename.findViewById(R.id.tv_content)).setText("豆豆爸");
        clickText(rename.getWindow().getDecorView(), "完成");
        // The rename screen finishes only after its '完成' tap has set the result that is passed
        // back below.
        AppHost.waitUntil(rename::isFinishing, 3000);
        shadowOf(profile).receiveResult(started.intent, shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());
        // Idling the looper lets the profile screen finish handling the returned name before its
        // texts are read.
        AppHost.idle();

        assertTrue(texts(profile).containsAll(java.util.Arrays.asList("豆豆爸", "女", "1995-05-06")));
        PersonalInfo saved = serverProfile();
        assertEquals(java.util.Arrays.asList("豆豆爸", "女", "1995-05-06"), java.util.Arrays.asList(saved.getNickName(), saved.getSex(), saved.getBirthday()));
        // The uploaded avatar keeps the picked file name at the end of its path.
        assertTrue(saved.getAvatar(), saved.getAvatar().endsWith("head.png"));
        profile.finish();
        // Leaving the profile and going back to the me tab must show the new nickname there.
        back(main);
        assertTrue(texts(main.get()).contains("豆豆爸"));
    }

    @Test
    public void logOutClearsTheLoginAndOpensTheLoginScreen() throws Exception {
        Activity profile = open(meTab("13907000202"), R.id.ll_personal_info);
        AppHost.click(profile.findViewById(R.id.tv_login_out));
        assertEquals("com.pelvilin.login.LoginActivity", started());
        // Logging out resets the stored user id to 0.
        assertEquals(0, Constants.INSTANCE.getId());
        // the stored token goes too, so a new start of the app is signed out
        assertNull(com.common.utils.sp.SPUtils.getString(com.pelvilin.network.cookie.HeaderManager.KEY_TOKEN, null));
        assertTrue(profile.isFinishing());
    }
}
