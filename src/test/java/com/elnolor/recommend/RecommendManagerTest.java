package com.elnolor.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.elnolor.recommend.bean.AdData;
import com.elnolor.recommend.profile.AdManager;
import com.obrinex.bigdatapoint.config.UrlConfig;
import com.obrinex.standin.api.AppServicesStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Ads: signing in to the IoT cloud fetches the user's ad profile, and an ad whose pictures arrived is kept. */
@RunWith(RobolectricTestRunner.class)
public class RecommendManagerTest {
    private final AppServicesStandIn servers = new AppServicesStandIn();

    @Before
    public void setUp() throws Exception {
        servers.start(0);
        UrlConfig.setRecommenderUrl(servers.base() + "recommender/");
    }

    @After
    public void tearDown() {
        RecommendManager.getInstance().logout();
        servers.stop();
    }

    @Test
    public void iotSignInFetchesTheProfileAndKeepsTheDownloadedAd() throws Exception {
        signInUntilAd("u1", "iot1", "ad_launch");
        assertEquals("iot1", servers.profileRequests.get(0).getAsJsonObject("body").get("user_token").getAsString());
        AdData ad = AdManager.getInstance().getAd("ad_launch");
        assertNotNull(ad);
        assertEquals("1", ad.getLoc_display_category());
    }

    @Test
    public void theBannerTakesTheHeightOfItsAdsOwnSize() throws Exception {
        signInUntilAd("u2", "iot2", "ad_robotlist_horizontal");
        ViewGroup banner = (ViewGroup) RecommendManager.getInstance().getAd("ad_robotlist_horizontal");
        int width = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
        // the ad is 1080*300
        assertEquals((int) (width / (1080f / 300)), banner.getChildAt(0).getLayoutParams().height);
    }

    @Test
    public void aTruncatedProfileFileIsPassedOverAtSignIn() throws Exception {
        RecommendManager.getInstance().initialize(RuntimeEnvironment.getApplication());
        File file = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "sampleco/globalapp/profile/u3/active.conf");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "{\"user_data\":[{\"loc_id\":\"ad_la".getBytes(StandardCharsets.UTF_8));
        RecommendManager.getInstance().setUserId("u3");
        assertEquals("u3", RecommendManager.getInstance().getUserId());
    }

    /** Signs in as the app does (user, then IoT id) and waits up to 30 s for the position's ad. */
    private static void signInUntilAd(String userId, String iotId, String locId) throws InterruptedException {
        RecommendManager.getInstance().initialize(RuntimeEnvironment.getApplication());
        RecommendManager.getInstance().setUserId(userId);
        RecommendManager.getInstance().setIotId(iotId);
        long end = System.currentTimeMillis() + 30000;
        while (AdManager.getInstance().getAd(locId) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
