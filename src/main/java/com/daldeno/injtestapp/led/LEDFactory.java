/*
 * Creates a new LED display with its default dot sizes and anchor.
 */
package com.daldeno.injtestapp.led;

public class LEDFactory {
	public static LED createLedDisplay() {
		return new LED();
	}
}
