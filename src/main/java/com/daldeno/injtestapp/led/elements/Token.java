package com.daldeno.injtestapp.led.elements;

import java.awt.Color;

/** A piece of text shown on an LED display in one colour. */
public interface Token {
	void setValue(String value);

	String getValue();

	Color getColor();
}
