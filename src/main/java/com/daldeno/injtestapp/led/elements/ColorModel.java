/*
 * A mutable holder for one colour, read by TextToken.getColor.
 */
package com.daldeno.injtestapp.led.elements;

import java.awt.Color;

public interface ColorModel {
	Color getColor();

	void setColor(Color color);
}
