package com.obrinex.robot.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.app.Activity;
import android.content.Context;

import com.elnolor.lib_iot_client.AuthListener;
import com.elnolor.lib_iot_client.IOTLanguage;
import com.elnolor.lib_iot_client.NeedAuthCallBack;
import com.elnolor.lib_iot_client.CloudFixture;
import com.obrinex.robot.base.IotClientManager;
import com.obrinex.robot.base.TopicDispatcher;
import com.obrinex.robot.base.TopicSubscriber;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RobotSdkTest {

    /** The app's side: its properties, and the auth code it fetches (or fails to). */
    public static class Host implements SdkHost {
        public final Map<String, String> props = new HashMap<>();
        final List<String> requested = new ArrayList<>();
        String authCode = "code-1";

        @Override
        public String getProperty(String key) {
            return props.containsKey(key) ? props.get(key) : "";
        }

        @Override
        public void requestData(String type, StringCallback callback) {
            requested.add(type);
            if (authCode == null) {
                callback.onFail(-1, "");
            } else {
                callback.onResult(authCode);
            }
        }

        @Override
        public void openPage(Activity activity, String page) {
            requested.add(page);
        }
    }

    private static String[] answer;

    private static AuthListener authListenerOf(IotClientManager manager) throws Exception {
        Field field = IotClientManager.class.getDeclaredField("authListener");
        field.setAccessible(true);
        return (AuthListener) field.get(manager);
    }

    private static NeedAuthCallBack recorder() {
        answer = null;
        return new NeedAuthCallBack() {
            @Override
            public void onAuthCode(String userId, String code, IOTLanguage language) {
                answer = new String[]{userId, code, language.getValue()};
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                answer = new String[]{"fail"};
            }
        };
    }

    @Test
    public void theSdkReadsTheHostAndSignsInToTheIotCloudWithItsAuthCode() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Host host = new Host();
        host.props.put("lang", "EN");
        host.props.put("area", "DE");
        host.props.put("uid", "user-7");
        RobotSdk.init(context, host);
        assertEquals("DE", RobotSdk.getAccount().getArea());
        assertEquals("user-7", RobotSdk.getAccount().getToken());
        RobotSdk.getAccount().openChangeArea(null);
        assertEquals("change_area", host.requested.remove(0));

        IotClientManager manager = IotClientManager.getInstance();
        manager.login(context, true);
        AuthListener auth = authListenerOf(manager);
        auth.onNeedItAuthCode(recorder());
        assertEquals("ELNOLOR_IOT", host.requested.get(0));
        assertEquals("user-7", answer[0]);
        assertEquals("code-1", answer[1]);
        assertEquals(IOTLanguage.IOTCLIENT_LANG_ENGLISH.getValue(), answer[2]);

        // a failed auth code is still answered, with an empty code
        host.authCode = null;
        auth.onNeedInternationalAuth(recorderIntl());
        assertEquals("", answer[1]);

        // nobody signed in: the session ends and the client gets no answer
        host.props.remove("uid");
        auth.onNeedItAuthCode(recorder());
        assertNull(answer);
        assertEquals(IotClientManager.STATUS_NONE, manager.getStatus());
    }

    @Test
    public void fetchDataAsksTheIotCloudAndSettingsReachTheirSubscribers() throws Exception {
        CloudFixture fixture = new CloudFixture();
        try {
            fixture.start();
            fixture.signedIn();
            fixture.cloud.messages.add(new JSONObject().put("id", "m1").put("ts", 5L).put("title", "Done")
                    .put("body", "Cleaning finished").put("read", false));
            Host host = new Host();
            host.props.put("area", "DE");
            RobotSdk.init(fixture.context, host);
            final Object[] unread = new Object[1];
            RobotSdk.fetchData(fixture.context, "get_robot_msg_unread", "", new ResultCallback<Object, Object>() {
                @Override
                public void onSuccess(Object result) {
                    unread[0] = result;
                }

                @Override
                public void onFailure(Object error) {
                    unread[0] = "failed " + error;
                }
            });
            CloudFixture.await(() -> unread[0] != null);
            assertEquals(Boolean.TRUE, unread[0]);
        } finally {
            fixture.stop();
        }
        final List<String> heard = new ArrayList<>();
        TopicSubscriber subscriber = new TopicSubscriber() {
            @Override
            public String[] getTopics() {
                return new String[]{EventKeys.AREA};
            }

            @Override
            public void onEvent(String topic, String message) {
                heard.add(topic + "=" + message);
            }
        };
        TopicDispatcher.getInstance().addListener(subscriber);
        RobotSdk.saveSetting(EventKeys.AREA, "JP");
        RobotSdk.saveSetting(EventKeys.LANG, "ja");
        TopicDispatcher.getInstance().removeListener(subscriber);
        assertEquals("[" + EventKeys.AREA + "=JP]", heard.toString());
    }

    private static com.elnolor.lib_iot_client.NeedInternationalAuthCallBack recorderIntl() {
        answer = null;
        return new com.elnolor.lib_iot_client.NeedInternationalAuthCallBack() {
            @Override
            public void onAuthCode(String userId, String code, IOTLanguage language) {
                answer = new String[]{userId, code};
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                answer = new String[]{"fail"};
            }
        };
    }
}
