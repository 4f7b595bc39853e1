package com.daldeno.ecmlink.util;

public class BasicStrings {

	/** Replaces every literal occurrence of token; a null replacement counts as "". */
	public static String replace(String text, String token, String replacement) {
		return text.replace(token, replacement == null ? "" : replacement);
	}
}
