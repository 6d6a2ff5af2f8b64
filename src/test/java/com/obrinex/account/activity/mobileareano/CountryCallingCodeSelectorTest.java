package com.obrinex.account.activity.mobileareano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obrinex.account.AccountApiServer;
import com.obrinex.account.R;
import com.obrinex.base.ui.EcoActionBar;
import com.obrinex.main.ViewTexts;
import com.obrinex.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CountryCallingCodeSelectorTest {
    private AccountApiServer server;

    @Before
    public void setUp() throws Exception {
        server = new AccountApiServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listsTheCodesByLetterAndReturnsThePickedOne() {
        server.api.callingCodes.clear();
        server.api.callingCodes.put("US", "1");
        server.api.callingCodes.put("CN", "86");
        server.api.callingCodes.put("GB", "+44");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CountryCallingCodeSelectorActivity.class)
                .putExtra("countryCallingCode", "+86");
        Activity activity = Robolectric.buildActivity(CountryCallingCodeSelectorActivity.class, intent).setup().get();
        LinearLayout index = activity.findViewById(R.id.navLl);
        // Chinese names are grouped by the pinyin of their first character.
        AccountApiServer.await(() -> index.getChildCount() == 3);
        assertEquals("M", ((TextView) index.getChildAt(0)).getText().toString());
        assertEquals("Z", ((TextView) index.getChildAt(2)).getText().toString());

        RecyclerView codes = activity.findViewById(R.id.codesRv);
        codes.measure(0, 0);
        codes.layout(0, 0, 1000, 2000);
        // rows: M, 美国 +1, Y, 英国 +44, Z, 中国 +86
        RecyclerView.ViewHolder unitedStates = codes.findViewHolderForAdapterPosition(1);
        assertEquals("+1", ((TextView) unitedStates.itemView.findViewById(R.id.codeTv)).getText().toString());
        unitedStates.itemView.performClick();
        ((EcoActionBar) activity.findViewById(R.id.actionbar)).performPositionClick(EcoActionBar.Position.RIGHT);

        AccountApiServer.await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertEquals("+1", Shadows.shadowOf(activity).getResultIntent().getStringExtra("currentCode"));
        assertEquals("+1", PreferenceUtils.getString(activity, "mobileAreaNo"));
    }

    @Test
    public void tappingALetterOfTheIndexScrollsToItsCodes() {
        server.api.callingCodes.clear();
        String[] countries = {"CN", "HK", "TW", "MO", "US", "GB", "DE", "FR", "JP", "KR"};
        for (int i = 0; i < countries.length; i++) {
            server.api.callingCodes.put(countries[i], String.valueOf(i + 1));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CountryCallingCodeSelectorActivity.class)
                .putExtra("countryCallingCode", "+1");
        Activity activity = Robolectric.buildActivity(CountryCallingCodeSelectorActivity.class, intent).setup().visible().get();
        LinearLayout index = activity.findViewById(R.id.navLl);
        AccountApiServer.await(() -> index.getChildCount() > 3);
        RecyclerView codes = activity.findViewById(R.id.codesRv);
        ShadowLooper.idleMainLooper();
        LinearLayoutManager rows = (LinearLayoutManager) codes.getLayoutManager();
        int last = codes.getAdapter().getItemCount() - 1;
        assertTrue(rows.findLastVisibleItemPosition() < last);

        ViewTexts.tap(index.getChildAt(index.getChildCount() - 1));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(last, rows.findLastVisibleItemPosition());

        // scrolled back by hand, then the same letter tapped again
        codes.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        ViewTexts.tap(index.getChildAt(index.getChildCount() - 1));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(last, rows.findLastVisibleItemPosition());
    }
}
