package com.pelvilin.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.EditText;

import com.pelvilin.android.phoneapp.main.MainActivity;
import com.pelvilin.host.AppHost;
import com.pelvilin.lib.common.business.common.Constants;
import com.pelvilin.me.bean.PersonalInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    @Test
    public void profileEditsGenderBirthdayAvatarAndNameOnTheServer() throws Exception {
        ActivityController<MainActivity> main = MeScreens.meTabController("13907000201");
        Activity profile = MeScreens.open(main.get(), R.id.ll_personal_info);

        AppHost.click(profile.findViewById(R.id.tv_gender));
        MeScreens.clickText(MeScreens.dialog().getWindow().getDecorView(), "女");
        assertTrue(MeScreens.waitToast("更新成功"));

        AppHost.click(profile.findViewById(R.id.tv_birthday));
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) shadowOf(picker).getView()).updateDate(1995, 4, 6);
        AppHost.click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        AppHost.waitUntil(() -> "1995-05-06".equals(MeScreens.serverProfile().getBirthday()), 3000);

        AppHost.click(profile.findViewById(R.id.ll_portrait));
        MeScreens.pick(profile, MeScreens.picked(profile, "head.png"));
        AppHost.waitUntil(() -> MeScreens.serverProfile().getAvatar().contains("/files/upload/"), 4000);

        AppHost.click(profile.findViewById(R.id.tv_name));
        ShadowActivity.IntentForResult started = shadowOf(profile).getNextStartedActivityForResult();
        Activity rename = AppHost.next();
        ((EditText) rename.findViewById(R.id.tv_content)).setText("豆豆爸");
        MeScreens.clickText(rename.getWindow().getDecorView(), "完成");
        AppHost.waitUntil(rename::isFinishing, 3000);
        shadowOf(profile).receiveResult(started.intent, shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());
        AppHost.idle();

        assertTrue(MeScreens.texts(profile).containsAll(java.util.Arrays.asList("豆豆爸", "女", "1995-05-06")));
        PersonalInfo saved = MeScreens.serverProfile();
        assertEquals("豆豆爸", saved.getNickName());
        assertEquals("女", saved.getSex());
        assertEquals("1995-05-06", saved.getBirthday());
        assertTrue(saved.getAvatar(), saved.getAvatar().endsWith("head.png"));
        profile.finish();
        MeScreens.back(main);
        assertTrue(MeScreens.texts(main.get()).contains("豆豆爸"));
    }

    @Test
    public void logOutClearsTheLoginAndOpensTheLoginScreen() throws Exception {
        Activity profile = MeScreens.open(MeScreens.meTab("13907000202"), R.id.ll_personal_info);

        AppHost.click(profile.findViewById(R.id.tv_login_out));

        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(login);
        assertEquals("com.pelvilin.login.LoginActivity", login.getComponent().getClassName());
        assertEquals(0, Constants.INSTANCE.getId());
        assertTrue(profile.isFinishing());
    }
}
