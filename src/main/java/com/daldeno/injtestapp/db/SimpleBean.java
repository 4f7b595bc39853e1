package com.daldeno.injtestapp.db;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One row of a free-form select: column values by column name, in select order.
 */
public class SimpleBean
{
	private final Map<String, Object> values = new LinkedHashMap<> ();

	public void set(String columnName, Object value)
	{
		values.put(columnName, value);
	}

	public Object get(String columnName)
	{
		return values.get(columnName);
	}
}
