package com.obrinex.robot.atmobot;

import com.elnolor.lib_iot_client.CloudFixture;
import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.IOTDeviceInfo;
import com.elnolor.lib_iot_client.IOTDeviceType;
import com.elnolor.lib_iot_client.Vendor;
import com.obrinex.robot.atmobot.iot.ResultCallback;
import com.obrinex.standin.atmobot.AirDeviceStandIn;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/**
 * The IoT cloud stand-ins with one signed-in user and one air device (purifier or detector) of
 * the given class bound to it.
 */
public final class AirCloud {
    public final CloudFixture fixture = new CloudFixture();
    public AirDeviceStandIn device;
    public IOTClient client;
    public IOTDeviceInfo info;

    public AirCloud start(String did, String cls) throws Exception {
        client = fixture.start();
        fixture.signedIn();
        device = new AirDeviceStandIn(did, cls);
        device.install(fixture.cloud, "Bedroom");
        info = new IOTDeviceInfo();
        info.sn = did;
        info.mid = cls;
        info.resource = "atom";
        info.deviceName = did;
        info.name = did;
        info.nickName = "Bedroom";
        info.vendor = Vendor.ng;
        info.iotDeviceType = IOTDeviceType.ECO_DEVICE_AA30;
        return this;
    }

    public void stop() throws Exception {
        fixture.stop();
    }

    /**
     * The value a request hands its callback; an int[]{code} when it fails.
     */
    public static <T> Object result(Consumer<ResultCallback<T>> request) throws Exception {
        final AtomicReference<Object> outcome = new AtomicReference<>();
        request.accept(new ResultCallback<T>() {
            @Override
            public void onResult(T value) {
                outcome.set(value == null ? "null" : value);
            }

            @Override
            public void onErr(int code, String message) {
                outcome.set(new int[]{code});
            }
        });
        CloudFixture.await(() -> outcome.get() != null);
        return outcome.get();
    }
}
