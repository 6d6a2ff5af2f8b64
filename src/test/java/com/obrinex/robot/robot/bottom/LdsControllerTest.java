package com.obrinex.robot.robot.bottom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.obrinex.robot.R;
import com.obrinex.robot.clean.bottom.BaseLdsControllerActivity;
import com.obrinex.robot.clean.bottom.BottomViewPresenter;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.more.multimap.MultiMapCardController;
import com.obrinex.robot.robotmanager.DeviceFactory;
import com.obrinex.robot.robotmanager.RobotDataStore;

import com.obrinex.robot.robot.RobotScreens;
import com.obrinex.robot.robot.RobotTestDevices;
import com.obrinex.robot.robot.module.controller.UIControllerEnum.ViewType;
import com.obrinex.robot.robot.module.guide.interactive.InteractiveActivity;
import com.obrinex.robot.robot.reecoo.v900.V900ControllerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The map (LDS) controllers: DX_3 and its siblings, and REECOO_V900.
 */
@RunWith(RobolectricTestRunner.class)
public class LdsControllerTest {

    @After
    public void closeScreens() {
        RobotScreens.closeAll();
    }

    private static RobotTestDevices.Link robot(String sn, String code) throws Exception {
        RobotTestDevices.register(sn, code);
        RobotTestDevices.Link link = RobotTestDevices.link(RuntimeEnvironment.getApplication(), sn, code);
        link.data.put("getCleanInfo", "{\"state\":\"idle\"}");
        link.data.put("getMapState", "{\"state\":\"built\"}");
        link.data.put("getChargeState", "{\"isCharging\":1}");
        link.data.put("getBattery", "{\"value\":90,\"isLow\":0}");
        return link;
    }

    @Test
    public void dx3StartsPausesResumesAndReturnsToCharge() throws Exception {
        RobotTestDevices.Link robot = robot("dx3-1", "DX_3");
        DX3ControllerActivity screen = RobotScreens.openControl(DX3ControllerActivity.class, "dx3-1", "DX_3");

        RobotScreens.tap(screen, ViewType.Clean);
        assertEquals("start", robot.last("clean").getString("act"));
        assertEquals("auto", robot.last("clean").getString("type"));
        RobotScreens.tap(screen, ViewType.PauseClean);
        assertEquals("pause", robot.last("clean").getString("act"));
        RobotScreens.tap(screen, ViewType.ContinueClean);
        assertEquals("resume", robot.last("clean").getString("act"));
        RobotScreens.tap(screen, ViewType.GoCharge);
        assertEquals("go", robot.last("charge").getString("act"));
    }

    @Test
    public void v900SendsTheRobotToCharge() throws Exception {
        RobotTestDevices.Link v900 = robot("v900-1", "REECOO_V900");
        V900ControllerActivity screen = RobotScreens.openControl(V900ControllerActivity.class, "v900-1", "REECOO_V900");
        RobotScreens.assertMoreOpensByTouch(screen, "REECOO_V900");
        RobotScreens.tap(screen, ViewType.GoCharge);
        assertEquals("go", v900.last("charge").getString("act"));
    }

    @Test
    public void v900CleanStartsWhenItsGuideEndsAndPauses() throws Exception {
        RobotTestDevices.Link v900 = robot("v900-2", "REECOO_V900");
        V900ControllerActivity screen = RobotScreens.openControl(V900ControllerActivity.class, "v900-2", "REECOO_V900");
        // Clean, tapped where it stands
        com.obrinex.main.ViewTexts.tap(((com.obrinex.robot.robot.module.controller.UIController) screen.findViewById(R.id.controller_ui)).getViewForType(ViewType.Clean));
        Intent guideIntent = Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(InteractiveActivity.class.getName(), guideIntent.getComponent().getClassName());
        InteractiveActivity guide = Robolectric.buildActivity(InteractiveActivity.class, guideIntent).setup().get();
        ViewPager pages = guide.findViewById(R.id.vp);
        pages.getChildAt(0).findViewById(R.id.bt_next).performClick();
        pages.getChildAt(1).findViewById(R.id.bt_next).performClick();
        assertNull(v900.last("clean"));
        Shadows.shadowOf(screen).receiveResult(guideIntent, Shadows.shadowOf(guide).getResultCode(), Shadows.shadowOf(guide).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertEquals("start", v900.last("clean").getString("act"));
        RobotScreens.tap(screen, ViewType.PauseClean);
        assertEquals("pause", v900.last("clean").getString("act"));
    }

    @Test
    public void dx3AreaModesNeedAnAreaBeforeStarting() throws Exception {
        RobotTestDevices.Link robot = robot("dx3-2", "DX_3");
        DX3ControllerActivity screen = RobotScreens.openControl(DX3ControllerActivity.class, "dx3-2", "DX_3");
        Field field = BaseLdsControllerActivity.class.getDeclaredField("modePresenter");
        field.setAccessible(true);
        BottomViewPresenter modes = (BottomViewPresenter) field.get(screen);

        // Area cleaning (0) with no room chosen, then custom area (2) with none drawn: a hint each
        // time and no command.
        modes.onScrollIndexChanged(0);
        RobotScreens.tap(screen, ViewType.Clean);
        assertEquals(MultiLangBuilder.getLoader().getString("select_clean_area"), ShadowToast.getTextOfLatestToast());
        modes.onScrollIndexChanged(2);
        RobotScreens.tap(screen, ViewType.Clean);
        assertEquals(MultiLangBuilder.getLoader().getString("guide_custom_please_choose"), ShadowToast.getTextOfLatestToast());
        assertNull(robot.last("clean"));

        // Back to auto: the start goes out.
        modes.onScrollIndexChanged(1);
        RobotScreens.tap(screen, ViewType.Clean);
        assertEquals("auto", robot.last("clean").getString("type"));
    }

    /** Idle with no map, the no-map panel shows its hint to start; once a map is built it goes. */
    @Test
    public void noMapPanelShowsOnlyWithoutAMap() throws Exception {
        RobotTestDevices.Link dx3 = robot("dx3-3", "DX_3");
        dx3.data.put("getMapState", "{\"state\":\"none\"}");
        DX3ControllerActivity noMap = RobotScreens.openControl(DX3ControllerActivity.class, "dx3-3", "DX_3");
        TextView hint = noMap.findViewById(R.id.tv_mode_name);
        assertEquals(MultiLangBuilder.getLoader().getText("clean_mode_hint_click_to_start"), hint.getText().toString());
        assertTrue(hint.isShown());
        // the panel stands between the status bar and the control bar, whose Clean a tap reaches
        View panel = noMap.findViewById(R.id.no_map_ui), status = noMap.findViewById(R.id.status);
        View clean = ((com.obrinex.robot.robot.module.controller.UIController) noMap.findViewById(R.id.controller_ui)).getViewForType(ViewType.Clean);
        int[] panelAt = new int[2], statusAt = new int[2], cleanAt = new int[2];
        panel.getLocationInWindow(panelAt);
        status.getLocationInWindow(statusAt);
        noMap.findViewById(R.id.controller_ui).getLocationInWindow(cleanAt);
        assertTrue(panelAt[1] >= statusAt[1] + status.getHeight() && panelAt[1] + panel.getHeight() <= cleanAt[1]);
        com.obrinex.main.ViewTexts.tap(clean);
        assertEquals("start", dx3.last("clean").getString("act"));
        robot("v900-2", "REECOO_V900").data.put("getMapState", "{\"state\":\"none\"}");
        V900ControllerActivity v900 = RobotScreens.openControl(V900ControllerActivity.class, "v900-2", "REECOO_V900");
        assertTrue(v900.findViewById(R.id.tv_mode_intro).isShown());

        robot("dx3-4", "DX_3");
        DX3ControllerActivity built = RobotScreens.openControl(DX3ControllerActivity.class, "dx3-4", "DX_3");
        assertFalse(built.findViewById(R.id.tv_mode_name).isShown());
    }

    /** A closed DX_3 screen leaves no multi-map card listening to the robot. */
    @Test
    public void closedScreenLeavesNoMultiMapCardListening() throws Exception {
        robot("dx3-5", "DX_3");
        RobotScreens.openControl(DX3ControllerActivity.class, "dx3-5", "DX_3");
        RobotScreens.closeAll();
        Field listeners = RobotDataStore.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        for (Object listener : (List<?>) listeners.get(DeviceFactory.getInstance().getRobot("dx3-5").getDataStore())) {
            assertFalse(listener instanceof MultiMapCardController);
        }
    }
}
