package com.obrinex.robot.robot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.elnolor.lib_iot_client.CloudFixture;
import com.obrinex.main.ViewTexts;
import com.obrinex.robot.R;
import com.obrinex.robot.devicelist.DeviceListFragment;
import com.obrinex.robot.robot.module.controller.UIController;
import com.obrinex.robot.robot.module.controller.UIControllerEnum;
import com.obrinex.robot.router.DeviceRouteIntents;
import com.obrinex.robot.util.CallThrottle;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Opens a robot's control screen the way the robot route does and taps its bottom controls.
 */
public final class RobotScreens {
    private static final List<ActivityController<? extends Activity>> OPEN = new ArrayList<>();

    private RobotScreens() {
    }

    /** Leaves the screens a test opened, so their polling (clean-record sync) ends with the test. */
    public static void closeAll() {
        // a mode scroller settles on its own thread after a moment; it is let settle before the
        // screens go
        if (!OPEN.isEmpty()) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            ShadowLooper.idleMainLooper();
        }
        for (ActivityController<? extends Activity> screen : OPEN) {
            screen.pause().stop().destroy();
        }
        OPEN.clear();
    }

    public static <T extends Activity> T openControl(Class<T> expected, String sn, String appLogicId) {
        Intent intent = DeviceRouteIntents.createRouteIntent(RuntimeEnvironment.getApplication(), "control", appLogicId);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        intent.putExtra("robotModel", sn);
        intent.putExtra("appLogicId", appLogicId);
        ActivityController<T> screen = Robolectric.buildActivity(expected, intent).setup();
        OPEN.add(screen);
        ShadowLooper.idleMainLooper();
        return screen.get();
    }

    /** Opens the control screen the robot route picks for the model and checks it is expected. */
    public static Activity openControl(String expectedClass, String sn, String appLogicId) throws Exception {
        Intent intent = DeviceRouteIntents.createRouteIntent(RuntimeEnvironment.getApplication(), "control", appLogicId);
        assertEquals(expectedClass, intent.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(expectedClass);
        return openControl(screen, sn, appLogicId);
    }

    /**
     * Opens the robot list, waits until its one robot shows online and taps it: the robot route's
     * intent (robotModel, appLogicId).
     */
    public static Intent tapInRobotList() throws Exception {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        OPEN.add(host);
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, DeviceListFragment.newInstance()).commitNow();
        RecyclerView list = host.get().findViewById(R.id.device_list);
        CloudFixture.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        CloudFixture.await(() -> ((CheckBox) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.robot_status)).isChecked());
        // the tap throttle keeps the last tap across tests, whose clocks start over
        Field lastCall = CallThrottle.class.getDeclaredField("lastCall");
        lastCall.setAccessible(true);
        lastCall.set(null, 0L);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.robot_view).performClick();
        lastCall.set(null, 0L);
        return org.robolectric.Shadows.shadowOf(host.get()).getNextStartedActivity();
    }

    /**
     * Taps a control screen's first-visit guide away where its dismiss view stands (its button,
     * else the mask over the screen), step by step, until the screen is uncovered.
     */
    public static void passGuide(Activity screen) {
        ViewGroup decor = (ViewGroup) screen.getWindow().getDecorView();
        for (int step = 0; step < 5; step++) {
            View top = decor.getChildAt(decor.getChildCount() - 1);
            if (decor.getChildCount() < 2 || !(top instanceof FrameLayout) || !top.isClickable()) {
                return;
            }
            ViewGroup guide = (ViewGroup) top;
            ViewTexts.tap(guide.getChildAt(guide.getChildCount() - 1));
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        throw new AssertionError("the guide stays over the screen");
    }

    /** A tap where the status bar's More stands opens the robot's More list, once. */
    public static void assertMoreOpensByTouch(Activity screen, String model) {
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        while (app.getNextStartedActivity() != null) {
            // the screens started before
        }
        ViewTexts.tap(screen.findViewById(R.id.top_status_more));
        Intent more = app.getNextStartedActivity();
        assertEquals(model, "more_list", more == null ? null : more.getStringExtra("robot_function_path"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(model, app.getNextStartedActivity());
    }

    public static void tap(Activity screen, UIControllerEnum.ViewType control) {
        UIController controller = screen.findViewById(R.id.controller_ui);
        controller.getViewForType(control).performClick();
        ShadowLooper.idleMainLooper();
    }
}
