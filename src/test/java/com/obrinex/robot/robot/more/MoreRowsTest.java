package com.obrinex.robot.robot.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnolor.lib_iot_client.CloudFixture;
import com.obrinex.main.ViewTexts;
import com.obrinex.robot.R;
import com.obrinex.robot.robot.module.overlay.controller.GuideController;
import com.obrinex.route.router.Router;
import com.obrinex.robot.router.DeviceRouteIntents;
import com.obrinex.robot.robot.more.list.MoreListItem;
import com.obrinex.robot.robot.more.privacypolicy.PrivacyActivity;
import com.obrinex.robot.robot.more.robotinfo.RobotInfoActivity;
import com.obrinex.robot.robot.more.robotinfo.RobotNetInfoActivity;
import com.obrinex.robot.robot.more.robotinfo.RobotPrivacyActivity;
import com.obrinex.robot.robot.more.wifimap.WifiMapActivity;
import com.obrinex.robot.robot.more.wifimap.WifiMapVM;
import com.obrinex.robot.robot.more.lifespan.LifeSpanActivity;
import com.obrinex.robot.robot.more.rename.RenameActivity;
import com.obrinex.robot.robot.more.cleanpath.CleanPathActivity;
import com.obrinex.robot.robot.more.appointment.AppointmentActivity;
import com.obrinex.robot.robot.more.appointment.AppointmentAddActivity;
import com.obrinex.robot.robot.more.dnd.DndActivity;
import com.obrinex.robot.robot.more.resetmap.ResetMapActivity;
import com.obrinex.robot.robot.more.robotinfo.ota.FirmwareSilenceUpdateActivity;
import com.obrinex.robot.robot.more.robotinfo.ota.FirmwareVersionActivity;
import com.obrinex.robot.robot.dr935.Dr935Test;
import com.obrinex.robot.robotdata.ecoprotocol.data.OTA;
import com.obrinex.robot.robotmanager.RobotDataStore;
import com.obrinex.robot.view.dialog.MessageDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The More pages whose rows show once the robot answers, reached from the robot's More list and
 * tapped by touch where they stand.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MoreRowsTest {
    private final MoreRobotFixture fixture = new MoreRobotFixture();
    private final List<ActivityController<? extends Activity>> open = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        fixture.start("DN_5");
        Router.INSTANCE.init((Application) fixture.cloud.context);
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<? extends Activity> screen : open) {
            screen.pause().stop().destroy();
        }
        fixture.stop();
    }

    private <T extends Activity> T start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup().visible();
        open.add(controller);
        return controller.get();
    }

    /** Opens the More list of the robot of the given model and taps the row that opens page. */
    private <T extends Activity> T fromMore(String model, Class<T> page) throws Exception {
        Intent more = DeviceRouteIntents.createRouteIntent(RuntimeEnvironment.getApplication(), "more_list", model)
                .putExtra("appLogicId", model).putExtra("robotModel", MoreRobotFixture.SN);
        // a user who has been through the list's first-visit guide
        GuideController.setFlag(RuntimeEnvironment.getApplication(), MoreRobotFixture.SN, true, "more_list");
        Activity list = start(more);
        ArrayList<MoreListItem> items = fixture.robot.getMoreList();
        int row = 0;
        while (items.get(row).activityClass != page) {
            row++;
        }
        RecyclerView rows = list.findViewById(R.id.more_items);
        rows.scrollToPosition(row);
        ShadowLooper.idleMainLooper();
        ViewTexts.tap(rows.findViewHolderForAdapterPosition(row).itemView);
        // the row's route goes through the router screens to the page
        Activity at = list;
        Intent next = Shadows.shadowOf(at).getNextStartedActivity();
        while (!page.getName().equals(next.getComponent().getClassName())) {
            at = start(next);
            next = Shadows.shadowOf(at).getNextStartedActivity();
        }
        return start(next);
    }

    /** More, then robot info, then the page its row opens, each tapped where it stands; the page once its rows show. */
    private <T extends Activity> T fromRobotInfo(String model, int row) throws Exception {
        RobotInfoActivity info = fromMore(model, RobotInfoActivity.class);
        ViewTexts.tap(info.findViewById(row));
        T page = start(Shadows.shadowOf(info).getNextStartedActivity());
        CloudFixture.await(() -> page.findViewById(R.id.ll_content).isShown());
        return page;
    }

    private static boolean shown(View view) {
        return view.isShown() && view.getHeight() > 0;
    }

    /** The filter block, last of the three, lies below the screen: a finger scrolls it up and taps its reset. */
    @Test
    public void consumableShowsItsRowsAndTheFilterResetIsTappedBelowThem() throws Exception {
        fixture.createRobot("DN_3");
        LifeSpanActivity page = fromMore("DN_3", LifeSpanActivity.class);
        CloudFixture.await(() -> "60".contentEquals(((TextView) page.findViewById(R.id.tv_side_brush_percent)).getText())
                && "90".contentEquals(((TextView) page.findViewById(R.id.tv_hepa_percent)).getText()));
        assertTrue(shown(page.findViewById(R.id.ll_side_brush)));
        fixture.standIn.lifespans.get("DustCaseHeap")[0] = 10;
        View reset = page.findViewById(R.id.tv_reset_hepa);
        ViewTexts.dragUpTo(reset);
        ViewTexts.tap(reset);
        MessageDialog confirm = (MessageDialog) ShadowDialog.getLatestDialog();
        ViewTexts.tap(confirm.findViewById(R.id.tv_positive));
        CloudFixture.await(() -> fixture.standIn.lifespans.get("DustCaseHeap")[0] == 100);
    }

    @Test
    public void networkRowsShowOnceTheRobotAnswers() throws Exception {
        RobotNetInfoActivity net = fromRobotInfo("DN_5", R.id.miv_net_info);
        assertTrue(shown(net.findViewById(R.id.miv_wifi_name)));
    }

    /** The Wi-Fi map, opened from the network page's row and closed from its back arrow. */
    private void openAndCloseTheWifiMap(RobotNetInfoActivity net) {
        ViewTexts.tap(net.findViewById(R.id.wifi_map));
        ActivityController<WifiMapActivity> map = Robolectric.buildActivity(WifiMapActivity.class,
                Shadows.shadowOf(net).getNextStartedActivity()).setup().visible();
        ViewTexts.tap(map.get().findViewById(R.id.title_back));
        assertTrue(map.get().isFinishing());
        map.pause().stop().destroy();
    }

    @Test
    public void closedWifiMapLeavesNoListenerOnTheRobot() throws Exception {
        openAndCloseTheWifiMap(fromRobotInfo("DN_5", R.id.miv_net_info));
        Field listeners = RobotDataStore.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        for (Object listener : (List<?>) listeners.get(fixture.robot.getDataStore())) {
            assertFalse(listener instanceof WifiMapVM);
        }
    }

    /** The Wi-Fi map opened again from the network page starts no further thread. */
    @Test
    public void wifiMapOpenedAgainStartsNoFurtherThread() throws Exception {
        RobotNetInfoActivity net = fromRobotInfo("DN_5", R.id.miv_net_info);
        openAndCloseTheWifiMap(net);
        long threads = Dr935Test.handlerThreads();
        openAndCloseTheWifiMap(net);
        assertEquals(threads, Dr935Test.handlerThreads());
    }

    /** A robot of the JSON protocol (DR_935): network info shows the Wi-Fi name, IP and MAC it answers. */
    @Test
    public void protocolRobotInfoShowsItsNetwork() throws Exception {
        fixture.createRobot("DR_935");
        RobotNetInfoActivity net = fromRobotInfo("DR_935", R.id.miv_net_info);
        String shown = ViewTexts.texts(net.findViewById(R.id.ll_content));
        assertTrue(shown, shown.contains("|home|") && shown.contains("|192.168.1.20|") && shown.contains("|00:11:22:33:44:55|"));
    }

    @Test
    public void privacyRowsShowOnceTheCloudAnswersAndOpenTheirAgreement() throws Exception {
        fixture.createRobot("DR_935");
        RobotPrivacyActivity privacy = fromRobotInfo("DR_935", R.id.miv_privacy);
        ViewTexts.tap(privacy.findViewById(R.id.miv_privacy));
        Intent agreement = Shadows.shadowOf(privacy).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals(1, agreement.getIntExtra("web_protocol_kind", 0));
    }

    @Test
    public void cleanPathSwitchShowsAndIsTapped() throws Exception {
        fixture.createRobot("D_600");
        fixture.standIn.workMode = "S";
        CleanPathActivity page = fromMore("D_600", CleanPathActivity.class);
        CloudFixture.await(() -> shown(page.findViewById(R.id.toggle_btn)));
        ViewTexts.tap(page.findViewById(R.id.toggle_btn));
        CloudFixture.await(() -> "R".equals(fixture.standIn.workMode));
    }

    @Test
    public void renameFieldLetsGoOfTheFocusWhenTheRowAroundItIsTapped() throws Exception {
        RenameActivity page = fromMore("DN_5", RenameActivity.class);
        View field = page.findViewById(R.id.cet_rename_edit);
        assertFalse(field.hasFocus());
        ViewTexts.tap(field);
        assertTrue(field.hasFocus());
        ViewTexts.tap(page.findViewById(R.id.tv_rename_hint));
        assertFalse(field.hasFocus());
    }

    /** The DX_5 (an Ali-protocol robot on the app's own cloud), once the app hears its pushes. */
    private void aliRobot() throws Exception {
        fixture.createRobot("DX_5");
        fixture.awaitPushesHeard();
    }

    @Test
    public void aliScheduleIsSavedShownInTheListAndDeleted() throws Exception {
        aliRobot();
        AppointmentActivity list = fromMore("DX_5", AppointmentActivity.class);
        CloudFixture.await(() -> list.findViewById(R.id.fl_appointment).isShown());
        ViewTexts.tap(list.findViewById(R.id.right));
        Intent adding = Shadows.shadowOf(list).getNextStartedActivity();
        AppointmentAddActivity add = start(adding);
        ViewTexts.tap(add.findViewById(R.id.right));
        CloudFixture.await(() -> fixture.standIn.schedules.size() == 1 && add.isFinishing());
        Shadows.shadowOf(list).receiveResult(adding, Shadows.shadowOf(add).getResultCode(), null);
        RecyclerView rows = list.findViewById(R.id.smlv_appoint_list);
        CloudFixture.await(() -> rows.getChildCount() == 1 && shown(rows));

        ViewTexts.tap(rows.getChildAt(0).findViewById(R.id.lly));
        AppointmentAddActivity edit = start(Shadows.shadowOf(list).getNextStartedActivity());
        ViewTexts.tap(edit.findViewById(R.id.btn_appoint_delete));
        CloudFixture.await(() -> fixture.standIn.schedules.isEmpty() && edit.isFinishing());
    }

    @Test
    public void aliConsumablesShowAndAResetRenewsOne() throws Exception {
        aliRobot();
        LifeSpanActivity page = fromMore("DX_5", LifeSpanActivity.class);
        CloudFixture.await(() -> "60".contentEquals(((TextView) page.findViewById(R.id.tv_side_brush_percent)).getText()));
        ViewTexts.tap(page.findViewById(R.id.tv_reset_side_brush));
        ViewTexts.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive));
        CloudFixture.await(() -> "100".contentEquals(((TextView) page.findViewById(R.id.tv_side_brush_percent)).getText()));
        assertEquals(100, fixture.standIn.lifespans.get("SideBrush")[0]);
    }

    @Test
    public void aliMapResetClearsTheRobotsMap() throws Exception {
        aliRobot();
        ResetMapActivity page = fromMore("DX_5", ResetMapActivity.class);
        ViewTexts.tap(page.findViewById(R.id.btn_reset_map));
        ViewTexts.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive));
        CloudFixture.await(() -> "none".equals(fixture.standIn.mapState));
    }

    @Test
    public void aliDoNotDisturbStartTimeKeepsItSwitchedOn() throws Exception {
        aliRobot();
        fixture.standIn.switches.put("block", "1");
        DndActivity page = fromMore("DX_5", DndActivity.class);
        CloudFixture.await(() -> "22:00".contentEquals(((TextView) page.findViewById(R.id.tv_start_time)).getText()));
        ViewTexts.tap(page.findViewById(R.id.rl_start_time));
        android.widget.PopupWindow picker = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((android.widget.TimePicker) picker.getContentView().findViewById(R.id.timePicker)).setHour(21);
        ViewTexts.tap(picker.getContentView().findViewById(R.id.ib_ok));
        CloudFixture.await(() -> fixture.standIn.blockStartHour == 21);
        assertEquals("1", fixture.standIn.switches.get("block"));
    }

    @Test
    public void aliRobotInfoShowsItsFirmwareAndNetwork() throws Exception {
        aliRobot();
        RobotInfoActivity info = fromMore("DX_5", RobotInfoActivity.class);
        CloudFixture.await(() -> ViewTexts.texts(info.findViewById(R.id.miv_firmware)).contains(fixture.standIn.firmware));
        ViewTexts.tap(info.findViewById(R.id.miv_net_info));
        RobotNetInfoActivity net = start(Shadows.shadowOf(info).getNextStartedActivity());
        CloudFixture.await(() -> net.findViewById(R.id.ll_content).isShown());
        assertTrue(ViewTexts.texts(net.findViewById(R.id.miv_wifi_name)).contains("home"));
    }

    @Test
    public void aliFirmwareUpdateStartsOnTheRobot() throws Exception {
        aliRobot();
        // the OTA host is the download host the cloud's host list gives
        com.elnolor.lib_iot_client.IOTLB.LB_International.getValue().getCountryDomain(fixture.cloud.context).download_https = fixture.cloud.cloud.host() + "/api/ota";
        fixture.cloud.cloud.files.put("/class/de5g/firmware/latest.json",
                "{\"version\":\"1.1.0\",\"fw0\":{\"changeLog\":\"Zml4ZXM=\"}}".getBytes("UTF-8"));
        RobotInfoActivity info = fromMore("DX_5", RobotInfoActivity.class);
        ViewTexts.tap(info.findViewById(R.id.miv_firmware));
        FirmwareVersionActivity page = start(Shadows.shadowOf(info).getNextStartedActivity());
        CloudFixture.await(() -> {
            ShadowLooper.idleMainLooper();
            return shown(page.findViewById(R.id.btn_next));
        });
        // the first tap brings the notice of silent updates, which the user skips
        ViewTexts.tap(page.findViewById(R.id.btn_next));
        ViewTexts.tap(page.findViewById(R.id.tv_skip));
        ViewTexts.tap(page.findViewById(R.id.btn_next));
        CloudFixture.await(() -> {
            ShadowLooper.idleMainLooper();
            return "downloading".equals(fixture.standIn.otaStatus);
        });
    }

    /** The silent-update switch (the firmware page's notice opens it) turns the robot's auto update on, and the robot reports it. */
    @Test
    public void aliSilentUpdateSwitchIsKeptAndReported() throws Exception {
        aliRobot();
        fromMore("DX_5", RobotInfoActivity.class);
        FirmwareSilenceUpdateActivity page = start(new Intent(RuntimeEnvironment.getApplication(), FirmwareSilenceUpdateActivity.class)
                .putExtra("appLogicId", "DX_5").putExtra("robotModel", MoreRobotFixture.SN));
        CloudFixture.await(() -> page.findViewById(R.id.ll_content).isShown());
        ViewTexts.tap(page.findViewById(R.id.st_silence));
        CloudFixture.await(() -> "1".equals(fixture.standIn.switches.get("otaAuto")));
        CloudFixture.await(() -> Integer.valueOf(1).equals(((OTA) fixture.robot.getDataStore().get("CALCED_ota")).getAutoSwitch()));
    }
}
