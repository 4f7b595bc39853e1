/*
 * Lets the user edit a results name pattern in a text field, while a label next to "Example:"
 * shows what FilenameModel.safeGenerateFilenameFromSpec makes of the current text. A document
 * listener re-renders that label on every edit. getPattern returns the field's text as typed. It
 * does not depend on how the dialog was closed, so callers must check for OK themselves.
 */
package com.daldeno.ecmlink.view.preferences;

import com.daldeno.injtestapp.FilenameModel;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.uif.AbstractDialog;

import java.awt.Frame;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Edits a results directory or file name pattern: a SimpleDateFormat pattern with quoted
 * literals and the tokens %I, %S, %T and %B, previewed as it is typed.
 */
public class PatternDialog extends AbstractDialog {

	private final JTextField patternField;
	private final JLabel preview = new JLabel();

	public PatternDialog(Frame owner, String pattern) {
		super(owner);
		setTitle("Edit Pattern");
		patternField = new JTextField(pattern, 30);
		// The listener covers inserts, removals and attribute changes, so the example follows each
		// keystroke, paste or deletion.
		patternField.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) { updatePreview(); }
			public void removeUpdate(DocumentEvent e) { updatePreview(); }
			public void changedUpdate(DocumentEvent e) { updatePreview(); }
		});
		// Runs once here so the example already matches the pattern passed in, before any edit
		// fires the listener.
		updatePreview();
	}

	private void updatePreview() {
		preview.setText(FilenameModel.safeGenerateFilenameFromSpec(patternField.getText()));
	}

	public String getPattern() {
		return patternField.getText();
	}

	protected JComponent buildContent() {
		// Column 3 grows to take the spare width for long patterns. Rows 2 and 4 are small gaps,
		// and the 9dlu row 6 sets the button bar apart.
		PanelBuilder builder = new PanelBuilder(new FormLayout(
				"right:pref, 4dlu, fill:pref:grow", "pref, 3dlu, pref, 3dlu, pref, 9dlu, pref"));
		CellConstraints cc = new CellConstraints();
		builder.addLabel("Pattern:", cc.xy(1, 1));
		builder.add(patternField, cc.xy(3, 1));
		builder.addLabel("Example:", cc.xy(1, 3));
		builder.add(preview, cc.xy(3, 3));
		// xyw spans all three columns so the long help text is not squeezed into the label column.
		builder.addLabel("%I injector, %S subname, %T profile, %B base flow; quote literal text", cc.xyw(1, 5, 3));
		builder.add(buildButtonBarWithOKCancel(), cc.xyw(1, 7, 3));
		return builder.getPanel();
	}
}
