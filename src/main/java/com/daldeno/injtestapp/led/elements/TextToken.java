package com.daldeno.injtestapp.led.elements;

import java.awt.Color;

/** A text token whose colour comes from a colour model. Set from any thread. */
public class TextToken implements Token {
	private volatile String value;
	private final ColorModel colors;

	public TextToken(String initialText, ColorModel colors) {
		this.value = initialText;
		this.colors = colors;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public Color getColor() {
		return colors.getColor();
	}
}
