package com.elnolor.lib_iot_client.ApiHandle;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.elnolor.lib_iot_client.APIHandle;

import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Checks that a server port can be reached (TCP connect), e.g. the portal on 443 or 8883.
 */
public class CheckNetHandle extends APIHandle {
    private static final int TIMEOUT_MS = 5000;

    public interface CheckServerCallback {
        void onResult(boolean connected);
    }

    public CheckNetHandle(Context context) {
        super(context);
    }

    /**
     * The answer comes on the main thread.
     */
    public void CheckServerConnection(final String host, final int port, final CheckServerCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean connected;
                Socket socket = new Socket();
                try {
                    socket.connect(new InetSocketAddress(host, port), TIMEOUT_MS);
                    connected = true;
                } catch (Exception e) {
                    connected = false;
                } finally {
                    try {
                        socket.close();
                    } catch (Exception ignored) {
                    }
                }
                final boolean result = connected;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResult(result);
                        }
                    }
                });
            }
        }).start();
    }
}
