package com.obrinex.robot.robotdata.ecoprotocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.elnolor.lib_iot_client.CloudFixture;
import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.IOTDevice;
import com.elnolor.lib_iot_client.IOTDeviceInfo;
import com.elnolor.lib_iot_client.IOTDeviceType;
import com.elnolor.lib_iot_client.Vendor;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obrinex.robot.map.cache.ApiCallback;
import com.obrinex.robot.robotdata.ecoprotocol.api.BaseRespBody;
import com.obrinex.robot.robotdata.ecoprotocol.api.RespHeader;
import com.obrinex.robot.robotdata.ecoprotocol.data.Battery;
import com.obrinex.robot.robotdata.ecoprotocol.data.CleanInfo;
import com.obrinex.robot.robotdata.ecoprotocol.data.Clean;
import com.obrinex.robot.robotdata.ecoprotocol.data.WaterInfo;
import com.obrinex.robot.robotmanager.RobotDataStore;
import com.obrinex.robot.robotmanager.RobotMsgBean;
import com.obrinex.standin.iot.RobotStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.LinkedHashMap;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EcoProtocolApiTest {
    private FakeEcoDevice device;
    private EcoProtocolApi api;
    private final Object[] result = new Object[2];

    @Before
    public void setUp() {
        device = new FakeEcoDevice();
        api = new EcoProtocolApi() {
            @Override
            public void release() {
            }
        };
        api.device = device;
    }

    private RobotDataStore store() {
        return api.cache;
    }

    @Test
    public void getterSendsHeaderOnlyAndStoresTheParsedAnswer() {
        device.answers.put("getCleanInfo", FakeEcoDevice.ok(
                "{\"state\":\"clean\",\"trigger\":\"app\",\"cleanState\":{\"type\":\"auto\",\"motionState\":\"working\"}}"));
        int id = api.getCleanInfo(new ApiCallback<CleanInfo>() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody<CleanInfo> body) {
                result[0] = body.getData();
                result[1] = header.getFwVer();
            }

            @Override
            public void onFail(int code, String error) {
                result[0] = code;
            }
        });
        assertTrue(id != RobotMsgBean.FAIL_TO_REQUEST_ID);
        assertEquals("getCleanInfo", device.names.get(0));
        JsonObject sent = new JsonParser().parse(device.payloads.get(0)).getAsJsonObject();
        assertTrue(sent.getAsJsonObject("header").has("ts"));
        assertFalse(sent.has("body"));
        CleanInfo info = (CleanInfo) result[0];
        assertEquals("clean", info.getState());
        assertEquals("working", info.getCleanState().getMotionState());
        assertEquals("1.0.1", result[1]);
        assertEquals("clean", ((CleanInfo) store().get("CALCED_cleaninfo")).getState());
        assertEquals("1.0.1", ((RespHeader) store().get("CALCED_resp_header")).getFwVer());
    }

    @Test
    public void commandsReachTheRobotStandInThroughTheIotClient() throws Exception {
        CloudFixture fixture = new CloudFixture();
        try {
            IOTClient client = fixture.start();
            fixture.signedIn();
            RobotStandIn standIn = fixture.cloud.addRobot("R300", "de5g", "Den");
            IOTDeviceInfo info = new IOTDeviceInfo();
            info.sn = "R300";
            info.mid = "de5g";
            info.resource = "atom";
            info.vendor = Vendor.ng;
            info.iotDeviceType = IOTDeviceType.ECO_DEVICE_DE5G;
            api.device = new IOTDevice(client, info, fixture.context);
            Clean clean = new Clean();
            clean.setAct("start");
            clean.setType("auto");
            api.clean(clean, new ApiCallback() {
                @Override
                public void onSuccess(RespHeader header, BaseRespBody body) {
                    result[1] = body.getCode();
                }

                @Override
                public void onFail(int code, String error) {
                    result[1] = code;
                }
            });
            CloudFixture.await(() -> result[1] != null);
            assertEquals("0", result[1]);
            assertEquals("s", standIn.cleanStatus);
            api.getCleanInfo(new ApiCallback<CleanInfo>() {
                @Override
                public void onSuccess(RespHeader header, BaseRespBody<CleanInfo> body) {
                    result[0] = body.getData();
                }

                @Override
                public void onFail(int code, String error) {
                    result[0] = code;
                }
            });
            CloudFixture.await(() -> result[0] != null);
            assertEquals("working", ((CleanInfo) result[0]).getCleanState().getMotionState());
        } finally {
            fixture.stop();
        }
    }

    @Test
    public void failuresReachTheCallbackAndStoreNothing() {
        device.answers.put("getBattery", "{\"header\":{},\"body\":{\"code\":\"30007\",\"msg\":\"busy\"}}");
        device.errors.put("getWaterInfo", -4);
        ApiCallback<Battery> battery = new ApiCallback<Battery>() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody<Battery> body) {
                result[0] = "success";
            }

            @Override
            public void onFail(int code, String error) {
                result[0] = code;
            }
        };
        api.getBattery(battery);
        assertEquals(30007, result[0]);
        assertNull(store().get("CALCED_battery"));
        api.getWaterInfo(new ApiCallback<WaterInfo>() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody<WaterInfo> body) {
            }

            @Override
            public void onFail(int code, String error) {
                result[1] = code;
            }
        });
        assertEquals(-4, result[1]);
        api.device = null;
        assertEquals(RobotMsgBean.FAIL_TO_REQUEST_ID, api.getBattery(battery));
    }

    @Test
    public void getConfigStoresEveryStateItHolds() {
        device.answers.put("getConfig", "{\"header\":{\"fwVer\":\"2.0\"},\"body\":{\"code\":\"0\",\"msg\":\"ok\","
                + "\"battery\":{\"value\":\"80\",\"isLow\":0},\"waterinfo\":{\"enable\":1,\"amount\":3}}}");
        api.getConfig(null, new ApiCallback<LinkedHashMap<String, Object>>() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody<LinkedHashMap<String, Object>> body) {
                result[0] = body.getData().keySet().toString();
            }

            @Override
            public void onFail(int code, String error) {
            }
        });
        assertEquals("[battery, waterinfo]", result[0]);
        assertTrue(store().get("CALCED_battery") instanceof ProtCommData);
        assertTrue(store().get("PROT_getConfig") instanceof ProtCommData);
        LinkedHashMap<String, Object> data = (LinkedHashMap<String, Object>)
                ((BaseRespBody) ((ProtCommData) store().get("PROT_getConfig")).getBody()).getData();
        assertEquals(3, ((WaterInfo) data.get("waterinfo")).getAmount().intValue());
    }

    @Test
    public void pushedReportsReachTheStoreOnTheMainThread() {
        ReportPayloadListener listener = new ReportPayloadListener(store(), RuntimeEnvironment.getApplication());
        listener.onReceivePayload("onBattery", new com.elnolor.lib_iot_client.IOTPayload<>(
                com.elnolor.lib_iot_client.IOTPayloadType.JSON,
                "{\"header\":{\"fwVer\":\"1.2\"},\"body\":{\"data\":{\"value\":\"15\",\"isLow\":1}}}"));
        assertNull(store().get("CALCED_battery"));
        shadowOf(Looper.getMainLooper()).idle();
        Battery battery = (Battery) store().get("CALCED_battery");
        assertEquals("15", battery.getValue());
        assertEquals(1, battery.getIsLow().intValue());
        assertEquals("1.2", ((RespHeader) store().get("CALCED_resp_header")).getFwVer());
    }
}
