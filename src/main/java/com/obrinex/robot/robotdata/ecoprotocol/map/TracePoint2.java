/*
 * Turns a Base64 string of LZMA data into trace points. decodeCompressed unpacks the bytes, and
 * parseTrace reads them as 5-byte records of y, x and a flag byte. The shared static decoder is
 * only used inside the synchronized decode.
 */
package com.obrinex.robot.robotdata.ecoprotocol.map;

import android.util.Base64;

import lzma.sdk.lzma.Decoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

public class TracePoint2 implements Serializable {

	public float x, y;
	public boolean penDown = false;
	public byte mode;
	static Decoder decoder;

	// lzma decompress
	public static synchronized byte[] decodeCompressed(String encoded) {
		byte[] data = decodeBase64(encoded);
		if (data == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		// The header is 5 property bytes, then a 4-byte little-endian output length; any property
		// set other than the one accepted returns null.
		byte[] properties = new byte[5];
		bais.read(properties, 0, 5);
		byte[] valueLength = new byte[4];
		bais.read(valueLength, 0, 4);
		int value = readInt4(valueLength, 0);
		byte[] result;
		try {
			if (93 == properties[0] &&
					properties[1] == 0 &&
					properties[2] == 0 &&
					4 == properties[3] &&
					properties[4] == 0) {
				decoder = new Decoder();
				decoder.setDecoderProperties(properties);
				decoder.code(bais, baos, value);
				result = baos.toByteArray();
			} else {
				return null;
			}
		} catch (IOException e) {
			e.printStackTrace();
			result = null;
		}
		try {
			baos.close();
			bais.close();
			decoder = null;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	private static short readShort(byte[] valueLength, int i) {
		// Little-endian signed 16-bit value: bytes 0x10, 0xFF give -240.
		return (short) ((valueLength[i + 1] << 8) | valueLength[i] & 0xff);
	}

	private static int readInt4(byte[] valueLength, int i) {
		// Little-endian 32-bit value: bytes 00 01 00 00 give 256.
		return (valueLength[i] & 0xff) | ((valueLength[i + 1] << 8) & 0xff00) | ((valueLength[i + 2] << 16) & 0xff0000) | ((valueLength[i + 3] << (32 - 8)) & 0xff000000);
	}

	// base64 decode
	public static byte[] decodeBase64(String encoded) {
		byte[] decoded = null;
		if (encoded != null) {
			try {
				decoded = Base64.decode(encoded, Base64.DEFAULT);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return decoded;
	}

	public static ArrayList<TracePoint2> parseTrace(String data) {
		ArrayList<TracePoint2> list = new ArrayList<TracePoint2>();
		byte[] values = decodeCompressed(data);
		// Empty output, a length not divisible by 5, or any decode failure yields an empty list.
		if (values != null && values.length != 0 && values.length % 5 == 0) {
			int traceCount = values.length / 5;
			for (int i = 0; i < traceCount; i++) {
				byte[] y = new byte[2];
				byte[] x = new byte[2];
				y[0] = values[i * 5];
				y[1] = values[i * 5 + 1];
				x[0] = values[i * 5 + 2];
				x[1] = values[i * 5 + 3];
				byte b = values[i * 5 + 4];
				TracePoint2 point = new TracePoint2();
				// 2000 is added to each coordinate, so a raw -240 becomes 1760.
				point.y = readShort(y, 0) + 2000;
				point.x = readShort(x, 0) + 2000;
				// The pen is down when the flag byte's top bit is clear; mode keeps only its
				// lowest bit.
				point.penDown = ((b >>> 7) & 1) != 0 ? false : true;
				point.mode = (byte) (b & 1);
				list.add(point);
			}
		}
		return list;
	}
}
