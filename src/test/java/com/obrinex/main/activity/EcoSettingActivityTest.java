package com.obrinex.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obrinex.account.activity.login.international.EcoIntlLoginActivity;
import com.obrinex.configuration.AppCredentials;
import com.obrinex.configuration.UserSession;
import com.obrinex.global.app.R;
import com.obrinex.main.GlobalApplication;
import com.obrinex.main.LocalApi;
import com.obrinex.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** App settings, logout: the server session ends, the stored one is dropped, login opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class EcoSettingActivityTest {

    @Test
    public void logoutClearsTheSessionAndOpensLogin() throws Exception {
        try (LocalApi api = new LocalApi()) {
            AppCredentials.appKey = "US";
            EcoSettingActivity settings = Robolectric.buildActivity(EcoSettingActivity.class).setup().get();
            PreferenceUtils.putString(settings, "uid", UserSession.userId);
            PreferenceUtils.putString(settings, "accessToken", UserSession.accessToken);

            settings.findViewById(R.id.logoutTv).performClick();
            LocalApi.await(() -> "".equals(PreferenceUtils.getString(settings, "accessToken")));

            assertEquals(true, api.requests.toString().contains("user/logout?uid=" + api.account.uid));
            assertTrue(api.api.sessions.isEmpty());
            assertEquals("", PreferenceUtils.getString(settings, "uid"));
            Intent next = shadowOf(settings).getNextStartedActivity();
            while (next != null && !EcoIntlLoginActivity.class.getName().equals(next.getComponent().getClassName())) {
                next = shadowOf(settings).getNextStartedActivity();
            }
            assertEquals(EcoIntlLoginActivity.class.getName(), next.getComponent().getClassName());
        }
    }
}
