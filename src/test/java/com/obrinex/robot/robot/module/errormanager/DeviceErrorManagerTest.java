package com.obrinex.robot.robot.module.errormanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnolor.lib_iot_client.IOTPayload;
import com.elnolor.lib_iot_client.IOTPayloadType;
import com.obrinex.robot.R;
import com.obrinex.robot.robot.RobotScreens;
import com.obrinex.robot.robot.RobotTestDevices;
import com.obrinex.robot.robot.dr935.DR935ControllerActivity;
import com.obrinex.robot.robot.module.warnlist.WarningListActivity;
import com.obrinex.robot.robotdata.ecoprotocol.ReportPayloadListener;
import com.obrinex.robot.robotmanager.DeviceFactory;

import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robotdata.ecoprotocol.data.DeviceError;
import com.obrinex.robot.robotmanager.RobotMsgBean;
import com.obrinex.robot.atmobot.iot.ComponentType;
import com.obrinex.robot.atmobot.iot.DeviceErr;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceErrorManagerTest {

    @Before
    public void setUpLanguage() {
        MultiLangBuilder.init("en", "US");
        MultiLangBuilder.loadLanguage(RuntimeEnvironment.getApplication());
    }

    @After
    public void closeScreens() {
        RobotScreens.closeAll();
    }

    private static DeviceError errors(Integer... codes) {
        DeviceError error = new DeviceError();
        error.setCode(new ArrayList<>(Arrays.asList(codes)));
        return error;
    }

    @Test
    public void newErrorRaisesOneDialogAndFeedsTheHint() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceErrorManager manager = new DeviceErrorManager(null);
        manager.setActivity(activity);
        final List<String> hints = new ArrayList<>();
        manager.register("test", (hint, showing) -> hints.add(hint));
        int hang = Integer.parseInt(DeviceErr.HOST_HANG.getValue());
        int stuck = Integer.parseInt(DeviceErr.STUCK.getValue());

        // 0 means no error and is dropped.
        manager.onDataChanged(RobotMsgBean.UPSTREAM_DATA_ID, "CALCED_error", null, errors(0, hang));
        assertEquals(Arrays.asList((Object) hang), manager.getErrorList());
        assertTrue(manager.isDialogShowing());
        assertEquals(manager.getDeviceErrMsg(String.valueOf(hang)), hints.get(0));
        assertFalse(hints.get(0).isEmpty());

        // Two errors give the count text; the last reported comes first.
        manager.onDataChanged(RobotMsgBean.UPSTREAM_DATA_ID, "CALCED_error", null, errors(hang, stuck));
        assertEquals(Arrays.asList((Object) stuck, hang), manager.getErrorList());
        assertTrue(hints.get(1).startsWith("2"));

        // An empty report clears the codes and closes the error dialog.
        manager.onDataChanged(RobotMsgBean.UPSTREAM_DATA_ID, "CALCED_error", null, errors(0));
        assertTrue(manager.getErrorList().isEmpty());
        assertFalse(manager.isDialogShowing());
        assertEquals("", hints.get(2));
    }

    @Test
    public void userConflictReplacesErrorsAndBlocksLaterUpdates() {
        DeviceErrorManager manager = new DeviceErrorManager(null);
        manager.onDataChanged(RobotMsgBean.UPSTREAM_DATA_ID, "CALCED_error", null,
                errors(Integer.parseInt(DeviceErr.STUCK.getValue())));
        RobotMsgBean conflict = new RobotMsgBean();
        conflict.errorCode = 103;
        manager.onDataChanged(5, "key_msg", null, conflict);
        manager.onDataChanged(RobotMsgBean.UPSTREAM_DATA_ID, "CALCED_error", null, errors(0));
        assertEquals(Arrays.asList((Object) "USER_CONFLICT"), manager.getErrorList());
    }

    /** The main brush's lifespan warning names the main brush, not the filter. */
    @Test
    public void mainBrushWarningShowsTheMainBrushText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceErrorManager manager = new DeviceErrorManager(null);
        manager.setActivity(activity);
        manager.requestComponentDialog(ComponentType.BRUSH, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(MultiLangBuilder.getInstance().getCommonValue("roll_brush_expiring"),
                ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
    }

    /**
     * A DR_935 reports error 102 while its control screen is open: the error dialog shows, its
     * check button opens the warning list with that error, and the warning title stays shown.
     */
    @Test
    public void reportedErrorReachesTheControlScreenAndTheWarningList() throws Exception {
        RobotTestDevices.register("err-1", "DR_935");
        RobotTestDevices.Link link = RobotTestDevices.link(RuntimeEnvironment.getApplication(), "err-1", "DR_935");
        link.data.put("getCleanInfo", "{\"state\":\"idle\"}");
        link.data.put("getChargeState", "{\"isCharging\":1}");
        DR935ControllerActivity screen = RobotScreens.openControl(DR935ControllerActivity.class, "err-1", "DR_935");
        new ReportPayloadListener(DeviceFactory.getInstance().getRobot("err-1").getDataStore(), screen)
                .onReceivePayload("onError", new IOTPayload<>(IOTPayloadType.JSON, "{\"body\":{\"data\":{\"code\":[102]}}}"));
        ShadowLooper.idleMainLooper();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(MultiLangBuilder.getInstance().getCommonValue("error_robot_hang"),
                ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.findViewById(R.id.tv_positive).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.wtv_warn).getVisibility());

        Intent opened = shadowOf(screen).getNextStartedActivity();
        ActivityController<WarningListActivity> list = Robolectric.buildActivity(WarningListActivity.class, opened).setup();
        assertFalse(list.get().isFinishing());
        assertEquals(1, ((RecyclerView) list.get().findViewById(R.id.recycleView)).getAdapter().getItemCount());
        list.pause().stop().destroy();
    }
}
