package com.obrinex.update;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.core.content.FileProvider;

import com.obrinex.standin.api.AppServicesStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

/** The download service (when the system's download manager cannot start): fetches the package, then opens its install. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    private final AppServicesStandIn servers = new AppServicesStandIn();

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps the paths of the first app it served; each test has new folders
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        servers.start(0);
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    @Test
    public void downloadsThePackageAndOpensItsInstall() {
        Application app = RuntimeEnvironment.getApplication();
        ApkStorage.apkFilePath = null;
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        service.onHandleIntent(new Intent().putExtra("u", servers.base() + "update/app-2.0.0.apk"));

        assertEquals("app-2.0.0.apk", servers.downloads.get(0));
        assertEquals(64 * 1024, new File(ApkStorage.apkFilePath).length());
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
    }
}
