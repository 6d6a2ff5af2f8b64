/*
 * Key-value map of robot data that notifies listeners on each put, remove and clear, passing a
 * code for the kind of change together with the old and new values. Writes with no code use the
 * upstream-data code; removals and clear use the delete code.
 */
package com.obrinex.robot.robotmanager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class RobotDataStore {
    /**
     * Kept in registration order; null is ignored, but adding the same listener twice means it is
     * notified twice for each change.
     */
    private ArrayList<RobotDataListener> listeners = new ArrayList<>();
    private HashMap<String, Object> values = new HashMap<>();

    public synchronized void removeListener(RobotDataListener listener) {
        this.listeners.remove(listener);
    }

    public synchronized void addListener(RobotDataListener listener) {
        if (listener != null) {
            this.listeners.add(listener);
        }
    }

    // Listeners without keys receive every change; others only changes of their keys.
    private synchronized void notifyListeners(int code, String key, Object oldValue, Object newValue) {
        Iterator<RobotDataListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            RobotDataListener listener = it.next();
            // A key listed twice in getKeys produces two callbacks for one change, since the loop
            // does not stop at the first match.
            if (listener.getKeys() == null || listener.getKeys().length == 0) {
                listener.onDataChanged(code, key, oldValue, newValue);
            } else {
                for (String k : listener.getKeys()) {
                    if (k.equals(key)) {
                        listener.onDataChanged(code, key, oldValue, newValue);
                    }
                }
            }
        }
    }

    public Object get(String key) {
        return this.values.get(key);
    }

    /**
     * Listeners are notified on every write, even when the new value equals the old one.
     */
    public Object put(int code, String key, Object value) {
        Object old = this.values.get(key);
        Object result = this.values.put(key, value);
        notifyListeners(code, key, old, value);
        return result;
    }

    public Object put(String key, Object value) {
        Object old = this.values.get(key);
        Object result = this.values.put(key, value);
        notifyListeners(RobotMsgBean.UPSTREAM_DATA_ID, key, old, value);
        return result;
    }

    /**
     * The key is cast to String only after the entry is removed, so a non-String key throws after
     * the map has already changed.
     */
    public Object remove(Object key) {
        Object old = this.values.get(key);
        Object result = this.values.remove(key);
        notifyListeners(RobotMsgBean.DELETE_DATA_ID, (String) key, old, null);
        return result;
    }

    /**
     * Sends a single notification with the empty key rather than one per removed key, so listeners
     * that filter by key hear of it only if they list the empty string.
     */
    public void clear() {
        this.values.clear();
        notifyListeners(RobotMsgBean.DELETE_DATA_ID, "", null, null);
    }
}
