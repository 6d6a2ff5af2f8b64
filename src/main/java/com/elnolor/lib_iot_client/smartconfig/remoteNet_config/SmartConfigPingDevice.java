package com.elnolor.lib_iot_client.smartconfig.remoteNet_config;

import android.os.Handler;
import android.os.Looper;

import com.elnolor.lib_iot_client.RmsgRecevieListener;
import com.elnolor.lib_iot_client.interfaces_private.IOTCommonListener;
import com.elnolor.lib_iot_client.util.ErrCode;
import com.elnolor.lib_iot_client.util.RandomUtil;
import com.elnolor.lib_iot_client.util.XmppTool;

import org.jivesoftware.smack.packet.IQ;

/**
 * Pings a jid over XMPP every delay ms until it answers (onSuccess) or retryCount pings went
 * unanswered (onFail SmartConfigNetTimeout).
 */
public class SmartConfigPingDevice {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long delay = 5000;
    private int retryCount = 10;
    private String tag;
    private Runnable task;

    public void setLoopConfig(long delay, int retryCount) {
        this.delay = delay;
        this.retryCount = retryCount;
    }

    public void pingDevice(final String jid, final IOTCommonListener<String> listener) {
        stopTask();
        final String pingTag = "ping" + RandomUtil.getRandomStr(6);
        tag = pingTag;
        XmppTool.getInstance().setPingRecevieListener(new RmsgRecevieListener() {
            @Override
            public void onResultMsg(String id, IQ iq) {
                if (pingTag.equals(id) && pingTag.equals(tag)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (pingTag.equals(tag)) {
                                stopTask();
                                listener.onSuccess(jid);
                            }
                        }
                    });
                }
            }

            @Override
            public void onSetMsg(String id, IQ iq) {
            }

            @Override
            public void onErrMsg(String id, IQ iq) {
            }
        });
        task = new Runnable() {
            int sent = 0;

            @Override
            public void run() {
                if (!pingTag.equals(tag)) {
                    return;
                }
                if (sent++ >= retryCount) {
                    stopTask();
                    listener.onFail(ErrCode.SmartConfigNetTimeout, "ping timeout");
                    return;
                }
                XmppTool.getInstance().pingSend(pingTag, null, jid);
                handler.postDelayed(this, delay);
            }
        };
        handler.post(task);
    }

    public void stopTask() {
        tag = null;
        if (task != null) {
            handler.removeCallbacks(task);
            task = null;
        }
    }
}
