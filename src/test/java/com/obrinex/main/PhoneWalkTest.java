package com.obrinex.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elnolor.lib_iot_client.CloudFixture;
import com.obrinex.global.app.R;
import com.obrinex.robot.robot.RobotScreens;
import com.obrinex.robot.util.CallThrottle;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContextWrapper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/** The walk from the start on a phone of 360 by 740 dp, drawn as a device draws, against the start's stand-ins. */
@RunWith(RobolectricTestRunner.class)
// a sandbox of its own, so that the app starts with no static state left by other tests, as in a fresh process
@Config(application = GlobalApplication.class, qualifiers = "w360dp-h740dp", instrumentedPackages = "com.obrinex.main.phone")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneWalkTest {
    @BeforeClass
    public static void startStandIns() throws Exception {
        StartApp.startStandIns();
    }

    @AfterClass
    public static void stopStandIns() {
        StartApp.stopStandIns();
    }

    /** Each screen within three touches of the start shows its controls with a size, on the screen and in a touch's reach. */
    @Test
    public void screensWithinThreeTouchesOfTheStartAreUsable() throws Exception {
        Activity main = StartApp.toMainScreen(window -> check("start", window));
        View window = main.getWindow().getDecorView();
        ViewTexts.tap(main.findViewById(R.id.fl_left_container)); // the side menu
        frames(window);
        assertEquals("side menu", List.of(), UsableScreen.faults(window, main.findViewById(R.id.siding_menu)));
        long now = SystemClock.uptimeMillis(); // a tap beside the menu closes it
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 340, 370, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 340, 370, 0));
        frames(window);
        check("main screen", window);
        Activity robot = next(tapRow(main, "Living room"));
        RobotScreens.passGuide(robot);
        check("robot", robot.getWindow().getDecorView());
        ViewTexts.tap(robot.findViewById(R.id.top_status_more));
        check("robot's More", next(robot).getWindow().getDecorView());
        check("purifier", next(tapRow(main, "Bedroom")).getWindow().getDecorView());
        ViewTexts.tap(main.findViewById(R.id.btn_add_robot));
        check("robot catalog", next(main).getWindow().getDecorView());
    }

    /** A second of frames, each drawn, as a device draws them (a sliding menu moves as it is drawn). */
    private static void frames(View window) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 60; frame++) {
            window.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private static void check(String screen, View window) {
        assertEquals(screen, List.of(), UsableScreen.faults(window));
    }

    private static Activity tapRow(Activity main, String name) throws Exception {
        RecyclerView list = main.findViewById(R.id.pull_to_refresh).findViewById(R.id.device_list);
        CloudFixture.await(() -> ViewTexts.texts(list).contains(name));
        Field lastCall = CallThrottle.class.getDeclaredField("lastCall"); // the tap throttle keeps the last tap
        lastCall.setAccessible(true);
        lastCall.set(null, 0L);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (ViewTexts.texts(list.getChildAt(i)).startsWith(name + "|")) {
                ViewTexts.tap(list.getChildAt(i).findViewById(R.id.robot_view));
            }
        }
        return main;
    }

    /** The screen the last one started, through the robot routers. */
    private static Activity next(Activity from) throws Exception {
        Activity screen = from;
        for (Intent next = started(screen); next != null; next = started(screen)) {
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        return screen;
    }

    /** What the screen started within a second (the routes and the screen's requests answer on other threads). */
    private static Intent started(Activity screen) throws InterruptedException {
        for (int wait = 0; wait < 10; wait++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (ShadowContextWrapper from : new ShadowContextWrapper[] {shadowOf(screen), shadowOf(RuntimeEnvironment.getApplication())}) {
                for (Intent next = from.getNextStartedActivity(); next != null; next = from.getNextStartedActivity()) {
                    if (next.getComponent() != null) {
                        return next;
                    }
                }
            }
        }
        return null;
    }
}
