package com.obrinex.account.activity.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obrinex.main.ViewTexts;
import com.obrinex.account.AccountApiServer;
import com.obrinex.account.AccountTestApp;
import com.obrinex.account.R;
import com.obrinex.account.activity.register.domestic.EcoDomesticRegisterActivity;
import com.obrinex.account.activity.register.international.EcoRegisterActivity;
import com.obrinex.configuration.UserSession;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Registration: domestic (mobile + SMS code + password) and international (e-mail + password). */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    private AccountApiServer server;

    @Before
    public void setUp() throws Exception {
        server = new AccountApiServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void domesticRegistrationSendsTheCodeThenRegistersAndKeepsTheSession() {
        EcoDomesticRegisterActivity activity = Robolectric.buildActivity(EcoDomesticRegisterActivity.class).setup().visible().get();
        type(activity, R.id.edit_account, "13800138000");
        ViewTexts.tap(activity.findViewById(R.id.btn_verify));
        assertTrue(server.request("user/sendSmsVerifyCode").contains("verifyType=SMS_MOBILE_REGISTER"));
        AccountApiServer.await(() -> !activity.findViewById(R.id.btn_verify).isEnabled());

        type(activity, R.id.edit_verify_code, server.lastCode());
        ViewTexts.tap(activity.findViewById(R.id.edit_password)); // the fields above the button, where a finger finds them
        assertTrue(activity.findViewById(R.id.edit_password).hasFocus());
        type(activity, R.id.edit_password, "secret1");
        ViewTexts.tap(activity.findViewById(R.id.btn_register));
        String register = server.request("user/registerByMobile");
        assertTrue(register, register.contains("mobile=13800138000"));
        assertFalse(register, register.contains("password=secret1"));
        AccountApiServer.await(() -> UserSession.accessToken != null && server.api.sessions.containsKey(UserSession.accessToken));
        assertEquals("13800138000", server.api.accounts.get(UserSession.userId).mobile);
        AccountTestApp app = (AccountTestApp) RuntimeEnvironment.getApplication();
        assertEquals("signed in, not out", "1 0", app.logins + " " + app.logouts);
    }

    @Test
    public void aRegisteredNumberIsRefusedWithItsMessage() {
        server.account("13800138000", "", "secret1");
        EcoDomesticRegisterActivity activity = Robolectric.buildActivity(EcoDomesticRegisterActivity.class).setup().get();
        type(activity, R.id.edit_account, "13800138000");
        AccountApiServer.click(activity.findViewById(R.id.btn_verify));
        type(activity, R.id.edit_verify_code, server.lastCode());
        type(activity, R.id.edit_password, "secret2");
        AccountApiServer.click(activity.findViewById(R.id.btn_register));
        server.request("user/registerByMobile");
        TextView error = activity.findViewById(R.id.tv_error);
        AccountApiServer.await(() -> error.length() > 0);
        assertEquals("dRetrivePassword_mobile_exist", error.getText().toString());
        assertEquals(1, server.api.accounts.size());
        assertTrue(server.api.sessions.isEmpty());
    }

    @Test
    public void domesticRegistrationChecksTheFieldsInOrder() {
        EcoDomesticRegisterActivity activity = Robolectric.buildActivity(EcoDomesticRegisterActivity.class).setup().get();
        TextView error = activity.findViewById(R.id.tv_error);
        type(activity, R.id.edit_account, "123");
        type(activity, R.id.edit_verify_code, "654321");
        type(activity, R.id.edit_password, "secret1");
        AccountApiServer.click(activity.findViewById(R.id.btn_register));
        assertEquals("dQuickLogin_mobile_format_error", error.getText().toString());

        type(activity, R.id.edit_account, "13800138000");
        AccountApiServer.click(activity.findViewById(R.id.btn_register));
        assertEquals("dQuickLogin_validCode_error", error.getText().toString());
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void emailRegistrationRegistersAndRejectsAShortPassword() {
        EcoRegisterActivity activity = Robolectric.buildActivity(EcoRegisterActivity.class).setup().get();
        type(activity, R.id.edit_account, "me@example.org");
        type(activity, R.id.edit_password, "abc");
        activity.findViewById(R.id.edit_password).getOnFocusChangeListener()
                .onFocusChange(activity.findViewById(R.id.edit_password), false);
        assertEquals("iRegister_validate_password_length_less_than_6",
                ((TextView) activity.findViewById(R.id.tv_error)).getText().toString());
        assertFalse(activity.findViewById(R.id.btn_register).isEnabled());

        type(activity, R.id.edit_password, "secret1");
        assertTrue(activity.findViewById(R.id.btn_register).isEnabled());
        AccountApiServer.click(activity.findViewById(R.id.btn_register));
        String register = server.request("user/registerByEmail");
        assertTrue(register, register.contains("email=me@example.org"));
        AccountApiServer.await(() -> UserSession.accessToken != null && server.api.sessions.containsKey(UserSession.accessToken));
        assertEquals("me@example.org", server.api.accounts.get(UserSession.userId).email);
    }
}
