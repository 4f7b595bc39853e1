package com.daldeno.ecmlink.util.ui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/** Selects a text field's whole text when it gains the focus. */
public class SelectionFocusListener extends FocusAdapter {

	public static void ensureSelectOnFocus(JTextComponent text) {
		text.addFocusListener(new SelectionFocusListener());
	}

	public void focusGained(FocusEvent e) {
		if (e.isTemporary())
			return;
		final JTextComponent text = (JTextComponent) e.getComponent();
		// Later, since a formatted field sets its text again on focus.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				text.selectAll();
			}
		});
	}
}
