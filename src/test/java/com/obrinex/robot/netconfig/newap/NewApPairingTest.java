package com.obrinex.robot.netconfig.newap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.elnolor.lib_iot_client.CloudFixture;
import com.google.gson.Gson;
import com.obrinex.configuration.HostSettings;
import com.obrinex.main.ViewTexts;
import com.obrinex.econetwork.NetworkApi;
import com.obrinex.robot.R;
import com.obrinex.robot.netconfig.AppSession;
import com.obrinex.robot.netconfig.diag.DeebotLogCollector;
import com.obrinex.robot.netconfig.entry.ConfigFaq;
import com.obrinex.robot.netconfig.entry.RobotInfo;
import com.obrinex.robot.util.ApConfigStore;
import com.obrinex.route.router.Router;
import com.obrinex.standin.netconfig.RobotApStandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NewApPairingTest {
    private final CloudFixture cloud = new CloudFixture();
    private final RobotApStandIn robot = new RobotApStandIn("R100", "WL_AP");
    private WifiManager wifi;

    @Before
    public void setUp() throws Exception {
        AppSession.initSdk(cloud.context);
        AppSession.startCloud(cloud);
        robot.networks.add(new JSONObject().put("ssid", "Home").put("signal", -40).put("encryption", "WPA2"));
        robot.listener = key -> {
            // the robot reaches the cloud over the home network
            cloud.cloud.addRobot("R100", "de5g", "");
            cloud.cloud.paired(key, "R100");
        };
        robot.startHotspot();
        robot.startLan(31010);
        System.setProperty(HostSettings.ROBOT_AP_HOST, robot.apHost());
        wifi = (WifiManager) cloud.context.getSystemService(Context.WIFI_SERVICE);
        joinWifi("Home", 7);

        RobotInfo info = new RobotInfo();
        info.setMid("de5g");
        info.setGroupName("DEEBOT");
        info.setSmartType("");
        ApConfigStore.getInstance(cloud.context).putString("robotInfo", new Gson().toJson(info));
        ApConfigStore.getInstance(cloud.context).putString("configFaq", new Gson().toJson(new ConfigFaq()));
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(HostSettings.ROBOT_AP_HOST);
        DeebotLogCollector.getInstance().stop();
        robot.stop();
        cloud.stop();
    }

    /** The phone joins a network; the app hears it as the system announces it. */
    private void joinWifi(String ssid, int networkId) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setNetworkId(networkId);
        shadowOf(wifi).setConnectionInfo(info);
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        cloud.context.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, network));
    }

    private static boolean showing(NewApMainActivity activity, Class<? extends Fragment> step) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (step.isInstance(f)) {
                return true;
            }
        }
        return false;
    }

    /**
     * New flow: the robot's hotspot is joined by hand, the robot is found on it, its Wi-Fi list is
     * shown, its FAQ leads to typing the home network by hand, the network goes to the robot, the
     * cloud reports the robot paired and the phone goes back to its home network.
     */
    @Test
    public void pairsTheRobotThroughItsHotspot() throws Exception {
        NewApMainActivity activity = Robolectric.buildActivity(NewApMainActivity.class).setup().get();
        CloudFixture.await(() -> !cloud.cloud.pairings.isEmpty());
        String key = cloud.cloud.pairings.keySet().iterator().next();
        toRobotsWifiList(activity);
        assertEquals("Home", activity.wifiScanResults.get(0).getSsid());

        // the FAQ under the list ships in the app, and its link, as the WebView reports it from
        // that page, opens the page where the home network is typed by hand
        ViewTexts.tap(activity.findViewById(R.id.tv_no_wifi));
        Intent faq = shadowOf(activity).getNextStartedActivity();
        activity.getAssets().open(faq.getStringExtra("wififaq").replace("file:///android_asset/", "")).close();
        ActivityController<WebViewActivity> faqScreen = Robolectric.buildActivity(WebViewActivity.class, faq).setup();
        WebView page = faqScreen.get().findViewById(R.id.webview);
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "file:///globalapp://robot/wifi_config/wifi_setting"));
        shadowOf(activity).receiveResult(faq, shadowOf(faqScreen.get()).getResultCode(), null);
        faqScreen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(showing(activity, NewApWifiFragment.class));
        ((EditText) activity.findViewById(R.id.wifi_name)).setText("Home");
        ((EditText) activity.findViewById(R.id.wifi_password)).setText("secret");
        ViewTexts.tap(activity.findViewById(R.id.next_step));
        CloudFixture.await(() -> showing(activity, ApSuccessFragment.class));
        assertEquals("Home", robot.ssid);
        assertEquals("secret", robot.password);
        assertEquals(key, robot.pairingKey);
        assertEquals(7, (int) shadowOf(wifi).getLastEnabledNetwork().first);
    }

    /**
     * A pairing the cloud refuses ends on the failure screen; after the model's number of failures
     * the help request goes out with the phone number, and the FAQ opens with the error.
     */
    @Test
    public void failedPairingOffersHelpAndFaq() throws Exception {
        HttpServer api = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        List<String> apiCalls = new CopyOnWriteArrayList<>();
        api.createContext("/", exchange -> {
            apiCalls.add(exchange.getRequestURI().toString());
            byte[] body = "{\"code\":\"0000\",\"msg\":\"\",\"data\":null}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        api.start();
        System.setProperty(HostSettings.API_HOST, "http://127.0.0.1:" + api.getAddress().getPort() + "/");
        NetworkApi.init((Application) cloud.context, Application.class, "APP_CHANNEL", "global_e", "release", "test");
        Router.INSTANCE.init((Application) cloud.context);
        RobotInfo info = new Gson().fromJson(ApConfigStore.getInstance(cloud.context).getString("robotInfo"), RobotInfo.class);
        info.setFailCount(1);
        ApConfigStore.getInstance(cloud.context).putString("robotInfo", new Gson().toJson(info));
        // the robot takes the network but the cloud no longer knows the pairing
        robot.listener = key -> cloud.cloud.pairings.clear();
        try {
            NewApMainActivity activity = Robolectric.buildActivity(NewApMainActivity.class).setup().get();
            CloudFixture.await(() -> !cloud.cloud.pairings.isEmpty());
            toRobotsWifiList(activity);
            sendHomeNetwork(activity);
            CloudFixture.await(() -> showing(activity, ApFailFragment.class));
            assertEquals(404, activity.getErrorCode());

            Dialog help = ShadowDialog.getLatestDialog();
            ((EditText) help.findViewById(R.id.mobile_phone_number)).setText("4915112345678");
            help.findViewById(R.id.sure).performClick();
            CloudFixture.await(() -> !apiCalls.isEmpty() && !help.isShowing());
            assertTrue(apiCalls.get(0).contains("mobile=4915112345678"));

            activity.findViewById(R.id.tv_notice).performClick();
            Intent faq = shadowOf(activity).getNextStartedActivity();
            assertTrue(faq.getStringExtra("url").contains("errcode=404"));
            // the portal's page tells the failure's error code
            assertTrue(new String(new java.net.URL(faq.getStringExtra("url")).openStream().readAllBytes(), StandardCharsets.UTF_8)
                    .contains("error 404"));
            // Cancel, at the title's left, ends the pairing (Contact us stands at its right)
            ViewTexts.tap(activity.findViewById(R.id.title_back));
            assertTrue(activity.isFinishing());
        } finally {
            System.clearProperty(HostSettings.API_HOST);
            api.stop(0);
        }
    }

    private void toRobotsWifiList(NewApMainActivity activity) throws Exception {
        for (int page = 0; page < 2; page++) { // each guide page: its "done" switch, then Next, tapped where they stand
            shadowOf(Looper.getMainLooper()).idle();
            ViewTexts.tap(activity.findViewById(R.id.config_switch));
            ViewTexts.tap(activity.findViewById(R.id.btn_next));
        }
        // the phone's scan does not come: the user is asked to join the robot's hotspot
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertTrue(showing(activity, ApSpotFragment.class));

        joinWifi("ELNOLOR_8F2A", 9);
        CloudFixture.await(() -> showing(activity, NewApWifiListFragment.class) && !activity.wifiScanResults.isEmpty());
    }

    private static void sendHomeNetwork(NewApMainActivity activity) {
        activity.setSsid("Home");
        activity.goToNextStep();
        activity.setPassword("secret");
        activity.goToNextStep();
    }
}
