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
import com.obrinex.main.ViewTexts;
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
            EcoSettingActivity settings = Robolectric.buildActivity(EcoSettingActivity.class).setup().visible().get();
            int[] bar = new int[2];
            settings.findViewById(R.id.settingsMainpage_setting_text).getLocationInWindow(bar);
            assertEquals(0, bar[1]); // the title bar at the top, above the rows
            PreferenceUtils.putString(settings, "uid", UserSession.userId);
            PreferenceUtils.putString(settings, "accessToken", UserSession.accessToken);

            ViewTexts.tap(settings.findViewById(R.id.logoutTv));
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
