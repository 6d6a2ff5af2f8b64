package com.elnolor.lib_iot_client.smartconfigv2.udpconnecter;

/**
 * CRC-16/CCITT (polynomial 0x1021, start 0xFFFF) of a map piece, as the robot computes it.
 */
public class CRC16 {
    public static long calcCrc16(byte[] data) {
        int crc = 0xFFFF;
        for (byte b : data) {
            crc ^= (b & 0xff) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? ((crc << 1) ^ 0x1021) & 0xFFFF : (crc << 1) & 0xFFFF;
            }
        }
        return crc;
    }
}
