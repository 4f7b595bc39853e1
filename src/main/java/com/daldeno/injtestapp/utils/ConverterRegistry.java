/*
 * A single shared instance converts in two directions only: Rectangle to "x,y,width,height" and
 * back. Any other pair throws IllegalArgumentException.
 */
package com.daldeno.injtestapp.utils;

import java.awt.Rectangle;

/** Converts stored window bounds between Rectangle and "x,y,width,height". */
public class ConverterRegistry {

	private static final ConverterRegistry INSTANCE = new ConverterRegistry();

	public static ConverterRegistry instance() {
		return INSTANCE;
	}

	public Object convert(Class<?> target, Object value) {
		if (target == String.class && value instanceof Rectangle) {
			Rectangle r = (Rectangle) value;
			return r.x + "," + r.y + "," + r.width + "," + r.height;
		}
		if (target == Rectangle.class && value instanceof String) {
			// Each part is trimmed, so "10, 20, 300, 200" gives Rectangle(10,20,300,200); fewer
			// than four parts or a non-number throws.
			String[] p = ((String) value).split(",");
			return new Rectangle(Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()),
					Integer.parseInt(p[2].trim()), Integer.parseInt(p[3].trim()));
		}
		throw new IllegalArgumentException("No conversion to " + target + " from " + value);
	}
}
