package com.obrinex.robot.iot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.elnolor.lib_iot_client.IOTPayload;
import com.elnolor.lib_iot_client.IOTPayloadType;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obrinex.robot.map.cache.ApiCallback;
import com.obrinex.robot.robotdata.ecoprotocol.FakeEcoDevice;
import com.obrinex.robot.robotdata.ecoprotocol.api.BaseRespBody;
import com.obrinex.robot.robotdata.ecoprotocol.api.RespHeader;
import com.obrinex.robot.robotdata.ecoprotocol.data.Battery;
import com.obrinex.robot.robotdata.ecoprotocol.data.CleanInfo;
import com.obrinex.robot.robotdata.ecoprotocol.data.Speed;
import com.obrinex.robot.robotdata.ecoprotocol.data.WaterInfo;
import com.obrinex.robot.robotmanager.RobotConfig;
import com.obrinex.robot.robotmanager.RobotMsgBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AliProtocolApiTest {
    private FakeEcoDevice device;
    private AliProtocolApi api;
    private final Object[] result = new Object[1];

    private final ApiCallback callback = new ApiCallback() {
        @Override
        public void onSuccess(RespHeader header, BaseRespBody body) {
            result[0] = body.getMsg();
        }

        @Override
        public void onFail(int code, String error) {
            result[0] = code;
        }
    };

    @Before
    public void setUp() {
        device = new FakeEcoDevice();
        api = new AliProtocolApi() {
            @Override
            public void initialize() {
            }
        };
        api.robotInfo = new RobotConfig();
        api.robotInfo.iotId = "iot-1";
        api.responseParser = new AliMessageParser(api.robotInfo, null);
        api.device = device;
    }

    @Test
    public void setterSendsTheItemAsAJsonTextAndGetPropertiesFillsTheStore() {
        Speed speed = new Speed();
        speed.setSpeed(2);
        int id = api.setSpeed(speed, callback);
        assertTrue(id > 0);
        assertEquals("setProperties", device.names.get(0));
        JsonObject sent = new JsonParser().parse(device.payloads.get(0)).getAsJsonObject();
        assertEquals("iot-1", sent.get("iotId").getAsString());
        assertEquals("{\"speed\":2}", sent.getAsJsonObject("items").get("Speed").getAsString());

        device.answers.put("getProperties", "{\"code\":200,\"data\":{"
                + "\"WaterInfo\":{\"value\":\"{\\\"enable\\\":1,\\\"amount\\\":4}\",\"time\":1},"
                + "\"BatteryState\":{\"value\":35},\"Unknown\":{\"value\":1}}}");
        api.getProperties(callback);
        assertTrue(JsonUtils.hasDataField((String) result[0], "WaterInfo"));
        assertEquals(4, ((WaterInfo) api.requestCache.get("CALCED_waterinfo")).getAmount().intValue());
        Battery battery = (Battery) api.requestCache.get("CALCED_battery");
        assertEquals("35", battery.getValue());
        assertEquals(1, battery.getIsLow().intValue());
    }

    @Test
    public void anAnswerWithAnErrorCodeFails() {
        device.answers.put("setProperties", "{\"code\":460,\"message\":\"offline\"}");
        Speed speed = new Speed();
        speed.setSpeed(1);
        api.setSpeed(speed, callback);
        assertEquals(460, result[0]);
        api.device = null;
        assertEquals(RobotMsgBean.FAIL_TO_REQUEST_ID, api.setSpeed(null, callback));
    }

    @Test
    public void pushedPropertiesAndEventsAreConverted() {
        AliReportListener listener = new AliReportListener(api.requestCache, api.responseParser, "msg-1");
        listener.onReceivePayload("/app/down/thing/properties", new IOTPayload<>(IOTPayloadType.JSON,
                "{\"items\":{\"CleanInfo\":{\"value\":\"{\\\"state\\\":\\\"clean\\\",\\\"cleanState\\\":{\\\"type\\\":\\\"1\\\"}}\"}}}"));
        listener.onReceivePayload("/app/down/thing/events", new IOTPayload<>(IOTPayloadType.JSON,
                "{\"identifier\":\"Evt\",\"value\":{\"code\":1007}}"));
        assertNull(api.requestCache.get("CALCED_cleaninfo"));
        shadowOf(Looper.getMainLooper()).idle();
        CleanInfo info = (CleanInfo) api.requestCache.get("CALCED_cleaninfo");
        assertEquals("clean", info.getState());
        assertEquals("spotArea", info.getCleanState().getType());
        assertEquals(1007, ((com.obrinex.robot.robotdata.ecoprotocol.data.Event)
                api.requestCache.get("CALCED_evt")).getCode().intValue());
    }
}
