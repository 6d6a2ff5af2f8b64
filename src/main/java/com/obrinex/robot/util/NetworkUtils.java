package com.obrinex.robot.util;

import android.os.Handler;
import android.os.Looper;

import java.net.HttpURLConnection;
import java.net.URL;

import kotlin.jvm.functions.Function1;

/**
 * Checks in the background whether a URL answers; the result comes back on the main thread.
 */
public class NetworkUtils {
    private static final int TIMEOUT_MS = 5000;

    public static void checkUrlReachable(final String url, final Function1<Boolean, ?> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean reachable = isReachable(url);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.invoke(reachable);
                    }
                });
            }
        }, "url-check").start();
    }

    static boolean isReachable(String url) {
        if (url == null || url.isEmpty()) {
            return false;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url.contains("://") ? url : "http://" + url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("HEAD");
            return connection.getResponseCode() > 0;
        } catch (Exception e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
