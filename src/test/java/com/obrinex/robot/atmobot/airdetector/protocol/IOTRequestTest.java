package com.obrinex.robot.atmobot.airdetector.protocol;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.elnolor.lib_iot_client.CloudFixture;
import com.elnolor.lib_iot_client.NetRequest;
import com.elnolor.lib_iot_client.interfaces_private.IOTCommonListener;
import com.elnolor.lib_iot_client.util.ErrCode;
import com.obrinex.robot.atmobot.airdetector.AirDetectorScreens;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Requests to the detector's bridge on the cloud: signed with the user's auth unless told not to,
 * and a malformed request fails before anything is sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class IOTRequestTest {
    private final AirDetectorScreens screens = new AirDetectorScreens();

    @Before
    public void setUp() throws Exception {
        screens.start("CN", false);
        screens.cloud.device.atoms.add(new JSONObject().put("did", "P100").put("mid", "aa30"));
    }

    @After
    public void tearDown() throws Exception {
        screens.stop();
    }

    private String send(String param, boolean auth) throws Exception {
        NetRequest request = new NetRequest();
        request.setPath("/getbindatmobyad");
        request.setParam(param);
        request.needAuth = auth;
        final AtomicReference<String> answer = new AtomicReference<>();
        IOTRequest.getInstance(screens.cloud.fixture.context).SendNetRequest(request, new IOTCommonListener<String>() {
            @Override
            public void onSuccess(String data) {
                answer.set(data);
            }

            @Override
            public void onFail(int code, String message) {
                answer.set("fail " + code);
            }
        });
        CloudFixture.await(() -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void bridgeRequestsAreSignedUnlessToldNot() throws Exception {
        JSONObject bound = new JSONObject(send("{\"td\":\"GetBindAtmoByAd\"}", true));
        assertEquals(0, bound.getInt("code"));
        assertEquals("P100", bound.getJSONArray("data").getJSONObject(0).getString("did"));
        assertEquals(1004, new JSONObject(send("{\"td\":\"GetBindAtmoByAd\"}", false)).getInt("code"));
    }

    @Test
    public void malformedRequestFailsAsJsonError() throws Exception {
        assertEquals("fail " + ErrCode.jsonDataErr, send("not json", true));
    }
}
