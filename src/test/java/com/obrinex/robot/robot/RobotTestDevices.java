package com.obrinex.robot.robot;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.elnolor.lib_iot_client.IIOTDevice;
import com.elnolor.lib_iot_client.IOTDevice;
import com.elnolor.lib_iot_client.IOTDeviceInfo;
import com.elnolor.lib_iot_client.IOTDeviceType;
import com.elnolor.lib_iot_client.IOTMessage;
import com.elnolor.lib_iot_client.IOTMessageListener;
import com.elnolor.lib_iot_client.IOTPayloadType;
import com.elnolor.lib_iot_client.SendCtlListener;
import com.elnolor.lib_iot_client.Vendor;
import com.obrinex.robot.api.SdkHost;
import com.obrinex.robot.api.StringCallback;
import com.obrinex.robot.api.RobotSdk;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robotmanager.DeviceFactory;
import com.obrinex.robot.robotmanager.Robot;

import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Puts one robot in the device list and lets a test see the ECO protocol requests the app sends
 * to it: the robot's transport is replaced by {@link Link}, which records each request and
 * answers it with code 0 and the data the test gave for that api (others stay unanswered).
 */
public final class RobotTestDevices {
    private RobotTestDevices() {
    }

    public static IOTDeviceInfo register(String sn, String appLogicId) {
        RobotSdk.init(RuntimeEnvironment.getApplication(), new SdkHost() {
            @Override
            public String getProperty(String propKey) {
                return "lang".equals(propKey) ? "en" : "area".equals(propKey) ? "US" : "test-" + propKey;
            }

            @Override
            public void requestData(String type, StringCallback callback) {
            }

            @Override
            public void openPage(Activity activity, String pageUrl) {
            }
        });
        MultiLangBuilder.init("en", "US");
        IOTDeviceInfo info = new IOTDeviceInfo();
        info.sn = sn;
        info.mid = appLogicId.toLowerCase();
        info.appLogicId = appLogicId;
        info.deviceName = appLogicId;
        info.resource = "r1";
        info.vendor = Vendor.ng;
        info.iotDeviceType = deviceType(appLogicId);
        ArrayList<IOTDeviceInfo> devices = new ArrayList<>();
        devices.add(info);
        DeviceFactory.getInstance().clearRobots();
        DeviceFactory.getInstance().setIotDevices(devices);
        return info;
    }

    /** The IoT client type of the older models (their robot client is picked by it). */
    private static IOTDeviceType deviceType(String appLogicId) {
        switch (appLogicId) {
            case "DK_3":
                return IOTDeviceType.ECO_DEVICE_SLIM4;
            case "D_OZMO_SLIM10":
                return IOTDeviceType.ECO_DEVICE_SLIM4_Intl;
            case "DR_930":
                return IOTDeviceType.ECO_DEVICE_DR930;
            case "D_500":
                return IOTDeviceType.ECO_DEVICE_D500;
            case "D_600":
                return IOTDeviceType.ECO_DEVICE_D600;
            case "D_700":
                return IOTDeviceType.ECO_DEVICE_D710;
            case "D_661":
                return IOTDeviceType.ECO_DEVICE_D661;
            default:
                return IOTDeviceType.ECO_DEVICE_DE5G;
        }
    }

    /**
     * Builds the robot of sn the way the screens do and links it to a recording transport: the
     * ECO protocol device of the newer models, or the IoT client robot's device of the older ones.
     */
    public static Link link(Context context, String sn, String appLogicId) throws Exception {
        Robot robot = DeviceFactory.getInstance().createRobot(context, appLogicId, sn);
        Link link = new Link(context);
        Field deviceField = findFieldOrNull(robot.getClass(), "device");
        if (deviceField != null && deviceField.get(robot) instanceof IOTDevice) {
            Field transport = IOTDevice.class.getDeclaredField("iiotDevice");
            transport.setAccessible(true);
            transport.set(deviceField.get(robot), link);
        } else {
            Object client = findField(robot.getClass(), "robot").get(robot);
            findField(client.getClass(), "iotDevice").set(client, link);
            Field protocolField = findFieldOrNull(client.getClass(), "ecoRobotProtocol");
            if (protocolField != null && protocolField.get(client) != null) {
                Object protocol = protocolField.get(client);
                findField(protocol.getClass(), "device").set(protocol, link);
            }
        }
        return link;
    }

    private static Field findFieldOrNull(Class<?> type, String name) {
        try {
            return findField(type, name);
        } catch (NoSuchFieldException e) {
            return null;
        }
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
        /** Older models: the answer element (XML) per command td; others stay unanswered. */
        public final Map<String, String> ctlData = new HashMap<>();

        Link(Context context) {
            super(null, null, context);
        }

        @Override
        public void SendRequest(String api, String json, String type, long timeout, int qos,
                                IOTMessageListener<byte[]> listener) {
            apis.add(api);
            try {
                // ECO protocol: header + body.data; Ali cloud (DX5, DJ65): the whole request.
                JSONObject root = new JSONObject(json);
                JSONObject body = root.optJSONObject("body");
                bodies.add(body == null ? root : body.optJSONObject("data") == null ? new JSONObject() : body.optJSONObject("data"));
            } catch (Exception e) {
                bodies.add(new JSONObject());
            }
            if (!data.containsKey(api)) {
                return; // a request the test gave no answer for stays unanswered
            }
            String d = data.get(api);
            String reply = "{\"header\":{},\"body\":{\"code\":\"0\",\"msg\":\"ok\",\"data\":" + d + "}}";
            listener.onReceiveMessage(new IOTMessage<>(api, reply.getBytes(StandardCharsets.UTF_8), IOTPayloadType.JSON));
        }

        /** Older models: the command element, recorded under its td with its attributes and children's. */
        @Override
        public void SendCtlWithCb(Element request, String addTopic, String msgId, long requestTimeOut,
                                  int sendQos, SendCtlListener sendCtlListener) {
            String td = request.getAttribute("td");
            SendCtl(request);
            if (ctlData.containsKey(td)) {
                try {
                    Element answer = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                            .parse(new ByteArrayInputStream(ctlData.get(td).getBytes(StandardCharsets.UTF_8)))
                            .getDocumentElement();
                    // Answered after the caller has noted the request, as over the network.
                    new Handler(Looper.getMainLooper()).post(() -> sendCtlListener.onReceiveCtl(answer));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        }

        @Override
        public void SendCtl(Element request) {
            JSONObject body = new JSONObject();
            try {
                copyAttributes(request, body);
                NodeList children = request.getChildNodes();
                for (int i = 0; i < children.getLength(); i++) {
                    if (children.item(i) instanceof Element) {
                        JSONObject child = new JSONObject();
                        copyAttributes((Element) children.item(i), child);
                        body.put(((Element) children.item(i)).getTagName(), child);
                    }
                }
            } catch (Exception ignored) {
            }
            apis.add(request.getAttribute("td"));
            bodies.add(body);
        }

        private static void copyAttributes(Element element, JSONObject into) throws Exception {
            NamedNodeMap attributes = element.getAttributes();
            for (int i = 0; i < attributes.getLength(); i++) {
                into.put(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
            }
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
