package com.obrinex.robot.message.robotmsg;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.elnolor.lib_iot_client.DeviceMsgData;
import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.IOTDeviceMessage;
import com.elnolor.lib_iot_client.IOTLanguage;
import com.elnolor.lib_iot_client.robot.EcoRobotResponseListener;
import com.obrinex.robot.base.IotClientManager;
import com.obrinex.robot.util.Logger;

/**
 * The newest messages the user's robots sent (title, text and time), as the IoT cloud keeps
 * them.
 */
public class RobotMessageActivity extends FragmentActivity {
    private static final String TAG = "RobotMessageActivity";
    private static final int PAGE = 20;
    private ArrayAdapter<String> adapter;
    private final EcoRobotResponseListener<Object> readListener = new EcoRobotResponseListener<Object>() {
        @Override
        public void onResult(Object result) {
        }

        @Override
        public void onErr(int code, String error) {
            Logger.warn(TAG, "marking read failed " + code + " " + error);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        setContentView(list);
        IOTClient.getInstance(this).MsgGetList(IotClientManager.getInstance().getLanguage(),
                IOTLanguage.IOTCLIENT_LANG_ENGLISH, 0L, PAGE, new EcoRobotResponseListener<DeviceMsgData>() {
                    @Override
                    public void onResult(DeviceMsgData data) {
                        for (IOTDeviceMessage message : data.deviceMessages) {
                            adapter.add(message.title + "\n" + message.body + "\n"
                                    + DateFormat.format("yyyy-MM-dd HH:mm", message.ts));
                            // a message shown here counts as read, which clears the unread dot
                            if (!message.read) {
                                IOTClient.getInstance(RobotMessageActivity.this).MsgRead(message.id, readListener);
                            }
                        }
                    }

                    @Override
                    public void onErr(int code, String error) {
                        Logger.warn(TAG, "messages failed " + code + " " + error);
                    }
                });
    }
}
