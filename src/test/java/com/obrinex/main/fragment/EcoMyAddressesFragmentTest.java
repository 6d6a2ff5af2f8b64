package com.obrinex.main.fragment;

import static com.obrinex.main.ViewTexts.texts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import androidx.recyclerview.widget.RecyclerView;

import com.obrinex.global.app.R;
import com.obrinex.main.GlobalApplication;
import com.obrinex.main.LocalApi;
import com.obrinex.main.activity.EcoMyAddressesActivity;
import com.obrinex.main.view.PullToRefreshRecyclerView;
import com.obrinex.standin.api.EcoApiStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Shipping addresses: the user's addresses are fetched and listed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class EcoMyAddressesFragmentTest {

    @Test
    public void addressesFromTheServerAreListed() throws Exception {
        try (LocalApi api = new LocalApi()) {
            api.account.addresses.add(EcoApiStandIn.map("receiveId", "r1", "receiverName", "Li Lei",
                    "receiverMobile", "13800000000", "pcaInfo", "Suzhou", "address", "1 Main St", "isDefault", "Y"));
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
}
