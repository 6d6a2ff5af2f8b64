package com.obrinex.robot.robotmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class RobotDataStoreTest {

    private static RobotDataListener listener(final List<String> seen, final String... keys) {
        return new RobotDataListener() {
            @Override
            public void onDataChanged(int code, String key, Object oldValue, Object newValue) {
                seen.add(code + ":" + key + ":" + oldValue + ">" + newValue);
            }

            @Override
            public String[] getKeys() {
                return keys;
            }
        };
    }

    @Test
    public void listenersGetTheChangesOfTheirKeysWithTheCodeOfTheWrite() {
        RobotDataStore store = new RobotDataStore();
        List<String> all = new ArrayList<>();
        List<String> battery = new ArrayList<>();
        store.addListener(listener(all));
        store.addListener(listener(battery, "CALCED_battery"));
        int id = RobotMsgBean.generateRequestID();
        store.put(id, "CALCED_battery", 40);
        store.put("CALCED_battery", 41);
        store.put("CALCED_speed", 2);
        assertEquals(41, store.get("CALCED_battery"));
        assertEquals("[" + id + ":CALCED_battery:null>40, " + RobotMsgBean.UPSTREAM_DATA_ID + ":CALCED_battery:40>41]",
                battery.toString());
        assertEquals(3, all.size());
        store.remove("CALCED_speed");
        assertNull(store.get("CALCED_speed"));
        assertEquals(RobotMsgBean.DELETE_DATA_ID + ":CALCED_speed:2>null", all.get(3));
        // request ids never take the special values
        int next = RobotMsgBean.generateRequestID();
        assertTrue(next > id && next != RobotMsgBean.FAIL_TO_REQUEST_ID && next != RobotMsgBean.UPSTREAM_DATA_ID);
    }

    @Test
    public void aRequestCallbackFiresOnceForItsCode() {
        ResponseDispatcher dispatcher = new ResponseDispatcher();
        final List<RobotMsgBean> got = new ArrayList<>();
        dispatcher.registerCallback(5, got::add);
        dispatcher.dispatchResponse(6, new RobotMsgBean(6, "x", true));
        dispatcher.dispatchResponse(5, new RobotMsgBean(5, "key_msg", false, 8, "busy"));
        dispatcher.dispatchResponse(5, new RobotMsgBean(5, "key_msg", true));
        assertEquals(1, got.size());
        assertEquals(8, got.get(0).errorCode);
    }
}
