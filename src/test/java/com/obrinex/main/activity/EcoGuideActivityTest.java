package com.obrinex.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elnolor.lib_iot_client.CloudFixture;
import com.elnolor.lib_iot_client.api.ParamKey;
import com.elnolor.lib_iot_client.util.SharedConfiger;
import com.obrinex.configuration.AppCredentials;
import com.obrinex.configuration.HostSettings;
import com.obrinex.configuration.UserSession;
import com.obrinex.global.app.R;
import com.obrinex.main.GlobalApplication;
import com.obrinex.main.LocalApi;
import com.obrinex.robot.base.IotAccountManager;
import com.obrinex.robot.base.IotClientManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The welcome guide: Enter goes on to the main screen once a user is signed in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class EcoGuideActivityTest {

    @Test
    public void enterWithASessionOpensTheMainScreen() {
        UserSession.userId = "u1";
        UserSession.accessToken = "t1";
        AppCredentials.appKey = "US";
        EcoGuideActivity guide = Robolectric.buildActivity(EcoGuideActivity.class).setup().get();
        guide.findViewById(R.id.btn_enter).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife take clicks again
        assertEquals(EcoMainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    /**
     * The first start: the session is the launcher's IoT sign-in (app key); Enter signs the robot
     * SDK in again with it, through the open API's auth code, so the IoT client holds a session.
     */
    @Test
    public void enterAfterTheIotSignInSignsTheIotClientInAgain() throws Exception {
        CloudFixture fixture = new CloudFixture();
        fixture.start();
        try (LocalApi local = new LocalApi()) {
            local.api.iotSessions = (uid, token) -> fixture.cloud.userId.equals(uid) && fixture.cloud.issued.contains(token);
            System.setProperty(HostSettings.OPEN_HOST, local.api.base());
            AppCredentials.appKey = "US";
            // no screen of an earlier test hears the sign-ins (the managers are the process's)
            IotAccountManager.getInstance().setListener(null);
            IotClientManager.getInstance().setLoginStatusListener(null);
            IotAccountManager.getInstance().registerWithAppKey(fixture.context, "US", "EN");
            CloudFixture.await(() -> fixture.cloud.token != null && fixture.cloud.token.equals(UserSession.accessToken));

            EcoGuideActivity guide = Robolectric.buildActivity(EcoGuideActivity.class).setup().get();
            guide.findViewById(R.id.btn_enter).performClick();
            CloudFixture.await(() -> fixture.cloud.token != null
                    && fixture.cloud.token.equals(SharedConfiger.getString(fixture.context, ParamKey.USERTOKENKEY, "")));
            assertTrue(local.requests.toString().contains("auth/getAuthCode"));
        } finally {
            System.clearProperty(HostSettings.OPEN_HOST);
            fixture.stop();
        }
    }
}
