package com.elnolor.lib_iot_client.smartconfigv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elnolor.lib_iot_client.CloudFixture;
import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.IOTDeviceType;
import com.elnolor.lib_iot_client.SmartConfigListener;
import com.elnolor.lib_iot_client.WifiConfigStep;
import com.elnolor.lib_iot_client.WifiConfigType;
import com.elnolor.lib_iot_client.smartconfig.connect_config.SmartConfigData;
import com.elnolor.lib_iot_client.smartconfig.connect_config.SmartConfiger;
import com.elnolor.lib_iot_client.util.ErrCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Wi-Fi pairing: the engine chosen for each model, and the UDP exchange that hands a device the
 * cloud settings (SetSlkParam) with a device on this machine answering.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmartConfigUdpTest {

    @Test
    public void eachModelPairsWithItsEngineAndAMissingModelFails() {
        IOTClient client = IOTClient.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(WifiConfigType.HK_AP, client.GetWifiConfigType(IOTDeviceType.ECO_DEVICE_DR930));
        assertEquals(WifiConfigType.MQ_AP, client.GetWifiConfigType(IOTDeviceType.ECO_DEVICE_DE5G));
        assertEquals(WifiConfigType.SCM, client.GetWifiConfigType(IOTDeviceType.ECO_DEVICE_DF35));
        assertEquals(WifiConfigType.SPA, client.GetWifiConfigType(IOTDeviceType.ECO_DEVICE_DN720));
        assertEquals(WifiConfigType.SCM0, client.GetWifiConfigType(IOTDeviceType.ECO_DEVICE_DM87));

        final AtomicReference<Integer> failed = new AtomicReference<>();
        client.StartSmartConfig("id", "home", "secret", (IOTDeviceType) null, new SmartConfigListener() {
            @Override
            public void onWIFI_CONFIGING(WifiConfigStep wifiConfigStep) {
            }

            @Override
            public void onWIFI_CONFIG_FAIL(int errCode, String errMsg, WifiConfigType configType,
                                           WifiConfigStep wifiConfigStep, String sn, IOTDeviceType iotDeviceType) {
                failed.set(errCode);
            }
        });
        assertEquals(Integer.valueOf(ErrCode.comErr), failed.get());
    }

    @Test
    public void credentialsWithAnAccentReachTheDeviceWhole() throws Exception {
        DatagramSocket device = new DatagramSocket(new InetSocketAddress("127.0.0.1", 0));
        device.setSoTimeout(5000);
        SmartConfigData data = new SmartConfigData();
        data.setSsid("Café");
        data.setPassword("home-wifi-1");
        SmartConfiger configer = new SmartConfiger("127.0.0.1", device.getLocalPort());
        configer.startConfig(data);
        try {
            // a segment is framed by packets of 376..382 bytes; each packet between is 0x78 + one
            // byte long: the segment's bytes, the segment count, its index, then the CRC
            TreeMap<Integer, byte[]> segments = new TreeMap<>();
            List<Integer> run = new ArrayList<>();
            int count = -1;
            DatagramPacket packet = new DatagramPacket(new byte[512], 512);
            while (count < 0 || segments.size() < count) {
                device.receive(packet);
                if (packet.getLength() < 376) {
                    run.add(packet.getLength());
                    continue;
                }
                if (run.size() >= 3) {
                    byte[] bytes = new byte[run.size() - 1];
                    for (int i = 0; i < bytes.length; i++) {
                        bytes[i] = (byte) (run.get(i) - 0x78);
                    }
                    count = bytes[bytes.length - 2];
                    segments.put((int) bytes[bytes.length - 1], Arrays.copyOf(bytes, bytes.length - 2));
                }
                run.clear();
            }
            StringBuilder sent = new StringBuilder();
            for (byte[] segment : segments.values()) {
                sent.append(new String(segment));
            }
            assertEquals(data.getString(), sent.toString());
        } finally {
            configer.stopConfig();
            device.close();
        }
    }

    @Test
    public void deviceTakesTheCloudSettingsOverUdp() throws Exception {
        final AtomicReference<String> request = new AtomicReference<>();
        final DatagramSocket device = new DatagramSocket(new InetSocketAddress("127.0.0.1", 3232));
        Thread answer = new Thread(() -> {
            try {
                byte[] buf = new byte[1024];
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                device.receive(packet);
                // 4-byte header (magic + CRC-8), then the ctl
                request.set(new String(buf, 4, packet.getLength() - 4, StandardCharsets.UTF_8));
                byte[] reply = ("    <ctl td='SetSlkParamOK'/>").getBytes(StandardCharsets.UTF_8);
                device.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
            } catch (Exception ignored) {
            }
        });
        answer.start();
        try {
            SmartConfigerManagerV2 manager = new SmartConfigerManagerV2(RuntimeEnvironment.getApplication());
            final AtomicReference<String> received = new AtomicReference<>();
            manager.setSlkParam(false, 20, new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 1), new UdpConnectionListener() {
                @Override
                public void onDataReceive(String data, SocketAddress address) {
                    received.set(data);
                }

                @Override
                public void onFail(int errCode, String errMsg) {
                    received.set("fail " + errCode);
                }
            });
            CloudFixture.await(() -> received.get() != null);
            assertEquals("<ctl td='SetSlkParamOK'/>", received.get());
            assertTrue(request.get(), request.get().startsWith("<ctl td='SetSlkParam'  user='"));
            manager.stopSmartConfig();
        } finally {
            device.close();
        }
    }

    @Test
    public void aPortBusyForUdpOnlyIsPassedOver() throws Exception {
        // the connecter's first port, held for UDP alone (free for TCP)
        try (DatagramSocket busy = new DatagramSocket(30001)) {
            deviceTakesTheCloudSettingsOverUdp();
        }
    }
}
