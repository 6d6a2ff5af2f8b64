package com.obrinex.robot.robot.more.robotvoice;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.elnolor.lib_iot_client.CloudFixture;
import com.obrinex.robot.R;
import com.obrinex.robot.robot.RobotTestDevices;
import com.obrinex.robot.router.DeviceRouteIntents;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The voice page as the More row opens it: "select voice" lists the robot's languages.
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
        if ("DX_9G".equals(model)) {
            link.data.put("getVoice", "{\"enable\":1,\"type\":\"en\",\"languages\":\"en,de\"}");
        } else {
            link.ctlData.put("GetLanguages", "<ctl ret='ok'><l n='en' ac='1'/><l n='de' ac='0'/></ctl>");
        }
        Intent intent = DeviceRouteIntents.createMoreListIntent(RuntimeEnvironment.getApplication(), "deebot_voice", model, sn)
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

    /** An XML robot's "select voice" lists the languages the robot has; choosing one sets it on the robot. */
    @Test
    public void xmlRobotsVoiceListSetsTheChosenLanguage() throws Exception {
        ListView list = languages(openVoicePage("V5", "DN_5"));
        list.getAdapter().getView(1, null, list).findViewById(R.id.use_btn).performClick();
        CloudFixture.await(() -> link.last("SetActiveLang") != null);
        assertEquals("DE", link.last("SetActiveLang").getString("l"));
    }

    /** A JSON robot's voice page opens (its answers come before the page's views are made) and lists its languages. */
    @Test
    public void jsonRobotsVoicePageListsItsLanguages() throws Exception {
        CloudFixture cloud = new CloudFixture();
        cloud.start();
        cloud.signedIn();
        try {
            RobotVoiceActivity page = openVoicePage("P902", "DX_9G");
            CloudFixture.await(() -> "en".equals(page.getVoicePresenter().getVoice().getType()));
            // the cloud has no voice packages for the model, so the robot's own languages are listed
            languages(page);
        } finally {
            cloud.stop();
        }
    }
}
