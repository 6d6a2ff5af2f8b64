package com.obrinex.robot.robot.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elnolor.lib_iot_client.CloudFixture;
import com.obrinex.robot.atmobot.iot.SwitchType;
import com.obrinex.robot.robot.more.breakpoint.BreakPointCallback;
import com.obrinex.robot.robot.more.breakpoint.BreakPointPresenter;
import com.obrinex.robot.robot.more.carpet.CarpetVM;
import com.obrinex.robot.robot.more.cleanpath.CleanPathVM;
import com.obrinex.robot.robot.more.dnd.DndPresenter;
import com.obrinex.robot.robot.more.dnd.DndView;
import com.obrinex.robot.robot.more.robotvoice.LanguageOption;
import com.obrinex.robot.robot.more.robotvoice.RobotVoicePresenter;
import com.obrinex.robot.robot.more.robotvoice.VoiceListView;
import com.obrinex.robot.robot.more.seniorfunction.SeniorFuncVM;
import com.obrinex.robot.robot.more.wateryield.WaterYieldPresenter;
import com.obrinex.robot.robotdata.ecoprotocol.data.BreakPoint;
import com.elnolor.lib_iot_client.robot.ActiveLanguage;
import com.elnolor.lib_iot_client.robot.Language;
import com.obrinex.robot.atmobot.iot.CleanMode;
import com.obrinex.robot.atmobot.iot.UpgradeStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The switch-like settings of the More list (break-point resume, do-not-disturb, carpet
 * pressure, advanced mode, voice, water level, clean path), each driven through the presenter its row
 * builds and checked on the robot stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwitchSettingsTest {
    private final MoreRobotFixture fixture = new MoreRobotFixture();
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        fixture.start("DN_5");
    }

    @After
    public void tearDown() throws Exception {
        fixture.stop();
    }

    @Test
    public void breakPointResumeIsReadAndSwitched() throws Exception {
        final BreakPoint[] loaded = new BreakPoint[1];
        BreakPointPresenter presenter = fixture.feature("break_point");
        presenter.onEvent(new BreakPointCallback() {
            public void onRequestFail() { events.add("fail"); }
            public void onBreakPointLoaded(BreakPoint breakPoint) { loaded[0] = breakPoint; }
            public void onSwitchResult(boolean result) { events.add("switch " + result); }
            public void onComplete() { }
        });
        presenter.loadSwitchState();
        CloudFixture.await(() -> loaded[0] != null);
        assertEquals(Integer.valueOf(0), loaded[0].getEnable());

        presenter.setBreakPointEnabled(true);
        CloudFixture.await(() -> "1".equals(fixture.standIn.switches.get(SwitchType.BREAKPOINT_CONTINUE.getValue())));
        CloudFixture.await(() -> loaded[0].getEnable() == 1);
    }

    @Test
    public void doNotDisturbTimesAndSwitchReachTheRobot() throws Exception {
        DndPresenter presenter = fixture.feature("dnd_mode");
        presenter.onEvent(new DndView() {
            public void showContent() { }
            public void hideContent() { events.add("content"); }
            public void setSwitchLayout(boolean ok, boolean onEdit) { events.add("set " + ok + " " + onEdit); }
            public void showError() { events.add("error"); }
            public void onComplete() { }
        });
        presenter.setDisturbTimes(23, 15, 6, 45);
        CloudFixture.await(() -> events.contains("set true false"));
        assertEquals(23, fixture.standIn.blockStartHour);
        assertEquals(45, fixture.standIn.blockEndMinute);
        assertEquals("23:15", presenter.getBlock().getStart());

        presenter.setSwitchState(true);
        CloudFixture.await(() -> events.contains("set true true"));
        assertEquals("1", fixture.standIn.switches.get(SwitchType.BLOCK.getValue()));
    }

    @Test
    public void carpetPressureAndAdvancedModeAreSwitched() throws Exception {
        CarpetVM carpet = fixture.feature("carpet_func");
        carpet.onEvent(new CarpetVM.CarpetListener() {
            public void onCarpetLoaded(boolean enabled) { events.add("carpet " + enabled); }
            public void onRequestFail() { events.add("fail"); }
            public void onSwitchResult(boolean success) { events.add("carpet set " + success); }
            public void onComplete() { }
        });
        carpet.loadCarpet();
        CloudFixture.await(() -> events.contains("carpet false"));
        carpet.setCarpetEnabled(true);
        CloudFixture.await(() -> events.contains("carpet set true"));
        assertTrue(events.contains("carpet true"));
        assertEquals("1", fixture.standIn.switches.get(SwitchType.CARPET_STRONG.getValue()));

        SeniorFuncVM senior = fixture.feature("senior_func");
        senior.onEvent(new SeniorFuncVM.SeniorFuncListener() {
            public void onModeLoaded(boolean enabled) { events.add("senior " + enabled); }
            public void onRequestFail() { events.add("fail"); }
            public void onSwitchResult(boolean success) { events.add("senior set " + success); }
            public void onComplete() { }
        });
        senior.setModeEnabled(true);
        CloudFixture.await(() -> events.contains("senior set true"));
        assertEquals("1", fixture.standIn.switches.get(SwitchType.SIMPLE_MODE.getValue()));
    }

    @Test
    public void voiceIsMutedThroughTheSilentSwitch() throws Exception {
        RobotVoicePresenter voice = fixture.feature("deebot_voice");
        voice.onEvent(new VoiceListView() {
            public void setLoading(boolean isLoading) { }
            public void onVoicesLoaded() { }
            public void onComplete() { events.add("voice"); }
        });
        voice.toggleVoice(false);
        CloudFixture.await(() -> "1".equals(fixture.standIn.switches.get(SwitchType.SILENT.getValue())));
        voice.getVoiceEnabledState();
        CloudFixture.await(() -> voice.getVoice().getEnable() != null && voice.getVoice().getEnable() == 0);
    }

    @Test
    public void cleanPathIsReadAndChanged() throws Exception {
        fixture.createRobot("D_600");
        fixture.standIn.workMode = "S";
        CleanPathVM path = fixture.feature("clean_path");
        path.onEvent(() -> events.add("path"));
        path.requestWorkMode();
        CloudFixture.await(() -> path.getState() == 1);
        assertEquals(CleanMode.PLAN, path.getCleanMode());
        path.setCleanMode(CleanMode.RANDOM);
        CloudFixture.await(() -> path.getState() == 4);
        assertEquals("R", fixture.standIn.workMode);
    }

    @Test
    public void activeVoicePackageIsReadAndChanged() throws Exception {
        fixture.standIn.language = "de";
        fixture.standIn.voiceId = "v2";
        RobotVoicePresenter voice = fixture.feature("deebot_voice");
        voice.onEvent(new VoiceListView() {
            public void setLoading(boolean isLoading) { }
            public void onVoicesLoaded() { }
            public void onComplete() { events.add("voice"); }
        });
        voice.refreshVoices();
        CloudFixture.await(() -> "v2".equals(voice.getVoiceId()));
        assertEquals(Language.getEnum("de"), voice.getLanguage());
        ActiveLanguage chosen = new ActiveLanguage();
        chosen.language = Language.getEnum("fr");
        chosen.id = "v3";
        voice.setActiveLanguage(chosen);
        CloudFixture.await(() -> "v3".equals(fixture.standIn.voiceId));
        assertEquals("FR", fixture.standIn.language);
        CloudFixture.await(() -> voice.getRobotMessage() != null && "SetActiveLang".equals(voice.getRobotMessage().key));
    }

    @Test
    public void robotsVoiceLanguagesAreListedWithTheActiveOne() throws Exception {
        fixture.standIn.language = "DE";
        RobotVoicePresenter voice = fixture.feature("deebot_voice");
        voice.onEvent(new VoiceListView() {
            public void setLoading(boolean isLoading) { }
            public void onVoicesLoaded() { }
            public void onComplete() { events.add("voice"); }
        });
        voice.resetVoiceState();
        CloudFixture.await(() -> voice.getLanguageItems().size() == fixture.standIn.voiceLanguages.size());
        for (LanguageOption option : voice.getLanguageItems()) {
            assertEquals(option.language == Language.getEnum("de"), option.active);
        }
    }

    @Test
    public void voicePackageDownloadProgressIsShown() throws Exception {
        fixture.standIn.voiceId = "v3";
        fixture.standIn.voiceDownProgress = 40;
        fixture.standIn.voiceDownStatus = "downloading";
        RobotVoicePresenter voice = fixture.feature("deebot_voice");
        voice.onEvent(new VoiceListView() {
            public void setLoading(boolean isLoading) { }
            public void onVoicesLoaded() { }
            public void onComplete() { events.add("voice"); }
        });
        voice.setVoiceEnabled(true);
        CloudFixture.await(() -> voice.getVoiceProgress() != null);
        assertEquals("40", voice.getVoiceProgress().progress);
        assertEquals(UpgradeStatus.DOWNLOADING, voice.getVoiceProgress().status);
        assertEquals("v3", voice.getVoiceProgress().voiceId);
        assertEquals("update_progress", voice.getRobotMessage().key);
    }

    @Test
    public void waterLevelIsSetOnTheRobot() throws Exception {
        WaterYieldPresenter water = fixture.feature("water_yield");
        water.setLevel("3");
        CloudFixture.await(() -> fixture.standIn.waterLevel == 3);
        water.loadWaterInfo();
        CloudFixture.await(() -> "3".equals(water.getLevelValue()));
    }
}
