package com.obrinex.main.adview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;

import androidx.appcompat.app.AppCompatActivity;

import com.obrinex.econetwork.bean.AdPositionResponse;
import com.obrinex.global.app.R;
import com.obrinex.main.GlobalApplication;
import com.obrinex.main.LocalApi;
import com.obrinex.main.webview.EcoUrlActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Map;

/** The home pop-up ad: shown once its image is in, a tap opens the ad's page and closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class AdviewDialogTest {

    @Test
    public void adIsShownWhenItsImageArrivesAndATapOpensItsPage() throws Exception {
        try (LocalApi api = new LocalApi()) {
            Map<String, Object> ad = api.api.ads.get(1);
            ad.put("clickAction", 1);
            ad.put("clickURL", "http://127.0.0.1/promo");
            AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            Told told = new Told();
            AdviewDialog dialog = AdviewDialog.newInstance();
            dialog.setListener(told);
            dialog.show(home, "ROBOT_INDEX");
            LocalApi.await(() -> home.getSupportFragmentManager().findFragmentByTag("AdviewDialog") != null && dialog.getView() != null);
            assertNotNull(dialog.getView());
            assertTrue(api.requests.toString(), api.requests.toString().contains("positionType=ROBOT_INDEX"));

            dialog.getView().findViewById(R.id.ad_content).performClick();
            Intent page = shadowOf(home).getNextStartedActivity();
            assertEquals(EcoUrlActivity.class.getName(), page.getComponent().getClassName());
            assertEquals("http://127.0.0.1/promo", page.getStringExtra("url"));
            assertTrue(told.dismissed);
        }
    }

    @Test
    public void shownAdStaysAfterTheScreenTurns() throws Exception {
        try (LocalApi api = new LocalApi()) {
            ActivityController<AppCompatActivity> screen = Robolectric.buildActivity(AppCompatActivity.class).setup();
            AdviewDialog dialog = AdviewDialog.newInstance();
            dialog.show(screen.get(), "ROBOT_INDEX");
            LocalApi.await(() -> dialog.getView() != null);
            Configuration turned = new Configuration(screen.get().getResources().getConfiguration());
            turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
            screen.configurationChange(turned);
            AdviewDialog shown = (AdviewDialog) screen.get().getSupportFragmentManager().findFragmentByTag("AdviewDialog");
            assertNotNull(shown.getView().findViewById(R.id.ad_content));
        }
    }

    @Test
    public void noAdForThePositionIsReportedAsFailedAndDismissed() throws Exception {
        try (LocalApi api = new LocalApi()) {
            api.api.ads.remove(1);
            Told told = new Told();
            AdviewDialog dialog = AdviewDialog.newInstance();
            dialog.setListener(told);
            dialog.show(Robolectric.buildActivity(AppCompatActivity.class).setup().get(), "ROBOT_INDEX");
            LocalApi.await(() -> told.dismissed);
            assertTrue(told.failed && told.dismissed);
        }
    }

    /** What the dialog told its listener. */
    private static class Told implements AdviewDialog.AdDialogListener {
        volatile boolean dismissed;
        volatile boolean failed;

        @Override
        public void onDismiss() {
            dismissed = true;
        }

        @Override
        public void onAdLoaded(AdPositionResponse response) {
        }

        @Override
        public void onAdAvailable(AdPositionResponse response) {
        }

        @Override
        public void onLoadFailed() {
            failed = true;
        }
    }
}
