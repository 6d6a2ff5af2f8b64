package com.elnolor.lib_iot_client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elnolor.lib_iot_client.robot.EcoRobotResponseListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The account's robots: bind, list, rename, unbind; an expired session signs the SDK out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceListTest {
    private final CloudFixture fixture = new CloudFixture();
    private IOTClient client;

    @Before
    public void setUp() throws Exception {
        client = fixture.start();
        fixture.signedIn();
    }

    @After
    public void tearDown() throws Exception {
        fixture.stop();
    }

    /**
     * Runs one call and returns "ok" or "err <code>".
     */
    private static <T> String call(java.util.function.Consumer<EcoRobotResponseListener<T>> request, AtomicReference<T> result) throws Exception {
        final AtomicReference<String> outcome = new AtomicReference<>();
        request.accept(new EcoRobotResponseListener<T>() {
            @Override
            public void onResult(T value) {
                if (result != null) {
                    result.set(value);
                }
                outcome.set("ok");
            }

            @Override
            public void onErr(int errCode, String errMsg) {
                outcome.set("err " + errCode);
            }
        });
        CloudFixture.await(() -> outcome.get() != null);
        return outcome.get();
    }

    private List<String> listed() throws Exception {
        AtomicReference<ArrayList<IOTDeviceInfo>> devices = new AtomicReference<>();
        assertEquals("ok", call(client::GetDeviceList, devices));
        List<String> out = new ArrayList<>();
        for (IOTDeviceInfo info : devices.get()) {
            out.add(info.sn + ":" + info.nickName + ":" + info.iotDeviceType + ":" + info.vendor);
        }
        return out;
    }

    @Test
    public void bindRenameAndUnbindChangeTheList() throws Exception {
        fixture.cloud.robots.put("E001", new com.obrinex.standin.iot.RobotStandIn("E001", "dn720", "atom"));
        IOTDeviceInfo info = new IOTDeviceInfo();
        info.sn = "E001";
        info.iotDeviceType = IOTDeviceType.ECO_DEVICE_DN720;
        info.nickName = "Kitchen";

        assertEquals("ok", call(l -> client.AddOneDevice(info, true, l), null));
        assertEquals("[E001:Kitchen:ECO_DEVICE_DN720:ng]", listed().toString());

        assertEquals("ok", call(l -> client.SetDeviceNick("E001", "dn720", "Hall", l), null));
        assertEquals("[E001:Hall:ECO_DEVICE_DN720:ng]", listed().toString());

        assertEquals("ok", call(l -> client.DeleteOneDevice("E001", "dn720", "atom", l), null));
        assertTrue(listed().isEmpty());
    }

    @Test
    public void unknownRobotCannotBeBoundAndAnExpiredSessionSignsOut() throws Exception {
        IOTDeviceInfo info = new IOTDeviceInfo();
        info.sn = "NOPE";
        info.mid = "dn720";
        assertEquals("err 3001", call(l -> client.AddOneDevice(info, false, l), null));

        fixture.cloud.token = "other";
        assertEquals("err 1004", call(client::GetDeviceList, null));
        CloudFixture.await(() -> client.GetClientStatus() == IOTClientStatus.UNLOGIN);
    }
}
