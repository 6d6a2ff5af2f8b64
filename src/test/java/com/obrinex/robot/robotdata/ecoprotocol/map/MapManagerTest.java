package com.obrinex.robot.robotdata.ecoprotocol.map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.elnolor.lib_iot_client.CloudFixture;
import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.IOTDevice;
import com.elnolor.lib_iot_client.IOTDeviceInfo;
import com.elnolor.lib_iot_client.IOTDeviceType;
import com.elnolor.lib_iot_client.IOTPayload;
import com.elnolor.lib_iot_client.IOTPayloadType;
import com.elnolor.lib_iot_client.Vendor;
import com.obrinex.robot.map.cache.ApiCallback;
import com.obrinex.robot.map.cache.MapCacheHelper;
import com.obrinex.robot.robot.more.MoreRobotFixture;
import com.obrinex.robot.robot.more.list.MoreListItem;
import com.obrinex.robot.robotdata.ecoprotocol.AbstractEcoRobot;
import com.obrinex.robot.robotdata.ecoprotocol.FakeEcoDevice;
import com.obrinex.robot.robotdata.ecoprotocol.api.BaseRespBody;
import com.obrinex.robot.robotdata.ecoprotocol.api.RespHeader;
import com.obrinex.robot.robotdata.ecoprotocol.data.MapSubSet;
import com.obrinex.robot.robotmanager.RobotConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.CRC32;

import lzma.sdk.lzma.Encoder;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MapManagerTest {

    /** A map piece as the robot sends it: Base64 of LZMA properties, length and stream. */
    public static String encode7z(byte[] data) throws Exception {
        Encoder encoder = new Encoder();
        encoder.setDictionarySize(1 << 18);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        encoder.writeCoderProperties(out);
        for (int i = 0; i < 4; i++) {
            out.write((data.length >>> (8 * i)) & 0xff);
        }
        encoder.code(new ByteArrayInputStream(data), out, -1, -1, null);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    private static String crc(byte[] piece) {
        CRC32 crc = new CRC32();
        crc.update(piece);
        return String.valueOf(crc.getValue());
    }

    @Test
    public void theMapIsFetchedFromTheRobotStandInPieceByPiece() throws Exception {
        CloudFixture fixture = new CloudFixture();
        try {
            IOTClient client = fixture.start();
            fixture.signedIn();
            fixture.cloud.addRobot("R400", "de5g", "Office");
            IOTDeviceInfo info = new IOTDeviceInfo();
            info.sn = "R400";
            info.mid = "de5g";
            info.resource = "atom";
            info.vendor = Vendor.ng;
            info.iotDeviceType = IOTDeviceType.ECO_DEVICE_DE5G;
            AbstractEcoRobot robot = new AbstractEcoRobot() {
                {
                    robotConfig = new RobotConfig();
                    robotConfig.sn = "R400";
                    device = new IOTDevice(client, info, fixture.context);
                }

                @Override
                public ArrayList<MoreListItem> getMoreList() {
                    return null;
                }

                @Override
                public HashMap<String, Object> getAttributes() {
                    return null;
                }
            };
            MapManager map = robot.getMapManager();
            final Object[] done = new Object[1];
            map.onMapUpdate(new ApiCallback() {
                @Override
                public void onSuccess(RespHeader header, BaseRespBody body) {
                    done[0] = "ok";
                }

                @Override
                public void onFail(int code, String error) {
                    done[0] = code;
                }
            });
            CloudFixture.await(() -> done[0] != null);
            assertEquals("ok", done[0]);
            MapInfo map20 = map.getMapInfo();
            assertEquals(1, map20.mapId);
            assertEquals(20, map20.width);
            assertEquals(2, map20.buffer[0][15]);
            assertEquals(1, map20.buffer[12][3]);
            assertEquals(0, map20.buffer[15][15]);
        } finally {
            fixture.stop();
        }
    }

    private static ApiCallback done(Object[] result) {
        return new ApiCallback() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody body) {
                result[0] = "ok";
            }

            @Override
            public void onFail(int code, String error) {
                result[0] = code;
            }
        };
    }

    @Test
    public void virtualWallsAreAddedListedAndDeletedAndTheTraceRead() throws Exception {
        MoreRobotFixture fixture = new MoreRobotFixture();
        try {
            AbstractEcoRobot robot = (AbstractEcoRobot) fixture.start("DX_9G");
            fixture.standIn.trace.add(new int[]{10, -20});
            MapManager map = robot.getMapManager();
            Object[] result = new Object[1];
            MapSubSet wall = new MapSubSet();
            wall.setValue("0,0,100,0");
            map.onCleanAreaUpdate(wall, done(result));
            CloudFixture.await(() -> result[0] != null);
            assertEquals("ok", result[0]);

            // the map page reads the robot's walls back, each by its id
            result[0] = null;
            map.loadVirtualWallMapSet(done(result));
            CloudFixture.await(() -> result[0] != null);
            assertEquals(1, map.getVirtualWallMapSet().getSubsets().size());
            assertEquals("0,0,100,0", map.getVirtualWallMapSet().getSubsets().get(0).getValue());
            result[0] = null;
            map.onVirtualWallUpdate(map.getVirtualWallMapSet().getSubsets().get(0), done(result));
            CloudFixture.await(() -> result[0] != null);
            assertTrue(fixture.standIn.mapSubsets.isEmpty());

            result[0] = null;
            map.onTraceReport(done(result));
            CloudFixture.await(() -> result[0] != null);
            assertEquals(2010, map.getTraceInfo().points.get(0).x, 0);
            assertEquals(1980, map.getTraceInfo().points.get(0).y, 0);
        } finally {
            fixture.stop();
        }
    }

    /** A robot with no clean areas answers the areas' report with an empty list, and the map page hears of it. */
    @Test
    public void aRobotWithoutCleanAreasReportsAnEmptyAreaList() throws Exception {
        MoreRobotFixture fixture = new MoreRobotFixture();
        try {
            MapManager map = ((AbstractEcoRobot) fixture.start("DX_9G")).getMapManager();
            Object[] result = new Object[1];
            map.loadCleanMapSet(done(result));
            CloudFixture.await(() -> result[0] != null);
            assertEquals("ok", result[0]);
            assertTrue(map.getCleanMapSet().getSubsets().isEmpty());
        } finally {
            fixture.stop();
        }
    }

    @Test
    public void majorMapReportFetchesChangedPiecesRebuildsAndCachesTheMap() throws Exception {
        FakeEcoDevice device = new FakeEcoDevice();
        AbstractEcoRobot robot = new AbstractEcoRobot() {
            @Override
            public ArrayList<MoreListItem> getMoreList() {
                return null;
            }

            @Override
            public HashMap<String, Object> getAttributes() {
                return null;
            }
        };
        robot.device = device;
        MapManager map = robot.getMapManager();
        map.setHandler(new Handler(Looper.getMainLooper()));
        byte[] empty = new byte[4];
        byte[] piece1 = {1, 1, 2, 2};
        device.answers.put("getMinorMap", FakeEcoDevice.ok("{\"mid\":\"7\",\"type\":\"ol\",\"pieceIndex\":1,\"pieceValue\":\""
                + encode7z(piece1) + "\"}"));
        String major = "{\"mid\":\"7\",\"type\":\"ol\",\"pieceWidth\":2,\"pieceHeight\":2,\"cellWidth\":1,\"cellHeight\":2,"
                + "\"pixel\":50,\"value\":\"" + crc(empty) + "," + crc(piece1) + "\"}";
        map.onReceivePayload("onMajorMap", new IOTPayload<>(IOTPayloadType.JSON,
                "{\"header\":{},\"body\":{\"data\":" + major + "}}"));
        assertNull(map.getMapInfo());
        shadowOf(Looper.getMainLooper()).idle();

        MapInfo info = map.getMapInfo();
        assertEquals(7, info.mapId);
        assertEquals(50, info.pixelWidth);
        assertEquals(4, info.width);
        assertEquals(2, device.names.size());
        assertEquals(crc(piece1), info.crc32[1]);
        assertEquals(Long.parseLong(crc(piece1)), info.getPieceCrc32(1));
        // every piece is asked for (only 100x100 maps take an empty piece without asking)
        assertEquals(true, device.payloads.get(0).contains("\"pieceIndex\":0"));
        assertEquals(true, device.payloads.get(1).contains("\"pieceIndex\":1"));

        MapCacheHelper.setCacheDir(RuntimeEnvironment.getApplication());
        MapCacheHelper.saveMapInfo("sn1", info);
        File index = new File(RuntimeEnvironment.getApplication().getCacheDir(), MapCacheHelper.CACHE_FILE_PREFIX + "sn1");
        for (int i = 0; i < 1500 && !index.exists(); i++) {
            Thread.sleep(20);
        }
        Thread.sleep(50);
        MapInfo cached = MapCacheHelper.loadMapInfo(MapCacheHelper.loadCacheMap("sn1"));
        assertNotNull(cached);
        assertEquals(7, cached.mapId);
        assertArrayEquals(info.buffer[0], cached.buffer[0]);
        assertArrayEquals(info.buffer[1], cached.buffer[1]);
    }
}
