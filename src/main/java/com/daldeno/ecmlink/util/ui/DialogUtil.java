package com.daldeno.ecmlink.util.ui;

import com.jgoodies.binding.value.ValueModel;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

/** Layout constants and helpers shared by the dialogs. */
public class DialogUtil {

	public static final ColumnSpec INDENT_COLSPEC = new ColumnSpec("9dlu");
	public static final ColumnSpec RIGHT_PREF_NOGROW_COLSPEC = new ColumnSpec("right:pref");
	public static final ColumnSpec LABEL_COMPONENT_GAP_COLSPEC = FormFactory.LABEL_COMPONENT_GAP_COLSPEC;
	public static final ColumnSpec RELATED_GAP_COLSPEC = FormFactory.RELATED_GAP_COLSPEC;
	public static final ColumnSpec GLUE_COLSPEC = FormFactory.GLUE_COLSPEC;
	public static final ColumnSpec PREF_SHRINK_COLSPEC = FormFactory.DEFAULT_COLSPEC;
	public static final RowSpec DEFAULT_PREF_NOGROW_ROWSPEC = FormFactory.PREF_ROWSPEC;
	public static final RowSpec SEPARATOR_GAP_ROWSPEC = FormFactory.UNRELATED_GAP_ROWSPEC;
	public static final RowSpec RELATED_GAP_ROWSPEC = FormFactory.RELATED_GAP_ROWSPEC;

	/** Enables the components while the model holds Boolean.TRUE, now and on every change. */
	public static void installComponentEnabler(final ValueModel booleanModel, final Component[] comps) {
		PropertyChangeListener enabler = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				boolean enabled = Boolean.TRUE.equals(booleanModel.getValue());
				for (Component c : comps)
					c.setEnabled(enabled);
			}
		};
		enabler.propertyChange(null);
		booleanModel.addValueChangeListener(enabler);
	}

	/**
	 * Adds a label, a field two columns right of it and a button two further, on one row.
	 * @return the next content row
	 */
	public static int addTriplet(PanelBuilder builder, String label, JComponent field, JComponent button,
			CellConstraints cc) {
		int x = cc.gridX, y = cc.gridY;
		builder.addLabel(label, new CellConstraints().xy(x, y));
		builder.add(field, new CellConstraints().xy(x + 2, y));
		builder.add(button, new CellConstraints().xy(x + 4, y));
		return y + 2;
	}
}
