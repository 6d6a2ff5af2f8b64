package com.obrinex.account.activity.login.domestic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrinex.account.AccountApiServer;
import com.obrinex.account.R;
import com.obrinex.account.activity.mobileareano.CountryCallingCodeSelectorActivity;
import com.obrinex.account.utils.UiUtils;
import com.obrinex.configuration.AppConfig;
import com.obrinex.configuration.UserSession;
import com.obrinex.main.ViewTexts;
import com.obrinex.route.router.RouterActivity;
import com.obrinex.standin.api.EcoApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EcoQuickLoginActivityTest {
    private AccountApiServer server;

    @Before
    public void setUp() throws Exception {
        server = new AccountApiServer();
        // a fresh start: no number or code typed on an earlier quick-login screen
        AppConfig.quickLoginMobile = AppConfig.quickLoginVerifyCode = null;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void smsQuickLoginSendsTheCodeThenSavesAndBroadcastsTheSession() {
        EcoApiStandIn.Account account = server.account("13800138000", "", "");
        EcoQuickLoginActivity activity = Robolectric.buildActivity(EcoQuickLoginActivity.class).setup().visible().get();
        EcoQuickLoginFragment fragment = (EcoQuickLoginFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("TAG_QUICK_LOGIN");
        assertNotNull(fragment);

        // the phone field, then the code field and its button, then login: each where a finger finds it
        ViewTexts.tap(fragment.mobileEt);
        assertTrue(fragment.mobileEt.hasFocus());
        fragment.mobileEt.setText("13800138000");
        ViewTexts.tap(activity.findViewById(R.id.btn_verify));
        String send = server.request("user/sendSmsVerifyCode");
        assertTrue(send, send.contains("mobile=13800138000") && send.contains("verifyType=SMS_QUICK_LOGIN"));

        AccountApiServer.await(() -> !activity.findViewById(R.id.btn_verify).isEnabled());
        assertFalse("the number stays the one the code went to", fragment.mobileEt.isEnabled());
        String code = server.lastCode();
        // a wrong code is refused and leaves no session
        ViewTexts.tap(fragment.editVerifyCode);
        assertTrue(fragment.editVerifyCode.hasFocus());
        fragment.editVerifyCode.setText(code.substring(0, 5) + (code.charAt(5) == '0' ? '1' : '0'));
        ViewTexts.tap(activity.findViewById(R.id.btn_quick_login));
        server.request("user/quickLoginByMobile");
        AccountApiServer.await(() -> ((TextView) activity.findViewById(R.id.tv_error)).length() > 0);
        assertTrue(server.api.sessions.isEmpty());

        fragment.editVerifyCode.setText(code);
        ViewTexts.tap(activity.findViewById(R.id.btn_quick_login));
        AccountApiServer.await(() -> server.api.sessions.containsKey(UserSession.accessToken));
        assertEquals(account.uid, UserSession.userId);
        assertEquals("ACTION_USER_LOGIN",
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void callingCodeIsPickedThroughItsRouteAndComesBack() {
        EcoQuickLoginActivity activity = Robolectric.buildActivity(EcoQuickLoginActivity.class).setup().get();
        AccountApiServer.click(activity.findViewById(R.id.country_calling_code_tv));
        Intent viaRouter = Shadows.shadowOf(activity).getNextStartedActivity();
        Activity router = Robolectric.buildActivity(RouterActivity.class, viaRouter).setup().get();
        Intent toPicker = Shadows.shadowOf(router).getNextStartedActivity();
        assertEquals(CountryCallingCodeSelectorActivity.class.getName(), toPicker.getComponent().getClassName());
        assertEquals("+86", toPicker.getStringExtra("countryCallingCode"));

        Shadows.shadowOf(router).receiveResult(toPicker, Activity.RESULT_OK, new Intent().putExtra("currentCode", "+1"));
        assertEquals("+1", ((TextView) activity.findViewById(R.id.country_calling_code_tv)).getText().toString());
    }

    @Test
    public void loginWithoutARequestedCodeShowsTheCodeError() {
        EcoQuickLoginActivity activity = Robolectric.buildActivity(EcoQuickLoginActivity.class).setup().get();
        EcoQuickLoginFragment fragment = (EcoQuickLoginFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("TAG_QUICK_LOGIN");
        TextView error = activity.findViewById(R.id.tv_error);

        AccountApiServer.click(activity.findViewById(R.id.btn_quick_login));
        assertEquals("mobile_noInput_error", error.getText().toString());

        fragment.mobileEt.setText("12345");
        AccountApiServer.click(activity.findViewById(R.id.btn_quick_login));
        assertEquals("dQuickLogin_mobile_format_error", error.getText().toString());

        fragment.mobileEt.setText("13800138000");
        fragment.editVerifyCode.setText("1234");
        AccountApiServer.click(activity.findViewById(R.id.btn_quick_login));
        assertEquals("dQuickLogin_validCode_error", error.getText().toString());
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void agreementLinksOpenTheirPageAndHideWithThePasswordLogin() {
        EcoQuickLoginActivity activity = Robolectric.buildActivity(EcoQuickLoginActivity.class).setup().visible().get();
        View rows = activity.findViewById(R.id.ll_agreement_and_private);
        ViewTexts.tap(link(rows, "USER"));
        Intent viaRouter = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("USER", viaRouter.getStringExtra("TYPE"));

        AccountApiServer.click(activity.findViewById(R.id.btn_change_login));
        EcoLoginMethodDialog sheet = (EcoLoginMethodDialog) activity.getSupportFragmentManager().findFragmentByTag("loginMethod");
        AccountApiServer.click(sheet.getView().findViewById(R.id.method1Btn));
        assertFalse(rows.isShown());
        assertTrue(activity.findViewById(R.id.tv_forget_password).isShown());
    }

    @Test
    public void agreementWordWiderThanTheScreenTakesARowOfItsOwn() {
        List<LinearLayout> rows = UiUtils.buildHighlightedRows(Arrays.asList("I agree to the ", "USER", " terms"),
                Collections.singletonList("USER"), RuntimeEnvironment.getApplication(), 1, null);
        assertEquals(3, rows.size());
    }

    private static View link(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = link(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
