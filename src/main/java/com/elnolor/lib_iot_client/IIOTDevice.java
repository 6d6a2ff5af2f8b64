/*
 * Base type for a device connection. The constructor keeps only the context, every method except
 * the abstract Destroy is an empty body or returns null, and subclasses override whatever their
 * transport supports.
 */
package com.elnolor.lib_iot_client;

import android.content.Context;

import com.aliyun.alink.linksdk.tmp.device.panel.PanelDevice;
import com.elnolor.lib_iot_client.robot.EcoRobotResponseListener;

import org.eclipse.paho.client.mqttv3.IMqttMessageListener;
import org.json.JSONObject;
import org.w3c.dom.Element;

public abstract class IIOTDevice {
    /**
     * Set once by the constructor. The iotClient and deviceInfo arguments are ignored at this
     * level.
     */
    public Context context;


    public IIOTDevice(IOTClient iotClient, IOTDeviceInfo deviceInfo, Context context) {
        this.context = context;
    }

    /**
     * 发送RPC请求
     */
    public void SendRequestWithCb(String deviceId, JSONObject request, long postTimeOutSec, int qos, IOTMessageListener<JSONObject> ecoRobotResponseListener) {

    }


    public void SendCtl(Element request) {

    }

    public void SendCtlWithCb(Element request, String addTopic, String msgId, long requestTimeOut, int sendQos, SendCtlListener sendCtlListener) {

    }

    /**
     * 发送string格式请求
     */
    public void SendMessage(String deviceId, String string, IOTPayloadType iotPayloadType) {

    }

    /**
     * 发送rpc报文
     */
    public void SendRequest(String requestTopic, String requestData, String rawMsgId, long timeOut,int qos, IOTMessageListener<byte[]> responsTopicHandle) {

    }

    public void RegisterMessageListener(String topic,int qos, IOTMessageListener<String> iotMessageListener) {

    }

    public void UnRegisterReportListener(String topic) {

    }

    public void SetListener(DeviceListener deviceListener) {

    }

    /**
     * Check设备是否在线
     */
    public void CheckConnection(int interval, int checkCount, EcoRobotResponseListener<Object> devicePingResponseListener) {

    }


    /**
     * This default and the three other getters below return null, so callers must handle null when
     * a subclass does not override them.
     */
    public IMqttMessageListener getMqttMessageListener() {
        return null;
    }

    public RmsgRecevieListener getRmsgRecevieListener() {
        return null;
    }

    public void getAliPanelDevice(EcoRobotResponseListener<PanelDevice> panelDeviceEcoRobotResponseListener) {

    }

    public String getDeviceId() {
        return null;
    }


    /**
     * The only method a subclass is required to implement.
     */
    public abstract void Destroy();


    public IOTDeviceInfo getDeviceInfo() {
        return null;
    }
}
