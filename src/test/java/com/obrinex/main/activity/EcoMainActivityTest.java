package com.obrinex.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.obrinex.configuration.AppCredentials;
import com.obrinex.global.app.R;
import com.obrinex.main.GlobalApplication;
import com.obrinex.main.fragment.MainDomesticFragment;
import com.obrinex.main.fragment.MainInternationalFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The main screen: the home for the user's area and the side drawer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class EcoMainActivityTest {

    private EcoMainActivity start(String area) {
        AppCredentials.appKey = area;
        EcoMainActivity main = Robolectric.buildActivity(EcoMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void chinaGetsTheRobotAndStoreTabsElsewhereTheRobotHome() {
        Fragment home = start("CN").getSupportFragmentManager().findFragmentById(R.id.main_content);
        assertTrue(home instanceof MainDomesticFragment);

        home = start("US").getSupportFragmentManager().findFragmentById(R.id.main_content);
        assertTrue(home instanceof MainInternationalFragment);
    }

    @Test
    public void aboutEntryInTheDrawerOpensAbout() {
        EcoMainActivity main = start("US");
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START, false);
        main.findViewById(R.id.ll_about_app).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife take clicks again
        assertEquals(EcoAboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
