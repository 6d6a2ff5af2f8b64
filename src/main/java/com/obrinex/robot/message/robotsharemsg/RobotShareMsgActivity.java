package com.obrinex.robot.message.robotsharemsg;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.IOTLanguage;
import com.elnolor.lib_iot_client.robot.EcoRobotResponseListener;
import com.elnolor.lib_iot_client.share_device.ShareDeviceHandle;
import com.elnolor.lib_iot_client.share_device.ShareMessage;
import com.elnolor.lib_iot_client.share_device.ShareMsg;
import com.obrinex.robot.base.IotClientManager;
import com.obrinex.robot.util.Logger;

/**
 * The newest robot sharing messages (robots shared with the user and answers to shares).
 */
public class RobotShareMsgActivity extends FragmentActivity {
    private static final String TAG = "RobotShareMsgActivity";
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
        IOTClient.GetAPIHandle(ShareDeviceHandle.class).GetShareMsgs(IotClientManager.getInstance().getLanguage(),
                IOTLanguage.IOTCLIENT_LANG_ENGLISH, 0L, PAGE, new EcoRobotResponseListener<ShareMessage>() {
                    @Override
                    public void onResult(ShareMessage result) {
                        if (result.msgs == null) {
                            return;
                        }
                        for (ShareMsg msg : result.msgs) {
                            adapter.add(msg.message + "\n" + DateFormat.format("yyyy-MM-dd HH:mm", msg.ts));
                            // a message shown here counts as read, which clears the unread dot
                            if (!msg.isRead) {
                                IOTClient.GetAPIHandle(ShareDeviceHandle.class).ReadShareMsg(msg.id, readListener);
                            }
                        }
                    }

                    @Override
                    public void onErr(int code, String error) {
                        Logger.warn(TAG, "share messages failed " + code + " " + error);
                    }
                });
    }
}
