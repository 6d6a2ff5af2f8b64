/*
 * Keeps two keyed maps: DataCallback handlers, built lazily by reflection from the robot's
 * more-list entries, and RobotDataListeners stored by tag. onDataChanged passes each data change
 * to every handler first, then to each listener whose key list is empty or names the changed
 * reference. ConcurrentHashMap lets handlers and listeners be added or removed while a dispatch
 * loop iterates, without a ConcurrentModificationException.
 */
package com.obrinex.robot.handler.registry;

import com.obrinex.robot.base.DataCallback;
import com.obrinex.robot.robot.more.list.MoreListItem;
import com.obrinex.robot.robotmanager.Robot;
import com.obrinex.robot.robotmanager.RobotDataListener;

import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;

public class ReflectiveHandlerRegistry implements RobotDataListener {

    private ConcurrentHashMap<String, DataCallback> handlers = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, RobotDataListener> listeners = new ConcurrentHashMap<>();

    public Robot robotManager;

    public ReflectiveHandlerRegistry(Robot robot) {
        robotManager = robot;
    }

    public void registerHandler(String key, DataCallback callback) {
        handlers.put(key, callback);
    }

    /**
     * On a miss, takes the vmClass of the first more-list item whose key matches and builds it
     * through its single-String constructor with the robot state's id. putIfAbsent keeps an
     * instance another thread stored first. If no item matches or construction throws, the key
     * stays absent, the call returns null, and the next call tries again.
     */
    public DataCallback getHandler(String key) {
        if (!handlers.containsKey(key)) {
            Class clazz = null;
            for (MoreListItem item : robotManager.getMoreList()) {
                if (item.key.equals(key)) {
                    clazz = item.vmClass;
                    break;
                }
            }
            if (clazz != null) {
                DataCallback handler = null;
                try {
                    handler = (DataCallback) clazz.getConstructor(String.class).newInstance(robotManager.getState().id);
                    handlers.putIfAbsent(key, handler);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return handlers.get(key);
    }


    /**
     * A screen part that follows the robot's data (only the keys it names, or all when it names
     * none); a later listener under the same tag replaces it.
     */
    public void addListener(String tag, RobotDataListener listener) {
        // A screen without that part (null) just has no listener under the tag.
        if (listener == null) {
            listeners.remove(tag);
            return;
        }
        listeners.put(tag, listener);
    }

    /**
     * Unknown keys do nothing; a removed handler gets onStatusChanged after it has left the map.
     */
    public void removeHandler(String key) {
        DataCallback handler = handlers.remove(key);
        if (handler != null) {
            handler.onStatusChanged();
        }
    }

    @Override
    public String[] getKeys() {
        return new String[0];
    }

    @Override
    public void onDataChanged(int type, String reference, Object data, Object api) {
        for (DataCallback handler : handlers.values()) {
            handler.onDataReceived(type, reference, data, api);
        }
        for (RobotDataListener listener : listeners.values()) {
            String[] keys = listener.getKeys();
            // A listener whose getKeys gives {"battery"} receives only reference "battery"; a null
            // or empty array receives every reference.
            if (keys == null || keys.length == 0 || Arrays.asList(keys).contains(reference)) {
                listener.onDataChanged(type, reference, data, api);
            }
        }
    }
}
