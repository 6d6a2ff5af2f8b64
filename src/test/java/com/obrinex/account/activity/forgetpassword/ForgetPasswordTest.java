package com.obrinex.account.activity.forgetpassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.obrinex.main.ViewTexts;
import com.obrinex.account.AccountApiServer;
import com.obrinex.account.R;
import com.obrinex.account.presenter.event.AccountEvent;
import com.obrinex.common_utils.utils.event.RxBus;
import com.obrinex.standin.api.EcoApiStandIn;
import com.obrinex.utils.encrypt.PasswordEncryptor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/** Forgotten password: domestic (SMS code) and international (e-mail code), then the reset. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {
    private AccountApiServer server;

    @Before
    public void setUp() throws Exception {
        server = new AccountApiServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private Intent verifyThenNext(Activity activity, String account, int accountId, String sendPath, String checkPath) {
        type(activity, accountId, account);
        AccountApiServer.click(activity.findViewById(R.id.btn_verify));
        server.request(sendPath);
        AccountApiServer.await(() -> !activity.findViewById(R.id.btn_verify).isEnabled());
        String code = server.lastCode();
        type(activity, R.id.edit_verify_code, code);
        AccountApiServer.click(activity.findViewById(R.id.btn_next));
        String check = server.request(checkPath);
        assertTrue(check, check.contains("verifyCode=" + code));
        AccountApiServer.await(activity::isFinishing);
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void domesticSmsCodeLeadsToTheResetWhichSetsTheNewPassword() {
        EcoApiStandIn.Account account = server.account("13800138000", "", "oldpass1");
        Activity verify = Robolectric.buildActivity(
                com.obrinex.account.activity.forgetpassword.domestic.EcoVerifyCodeActivity.class).setup().get();
        Intent next = verifyThenNext(verify, "13800138000", R.id.edit_phone, "user/sendSmsVerifyCode", "user/checkSmsVerifyCode");
        assertTrue(server.request("user/sendSmsVerifyCode").contains("verifyType=SMS_RETRIEVE_PASSWORD"));
        assertEquals(com.obrinex.account.activity.forgetpassword.domestic.EcoResetPasswordActivity.class.getName(),
                next.getComponent().getClassName());
        String serialNo = next.getStringExtra("serialNo");
        assertTrue(server.api.serials.containsKey(serialNo));

        List<Object> events = new ArrayList<>();
        RxBus.getInstance().toObservable(AccountEvent.class).subscribe(events::add);
        Activity reset = Robolectric.buildActivity(
                com.obrinex.account.activity.forgetpassword.domestic.EcoResetPasswordActivity.class, next).setup().visible().get();
        int[] bar = new int[2];
        reset.findViewById(R.id.actionbar).getLocationInWindow(bar);
        assertEquals(0, bar[1]); // the title bar at the top, above the fields
        type(reset, R.id.edit_password, "newpass1");
        type(reset, R.id.edit_confirm_password, "newpass1");
        ViewTexts.tap(reset.findViewById(R.id.btn_confirm));
        String done = server.request("user/resetPassword");
        assertTrue(done, done.contains("serialNo=" + serialNo));
        assertFalse(done, done.contains("password=newpass1"));
        AccountApiServer.await(reset::isFinishing);
        assertEquals(PasswordEncryptor.encrypt("newpass1"), account.password);
        assertEquals(1, ((AccountEvent<?>) events.get(0)).getFlag());
    }

    @Test
    public void resetKeepsConfirmOffAndTellsWhenThePasswordsDiffer() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(),
                com.obrinex.account.activity.forgetpassword.domestic.EcoResetPasswordActivity.class).putExtra("serialNo", "s1");
        Activity reset = Robolectric.buildActivity(
                com.obrinex.account.activity.forgetpassword.domestic.EcoResetPasswordActivity.class, intent).setup().get();
        TextView error = reset.findViewById(R.id.tv_error);
        EditText password = reset.findViewById(R.id.edit_password);
        type(reset, R.id.edit_password, "abc12");
        password.getOnFocusChangeListener().onFocusChange(password, false);
        assertEquals("dRetrivePassword_validate_password_length_less_than_6", error.getText().toString());

        type(reset, R.id.edit_password, "abc123");
        type(reset, R.id.edit_confirm_password, "abc124");
        password.getOnFocusChangeListener().onFocusChange(password, false);
        assertEquals("dRetrivePassword_validate_password_inequality", error.getText().toString());
        assertFalse(reset.findViewById(R.id.btn_confirm).isEnabled());
    }

    @Test
    public void internationalEmailCodeLeadsToTheReset() {
        EcoApiStandIn.Account account = server.account("", "me@example.org", "oldpass2");
        Activity verify = Robolectric.buildActivity(
                com.obrinex.account.activity.forgetpassword.international.EcoVerifyCodeActivity.class).setup().get();
        Intent next = verifyThenNext(verify, "me@example.org", R.id.edit_email, "user/sendEmailVerifyCode", "user/checkEmailVerifyCode");
        assertTrue(server.request("user/sendEmailVerifyCode").contains("email=me@example.org"));
        assertEquals(com.obrinex.account.activity.forgetpassword.international.EcoResetPasswordActivity.class.getName(),
                next.getComponent().getClassName());
        String serialNo = next.getStringExtra("serialNo");

        Activity reset = Robolectric.buildActivity(
                com.obrinex.account.activity.forgetpassword.international.EcoResetPasswordActivity.class, next).setup().get();
        type(reset, R.id.edit_password, "newpass2");
        type(reset, R.id.edit_confirm_password, "newpass2");
        AccountApiServer.click(reset.findViewById(R.id.btn_confirm));
        assertTrue(server.request("user/resetPassword").contains("serialNo=" + serialNo));
        AccountApiServer.await(() -> PasswordEncryptor.encrypt("newpass2").equals(account.password));
        assertEquals(PasswordEncryptor.encrypt("newpass2"), account.password);
    }
}
