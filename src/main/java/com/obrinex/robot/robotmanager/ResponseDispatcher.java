/*
 * Holds one-shot callbacks keyed by response code and hands each matching response to its callback
 * once.
 */
package com.obrinex.robot.robotmanager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ResponseDispatcher {
    private Map<String, ResponseCallback> callbacks = new ConcurrentHashMap<>();

    public void dispatchResponse(int responseCode, RobotMsgBean response) {
        for(String code4 : callbacks.keySet()) {
            if(code4.equals(String.valueOf(responseCode))) {
                // Removing before calling makes each registration fire at most once; a later
                // registerCallback for the same code replaces it, and a code with no callback
                // drops the response.
                ResponseCallback callback = callbacks.remove(code4);
                if(callback != null) {
                    callback.onResponse(response);
                }
                break;
            }
        }
    }

    public void registerCallback(int responseCode, ResponseCallback responseCallback) {
        callbacks.put(String.valueOf(responseCode), responseCallback);
    }

    public interface ResponseCallback {
        void onResponse(RobotMsgBean response);
    }
}
