/*
 * Converts between strings and bytes in a named charset such as GBK or UTF-8. A null input returns
 * null, and an unsupported charset name prints the stack trace and returns null.
 */
package com.obrinex.robot.netconfig.diag.transport;

import java.io.UnsupportedEncodingException;

public class CharsetUtil {

	public static final String CHARSET_GBK = "GBK";
	public static final String CHARSET_UTF8 = "UTF-8";
	
	public static byte[] encode(String text, String charsetName) {
		if (text == null) {
			return null;
		}
		try {
			return text.getBytes(charsetName);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static String decode(byte[] buffer, String charsetName) {
		if (buffer == null) {
			return null;
		}
		try {
			return new String(buffer, charsetName);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}
}
