package com.obrinex.main.activity.settting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import com.obrinex.configuration.AppCredentials;
import com.obrinex.global.app.R;
import com.obrinex.main.GlobalApplication;
import com.obrinex.main.LocalApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** App settings, language: the chosen language is saved, sent to the server and handed back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class EcoChooseLanguageTest {

    @Test
    public void savingAnotherLanguageSwitchesAndReturnsIt() throws Exception {
        try (LocalApi api = new LocalApi()) {
            AppCredentials.appKey = "US";
            EcoChooseLanguage screen = Robolectric.buildActivity(EcoChooseLanguage.class).setup().get();
            ListView list = screen.findViewById(android.R.id.list);
            shadowOf(list).performItemClick(2); // Deutsch
            screen.findViewById(R.id.fl_right_container).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            assertTrue(screen.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
            assertEquals("Deutsch", shadowOf(screen).getResultIntent().getStringExtra("lang"));
            assertEquals("de", AppCredentials.appSecret);
            LocalApi.await(() -> !api.requests.isEmpty());
            assertTrue(api.requests.toString(), api.requests.get(0).contains("de"));
            LocalApi.await(() -> "de".equals(api.account.area));
            assertEquals("de", api.account.area);
        }
    }
}
