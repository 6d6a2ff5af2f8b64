package com.obrinex.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.elnolor.lib_iot_client.CloudFixture;
import com.obrinex.global.app.R;
import com.obrinex.common_ui.ui.AgreementDialog;
import com.obrinex.configuration.AppCredentials;
import com.obrinex.configuration.CountryConfig;
import com.obrinex.globalapp.multilang.core.LanguageManager;
import com.obrinex.main.GlobalApplication;
import com.obrinex.main.LocalApi;
import com.obrinex.push.bean.Message;
import com.obrinex.robot.base.IotAccountManager;
import com.obrinex.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The start: consent dialog, then the IoT sign-in and the guide (first start) or the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class EcoLauncherActivityTest {

    @Test
    public void agreeingRemembersConsentAndTheFirstStartShowsTheGuide() {
        EcoLauncherActivity launcher = Robolectric.buildActivity(EcoLauncherActivity.class).setup().get();
        AgreementDialog dialog = (AgreementDialog) launcher.getSupportFragmentManager().findFragmentByTag("AgreementDialog");
        assertNotNull(dialog);

        dialog.getView().findViewById(R.id.agreement_agree).performClick();
        assertTrue(PreferenceUtils.getBoolean(launcher, "PK_AGREEMENT_CONFIRMED"));

        Intent next = nextScreen(launcher);
        assertEquals(EcoGuideActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
        Robolectric.buildActivity(EcoGuideActivity.class, next).setup();
        assertEquals(EcoMainActivity.class.getName(), nextScreen(Robolectric.buildActivity(EcoLauncherActivity.class).setup().get()).getComponent().getClassName());
    }

    @Test
    public void theCountryAgreedOnIsFoundOnTheNextStart() {
        GlobalApplication app = (GlobalApplication) RuntimeEnvironment.getApplication();
        EcoLauncherActivity launcher = Robolectric.buildActivity(EcoLauncherActivity.class).setup().get();
        ((AgreementDialog) launcher.getSupportFragmentManager().findFragmentByTag("AgreementDialog"))
                .getView().findViewById(R.id.agreement_agree).performClick();
        nextScreen(launcher);

        // The next start: what was only in memory is gone, the application reads the stored settings again.
        AppCredentials.appKey = null;
        LanguageManager.getInstance().getCountryHelper().setCountryCode("");
        LanguageManager.getInstance().init(app);
        app.reinit(app);
        assertEquals(CountryConfig.country, AppCredentials.appKey);
        assertNotNull(nextScreen(Robolectric.buildActivity(EcoLauncherActivity.class).setup().get()));
    }

    @Test
    public void aPushOpenedWhileTheAppIsClosedIsHandedToTheMainScreen() {
        PreferenceUtils.putBoolean(RuntimeEnvironment.getApplication(), "PK_AGREEMENT_CONFIRMED", true);
        PreferenceUtils.putString(RuntimeEnvironment.getApplication(), EcoLauncherActivity.GUIDE_SHOWN_KEY, "Y");
        AppCredentials.appKey = "US";
        Message push = new Message("t", "c", "{\"mt\":2,\"msgId\":\"m1\"}");
        Intent fromPush = new Intent(RuntimeEnvironment.getApplication(), EcoLauncherActivity.class).putExtra("push", push);
        EcoLauncherActivity launcher = Robolectric.buildActivity(EcoLauncherActivity.class, fromPush).setup().get();

        Intent next = nextScreen(launcher);
        assertEquals(EcoMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(push, next.getSerializableExtra("push"));
    }

    @Test
    public void refusingClosesTheDialogWithoutEnteringTheApp() {
        EcoLauncherActivity launcher = Robolectric.buildActivity(EcoLauncherActivity.class).setup().get();
        AgreementDialog dialog = (AgreementDialog) launcher.getSupportFragmentManager().findFragmentByTag("AgreementDialog");

        dialog.getView().findViewById(R.id.agreement_disagree).performClick();
        // The exit itself runs 200 ms later (it ends the process), so the clock is not advanced.
        assertFalse(PreferenceUtils.getBoolean(launcher, "PK_AGREEMENT_CONFIRMED"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void givenConsentSkipsTheDialog() {
        PreferenceUtils.putBoolean(RuntimeEnvironment.getApplication(), "PK_AGREEMENT_CONFIRMED", true);
        PreferenceUtils.putString(RuntimeEnvironment.getApplication(), EcoLauncherActivity.GUIDE_SHOWN_KEY, "Y");
        AppCredentials.appKey = "US";
        EcoLauncherActivity launcher = Robolectric.buildActivity(EcoLauncherActivity.class).setup().get();
        assertNull(launcher.getSupportFragmentManager().findFragmentByTag("AgreementDialog"));

        // No API answers here: the failed boot-screen load still waits its 3 s countdown.
        assertEquals(EcoMainActivity.class.getName(), nextScreen(launcher).getComponent().getClassName());
    }

    @Test
    public void bootAdShowsAndSkippingItOpensMainScreen() throws Exception {
        PreferenceUtils.putBoolean(RuntimeEnvironment.getApplication(), "PK_AGREEMENT_CONFIRMED", true);
        PreferenceUtils.putString(RuntimeEnvironment.getApplication(), EcoLauncherActivity.GUIDE_SHOWN_KEY, "Y");
        AppCredentials.appKey = "US";
        try (LocalApi api = new LocalApi()) {
            EcoLauncherActivity launcher = Robolectric.buildActivity(EcoLauncherActivity.class).setup().get();
            LocalApi.await(() -> launcher.findViewById(com.obrinex.robot.R.id.ad_skip) != null);

            launcher.findViewById(com.obrinex.robot.R.id.ad_skip).performClick();
            ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
            assertEquals(EcoMainActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aSecondStartAfterBackSignsInAgainWithTheMainScreenClosed() throws Exception {
        CloudFixture cloud = new CloudFixture();
        cloud.start();
        try {
            PreferenceUtils.putBoolean(RuntimeEnvironment.getApplication(), "PK_AGREEMENT_CONFIRMED", true);
            PreferenceUtils.putString(RuntimeEnvironment.getApplication(), EcoLauncherActivity.GUIDE_SHOWN_KEY, "Y");
            AppCredentials.appKey = "US";
            Intent main = nextScreen(Robolectric.buildActivity(EcoLauncherActivity.class).setup().get());
            ActivityController<EcoMainActivity> first = Robolectric.buildActivity(EcoMainActivity.class, main).setup();
            first.get().getOnBackPressedDispatcher().onBackPressed();
            assertTrue(first.get().isFinishing());
            first.pause().stop().destroy();

            // the launcher's sign-in answers while only the closed main screen's robot list was listening
            EcoLauncherActivity again = Robolectric.buildActivity(EcoLauncherActivity.class).setup().get();
            assertEquals(EcoMainActivity.class.getName(), nextScreen(again).getComponent().getClassName());
            CloudFixture.await(() -> IotAccountManager.getInstance().getStatus() == 1);
        } finally {
            cloud.stop();
        }
    }

    /** Runs the main looper, in real time for the countdown's timer, until a screen is started. */
    private static Intent nextScreen(EcoLauncherActivity launcher) {
        for (int i = 0; i < 600; i++) {
            Intent next = shadowOf(launcher).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        return null;
    }
}
