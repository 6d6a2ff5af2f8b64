package com.obrinex.robot.atmobot.aa30.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.elnolor.lib_iot_client.CloudFixture;
import com.obrinex.robot.R;
import com.obrinex.robot.airdetector.main.PublicModel;
import com.obrinex.robot.atmobot.aa30.Aa30Session;
import com.obrinex.robot.atmobot.aa30.ui.ad.AdCleanActivity;
import com.obrinex.robot.atmobot.aa30.ui.voice.VoiceActivity;
import com.obrinex.robot.atmobot.iot.DeviceErr;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.util.ArrayList;

/**
 * The purifier's pages opened from its home and settings pages: schedules, warnings, the purify
 * log, device info, network, rename and firmware.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PurifierScreensTest {
    private final Aa30Session session = new Aa30Session();

    @Before
    public void setUp() throws Exception {
        session.start().open();
    }

    @After
    public void tearDown() throws Exception {
        session.stop();
    }

    @Test
    public void scheduleIsAddedOnThePurifier() throws Exception {
        AppointmentAddActivity add = Robolectric.buildActivity(AppointmentAddActivity.class).setup().get();
        ((TimePicker) add.findViewById(R.id.time_picker)).setHour(7);
        ((TimePicker) add.findViewById(R.id.time_picker)).setMinute(30);
        ((CheckBox) add.findViewById(R.id.day_1)).setChecked(true);
        add.title_right(null);
        CloudFixture.await(() -> session.cloud.device.schedules.size() == 1);
        String sent = session.cloud.device.schedules.values().iterator().next();
        assertTrue(sent, sent.contains("h='7'") || sent.contains("h=\"7\""));
        CloudFixture.await(add::isFinishing);
    }

    @Test
    public void warningsListTheDeviceErrors() throws Exception {
        ArrayList<DeviceErr> errors = new ArrayList<>();
        errors.add(DeviceErr.HOST_HANG);
        errors.add(DeviceErr.BATTERY_LOW);
        errors.add(DeviceErr.WHEEL_ABNORMAL);
        PublicModel.getInstance().setDeviceErrors(errors);
        WarningActivity warnings = Robolectric.buildActivity(WarningActivity.class).setup().get();
        // the low battery is no warning
        ListView list = (ListView) warnings.findViewById(R.id.warn_listview);
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void warningsSurviveARotation() throws Exception {
        ArrayList<DeviceErr> errors = new ArrayList<>();
        errors.add(DeviceErr.HOST_HANG);
        errors.add(DeviceErr.WHEEL_ABNORMAL);
        PublicModel.getInstance().setDeviceErrors(errors);
        WarningActivity warnings = Robolectric.buildActivity(WarningActivity.class).setup().recreate().get();
        WarnListFragment list = (WarnListFragment) warnings.getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
        assertEquals(2, ((ListView) list.getView().findViewById(R.id.warn_listview)).getAdapter().getCount());
    }

    @Test
    public void voiceSwitchReachesThePurifier() throws Exception {
        VoiceActivity voice = Robolectric.buildActivity(VoiceActivity.class).setup().get();
        Switch toggle = (Switch) voice.findViewById(R.id.voice_switch);
        CloudFixture.await(toggle::isEnabled);
        toggle.setPressed(true);
        toggle.performClick();
        CloudFixture.await(() -> "1".equals(session.cloud.device.switches.get("s")));
    }

    @Test
    public void oneWarningOpensItsDetail() throws Exception {
        ArrayList<DeviceErr> errors = new ArrayList<>();
        errors.add(DeviceErr.HOST_HANG);
        PublicModel.getInstance().setDeviceErrors(errors);
        WarningActivity warnings = Robolectric.buildActivity(WarningActivity.class).setup().get();
        assertTrue(warnings.getSupportFragmentManager().findFragmentById(R.id.fragment_layout) instanceof WarnDetailFragment);
    }

    @Test
    public void networkPageShowsThePurifiersWifi() throws Exception {
        NetMsgActivity net = Robolectric.buildActivity(NetMsgActivity.class).setup().get();
        CloudFixture.await(() -> "home".contentEquals(((TextView) net.findViewById(R.id.tv_w_name)).getText()));
        assertEquals(session.cloud.device.ip, ((TextView) net.findViewById(R.id.tv_ip)).getText().toString());
    }

    @Test
    public void renameSendsTheNewName() throws Exception {
        RenameActivity rename = Robolectric.buildActivity(RenameActivity.class).setup().get();
        ((EditText) rename.findViewById(R.id.edit_nickname)).setText("Kitchen");
        rename.title_right(null);
        CloudFixture.await(() -> "Kitchen".equals(session.cloud.fixture.cloud.nicks.get(session.cloud.info.sn)));
        CloudFixture.await(rename::isFinishing);
        assertEquals("Kitchen", PublicModel.getInstance().getDeviceName());
    }

    @Test
    public void renameRefusesABlankName() throws Exception {
        RenameActivity rename = Robolectric.buildActivity(RenameActivity.class).setup().get();
        ((EditText) rename.findViewById(R.id.edit_nickname)).setText("   ");
        rename.title_right(null);
        assertFalse(rename.isFinishing());
        assertEquals("Bedroom", session.cloud.fixture.cloud.nicks.get(session.cloud.info.sn));
    }

    @Test
    public void firmwarePageShowsTheVersionAndOffersTheNewerOne() throws Exception {
        session.cloud.device.firmware = "1.2.3";
        // the OTA host is the download host the cloud's host list gives
        com.elnolor.lib_iot_client.IOTLB.LB_International.getValue().getCountryDomain(session.cloud.fixture.context).download_https = session.cloud.fixture.cloud.host() + "/api/ota";
        session.cloud.fixture.cloud.files.put("/class/aa30/firmware/latest.json", "{\"version\":\"1.3.0\",\"force\":false}".getBytes("UTF-8"));
        FirmwareVersionActivity page = Robolectric.buildActivity(FirmwareVersionActivity.class).setup().get();
        // the new version's texts stay hidden while the page checks
        assertFalse(page.findViewById(R.id.tv_has_new).isShown());
        // the page reads the purifier's firmware version before it asks for a newer one
        CloudFixture.await(() -> "1.2.3".equals(PublicModel.getInstance().getMapName()));
        CloudFixture.await(() -> page.findViewById(R.id.update_btn).getVisibility() == android.view.View.VISIBLE);
        assertTrue(((TextView) page.findViewById(R.id.version_number)).getText().toString().endsWith("1.3.0"));
        assertTrue(page.findViewById(R.id.version_number).isShown());
    }

    @Test
    public void purifyLogListsThePurifiersRunsAndShares() throws Exception {
        session.cloud.device.airCleanLogs.add(new String[]{"12", "1600000000", "1800", "a", "s"});
        WorkLogActivity log = Robolectric.buildActivity(WorkLogActivity.class).setup().get();
        ListView list = (ListView) log.findViewById(R.id.lv_log);
        CloudFixture.await(() -> list.getAdapter().getCount() == 1);
        // the totals: the air the runs cleaned and their running time
        CloudFixture.await(() -> "30min".equals(((TextView) log.findViewById(R.id.total_time)).getText().toString()));
        assertEquals("12m³", ((TextView) log.findViewById(R.id.total_m3)).getText().toString());

        // sharing draws the log into an image and hands it to the share sheet
        log.title_right(null);
        Intent chooser = shadowOf(log).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/png", share.getType());
    }

    @Test
    public void settingsPageOpensRenameAndSmartMode() throws Exception {
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        more.findViewById(R.id.rl_rename).performClick();
        assertEquals(RenameActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
        more.findViewById(R.id.rl_aimode).performClick();
        assertEquals(AdCleanActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deviceInfoOpensNetworkAndFirmware() throws Exception {
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        more.findViewById(R.id.msg).performClick();
        Intent info = shadowOf(more).getNextStartedActivity();
        MsgActivity msg = Robolectric.buildActivity(MsgActivity.class, info).setup().get();
        msg.findViewById(R.id.net_msg).performClick();
        assertEquals(NetMsgActivity.class.getName(), shadowOf(msg).getNextStartedActivity().getComponent().getClassName());
        msg.findViewById(R.id.firmware_version).performClick();
        assertEquals(FirmwareVersionActivity.class.getName(), shadowOf(msg).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scheduleWindIsChosenFromItsRows() throws Exception {
        AppointmentAddActivity add = Robolectric.buildActivity(AppointmentAddActivity.class).setup().get();
        add.findViewById(R.id.tv_wind_type).performClick();
        AppointmentTypeActivity wind = Robolectric.buildActivity(AppointmentTypeActivity.class, shadowOf(add).getNextStartedActivity()).setup().get();
        wind.findViewById(R.id.ll_wind2).performClick();
        assertEquals(android.view.View.VISIBLE, wind.findViewById(R.id.iv_sele4).getVisibility());
        assertEquals(android.view.View.INVISIBLE, wind.findViewById(R.id.iv_sele3).getVisibility());
    }
}
