package com.obrinex.robot.robot.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.elnolor.lib_iot_client.CloudFixture;
import com.obrinex.robot.R;
import com.obrinex.main.ViewTexts;
import com.obrinex.robot.robot.RobotTestDevices;
import com.obrinex.robot.robot.dr935.pw.VideoPwActivity;
import com.obrinex.robot.robot.dr935.pw.VideoPwManager;
import com.obrinex.robot.robot.more.airecognize.AIRecognizeActivity;
import com.obrinex.robot.robot.more.airecognize.AIRecognizeModel;
import com.obrinex.robot.robot.more.airecognize.AIRecognizeView;
import com.obrinex.robot.robot.more.cleanspeed.CleanSpeedPresenter2;
import com.obrinex.robot.robot.more.cleanspeed.CleanSpeedView;
import com.obrinex.robot.robot.more.mopchangeremind.MopChangeRemindModel;
import com.obrinex.robot.robot.more.mopchangeremind.MopChangeRemindView;
import com.obrinex.robot.robot.more.privacypolicy.PrivacyActivity;
import com.obrinex.robot.robot.more.worklog.WorkLogDetailV2Activity;
import com.obrinex.robot.robot.more.worklog.WorkLogV2Activity;
import com.obrinex.robot.robot.more.robotvoice.RobotVoicePresenter;
import com.obrinex.robot.robot.more.robotvoice.VoiceListView;
import com.obrinex.robot.robot.more.video.LiveSetDisplay;
import com.obrinex.robot.robot.more.video.LiveSetPresenter;
import com.obrinex.robot.robot.more.video.VideoLiveSetActivity;
import com.obrinex.robot.robotdata.ecoprotocol.data.Speed;
import com.obrinex.robot.robotdata.ecoprotocol.data.VideoPwState;
import com.obrinex.robot.robotmanager.DeviceFactory;
import com.obrinex.robot.robotmanager.Robot;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Suction power, mop-change reminder, voice volume, AI recognition and the live-video
 * password, through the presenters the robots' More rows build.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProtocolFeaturesTest {
    private final List<String> events = new ArrayList<>();
    private RobotTestDevices.Link link;
    private MoreRobotFixture fixture;
    private Robot robot;

    private void robot(String sn, String model) throws Exception {
        RobotTestDevices.register(sn, model);
        link = RobotTestDevices.link(RuntimeEnvironment.getApplication(), sn, model);
        robot = DeviceFactory.getInstance().getRobot(sn);
        robot.getState().complete();
    }

    /** The robot of model on the cloud and robot stand-ins, as the More pages get it. */
    private void standIn(String model) throws Exception {
        fixture = new MoreRobotFixture();
        robot = fixture.start(model);
    }

    @After
    public void tearDown() throws Exception {
        if (fixture != null) {
            fixture.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private <T> T feature(String key) {
        return (T) robot.getFeature().getHandler(key);
    }

    @Test
    public void suctionMopReminderAndVolumeAreSet() throws Exception {
        standIn("DX_9G");
        CleanSpeedPresenter2 speed = feature("clean_speed");
        speed.onEvent(new CleanSpeedView() {
            public void onSetSpeedSuccess() { events.add("speed set"); }
            public void onRequestFail(String tag) { events.add(tag); }
            public void onRefresh() { }
            public void onSpeedLoaded(int speedIndex) { }
            public void onComplete() { }
        });
        speed.setSpeedIndex(2);
        CloudFixture.await(() -> events.contains("speed set"));
        // the third row, strong, is sent as the robot's value 1
        assertEquals("strong", fixture.standIn.cleanSpeed);

        MopChangeRemindModel remind = feature("mop_change_remind");
        remind.onEvent(new MopChangeRemindView() {
            public void onResult(String tag) { events.add(tag); }
            public void onComplete() { events.add("remind"); }
        });
        remind.fetchRemind();
        CloudFixture.await(() -> events.contains("remind"));
        assertEquals(Integer.valueOf(30), remind.getRemind().getPeriod());
        remind.setPeriod(45);
        CloudFixture.await(() -> fixture.standIn.dusterPeriod == 45);

        RobotVoicePresenter voice = feature("deebot_voice");
        voice.onEvent(new VoiceListView() {
            public void setLoading(boolean isLoading) { }
            public void onVoicesLoaded() { }
            public void onComplete() { events.add("voice"); }
        });
        voice.setVolumeLevel(7);
        CloudFixture.await(() -> voice.getRobotMessage() != null && voice.getRobotMessage().flag);
        assertEquals(Integer.valueOf(7), voice.getVolume().getVolume());
        assertEquals(70, fixture.standIn.volume);
    }

    @Test
    public void aiRecognitionAndLivePasswordAreSwitched() throws Exception {
        standIn("DR_935");
        fixture.standIn.recognizeState = 0;
        AIRecognizeModel ai = feature("ai_recognize");
        ai.onEvent(new AIRecognizeView() {
            public void onLoadFailed() { events.add("ai failed"); }
            public void onRecognizeUpdated() { events.add("ai"); }
            public void onProtocolStatusUpdated() { }
            public void onUploadResult(boolean success) { events.add("ai upload " + success); }
            public void onComplete() { }
        });
        ai.fetchRecognization();
        CloudFixture.await(() -> events.contains("ai"));
        ai.setRecognizeEnabled(true);
        CloudFixture.await(() -> events.lastIndexOf("ai") > events.indexOf("ai"));
        assertEquals(1, fixture.standIn.recognizeState);
        assertEquals(Integer.valueOf(1), ai.getRecognization().getState());

        // The password only leaves the phone salted and hashed: the robot keeps it so.
        fixture.standIn.livePwd = VideoPwManager.saltedMd5("1234");
        fixture.standIn.livePwdOn = 1;
        final VideoPwState[] saved = new VideoPwState[1];
        LiveSetPresenter live = new com.obrinex.robot.robot.more.video.LiveSetVMProt(MoreRobotFixture.SN);
        live.onEvent(new LiveSetDisplay() {
            public void onStateLoaded(VideoPwState state) { saved[0] = state; }
            public void onLoadFailed() { }
            public void onPasswordSaved(boolean success) { events.add("pw " + success); }
            public void onComplete() { }
        });
        live.savePassword("1234");
        CloudFixture.await(() -> events.contains("pw true"));
        assertEquals(0, fixture.standIn.livePwdOn);
        assertTrue(saved[0].getState() == 0);
    }

    @Test
    public void aiRecognitionShowsItsGuideOnceTheRobotAnswers() throws Exception {
        standIn("DR_935");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AIRecognizeActivity.class)
                .putExtra("appLogicId", "DR_935").putExtra("robotModel", MoreRobotFixture.SN);
        AIRecognizeActivity page = Robolectric.buildActivity(AIRecognizeActivity.class, open).setup().get();
        View guide = page.findViewById(R.id.guide);
        CloudFixture.await(() -> guide.getVisibility() == View.VISIBLE);
        page.findViewById(R.id.ok_lay).performClick();
        assertEquals(View.GONE, guide.getVisibility());
    }

    private org.robolectric.android.controller.ActivityController<VideoLiveSetActivity> liveVideoSettings(int passwordOn) throws Exception {
        fixture.standIn.livePwdOn = passwordOn;
        Intent open = new Intent(RuntimeEnvironment.getApplication(), VideoLiveSetActivity.class)
                .putExtra("appLogicId", "DR_935").putExtra("robotModel", MoreRobotFixture.SN);
        org.robolectric.android.controller.ActivityController<VideoLiveSetActivity> page = Robolectric.buildActivity(VideoLiveSetActivity.class, open).setup();
        CloudFixture.await(() -> page.get().findViewById(R.id.ll_sub_content).getVisibility() == (passwordOn == 1 ? View.VISIBLE : View.GONE));
        return page;
    }

    /** Live-video settings: the 5-minute switch and the change-password row show only with the password on; the row opens the password page. */
    @Test
    public void liveVideoSettingsChangeThePasswordWhileItIsOn() throws Exception {
        standIn("DR_935");
        fixture.standIn.livePwd = VideoPwManager.saltedMd5("1234");
        org.robolectric.android.controller.ActivityController<VideoLiveSetActivity> off = liveVideoSettings(0);
        assertFalse(off.get().findViewById(R.id.toggle_btn2).isShown());
        off.pause().stop().destroy();
        org.robolectric.android.controller.ActivityController<VideoLiveSetActivity> on = liveVideoSettings(1);
        assertTrue(on.get().findViewById(R.id.toggle_btn2).isShown());
        ViewTexts.tap(on.get().findViewById(R.id.rl_change_pw));
        Intent password = Shadows.shadowOf(on.get()).getNextStartedActivity();
        assertEquals(VideoPwActivity.class.getName(), password.getComponent().getClassName());
        assertEquals(2, password.getIntExtra("video_pw_kind", 0));
        on.pause().stop().destroy();
    }

    @Test
    public void privacyAgreementIsShownAndAccepted() throws Exception {
        CloudFixture cloud = new CloudFixture();
        cloud.start();
        cloud.signedIn();
        try {
            robot("P936", "DX_9G");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivacyActivity.class)
                    .putExtra("appLogicId", "DX_9G").putExtra("robotModel", "P936")
                    .putExtra("web_protocol_kind", PrivacyActivity.KIND_IMPROVE);
            PrivacyActivity page = Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();
            WebView web = page.findViewById(R.id.web_view);
            CloudFixture.await(() -> Shadows.shadowOf(web).getLastLoadedUrl() != null);
            assertTrue(Shadows.shadowOf(web).getLastLoadedUrl().endsWith("/agreement/improve.html"));
            // the page the cloud serves there is the agreement of that type
            assertTrue(new String(new java.net.URL(Shadows.shadowOf(web).getLastLoadedUrl()).openStream().readAllBytes(), "UTF-8")
                    .contains("Agreement: improve"));
            page.findViewById(R.id.btn_agree).performClick();
            CloudFixture.await(page::isFinishing);
            assertEquals(Integer.valueOf(1), cloud.cloud.agreements.get(robot.getState().did + "/improve"));
        } finally {
            cloud.stop();
        }
    }

    @Test
    public void cleanLogWithAMapOpensItsDetailToShare() throws Exception {
        CloudFixture cloud = new CloudFixture();
        cloud.start();
        cloud.signedIn();
        try {
            robot("P937", "DR_935");
            cloud.cloud.cleanLogs.put("P937", new ArrayList<>(Collections.singletonList(new JSONObject().put("ts", "1700000000")
                    .put("last", "1800").put("area", "42").put("id", "l1").put("type", "auto").put("imageUrl", "/logs/l1.png"))));
            link.data.put("getTotalStats", "{\"area\":42,\"time\":1800,\"count\":1}");
            Intent open = new Intent(RuntimeEnvironment.getApplication(), WorkLogV2Activity.class)
                    .putExtra("appLogicId", "DR_935").putExtra("robotModel", "P937");
            WorkLogV2Activity list = Robolectric.buildActivity(WorkLogV2Activity.class, open).setup().get();
            ListView logs = list.findViewById(R.id.lv_log);
            CloudFixture.await(() -> logs.getAdapter() != null && logs.getAdapter().getCount() > 0);
            logs.performItemClick(logs.getAdapter().getView(0, null, logs), 0, 0);
            Intent detail = Shadows.shadowOf(list).getNextStartedActivity();
            assertEquals(WorkLogDetailV2Activity.class.getName(), detail.getComponent().getClassName());
            assertTrue(detail.getBooleanExtra("extra_share", false));
            assertEquals(1, detail.getParcelableArrayListExtra("extra_cleanlogs").size());
            WorkLogDetailV2Activity card = Robolectric.buildActivity(WorkLogDetailV2Activity.class, detail).setup().get();
            assertEquals(1, ((android.widget.Gallery) card.findViewById(R.id.gl_clean_log)).getAdapter().getCount());
        } finally {
            cloud.stop();
        }
    }
}
