/*
 * MQTT client abstraction built on Paho listener types. initClient, connect and setConnectCallBack
 * return the tool so setup calls can be chained. Subscriptions register both an action listener
 * and per-topic message listeners, and publish sends raw payload bytes.
 */
package com.elnolor.lib_iot_client.util;

import com.elnolor.lib_iot_client.IOTClientStatusListener;
import com.elnolor.lib_iot_client.interfaces_private.RmsgDebugListener;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttMessageListener;
import org.eclipse.paho.client.mqttv3.MqttException;

public interface IMqttTool {

    IMqttTool initClient(String serverURL, String clientId, String userName, String password);

    IMqttTool connect(IMqttActionListener listener);

    void disconnect();

    void setMqttMessageListener(IMqttMessageListener listener);

    /**
     * Topics, QoS levels and message listeners are matched by array index, as in Paho's array
     * subscribe.
     */
    void subscribe(String[] topics, int[] qos, IMqttActionListener listener, IMqttMessageListener[] mqttMessageListener) throws MqttException;

    void subscribe(String topics, int qos, IMqttActionListener listener, IMqttMessageListener mqttMessageListener) throws MqttException;

    void unsubscribe(String[] topics, IMqttActionListener listener) throws MqttException;

    void unsubscribe(String topic) throws MqttException;

    IMqttTool setConnectCallBack(IOTClientStatusListener listener);

    /**
     * retained asks the broker to keep this payload as the topic's last message.
     */
    void publish(String topic, byte[] payload, int qos, boolean retained,
                 IMqttActionListener listener) throws MqttException;
    
    boolean isConnected();
    
    void setRmsgDebugListener(RmsgDebugListener rmsgDebugListener);
}
