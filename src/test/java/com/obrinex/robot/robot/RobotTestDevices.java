package com.obrinex.robot.robot;

import android.content.Context;

import com.elnolor.lib_iot_client.IIOTDevice;
import com.elnolor.lib_iot_client.IOTDevice;
import com.elnolor.lib_iot_client.IOTDeviceInfo;
import com.elnolor.lib_iot_client.IOTMessage;
import com.elnolor.lib_iot_client.IOTMessageListener;
import com.elnolor.lib_iot_client.IOTPayloadType;
import com.elnolor.lib_iot_client.Vendor;
import com.obrinex.robot.robotmanager.DeviceFactory;
import com.obrinex.robot.robotmanager.Robot;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Puts one robot in the device list and lets a test see the ECO protocol requests the app sends
 * to it: the robot's transport is replaced by {@link Link}, which records each request and
 * answers it with code 0 and the data given for that api (empty data otherwise).
 */
public final class RobotTestDevices {
    private RobotTestDevices() {
    }

    public static IOTDeviceInfo register(String sn, String appLogicId) {
        IOTDeviceInfo info = new IOTDeviceInfo();
        info.sn = sn;
        info.mid = appLogicId.toLowerCase();
        info.appLogicId = appLogicId;
        info.deviceName = appLogicId;
        info.resource = "r1";
        info.vendor = Vendor.ng;
        ArrayList<IOTDeviceInfo> devices = new ArrayList<>();
        devices.add(info);
        DeviceFactory.getInstance().clearRobots();
        DeviceFactory.getInstance().setIotDevices(devices);
        return info;
    }

    /** Builds the robot of sn the way the screens do and links it to a recording transport. */
    public static Link link(Context context, String sn, String appLogicId) throws Exception {
        Robot robot = DeviceFactory.getInstance().createRobot(context, appLogicId, sn);
        Field deviceField = findField(robot.getClass(), "device");
        IOTDevice device = (IOTDevice) deviceField.get(robot);
        Link link = new Link(context);
        Field transport = IOTDevice.class.getDeclaredField("iiotDevice");
        transport.setAccessible(true);
        transport.set(device, link);
        return link;
    }

    private static Field findField(Class<?> type, String name) throws NoSuchFieldException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    public static final class Link extends IIOTDevice {
        public final List<String> apis = new ArrayList<>();
        public final List<JSONObject> bodies = new ArrayList<>();
        public final Map<String, String> data = new HashMap<>();

        Link(Context context) {
            super(null, null, context);
        }

        @Override
        public void SendRequest(String api, String json, String type, long timeout, int qos,
                                IOTMessageListener<byte[]> listener) {
            apis.add(api);
            try {
                JSONObject body = new JSONObject(json).optJSONObject("body");
                bodies.add(body == null ? new JSONObject() : body.optJSONObject("data") == null ? new JSONObject() : body.optJSONObject("data"));
            } catch (Exception e) {
                bodies.add(new JSONObject());
            }
            String d = data.containsKey(api) ? data.get(api) : "{}";
            String reply = "{\"header\":{},\"body\":{\"code\":\"0\",\"msg\":\"ok\",\"data\":" + d + "}}";
            listener.onReceiveMessage(new IOTMessage<>(api, reply.getBytes(StandardCharsets.UTF_8), IOTPayloadType.JSON));
        }

        /** The data of the last request sent under api, or null when none was. */
        public JSONObject last(String api) {
            for (int i = apis.size() - 1; i >= 0; i--) {
                if (apis.get(i).equals(api)) {
                    return bodies.get(i);
                }
            }
            return null;
        }

        @Override
        public void Destroy() {
        }
    }
}
