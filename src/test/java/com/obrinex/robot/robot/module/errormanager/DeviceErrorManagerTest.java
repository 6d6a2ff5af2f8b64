package com.obrinex.robot.robot.module.errormanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robotdata.ecoprotocol.data.DeviceError;
import com.obrinex.robot.robotmanager.RobotMsgBean;
import com.obrinex.robot.atmobot.iot.DeviceErr;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
}
