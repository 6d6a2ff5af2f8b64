package com.obrinex.main.fragment;

import static com.obrinex.main.ViewTexts.texts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obrinex.base.ui.EcoActionBar;
import com.obrinex.global.app.R;
import com.obrinex.main.GlobalApplication;
import com.obrinex.main.LocalApi;
import com.obrinex.main.activity.EcoAddressEditActivity;
import com.obrinex.main.activity.EcoMyAddressesActivity;
import com.obrinex.main.view.PullToRefreshRecyclerView;
import com.obrinex.standin.api.EcoApiStandIn;
import com.suke.widget.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Map;

/** Shipping addresses: the user's addresses are fetched and listed; the default flag is shown and saved. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class EcoMyAddressesFragmentTest {

    @Test
    public void addressesFromTheServerAreListed() throws Exception {
        try (LocalApi api = new LocalApi()) {
            api.account.addresses.add(EcoApiStandIn.map("receiveId", "r1", "receiverName", "Li Lei",
                    "receiverMobile", "13800000000", "pcaInfo", "Suzhou", "address", "1 Main St", "isDefault", "1"));
            EcoMyAddressesActivity screen = Robolectric.buildActivity(EcoMyAddressesActivity.class).setup().get();
            LocalApi.await(() -> !api.requests.isEmpty());
            RecyclerView list = ((PullToRefreshRecyclerView) screen.findViewById(R.id.refreshLayout)).getRefreshableView();
            LocalApi.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);

            assertEquals(1, list.getAdapter().getItemCount());
            String shown = texts(list);
            assertTrue(shown, shown.contains("Li Lei") && shown.contains("13800000000"));
            assertTrue(api.requests.get(0), api.requests.get(0).contains("pageIndex=1"));
        }
    }

    @Test
    public void anotherAddressMadeDefaultTakesTheFlag() throws Exception {
        try (LocalApi api = new LocalApi()) {
            Map<String, Object> home = EcoApiStandIn.map("receiveId", "r1", "receiverName", "Li Lei", "receiverMobile", "13800000000",
                    "pcaInfo", "Suzhou", "address", "1 Main St", "isDefault", "1", "provinceId", "32", "cityId", "3205", "areaId", "320506");
            Map<String, Object> office = EcoApiStandIn.map("receiveId", "r2", "receiverName", "Han Mei", "receiverMobile", "13900000000",
                    "pcaInfo", "Suzhou", "address", "2 Lake Rd", "isDefault", "0", "provinceId", "32", "cityId", "3205", "areaId", "320508");
            api.account.addresses.add(home);
            api.account.addresses.add(office);
            EcoMyAddressesActivity screen = Robolectric.buildActivity(EcoMyAddressesActivity.class).setup().get();
            RecyclerView list = ((PullToRefreshRecyclerView) screen.findViewById(R.id.refreshLayout)).getRefreshableView();
            LocalApi.await(() -> list.getChildCount() == 2);
            assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.defaultTv).getVisibility());
            assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.defaultTv).getVisibility());

            list.getChildAt(1).findViewById(R.id.editIv).performClick();
            LocalApi.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
            EcoAddressEditActivity editor = Robolectric.buildActivity(EcoAddressEditActivity.class,
                    shadowOf(screen).getNextStartedActivity()).setup().get();
            SwitchButton makeDefault = editor.findViewById(R.id.switchButton);
            assertFalse(makeDefault.isChecked());
            makeDefault.setChecked(true);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the switch turns over in an animation
            assertTrue(makeDefault.isChecked());
            ((EcoActionBar) editor.findViewById(R.id.actionBar)).performPositionClick(EcoActionBar.Position.RIGHT);
            LocalApi.await(editor::isFinishing);
            assertEquals("1", office.get("isDefault"));
            assertEquals("0", home.get("isDefault"));
        }
    }
}
