package com.elnolor.lib_iot_client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elnolor.lib_iot_client.ApiHandle.Voice;
import com.elnolor.lib_iot_client.ApiHandle.VoiceHandle;
import com.elnolor.lib_iot_client.robot.EcoRobotResponseListener;
import com.elnolor.lib_iot_client.robot.Language;
import com.elnolor.lib_iot_client.share_device.ShareDevice;
import com.elnolor.lib_iot_client.share_device.ShareDeviceHandle;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/**
 * The robot message centre, the product catalog, voice packages and sharing a robot, against
 * the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessagesAndSharingTest {
    private final CloudFixture fixture = new CloudFixture();
    private IOTClient client;

    @Before
    public void setUp() throws Exception {
        client = fixture.start();
        fixture.signedIn();
    }

    @After
    public void tearDown() throws Exception {
        fixture.stop();
    }

    @SuppressWarnings("unchecked")
    private static <T> T result(Consumer<EcoRobotResponseListener<T>> request) throws Exception {
        final AtomicReference<Object> outcome = new AtomicReference<>();
        request.accept(new EcoRobotResponseListener<T>() {
            @Override
            public void onResult(T value) {
                outcome.set(value == null ? "null" : value);
            }

            @Override
            public void onErr(int errCode, String errMsg) {
                outcome.set("err " + errCode);
            }
        });
        CloudFixture.await(() -> outcome.get() != null);
        return (T) outcome.get();
    }

    @Test
    public void messagesAreListedAndReadOnce() throws Exception {
        fixture.cloud.messages.add(new JSONObject().put("id", "m1").put("ts", 100).put("did", "R1")
                .put("title", "Cleaning done").put("body", "45 m2").put("read", false));
        Boolean unread = result(l -> client.MsgHasUnreadMsg(1, l));
        assertTrue(unread);

        DeviceMsgData data = result(l -> client.MsgGetList(IOTLanguage.IOTCLIENT_LANG_ENGLISH,
                IOTLanguage.IOTCLIENT_LANG_ENGLISH, Long.MAX_VALUE, 10, l));
        assertFalse(data.hasNext);
        assertEquals(1, data.deviceMessages.size());
        assertEquals("Cleaning done", data.deviceMessages.get(0).title);
        assertFalse(data.deviceMessages.get(0).read);

        assertEquals("", MessagesAndSharingTest.<Object>result(l -> client.MsgRead("m1", l)));
        Boolean unreadAfter = result(l -> client.MsgHasUnreadMsg(1, l));
        assertFalse(unreadAfter);
        assertEquals("err 404", MessagesAndSharingTest.<Object>result(l -> client.MsgRead("unknown", l)));
    }

    @Test
    public void catalogGroupsTheModelsAndGivesEachItsPairingGuide() throws Exception {
        fixture.cloud.products.add(new JSONObject().put("classid", "dn720").put("name", "DN720").put("groupId", "g1")
                .put("groupName", "Vacuums").put("smartType", "SPA").put("steps", new org.json.JSONArray()
                        .put(new JSONObject().put("guideText", "Hold the button").put("guideImageUrl", "https://x/1.png"))));
        ArrayList<ProductConfigGroup> groups = result(client::GetConfigProducts);
        assertEquals("Vacuums", groups.get(0).groupName);
        assertEquals("dn720", groups.get(0).productInfos.get(0).classid);

        ProductConfigInfo guide = result(l -> client.GetConfigGuide(groups.get(0).productInfos.get(0),
                IOTLanguage.IOTCLIENT_LANG_ENGLISH, IOTLanguage.IOTCLIENT_LANG_ENGLISH, l));
        assertEquals("SPA", guide.smartType);
        assertEquals("Hold the button", guide.productConfigGuideSteps.get(0).guideText);

        IOTProductInfo unknown = new IOTProductInfo();
        unknown.pid = "nope";
        Object refused = MessagesAndSharingTest.<ProductConfigInfo>result(l -> client.GetConfigGuide(unknown, null, null, l));
        assertEquals("err 404", refused);
    }

    @Test
    public void voicePackagesOfTheModelAndSharingARobot() throws Exception {
        fixture.cloud.voices.put("dn720", new ArrayList<>());
        fixture.cloud.voices.get("dn720").add(new JSONObject().put("id", "v1").put("voiceUrl", "https://x/v1.zip").put("voiceSize", 1024));
        VoiceHandle voiceHandle = IOTClient.GetAPIHandle(VoiceHandle.class);
        Voice[] voiceList = result(l -> voiceHandle.GetVoice("dn720", Language.ENGLISH, l));
        assertEquals(1, voiceList.length);
        assertEquals("v1", voiceList[0].id);
        assertEquals(1024, voiceList[0].voiceSize);

        fixture.cloud.addRobot("R1", "dn720", "Hall");
        ShareDeviceHandle shareHandle = IOTClient.GetAPIHandle(ShareDeviceHandle.class);
        assertEquals("", MessagesAndSharingTest.<Object>result(l -> shareHandle.ShareDevice("friend@mail", "email", "R1", "atom", l)));
        ArrayList<ShareDevice> shared = result(shareHandle::GetShareDeviceList);
        assertEquals("R1", shared.get(0).did);
        assertEquals("friend@mail", shared.get(0).shares.get(0).uid);
        assertEquals("err 3002", MessagesAndSharingTest.<Object>result(l -> shareHandle.ShareDevice("friend@mail", "email", "NOPE", "atom", l)));
    }
}
