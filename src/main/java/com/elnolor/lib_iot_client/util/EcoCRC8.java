package com.elnolor.lib_iot_client.util;

import java.nio.charset.StandardCharsets;

/**
 * Frames a pairing payload for the radio sender: the UTF-8 text followed by its CRC-8
 * (polynomial 0x07).
 */
public class EcoCRC8 {
    public static byte crc8(byte[] data) {
        int crc = 0;
        for (byte b : data) {
            crc ^= b & 0xff;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x80) != 0 ? ((crc << 1) ^ 0x07) & 0xff : (crc << 1) & 0xff;
            }
        }
        return (byte) crc;
    }

    public static byte[] getConfigBuffer(String text) {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[data.length + 1];
        System.arraycopy(data, 0, out, 0, data.length);
        out[data.length] = crc8(data);
        return out;
    }
}
