package com.obrinex.robot.robot.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.elnolor.lib_iot_client.CloudFixture;
import com.obrinex.main.ViewTexts;
import com.obrinex.robot.R;
import com.obrinex.robot.robot.RobotTestDevices;
import com.obrinex.robot.robot.more.carpet.CarpetVM;
import com.obrinex.robot.robot.more.lifespan.LifeSpanPresenter;
import com.obrinex.robot.robot.more.lifespan.LifeSpanView;
import com.obrinex.robot.robot.more.mopforbid.MopForbidActivity;
import com.obrinex.robot.robot.more.mopforbid.MopForbidProViewModel;
import com.obrinex.robot.robot.more.multimap.MultiMapController;
import com.obrinex.robot.robot.more.multimap.MultiMapSettingActivity;
import com.obrinex.robot.robot.more.multimap.MultiMapView;
import com.obrinex.robot.robot.more.resetmap.ResetMapViewModel;
import com.obrinex.robot.robot.more.robotinfo.RobotInfoCallback;
import com.obrinex.robot.robot.more.robotinfo.RobotInfoListener;
import com.obrinex.robot.robot.more.robotinfo.RobotInfoViewModel;
import com.obrinex.robot.robot.more.robotinfo.ota.FirmwareSilenceUpdateActivity;
import com.obrinex.robot.robot.more.seniorfunction.SeniorFuncVM;
import com.obrinex.robot.robotdata.ecoprotocol.data.LifeSpan;
import com.obrinex.robot.robotdata.ecoprotocol.data.MultiMapInfo;
import com.obrinex.robot.robotdata.ecoprotocol.data.OTA;
import com.obrinex.robot.robotmanager.Robot;
import com.obrinex.robot.router.DeviceRouteIntents;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The More settings of a robot that speaks the ECO request/response protocol (model DX_9G):
 * each presenter its row builds sends the protocol command and shows the robot's answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProtocolSettingsTest {
    private static final String SN = "P900";
    private final List<String> events = new ArrayList<>();
    private RobotTestDevices.Link link;
    private MoreRobotFixture fixture;
    private Robot robot;

    @Before
    public void setUp() throws Exception {
        RobotTestDevices.register(SN, "DX_9G");
        link = RobotTestDevices.link(RuntimeEnvironment.getApplication(), SN, "DX_9G");
        robot = com.obrinex.robot.robotmanager.DeviceFactory.getInstance().getRobot(SN);
        robot.getState().complete();
    }

    /** The robot on the cloud and robot stand-ins, as the More pages get it. */
    private void standIn() throws Exception {
        fixture = new MoreRobotFixture();
        robot = fixture.start("DX_9G");
    }

    @After
    public void tearDown() throws Exception {
        if (fixture != null) {
            fixture.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private <T> T feature(String key) {
        return (T) robot.getFeature().getHandler(key);
    }

    @Test
    public void consumablesAreReadAndResetAndTheMapCleared() throws Exception {
        standIn();
        fixture.standIn.lifespans.put("DustCaseHeap", new int[]{30, 150});
        final ArrayList<LifeSpan>[] shown = new ArrayList[1];
        LifeSpanPresenter lifeSpans = feature("more/consumables");
        lifeSpans.attachView(new LifeSpanView() {
            public void showLoading() { }
            public void showLifeSpans(ArrayList<LifeSpan> spans) { shown[0] = spans; }
            public void onResetSuccess() { events.add("reset"); }
            public void showError(String tag) { events.add(tag); }
            public void onComplete() { }
        });
        lifeSpans.loadLifeSpans();
        CloudFixture.await(() -> shown[0] != null);
        // the robot answers the consumables the app names (brush, sideBrush, heap)
        assertEquals("heap", shown[0].get(2).getType());
        assertEquals(Integer.valueOf(30), shown[0].get(2).getLeft());
        lifeSpans.resetLifeSpan("heap");
        CloudFixture.await(() -> events.contains("reset"));
        assertEquals(150, fixture.standIn.lifespans.get("DustCaseHeap")[0]);

        ResetMapViewModel reset = feature("map_reset");
        reset.onEvent(new ResetMapViewModel.ResetListener() {
            public void onResetFailed() { events.add("reset failed"); }
            public void onComplete() { events.add("map reset"); }
        });
        reset.resetMap();
        CloudFixture.await(() -> events.contains("map reset"));
        assertEquals("none", fixture.standIn.mapState);
    }

    @Test
    public void carpetAndAdvancedModeAreSwitched() throws Exception {
        link.data.put("setCarpertPressure", "{}");
        CarpetVM carpet = feature("carpet_func");
        carpet.onEvent(new CarpetVM.CarpetListener() {
            public void onCarpetLoaded(boolean enabled) { events.add("carpet " + enabled); }
            public void onRequestFail() { }
            public void onSwitchResult(boolean success) { events.add("carpet set " + success); }
            public void onComplete() { }
        });
        carpet.setCarpetEnabled(true);
        CloudFixture.await(() -> events.contains("carpet set true"));
        assertEquals(1, link.last("setCarpertPressure").getInt("enable"));

        link.data.put("setAdvancedMode", "{}");
        SeniorFuncVM senior = feature("senior_func");
        senior.onEvent(new SeniorFuncVM.SeniorFuncListener() {
            public void onModeLoaded(boolean enabled) { }
            public void onRequestFail() { }
            public void onSwitchResult(boolean success) { events.add("senior set " + success); }
            public void onComplete() { }
        });
        senior.setModeEnabled(false);
        CloudFixture.await(() -> events.contains("senior set true"));
        assertEquals(0, link.last("setAdvancedMode").getInt("enable"));
        assertTrue(robot.getDataStore().get("CALCED_advancemode") != null);
    }

    private ActivityController<MultiMapSettingActivity> multiMapPage(int enable) throws Exception {
        link.data.put("getMultiMapState", "{\"enable\":" + enable + "}");
        Intent intent = DeviceRouteIntents.createMoreListIntent(RuntimeEnvironment.getApplication(), "multi_map", "DX_9G", SN)
                .putExtra("robotModel", SN).putExtra("appLogicId", "DX_9G");
        ActivityController<MultiMapSettingActivity> page = Robolectric.buildActivity(MultiMapSettingActivity.class, intent).setup();
        CloudFixture.await(() -> page.get().findViewById(R.id.toggle_btn).getVisibility() == android.view.View.VISIBLE);
        return page;
    }

    /** The multi-map page's floor tips show only while multi-map is on; their link opens the guide. */
    @Test
    public void multiMapFloorTipsShowWhileOnAndOpenTheGuide() throws Exception {
        ActivityController<MultiMapSettingActivity> off = multiMapPage(0);
        assertFalse(off.get().findViewById(R.id.floor_tips1).isShown());
        off.pause().stop().destroy();
        ActivityController<MultiMapSettingActivity> on = multiMapPage(1);
        try {
            assertTrue(on.get().findViewById(R.id.floor_tips1).isShown());
            ViewTexts.tap(on.get().findViewById(R.id.floor_tips));
            assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        } finally {
            on.pause().stop().destroy();
        }
    }

    /** The silent-update page shows its switch once the robot has told its state; a tap turns it on on the robot. */
    @Test
    public void silentUpdateSwitchIsShownAndTurnedOn() throws Exception {
        standIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FirmwareSilenceUpdateActivity.class)
                .putExtra("robotModel", MoreRobotFixture.SN).putExtra("appLogicId", "DX_9G");
        ActivityController<FirmwareSilenceUpdateActivity> page = Robolectric.buildActivity(FirmwareSilenceUpdateActivity.class, intent).setup();
        try {
            CloudFixture.await(() -> page.get().findViewById(R.id.st_silence).isShown());
            ViewTexts.tap(page.get().findViewById(R.id.st_silence));
            CloudFixture.await(() -> "1".equals(fixture.standIn.switches.get("otaAuto")));
        } finally {
            page.pause().stop().destroy();
        }
    }

    /** A robot whose silent update is on: its page shows the switch on, with nothing sent to the robot. */
    @Test
    public void silentUpdatePageShowsTheRobotsSwitchWithoutSettingIt() throws Exception {
        OTA ota = new OTA();
        ota.setAutoSwitch(1);
        robot.getDataStore().put("CALCED_ota", ota);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FirmwareSilenceUpdateActivity.class)
                .putExtra("robotModel", SN).putExtra("appLogicId", "DX_9G");
        ActivityController<FirmwareSilenceUpdateActivity> page = Robolectric.buildActivity(FirmwareSilenceUpdateActivity.class, intent).setup();
        try {
            assertTrue(((android.widget.Switch) page.get().findViewById(R.id.st_silence)).isChecked());
            assertFalse(page.get().isLoadingDialogShowing());
            assertFalse(link.apis.contains("setOta"));
        } finally {
            page.pause().stop().destroy();
        }
    }

    @Test
    public void multiMapIsSwitchedOnAndAMapDeleted() throws Exception {
        link.data.put("setMultiMapState", "{\"enable\":1}");
        link.data.put("setCachedMapInfo", "{}");
        MultiMapController maps = feature("multi_map");
        maps.onEvent(new MultiMapView() {
            public void onStatusChanged(int status) { events.add("status " + status); }
            public void onLoadComplete() { events.add("failed"); }
            public void onComplete() { }
        });
        maps.setEnable(true);
        CloudFixture.await(() -> events.contains("status 3"));
        assertEquals(1, link.last("setMultiMapState").getInt("enable"));
        MultiMapInfo info = new MultiMapInfo("m2", "Upstairs", MultiMapInfo.SAVED, MultiMapInfo.UNUSING);
        info.setAct(MultiMapInfo.ACTION_DEL);
        maps.saveMultiMap(info);
        CloudFixture.await(() -> events.contains("status 7"));
        assertEquals("m2", link.last("setCachedMapInfo").getString("mid"));
    }

    @Test
    public void networkInfoIsShown() throws Exception {
        link.data.put("getNetInfo", "{\"ip\":\"192.168.1.9\",\"ssid\":\"home\",\"rssi\":-50}");
        RobotInfoViewModel info = feature("robot_info");
        info.onEvent(new RobotInfoListener() {
            public void onError(String cmd, int error, String errno) { events.add("error " + cmd); }
            public void onEvent(String msg) { events.add(msg); }
            public void onComplete() { }
        });
        info.loadRobotInfo();
        CloudFixture.await(() -> events.contains(RobotInfoListener.EVENT_NET_INFO));
        assertEquals("home", info.getNetInfo().getSsid());
        assertEquals(1, info.getUpdateState());
    }

    @Test
    public void firmwareUpdateStartsAndSilentUpdateIsKept() throws Exception {
        standIn();
        RobotInfoViewModel info = feature("robot_info");
        info.onEvent(new RobotInfoListener() {
            public void onError(String cmd, int error, String errno) { events.add("error " + cmd); }
            public void onEvent(String msg) { events.add(msg); }
            public void onComplete() { }
        });
        info.startUpdate();
        CloudFixture.await(() -> events.contains(RobotInfoListener.EVENT_START_UPDATE));
        assertEquals("downloading", fixture.standIn.otaStatus);

        // Silent update is the OTA auto switch, read back from the robot.
        ((RobotInfoCallback) info).setSilenceUpdate(true);
        CloudFixture.await(() -> events.contains(RobotInfoListener.EVENT_SET_SILENCE));
        assertEquals(Integer.valueOf(1), ((OTA) robot.getDataStore().get("CALCED_ota")).getAutoSwitch());
    }

    /** The More row opens the mop-forbid page, whose view model loads the robot's clean and map state. */
    @Test
    public void mopForbidRowOpensItsPageOnceCleanStateAndMapStateArrive() throws Exception {
        link.data.put("getCleanInfo", "{\"state\":\"idle\"}");
        link.data.put("getMapState", "{\"state\":\"built\"}");
        Intent intent = DeviceRouteIntents.createMoreListIntent(RuntimeEnvironment.getApplication(), "mop_forbid", "DX_9G", SN)
                .putExtra("robotModel", SN).putExtra("appLogicId", "DX_9G");
        assertEquals(MopForbidActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MopForbidActivity> page = Robolectric.buildActivity(MopForbidActivity.class, intent).setup();
        try {
            MopForbidProViewModel mopForbid = feature("mop_forbid");
            CloudFixture.await(() -> "built".equals(mopForbid.getMapStateValue()));
            assertEquals("idle", mopForbid.getCleanStateValue());
            // the first visit shows the guide; its button puts the guide away, the button with it
            android.view.View button = page.get().findViewById(R.id.guide_button);
            assertTrue(button.isShown());
            ViewTexts.tap(button);
            org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            assertFalse(button.isShown());
        } finally {
            page.pause().stop().destroy();
        }
    }
}
