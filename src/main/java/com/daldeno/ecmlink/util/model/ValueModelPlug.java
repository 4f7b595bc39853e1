package com.daldeno.ecmlink.util.model;

import com.jgoodies.binding.value.AbstractValueModel;
import com.jgoodies.binding.value.ValueModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

/**
 * A ValueModel that shows its source's value through a chain of filters, converts values set
 * on it back through them, and passes the source's changes on.
 */
public class ValueModelPlug extends AbstractValueModel {

	private final ValueModel source;
	private final List<ValueFilter> filters;

	public ValueModelPlug(ValueModel source, List filters) {
		this.source = source;
		this.filters = filters;
		source.addValueChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				fireValueChange(toView(evt.getOldValue()), toView(evt.getNewValue()));
			}
		});
	}

	private Object toView(Object value) {
		for (ValueFilter f : filters)
			value = f.toView(value);
		return value;
	}

	public Object getValue() {
		return toView(source.getValue());
	}

	public void setValue(Object value) {
		for (int i = filters.size() - 1; i >= 0; i--)
			value = filters.get(i).toModel(value);
		source.setValue(value);
	}
}
