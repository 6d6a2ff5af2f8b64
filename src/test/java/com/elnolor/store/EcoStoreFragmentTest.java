package com.elnolor.store;

import static com.obrinex.main.ViewTexts.texts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.elnolor.store.fragment.EcoStoreFragment;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obrinex.main.GlobalApplication;
import com.obrinex.main.LocalApi;
import com.obrinex.standin.api.EcoApiStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The store tab: search hint, navigation, notices and the hot-goods module from the mall API. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class EcoStoreFragmentTest {

    @Test
    public void storeShowsTheIndexAndLoadsHotGoods() throws Exception {
        try (LocalApi api = new LocalApi()) {
            api.api.shopSearchKeyword = "robot vacuums";
            api.api.shopNavigation.set(0, EcoApiStandIn.map("name", "Vacuums", "iconUrl", ""));
            api.api.shopNotices.set(0, EcoApiStandIn.map("noticeTitleHtml", "Summer sale", "noticeUrl", "http://127.0.0.1/n"));
            api.api.goods.clear();
            api.api.goods.add(EcoApiStandIn.map("nameHtml", "X1 Omni", "price", "12.5", "imgUrl", "", "labelImgUrl", "", "module", "HOT_COMMODITY"));
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            EcoStoreFragment store = EcoStoreFragment.newInstance();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, store).commitNow();

            RecyclerView modules = store.getView().findViewById(R.id.recycler_view);
            LocalApi.await(() -> texts(modules).contains("X1 Omni"));

            assertEquals("robot vacuums", ((TextView) store.getView().findViewById(R.id.search_text)).getText().toString());
            assertEquals(2, modules.getAdapter().getItemCount()); // the header and the one module with goods
            String shown = texts(modules);
            assertTrue(shown, shown.contains("Vacuums") && shown.contains("Summer sale") && shown.contains("\uffe512.50"));
            assertTrue(api.requests.toString(), api.requests.toString().contains("queryType=LIMITED"));
        }
    }

    @Test
    public void thePartsModuleLoadsItsGoodsWhenShown() throws Exception {
        try (LocalApi api = new LocalApi()) {
            api.api.goods.removeIf(g -> !"PARTS".equals(g.get("module")));
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            EcoStoreFragment store = EcoStoreFragment.newInstance();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, store).commitNow();

            RecyclerView modules = store.getView().findViewById(R.id.recycler_view);
            LocalApi.await(() -> texts(modules).contains("Side brush"));
            assertTrue(texts(modules), texts(modules).contains("Side brush"));
        }
    }

    @Test
    public void aPullDownThatCannotReachTheMallStopsRefreshing() throws Exception {
        try (LocalApi api = new LocalApi()) {
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            EcoStoreFragment store = EcoStoreFragment.newInstance();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, store).commitNow();
            PullToRefreshScrollView pull = store.getView().findViewById(R.id.pull_to_refresh);
            TextView search = store.getView().findViewById(R.id.search_text);
            LocalApi.await(() -> search.length() > 0); // the first load is in

            api.api.stop();
            pull.setRefreshing();
            LocalApi.await(() -> !pull.isRefreshing());
            assertFalse(pull.isRefreshing());
        }
    }
}
