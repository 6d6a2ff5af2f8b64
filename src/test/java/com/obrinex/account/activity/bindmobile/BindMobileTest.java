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
        server.ok("user/sendSmsVerifyCode", "{\"verifyId\":\"v8\"}")
                .ok("user/loginBindMobile", "{\"hasRegistered\":\"N\",\"bindResponse\":{\"uid\":\"u8\",\"accessToken\":\"t8\"}}");
        Intent intent = start(EcoBindMobileActivity.class)
                .putExtra("LoginParams", new LoginParams("robin", "md5")).putExtra("EXTRA_LOGIN_METHOD", 0);
        EcoBindMobileActivity activity = Robolectric.buildActivity(EcoBindMobileActivity.class, intent).setup().get();
        type(activity, R.id.mobile_et, "13800138000");
        sendCode(activity, R.id.send_verify_code_btn);
        assertTrue(server.request("user/sendSmsVerifyCode").contains("verifyType=SMS_LOGIN_BIND_MOBILE"));
        type(activity, R.id.verify_code_et, "9753");
        AccountApiServer.click(activity.findViewById(R.id.btn_confirm));

        String bind = server.request("user/loginBindMobile");
        assertTrue(bind, bind.contains("account=robin") && bind.contains("password=md5")
                && bind.contains("verifyId=v8") && bind.contains("mobile=13800138000"));
        AccountApiServer.await(activity::isFinishing);
        assertEquals("t8", UserSession.accessToken);
        assertEquals(EcoBindSuccessActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRegisteredNumberIsBoundOnlyAfterTheUserConfirmsTheUnbinding() {
        server.ok("user/sendSmsVerifyCode", "{\"verifyId\":\"v4\"}")
                .ok("user/bindMobile", "{\"bindResultType\":\"REGISTERED\",\"alertMsg\":\"a\",\"tipMsg\":\"t\"}");
        EcoBindMobileActivity activity = Robolectric.buildActivity(EcoBindMobileActivity.class,
                start(EcoBindMobileActivity.class)).setup().get();
        type(activity, R.id.mobile_et, "13800138000");
        sendCode(activity, R.id.send_verify_code_btn);
        type(activity, R.id.verify_code_et, "1111");
        AccountApiServer.click(activity.findViewById(R.id.btn_confirm));
        assertTrue(server.request("user/bindMobile").contains("bindType=BIND"));
        assertTrue(server.requests.toString(), server.requests.stream().noneMatch(r -> r.startsWith("user/forceBindMobile")));

        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("iosDialog");
        AccountApiServer.await(() -> dialog != null && dialog.getDialog() != null);
        clickText(dialog.getDialog().getWindow().getDecorView(), "common_confirm");
        String force = server.request("user/forceBindMobile");
        assertTrue(force, force.contains("verifyId=v4") && force.contains("verifyCode=1111") && force.contains("bindType=BIND"));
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
        server.ok("user/verifyPassword", "{\"isCorrect\":\"Y\",\"serialNo\":\"s9\"}")
                .ok("user/sendSmsVerifyCode", "{\"verifyId\":\"v9\"}")
                .ok("user/bindMobile", "{\"bindResultType\":\"SUCCESS\"}");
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
        assertTrue(server.request("user/verifyPassword").contains("uid=u1"));
        AccountApiServer.await(() -> Shadows.shadowOf(verify).peekNextStartedActivity() != null);
        Intent newMobile = Shadows.shadowOf(verify).getNextStartedActivity();
        assertEquals("s9", newMobile.getStringExtra("serialNo"));

        EcoSetNewMobileActivity set = Robolectric.buildActivity(EcoSetNewMobileActivity.class, newMobile).setup().get();
        type(set, R.id.edit_phone, "13900139000");
        sendCode(set, R.id.btn_verify);
        type(set, R.id.edit_verify_code, "8642");
        AccountApiServer.click(set.findViewById(R.id.btn_next));
        String change = server.request("user/bindMobile");
        assertTrue(change, change.contains("bindType=CHANGE") && change.contains("serialNo=s9")
                && change.contains("mobile=13900139000") && change.contains("verifyId=v9"));
        AccountApiServer.await(set::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(set).getResultCode());
        assertEquals("13900139000", Shadows.shadowOf(set).getResultIntent().getStringExtra("NewMobile"));
    }

    @Test
    public void aWrongPasswordIsShownAndGoesNoFurther() {
        server.ok("user/verifyPassword", "{\"isCorrect\":\"N\"}");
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
    }
}
