package com.obrinex.robot.netconfig.apconfig;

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
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.obrinex.robot.R;
import com.obrinex.robot.netconfig.AppSession;
import com.obrinex.robot.netconfig.entry.ConfigFaq;
import com.obrinex.robot.netconfig.entry.RobotInfo;
import com.obrinex.robot.util.ApConfigStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.ArrayList;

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
        ApConfigMainActivity activity = Robolectric.buildActivity(ApConfigMainActivity.class).setup().get();
        // the system tells the connected network
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        context.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, network));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Home", ((EditText) activity.findViewById(R.id.wifi_name)).getText().toString());
        ((EditText) activity.findViewById(R.id.wifi_password)).setText("secret");

        activity.findViewById(R.id.next_step).performClick();
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        warning.findViewById(R.id.continue_to_net).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(showing(activity, ApGuideFragment.class));
        assertEquals("Home", activity.getWifiSsid());
        assertEquals("secret", activity.getWifiPassword());

        activity.goNextStep();
        activity.goNextStep();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertTrue(showing(activity, ApSpotFragment.class));
    }
}
