package com.obrinex.account.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obrinex.account.AccountApiServer;
import com.obrinex.econetwork.bean.AreaData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The region data: downloaded when the server names a newer file, otherwise read from the cache. */
@RunWith(RobolectricTestRunner.class)
public class EcoAddressSelectorPresenterTest {
    private AccountApiServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = new AccountApiServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private List<AreaData> load() {
        List<AreaData> districts = new ArrayList<>();
        EcoAddressSelectorPresenter presenter = new EcoAddressSelectorPresenter(context);
        presenter.addListener((areas, cities, areaDistricts) -> districts.add(areaDistricts.get(0).get(0).get(0)));
        presenter.loadAreaData();
        AccountApiServer.await(() -> !districts.isEmpty());
        return districts;
    }

    @Test
    public void downloadsNewerDataThenUsesTheCachedCopy() {
        server.api.areaVersion = 3;
        assertEquals("110101", load().get(0).getAreaId());
        assertTrue(server.request("common/getAreaInfo").contains("version=0"));
        File cache = new File(context.getFilesDir(), "area.json");
        AccountApiServer.await(() -> cache.length() > 0);

        server.requests.clear();
        assertEquals("Dongcheng", load().get(0).getAreaName());
        assertTrue(server.request("common/getAreaInfo").contains("version=3"));
        assertEquals(1, server.requests.size());
    }
}
