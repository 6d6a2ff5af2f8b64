package com.obrinex.robot.devicelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.elnolor.lib_iot_client.CloudFixture;
import com.elnolor.lib_iot_client.IOTDeviceType;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obrinex.main.ViewTexts;
import com.obrinex.robot.R;
import com.obrinex.robot.atmobot.airdetector.account.AirDetectorManager;
import com.obrinex.robot.atmobot.airdetector.ui.AdMainActivity;
import com.obrinex.robot.atmobot.airdetector.ui.more.AdInfoActivity;
import com.obrinex.robot.atmobot.airdetector.ui.more.AdMoreActivity;
import com.obrinex.robot.atmobot.airdetector.view.AirTitleBarView;
import com.obrinex.robot.base.IotAccountManager;
import com.obrinex.robot.robot.more.usermenu.UserMenuActivity2;
import com.obrinex.standin.atmobot.AirDeviceStandIn;
import com.obrinex.robot.netconfig.AppSession;
import com.obrinex.robot.robot.dr930.Dr930ControllerActivity;
import com.obrinex.robot.util.CallThrottle;
import com.obrinex.route.router.Router;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceListFragmentTest {
    private final CloudFixture cloud = new CloudFixture();
    private FragmentActivity host;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        AppSession.initSdk(cloud.context);
        AppSession.startCloud(cloud);
        Router.INSTANCE.init((Application) cloud.context);
        cloud.cloud.products.add(new JSONObject().put("classid", "de5g").put("UILogicId", "DX_5"));
        cloud.cloud.products.add(new JSONObject().put("classid", IOTDeviceType.ECO_DEVICE_AA30.getCls()));
        cloud.cloud.addRobot("R100", "de5g", "Kitchen");
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, DeviceListFragment.newInstance()).commitNow();
        list = host.findViewById(R.id.device_list);
    }

    @After
    public void tearDown() throws Exception {
        cloud.stop();
        // the next test's clock starts again: its first tap is not a repeat of this test's last
        Field lastTap = CallThrottle.class.getDeclaredField("lastCall");
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0);
    }

    private int rows() {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The first load has come back with its online check; the list may show a cached copy before. */
    private void awaitFirstLoad() throws InterruptedException {
        CloudFixture.await(() -> rows() == 1 && requested("devmanager"));
        long answered = System.currentTimeMillis() + 500;
        CloudFixture.await(() -> System.currentTimeMillis() > answered);
    }

    private boolean requested(String path) {
        synchronized (cloud.cloud) {
            return cloud.cloud.requests.toString().contains(path);
        }
    }

    private View row(int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** My robots: the account's robots with name and online state; pulling down reloads them. */
    @Test
    public void listsTheRobotsAndReloadsOnPull() throws Exception {
        awaitFirstLoad();
        assertEquals("Kitchen", ((TextView) row(0).findViewById(R.id.robot_name)).getText().toString());
        assertTrue(((CheckBox) row(0).findViewById(R.id.robot_status)).isChecked());

        cloud.cloud.addRobot("R200", "de5g", "Hall");
        ((PullToRefreshScrollView) host.findViewById(R.id.pull_to_refresh)).setRefreshing();
        CloudFixture.await(() -> rows() == 2);
    }

    /** Without a network every row turns offline and the hint shows. */
    @Test
    public void lostNetworkMarksEveryRobotOffline() throws Exception {
        awaitFirstLoad();
        ConnectivityManager connectivity = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        host.sendBroadcast(new Intent(DeviceListFragment.CONNECTIVITY_ACTION));
        CloudFixture.await(() -> host.findViewById(R.id.no_network_hint).getVisibility() == View.VISIBLE);
        assertFalse(((CheckBox) row(0).findViewById(R.id.robot_status)).isChecked());
    }

    /** A robot opens its controller through the robot route; the AA30 purifier opens its own screen. */
    @Test
    public void opensTheRobotsControllerOrThePurifier() throws Exception {
        awaitFirstLoad();
        cloud.cloud.addRobot("P300", IOTDeviceType.ECO_DEVICE_AA30.getCls(), "Purifier");
        ((PullToRefreshScrollView) host.findViewById(R.id.pull_to_refresh)).setRefreshing();
        CloudFixture.await(() -> rows() == 2);

        row(0).findViewById(R.id.robot_view).performClick();
        Intent route = shadowOf(host).getNextStartedActivity();
        // started for its result: the route's trampoline gets the robot router as its target
        assertEquals(com.obrinex.robot.router.RouterActivity.class, route.getSerializableExtra("target"));
        assertEquals("control", route.getStringExtra("robot_function_path"));
        assertEquals("R100", route.getStringExtra("robotModel"));
        assertEquals("DX_5", route.getStringExtra("appLogicId"));

        // a second tap within 800 ms is dropped
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row(1).findViewById(R.id.robot_view).performClick();
        Intent purifier = shadowOf(host).getNextStartedActivity();
        assertEquals("com.obrinex.robot.atmobot.aa30.ui.AA30MainActivity", purifier.getComponent().getClassName());
        assertEquals("P300", purifier.getStringExtra("robotModel"));
    }

    /** A DR_930 opens its own control screen (Dr930ControllerActivity) on its robot. */
    @Test
    public void dr930OpensItsControlScreen() throws Exception {
        awaitFirstLoad();
        cloud.cloud.products.add(new JSONObject().put("classid", "dr930").put("UILogicId", "DR_930"));
        cloud.cloud.addRobot("R930", "dr930", "Hall");
        ((PullToRefreshScrollView) host.findViewById(R.id.pull_to_refresh)).setRefreshing();
        CloudFixture.await(() -> rows() == 2 && ((CheckBox) row(1).findViewById(R.id.robot_status)).isChecked());

        row(1).findViewById(R.id.robot_view).performClick();
        Intent control = shadowOf(host).getNextStartedActivity();
        assertEquals(Dr930ControllerActivity.class.getName(), control.getComponent().getClassName());
        ActivityController<Dr930ControllerActivity> screen = Robolectric.buildActivity(Dr930ControllerActivity.class, control).setup();
        assertFalse(screen.get().isFinishing());
        assertEquals("R930", screen.get().robotSession.getState().sn);
        screen.pause().stop().destroy();
    }

    /**
     * Signed in with the app's own IoT account before the list opens, as the launcher does: after
     * a robot's controller has opened and closed, the list keeps its robots past the sign-in wait.
     */
    @Test
    public void listKeepsItsRobotsAfterAControllerCloses() throws Exception {
        awaitFirstLoad();
        IotAccountManager.getInstance().registerWithAppKey(cloud.context, "key", "secret");
        CloudFixture.await(() -> IotAccountManager.getInstance().getStatus() == 1);
        ActivityController<FragmentActivity> main = Robolectric.buildActivity(FragmentActivity.class).setup();
        main.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, DeviceListFragment.newInstance()).commitNow();
        list = main.get().findViewById(R.id.device_list);
        awaitReload();

        row(0).findViewById(R.id.robot_view).performClick();
        assertEquals("R100", shadowOf(main.get()).getNextStartedActivity().getStringExtra("robotModel"));
        main.pause().stop().restart().resume();
        awaitReload();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(View.GONE, main.get().findViewById(R.id.error_view).getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        main.pause().stop().destroy();
    }

    /** The air detector opens its home; its More, More's info (its serial) and usage help report their taps. */
    @Test
    public void airDetectorOpensItsHomeMoreAndUsageHelp() throws Exception {
        awaitFirstLoad();
        cloud.cloud.products.add(new JSONObject().put("classid", "89kr00"));
        new AirDeviceStandIn("AD1", "89kr00").install(cloud.cloud, "Air");
        ((PullToRefreshScrollView) host.findViewById(R.id.pull_to_refresh)).setRefreshing();
        CloudFixture.await(() -> rows() == 2 && ((CheckBox) row(1).findViewById(R.id.robot_status)).isChecked());

        row(1).findViewById(R.id.robot_view).performClick();
        ActivityController<AdMainActivity> home = Robolectric.buildActivity(AdMainActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        ViewTexts.tap(((AirTitleBarView) home.get().findViewById(R.id.titleview)).getRightView());
        Intent more = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(AdMoreActivity.class.getName(), more.getComponent().getClassName());
        ActivityController<AdMoreActivity> moreScreen = Robolectric.buildActivity(AdMoreActivity.class, more).setup();
        // its info shows its serial number, the name the device list gave it
        ViewTexts.tap(moreScreen.get().findViewById(R.id.tv_info));
        ActivityController<AdInfoActivity> info = Robolectric.buildActivity(AdInfoActivity.class, shadowOf(moreScreen.get()).getNextStartedActivity()).setup();
        assertEquals("AD1", ((TextView) info.get().findViewById(R.id.tv_sn)).getText().toString());
        info.pause().stop().destroy();
        ViewTexts.tap(moreScreen.get().findViewById(R.id.tv_usermenu));
        assertEquals(UserMenuActivity2.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        moreScreen.pause().stop().destroy();
        home.pause().stop().destroy();
        AirDetectorManager.getInstance().release();
    }

    /** The list's reload has had a second to come back. */
    private static void awaitReload() throws InterruptedException {
        long reloaded = System.currentTimeMillis() + 1000;
        CloudFixture.await(() -> System.currentTimeMillis() > reloaded);
    }
}
