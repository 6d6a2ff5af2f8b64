package com.obrinex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.elnolor.lib_iot_client.CloudFixture;
import com.obrinex.global.app.R;
import com.obrinex.robot.netconfig.newap.ApSuccessFragment;
import com.obrinex.robot.netconfig.newap.NewApMainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;

/** Adding a robot from the start's robot list, against the start's stand-ins (StandIns). */
@RunWith(RobolectricTestRunner.class)
// a sandbox of its own, so that the app starts with no static state left by other tests, as in a fresh process
@Config(application = GlobalApplication.class, instrumentedPackages = "com.obrinex.main.start")
public class AddRobotFromStartTest {
    @BeforeClass
    public static void startStandIns() throws Exception {
        StartApp.startStandIns();
    }

    @AfterClass
    public static void stopStandIns() {
        StartApp.stopStandIns();
    }

    /**
     * A model with no smart type pairs through the newer hotspot flow: the robot, found on its
     * hotspot, lists its networks, takes the home network with its password and joins the list.
     */
    @Test
    public void newerHotspotPairingAddsTheRobotToTheList() throws Exception {
        joinWifi("Home", 7);
        Activity main = StartApp.toMainScreen();
        ViewTexts.tap(main.findViewById(R.id.btn_add_robot));
        Activity catalog = next(next(main)); // the robot router, then the catalog
        RecyclerView groups = catalog.findViewById(R.id.rv_robot);
        CloudFixture.await(() -> groups.getAdapter() != null && groups.getAdapter().getItemCount() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView air = groups.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rv_inner_robot);
        ViewTexts.tap(air.findViewHolderForAdapterPosition(0).itemView);
        NewApMainActivity pairing = (NewApMainActivity) next(catalog);
        for (int page = 0; page < 2; page++) { // each guide page: its "done" switch, then Next
            shadowOf(Looper.getMainLooper()).idle();
            ViewTexts.tap(pairing.findViewById(R.id.config_switch));
            ViewTexts.tap(pairing.findViewById(R.id.btn_next));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7)); // the phone's scan finds no hotspot
        joinWifi("ELNOLOR_8F2A", 9); // joined by hand
        CloudFixture.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the robot's answer is read after 5 s
            return pairing.wifiScanResults.size() == 1 && pairing.findViewById(R.id.wifi_list) != null;
        });
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView networks = pairing.findViewById(R.id.wifi_list);
        ViewTexts.tap(networks.findViewHolderForAdapterPosition(0).itemView);
        ViewTexts.tap(pairing.findViewById(R.id.next_step));
        ((EditText) pairing.findViewById(R.id.wifi_password)).setText(StandIns.HOME_PASSWORD);
        ViewTexts.tap(pairing.findViewById(R.id.next_step));
        CloudFixture.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return pairing.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ApSuccessFragment);
        });
        assertEquals(StandIns.HOME_PASSWORD, StartApp.standIns.pairingRobot.password);
        ViewTexts.tap(pairing.findViewById(R.id.btn_success));
        assertTrue(pairing.isFinishing());
        CloudFixture.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return ViewTexts.texts(main.findViewById(R.id.main_content)).contains("DEEBOT 5");
        });
    }

    private static Activity next(Activity from) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /** The phone joins a network; the app hears it as the system announces it. */
    private static void joinWifi(String ssid, int networkId) {
        Context context = RuntimeEnvironment.getApplication();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setNetworkId(networkId);
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        context.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, network));
    }
}
