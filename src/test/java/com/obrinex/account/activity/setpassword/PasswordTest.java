package com.obrinex.account.activity.setpassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.obrinex.account.AccountApiServer;
import com.obrinex.account.R;
import com.obrinex.account.activity.alterpassword.EcoAlterPasswordActivity;
import com.obrinex.account.activity.login.domestic.EcoQuickLoginActivity;
import com.obrinex.configuration.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Setting a password by phone, and changing it (old / new / confirm). */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
    private AccountApiServer server;

    @Before
    public void setUp() throws Exception {
        server = new AccountApiServer();
        UserSession.userId = "u1";
        UserSession.accessToken = "t1";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void setPasswordByPhoneChecksTheSmsCodeThenSetsThePassword() {
        server.ok("user/getUserAccountInfo", "{\"obfuscatedMobile\":\"138****8000\"}")
                .ok("user/sendSmsVerifyCode", "{\"verifyId\":\"v1\"}")
                .ok("user/checkSmsVerifyCode", "{\"serialNo\":\"s1\"}");
        EcoVerifyCodeActivity verify = Robolectric.buildActivity(EcoVerifyCodeActivity.class).setup().get();
        TextView phone = verify.findViewById(R.id.tv_phone);
        AccountApiServer.await(() -> phone.getText().toString().endsWith("138****8000"));

        AccountApiServer.click(verify.findViewById(R.id.btn_verify));
        assertTrue(server.request("user/sendSmsVerifyCode").contains("verifyType=SMS_SET_PASSWORD"));
        AccountApiServer.await(() -> !verify.findViewById(R.id.btn_verify).isEnabled());
        type(verify, R.id.edit_verify_code, "1357");
        AccountApiServer.click(verify.findViewById(R.id.btn_next));
        assertTrue(server.request("user/checkSmsVerifyCode").contains("verifyId=v1"));
        AccountApiServer.await(verify::isFinishing);
        Intent next = Shadows.shadowOf(verify).getNextStartedActivity();
        assertEquals(EcoSetPasswordActivity.class.getName(), next.getComponent().getClassName());

        EcoSetPasswordActivity set = Robolectric.buildActivity(EcoSetPasswordActivity.class, next).setup().get();
        type(set, R.id.edit_password, "newpass1");
        type(set, R.id.edit_confirm_password, "newpass1");
        AccountApiServer.click(set.findViewById(R.id.btn_confirm));
        String done = server.request("user/setPassword");
        assertTrue(done, done.contains("uid=u1") && done.contains("accessToken=t1"));
        assertFalse(done, done.contains("password=newpass1"));
        AccountApiServer.await(set::isFinishing);
    }

    @Test
    public void changingThePasswordSendsOldAndNewThenAsksForALogin() {
        EcoAlterPasswordActivity activity = Robolectric.buildActivity(EcoAlterPasswordActivity.class).setup().get();
        type(activity, R.id.edit_old_password, "oldpass1");
        type(activity, R.id.edit_new_password, "newpass1");
        type(activity, R.id.edit_confirm_password, "newpass1");
        AccountApiServer.click(activity.findViewById(R.id.btn_confirm));

        String change = server.request("user/modifyPassword");
        assertTrue(change, change.contains("uid=u1") && change.contains("newPassword="));
        assertFalse(change, change.contains("oldpass1") || change.contains("newpass1"));
        AccountApiServer.await(activity::isFinishing);
        Intent login = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(EcoQuickLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(2, login.getIntExtra("EXTRA_LOGIN_METHOD", -1));
    }

    @Test
    public void changingThePasswordReportsAMismatchAndKeepsConfirmOff() {
        EcoAlterPasswordActivity activity = Robolectric.buildActivity(EcoAlterPasswordActivity.class).setup().get();
        EditText confirm = activity.findViewById(R.id.edit_confirm_password);
        type(activity, R.id.edit_old_password, "oldpass1");
        type(activity, R.id.edit_new_password, "newpass1");
        type(activity, R.id.edit_confirm_password, "newpass2");
        confirm.getOnFocusChangeListener().onFocusChange(confirm, false);

        assertEquals("changePassword_validate_password_inequality",
                ((TextView) activity.findViewById(R.id.tv_error)).getText().toString());
        assertFalse(activity.findViewById(R.id.btn_confirm).isEnabled());
    }
}
