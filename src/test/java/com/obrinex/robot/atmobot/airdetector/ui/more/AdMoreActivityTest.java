package com.obrinex.robot.atmobot.airdetector.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.elnolor.lib_iot_client.CloudFixture;
import com.obrinex.robot.atmobot.airdetector.AirDetectorScreens;
import com.obrinex.robot.atmobot.airdetector.R;
import com.obrinex.robot.atmobot.airdetector.account.AirDetectorManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

/**
 * The detector's settings hub and the screens it opens: device info, network info and usage help.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AdMoreActivityTest {
    private final AirDetectorScreens screens = new AirDetectorScreens();

    @Before
    public void setUp() throws Exception {
        screens.start("CN", false);
    }

    @After
    public void tearDown() throws Exception {
        screens.stop();
    }

    @Test
    public void hubShowsTheLightAndNameAndOpensItsScreens() throws Exception {
        screens.cloud.device.lightEnable = 1;
        AdMoreActivity more = Robolectric.buildActivity(AdMoreActivity.class).setup().get();
        TextView light = more.findViewById(R.id.tv_autolight_value);
        CloudFixture.await(() -> "atomlanid_10294".equals(light.getText().toString()));
        assertEquals("Bedroom", ((TextView) more.findViewById(R.id.tv_name)).getText().toString());

        more.findViewById(R.id.tv_info).performClick();
        Intent next = shadowOf(more).getNextStartedActivity();
        assertEquals(AdInfoActivity.class.getName(), next.getComponent().getClassName());
        more.findViewById(R.id.tv_usermenu).performClick();
        assertTrue(screens.told.contains("ready"));
    }

    @Test
    public void deviceAndNetworkInfoAreShown() throws Exception {
        AirDetectorManager.getInstance().setBindId("1.2.3");
        AdInfoActivity info = Robolectric.buildActivity(AdInfoActivity.class).setup().get();
        assertEquals("AD1", ((TextView) info.findViewById(R.id.tv_sn)).getText().toString());
        assertEquals("1.2.3", ((TextView) info.findViewById(R.id.tv_firmware)).getText().toString());
        info.findViewById(R.id.rl_netinfo).performClick();
        assertEquals(AdNetinfoActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());

        screens.cloud.device.rssi = 50;
        AdNetinfoActivity net = Robolectric.buildActivity(AdNetinfoActivity.class).setup().get();
        TextView ssid = net.findViewById(R.id.tv_wifi);
        CloudFixture.await(() -> "home".equals(ssid.getText().toString()));
        // 45 to 74 is the middle strength
        assertEquals("atomlanid_10425", ((TextView) net.findViewById(R.id.tv_wifi_strength)).getText().toString());
        assertEquals("192.168.1.30", ((TextView) net.findViewById(R.id.tv_ip_address)).getText().toString());
        assertEquals("00:11:22:33:44:66", ((TextView) net.findViewById(R.id.tv_mac_address)).getText().toString());
    }

    @Test
    public void usageHelpShowsItsTitle() {
        AdUseMenuActivity help = Robolectric.buildActivity(AdUseMenuActivity.class).setup().get();
        assertEquals("atomlanid_10081", ((TextView) help.findViewById(R.id.titleContent)).getText().toString());
    }
}
