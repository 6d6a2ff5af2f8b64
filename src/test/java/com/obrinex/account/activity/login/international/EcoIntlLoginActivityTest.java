package com.obrinex.account.activity.login.international;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.obrinex.account.AccountApiServer;
import com.obrinex.account.R;
import com.obrinex.configuration.UserSession;
import com.obrinex.main.ViewTexts;
import com.obrinex.main.activity.settting.EcoChooseCountry;
import com.obrinex.standin.api.EcoApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class EcoIntlLoginActivityTest {
    private AccountApiServer server;
    private EcoIntlLoginActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new AccountApiServer();
        activity = Robolectric.buildActivity(EcoIntlLoginActivity.class).setup().visible().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void emailLoginSendsTheEncryptedPasswordAndKeepsTheSession() {
        EcoApiStandIn.Account account = server.account("", "me@example.org", "secret1");
        activity.editAccount.setText("me@example.org");
        activity.editPassword.setText("secret1");
        assertTrue(activity.btnLogin.isEnabled());
        ViewTexts.tap(activity.btnLogin);

        String login = server.request("user/login");
        assertTrue(login, login.contains("account=me@example.org"));
        assertFalse(login, login.contains("password=secret1"));
        AccountApiServer.await(() -> server.api.sessions.containsKey(UserSession.accessToken));
        assertEquals(account.uid, UserSession.userId);
    }

    @Test
    public void aWrongPasswordIsRefusedInline() {
        server.account("", "me@example.org", "secret1");
        activity.editAccount.setText("me@example.org");
        activity.editPassword.setText("secret2");
        AccountApiServer.click(activity.btnLogin);

        TextView error = activity.findViewById(R.id.tv_error);
        AccountApiServer.await(() -> error.length() > 0);
        assertEquals("wrong account or password", error.getText().toString());
        assertTrue(server.api.sessions.isEmpty());
    }

    @Test
    public void anInvalidEmailShowsItsMessageAndKeepsLoginOff() {
        activity.editAccount.setText("not-an-email");
        activity.editPassword.setText("secret1");
        activity.editAccount.getOnFocusChangeListener().onFocusChange(activity.editAccount, false);

        assertEquals("iLogin_email_invalid", ((TextView) activity.findViewById(R.id.tv_error)).getText().toString());
        assertFalse(activity.btnLogin.isEnabled());
    }

    @Test
    public void theCountryRowTappedOpensTheAreaChoice() {
        ViewTexts.tap(activity.findViewById(R.id.ll_country));
        assertEquals(EcoChooseCountry.class, Shadows.shadowOf(activity).getNextStartedActivity().getSerializableExtra("target"));
    }

    @Test
    public void theForgetPasswordLinkBelowTheFormIsTappedWhereItStands() {
        ViewTexts.tap(activity.findViewById(R.id.tv_forget_password));
        assertEquals(com.obrinex.account.activity.forgetpassword.international.EcoVerifyCodeActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
