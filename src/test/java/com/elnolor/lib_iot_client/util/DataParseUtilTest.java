package com.elnolor.lib_iot_client.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.util.Base64;

import com.elnolor.lib_iot_client.IOTDeviceInfo;
import com.elnolor.lib_iot_client.IOTDeviceType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.tukaani.xz.LZMA2Options;
import org.tukaani.xz.LZMAOutputStream;

import java.io.ByteArrayOutputStream;

/**
 * Map pieces as robots send them: Base64 of the LZMA properties, the size, then the stream.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataParseUtilTest {

    private static String mapPiece(byte[] raw, int dictSize) throws Exception {
        LZMA2Options options = new LZMA2Options();
        options.setDictSize(dictSize);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try (LZMAOutputStream out = new LZMAOutputStream(stream, options, raw.length)) {
            out.write(raw);
        }
        byte[] lzma = stream.toByteArray();
        // LZMAOutputStream writes props (5) and the 8-byte size; the robots' header has a 4-byte size
        ByteArrayOutputStream piece = new ByteArrayOutputStream();
        piece.write(lzma, 0, 5);
        piece.write(new byte[]{(byte) raw.length, (byte) (raw.length >> 8), (byte) (raw.length >> 16), (byte) (raw.length >> 24)});
        piece.write(lzma, 13, lzma.length - 13);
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
