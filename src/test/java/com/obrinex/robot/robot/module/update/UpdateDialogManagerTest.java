package com.obrinex.robot.robot.module.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.R;
import com.obrinex.robot.base.BaseRobotActivity;
import com.obrinex.robot.map.cache.ApiCallback;
import com.obrinex.robot.robot.more.robotinfo.ota.FirmwareVersionActivity;
import com.obrinex.robot.robotdata.ecoprotocol.AbstractEcoRobot;
import com.obrinex.robot.robotdata.ecoprotocol.data.Battery;
import com.obrinex.robot.robotdata.ecoprotocol.data.ChargeState;
import com.obrinex.robot.robot.more.list.MoreListItem;
import com.obrinex.robot.atmobot.iot.NewVersionInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class UpdateDialogManagerTest {

    @Before
    public void setUpLanguage() {
        MultiLangBuilder.init("en", "US");
        MultiLangBuilder.loadLanguage(RuntimeEnvironment.getApplication());
    }

    /** A robot that answers the battery and charge queries at once. */
    static class AnsweringRobot extends AbstractEcoRobot {
        @Override
        public int getBattery(ApiCallback<Battery> callback) {
            callback.onSuccess(null, null);
            return 1;
        }

        @Override
        public int getChargeState(ApiCallback<ChargeState> callback) {
            callback.onSuccess(null, null);
            return 2;
        }

        @Override
        public ArrayList<MoreListItem> getMoreList() {
            return null;
        }

        @Override
        public HashMap<String, Object> getAttributes() {
            return null;
        }
    }

    @Test
    public void forcedUpdateStartsOnlyWithEnoughBattery() {
        BaseRobotActivity activity = Robolectric.buildActivity(BaseRobotActivity.class).setup().get();
        activity.robotSession = new AnsweringRobot();
        UpdateDialogManager manager = new UpdateDialogManager(activity);
        final int[] battery = {19};
        UpdateDialogManager.BatteryGate gate = new UpdateDialogManager.BatteryGate() {
            @Override
            public int getBatteryLevel() {
                return battery[0];
            }

            @Override
            public boolean isHandled() {
                return true;
            }
        };
        NewVersionInfo info = new NewVersionInfo();
        info.version = "2.0";
        info.force = true;

        manager.checkNewVersion(info, "1.0", null, gate);
        assertEquals(UpdateDialogManager.STATE_FORCE_SHOWN, manager.getUpdateState());
        Dialog dialog = ShadowDialog.getLatestDialog();
        View update = dialog.findViewById(R.id.update_text);
        View tip = dialog.findViewById(R.id.error_tips);

        // 19 is below the limit: the dialog stays with its battery tip and nothing starts.
        update.performClick();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
        assertFalse(manager.isUserHandled());

        battery[0] = 20;
        update.performClick();
        assertFalse(dialog.isShowing());
        assertTrue(manager.isUserHandled());
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(FirmwareVersionActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void sameVersionShowsNothing() {
        BaseRobotActivity activity = Robolectric.buildActivity(BaseRobotActivity.class).setup().get();
        activity.robotSession = new AnsweringRobot();
        UpdateDialogManager manager = new UpdateDialogManager(activity);
        NewVersionInfo info = new NewVersionInfo();
        info.version = "2.0";
        info.force = true;
        manager.checkNewVersion(info, "2.0", null, null);
        assertEquals(UpdateDialogManager.STATE_CHECKED, manager.getUpdateState());
        assertEquals(Boolean.FALSE, activity.robotSession.getDataStore().get("generated_has_update"));
    }
}
