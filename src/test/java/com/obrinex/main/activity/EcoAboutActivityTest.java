package com.obrinex.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elnolor.lib_iot_client.util.SLog;
import com.obrinex.econetwork.bean.AgreementResponse;
import com.obrinex.global.app.R;
import com.obrinex.main.GlobalApplication;
import com.obrinex.main.LocalApi;
import com.obrinex.main.ViewTexts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** About: the app version, the detailed versions on a tap, and the agreement list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class EcoAboutActivityTest {

    @Test
    public void iconTapTogglesTheDetailedVersions() {
        EcoAboutActivity about = Robolectric.buildActivity(EcoAboutActivity.class).setup().get();
        TextView version = about.findViewById(R.id.version_name);
        assertTrue(version.getText().toString(), version.getText().toString().matches(".*V\\d+\\.\\d+\\.\\d+"));

        about.findViewById(R.id.about_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(version.getText().toString(), version.getText().toString().contains("\nIOT V"));
        about.findViewById(R.id.about_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!version.getText().toString().contains("IOT"));
    }

    @Test
    public void holdingTheIconSwitchesTheLogsWithoutTheTap() {
        EcoAboutActivity about = Robolectric.buildActivity(EcoAboutActivity.class).setup().get();
        TextView version = about.findViewById(R.id.version_name);
        String shown = version.getText().toString();
        boolean logs = SLog.isTest;
        View icon = about.findViewById(R.id.about_icon);
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 15000, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(!logs, SLog.isTest);
        assertEquals(shown, version.getText().toString());
    }

    @Test
    public void agreementsFromTheServerOpenInTheList() throws Exception {
        try (LocalApi api = new LocalApi()) {
            // the account has not accepted the agreements in force
            EcoAboutActivity about = Robolectric.buildActivity(EcoAboutActivity.class).setup().get();
            LocalApi.await(() -> !api.requests.isEmpty());
            LocalApi.await(() -> false);

            ViewTexts.tap(about.findViewById(R.id.ll_user_agreement));
            Intent list = shadowOf(about).getNextStartedActivityForResult().intent;
            assertEquals(AgreementListActivity.class.getName(), list.getComponent().getClassName());
            assertEquals(api.api.agreements.get(0).get("id"), ((AgreementResponse) list.getSerializableExtra("USER")).getId());
            assertEquals(api.api.agreements.get(1).get("id"), ((AgreementResponse) list.getSerializableExtra("PRIVACY")).getId());
        }
    }
}
