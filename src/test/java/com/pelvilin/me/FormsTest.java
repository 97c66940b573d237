package com.pelvilin.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.common.utils.utils.Validator;
import com.pelvilin.host.AppHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FormsTest {
    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    @Test
    public void realNameAuthenticationChecksTheNameAndIdCardBeforeSending() throws Exception {
        Activity screen = MeScreens.open(MeScreens.meTab("13907000401"), R.id.tv_real_name_authentication);
        EditText name = screen.findViewById(R.id.et_name);
        EditText card = screen.findViewById(R.id.et_code);

        name.setText("张");
        card.setText("11010519491231002X");
        AppHost.click(screen.findViewById(R.id.tv_submit));
        assertEquals("名字格式不正确", MeScreens.toast());
        name.setText("张三");
        card.setText("11010519491231002");
        AppHost.click(screen.findViewById(R.id.tv_submit));
        assertEquals("身份证号码格式不正确", MeScreens.toast());
        assertFalse(screen.isFinishing());

        card.setText("11010519491231002X");
        AppHost.click(screen.findViewById(R.id.tv_submit));
        assertTrue(AppHost.waitUntil(screen::isFinishing, 4000));
        assertEquals("实名认证成功", MeScreens.toast());
    }

    @Test
    public void idCardRuleTakesFifteenOrEighteenCharactersWithAnEndingX() {
        assertTrue(Validator.isIDCard("110105194912310"));
        assertTrue(Validator.isIDCard("110105194912310021"));
        assertTrue(Validator.isIDCard("11010519491231002x"));
        assertFalse(Validator.isIDCard("1101051949123100X1"));
        assertFalse(Validator.isIDCard("1101051949123100211"));
        assertFalse(Validator.isIDCard(""));
    }

    @Test
    public void feedbackCountsTheTextAndSendsIt() throws Exception {
        Activity screen = MeScreens.open(MeScreens.meTab("13907000402"), R.id.tv_advice_feedback);

        AppHost.click(screen.findViewById(R.id.tv_submit));
        assertEquals("反馈内容不能为空", MeScreens.toast());
        ((EditText) screen.findViewById(R.id.et_content)).setText("希望增加夜间模式");
        ((EditText) screen.findViewById(R.id.et_phone)).setText("13907000402");
        assertTrue(MeScreens.texts(screen).contains("8/200"));
        AppHost.click(screen.findViewById(R.id.tv_submit));

        assertTrue(AppHost.waitUntil(screen::isFinishing, 4000));
        assertEquals("反馈成功", MeScreens.toast());
    }
}
