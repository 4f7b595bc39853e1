package com.daldeno.injtestapp.utils;

import com.daldeno.ecmlink.util.model.ValueFilter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Maps a model's Integer id to the object a combo shows, and back. Unknown ids show the default
 * object; unknown objects give the default id.
 */
public class Integer2ObjectFilter implements ValueFilter {

	private final int defaultId;
	private final Object defaultObj;
	private final Map<Integer, Object> combos = new LinkedHashMap<Integer, Object>();

	public Integer2ObjectFilter(int defaultId, Object defaultObj) {
		this.defaultId = defaultId;
		this.defaultObj = defaultObj;
	}

	public void addValidCombo(int id, Object obj) {
		combos.put(id, obj);
	}

	public Object toView(Object modelValue) {
		Object obj = modelValue == null ? null : combos.get(((Number) modelValue).intValue());
		return obj == null ? defaultObj : obj;
	}

	public Object toModel(Object viewValue) {
		for (Map.Entry<Integer, Object> e : combos.entrySet())
			if (e.getValue().equals(viewValue))
				return e.getKey();
		return defaultId;
	}
}
