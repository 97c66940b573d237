/*
 * Checks the input validation and the sending of two Me-tab forms, real-name authentication and
 * feedback, through their toasts and by whether the screen finishes. Each form is given invalid
 * input first, so that the error toast can be seen while the screen stays open, and then valid
 * input, after which the screen must finish with a success toast.
 */
package com.pelvilin.me;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.EditText;

import com.pelvilin.host.AppHost;

import org.junit.Test;

public class FormsTest extends MeTestBase {
    @Test
    public void realNameAuthenticationChecksTheNameAndIdCardBeforeSending() throws Exception {
        Activity screen = open(meTab("13907000401"), R.id.tv_real_name_authentication);
        EditText name = screen.findViewById(R.id.et_name);
        EditText card = screen.findViewById(R.id.et_code);
        // A one-character name fails the name check before the ID card is looked at.
        name.setText("张");
        card.setText("11010519491231002X");
        AppHost.click(screen.findViewById(R.id.tv_submit));
        assertEquals("名字格式不正确", toast());
        name.setText("张三");
        card.setText("11010519491231002"); // 17 digits: Validator.isIDCard wants 15, or 17 and a digit or X
        AppHost.click(screen.findViewById(R.id.tv_submit));
        assertEquals("身份证号码格式不正确", toast());
        // Neither failed check sends anything or closes the screen.
        assertFalse(screen.isFinishing());

        card.setText("11010519491231002X");
        AppHost.click(screen.findViewById(R.id.tv_submit));
        assertTrue(AppHost.waitUntil(screen::isFinishing, 4000));
        assertEquals("实名认证成功", toast());
    }

    @Test
    public void feedbackCountsTheTextAndSendsIt() throws Exception {
        Activity screen = open(meTab("13907000402"), R.id.tv_advice_feedback);
        // Submitting with empty content is refused before any request is made.
        AppHost.click(screen.findViewById(R.id.tv_submit));
        assertEquals("反馈内容不能为空", toast());
        ((EditText) screen.findViewById(R.id.et_content)).setText("希望增加夜间模式");
        ((EditText) screen.findViewById(R.id.et_phone)).setText("13907000402");
        // The counter shows the content length out of 200, and the eight characters of 希望增加夜间模式
        // give 8/200.
        assertTrue(texts(screen).contains("8/200"));
        AppHost.click(screen.findViewById(R.id.tv_submit));

        assertTrue(AppHost.waitUntil(screen::isFinishing, 4000));
        assertEquals("反馈成功", toast());
    }
}
