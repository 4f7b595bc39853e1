package com.daldeno.injtestapp;

import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.uifextras.laf.LafChoiceModel;
import com.jgoodies.uifextras.laf.LafChoicePreviewPanel;
import com.jgoodies.uifextras.laf.LafChoiceView;

/**
 * Enables the user to select a Look&Feel from a list of installed L&Fs.
 *
 */
public class SmallerLafChoiceView extends LafChoiceView {

	/**
	 * Constructs a LafChoiceView on the given model.
	 *
	 * @param model   the dialog's model that holds all state
	 */
	public SmallerLafChoiceView(LafChoiceModel model) {
		super(model);
	}

	/**
	 * Creates and answers the preview panel that shows sample widgets
	 * for the currently selected Look&amp;Feel.
	 *
	 * @return a newly created LaF preview panel
	 */
	protected LafChoicePreviewPanel createPreviewPanel() {
		// Substitutes the reduced preview for the one the superclass would create.
		return new SmallerLafChoicePreviewPanel();
	}

	/**
	 * Creates and answers a FormLayout that defines the
	 * column and row specifications used to lay out the editors.
	 *
	 * @return the panel's layout
	 */
	protected FormLayout createPanelLayout() {
		// Row 3 has a fixed 60dlu height instead of growing with the dialog.
		FormLayout layout = new FormLayout(
				"fill:min:grow, 4dlu, fill:min:grow",    // columns
				"pref, 1dlu, fill:60dlu, 9dlu, pref, 1dlu, pref");  // rows
		// Columns 1 and 3 are kept at equal widths.
		layout.setColumnGroups(new int[][]{{1, 3}});
		return layout;
	}

}
