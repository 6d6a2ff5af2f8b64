package com.obrinex.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.obrinex.global.app.R;
import com.obrinex.common_ui.ui.AgreementDialog;
import com.obrinex.configuration.AppCredentials;
import com.obrinex.main.GlobalApplication;
import com.obrinex.main.LocalApi;
import com.obrinex.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The start: consent dialog, then the IoT sign-in and the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class EcoLauncherActivityTest {

    @Test
    public void agreeingRemembersConsentAndOpensMainScreen() {
        EcoLauncherActivity launcher = Robolectric.buildActivity(EcoLauncherActivity.class).setup().get();
        AgreementDialog dialog = (AgreementDialog) launcher.getSupportFragmentManager().findFragmentByTag("AgreementDialog");
        assertNotNull(dialog);

        dialog.getView().findViewById(R.id.agreement_agree).performClick();
        assertTrue(PreferenceUtils.getBoolean(launcher, "PK_AGREEMENT_CONFIRMED"));

        Intent next = nextScreen(launcher);
        assertEquals(EcoMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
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
        AppCredentials.appKey = "US";
        EcoLauncherActivity launcher = Robolectric.buildActivity(EcoLauncherActivity.class).setup().get();
        assertNull(launcher.getSupportFragmentManager().findFragmentByTag("AgreementDialog"));

        // No API answers here: the failed boot-screen load still waits its 3 s countdown.
        assertEquals(EcoMainActivity.class.getName(), nextScreen(launcher).getComponent().getClassName());
    }

    @Test
    public void bootAdShowsAndSkippingItOpensMainScreen() throws Exception {
        PreferenceUtils.putBoolean(RuntimeEnvironment.getApplication(), "PK_AGREEMENT_CONFIRMED", true);
        AppCredentials.appKey = "US";
        try (LocalApi api = new LocalApi()) {
            EcoLauncherActivity launcher = Robolectric.buildActivity(EcoLauncherActivity.class).setup().get();
            LocalApi.await(() -> launcher.findViewById(com.obrinex.robot.R.id.ad_skip) != null);

            launcher.findViewById(com.obrinex.robot.R.id.ad_skip).performClick();
            ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
            assertEquals(EcoMainActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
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
