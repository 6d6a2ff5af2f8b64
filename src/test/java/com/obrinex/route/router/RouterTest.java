package com.obrinex.route.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.obrinex.route.router.result.RouteResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    public static class TargetActivity extends Activity {
    }

    private Activity from;

    @Before
    public void setUp() {
        Router.INSTANCE.init((Application) RuntimeEnvironment.getApplication());
        Router.routeMap.put("test/target", TargetActivity.class);
        from = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void routeKeyFromSchemeUrlStartsItsScreenWithQueryExtras() {
        Router.INSTANCE.build(from, "yeediapp://test/target?id=7").withString("name", "x").go();

        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(TargetActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("7", started.getStringExtra("id"));
        assertEquals("x", started.getStringExtra("name"));
    }

    @Test
    public void callbackWantingResultGoesThroughRouterActivity() {
        Router.INSTANCE.build(from, "test/target").start(new RouterCallback() {
            @Override
            public void onTargetBack(RouteResult result) {
            }
        });

        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(RouterActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(TargetActivity.class, started.getSerializableExtra("target"));
    }

    @Test
    public void unknownRouteKeyStartsNothing() {
        Router.INSTANCE.build(from, "test/none").navigate();

        assertNull(shadowOf(from).getNextStartedActivity());
    }
}
