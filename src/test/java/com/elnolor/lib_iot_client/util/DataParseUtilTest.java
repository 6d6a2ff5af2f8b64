package com.elnolor.lib_iot_client.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.util.Base64;

import com.elnolor.lib_iot_client.IOTDeviceInfo;
import com.elnolor.lib_iot_client.IOTDeviceType;

import org.junit.Test;
import lzma.sdk.lzma.Encoder;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Map pieces as robots send them: Base64 of the LZMA properties, the size, then the stream.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataParseUtilTest {

    private static String mapPiece(byte[] raw, int dictSize) throws Exception {
        Encoder encoder = new Encoder();
        encoder.setDictionarySize(dictSize);
        ByteArrayOutputStream piece = new ByteArrayOutputStream();
        encoder.writeCoderProperties(piece);
        // the robots' header: the 5 property bytes, then a 4-byte size
        piece.write(new byte[]{(byte) raw.length, (byte) (raw.length >> 8), (byte) (raw.length >> 16), (byte) (raw.length >> 24)});
        encoder.code(new ByteArrayInputStream(raw), piece, -1, -1, null);
        return Base64.encodeToString(piece.toByteArray(), Base64.NO_WRAP);
    }

    @Test
    public void decodesAMapPieceAndRefusesOtherProperties() throws Exception {
        byte[] raw = new byte[2500];
        for (int i = 0; i < raw.length; i++) {
            raw[i] = (byte) (i % 7 == 0 ? 1 : (i % 13 == 0 ? 2 : 0));
        }
        assertArrayEquals(raw, DataParseUtil.decode7zData(mapPiece(raw, 1 << 18)));
        // the robots write a 256 KiB dictionary; another header is not a map piece
        assertNull(DataParseUtil.decode7zData(mapPiece(raw, 1 << 20)));
        assertNull(DataParseUtil.decode7zData("not base64 !!"));
    }

    @Test
    public void readsTheDeviceFromItsJid() {
        IOTDeviceInfo info = DataParseUtil.parseSN("E0001@dr930.ecorobot.net/atom");
        assertEquals("E0001", info.sn);
        assertEquals(IOTDeviceType.ECO_DEVICE_DR930, info.iotDeviceType);
        assertEquals("atom", info.resource);
        assertNull(DataParseUtil.parseSN("no-at-sign").sn);
    }
}
