package com.obrinex.robot.robot.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.elnolor.lib_iot_client.CloudFixture;
import com.obrinex.robot.robot.more.list.itemvm.ItemFindMe;
import com.obrinex.robot.robot.more.remotecontrol.RemoteControlCommands;
import com.obrinex.robot.robot.more.remotecontrol.RemoteControlVM;
import com.obrinex.robot.R;
import com.obrinex.robot.robot.more.rename.RenameActivity;
import com.obrinex.robot.robot.more.rename.RenameViewModel;
import com.obrinex.robot.robot.more.resetmap.ResetMapViewModel;
import com.obrinex.robot.robot.more.robotinfo.RobotInfoListener;
import com.obrinex.robot.robot.more.robotinfo.RobotInfoViewModel;
import com.obrinex.robot.robot.more.usermenu.UserMenuVM;
import com.obrinex.robot.robot.more.usermenu.download.DownloadCallback;
import com.obrinex.robot.robot.more.usermenu.download.FileDownloader;
import com.obrinex.robot.robot.more.wifimap.WifiMapVM;
import com.elnolor.lib_iot_client.ProductHelpType;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import com.obrinex.robot.robot.more.wifimap.WifiMapView;
import com.obrinex.robot.robotdata.ecoprotocol.map.MapInfo;
import com.obrinex.standin.iot.RobotStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Robot information, renaming, find-me, remote control and map reset, each through the
 * presenter its More row builds, against the robot and cloud stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RobotInfoTest {
    private final MoreRobotFixture fixture = new MoreRobotFixture();
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        fixture.start("DN_5");
    }

    @After
    public void tearDown() throws Exception {
        fixture.stop();
    }

    @Test
    public void firmwareVersionIsAskedFromTheRobot() throws Exception {
        RobotInfoViewModel info = fixture.feature("robot_info");
        info.onEvent(new RobotInfoListener() {
            public void onError(String cmd, int error, String errno) { events.add("error " + cmd); }
            public void onEvent(String msg) { events.add(msg); }
            public void onComplete() { }
        });
        info.requestVersion();
        CloudFixture.await(() -> events.contains(RobotInfoListener.EVENT_GET_VERSION));
        assertEquals(fixture.standIn.firmware, info.getVersion());
    }

    @Test
    public void renameSendsTheNickToTheCloud() throws Exception {
        RenameViewModel rename = fixture.feature("rename");
        rename.onEvent(() -> events.add("renamed"));
        rename.submitNickName(Robolectric.buildActivity(Activity.class).setup().get(), "Kitchen");
        CloudFixture.await(() -> rename.getResultMsg() != null);
        assertTrue(rename.getResultMsg().flag);
        assertEquals("Kitchen", fixture.cloud.cloud.nicks.get(MoreRobotFixture.SN));
    }

    /** A robot of the JSON protocol (DR_935) is renamed from its rename screen, as from its More row. */
    @Test
    public void protocolRobotIsRenamedFromItsScreen() throws Exception {
        fixture.createRobot("DR_935");
        Intent intent = new Intent(fixture.cloud.context, RenameActivity.class)
                .putExtra("robotModel", MoreRobotFixture.SN).putExtra("appLogicId", "DR_935");
        ActivityController<RenameActivity> screen = Robolectric.buildActivity(RenameActivity.class, intent).setup();
        ((EditText) screen.get().findViewById(R.id.cet_rename_edit)).setText("Kitchen");
        screen.get().title_right(screen.get().findViewById(R.id.right));
        CloudFixture.await(() -> screen.get().isFinishing());
        assertEquals("Kitchen", fixture.cloud.cloud.nicks.get(MoreRobotFixture.SN));
        screen.pause().stop().destroy();
    }

    @Test
    public void findMePlaysASoundAndRemoteControlMovesUntilReleased() throws Exception {
        new ItemFindMe("DN_5", MoreRobotFixture.SN, "find_robot", "findme").playFindSound();
        CloudFixture.await(() -> fixture.standIn.soundsPlayed == 1);

        RemoteControlCommands remote = new RemoteControlVM(MoreRobotFixture.SN);
        remote.moveForward();
        CloudFixture.await(() -> "forward".equals(fixture.standIn.lastMove));
        remote.release();
        CloudFixture.await(() -> "stop".equals(fixture.standIn.lastMove));
    }

    @Test
    public void mapResetClearsTheRobotsMap() throws Exception {
        fixture.standIn.mapPieces[0][0] = 1;
        ResetMapViewModel reset = fixture.feature("map_reset");
        reset.onEvent(new ResetMapViewModel.ResetListener() {
            public void onResetFailed() { events.add("failed"); }
            public void onComplete() { events.add("reset"); }
        });
        reset.resetMap();
        CloudFixture.await(() -> events.contains("reset") || events.contains("failed"));
        assertEquals(java.util.Collections.singletonList("reset"), events);
        assertEquals(0, fixture.standIn.mapPieces[0][0]);
        assertEquals("none", fixture.standIn.mapState);
    }

    @Test
    public void wifiMapIsPulledPieceByPiece() throws Exception {
        final MapInfo[] shown = new MapInfo[1];
        WifiMapVM wifiMap = new WifiMapVM(MoreRobotFixture.SN);
        wifiMap.onEvent(new WifiMapView() {
            public void showMap(MapInfo map) { shown[0] = map; }
            public void setLoading(boolean isLoading) { }
            public void onLoadFailed() { events.add("failed"); }
            public void onComplete() { }
        });
        wifiMap.start();
        CloudFixture.await(() -> shown[0] != null);
        assertEquals(RobotStandIn.PIECE * RobotStandIn.MAP_PIECES, shown[0].width);
        // the room around the charger (cell 400) lies on the four pieces that meet there; only those are pulled
        assertEquals(1, shown[0].buffer[400][400]);
        assertEquals(4, java.util.Collections.frequency(fixture.standIn.received, "PullMP"));
    }

    @Test
    public void helpVideosAndManualsOfTheModelAreListed() throws Exception {
        fixture.cloud.cloud.helps.put("de5g/" + ProductHelpType.MANUAL.getValue(), java.util.Collections.singletonList(
                new JSONObject().put("_id", "m1").put("lang", "en").put("title", "Manual")));
        fixture.cloud.cloud.helps.put("de5g/" + ProductHelpType.VIDEO.getValue(), java.util.Collections.singletonList(
                new JSONObject().put("_id", "v1").put("title", "Mopping").put("videoUrl", "/video/v1.mp4")));
        UserMenuVM menu = fixture.feature("user_menu");
        menu.onEvent(() -> events.add("help"));
        menu.load(RuntimeEnvironment.getApplication(), "de5g");
        CloudFixture.await(() -> events.contains("help"));
        assertEquals("Manual", menu.getManualHelp().productDatas.get(0).title);
        assertTrue(menu.getVideoHelp().productDatas.get(0).videoUrl.endsWith("/api/pim/video/v1.mp4"));
        assertEquals(null, menu.getInstructionsHelp().productDatas);
    }

    @Test
    public void userManualPdfIsDownloadedIntoTheCache() throws Exception {
        byte[] pdf = "%PDF-1.4 manual".getBytes("UTF-8");
        fixture.cloud.cloud.files.put("/manual/de5g/en.pdf", pdf);
        final java.io.File[] saved = new java.io.File[1];
        String dir = RuntimeEnvironment.getApplication().getCacheDir() + "/pdf";
        FileDownloader.getInstance("https://" + fixture.cloud.cloud.host() + "/manual/de5g/").downloadByName("en.pdf",
                new DownloadCallback(dir, "en.pdf") {
                    public void onProgress(long progress, long total) { }
                    public void onFailure(retrofit2.Call<okhttp3.ResponseBody> call, Throwable t) { events.add("fail"); }
                    public void onFileSaved(java.io.File file) { super.onFileSaved(file); saved[0] = file; }
                });
        CloudFixture.await(() -> saved[0] != null || events.contains("fail"));
        assertTrue(java.util.Arrays.equals(pdf, java.nio.file.Files.readAllBytes(saved[0].toPath())));
    }

    @Test
    public void firmwareUpdateShowsTheRobotsProgressAndResult() throws Exception {
        RobotInfoViewModel info = fixture.feature("robot_info");
        info.onEvent(new RobotInfoListener() {
            public void onError(String cmd, int error, String errno) { events.add("error " + cmd); }
            public void onEvent(String msg) { events.add(msg); }
            public void onComplete() { }
        });
        info.startUpdate();
        CloudFixture.await(() -> "downloading".equals(fixture.standIn.otaStatus));
        CloudFixture.await(() -> report("Progress", "<ctl td='Progress' act='otaDown' progress='45' status='downloading'/>"));
        CloudFixture.await(() -> events.contains("UPDATE_PROGRESS"));
        assertEquals(45, info.getOta().getProgress().intValue());
        report("UpdateResult", "<ctl td='UpdateResult' ret='fail' errno='11'/>");
        CloudFixture.await(() -> events.contains("UPDATE_RESULT"));
        assertEquals(11, info.getOta().getResult().intValue());
    }

    private boolean report(String td, String ctl) {
        try {
            return fixture.cloud.mqtt.report(fixture.standIn, td, ctl);
        } catch (java.io.IOException e) {
            return false;
        }
    }
}
