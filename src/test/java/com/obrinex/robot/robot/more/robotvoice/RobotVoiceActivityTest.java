package com.obrinex.robot.robot.more.robotvoice;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elnolor.lib_iot_client.CloudFixture;
import com.obrinex.main.ViewTexts;
import com.obrinex.robot.R;
import com.obrinex.robot.atmobot.iot.SwitchType;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.RobotTestDevices;
import com.obrinex.robot.robot.more.MoreRobotFixture;
import com.obrinex.robot.router.DeviceRouteIntents;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.Arrays;

/**
 * The voice page as the More row opens it: its voice packages, and "select voice" listing the robot's languages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RobotVoiceActivityTest {
    private RobotTestDevices.Link link;
    private ActivityController<RobotVoiceActivity> voicePage;

    @After
    public void closeVoicePage() {
        if (voicePage != null) {
            voicePage.pause().stop().destroy();
        }
    }

    private RobotVoiceActivity openVoicePage(String sn, String model) throws Exception {
        RobotTestDevices.register(sn, model);
        link = RobotTestDevices.link(RuntimeEnvironment.getApplication(), sn, model);
        link.ctlData.put("GetLanguages", "<ctl ret='ok'><l n='en' ac='1'/><l n='de' ac='0'/></ctl>");
        return openVoicePage(sn, model, RuntimeEnvironment.getApplication());
    }

    private RobotVoiceActivity openVoicePage(String sn, String model, Context context) {
        Intent intent = DeviceRouteIntents.createMoreListIntent(context, "deebot_voice", model, sn)
                .putExtra("robotModel", sn).putExtra("appLogicId", model);
        voicePage = Robolectric.buildActivity(RobotVoiceActivity.class, intent).setup();
        return voicePage.get();
    }

    private static ListView languages(RobotVoiceActivity page) throws Exception {
        page.findViewById(R.id.choose_item).performClick();
        ListView list = page.getSupportFragmentManager().findFragmentById(R.id.fl_voice_content).getView().findViewById(R.id.listview);
        CloudFixture.await(() -> list.getAdapter().getCount() == 2);
        return list;
    }

    private static TextView useButton(ListView packages, int row) {
        return packages.getAdapter().getView(row, null, packages).findViewById(R.id.use_btn);
    }

    private static boolean reported(MoreRobotFixture robot, String td, String report) {
        try {
            return robot.cloud.mqtt.report(robot.standIn, td, report);
        } catch (IOException e) {
            return false;
        }
    }

    /** An XML robot's "select voice" lists the languages the robot has; choosing one sets it on the robot. */
    @Test
    public void xmlRobotsVoiceListSetsTheChosenLanguage() throws Exception {
        ListView list = languages(openVoicePage("V5", "DN_5"));
        list.getAdapter().getView(1, null, list).findViewById(R.id.use_btn).performClick();
        CloudFixture.await(() -> link.last("SetActiveLang") != null);
        assertEquals("DE", link.last("SetActiveLang").getString("l"));
    }

    /** An XML robot's voice page shows its content once the robot tells its silent switch; a tap on the switch silences the robot. */
    @Test
    public void xmlRobotsVoicePageShowsItsSwitch() throws Exception {
        MoreRobotFixture robot = new MoreRobotFixture();
        robot.start("DN_5");
        try {
            RobotVoiceActivity page = openVoicePage(MoreRobotFixture.SN, "DN_5", robot.cloud.context);
            CloudFixture.await(() -> page.findViewById(R.id.toggle_btn).isShown());
            ViewTexts.tap(page.findViewById(R.id.toggle_btn));
            CloudFixture.await(() -> "1".equals(robot.standIn.switches.get(SwitchType.SILENT.getValue())));
        } finally {
            robot.stop();
        }
    }

    /**
     * A JSON robot's voice page: "select voice" lists the robot's languages; the page lists its model's
     * voice packages, the robot's own in use; using another has the robot fetch and take it.
     */
    @Test
    public void jsonRobotsVoicePageListsPackagesAndTakesTheChosenOne() throws Exception {
        MoreRobotFixture robot = new MoreRobotFixture();
        robot.start("DX_9G");
        try {
            robot.standIn.voiceId = "v1";
            robot.cloud.cloud.voices.put("de5g", Arrays.asList(new JSONObject().put("id", "v1").put("name", "Classic"),
                    new JSONObject().put("id", "v2").put("name", "Cheerful").put("voiceUrl", "https://127.0.0.1/v2.zip").put("voiceSize", 2048)));
            // the app hears the robot's reports once it has subscribed to them
            CloudFixture.await(() -> reported(robot, "onBattery", "{\"header\":{},\"body\":{\"data\":{\"value\":\"100\",\"isLow\":0}}}"));
            RobotVoiceActivity page = openVoicePage(MoreRobotFixture.SN, "DX_9G", robot.cloud.context);
            CloudFixture.await(() -> ((ListView) page.findViewById(R.id.listview)).getAdapter().getCount() == 2);
            page.findViewById(R.id.choose_item).performClick();
            View languages = page.getSupportFragmentManager().findFragmentById(R.id.fl_voice_content).getView();
            CloudFixture.await(() -> ((ListView) languages.findViewById(R.id.listview)).getAdapter().getCount() == robot.standIn.voiceLanguages.size());
            languages.findViewById(R.id.title_back).performClick();
            CloudFixture.await(() -> page.getSupportFragmentManager().findFragmentById(R.id.fl_voice_content) instanceof RobotVoiceFragment);
            ListView packages = page.findViewById(R.id.listview);
            CloudFixture.await(() -> packages.getAdapter().getCount() == 2);
            assertEquals("Cheerful", ((TextView) packages.getAdapter().getView(1, null, packages).findViewById(R.id.voice_name)).getText());
            String inUse = MultiLangBuilder.getLoader().getString("robotlanid_10014");
            assertEquals(inUse, useButton(packages, 0).getText());
            useButton(packages, 1).performClick();
            // the robot reports the package fetched, and the page marks it in use
            CloudFixture.await(() -> inUse.equals(useButton(packages, 1).getText()));
            assertEquals("v2", robot.standIn.voiceId);
        } finally {
            robot.stop();
        }
    }

    /** A JSON robot whose model has no voice packages: the page keeps its voice type section hidden. */
    @Test
    public void voiceTypeSectionStaysHiddenWithoutPackages() throws Exception {
        MoreRobotFixture robot = new MoreRobotFixture();
        robot.start("DX_9G");
        try {
            robot.standIn.voiceId = "v1";
            RobotVoiceActivity page = openVoicePage(MoreRobotFixture.SN, "DX_9G", robot.cloud.context);
            CloudFixture.await(() -> !page.findViewById(R.id.voice_tp_name).isShown());
        } finally {
            robot.stop();
        }
    }

    /** An Ali-protocol robot's voice page: the switch silences the robot and hides the voice choice, and the chosen language becomes the robot's, marked in use, also when the list is opened again. */
    @Test
    public void aliRobotsVoicePageSwitchesAndSetsTheRobotsVoice() throws Exception {
        MoreRobotFixture robot = new MoreRobotFixture();
        robot.start("DX_5");
        try {
            // the app hears the robot's reports once it has subscribed to them
            CloudFixture.await(() -> reported(robot, "properties", "{\"items\":{}}"));
            RobotVoiceActivity page = openVoicePage(MoreRobotFixture.SN, "DX_5", robot.cloud.context);
            // the switch silences the robot and puts the voice choice away, and brings both back
            CloudFixture.await(() -> page.findViewById(R.id.toggle_btn).isShown());
            ViewTexts.tap(page.findViewById(R.id.toggle_btn));
            CloudFixture.await(() -> "1".equals(robot.standIn.switches.get(SwitchType.SILENT.getValue())));
            CloudFixture.await(() -> !page.findViewById(R.id.choose_item).isShown());
            ViewTexts.tap(page.findViewById(R.id.toggle_btn));
            CloudFixture.await(() -> "0".equals(robot.standIn.switches.get(SwitchType.SILENT.getValue())));
            CloudFixture.await(() -> page.findViewById(R.id.choose_item).isShown());
            ViewTexts.tap(page.findViewById(R.id.choose_item));
            ListView languages = page.getSupportFragmentManager().findFragmentById(R.id.fl_voice_content).getView().findViewById(R.id.listview);
            CloudFixture.await(() -> languages.getChildCount() == robot.standIn.voiceLanguages.size());
            ViewTexts.tap(languages.getChildAt(1).findViewById(R.id.use_btn));
            String inUse = MultiLangBuilder.getLoader().getString("robotlanid_10014");
            CloudFixture.await(() -> inUse.contentEquals(((TextView) languages.getChildAt(1).findViewById(R.id.use_btn)).getText()));
            assertEquals("DE", robot.standIn.language);
            // the list opened again marks the robot's language in use
            ViewTexts.tap(page.getSupportFragmentManager().findFragmentById(R.id.fl_voice_content).getView().findViewById(R.id.title_back));
            ViewTexts.tap(page.findViewById(R.id.choose_item));
            ListView again = page.getSupportFragmentManager().findFragmentById(R.id.fl_voice_content).getView().findViewById(R.id.listview);
            CloudFixture.await(() -> again.getChildCount() == robot.standIn.voiceLanguages.size()
                    && inUse.contentEquals(((TextView) again.getChildAt(1).findViewById(R.id.use_btn)).getText()));
        } finally {
            robot.stop();
        }
    }

    /** An Ali-protocol robot's voice page shows its content from the robot's voice the app already holds, as on a second visit. */
    @Test
    public void aliRobotsVoicePageShowsAgainFromTheHeldVoice() throws Exception {
        MoreRobotFixture robot = new MoreRobotFixture();
        robot.start("DX_5");
        try {
            RobotVoiceActivity first = openVoicePage(MoreRobotFixture.SN, "DX_5", robot.cloud.context);
            CloudFixture.await(() -> first.findViewById(R.id.toggle_btn).isShown());
            voicePage.pause().stop().destroy();
            RobotVoiceActivity page = openVoicePage(MoreRobotFixture.SN, "DX_5", robot.cloud.context);
            CloudFixture.await(() -> page.findViewById(R.id.toggle_btn).isShown());
        } finally {
            robot.stop();
        }
    }
}
