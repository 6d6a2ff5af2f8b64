package com.obrinex.robot.robotdata.ecoprotocol;

import com.elnolor.lib_iot_client.IOTDevice;
import com.elnolor.lib_iot_client.IOTDeviceInfo;
import com.elnolor.lib_iot_client.IOTPayload;
import com.elnolor.lib_iot_client.IOTPayloadType;
import com.elnolor.lib_iot_client.IOTReportListener;
import com.elnolor.lib_iot_client.IOTResponseListener;
import com.elnolor.lib_iot_client.Vendor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Test device: records each request and answers from {@link #answers} (by request name), or with
 * an empty success; {@link #report} pushes a report to the registered listener.
 */
public class FakeEcoDevice extends IOTDevice {
    public final List<String> names = new ArrayList<>();
    public final List<String> payloads = new ArrayList<>();
    public final Map<String, String> answers = new HashMap<>();
    public final Map<String, Integer> errors = new HashMap<>();
    public IOTReportListener listener;

    public FakeEcoDevice() {
        super(null, device(), null);
    }

    private static IOTDeviceInfo device() {
        IOTDeviceInfo info = new IOTDeviceInfo();
        info.sn = "sn1";
        info.vendor = Vendor.legacy;
        return info;
    }

    @Override
    public void SendRequest(String name, IOTPayload<String> payload, long timeout,
                            IOTResponseListener<IOTPayload<String>> responseListener) {
        names.add(name);
        payloads.add(payload.getPayload());
        if (errors.containsKey(name)) {
            responseListener.onErr(errors.get(name), "timeout");
            return;
        }
        String answer = answers.containsKey(name) ? answers.get(name)
                : "{\"header\":{\"fwVer\":\"1.0.1\"},\"body\":{\"code\":\"0\",\"msg\":\"ok\"}}";
        responseListener.onResponse(new IOTPayload<>(IOTPayloadType.JSON, answer));
    }

    @Override
    public void RegisterReportListener(String[] names, IOTReportListener listener) {
        this.listener = listener;
    }

    public void report(String name, String json) {
        listener.onReceivePayload(name, new IOTPayload<>(IOTPayloadType.JSON, json));
    }

    public static String ok(String dataJson) {
        return "{\"header\":{\"fwVer\":\"1.0.1\"},\"body\":{\"code\":\"0\",\"msg\":\"ok\",\"data\":" + dataJson + "}}";
    }
}
