package com.pelvilin.me;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.util.Pair;
import android.widget.EditText;

import com.common.utils.utils.ARouterUtils;
import com.pelvilin.host.AppHost;
import com.pelvilin.lib.common.business.common.Constants;
import com.pelvilin.lib.common.business.event.FinishEvent;
import com.pelvilin.lib.common.business.net.model.TextMessageViewModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

public class BindPhoneTest extends MeTestBase {
    /** Types the phone, asks for a code, types the code the server sent and taps 绑定. */
    private static void bind(Activity screen, String phone, boolean rightCode) {
        ((EditText) screen.findViewById(R.id.et_phone)).setText(phone);
        AppHost.click(screen.findViewById(R.id.tv_verify));
        // The code is only read after the server reports one for this phone, because the request
        // is asynchronous.
        AppHost.waitUntil(() -> AppHost.server().codeFor(phone) != null, 3000);
        assertFalse(screen.findViewById(R.id.tv_verify).isEnabled());
        String code = AppHost.server().codeFor(phone);
        ((EditText) screen.findViewById(R.id.et_code)).setText(rightCode ? code : code.equals("000000") ? "111111" : "000000");
        AppHost.click(screen.findViewById(R.id.tv_bind));
    }

    @Test
    public void bindPhoneSendsAndChecksTheCodeAndBindsTheNewPhone() throws Exception {
        Activity screen = open(meTab("13907000301"), R.id.tv_bind_phone);
        bind(screen, "13907000302", true);
        // Success is judged by the screen finishing within the wait, then by the local phone in
        // Constants and the server profile both holding the new number.
        assertTrue(AppHost.waitUntil(screen::isFinishing, 4000));
        assertEquals("手机绑定成功", toast());
        assertEquals("13907000302", Constants.INSTANCE.getPhone());
        assertEquals("13907000302", serverProfile().getPhone());
        // A bind that is not from the login flow starts no further activity.
        assertNull(started());
    }

    @Test
    public void aWrongCodeIsRefusedAndAPhoneOfAnotherAccountNeedsAConfirmation() throws Exception {
        // Signing in once as ...304 gives that phone an account of its own, so binding it from
        // ...303 takes the other-account path.
        AppHost.signIn("13907000304");
        Activity screen = open(meTab("13907000303"), R.id.tv_bind_phone);

        bind(screen, "13907000304", false);
        assertTrue(waitToast("验证码校验失败"));
        // a check the server refuses (a malformed phone) comes back as a failed check
        TextMessageViewModel check = new TextMessageViewModel();
        // The seven-digit phone is malformed, and the check LiveData receives FALSE rather than
        // staying empty.
        check.checkCode("1390700", "000000");
        assertEquals(Boolean.FALSE, await(check.getCheckPhoneCodeLiveData()));
        assertFalse(screen.isFinishing());

        ((EditText) screen.findViewById(R.id.et_code)).setText(AppHost.server().codeFor("13907000304"));
        AppHost.click(screen.findViewById(R.id.tv_bind));
        AppHost.waitUntil(() -> dialog() != null && dialog().isShowing(), 3000);
        Dialog confirm = dialog();
        assertTrue(texts(confirm).contains("确认绑定将造成数据丢失，是否确认绑定？"));
        // Until the dialog is confirmed, the server profile still holds the old phone.
        assertEquals("13907000303", serverProfile().getPhone());
        clickText(confirm.getWindow().getDecorView(), "确定");

        assertTrue(AppHost.waitUntil(screen::isFinishing, 4000));
        assertEquals("13907000304", serverProfile().getPhone());
    }

    @Test
    public void bindingFromTheLoginOpensTheMainScreenAndPostsFinishEvent() throws Exception {
        Activity main = meTab("13907000305");
        ARouterUtils.start(main, "/me/bind_phone", new Pair<>("isFromLogin", true));
        Activity screen = AppHost.next();
        FinishWatcher watcher = new FinishWatcher();
        // The watcher is registered before binding so the FinishEvent is counted, and it is
        // unregistered in finally so a failed wait does not leave it on the default bus for later
        // tests.
        EventBus.getDefault().register(watcher);
        try {
            bind(screen, "13907000306", true);
            assertTrue(AppHost.waitUntil(screen::isFinishing, 4000));
        } finally {
            EventBus.getDefault().unregister(watcher);
        }
        assertEquals("com.pelvilin.android.phoneapp.main.MainActivity", started());
        // Exactly one FinishEvent is posted.
        assertEquals(1, watcher.events);
    }

    public static class FinishWatcher {
        int events;

        @Subscribe
        public void onFinish(FinishEvent event) { events++; }
    }
}
