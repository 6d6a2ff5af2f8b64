package com.obrinex.main.activity.settting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ListView;

import com.obrinex.configuration.AppCredentials;
import com.obrinex.global.app.R;
import com.obrinex.globalapp.country.CountryItem;
import com.obrinex.globalapp.country.SideBar;
import com.obrinex.main.GlobalApplication;
import com.obrinex.main.ViewTexts;
import com.obrinex.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** App settings, area: the picked area is stored and handed back to the caller. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class EcoChooseCountryTest {

    @Test
    public void pickedAreaIsSavedAndReturned() {
        AppCredentials.appKey = "US";
        EcoChooseCountry screen = Robolectric.buildActivity(EcoChooseCountry.class, new Intent().putExtra("countryCode", "US")).setup().get();
        ListView list = screen.findViewById(android.R.id.list);
        int germany = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("DE".equals(((CountryItem) list.getAdapter().getItem(i)).getName())) {
                germany = i;
            }
        }
        assertTrue(germany >= 0);
        shadowOf(list).performItemClick(germany);
        ViewTexts.tap(screen.findViewById(R.id.fl_right_container)); // Save, tapped where it stands in the title bar
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("DE", shadowOf(screen).getResultIntent().getStringExtra("countryCode"));
        assertEquals("DE", PreferenceUtils.getString(screen, "countryCode"));
    }

    @Test
    public void touchOnASideBarLetterScrollsTheListToIt() {
        AppCredentials.appKey = "US";
        EcoChooseCountry screen = Robolectric.buildActivity(EcoChooseCountry.class, new Intent().putExtra("countryCode", "US")).setup().visible().get();
        SideBar bar = screen.findViewById(R.id.sidebar);
        ListView list = screen.findViewById(android.R.id.list);
        int row = bar.letters.length / 2;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, bar.getHeight() * (row + 0.5f) / bar.letters.length, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getCountryPosition(bar.letters[row]), list.getFirstVisiblePosition());
    }
}
