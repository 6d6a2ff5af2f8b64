package com.obrinex.robot.robot;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.obrinex.robot.router.DeviceRouteIntents;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Every model's control screen, reached through the robot route, can be left, come back to and
 * closed, with the delayed work it started (guides, polling) finding the screen gone.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlScreensLifecycleTest {

    private static final String MODELS = "DN_3,DK_3,D_500,D_600,D_700,DS_3,DK_39,D_OZMO_SLIM10,DO_3,"
            + "DR_930,DR_935,DX_3,DX_5,DV_3,DV_5G,DN_58,DK_4,DK_4G,D_661,DJ_65,REECOO_V900";

    @Test
    public void everyControlScreenOpensLeavesReturnsAndCloses() throws Exception {
        List<String> failures = new ArrayList<>();
        for (String code : MODELS.split(",")) {
            String sn = "lc-" + code;
            try {
                RobotTestDevices.register(sn, code);
                RobotTestDevices.link(RuntimeEnvironment.getApplication(), sn, code);
                Intent intent = DeviceRouteIntents.createRouteIntent(RuntimeEnvironment.getApplication(), "control", code);
                intent.putExtra("robotModel", sn);
                intent.putExtra("appLogicId", code);
                @SuppressWarnings("unchecked")
                Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
                ShadowLooper.idleMainLooper();
                controller.pause().stop();
                controller.restart().start().resume();
                ShadowLooper.idleMainLooper();
                controller.pause().stop().destroy();
                // Work posted before closing runs after it.
                ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            } catch (Throwable t) {
                failures.add(code + ": " + t);
            }
        }
        assertEquals(new ArrayList<String>(), failures);
    }
}
