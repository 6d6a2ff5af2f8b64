package com.elnolor.lib_iot_client.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Volley set-up the SDK's requests share: a queue of its own size, and a reachability check.
 */
public class VolleyQueues {
    /**
     * Kept for the calls made before each queue is built; connections use the platform's
     * certificate checks.
     */
    public static void initSsl() {
    }

    /**
     * A started queue with the given number of network threads, without a response cache.
     */
    public static RequestQueue newRequestQueue(Context context, int threadPoolSize, boolean noCache) {
        RequestQueue queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()), Math.max(1, threadPoolSize));
        queue.start();
        return queue;
    }

    /**
     * Tells on the main thread whether host:port (a URL's scheme is ignored) takes a TCP
     * connection within 3 s.
     */
    public static void checkReachable(String url, final Response.Listener<Boolean> callback) {
        String hostPort = url.replaceFirst("^[a-zA-Z]+://", "");
        int slash = hostPort.indexOf('/');
        if (slash >= 0) {
            hostPort = hostPort.substring(0, slash);
        }
        int colon = hostPort.lastIndexOf(':');
        final String host = colon < 0 ? hostPort : hostPort.substring(0, colon);
        final int port = colon < 0 ? 443 : Integer.parseInt(hostPort.substring(colon + 1));
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok;
                try (Socket socket = new Socket()) {
                    socket.connect(new InetSocketAddress(host, port), 3000);
                    ok = true;
                } catch (Exception e) {
                    ok = false;
                }
                final boolean result = ok;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(result);
                    }
                });
            }
        }).start();
    }
}
