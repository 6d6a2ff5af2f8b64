package com.obrinex.account.activity.login.domestic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.obrinex.main.ViewTexts;
import com.obrinex.account.AccountApiServer;
import com.obrinex.account.R;
import com.obrinex.account.activity.bindmobile.EcoBindMobileActivity;
import com.obrinex.configuration.UserSession;
import com.obrinex.econetwork.bean.LoginParams;
import com.obrinex.standin.api.EcoApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The login-method sheet and the two password logins it switches to. */
@RunWith(RobolectricTestRunner.class)
public class EcoLoginMethodDialogTest {
    private AccountApiServer server;
    private EcoQuickLoginActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new AccountApiServer();
        activity = Robolectric.buildActivity(EcoQuickLoginActivity.class).setup().visible().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private EcoLoginFragment pick(int button, String tag) {
        ViewTexts.tap(activity.findViewById(R.id.btn_change_login));
        EcoLoginMethodDialog sheet = (EcoLoginMethodDialog) activity.getSupportFragmentManager().findFragmentByTag("loginMethod");
        assertNotNull(sheet);
        AccountApiServer.click(sheet.getView().findViewById(button));
        return (EcoLoginFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void mobilePasswordWithoutABoundMobileOpensBinding() {
        server.account("", "", "secret1").loginName = "13800138000";
        EcoLoginFragment fragment = pick(R.id.method1Btn, "TAG_MOBILE_LOGIN");
        fragment.editAccount.setText("13800138000");
        fragment.editPassword.setText("secret1");
        AccountApiServer.click(fragment.getView().findViewById(R.id.btn_login));

        String check = server.request("user/loginCheckMobile");
        assertTrue(check, check.contains("mobileAreaNo=+86") && check.contains("account=13800138000"));
        assertFalse(check, check.contains("password=secret1"));
        AccountApiServer.await(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(EcoBindMobileActivity.class.getName(), next.getComponent().getClassName());
        LoginParams params = next.getParcelableExtra("LoginParams");
        assertEquals("13800138000", params.getAccount());
        assertEquals(1, next.getIntExtra("EXTRA_LOGIN_METHOD", -1));
    }

    @Test
    public void userNamePasswordLogsInWhenAMobileIsBound() {
        EcoApiStandIn.Account account = server.account("13900139000", "", "secret1");
        account.loginName = "robin";
        EcoLoginFragment fragment = pick(R.id.method2Btn, "TAG_USERNAME_LOGIN");
        fragment.editAccount.setText("robin");
        ViewTexts.tap(fragment.editPassword); // the fields, then the button below them, where a finger finds them
        assertTrue(fragment.editPassword.hasFocus());
        fragment.editPassword.setText("secret1");
        ViewTexts.tap(fragment.getView().findViewById(R.id.btn_login));

        String check = server.request("user/loginCheckMobile");
        assertFalse(check, check.contains("mobileAreaNo="));
        AccountApiServer.await(() -> server.api.sessions.containsKey(UserSession.accessToken));
        assertEquals(account.uid, UserSession.userId);
        // signed in: the main screen opens, not the binding
        assertEquals("com.obrinex.main.activity.EcoMainActivity",
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
