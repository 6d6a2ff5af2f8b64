package com.obrinex.bigdatapoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.google.gson.JsonObject;
import com.obrinex.aop.annotation.TrackEvent;
import com.obrinex.aop.aspect.BigDataAspect;
import com.obrinex.standin.api.AppServicesStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class BigDataTrackerTest {

    public static class TrackedActivity extends Activity {
        @TrackEvent(eventId = "login_button")
        View loginButton;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            loginButton = new View(this);
            setContentView(loginButton);
        }
    }

    private final AppServicesStandIn servers = new AppServicesStandIn();
    private BigDataTracker tracker;

    @Before
    public void setUp() throws Exception {
        servers.start(0);
        Context context = RuntimeEnvironment.getApplication();
        // A tracking URL saved by an earlier run, so events go straight to the local server.
        context.getSharedPreferences("bd_cache", Context.MODE_PRIVATE).edit()
                .putString("bigdataUrl", servers.base() + "bigdata/").commit();
        Field instance = BigDataTracker.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        tracker = BigDataTracker.getInstance(context);
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    @Test
    public void twentiethEventSendsTheBatch() throws Exception {
        for (int i = 0; i < 20; i++) {
            tracker.track("page_open");
        }

        long end = System.currentTimeMillis() + 30000;
        while (servers.events.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(1, servers.events.size());
        assertTrue(servers.events.get(0), servers.events.get(0).contains("\"event_id\":\"PAGE_OPEN\""));
    }

    @Test
    public void eventsTrackedBeforeTheBatchGoesOutAreKeptForTheNextOne() {
        TestScheduler io = new TestScheduler();
        RxJavaHooks.setOnIOScheduler(scheduler -> io);
        try {
            for (int i = 0; i < 22; i++) {
                tracker.track("page_open");
            }
            io.triggerActions();
        } finally {
            RxJavaHooks.setOnIOScheduler(null);
        }
        assertEquals(1, servers.events.size());
        assertEquals(2, tracker.events.size());
    }

    @Test
    public void clickOnTrackedViewRecordsItsEvent() throws Exception {
        TrackedActivity activity = Robolectric.buildActivity(TrackedActivity.class).setup().get();

        BigDataAspect.getAspect().lambdaClick(activity.loginButton);

        long end = System.currentTimeMillis() + 30000;
        while (tracker.events.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(1, tracker.events.size());
        JsonObject event = tracker.events.get(0);
        assertEquals("LOGIN_BUTTON", event.get("event_id").getAsString());
    }
}
