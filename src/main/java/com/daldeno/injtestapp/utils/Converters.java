package com.daldeno.injtestapp.utils;

import com.daldeno.ecmlink.util.XFormatter;

/**
 * Converts the test box's raw readings to volts, degrees F and psi. A negative raw value means
 * "no data" and is shown as "-". The calibration factors are kept here and nowhere else.
 */
public class Converters {

	/** Battery: one byte, volts per count. */
	public static final float BAT_VOLTS_PER_COUNT = 0.0733f;
	/** Temperature: one byte, degrees C per count and the count that reads 0 C. */
	public static final float TEMP_C_PER_COUNT = 1.0f;
	public static final float TEMP_COUNT_AT_0C = 40.0f;
	/** Pressure (MDP): a 16-bit word, psi per count. */
	public static final float MDP_PSI_PER_COUNT = 0.01f;

	static final String NO_DATA = "-";

	public static float convertRawBatToVolts(float raw) {
		return raw * BAT_VOLTS_PER_COUNT;
	}

	public static float convertRawTempToF(float raw) {
		return (raw - TEMP_COUNT_AT_0C) * TEMP_C_PER_COUNT * 1.8f + 32.0f;
	}

	public static float convertRawMDPToPSI(float raw) {
		return raw * MDP_PSI_PER_COUNT;
	}

	public static String convertRawBatToStr(float raw) {
		return raw < 0 ? NO_DATA : XFormatter.format(convertRawBatToVolts(raw), 1);
	}

	public static String convertRawTempToStr(float raw) {
		return raw < 0 ? NO_DATA : XFormatter.format(convertRawTempToF(raw), 1);
	}

	public static String convertRawMDPToStr(float raw) {
		return raw < 0 ? NO_DATA : XFormatter.format(convertRawMDPToPSI(raw), 1);
	}
}
