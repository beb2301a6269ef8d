/*
 * Static helpers that turn hex text into a byte array and an int into fixed-width upper-case hex.
 */
package com.bratara.ms03.utils;

/**
 * Conversions between hex text and bytes.
 */
public class ByteTools {

	/**
	 * "0A1B" gives {0x0A, 0x1B}; a trailing odd digit is ignored.
	 */
	public static byte[] hexStringToByte(String hex) {
		// Integer division drops an odd last digit; a pair that is not hex makes parseInt throw
		// NumberFormatException.
		byte[] result = new byte[hex.length() / 2];
		for (int i = 0; i < result.length; i++) {
			result[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return result;
	}

	/**
	 * Eight hex digits, big-endian: 26 gives "0000001A".
	 */
	public static String int2hex(int value) {
		// A negative value prints its two's complement: -1 gives "FFFFFFFF".
		return String.format("%08X", value);
	}
}
