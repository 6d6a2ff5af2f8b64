package com.obrinex.robot.robot.dr935;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;


import com.elnolor.lib_iot_client.CloudFixture;
import com.obrinex.robot.R;
import com.obrinex.robot.netconfig.AppSession;
import com.obrinex.route.router.Router;
import com.obrinex.robot.robot.RobotScreens;
import com.obrinex.robot.robot.RobotTestDevices;
import com.obrinex.robot.robot.dr935.guide.AIGuide2Activitiy;
import com.obrinex.robot.robot.dr935.pw.PwResetActivity;
import com.obrinex.robot.robot.dr935.pw.VideoPwActivity;
import com.obrinex.robot.robot.dr935.pw.VideoPwManager;
import com.obrinex.robot.robot.module.controller.UIControllerEnum.ViewType;
import com.tuo.customview.VerificationCodeView;
import com.obrinex.robot.robot.dr935.video.AIVideoActivitiy;
import com.obrinex.robot.robot.dr935.video.AiviBindHelper;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.dr935.video.PointToCleanDialog;
import com.obrinex.robot.robot.module.map.presenter.BaseMapPresenter;
import com.obrinex.robot.robotdata.ecoprotocol.data.SinglePos;
import com.obrinex.robot.robot.dr935.video.VideoPlayHelper;
import com.obrinex.robot.robotdata.ecoprotocol.AbstractEcoRobot;
import com.obrinex.robot.robotdata.ecoprotocol.data.AliProduct;
import com.obrinex.robot.robotmanager.DeviceFactory;
import com.obrinex.robot.robotmanager.RobotDataStore;
import com.obrinex.standin.video.CameraStreamStandIn;
import com.elnolor.lib_iot_client.CloudFixture;
import com.obrinex.robot.robot.more.MoreRobotFixture;
import com.obrinex.robot.robotdata.ecoprotocol.data.DeviceError;
import com.obrinex.robot.robotdata.ecoprotocol.data.MapState;
import com.obrinex.standin.iot.RobotStandIn;
import com.obrinex.main.ViewTexts;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLooper;

/**
 * DR_935: the control screen, the live-video password, the AI guide and the live video.
 */
@RunWith(RobolectricTestRunner.class)
public class Dr935Test {

    private MoreRobotFixture fixture;

    @After
    public void closeScreens() throws Exception {
        RobotScreens.closeAll();
        if (fixture != null) {
            fixture.stop();
        }
    }

    /** The robot on the cloud and robot stand-ins, as the screens get it. */
    private RobotStandIn standIn() throws Exception {
        fixture = new MoreRobotFixture();
        fixture.start("DR_935");
        return fixture.standIn;
    }
    private static final String SN = "dr935-1";

    private static RobotTestDevices.Link robot() throws Exception {
        RobotTestDevices.register(SN, "DR_935");
        RobotTestDevices.Link link = RobotTestDevices.link(RuntimeEnvironment.getApplication(), SN, "DR_935");
        link.data.put("getCleanInfo", "{\"state\":\"idle\"}");
        link.data.put("getMapState", "{\"state\":\"built\"}");
        link.data.put("getChargeState", "{\"isCharging\":1}");
        link.data.put("getBattery", "{\"value\":90,\"isLow\":0}");
        link.data.put("setLiveLaunchPwd", "{}");
        link.data.put("resetLiveLaunchPwd", "{}");
        return link;
    }

    private static Intent intent(Class<?> screen) {
        return intent(screen, SN);
    }

    private static Intent intent(Class<?> screen, String sn) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("robotModel", sn);
        intent.putExtra("appLogicId", "DR_935");
        return intent;
    }

    private static void type(Activity screen, String code) {
        VerificationCodeView view = screen.findViewById(R.id.icv);
        EditText input = view.getEditText();
        input.setText(code);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void controlScreenStartsAndSendsToCharge() throws Exception {
        RobotStandIn robot = standIn();
        robot.errors = "102";
        DR935ControllerActivity screen = RobotScreens.openControl(DR935ControllerActivity.class, MoreRobotFixture.SN, "DR_935");
        // the screen reads the robot's map, errors, relocation and schedules
        RobotDataStore store = fixture.robot.getDataStore();
        CloudFixture.await(() -> store.get("CALCED_mapstate") instanceof MapState && store.get("CALCED_error") != null
                && store.get("CALCED_relocationstate") != null && store.get("CALCED_sched") != null);
        assertEquals("built", ((MapState) store.get("CALCED_mapstate")).getState());
        assertEquals(Collections.singletonList(102), ((DeviceError) store.get("CALCED_error")).getCode());
        // a first visit: Clean, tapped where it stands, reaches Clean (the wall bar and the AI
        // button's guide start hidden)
        RobotScreens.passGuide(screen);
        ViewTexts.tap(((com.obrinex.robot.robot.module.controller.UIController) screen.findViewById(R.id.controller_ui)).getViewForType(ViewType.Clean));
        CloudFixture.await(() -> "s".equals(robot.cleanStatus));
        RobotScreens.assertMoreOpensByTouch(screen, "DR_935");
        robot.chargeType = "Idle";
        RobotScreens.tap(screen, ViewType.GoCharge);
        CloudFixture.await(() -> "Going".equals(robot.chargeType));
        // no multi-map card on the DR_935: its guides and its Maps and Relocate buttons stay away
        ShadowLooper.idleMainLooper();
        assertFalse(screen.findViewById(R.id.multi_map_guide1).isShown() || screen.findViewById(R.id.multi_map_btn).isShown()
                || screen.findViewById(R.id.location_btn).isShown());
    }

    @Test
    public void videoPasswordIsSetOnlyWhenTheRepeatMatches() throws Exception {
        RobotStandIn robot = standIn();
        VideoPwActivity screen = Robolectric.buildActivity(VideoPwActivity.class,
                intent(VideoPwActivity.class, MoreRobotFixture.SN).putExtra("video_pw_kind", 1)).setup().get();

        type(screen, "1234");
        type(screen, "9999");
        // A different repeat sends nothing.
        assertTrue(!robot.received.contains("setLiveLaunchPwd"));

        type(screen, "1234");
        type(screen, "1234");
        CloudFixture.await(() -> { ShadowLooper.idleMainLooper(); return screen.isFinishing(); });
        // The code travels as the salted MD5 digest, never as typed.
        assertEquals(VideoPwManager.saltedMd5("1234"), robot.livePwd);
    }

    /** With no live-video password set, the video button's password screen hands straight on to the live video. */
    @Test
    public void videoButtonWithoutAPasswordOpensTheLiveVideo() throws Exception {
        standIn();
        fixture.cloud.cloud.agreements.put(MoreRobotFixture.SN + "/videoSatus", 1);
        DR935ControllerActivity screen = RobotScreens.openControl(DR935ControllerActivity.class, MoreRobotFixture.SN, "DR_935");
        CloudFixture.await(() -> fixture.robot.getDataStore().get("CALCED_privacypolicystate") != null);
        ViewTexts.tap(screen.findViewById(R.id.vedio_btn));
        Intent password = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoPwActivity.class.getName(), password.getComponent().getClassName());

        ActivityController<VideoPwActivity> pw = Robolectric.buildActivity(VideoPwActivity.class, password).create();
        assertTrue(pw.get().isFinishing());
        assertEquals(AIVideoActivitiy.class.getName(), Shadows.shadowOf(pw.get()).getNextStartedActivity().getComponent().getClassName());
        pw.destroy();
    }

    @Test
    public void videoPasswordIsCheckedAndCanBeReset() throws Exception {
        RobotStandIn robot = standIn();
        robot.livePwd = VideoPwManager.saltedMd5("4321");
        VideoPwActivity screen = Robolectric.buildActivity(VideoPwActivity.class,
                intent(VideoPwActivity.class, MoreRobotFixture.SN).putExtra("video_pw_kind", 3)).setup().get();
        // a wrong code is refused by the robot and shows the error
        type(screen, "1111");
        CloudFixture.await(() -> { ShadowLooper.idleMainLooper(); return screen.findViewById(R.id.tv_err).getVisibility() == View.VISIBLE; });
        type(screen, "4321");
        CloudFixture.await(() -> { ShadowLooper.idleMainLooper(); return screen.isFinishing(); });
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
        assertEquals("4321", Shadows.shadowOf(screen).getResultIntent().getAction());

        VideoPwActivity again = Robolectric.buildActivity(VideoPwActivity.class,
                intent(VideoPwActivity.class, MoreRobotFixture.SN).putExtra("video_pw_kind", 3)).setup().get();
        again.findViewById(R.id.tv_forget).performClick();
        CloudFixture.await(() -> { ShadowLooper.idleMainLooper(); return Shadows.shadowOf(again).peekNextStartedActivity() != null; });
        assertEquals("", robot.livePwd);
        Intent next = Shadows.shadowOf(again).getNextStartedActivity();
        assertEquals(PwResetActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aiGuideFeedbackSwitchesRecognitionOn() throws Exception {
        RobotTestDevices.Link robot = robot();
        AIGuide2Activitiy guide = Robolectric.buildActivity(AIGuide2Activitiy.class, intent(AIGuide2Activitiy.class)).setup().get();
        ShadowLooper.idleMainLooper();
        ViewTexts.tap(guide.findViewById(R.id.btn_skip)); // the intro video skipped, the feedback page shows
        guide.findViewById(R.id.hint_like_it_try).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, robot.last("setRecognization").getInt("state"));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void liveVideoPlaysTheRobotStreamOnceTheCameraIsBound() throws Exception {
        RobotTestDevices.Link robot = robot();
        AbstractEcoRobot client = (AbstractEcoRobot) DeviceFactory.getInstance()
                .createRobot(RuntimeEnvironment.getApplication(), "DR_935", SN);
        AiviBindHelper.getInstance().reset();
        final List<String> events = new ArrayList<>();
        VideoPlayHelper player = new VideoPlayHelper(client, null, null);
        player.setPlayCallback(new VideoPlayHelper.PlayCallback() {
            @Override
            public void onPlayError() {
                events.add("error");
            }

            @Override
            public void onPlayStopped() {
                events.add("stopped");
            }

            @Override
            public void onPlay() {
                events.add("play");
            }
        });

        // Binding the camera needs the Ali cloud sign-in: without it no bind-token request goes
        // out and nothing plays.
        player.play();
        ShadowLooper.idleMainLooper();
        assertTrue(!robot.apis.contains("getBindToken"));
        assertTrue(events.isEmpty());

        // Once the robot's product is known the stream named by it plays.
        AliProduct product = new AliProduct();
        product.setProductKey("pk1");
        product.setDeviceName("dr935-cam");
        AiviBindHelper helper = AiviBindHelper.getInstance();
        Field productField = AiviBindHelper.class.getDeclaredField("product");
        productField.setAccessible(true);
        productField.set(helper, product);
        Method loaded = AiviBindHelper.class.getDeclaredMethod("onProductLoaded");
        loaded.setAccessible(true);
        loaded.invoke(helper);
        assertEquals("pk1/dr935-cam", helper.getBindToken());

        player.play();
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.singletonList("play"), events);
        assertTrue(CameraStreamStandIn.isOpen("pk1/dr935-cam"));
        player.stop();
        assertTrue(!CameraStreamStandIn.isOpen("pk1/dr935-cam"));
        helper.reset();
    }

    @Test
    public void pointToCleanMovesTheRobotToTheChosenPoint() throws Exception {
        RobotTestDevices.Link robot = robot();
        DR935ControllerActivity screen = RobotScreens.openControl(DR935ControllerActivity.class, SN, "DR_935");
        screen.findViewById(R.id.point_to_btn).performClick();
        ShadowLooper.idleMainLooper();
        PointToCleanDialog dialog = (PointToCleanDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // The user picks the point (2150, 2300) on the map.
        Field mapField = PointToCleanDialog.class.getDeclaredField("mapController");
        mapField.setAccessible(true);
        SinglePos point = new SinglePos();
        point.setX(2150);
        point.setY(2300);
        BaseMapPresenter map = (BaseMapPresenter) mapField.get(dialog);
        map.setChargePos(point);
        // The point in robot coordinates, as the map converts it back.
        SinglePos chosen = map.getChargePosition();
        dialog.findViewById(R.id.btn_success).performClick();
        ShadowLooper.idleMainLooper();

        JSONObject clean = robot.last("clean");
        assertEquals("start", clean.getString("act"));
        assertEquals("customArea", clean.getString("type"));
        // A 40-unit square centred on the point.
        assertEquals((chosen.getX() - 20) + "," + (chosen.getY() - 20) + "," + (chosen.getX() + 20) + ","
                + (chosen.getY() + 20), clean.getString("content"));
        assertEquals(1, clean.getInt("donotClean"));
    }

    /** Point-to-clean closed from its back arrow and opened again: its new map starts no further thread. */
    @Test
    public void pointToCleanOpenedAgainStartsNoFurtherThread() throws Exception {
        robot();
        DR935ControllerActivity screen = RobotScreens.openControl(DR935ControllerActivity.class, SN, "DR_935");
        screen.findViewById(R.id.point_to_btn).performClick();
        ShadowLooper.idleMainLooper();
        ViewTexts.tap(ShadowDialog.getLatestDialog().findViewById(R.id.title_back));
        long threads = handlerThreads();
        screen.findViewById(R.id.point_to_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(threads, handlerThreads());
    }

    /** The HandlerThreads running now; MoreRowsTest counts them too. */
    public static long handlerThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof android.os.HandlerThread).count();
    }

    /** A robot that knows no charger (an empty charge-position list) still shows point-to-clean. */
    @Test
    public void pointToCleanOpensWhenTheRobotKnowsNoCharger() throws Exception {
        RobotTestDevices.Link robot = robot();
        robot.data.put("getPos", "{\"deebotPos\":{\"x\":0,\"y\":0,\"a\":0,\"invalid\":0},\"chargePos\":[]}");
        DR935ControllerActivity screen = RobotScreens.openControl(DR935ControllerActivity.class, SN, "DR_935");
        screen.findViewById(R.id.point_to_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(robot.apis.contains("getPos"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof PointToCleanDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * From the robot list, after the start's sign-in (which signs in to the Ali cloud): the DR_935's
     * live video asks the robot for its camera's bind token and plays the stream it names.
     */
    @Test
    public void liveVideoFromTheRobotListPlaysTheRobotsStream() throws Exception {
        CloudFixture cloud = new CloudFixture();
        try {
            AIVideoActivitiy screen = playFromTheRobotList(cloud, "h");
            assertEquals(View.VISIBLE, screen.findViewById(R.id.orientation).getVisibility());
            assertEquals(MultiLangBuilder.getInstance().getString("robotlanid_10116"), ShadowToast.getTextOfLatestToast());
            // the robot is idle: its cleaning state and the buttons under the video stay hidden
            assertTrue(!screen.findViewById(R.id.deebot_statues).isShown() && !screen.findViewById(R.id.btn_home).isShown());
        } finally {
            closeVideo(cloud);
        }
    }

    /** The quality label opens its list; a pick closes it and becomes the label. */
    @Test
    public void liveVideoQualityIsPickedFromItsList() throws Exception {
        CloudFixture cloud = new CloudFixture();
        try {
            AIVideoActivitiy screen = playFromTheRobotList(cloud, "s");
            View choices = screen.findViewById(R.id.density_drop);
            TextView label = screen.findViewById(R.id.density);
            // the label shows the robot's current quality once it answers
            CloudFixture.await(() -> { ShadowLooper.idleMainLooper(); return label.getWidth() > 0; });
            ViewTexts.tap(label);
            assertTrue(choices.isShown());
            ViewTexts.tap(screen.findViewById(R.id.density_drop_high));
            assertTrue(!choices.isShown());
            // a state the robot reports before it takes the pick may show the old quality a moment
            CloudFixture.await(() -> MultiLangBuilder.getInstance().getString("robotlanid_10087").equals(label.getText().toString()));
        } finally {
            closeVideo(cloud);
        }
    }

    /** While the robot cleans, the live video shows its state and bottom buttons; home pauses it. */
    @Test
    public void liveVideoShowsTheCleaningBarsAndPausesFromTheHomeButton() throws Exception {
        CloudFixture cloud = new CloudFixture();
        try {
            AIVideoActivitiy screen = playFromTheRobotList(cloud, "s");
            View state = screen.findViewById(R.id.deebot_statues);
            assertTrue(state.isShown() && state.getHeight() > 0);
            ViewTexts.tap(screen.findViewById(R.id.btn_home));
            CloudFixture.await(() -> "p".equals(liveRobot.cleanStatus));
        } finally {
            closeVideo(cloud);
        }
    }

    /** In landscape the live video keeps its 16:9 picture: as wide as the screen, 9/16 as high. */
    @Test
    public void liveVideoInLandscapeKeepsItsShape() throws Exception {
        robot();
        RobotScreens.openControl(DR935ControllerActivity.class, SN, "DR_935");
        RuntimeEnvironment.setQualifiers("land");
        video = Robolectric.buildActivity(AIVideoActivitiy.class, intent(AIVideoActivitiy.class)).setup();
        View picture = video.get().findViewById(R.id.videoView);
        DisplayMetrics screen = new DisplayMetrics();
        video.get().getWindowManager().getDefaultDisplay().getRealMetrics(screen);
        assertEquals(screen.widthPixels, picture.getLayoutParams().width);
        assertEquals(9 * screen.widthPixels / 16, picture.getLayoutParams().height);
        video.pause().stop().destroy();
    }

    private ActivityController<AIVideoActivitiy> video;
    private RobotStandIn liveRobot;

    /** Signs in as the start does, taps the robot in the list and opens its live video until it plays. */
    private AIVideoActivitiy playFromTheRobotList(CloudFixture cloud, String cleanStatus) throws Exception {
        AppSession.initSdk(cloud.context).props.put("area", "CN");
        cloud.start();
        Router.INSTANCE.init((Application) cloud.context);
        cloud.cloud.products.add(new JSONObject().put("classid", "dr935").put("UILogicId", "DR_935"));
        liveRobot = cloud.cloud.addRobot("E0093500000000000001", "dr935", "Study");
        liveRobot.cleanStatus = cleanStatus;
        cloud.signedInWithAli();
        AiviBindHelper.getInstance().reset();
        ConnectivityManager connectivity = (ConnectivityManager) cloud.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        Intent route = RobotScreens.tapInRobotList();
        String sn = route.getStringExtra("robotModel");
        RobotScreens.openControl(DR935ControllerActivity.class, sn, route.getStringExtra("appLogicId"));
        Intent live = new Intent(cloud.context, AIVideoActivitiy.class).putExtra("robotModel", sn).putExtra("appLogicId", "DR_935");
        video = Robolectric.buildActivity(AIVideoActivitiy.class, live).setup().visible();
        // playing shows the quality label
        CloudFixture.await(() -> CameraStreamStandIn.isOpen("dr935/" + sn) && video.get().findViewById(R.id.ll_density).isShown());
        return video.get();
    }

    private void closeVideo(CloudFixture cloud) throws Exception {
        if (video != null) {
            video.pause().stop().destroy();
        }
        AiviBindHelper.getInstance().reset();
        RobotScreens.closeAll();
        cloud.stop();
    }
}
