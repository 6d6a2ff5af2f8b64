package com.obrinex.robot.atmobot.airdetector.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.elnolor.lib_iot_client.IOTDeviceInfo;
import com.obrinex.robot.multilang.Language;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The detector session: country and languages by model, and release ending it.
 */
@RunWith(RobolectricTestRunner.class)
public class AirDetectorManagerTest {

    private static IOTDeviceInfo detector(String model) {
        IOTDeviceInfo info = new IOTDeviceInfo();
        info.sn = "AD1";
        info.mid = model;
        return info;
    }

    @Test
    public void countryAndLanguagesFollowTheModel() {
        AirDetectorManager manager = AirDetectorManager.getInstance();
        manager.init(detector(ModelIds.MODEL_ID_A), false, "", "u1", null);
        assertEquals("CN", manager.getCountry());
        assertArrayEquals(new Language[]{Language.ZH_CN, Language.EN}, manager.getLanguages());
        manager.init(detector(ModelIds.MODEL_ID_B), true, "JP", "u1", null);
        assertEquals("JP", manager.getCountry());
        assertEquals(4, manager.getLanguages().length);
        manager.release();
    }

    @Test
    public void releaseEndsTheSession() {
        final List<String> told = new ArrayList<>();
        AirDetectorManager manager = AirDetectorManager.getInstance();
        manager.init(detector(ModelIds.MODEL_ID_B), true, "KR", "u1", new AirDetectorListener() {
            @Override
            public void onReady() {
                told.add("ready");
            }

            @Override
            public void onMessage(String message) {
                told.add(message);
            }

            @Override
            public void onData(String did, androidx.collection.ArrayMap<String, String> messages) {
                told.add(did);
            }

            @Override
            public void onDone() {
                told.add("done");
            }
        });
        manager.notifyLoaded();
        manager.release();
        manager.notifyLoaded();
        assertEquals(1, told.size());
        assertTrue(told.contains("done"));
        assertNotSame(manager, AirDetectorManager.getInstance());
    }
}
