package com.elnolor.lib_iot_client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elnolor.lib_iot_client.ApiHandle.Voice;
import com.elnolor.lib_iot_client.ApiHandle.VoiceHandle;
import com.elnolor.lib_iot_client.robot.EcoRobotResponseListener;
import com.elnolor.lib_iot_client.robot.Language;
import com.elnolor.lib_iot_client.share_device.ShareDevice;
import com.elnolor.lib_iot_client.share_device.ShareDeviceHandle;
import com.google.gson.Gson;
import com.obrinex.robot.api.EventKeys;
import com.obrinex.robot.api.ResultCallback;
import com.obrinex.robot.api.RobotSdk;
import com.obrinex.robot.message.robotmsg.RobotMessageActivity;
import com.obrinex.robot.message.robotsharemsg.RobotShareMsgActivity;
import com.obrinex.robot.netconfig.AppSession;
import com.obrinex.robot.robotmanager.RobotFeatureNames;
import com.obrinex.robot.router.RouterActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/**
 * The robot message centre, notifications, the product catalog, voice packages and sharing a
 * robot, against the cloud stand-in.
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

    /** What the host app asks the robot SDK for, as its message centre does. */
    private Object fetch(String key) throws Exception {
        final AtomicReference<Object> outcome = new AtomicReference<>();
        RobotSdk.fetchData(fixture.context, key, null, new ResultCallback<Object, Object>() {
            @Override
            public void onSuccess(Object result) {
                outcome.set(result);
            }

            @Override
            public void onFailure(Object error) {
                outcome.set("err " + error);
            }
        });
        CloudFixture.await(() -> outcome.get() != null);
        return outcome.get();
    }

    @Test
    public void messageCentreGetsTheLatestRobotMessage() throws Exception {
        AppSession.initSdk(fixture.context);
        fixture.cloud.messages.add(new JSONObject().put("id", "m1").put("ts", 100).put("title", "Cleaning done").put("read", true));
        fixture.cloud.messages.add(new JSONObject().put("id", "m2").put("ts", 200).put("title", "Brush worn").put("read", false));
        String latest = new Gson().toJson(fetch(EventKeys.GET_ROBOT_MSG_INFO));
        assertTrue(latest, latest.contains("Brush worn") && latest.contains("\"status\":0"));
    }

    /** Opens the screen that the message centre's entry opens through the robot route. */
    private static void openFromMessageCentre(String path, Class<? extends android.app.Activity> screen) {
        RouterActivity router = Robolectric.buildActivity(RouterActivity.class, new Intent().putExtra("robot_function_path", path)).setup().get();
        Intent started = shadowOf(router).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(screen, started).setup();
    }

    @Test
    public void readingRobotAndShareMessagesClearsTheirUnread() throws Exception {
        AppSession.initSdk(fixture.context);
        fixture.cloud.messages.add(new JSONObject().put("id", "m1").put("ts", 100).put("title", "Brush worn").put("read", false));
        fixture.cloud.shareMsgs.add(new JSONObject().put("id", "s1").put("message", "Anna shares Hall").put("ts", 100).put("did", "R2"));
        assertEquals(true, fetch(EventKeys.GET_ROBOT_MSG_UNREAD));
        assertEquals(true, fetch(EventKeys.GET_ROBOTSHARE_MSG_UNREAD));

        openFromMessageCentre(RobotFeatureNames.ROBOT_MESSAGE_ACTION, RobotMessageActivity.class);
        CloudFixture.await(() -> fixture.cloud.messages.get(0).optBoolean("read"));
        assertEquals(false, fetch(EventKeys.GET_ROBOT_MSG_UNREAD));
        openFromMessageCentre(RobotFeatureNames.ROBOT_SHARE_MESSAGE_ACTION, RobotShareMsgActivity.class);
        CloudFixture.await(() -> fixture.cloud.shareMsgs.get(0).optBoolean("isRead"));
        assertEquals(false, fetch(EventKeys.GET_ROBOTSHARE_MSG_UNREAD));
    }

    @Test
    public void shareNotificationsToTheUserAndTheirUnreadCount() throws Exception {
        fixture.cloud.notifies.add(new JSONObject().put("id", "n1").put("f", "u2@ecouser.net").put("to", "u1@ecouser.net")
                .put("c", "share").put("ts", 100).put("r", true));
        fixture.cloud.notifies.add(new JSONObject().put("id", "n2").put("f", "u3@ecouser.net").put("to", "u1@ecouser.net")
                .put("c", "share").put("ts", 200).put("r", false));
        fixture.cloud.notifies.add(new JSONObject().put("id", "n3").put("to", "u4@ecouser.net").put("c", "share").put("ts", 150));
        AtomicReference<Object> history = new AtomicReference<>();
        client.NotifyGetAllToMeShare(0, 1000, new NotifyGetHistoryListener() {
            @Override
            public void onResponseOK(List<IOTNotify> notifies) {
                history.set(notifies);
            }

            @Override
            public void onResponseErr(int errCode, String errMsg) {
                history.set("err " + errCode);
            }
        });
        CloudFixture.await(() -> history.get() != null);
        List<?> notifies = (List<?>) history.get();
        assertEquals(2, notifies.size());
        assertEquals("u3@ecouser.net", ((IOTNotify) notifies.get(1)).from);

        AtomicReference<Object> unread = new AtomicReference<>();
        client.NotifyGetUnReadedCount(IOTNotifyType.SHARE, new NotifyGetUnReadedCountListener() {
            @Override
            public void onUnReadCount(int count) {
                unread.set(count);
            }

            @Override
            public void onErr(int errCode, String errMsg) {
                unread.set("err " + errCode);
            }
        });
        CloudFixture.await(() -> unread.get() != null);
        assertEquals(1, unread.get());
    }

    @Test
    public void robotsSharedWithTheUserAreListedThenAcceptedOrRefused() throws Exception {
        AppSession.initSdk(fixture.context);
        fixture.cloud.robots.put("R2", new com.obrinex.standin.iot.RobotStandIn("R2", "dn720", "atom"));
        fixture.cloud.robots.put("R3", new com.obrinex.standin.iot.RobotStandIn("R3", "dn720", "atom"));
        fixture.cloud.shareMsgs.add(new JSONObject().put("id", "s1").put("message", "Anna shares Hall").put("ts", 100).put("did", "R2"));
        fixture.cloud.shareMsgs.add(new JSONObject().put("id", "s2").put("message", "Ben shares Attic").put("ts", 200).put("did", "R3"));
        assertEquals(true, fetch(EventKeys.GET_ROBOTSHARE_MSG_UNREAD));
        RobotShareMsgActivity screen = Robolectric.buildActivity(RobotShareMsgActivity.class).setup().get();
        ListView list = (ListView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        CloudFixture.await(() -> list.getAdapter().getCount() == 2);
        assertTrue(list.getAdapter().getItem(0).toString().startsWith("Ben shares Attic"));

        ShareDeviceHandle shareHandle = IOTClient.GetAPIHandle(ShareDeviceHandle.class);
        assertEquals("", MessagesAndSharingTest.<Object>result(l -> shareHandle.ReceiveShareDevice("s1", l)));
        assertEquals("", MessagesAndSharingTest.<Object>result(l -> shareHandle.RefuseShareDevice("s2", l)));
        assertEquals(false, fetch(EventKeys.GET_ROBOTSHARE_MSG_UNREAD));
        ArrayList<IOTDeviceInfo> devices = result(client::GetDeviceList);
        assertEquals(1, devices.size());
        assertEquals("R2", devices.get(0).sn);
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
