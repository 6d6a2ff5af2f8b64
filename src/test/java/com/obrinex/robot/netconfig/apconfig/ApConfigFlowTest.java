package com.obrinex.robot.netconfig.apconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elnolor.lib_iot_client.CloudFixture;
import com.google.gson.Gson;
import com.obrinex.configuration.HostSettings;
import com.obrinex.main.ViewTexts;
import com.obrinex.robot.R;
import com.obrinex.robot.netconfig.AppSession;
import com.obrinex.robot.netconfig.SelectDeviceActivity;
import com.obrinex.robot.netconfig.entry.ConfigFaq;
import com.obrinex.robot.netconfig.entry.RobotInfo;
import com.obrinex.robot.util.ApConfigStore;
import com.obrinex.route.router.Router;
import com.elnolor.lib_iot_client.smartconfigv4.SmartConfigerManagerV4;
import com.obrinex.standin.netconfig.RobotApStandIn;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApConfigFlowTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppSession.initSdk(context);
        RobotInfo info = new RobotInfo();
        info.setMid("dx9g");
        info.setSmartType("FY_AP");
        ApConfigStore.getInstance(context).putString("robotInfo", new Gson().toJson(info));
        ApConfigStore.getInstance(context).putString("configFaq", new Gson().toJson(new ConfigFaq()));
        WifiInfo home = ShadowWifiInfo.newInstance();
        shadowOf(home).setSSID("Home");
        shadowOf(home).setNetworkId(7);
        shadowOf(home).setFrequency(5180);
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(home);
        shadowOf(wifi).setScanResults(new ArrayList<>());
    }

    private static boolean showing(ApConfigMainActivity activity, Class<? extends Fragment> step) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (step.isInstance(f)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Old flow: the phone's network is offered, a 5 GHz one is warned about, the guide follows and,
     * when the phone's scan finds nothing, the user is asked to join the robot's hotspot.
     */
    @Test
    public void takesTheHomeNetworkAndLeadsToTheRobotsHotspot() {
        toRobotsHotspot(Robolectric.buildActivity(ApConfigMainActivity.class).setup().get(), "secret");
    }

    /** Back while the phone looks for the robot's hotspot returns to the guide page before it. */
    @Test
    public void backWhileLookingForTheHotspotShowsTheGuideAgain() {
        ApConfigMainActivity activity = Robolectric.buildActivity(ApConfigMainActivity.class).setup().get();
        toHotspotSearch(activity, "secret");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(showing(activity, AutoConnectFragment.class));
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(showing(activity, ApConfigGuideFragment.class));
        assertFalse(showing(activity, AutoConnectFragment.class));
    }

    /**
     * While the app joins the robot's hotspot by itself, scans that bring no list at all count as
     * empty: after the second the user is led to join it by hand.
     */
    @Test
    public void scansWithoutAListWhileJoiningTheHotspotLeadToJoiningByHand() {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        ScanResult neighbour = new ScanResult();
        neighbour.SSID = "Neighbour";
        shadowOf(wifi).setScanResults(new ArrayList<>(Arrays.asList(neighbour)));
        ApConfigMainActivity activity = Robolectric.buildActivity(ApConfigMainActivity.class).setup().get();
        toHotspotSearch(activity, "secret");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(showing(activity, ApSpotFragment.class));
        shadowOf(wifi).setScanResults(null);
        for (int scan = 0; scan < 2; scan++) {
            context.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(showing(activity, ApSpotFragment.class));
    }

    /**
     * Older hotspot pairing (WL_AP): joined by hand, the robot's hotspot gets the home network, the
     * cloud reports the robot paired and it joins the user's robots.
     */
    @Test
    public void pairsTheRobotThroughItsHotspot() throws Exception {
        pairThroughTheHotspot("secret", ApSuccessFragment.class);
    }

    /**
     * With a wrong password the robot can't join the home network: the cloud never sees it, and
     * when the app's poll window ends (90 s; 3 s here) the pairing shows its failure page.
     */
    @Test
    public void aWrongPasswordEndsOnTheFailurePage() throws Exception {
        long window = ReflectionHelpers.getStaticField(SmartConfigerManagerV4.class, "pullscTimeout");
        ReflectionHelpers.setStaticField(SmartConfigerManagerV4.class, "pullscTimeout", 3000L);
        try {
            pairThroughTheHotspot("wrong", ApFailFragment.class);
        } finally {
            ReflectionHelpers.setStaticField(SmartConfigerManagerV4.class, "pullscTimeout", window);
        }
    }

    /**
     * The catalog's pairing help: from a model picked in its group, the Wi-Fi page's help and the
     * hotspot page's "not found" link open the portal's pages.
     */
    @Test
    public void catalogsHelpLinksOpenThePortalsPages() throws Exception {
        CloudFixture cloud = new CloudFixture();
        try {
            AppSession.startCloud(cloud);
            Router.INSTANCE.init((Application) context);
            cloud.cloud.products.add(new JSONObject().put("classid", "dx9g").put("name", "DEEBOT 9").put("groupId", "g1")
                    .put("groupName", "Vacuum").put("smartType", "WL_AP"));
            SelectDeviceActivity catalog = Robolectric.buildActivity(SelectDeviceActivity.class).setup().get();
            RecyclerView groups = catalog.findViewById(R.id.rv_robot);
            CloudFixture.await(() -> groups.getAdapter().getItemCount() == 1);
            shadowOf(Looper.getMainLooper()).idle();
            ViewTexts.tap(((RecyclerView) catalog.findViewById(R.id.rv_group)).findViewHolderForAdapterPosition(0).itemView);
            RecyclerView models = groups.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rv_inner_robot);
            ViewTexts.tap(models.findViewHolderForAdapterPosition(0).itemView);
            ApConfigMainActivity activity = Robolectric.buildActivity(ApConfigMainActivity.class,
                    shadowOf(catalog).getNextStartedActivity()).setup().get();
            tap(activity, R.id.btn_solve);
            assertTrue(portalPage(activity).contains("Wi-Fi pairing FAQ"));
            toRobotsHotspot(activity, "secret");
            tap(activity, R.id.tv_notice);
            assertTrue(portalPage(activity).contains("Wi-Fi pairing FAQ"));
        } finally {
            cloud.stop();
        }
    }

    /** The page that a link started, as the portal serves it to the web view. */
    private static String portalPage(Activity from) throws Exception {
        return new String(new URL(shadowOf(from).getNextStartedActivity().getStringExtra("url")).openStream().readAllBytes(),
                StandardCharsets.UTF_8);
    }

    /** Pairs the robot R9, whose home network's password is "secret", typing the given one. */
    private void pairThroughTheHotspot(String typed, Class<? extends Fragment> end) throws Exception {
        CloudFixture cloud = new CloudFixture();
        RobotApStandIn robot = new RobotApStandIn("R9", "WL_AP");
        ActivityController<ApConfigMainActivity> screen = null;
        try {
            AppSession.startCloud(cloud);
            robot.homePassword = "secret";
            robot.listener = key -> {
                // the robot reaches the cloud over the home network
                cloud.cloud.addRobot("R9", "dx9g", "");
                cloud.cloud.paired(key, "R9");
            };
            robot.startHotspot();
            System.setProperty(HostSettings.ROBOT_AP_HOST, robot.apHost());
            RobotInfo info = new RobotInfo();
            info.setMid("dx9g");
            info.setSmartType("WL_AP");
            ApConfigStore.getInstance(context).putString("robotInfo", new Gson().toJson(info));
            screen = Robolectric.buildActivity(ApConfigMainActivity.class).setup();
            ApConfigMainActivity activity = screen.get();
            toRobotsHotspot(activity, typed);

            tap(activity, R.id.btn_next);
            WifiInfo hotspot = ShadowWifiInfo.newInstance();
            shadowOf(hotspot).setSSID("ROBOT_8F2A");
            shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(hotspot);
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
            CloudFixture.await(() -> showing(activity, end));
            assertEquals("Home", robot.ssid);
            assertEquals(typed, robot.password);
            assertEquals(end == ApSuccessFragment.class ? "" : null, cloud.cloud.nicks.get("R9"));
            // each end page is left by its button: Get started, or Cancel at the title's left
            tap(activity, end == ApSuccessFragment.class ? R.id.btn_success : R.id.title_back);
            assertTrue(activity.isFinishing());
            if (end == ApFailFragment.class) {
                // the failure page ships in the app, and its Retry link, as the WebView reports it
                // from that page, goes on as Cancel did: the flow ends a second time
                WebView page = activity.findViewById(R.id.web_view);
                activity.getAssets().open(shadowOf(page).getLastLoadedUrl().replace("file:///android_asset/", "")).close();
                assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "file:///globalapp://robot/wifi_config/wifi_config_retry"));
                assertEquals(2, shadowOf((Application) context).getBroadcastIntents().stream()
                        .filter(i -> "com.obrinex.robot.devicelist.adddevicecomplete".equals(i.getAction())).count());
            }
        } finally {
            if (screen != null) {
                screen.pause().stop().destroy();
            }
            System.clearProperty(HostSettings.ROBOT_AP_HOST);
            robot.stop();
            cloud.stop();
        }
    }

    /** A finger's tap on the view of the page on screen. */
    private static void tap(ApConfigMainActivity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        ViewTexts.tap(activity.findViewById(id));
    }

    private void toRobotsHotspot(ApConfigMainActivity activity, String password) {
        toHotspotSearch(activity, password);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertTrue(showing(activity, ApSpotFragment.class));
    }

    private void toHotspotSearch(ApConfigMainActivity activity, String password) {
        // the system tells the connected network
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        context.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, network));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Home", ((EditText) activity.findViewById(R.id.wifi_name)).getText().toString());
        ((EditText) activity.findViewById(R.id.wifi_password)).setText(password);

        tap(activity, R.id.next_step);
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        ViewTexts.tap(warning.findViewById(R.id.continue_to_net));
        assertTrue(showing(activity, ApGuideFragment.class));
        assertEquals("Home", activity.getWifiSsid());
        assertEquals(password, activity.getWifiPassword());

        // each guide page: Next waits for its "done" switch, both tapped where they stand
        for (Class<? extends Fragment> page : Arrays.asList(ApGuideFragment.class, ApConfigGuideFragment.class)) {
            assertTrue(showing(activity, page));
            tap(activity, R.id.btn_next);
            assertTrue(showing(activity, page));
            tap(activity, R.id.config_switch);
            tap(activity, R.id.btn_next);
        }
    }
}
