package com.daldeno.ecmlink.util.model;

import com.daldeno.ecmlink.util.XFormatter;

/**
 * Shows a Number as text with a fixed number of decimals. Text is read back as a number of the
 * model's last class, or Integer without decimals and Float with; blank or bad text gives 0.
 */
public class Number2StringFilter implements ValueFilter {

	private final int decimals;
	private Class<?> modelClass;

	public Number2StringFilter(int decimals) {
		this.decimals = decimals;
		this.modelClass = decimals == 0 ? Integer.class : Float.class;
	}

	public Object toView(Object modelValue) {
		if (modelValue == null)
			return "";
		modelClass = modelValue.getClass();
		return XFormatter.format(((Number) modelValue).doubleValue(), decimals);
	}

	public Object toModel(Object viewValue) {
		double d;
		try {
			d = Double.parseDouble(String.valueOf(viewValue).trim());
		} catch (NumberFormatException e) {
			d = 0;
		}
		if (modelClass == Integer.class)
			return Integer.valueOf((int) Math.round(d));
		if (modelClass == Double.class)
			return Double.valueOf(d);
		return Float.valueOf((float) d);
	}
}
