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
import com.obrinex.account.activity.mine.EcoPersonInfoActivity;
import com.obrinex.base.ui.PersonInfoStrip;
import com.obrinex.configuration.UserSession;
import com.obrinex.standin.api.EcoApiStandIn;
import com.obrinex.utils.encrypt.PasswordEncryptor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Setting a password by phone from the personal centre (SMS check first), and changing it (old / new / confirm). */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
    private AccountApiServer server;
    private EcoApiStandIn.Account account;

    @Before
    public void setUp() throws Exception {
        server = new AccountApiServer();
        account = server.signIn(server.account("13800138000", "", "oldpass1"));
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
        account.password = "";
        EcoPersonInfoActivity personInfo = Robolectric.buildActivity(EcoPersonInfoActivity.class).setup().get();
        PersonInfoStrip mobile = personInfo.findViewById(R.id.mobile_email_strip);
        AccountApiServer.await(() -> "138****8000".contentEquals(mobile.getContent())); // the account, without a password, has come
        AccountApiServer.click(personInfo.findViewById(R.id.password_strip));
        Intent first = Shadows.shadowOf(personInfo).getNextStartedActivity();
        assertEquals(EcoVerifyCodeActivity.class.getName(), first.getComponent().getClassName());
        EcoVerifyCodeActivity verify = Robolectric.buildActivity(EcoVerifyCodeActivity.class, first).setup().get();
        TextView phone = verify.findViewById(R.id.tv_phone);
        AccountApiServer.await(() -> phone.getText().toString().endsWith("138****8000"));

        AccountApiServer.click(verify.findViewById(R.id.btn_verify));
        assertTrue(server.request("user/sendSmsVerifyCode").contains("verifyType=SMS_SET_PASSWORD"));
        AccountApiServer.await(() -> !verify.findViewById(R.id.btn_verify).isEnabled());
        type(verify, R.id.edit_verify_code, server.lastCode());
        AccountApiServer.click(verify.findViewById(R.id.btn_next));
        server.request("user/checkSmsVerifyCode");
        AccountApiServer.await(verify::isFinishing);
        Intent next = Shadows.shadowOf(verify).getNextStartedActivity();
        assertEquals(EcoSetPasswordActivity.class.getName(), next.getComponent().getClassName());

        EcoSetPasswordActivity set = Robolectric.buildActivity(EcoSetPasswordActivity.class, next).setup().get();
        type(set, R.id.edit_password, "newpass1");
        type(set, R.id.edit_confirm_password, "newpass1");
        AccountApiServer.click(set.findViewById(R.id.btn_confirm));
        String done = server.request("user/setPassword");
        assertTrue(done, done.contains("uid=" + account.uid) && done.contains("accessToken=" + UserSession.accessToken)
                && done.contains("serialNo=" + next.getStringExtra("serialNo")));
        assertFalse(done, done.contains("password=newpass1"));
        AccountApiServer.await(set::isFinishing);
        assertEquals(PasswordEncryptor.encrypt("newpass1"), account.password);
    }

    @Test
    public void changingThePasswordSendsOldAndNewThenAsksForALogin() {
        EcoAlterPasswordActivity activity = Robolectric.buildActivity(EcoAlterPasswordActivity.class).setup().get();
        type(activity, R.id.edit_old_password, "oldpass1");
        type(activity, R.id.edit_new_password, "newpass1");
        type(activity, R.id.edit_confirm_password, "newpass1");
        AccountApiServer.click(activity.findViewById(R.id.btn_confirm));

        String change = server.request("user/modifyPassword");
        assertTrue(change, change.contains("uid=" + account.uid) && change.contains("newPassword="));
        assertFalse(change, change.contains("oldpass1") || change.contains("newpass1"));
        AccountApiServer.await(activity::isFinishing);
        assertEquals(PasswordEncryptor.encrypt("newpass1"), account.password);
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
