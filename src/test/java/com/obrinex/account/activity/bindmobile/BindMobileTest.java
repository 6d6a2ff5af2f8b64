package com.obrinex.account.activity.bindmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.obrinex.account.AccountApiServer;
import com.obrinex.account.R;
import com.obrinex.configuration.UserSession;
import com.obrinex.econetwork.bean.LoginParams;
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

/** Binding a mobile after a password login, and changing it behind the identity check. */
@RunWith(RobolectricTestRunner.class)
public class BindMobileTest {
    private AccountApiServer server;
    /** Signed in, with a user name and no mobile bound. */
    private EcoApiStandIn.Account account;

    @Before
    public void setUp() throws Exception {
        server = new AccountApiServer();
        account = server.signIn(server.account("", "", "oldpass1"));
        account.loginName = "robin";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static Intent start(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    private void sendCode(Activity activity, int button) {
        AccountApiServer.click(activity.findViewById(button));
        server.request("user/sendSmsVerifyCode");
        AccountApiServer.await(() -> !activity.findViewById(button).isEnabled());
    }

    @Test
    public void loginBindingBindsTheMobileSavesTheLoginAndShowsSuccess() {
        String md5 = PasswordEncryptor.encrypt("oldpass1");
        Intent intent = start(EcoBindMobileActivity.class)
                .putExtra("LoginParams", new LoginParams("robin", md5)).putExtra("EXTRA_LOGIN_METHOD", 0);
        EcoBindMobileActivity activity = Robolectric.buildActivity(EcoBindMobileActivity.class, intent).setup().get();
        type(activity, R.id.mobile_et, "13800138000");
        sendCode(activity, R.id.send_verify_code_btn);
        assertTrue(server.request("user/sendSmsVerifyCode").contains("verifyType=SMS_LOGIN_BIND_MOBILE"));
        type(activity, R.id.verify_code_et, server.lastCode());
        AccountApiServer.click(activity.findViewById(R.id.btn_confirm));

        String bind = server.request("user/loginBindMobile");
        assertTrue(bind, bind.contains("account=robin") && bind.contains("password=" + md5) && bind.contains("mobile=13800138000"));
        AccountApiServer.await(activity::isFinishing);
        assertEquals("13800138000", account.mobile);
        assertEquals(account.uid, server.api.sessions.get(UserSession.accessToken));
        assertEquals(EcoBindSuccessActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRegisteredNumberIsBoundOnlyAfterTheUserConfirmsTheUnbinding() {
        EcoApiStandIn.Account holder = server.account("13800138000", "", "otherpw1");
        EcoBindMobileActivity activity = Robolectric.buildActivity(EcoBindMobileActivity.class,
                start(EcoBindMobileActivity.class)).setup().get();
        type(activity, R.id.mobile_et, "13800138000");
        sendCode(activity, R.id.send_verify_code_btn);
        String code = server.lastCode();
        type(activity, R.id.verify_code_et, code);
        AccountApiServer.click(activity.findViewById(R.id.btn_confirm));
        assertTrue(server.request("user/bindMobile").contains("bindType=BIND"));
        assertTrue(server.requests.toString(), server.requests.stream().noneMatch(r -> r.startsWith("user/forceBindMobile")));

        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("iosDialog");
        AccountApiServer.await(() -> dialog != null && dialog.getDialog() != null);
        clickText(dialog.getDialog().getWindow().getDecorView(), "common_confirm");
        String force = server.request("user/forceBindMobile");
        assertTrue(force, force.contains("verifyCode=" + code) && force.contains("bindType=BIND"));
        AccountApiServer.await(() -> "13800138000".equals(account.mobile));
        assertEquals("", holder.mobile);
    }

    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            AccountApiServer.click(view);
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void changingTheMobileChecksThePasswordThenBindsTheNewNumber() {
        account.mobileAreaNo = "86";
        account.mobile = "13800138000";
        Intent current = start(EcoBindMobileActivity.class)
                .putExtra("CurrentMobileAreaNo", "+86").putExtra("CurrentMobile", "13800138000");
        EcoBindMobileActivity bind = Robolectric.buildActivity(EcoBindMobileActivity.class, current).setup().get();
        assertEquals("+86 13800138000", ((TextView) bind.findViewById(R.id.current_phone_tv)).getText().toString());
        AccountApiServer.click(bind.findViewById(R.id.btn_confirm));
        Intent identity = Shadows.shadowOf(bind).getNextStartedActivity();
        assertEquals(EcoVerifyIdentityActivity.class.getName(), identity.getComponent().getClassName());

        EcoVerifyIdentityActivity verify = Robolectric.buildActivity(EcoVerifyIdentityActivity.class, identity).setup().get();
        type(verify, R.id.password_et, "oldpass1");
        AccountApiServer.click(verify.findViewById(R.id.btn_confirm));
        assertTrue(server.request("user/verifyPassword").contains("uid=" + account.uid));
        AccountApiServer.await(() -> Shadows.shadowOf(verify).peekNextStartedActivity() != null);
        Intent newMobile = Shadows.shadowOf(verify).getNextStartedActivity();
        String serialNo = newMobile.getStringExtra("serialNo");
        assertEquals(account.uid, server.api.serials.get(serialNo));

        EcoSetNewMobileActivity set = Robolectric.buildActivity(EcoSetNewMobileActivity.class, newMobile).setup().get();
        type(set, R.id.edit_phone, "13900139000");
        sendCode(set, R.id.btn_verify);
        type(set, R.id.edit_verify_code, server.lastCode());
        AccountApiServer.click(set.findViewById(R.id.btn_next));
        String change = server.request("user/bindMobile");
        assertTrue(change, change.contains("bindType=CHANGE") && change.contains("serialNo=" + serialNo)
                && change.contains("mobile=13900139000"));
        AccountApiServer.await(set::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(set).getResultCode());
        assertEquals("13900139000", Shadows.shadowOf(set).getResultIntent().getStringExtra("NewMobile"));
        assertEquals("13900139000", account.mobile);
    }

    @Test
    public void aWrongPasswordIsShownAndGoesNoFurther() {
        Intent identity = start(EcoVerifyIdentityActivity.class)
                .putExtra("MobileAreaNo", "+86").putExtra("CurrentMobile", "13800138000");
        EcoVerifyIdentityActivity verify = Robolectric.buildActivity(EcoVerifyIdentityActivity.class, identity).setup().get();
        type(verify, R.id.password_et, "wrongpw1");
        AccountApiServer.click(verify.findViewById(R.id.btn_confirm));
        server.request("user/verifyPassword");
        TextView error = verify.findViewById(R.id.tv_error);
        AccountApiServer.await(() -> error.length() > 0);
        assertEquals("changePassword_password_invalid", error.getText().toString());
        assertFalse(verify.isFinishing());
        assertTrue(server.api.serials.isEmpty());
    }
}
