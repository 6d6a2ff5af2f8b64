package com.obrinex.robot.robot.more;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnolor.lib_iot_client.CloudFixture;
import com.obrinex.robot.R;
import com.obrinex.robot.robot.more.appointment.AppointmentActivity;
import com.obrinex.robot.robot.more.appointment.AppointmentAddActivity;
import com.obrinex.robot.robot.more.appointment.AppointmentRepeatActivity;
import com.obrinex.robot.robot.more.appointment.AppointmentTypeActivity;
import com.obrinex.robot.robot.more.appointment.AreaSelectActivity;
import com.obrinex.robot.robot.more.areaunit.AreaUnitActivity;
import com.obrinex.robot.robot.more.breakpoint.BreakPointActivity;
import com.obrinex.robot.robot.more.cleanspeed.CleanSpeedActivity;
import com.obrinex.robot.robot.more.dnd.DndActivity;
import com.obrinex.robot.robot.more.list.MoreActivityV2;
import com.obrinex.robot.robot.more.mopforbid.MopForbidActivity;
import com.obrinex.robot.robot.more.multimap.MultiMapSettingActivity;
import com.obrinex.robot.robot.more.remotecontrol.RemoteControlActivity;
import com.obrinex.robot.robot.more.robotinfo.RobotInfoActivity;
import com.obrinex.robot.robot.more.usermenu.UserMenuActivity;
import com.obrinex.robot.robot.more.robotinfo.ota.FirmwareVersionActivity;
import com.obrinex.robot.robot.more.wateryield.WaterYieldActivity;
import com.obrinex.robot.robotdata.ecoprotocol.data.Sched;
import com.obrinex.robot.robotdata.ecoprotocol.data.SchedAction;
import com.obrinex.robot.view.dialog.MessageDialog;
import com.obrinex.robot.atmobot.iot.SwitchType;
import com.obrinex.robot.util.AreaUtil;
import com.obrinex.main.ViewTexts;
import com.suke.widget.SwitchButton;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The More pages as the app opens them: the list of the robot's rows, the area unit page and the
 * other pages, with what the robot stand-in answers (the consumables page is in MoreRowsTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MoreScreensTest {
    private final MoreRobotFixture fixture = new MoreRobotFixture();

    @Before
    public void setUp() throws Exception {
        fixture.start("DN_5");
    }

    @After
    public void tearDown() throws Exception {
        fixture.stop();
    }

    private Intent intent(Class<?> page) {
        return intent(page, "DN_5");
    }

    private Intent intent(Class<?> page, String model) {
        return new Intent(RuntimeEnvironment.getApplication(), page)
                .putExtra("appLogicId", model)
                .putExtra("robotModel", MoreRobotFixture.SN);
    }

    @Test
    public void moreListShowsEveryRowOfTheModel() {
        MoreActivityV2 page = Robolectric.buildActivity(MoreActivityV2.class, intent(MoreActivityV2.class)).setup().get();
        RecyclerView list = page.findViewById(R.id.more_items);
        assertEquals(fixture.robot.getMoreList().size(), list.getAdapter().getItemCount());
        // the title bar's back arrow closes the list
        assertEquals(View.VISIBLE, page.findViewById(R.id.title_back).getVisibility());
        page.findViewById(R.id.title_back).performClick();
        assertEquals(true, page.isFinishing());
    }

    @Test
    public void areaUnitChoiceIsKeptPerRobot() {
        AreaUnitActivity page = Robolectric.buildActivity(AreaUnitActivity.class, intent(AreaUnitActivity.class)).setup().get();
        LinearLayout units = page.findViewById(R.id.list_item);
        units.getChildAt(1).performClick();
        assertEquals(AreaUtil.getUnitText(1), AreaUtil.getAreaUnit());
        units.getChildAt(0).performClick();
        assertEquals(AreaUtil.getUnitText(0), AreaUtil.getAreaUnit());
    }

    @Test
    public void cleanSpeedIsSavedFromTheTitleBar() throws Exception {
        CleanSpeedActivity page = Robolectric.buildActivity(CleanSpeedActivity.class, intent(CleanSpeedActivity.class)).setup().get();
        LinearLayout levels = page.findViewById(R.id.ll_content);
        levels.getChildAt(levels.getChildCount() - 1).performClick();
        page.findViewById(R.id.right).performClick();
        CloudFixture.await(() -> !"standard".equals(fixture.standIn.cleanSpeed));
    }

    @Test
    public void scheduleListAddsAScheduleFromTheTitleBar() throws Exception {
        AppointmentActivity list = Robolectric.buildActivity(AppointmentActivity.class, intent(AppointmentActivity.class)).setup().get();
        CloudFixture.await(() -> list.findViewById(R.id.fl_appointment).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_appoint_empty_hint).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.ll_appoint_list).getVisibility());
        list.findViewById(R.id.right).performClick();
        Intent add = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(AppointmentAddActivity.class.getName(), add.getComponent().getClassName());
        AppointmentAddActivity page = Robolectric.buildActivity(AppointmentAddActivity.class, add).setup().get();
        page.findViewById(R.id.right).performClick();
        CloudFixture.await(() -> fixture.standIn.schedules.size() == 1);

        // the list shows the new schedule; a tap on its row opens its edit page
        Shadows.shadowOf(list).receiveResult(add, android.app.Activity.RESULT_OK, new Intent());
        RecyclerView rows = list.findViewById(R.id.smlv_appoint_list);
        CloudFixture.await(() -> rows.getChildCount() == 1);
        ViewTexts.tap(rows.getChildAt(0).findViewById(R.id.lly));
        Intent edit = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(AppointmentAddActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(fixture.standIn.schedules.keySet().iterator().next(), ((com.obrinex.robot.robotdata.ecoprotocol.data.Sched) edit.getSerializableExtra("schedule")).getSid());
    }

    @Test
    public void repeatPageTicksTheDaysTapped() throws Exception {
        AppointmentAddActivity add = Robolectric.buildActivity(AppointmentAddActivity.class, intent(AppointmentAddActivity.class)).setup().get();
        add.findViewById(R.id.rl_appoint_repeat).performClick();
        Intent open = Shadows.shadowOf(add).getNextStartedActivity();
        AppointmentRepeatActivity repeat = Robolectric.buildActivity(AppointmentRepeatActivity.class, open).setup().get();
        LinearLayout days = repeat.findViewById(R.id.weeks);
        ViewTexts.tap(days.getChildAt(0));
        ViewTexts.tap(days.getChildAt(3));
        // Saturday, the last row, runs past the screen: a finger scrolls it up, then taps it
        View saturday = days.getChildAt(6);
        ViewTexts.dragUpTo(saturday);
        assertEquals(days.getChildAt(5).getHeight(), saturday.getHeight()); // whole, as the other rows
        ViewTexts.tap(saturday);
        repeat.onBackPressed();
        assertEquals("1001001", Shadows.shadowOf(repeat).getResultIntent().getStringExtra("data"));
    }

    /** On an XML robot the page shows the robot's state, each tap's answer, and a second tap reaches the robot too. */
    @Test
    public void breakPointSwitchReachesTheRobot() throws Exception {
        BreakPointActivity page = Robolectric.buildActivity(BreakPointActivity.class, intent(BreakPointActivity.class)).setup().get();
        CloudFixture.await(() -> !page.findViewById(R.id.break_point_guide).isShown());
        ViewTexts.tap(page.findViewById(R.id.toggle_btn));
        CloudFixture.await(() -> "1".equals(fixture.standIn.switches.get(SwitchType.BREAKPOINT_CONTINUE.getValue())));
        CloudFixture.await(() -> page.findViewById(R.id.break_point_guide).isShown() && page.findViewById(R.id.toggle_btn).isShown());
        ViewTexts.tap(page.findViewById(R.id.toggle_btn));
        CloudFixture.await(() -> "0".equals(fixture.standIn.switches.get(SwitchType.BREAKPOINT_CONTINUE.getValue())));
    }

    /** On a JSON robot the page shows the robot's state: the do-not-disturb suggestion only while the switch is on. */
    @Test
    public void breakPointSuggestsDoNotDisturbWhileOn() throws Exception {
        fixture.createRobot("DX_9G");
        BreakPointActivity page = Robolectric.buildActivity(BreakPointActivity.class, intent(BreakPointActivity.class, "DX_9G")).setup().get();
        CloudFixture.await(() -> !page.findViewById(R.id.break_point_guide).isShown());
        ViewTexts.tap(page.findViewById(R.id.toggle_btn));
        CloudFixture.await(() -> "1".equals(fixture.standIn.switches.get("breakpoint")));
        CloudFixture.await(() -> page.findViewById(R.id.break_point_guide).isShown());
    }

    @Test
    public void firmwareScreenShowsTheRobotsVersion() throws Exception {
        RobotInfoActivity info = Robolectric.buildActivity(RobotInfoActivity.class, intent(RobotInfoActivity.class)).setup().get();
        info.findViewById(R.id.miv_firmware).performClick();
        Intent firmware = Shadows.shadowOf(info).getNextStartedActivity();
        FirmwareVersionActivity page = Robolectric.buildActivity(FirmwareVersionActivity.class, firmware).setup().get();
        TextView tips = page.findViewById(R.id.update_tips);
        CloudFixture.await(() -> tips.getText().toString().endsWith(fixture.standIn.firmware));
    }

    @Test
    public void remoteControlButtonsMoveTheRobot() throws Exception {
        fixture.createRobot("DK_39");
        RemoteControlActivity page = Robolectric.buildActivity(RemoteControlActivity.class, intent(RemoteControlActivity.class, "DK_39")).setup().visible().get();
        View forward = page.findViewById(R.id.ctl_top);
        long now = SystemClock.uptimeMillis();
        forward.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        CloudFixture.await(() -> "forward".equals(fixture.standIn.lastMove));
        forward.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** A robot gone from the device list: its remote control and mop-forbid pages open without crashing. */
    @Test
    public void pagesOfARobotMissingFromTheListOpen() {
        Intent gone = intent(RemoteControlActivity.class).putExtra("robotModel", "gone");
        Robolectric.buildActivity(RemoteControlActivity.class, gone).setup().pause().resume();
        Robolectric.buildActivity(MopForbidActivity.class, new Intent(gone).setClass(RuntimeEnvironment.getApplication(), MopForbidActivity.class)).setup();
    }

    @Test
    public void waterYieldGuideShowsItsNotice() throws Exception {
        WaterYieldActivity page = Robolectric.buildActivity(WaterYieldActivity.class, intent(WaterYieldActivity.class)).setup().get();
        ViewTexts.tap(page.findViewById(R.id.wateryield_guide));
        android.widget.FrameLayout content = page.findViewById(R.id.content);
        assertEquals(1, content.getChildCount());
        // the notice gets the room its layout asks for: its pictures' pager whole, over the rows
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        androidx.viewpager.widget.ViewPager pager = content.findViewById(R.id.vp_notice_pager);
        assertEquals(Math.round(360 * page.getResources().getDisplayMetrics().density), pager.getHeight());
        // on its last page, Known closes it
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        java.util.ArrayList<View> known = new java.util.ArrayList<>();
        content.findViewsWithText(known, com.obrinex.robot.multilang.MultiLangBuilder.getLoader().getString("common_known"), View.FIND_VIEWS_WITH_TEXT);
        ViewTexts.tap(known.get(0));
        assertEquals(0, content.getChildCount());
    }

    /** The water level read while the screen is paused (screen off) still closes its loading dialog. */
    @Test
    public void waterYieldLoadEndingWhilePausedClosesItsLoadingDialog() throws Exception {
        org.robolectric.android.controller.ActivityController<WaterYieldActivity> screen =
                Robolectric.buildActivity(WaterYieldActivity.class, intent(WaterYieldActivity.class)).setup().pause();
        com.obrinex.robot.robot.more.wateryield.WaterYieldPresenter water = fixture.feature("water_yield");
        CloudFixture.await(() -> water.getState() == 1);
        screen.resume();
        assertEquals(false, screen.get().isLoadingDialogShowing());
    }

    @Test
    public void spotAreaScheduleTakesTheAreaPickedOnTheMap() throws Exception {
        fixture.createRobot("DR_930G");
        AppointmentAddActivity add = Robolectric.buildActivity(AppointmentAddActivity.class, intent(AppointmentAddActivity.class, "DR_930G")).setup().visible().get();
        assertEquals(View.GONE, add.findViewById(R.id.ll_appoint_area).getVisibility());
        ViewTexts.tap(add.findViewById(R.id.rl_appoint_type));
        Intent chooseType = Shadows.shadowOf(add).getNextStartedActivity();
        AppointmentTypeActivity types = Robolectric.buildActivity(AppointmentTypeActivity.class, chooseType).setup().get();
        // the area row is offered once the robot reports its map built
        View areaRow = ((LinearLayout) types.findViewById(R.id.ll_appointment_type)).getChildAt(1);
        CloudFixture.await(() -> {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            return ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing();
        });
        ViewTexts.tap(areaRow);
        ViewTexts.tap(types.findViewById(R.id.title_back));
        Shadows.shadowOf(add).receiveResult(chooseType, Shadows.shadowOf(types).getResultCode(), Shadows.shadowOf(types).getResultIntent());
        assertEquals(View.VISIBLE, add.findViewById(R.id.ll_appoint_area).getVisibility());
        fixture.standIn.mapSubsets.put("1", new JSONObject().put("type", "sa").put("name", "").put("value", "-500,-500;500,-500;500,500;-500,500"));
        fixture.standIn.mapSubsets.put("2", new JSONObject().put("type", "sa").put("name", "").put("value", "500,-500;1500,-500;1500,500;500,500"));
        ViewTexts.tap(add.findViewById(R.id.rl_appoint_area));
        Intent chooseArea = Shadows.shadowOf(add).getNextStartedActivity();
        assertEquals(AreaSelectActivity.class.getName(), chooseArea.getComponent().getClassName());
        // the robot's spot areas, named by their ids, on its map
        AreaSelectActivity areas = Robolectric.buildActivity(AreaSelectActivity.class, chooseArea).setup().visible().get();
        com.obrinex.robot.robot.module.map.EcoCleanGridMap map = (com.obrinex.robot.robot.module.map.EcoCleanGridMap)
                ((android.view.ViewGroup) areas.findViewById(R.id.deebot_map_layout)).getChildAt(0);
        CloudFixture.await(() -> {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            return areas.mapData.areaPoints.size() == 2 && map.toScreenX(0) > 0;
        });
        assertEquals("C", areas.mapData.areaPoints.get(1).getName());
        // the display draws the map; the finger goes on the charger's area where the map shows it, then on OK
        View root = areas.getWindow().getDecorView();
        root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        int[] at = new int[2];
        map.getLocationInWindow(at);
        float x = at[0] + map.toScreenX(0), y = at[1] + map.toScreenY(0);
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ViewTexts.tap(areas.findViewById(R.id.save_right_ok));
        Shadows.shadowOf(add).receiveResult(chooseArea, Shadows.shadowOf(areas).getResultCode(), Shadows.shadowOf(areas).getResultIntent());
        ViewTexts.tap(add.findViewById(R.id.right));
        CloudFixture.await(() -> fixture.standIn.schedules.size() == 1);
        assertEquals(true, fixture.standIn.schedules.values().iterator().next().contains("<clean mid='1' type='SpotArea'/>"));
    }

    @Test
    public void spotAreaScheduleOpenedForEditShowsItsAreas() throws Exception {
        fixture.createRobot("DR_930G");
        Sched sched = new Sched();
        sched.setSid("1");
        sched.setHour(8);
        sched.setMinute(0);
        sched.setRepeat("0000000");
        sched.setEnable(1);
        SchedAction clean = new SchedAction();
        clean.setName("clean");
        clean.setJsonStr("{\"type\":\"spotArea\",\"content\":\"1,2\"}");
        sched.setContent(clean);
        AppointmentAddActivity edit = Robolectric.buildActivity(AppointmentAddActivity.class,
                intent(AppointmentAddActivity.class, "DR_930G").putExtra("schedule", sched)).setup().get();
        assertEquals("B,C", ((TextView) edit.findViewById(R.id.tv_appoint_area_value)).getText().toString());
    }

    @Test
    public void userManualTabDownloadsTheModelsManualAndShowsItsPage() throws Exception {
        byte[] pdf = "%PDF-1.4 manual".getBytes("UTF-8");
        fixture.cloud.cloud.files.put("/manual/de5g/de5g-en.pdf", pdf);
        fixture.cloud.cloud.files.put("/manual/de5g/m1", "<html><body>Manual</body></html>".getBytes("UTF-8"));
        fixture.cloud.cloud.helps.put("de5g/manual", java.util.Collections.singletonList(new JSONObject().put("_id", "m1").put("lang", "en")));
        // opened as the More row opens it, with no class given: the page asks for the robot's class
        UserMenuActivity page = Robolectric.buildActivity(UserMenuActivity.class, intent(UserMenuActivity.class)).setup().get();
        CloudFixture.await(() -> page.findViewById(R.id.web_view) != null && page.findViewById(R.id.web_view).getVisibility() == View.VISIBLE);
        android.webkit.WebView manual = page.findViewById(R.id.web_view);
        assertEquals("https://" + fixture.cloud.cloud.host() + "/api/pim/manual/de5g/m1", Shadows.shadowOf(manual).getLastLoadedUrl());
        assertEquals(false, page.findViewById(R.id.tv_no_guide).isShown()); // "no document" belongs to the empty view

        ViewTexts.tap(page.findViewById(R.id.progress_button)); // the download button, under the finger where it stands
        // off Wi-Fi the app asks before it downloads
        CloudFixture.await(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
        ViewTexts.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive));
        java.io.File saved = new java.io.File(com.obrinex.utils.file.FileUtils.getCachePath(page, "pdf"), "de5g-en.pdf");
        CloudFixture.await(() -> saved.length() == pdf.length);
        assertEquals(pdf.length, saved.length());

        // another model's manual is a file of its own: its page offers it for download, not the copy kept
        byte[] other = "%PDF-1.4 other manual".getBytes("UTF-8");
        fixture.cloud.cloud.files.put("/manual/aa30/aa30-en.pdf", other);
        android.app.Dialog asked = ShadowDialog.getLatestDialog();
        UserMenuActivity otherPage = Robolectric.buildActivity(UserMenuActivity.class, intent(UserMenuActivity.class).putExtra("robotClass", "aa30")).setup().get();
        CloudFixture.await(() -> otherPage.findViewById(R.id.progress_button) != null && otherPage.findViewById(R.id.progress_button).isShown());
        ViewTexts.tap(otherPage.findViewById(R.id.progress_button));
        CloudFixture.await(() -> ShadowDialog.getLatestDialog() != asked);
        ViewTexts.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive));
        java.io.File otherSaved = new java.io.File(saved.getParentFile(), "aa30-en.pdf");
        CloudFixture.await(() -> otherSaved.length() == other.length);
    }

    private void multiMapSwitchTurnsTheRobotsMultiMapOn(String model, boolean pushesProperties) throws Exception {
        fixture.createRobot(model);
        MultiMapSettingActivity page = Robolectric.buildActivity(MultiMapSettingActivity.class, intent(MultiMapSettingActivity.class, model)).setup().get();
        SwitchButton toggle = page.findViewById(R.id.toggle_btn);
        CloudFixture.await(() -> toggle.getVisibility() == View.VISIBLE);
        assertEquals(false, toggle.isChecked());
        // an Ali robot pushes its properties after a change, once the app has subscribed to them
        if (pushesProperties) {
            fixture.awaitPushesHeard();
        }
        toggle.toggle();
        CloudFixture.await(() -> "1".equals(fixture.standIn.switches.get("multiMap")));
        CloudFixture.await(() -> toggle.getVisibility() == View.VISIBLE && toggle.isChecked());
        assertEquals(View.VISIBLE, page.findViewById(R.id.floor_tips_layout).getVisibility());
    }

    @Test
    public void multiMapSwitchOfAJsonRobot() throws Exception {
        multiMapSwitchTurnsTheRobotsMultiMapOn("DX_3", false);
    }

    @Test
    public void multiMapSwitchOfAnAliRobot() throws Exception {
        multiMapSwitchTurnsTheRobotsMultiMapOn("DX_5", true);
    }

    @Test
    public void scheduleSavedAfterChoosingItsTypeClosesItsPage() throws Exception {
        fixture.createRobot("DR_930G");
        AppointmentActivity list = Robolectric.buildActivity(AppointmentActivity.class, intent(AppointmentActivity.class, "DR_930G")).setup().get();
        list.findViewById(R.id.right).performClick();
        AppointmentAddActivity add = Robolectric.buildActivity(AppointmentAddActivity.class, Shadows.shadowOf(list).getNextStartedActivity()).setup().get();
        add.findViewById(R.id.rl_appoint_type).performClick();
        Intent chooseType = Shadows.shadowOf(add).getNextStartedActivity();
        AppointmentTypeActivity types = Robolectric.buildActivity(AppointmentTypeActivity.class, chooseType).setup().get();
        ((LinearLayout) types.findViewById(R.id.ll_appointment_type)).getChildAt(0).performClick();
        types.findViewById(R.id.title_back).performClick();
        Shadows.shadowOf(add).receiveResult(chooseType, Shadows.shadowOf(types).getResultCode(), Shadows.shadowOf(types).getResultIntent());
        add.findViewById(R.id.right).performClick();
        CloudFixture.await(() -> fixture.standIn.schedules.size() == 1);
        CloudFixture.await(add::isFinishing);
    }

    @Test
    public void userManualTabOpensItsDownloadButton() throws Exception {
        UserMenuActivity page = Robolectric.buildActivity(UserMenuActivity.class, intent(UserMenuActivity.class).putExtra("robotClass", "de5g")).setup().get();
        CloudFixture.await(() -> page.findViewById(R.id.progress_button) != null);
        // the cloud offers no manual for the model, so the page says so
        assertEquals(View.VISIBLE, page.findViewById(R.id.empty).getVisibility());
        assertEquals(false, page.findViewById(R.id.progress_button).isClickable());
    }

    @Test
    public void userManualWithoutAPageKeepsItsDownloadButtonUnderTheFinger() throws Exception {
        fixture.cloud.cloud.files.put("/manual/de5g/de5g-en.pdf", "%PDF-1.4 manual".getBytes("UTF-8"));
        UserMenuActivity page = Robolectric.buildActivity(UserMenuActivity.class, intent(UserMenuActivity.class)).setup().get();
        CloudFixture.await(() -> page.findViewById(R.id.progress_button) != null && page.findViewById(R.id.progress_button).isShown());
        // the empty view says there is no page and leaves the room below to the download button
        assertEquals(true, page.findViewById(R.id.tv_no_guide).isShown());
        ViewTexts.tap(page.findViewById(R.id.progress_button));
        CloudFixture.await(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
        assertEquals(true, ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void doNotDisturbStartTimeOpensItsPicker() throws Exception {
        DndActivity page = Robolectric.buildActivity(DndActivity.class, intent(DndActivity.class)).setup().visible().get();
        CloudFixture.await(() -> page.findViewById(R.id.contentt).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.rl_start_time).performClick();
        android.widget.PopupWindow picker = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(true, picker.isShowing());
        picker.getContentView().findViewById(R.id.ib_cancel).performClick();
        assertEquals(false, picker.isShowing());
    }
}
