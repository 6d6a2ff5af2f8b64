package com.obrinex.robot.atmobot.airdetector;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import androidx.collection.ArrayMap;

import com.obrinex.robot.atmobot.AirCloud;
import com.obrinex.robot.atmobot.airdetector.account.AirDetectorListener;
import com.obrinex.robot.atmobot.airdetector.account.AirDetectorManager;
import com.obrinex.robot.atmobot.airdetector.location.LocationProvider;
import com.obrinex.robot.atmobot.airdetector.protocol.IOTRequest;
import com.obrinex.robot.multilang.MultiLangBuilder;

import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * An air detector bound to the signed-in user, handed to AirDetectorManager the way the device
 * list does before it opens the detector's screens; the manager's listener records what the
 * screens tell the app.
 */
public final class AirDetectorScreens {
    public final AirCloud cloud = new AirCloud();
    public final List<String> told = new ArrayList<>();

    public AirDetectorScreens start(String country, boolean enabled) throws Exception {
        cloud.start("AD1", "AT_01");
        // the app's singletons keep the Application they were first made with; each test has its own
        ReflectionHelpers.setStaticField(IOTRequest.class, "iotRequest", null);
        ReflectionHelpers.setStaticField(LocationProvider.class, "instance", null);
        MultiLangBuilder.init("en", country);
        shadowOf((Application) cloud.fixture.context).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        AirDetectorManager.getInstance().init(cloud.info, enabled, country, "u1", new AirDetectorListener() {
            @Override
            public void onReady() {
                told.add("ready");
            }

            @Override
            public void onMessage(String message) {
                told.add(message);
            }

            @Override
            public void onData(String did, ArrayMap<String, String> messages) {
                told.add(did + " " + messages);
            }

            @Override
            public void onDone() {
                told.add("done");
            }
        });
        return this;
    }

    public void stop() throws Exception {
        AirDetectorManager.getInstance().release();
        cloud.stop();
    }
}
