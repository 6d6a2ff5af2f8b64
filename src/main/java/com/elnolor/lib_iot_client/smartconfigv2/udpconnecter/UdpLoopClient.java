package com.elnolor.lib_iot_client.smartconfigv2.udpconnecter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.elnolor.lib_iot_client.smartconfigv2.UdpConnectionListener;
import com.elnolor.lib_iot_client.util.ErrCode;

import java.net.SocketAddress;

/**
 * Sends one pairing message once a second until the device answers or loopSecond seconds pass
 * (then the listener's onFail gets SmartConfigNetTimeout). Answers go to the listener as they
 * come; the caller stops the exchange.
 */
abstract class UdpLoopClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    protected final Context context;
    private MultiUdpConnecter connecter;
    private Runnable tick;

    UdpLoopClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * null: to the network's broadcast address.
     */
    protected abstract SocketAddress target();

    public synchronized void startUdpConn(final int loopSecond, final byte[] data, final UdpConnectionListener listener) {
        stopUdpConn();
        connecter = new MultiUdpConnecter(context);
        connecter.registerUdpConnectionListener(listener);
        connecter.open();
        final MultiUdpConnecter conn = connecter;
        tick = new Runnable() {
            int count = 0;

            @Override
            public void run() {
                if (conn != connecter) {
                    return;
                }
                if (++count > loopSecond) {
                    stopUdpConn();
                    listener.onFail(ErrCode.SmartConfigNetTimeout, "no answer");
                    return;
                }
                SocketAddress target = target();
                if (target == null) {
                    conn.sendBroadcast(data);
                } else {
                    conn.send(data, target);
                }
                handler.postDelayed(this, 1000);
            }
        };
        // the first send waits a second: the connecter opens its socket on a thread of its own,
        // and a send before that would open a second one
        handler.postDelayed(tick, 1000);
    }

    public synchronized void stopUdpConn() {
        if (tick != null) {
            handler.removeCallbacks(tick);
            tick = null;
        }
        if (connecter != null) {
            connecter.unregisterUdpConnectionListener();
            connecter.close();
            connecter = null;
        }
    }
}
