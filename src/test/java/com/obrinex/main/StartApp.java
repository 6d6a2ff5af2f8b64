package com.obrinex.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.obrinex.global.app.R;
import com.obrinex.main.activity.EcoLauncherActivity;
import com.obrinex.robot.base.IotClientManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * The start command (not a test of its own): runs the app in Robolectric from the launcher,
 * agrees to the consent dialog and follows the screens to the main screen, printing what each
 * shows, with the servers' stand-ins running (StandIns). Run: mvn test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class StartApp {
    static StandIns standIns;

    /** The servers' stand-ins start before the app does (Robolectric makes the Application after this). */
    @BeforeClass
    public static void startStandIns() throws Exception {
        standIns = StandIns.start();
    }

    @AfterClass
    public static void stopStandIns() {
        standIns.stop();
    }

    @Test
    public void start() throws InterruptedException {
        toMainScreen();
    }

    /** Follows the screens from the launcher as a first start does; returns the last one (the main screen). */
    static Activity toMainScreen() throws InterruptedException {
        return toMainScreen(window -> {
        });
    }

    /** The same, handing each screen's window (the consent dialog's too) to check before it is left. */
    static Activity toMainScreen(Consumer<View> check) throws InterruptedException {
        Activity screen = Robolectric.buildActivity(EcoLauncherActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        print(screen);
        DialogFragment consent = (DialogFragment) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("AgreementDialog");
        if (consent != null) {
            System.out.println("[consent dialog] " + texts(consent.getView()));
            check.accept(consent.getDialog().getWindow().getDecorView());
            System.out.println("-> tapping agree");
            ViewTexts.tap(consent.getView().findViewById(R.id.agreement_agree));
        }
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            settle(); // the boot ad's countdown runs in real time, the sign-in answers on the network threads
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            next = shadowOf(screen).getNextStartedActivity();
        }
        print(screen); // the boot ad
        check.accept(screen.getWindow().getDecorView());
        System.out.println("[IoT sign-in] accounts at the IoT cloud: " + standIns.cloud.accounts.keySet()
                + "; app holds a login token: " + IotClientManager.getInstance().hasLoginToken());
        while (next != null) {
            System.out.println("-> starting " + next.getComponent().getClassName());
            screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
            for (int i = 0; i < 20; i++) {
                settle(); // the screen's requests answer on the network threads
            }
            print(screen);
            check.accept(screen.getWindow().getDecorView());
            if (screen.findViewById(R.id.btn_enter) != null) { // the guide, on the first start
                System.out.println("-> tapping enter");
                ViewTexts.tap(screen.findViewById(R.id.btn_enter));
                settle();
            }
            next = shadowOf(screen).getNextStartedActivity();
        }
        return screen;
    }

    /** Waits 100 ms of real time (Robolectric's SystemClock.sleep only moves its clock), then runs what was posted. */
    private static void settle() throws InterruptedException {
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(Activity screen) {
        System.out.println("[" + screen.getClass().getSimpleName() + "] "
                + texts(screen.getWindow().getDecorView()));
    }

    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
