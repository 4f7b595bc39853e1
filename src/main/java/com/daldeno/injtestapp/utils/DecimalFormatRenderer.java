/*
 * A table cell renderer that formats Number values through XFormatter with a fixed decimal count
 * and shows other values by their toString.
 */
package com.daldeno.injtestapp.utils;

import com.daldeno.ecmlink.util.XFormatter;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/** Renders numbers right-aligned with a fixed number of decimals; null renders blank. */
public class DecimalFormatRenderer extends DefaultTableCellRenderer {

	private final int decimals;

	public DecimalFormatRenderer(int decimals) {
		this.decimals = decimals;
		setHorizontalAlignment(SwingConstants.RIGHT);
	}

	protected void setValue(Object value) {
		// Any Number qualifies. With 2 decimals, Integer 5 shows "5.00" and 3.14159 shows "3.14".
		if (value instanceof Number)
			setText(XFormatter.format(((Number) value).doubleValue(), decimals));
		else
			setText(value == null ? "" : value.toString());
	}
}
