package com.obrinex.robot.robot;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.obrinex.robot.R;
import com.obrinex.robot.robot.module.controller.UIController;
import com.obrinex.robot.robot.module.controller.UIControllerEnum;
import com.obrinex.robot.router.DeviceRouteIntents;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Opens a robot's control screen the way the robot route does and taps its bottom controls.
 */
public final class RobotScreens {
    private RobotScreens() {
    }

    public static <T extends Activity> T openControl(Class<T> expected, String sn, String appLogicId) {
        Intent intent = DeviceRouteIntents.createRouteIntent(RuntimeEnvironment.getApplication(), "control", appLogicId);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        intent.putExtra("robotModel", sn);
        intent.putExtra("appLogicId", appLogicId);
        T screen = Robolectric.buildActivity(expected, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    /** Opens the control screen the robot route picks for the model and checks it is expected. */
    public static Activity openControl(String expectedClass, String sn, String appLogicId) throws Exception {
        Intent intent = DeviceRouteIntents.createRouteIntent(RuntimeEnvironment.getApplication(), "control", appLogicId);
        assertEquals(expectedClass, intent.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(expectedClass);
        return openControl(screen, sn, appLogicId);
    }

    public static void tap(Activity screen, UIControllerEnum.ViewType control) {
        UIController controller = screen.findViewById(R.id.controller_ui);
        controller.getViewForType(control).performClick();
        ShadowLooper.idleMainLooper();
    }
}
