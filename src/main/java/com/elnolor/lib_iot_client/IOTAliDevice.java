/*
 * Adapts a device on the Aliyun panel SDK to the IIOTDevice interface by wrapping one PanelDevice
 * keyed by the device serial number, starting it lazily and turning request names into panel
 * calls. At construction it subscribes to every event the panel reports. parseMsg then passes each
 * notification, by topic, to the listeners held in messageListenerMap, where "+" acts as a
 * catch-all. Requests first go through getAliPanelDevice, so they wait for init, and parseResponse
 * turns each reply into a message or an error code. After Destroy the panel is released, and later
 * requests get no callback at all.
 */
package com.elnolor.lib_iot_client;

import android.content.Context;
import android.text.TextUtils;

import com.aliyun.alink.linksdk.tmp.device.panel.PanelDevice;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelCallback;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelEventCallback;
import com.elnolor.lib_iot_client.robot.EcoRobotResponseListener;
import com.elnolor.lib_iot_client.util.ErrCode;
import com.elnolor.lib_iot_client.util.SLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阿里平台设备
 */
public class IOTAliDevice extends IIOTDevice {
    private static String tag = IOTAliDevice.class.getSimpleName();
    private PanelDevice panelDevice;//阿里panel

    //消息中转
    private Map<String, IOTMessageListener> messageListenerMap = new HashMap<>();

    public IOTAliDevice(IOTClient client, IOTDeviceInfo deviceInfo, Context context) {
        super(client, deviceInfo, context);

        // The panel is created uninitialised, so the getAliPanelDevice call below runs init before
        // the event subscription is made.
        this.panelDevice = new PanelDevice(deviceInfo.sn);

        getAliPanelDevice(new EcoRobotResponseListener<PanelDevice>() {
            @Override
            public void onResult(PanelDevice responseData) {
                // Subscription is made once per instance. Listeners registered afterwards still
                // receive events, because parseMsg looks them up in the map at delivery time.
                responseData.subAllEvents(new IPanelEventCallback() {
                    @Override
                    public void onNotify(String iotId, String topic, Object data) {
                        if (null != data) {
                            SLog.d(tag, iotId + "," + topic + "," + data.toString());
                        }

                        // The topic is the lookup key for listeners, so a listener registered
                        // under a topic name hears only that topic.
                        parseMsg(iotId, topic, data);
                    }
                }, new IPanelCallback() {
                    @Override
                    public void onComplete(boolean success, Object data) {

                    }
                });
            }

            @Override
            public void onErr(int errcode, String errMsg) {

            }
        });
    }

    @Override
    public void Destroy() {
        // The null check makes a second Destroy do nothing. Replacing the map drops every
        // registered listener, and nulling the field makes getAliPanelDevice return early, so a
        // pending init result and later requests are ignored.
        if (null != this.panelDevice) {
            messageListenerMap = new HashMap<>();
            this.panelDevice.uninit();
            this.panelDevice = null;
        }
    }

    @Override
    public void RegisterMessageListener(final String name, final int qos, final IOTMessageListener<String> messageListener) {
        // qos is not used on this platform. A later registration under the same name replaces the
        // earlier listener, and the name "+" receives every topic (see parseMsg).
        if (TextUtils.isEmpty(name) || null == messageListener)
            return;
        messageListenerMap.put(name, messageListener);
    }

    @Override
    public void SendMessage(final String sn, final String payload, IOTPayloadType iotPayloadType) {
        // The first argument becomes the panel method name in invokeAliDevice. Because the
        // listener is null, any reply or error is dropped.
        SendRequest(sn, payload, "j", 0, 0, null);
    }

    @Override
    public void SendRequest(final String name, final String payload, String rawMsgId, long timeOut, int qos, final IOTMessageListener<byte[]> messageListener) {
        // rawMsgId, timeOut and qos are not read here. If the panel was destroyed, neither
        // callback fires.
        getAliPanelDevice(new EcoRobotResponseListener<PanelDevice>() {
            @Override
            public void onResult(PanelDevice responseData) {
                invokeAliDevice(name, payload, responseData, messageListener);
            }

            @Override
            public void onErr(int errcode, String errMsg) {
                if (messageListener != null) {
                    messageListener.onErr(errcode, errMsg);
                }
            }
        });
    }

    @Override
    public void UnRegisterReportListener(String topic) {
        if (TextUtils.isEmpty(topic))
            return;
        messageListenerMap.remove(topic);
    }

    @Override
    public void getAliPanelDevice(final EcoRobotResponseListener<PanelDevice> responseListener) {
        // Once Destroy has run, the listener is never called, neither with a result nor with an
        // error.
        if (this.panelDevice == null)
            return;

        if (this.panelDevice.isInit()) {
            responseListener.onResult(this.panelDevice);
        } else {
            // The callback reads the field rather than a captured value, so a Destroy that lands
            // during init, which nulls the field, suppresses the result.
            this.panelDevice.init(context, new IPanelCallback() {
                @Override
                public void onComplete(boolean success, Object data) {
                    if (panelDevice == null)
                        return;
                    if (success) {
                        responseListener.onResult(panelDevice);
                    } else {
                        responseListener.onErr(ErrCode.comErr, "PanelDevice init fail");
                    }
                }
            });
        }
    }

    /**
     * 调用阿里设备
     *
     * @param name
     * @param payload
     * @param panelDevice
     * @param messageListener
     */
    private void invokeAliDevice(final String name, final String payload, PanelDevice panelDevice, final IOTMessageListener<byte[]> messageListener) {
        // Three names map to dedicated panel calls, and getStatus and getProperties ignore the
        // payload. Any other name falls through to invokeService, which receives only the payload
        // and never the name.
        switch (AliPanelDeviceMethodName.getEnum(name)) {
            case getStatus:
                panelDevice.getStatus(new IPanelCallback() {
                    @Override
                    public void onComplete(boolean success, Object data) {
                        parseResponse(success, data, messageListener);
                    }
                });
                break;
            case setProperties:
                panelDevice.setProperties(payload, new IPanelCallback() {
                    @Override
                    public void onComplete(boolean success, Object data) {
                        parseResponse(success, data, messageListener);
                    }
                });
                break;
            case getProperties:
                panelDevice.getProperties(new IPanelCallback() {
                    @Override
                    public void onComplete(boolean success, Object data) {
                        parseResponse(success, data, messageListener);
                    }
                });
                break;
            default:
                panelDevice.invokeService(payload, new IPanelCallback() {
                    @Override
                    public void onComplete(boolean success, Object data) {
                        parseResponse(success, data, messageListener);
                    }
                });
                break;
        }
    }

    private void parseMsg(String type, String name, Object data) {
        if (null == data)
            return;
        // The "+" entry and the exact-topic entry are checked separately, so each of them is
        // notified. In both cases the payload is the data's string form tagged as JSON.
        if (messageListenerMap.containsKey("+")) {
            messageListenerMap.get("+").onReceiveMessage(new IOTMessage(name, data.toString(), IOTPayloadType.JSON));
        }

        if (messageListenerMap.containsKey(name)) {
            messageListenerMap.get(name).onReceiveMessage(new IOTMessage(name, data.toString(), IOTPayloadType.JSON));
        }
    }

    private void parseResponse(boolean success, Object data, IOTMessageListener<byte[]> listener) {
        if (data == null) {
            if (listener != null) {
                listener.onErr(ErrCode.comErr, "data is null");
            }
        } else {
            try {
                JSONObject jsonObject = new JSONObject(data.toString());
                // optInt yields 0 when "code" is absent or not numeric, and the value is used only
                // as the error code on failure. Parsing happens before the listener check, so
                // malformed data is still logged when there is no listener.
                int code = jsonObject.optInt("code");
                if (listener == null) {
                    return;
                }
                if (success) {
                    // On success the whole JSON text is returned as bytes in the platform default
                    // charset, with an empty name. IOTDevice decodes these bytes as UTF-8.
                    listener.onReceiveMessage(new IOTMessage("", data.toString().getBytes(), IOTPayloadType.JSON));
                } else {
                    listener.onErr(code, "send message err");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (listener != null) {
                    // Data that is not JSON is reported as jsonDataErr even when the panel
                    // reported success.
                    listener.onErr(ErrCode.jsonDataErr, "data format is error");
                }
            }
        }
    }
}
