package com.daldeno.ecmlink.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Locale-independent number formatting: fixed decimals, '.' as separator and no grouping, so
 * that what is written can be read back with Float.valueOf and Integer.valueOf.
 */
public class XFormatter {

	public static String format(double value, int decimals) {
		if (Double.isNaN(value) || Double.isInfinite(value))
			return String.valueOf(value);
		return new BigDecimal(value).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
	}

	public static String format(float value, int decimals) {
		if (Float.isNaN(value) || Float.isInfinite(value))
			return String.valueOf(value);
		return new BigDecimal(Float.toString(value)).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
	}

	public static String toHex2(int value) {
		return padHex(value & 0xFF, 2);
	}

	public static String toHex4(int value) {
		return padHex(value & 0xFFFF, 4);
	}

	private static String padHex(int value, int width) {
		String s = Integer.toHexString(value).toUpperCase();
		while (s.length() < width)
			s = "0" + s;
		return s;
	}

	public static int fromHex(String hex) {
		return Integer.parseInt(hex.trim(), 16);
	}

	/** Each byte as an unsigned value 0..255. */
	public static int[] toIntArray(byte[] bytes) {
		int[] result = new int[bytes.length];
		for (int i = 0; i < bytes.length; i++)
			result[i] = bytes[i] & 0xFF;
		return result;
	}

	/** Left-pads the value with zeros to the width; never truncates. */
	public static String padZero(int value, int width) {
		StringBuilder s = new StringBuilder(String.valueOf(value));
		while (s.length() < width)
			s.insert(0, '0');
		return s.toString();
	}
}
