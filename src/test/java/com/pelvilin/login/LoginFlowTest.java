/*
 * Covers the login screens under Robolectric. A signed-out launch whose Me tab gets a 403 lands on
 * the login screen, and phone-code login keeps a token and returns to the main screen. The policy
 * pages and the bind-phone notice are checked too. Started intents pile up in Robolectric's queue,
 * so launch and lastStarted drain it and keep only the newest; later next() and peek checks see
 * only what the test itself triggers. Verification codes are read from the API server by phone
 * number, and each test uses its own number.
 */
package com.pelvilin.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelvilin.android.phoneapp.main.MainActivity;
import com.pelvilin.host.AppHost;
import com.pelvilin.lib.common.business.common.Constants;
import com.pelvilin.me.view.activity.BindPhoneActivity;
import com.pelvilin.network.cookie.HeaderManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** Issue 4: the login screen on a 403, phone code login, the policy pages and the bind-phone notice. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    /** The intents the app started since the last call, the last one (or null) returned. */
    private static Intent lastStarted() {
        // Drains the whole queue. If nothing was queued, it returns null.
        Intent last = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            last = i;
        }
        return last;
    }

    /** The launcher's screen, with whatever its first requests started left behind. */
    private static Activity launch() throws Exception {
        // The launch can start screens of its own from its first requests. Draining them here
        // keeps them out of the test's later checks.
        Activity main = AppHost.launch();
        lastStarted();
        return main;
    }

    /**
     * Signed out, the app is launched and the Me tab asks the server, which answers 403; each 403
     * starts /login/main as a new, cleared task, so the last one started is what the user sees.
     */
    private static Activity loginAfterForbidden() throws Exception {
        // Cleared login info makes the Me tab's request answer 403. The wait only needs one intent
        // queued before the toast and the queue are read.
        Constants.INSTANCE.clearLoginInfo();
        Activity main = launch();
        AppHost.click(main.findViewById(com.pelvilin.android.phoneapp.R.id.item_me));
        AppHost.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 3000);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        Intent intent = lastStarted();
        // Robolectric does not run a started intent by itself, so the login activity is built from
        // that intent. The intent keeps its flags, which the first test checks.
        return Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    private static Activity openRoute(String path) throws Exception {
        // navigation() is given no context, so ARouter starts the screen from the Application it
        // holds. ShadowARouter keeps that Application current for each test.
        ARouter.getInstance().build(path).navigation();
        return AppHost.next();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Polls the server until it holds a code for this phone, then idles so the screen's reaction
     * to the answer has run before the caller reads tv_verify.
     */
    private static String sendCode(Activity a, String phone) {
        type(a, R.id.et_phone, phone);
        AppHost.click(a.findViewById(R.id.tv_verify));
        assertTrue(AppHost.waitUntil(() -> AppHost.server().codeFor(phone) != null, 5000));
        AppHost.idle();
        return AppHost.server().codeFor(phone);
    }

    @Test
    public void forbiddenAnswerOpensLoginScreenLeadingToPhoneLogin() throws Exception {
        Activity login = loginAfterForbidden();

        assertEquals(LoginActivity.class, login.getClass());
        int flags = login.getIntent().getFlags();
        // Both flags are masked out so that any other flags on the intent do not affect the check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                flags & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertTrue(AppHost.visibleTexts(login.getWindow().getDecorView()).contains("手机号登录"));
        AppHost.click(login.findViewById(R.id.tv_phone_login));
        assertEquals(PhoneLoginActivity.class, AppHost.next().getClass());
    }

    @Test
    public void phoneLoginAfterRedirectKeepsTokenAndReturnsToMain() throws Exception {
        String phone = "13900004411";
        Activity login = loginAfterForbidden();
        AppHost.click(login.findViewById(R.id.tv_phone_login));
        Activity screen = AppHost.next();

        String code = sendCode(screen, phone);
        TextView verify = screen.findViewById(R.id.tv_verify);
        // Once a code is sent, tv_verify is disabled and shows a countdown made only of digits.
        assertFalse(verify.isEnabled());
        assertTrue(verify.getText().toString().matches("\\d+"));
        type(screen, R.id.et_code, code);
        ((CheckBox) screen.findViewById(R.id.cb_policy)).setChecked(true);
        // Clicked with performClick, and the latest dialog is taken right after as the loading
        // dialog. It must be closed once login has finished.
        screen.findViewById(R.id.tv_login).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        AppHost.waitUntil(screen::isFinishing, 5000);

        assertFalse(loading.isShowing());
        assertTrue(screen.isFinishing());
        assertTrue("FinishEvent closes the login screen", login.isFinishing());
        assertNotNull(HeaderManager.INSTANCE.getToken());
        assertEquals(phone, Constants.INSTANCE.getPhone());
        assertTrue(Constants.INSTANCE.getId() > 0);
        Activity main = AppHost.next();
        assertEquals(MainActivity.class, main.getClass());
        // the kept token now opens the Me tab: it shows the signed-in phone, no new redirect
        AppHost.click(main.findViewById(com.pelvilin.android.phoneapp.R.id.item_me));
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(main.getWindow().getDecorView()).contains(phone), 3000));
        // An empty queue means the Me tab's request no longer drew a 403 redirect to login.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    private static void assertPolicyPage(Activity page, String title) throws Exception {
        assertEquals(PolicyActivity.class, page.getClass());
        assertTrue(AppHost.visibleTexts(page.getWindow().getDecorView()).contains(title));
        String url = shadowOf((WebView) page.findViewById(R.id.wv_content)).getLastLoadedUrl();
        // Keeps the path after android_asset/, so a URL ending in android_asset/a/b.html opens
        // a/b.html from the activity's assets. That file's title tag must match the title shown.
        String asset = url.substring(url.indexOf("android_asset/") + "android_asset/".length());
        try (InputStream in = page.getAssets().open(asset)) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<title>" + title + "</title>"));
        }
    }

    @Test
    public void policyPagesLoadTheirAssetsFromLoginAndPhoneLogin() throws Exception {
        launch();
        Activity login = openRoute("/login/main");
        AppHost.click(login.findViewById(R.id.tv_protocol));
        assertPolicyPage(AppHost.next(), "用户协议");
        AppHost.click(login.findViewById(R.id.tv_privacy));
        assertPolicyPage(AppHost.next(), "隐私政策");

        TextView policy = openRoute("/login/phone_login").findViewById(R.id.tv_policy);
        Spanned text = (Spanned) policy.getText();
        // tv_policy carries two clickable spans, in text order, each covering one bracketed title.
        // Clicking a span must open the matching policy page.
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, spans.length);
        String[] titles = {"用户协议", "隐私政策"};
        for (int i = 0; i < 2; i++) {
            assertEquals("《" + titles[i] + "》",
                    text.subSequence(text.getSpanStart(spans[i]), text.getSpanEnd(spans[i])).toString());
            spans[i].onClick(policy);
            assertPolicyPage(AppHost.next(), titles[i]);
        }
    }

    @Test
    public void bindPhoneNoticeLeadsToBindPhoneFromLogin() throws Exception {
        launch();
        AppHost.signIn("13900004421");
        // The notice is opened after sign-in. A BindPhoneActivity reached from it has isFromLogin
        // set.
        Activity notice = openRoute("/login/bind_phone_notice");
        AppHost.click(notice.findViewById(R.id.tv_bind_phone));
        Activity bind = AppHost.next();

        assertEquals(BindPhoneActivity.class, bind.getClass());
        assertTrue(((BindPhoneActivity) bind).isFromLogin);
        String phone = "13900004422";
        type(bind, com.pelvilin.me.R.id.et_phone, phone);
        AppHost.click(bind.findViewById(com.pelvilin.me.R.id.tv_verify));
        assertTrue(AppHost.waitUntil(() -> AppHost.server().codeFor(phone) != null, 5000));
        type(bind, com.pelvilin.me.R.id.et_code, AppHost.server().codeFor(phone));
        AppHost.click(bind.findViewById(com.pelvilin.me.R.id.tv_bind));
        AppHost.waitUntil(bind::isFinishing, 5000);

        assertTrue("FinishEvent closes the notice", notice.isFinishing());
        assertEquals(MainActivity.class, AppHost.next().getClass());
    }

    @Test
    public void phoneLoginRefusesBadInputAndWrongCode() throws Exception {
        launch();
        Activity screen = openRoute("/login/phone_login");
        TextView verify = screen.findViewById(R.id.tv_verify);

        // A number starting with 12 fails the format check, and the server then holds no code for
        // it.
        type(screen, R.id.et_phone, "12900004431");
        AppHost.click(verify);
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        assertNull(AppHost.server().codeFor("12900004431"));

        String code = sendCode(screen, "13900004431");
        type(screen, R.id.et_code, code);
        AppHost.click(screen.findViewById(R.id.tv_login));
        assertEquals("请先勾选用户协议和隐私政策", ShadowToast.getTextOfLatestToast());
        assertEquals("no login request went out", code, AppHost.server().codeFor("13900004431"));

        ((CheckBox) screen.findViewById(R.id.cb_policy)).setChecked(true);
        // Picks a code that surely differs from the real one: 111111 if the real one is 000000,
        // otherwise 000000.
        type(screen, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        AppHost.click(screen.findViewById(R.id.tv_login));
        AppHost.waitUntil(() -> "验证码错误".contentEquals(ShadowToast.getTextOfLatestToast()), 3000);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // After the wrong code, the loading dialog is closed and the screen stays open for another
        // try.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(screen.isFinishing());

        // the code button unlocks after its 60 seconds
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(verify.isEnabled());
        assertEquals("获取验证码", verify.getText().toString());
    }
}
