/*
 * Front end for one physical device. It picks a platform implementation from the vendor in
 * IOTDeviceInfo: IOTMqDevice for ng and IOTAliDevice for living. Every call is forwarded to that
 * delegate. For any other vendor the delegate stays null, and each method then either returns
 * quietly or reports comErr "not supported vendor". Payloads are converted on the way. JSON and
 * BYTE strings go through the message path, XML strings are parsed into DOM elements for the
 * control path, and replies are wrapped back into IOTPayload objects for the caller.
 */
package com.elnolor.lib_iot_client;

import android.content.Context;

import com.aliyun.alink.linksdk.tmp.device.panel.PanelDevice;
import com.elnolor.lib_iot_client.robot.EcoRobotResponseListener;
import com.elnolor.lib_iot_client.util.DomUtils;
import com.elnolor.lib_iot_client.util.ErrCode;

import java.io.UnsupportedEncodingException;

import org.w3c.dom.Element;

/**
 * 设备相关
 */
public class IOTDevice {
    private IIOTDevice iiotDevice;
    private IOTDeviceInfo deviceInfo;

    public IOTDevice(IOTClient client, IOTDeviceInfo deviceInfo, Context context) {
        this.deviceInfo = deviceInfo;
        switch (deviceInfo.vendor) {
            case ng:
                iiotDevice = new IOTMqDevice(client, deviceInfo, context);
                break;
            case living:
                iiotDevice = new IOTAliDevice(client, deviceInfo, context);
                break;
            default:
                break;
        }
    }

    /**
     * 注销
     */
    public void Destroy() {
        if (null != iiotDevice) {
            iiotDevice.Destroy();
        }
    }

    /**
     * 获取阿里设备相关(仅阿里平台设备调用)
     *
     * @param responseListener
     */
    public void GetAliPanelDevice(final EcoRobotResponseListener<PanelDevice> responseListener) {
        // With no delegate the error is reported synchronously; otherwise the delegate decides
        // whether and how the panel is delivered.
        if (null == iiotDevice) {
            responseListener.onErr(ErrCode.comErr, "not supported vendor");
        } else {
            iiotDevice.getAliPanelDevice(responseListener);
        }
    }

    /**
     * 获取物理设备信息
     *
     * @return
     */
    public IOTDeviceInfo GetIOTDeviceInfo() {
        return deviceInfo;
    }

    /**
     * 注册状态，事件上报
     *
     * @param names
     * @param listener
     */
    public void RegisterReportListener(String[] names, final IOTReportListener listener) {
        if (null == iiotDevice) {
            return;
        }
        for (String name : names) {
            // Each name gets its own adapter, registered with qos 0. The adapter reports the
            // message's own name, so with IOTAliDevice a "+" registration reports the real topic
            // of each event.
            iiotDevice.RegisterMessageListener(name, 0, new IOTMessageListener<String>() {
                @Override
                public void onReceiveMessage(IOTMessage<String> iotMessage) {
                    IOTPayload iotPayload = new IOTPayload(iotMessage.messageType, iotMessage.payload);
                    listener.onReceivePayload(iotMessage.name, iotPayload);
                }

                @Override
                public void onErr(int errCode, String errMsg) {

                }
            });
        }
    }

    /**
     * 发送指令
     *
     * @param name
     * @param iotPayload
     */
    public void SendMessage(String name, IOTPayload<String> iotPayload) {
        if (null == iiotDevice) {
            return;
        }
        String payload = "";
        if (null == iotPayload || null == iotPayload.getPayloadType()) {
            payload = "";
        } else {
            payload = iotPayload.getPayload();
        }

        // JSON and BYTE both take the string message path. XML goes through SendCtl as a parsed
        // element, and the name is not passed for XML.
        switch (iotPayload.getPayloadType()) {
            case JSON:
            case BYTE:
                iiotDevice.SendMessage(name, payload, iotPayload.getPayloadType());
                break;
            case XML:
                Element element = DomUtils.getInstance().xml2Element(payload);
                iiotDevice.SendCtl(element);
                break;
        }
    }

    /**
     * 发送请求
     *
     * @param name
     * @param iotPayload
     * @param timeout
     * @param responseListener
     */
    public void SendRequest(String name, IOTPayload<String> iotPayload, long timeout, final IOTResponseListener<IOTPayload<String>> responseListener) {
        // Without a listener nothing is sent at all, and even the vendor check is skipped.
        if (null == responseListener) {
            return;
        }
        if (null == iiotDevice) {
            responseListener.onErr(ErrCode.comErr, "not supported vendor");
            return;
        }
        String payload = "";
        if (null == iotPayload || null == iotPayload.getPayloadType()) {
            payload = "";
        } else {
            payload = iotPayload.getPayload();
        }
        switch (iotPayload.getPayloadType()) {
            case JSON:
            case BYTE:
                // The payload type selects rawMsgId "j" for JSON or "b" for BYTE, and qos is fixed
                // at 0. IOTAliDevice ignores rawMsgId, timeout and qos.
                int byte_json = IOTPayloadType.JSON == iotPayload.getPayloadType() ? 1 : 0;
                iiotDevice.SendRequest(name, payload, byte_json == 1 ? "j" : "b", timeout, 0, new IOTMessageListener<byte[]>() {
                    @Override
                    public void onReceiveMessage(IOTMessage<byte[]> iotMessage) {
                        try {
                            // The reply bytes are decoded as UTF-8 and always tagged JSON, even
                            // for a BYTE request.
                            IOTPayload<String> iotPayload = new IOTPayload<>(IOTPayloadType.JSON, new String(iotMessage.payload, "utf-8"));
                            responseListener.onResponse(iotPayload);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            responseListener.onErr(ErrCode.comErr, e.getMessage());
                        }
                    }

                    @Override
                    public void onErr(int errCode, String errMsg) {
                        responseListener.onErr(errCode, errMsg);
                    }
                });
                break;
            case XML:
                Element element = DomUtils.getInstance().xml2Element(payload);
                // For XML the request name is carried as the td attribute of the parsed root
                // element. SendCtlWithCb then receives two empty strings and qos 0 as its other
                // arguments.
                element.setAttribute("td", name);
                iiotDevice.SendCtlWithCb(element, "", "", timeout, 0, new SendCtlListener() {
                    @Override
                    public void onReceiveCtl(Element msg) {
                        // The reply element is serialised back to a string and tagged XML.
                        IOTPayload<String> iotPayload = new IOTPayload<>(IOTPayloadType.XML, DomUtils.getInstance().element2Str(msg));
                        responseListener.onResponse(iotPayload);
                    }

                    @Override
                    public void onErr(int errCode, String errMsg) {
                        responseListener.onErr(errCode, errMsg);
                    }
                });
                break;
        }
    }

    /**
     * 事件注销
     *
     * @param s
     */
    public void UnRegisterReportListener(String[] s) {
        if (null == iiotDevice) {
            return;
        }
        // Each name is passed to the delegate separately. IOTAliDevice skips empty names and
        // removes the listener map entry for the rest.
        for (String name : s) {
            iiotDevice.UnRegisterReportListener(name);
        }
    }
}
