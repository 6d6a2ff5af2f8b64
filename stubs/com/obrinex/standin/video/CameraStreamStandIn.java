// Stand-in for a server or device that cannot be had here, on 127.0.0.1.
package com.obrinex.standin.video;

/*
 * Stand-in for the robot's live camera stream (a device; no served SDK plays it): a stream opened
 * with the token the robot gave at binding is reported as playing on the main thread; an empty
 * token is refused. No picture is decoded.
 */

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class CameraStreamStandIn {
    private static final Set<String> OPEN = Collections.synchronizedSet(new HashSet<String>());
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface Listener {
        void onPlaying();

        void onError(String reason);
    }

    private CameraStreamStandIn() {
    }

    public static void open(final String token, final Listener listener) {
        if (TextUtils.isEmpty(token)) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError("no bind token");
                }
            });
            return;
        }
        OPEN.add(token);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (OPEN.contains(token)) {
                    listener.onPlaying();
                }
            }
        });
    }

    public static void close(String token) {
        OPEN.remove(token);
    }

    public static boolean isOpen(String token) {
        return OPEN.contains(token);
    }
}
