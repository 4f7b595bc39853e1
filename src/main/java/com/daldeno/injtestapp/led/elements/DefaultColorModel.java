/*
 * Holds one colour in a volatile field, so a colour set on one thread is seen by the painting
 * thread.
 */
package com.daldeno.injtestapp.led.elements;

import java.awt.Color;

public class DefaultColorModel implements ColorModel {
	private volatile Color color;

	public DefaultColorModel(Color initial) {
		this.color = initial;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}
}
