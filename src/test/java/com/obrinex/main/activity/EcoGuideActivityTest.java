package com.obrinex.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obrinex.configuration.AppCredentials;
import com.obrinex.configuration.UserSession;
import com.obrinex.global.app.R;
import com.obrinex.main.GlobalApplication;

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
}
