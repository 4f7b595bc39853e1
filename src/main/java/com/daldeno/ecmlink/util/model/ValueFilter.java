package com.daldeno.ecmlink.util.model;

/** Converts between a model value and the value a view shows. */
public interface ValueFilter {
	Object toView(Object modelValue);

	Object toModel(Object viewValue);
}
