/*
 * Saves Swing component state between runs in java.util.prefs, under a "uipreferences" node of the
 * application's user preferences, and also binds components to JGoodies value models. Each track
 * overload first reads a stored value keyed by the component's name and applies it. It then
 * attaches a listener that writes every later change back, so a component needs a name, either
 * from the key argument or set earlier, before it is tracked. Stored values are split into
 * sub-nodes named Windows, JSplitPane, JTextComponent, JCheckBox, JComboBox and Boolean, while
 * file-chooser directories sit directly under the root node. The bind methods connect buffered
 * PresentationModel properties or raw ValueModels to combos, labels and text fields, adding filter
 * lists for numbers.
 */
package com.daldeno.injtestapp.utils;

import com.daldeno.ecmlink.util.model.Number2StringFilter;
import com.daldeno.ecmlink.util.model.ValueModelPlug;
import com.daldeno.ecmlink.util.ui.SelectionFocusListener;
import com.daldeno.injtestapp.FilenameModel;
import com.daldeno.injtestapp.MainModel;
import com.jgoodies.binding.PresentationModel;
import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.binding.list.SelectionInList;
import com.jgoodies.binding.value.ValueModel;
import com.jgoodies.uif.application.Application;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;
import javax.swing.text.JTextComponent;

public class UIUtils {
	
	/**
	 * A single listener instance serves every tracked window. On each move or resize it stores the
	 * bounds under the source window's name, so two windows with the same name overwrite each
	 * other's entry. ConverterRegistry turns the rectangle into a string here, and track(Window,
	 * String) turns it back.
	 */
	private static ComponentListener windowDimensionListener = new ComponentAdapter() {
		public void componentMoved(ComponentEvent e) {
			store((Window) e.getComponent());
		}
		
		public void componentResized(ComponentEvent e) {
			store((Window) e.getComponent());
		}
		
		private void store(Window w) {
			String bounds = (String) ConverterRegistry.instance().convert(String.class, w.getBounds());
			uiPrefsNode().node("Windows").put(w.getName() + ".bounds", bounds);
		}
	};

	/**
	 * Shared by all tracked split panes. Each divider move stores the location as a decimal string
	 * under "<name>.dividerLocation", which track(JSplitPane, String) reads back with getInt.
	 */
	private static PropertyChangeListener splitPaneListener = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent evt) {
			JSplitPane split = (JSplitPane) evt.getSource();
			uiPrefsNode().node("JSplitPane").put(split.getName() + ".dividerLocation", String.valueOf(split.getDividerLocation()));
		}
	};

	/**
	 * use this to bind combos to number values
	 */
	public static void bindComboToNumber(JComboBox combo, PresentationModel model, String property, List list, Integer2ObjectFilter filter) {
		// Uses the buffered model, so a value picked in the combo is held in the
		// PresentationModel's buffer until that buffer is committed.
		bindComboToNumber(combo, model.getBufferedModel(property), list, filter);
	}

	public static void bindComboToNumber(JComboBox combo, ValueModel model, List list, Integer2ObjectFilter filter) {
		// The single filter is wrapped in a list because ValueModelPlug takes a filter list. The
		// combo's SelectionInList is driven through that plug rather than through the raw model.
		ArrayList filters = new ArrayList();
		filters.add(filter);
		ValueModelPlug vmp = new ValueModelPlug(model, filters);
		Bindings.bind(combo, new SelectionInList(list, vmp));
	}
	
	/**
	 * use this to bind a label to a string
	 */
	public static void bindLabelToString(JLabel label, PresentationModel model, String property) {
		Bindings.bind(label, model.getBufferedModel(property));		
	}
	
	/**
	 * use this to bind a label to a number
	 */
	public static void bindLabelToNumber(JLabel label, PresentationModel model, String property, int decimals) {
		bindLabelToNumber(label, model.getBufferedModel(property), decimals);
	}

	public static void bindLabelToNumber(JLabel label, ValueModel model, int decimals) {
		// Uses the same plug pattern as the combo binding, with a Number2StringFilter built for
		// the given number of decimals.
		ArrayList filters = new ArrayList();
		filters.add(new Number2StringFilter(decimals));
		ValueModelPlug vmp = new ValueModelPlug(model, filters);
		Bindings.bind(label, vmp);
	}
	
	/**
	 * use this to bind text components to string value models
	 */
	public static void bindTextCompToString(JTextComponent text, PresentationModel model, String property) {
		// The component must really be a JTextField, or the cast throws ClassCastException. The
		// true flag makes the binding commit when focus leaves the field rather than on each
		// keystroke.
		Bindings.bind((JTextField) text, model.getBufferedModel(property), true);
	}
	
	/**
	 * use this to bind text components to number value models
	 */
	public static void bindTextCompToNumber(JTextComponent text, PresentationModel model, String property, int decimals) {
		bindTextCompToNumber(text, model.getBufferedModel(property), decimals);
	}

	public static void bindTextCompToNumber(JTextComponent text, ValueModel model, int decimals) {
		ArrayList filters = new ArrayList();
		filters.add(new Number2StringFilter(decimals));
		ValueModelPlug vmp = new ValueModelPlug(model, filters);
		// The same JTextField cast rule applies here.
		Bindings.bind((JTextField) text, vmp, true);
	}
	
	public static JSpinner configureSpinner(JSpinner spinner, String toolTip, String key) {
		// Persistence is registered before the configuration, so the stored text is restored under
		// key into the editor's field.
		track(spinner, key);
		return configureSpinner(spinner, toolTip);
	}
	
	public static JSpinner configureSpinner(JSpinner spinner, String toolTip) {
		// Assumes the editor's first child is a JFormattedTextField; any other child throws
		// ClassCastException here.
		JFormattedTextField textField = (JFormattedTextField) (spinner.getEditor().getComponent(0));
		textField.setHorizontalAlignment(SwingConstants.RIGHT);
		textField.setColumns(5);
		textField.setEditable(true);
		SelectionFocusListener.ensureSelectOnFocus(textField);
		// Blank or whitespace-only tool tips are ignored. A tip goes on the editor's text field
		// when the editor is one of the spinner editor types, and on the spinner itself otherwise.
		if (toolTip != null && toolTip.trim().length() > 0) {
			JComponent e = spinner.getEditor();
			if (e instanceof JSpinner.DateEditor) {
				((JSpinner.DateEditor)e).getTextField().setToolTipText(toolTip);
			} else if (e instanceof JSpinner.DefaultEditor) {
				((JSpinner.DefaultEditor)e).getTextField().setToolTipText(toolTip);
			} else if (e instanceof JSpinner.ListEditor) {
				((JSpinner.ListEditor)e).getTextField().setToolTipText(toolTip);
			} else if (e instanceof JSpinner.NumberEditor) {
				((JSpinner.NumberEditor)e).getTextField().setToolTipText(toolTip);
			} else {
				spinner.setToolTipText(toolTip);
			}
		}
		return spinner;
	}
	
	public static JFileChooser getDefaultFileChooser() {
		// Every caller of the default chooser shares one remembered directory, stored under
		// "FileChooser.default.path".
		return getFileChooser("default");
	}
	
	public static JFileChooser getDefaultDirectoryChooser() {
		return getDirectoryChooser("default");
	}
	
	public static JFileChooser getFileChooser(String context) {
		JFileChooser result = new JFileChooser();
		// Each context gets its own remembered directory; for example, context "log" is stored
		// under "FileChooser.log.path".
		track(result, "FileChooser." + context + ".path");
		return result;
	}

    public static JFileChooser getInjResultsFileChooser() throws IOException {
        MainModel model = MainModel.getInstance();
        FilenameModel filenameModel = model.getFilenameModel();
        // Starts in the FilenameModel's last access directory rather than a preference-tracked
        // path, so moving between directories in this chooser does not write to the uipreferences
        // node.
        File dir = new File(filenameModel.getLastAccessDirectory());
        JFileChooser fc = new JFileChooser(dir);
        fc.addChoosableFileFilter(new FileFilter() {
            public boolean accept(File f) {
                // The match is case-sensitive, so "data.CSV" is not accepted by this filter.
                // Folders stay listed so that the user can move between them.
                if (f.isDirectory() || f.getName().endsWith(".csv")) {
                    return true;
                }
                return false;
            }

            public String getDescription() {
                return "CSV files";
            }
        });
        // Keeps the all-files choice available beside the CSV filter.
        fc.addChoosableFileFilter(fc.getAcceptAllFileFilter());
        fc.setDialogTitle("Load injector results file");
        return fc;
    }
	
	public static JFileChooser getDirectoryChooser(String context) {
		JFileChooser result;
		try {
			// The optional directory chooser is loaded by name, so this method still returns a
			// chooser without that library. A missing class, a failed instantiation or a failed
			// cast all go to the catch.
			Class<?> dirChooserClass = Class.forName("com.l2fprod.common.swing.JDirectoryChooser");
			result = (JFileChooser) dirChooserClass.newInstance();
		} catch (Exception e) {
			// fall back to a plain chooser limited to directories
			result = new JFileChooser();
			result.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		}
		// Both the loaded chooser and the fallback get the same remembered-directory handling.
		track(result, "DirectoryChooser." + context + ".path");
		return result;
	}

	private static void track(final JFileChooser fileChooser, final String key) {
		// only restore the remembered directory if it still exists
		String path = uiPrefsNode().get(key, null);
		// A missing key gives null and leaves the chooser's default directory. A stored path that
		// no longer exists is skipped in the same way.
		if (path != null) {
			File dir = new File(path);
			if (dir.exists()) {
				fileChooser.setCurrentDirectory(dir);
			}
		}
		fileChooser.addPropertyChangeListener(JFileChooser.DIRECTORY_CHANGED_PROPERTY, new PropertyChangeListener(){
			public void propertyChange(PropertyChangeEvent evt) {
				// The instanceof test skips null new values, so only real directories are stored,
				// as absolute paths.
				if (evt.getNewValue() instanceof File) {
					uiPrefsNode().put(key, ((File)evt.getNewValue()).getAbsolutePath());
				}
			}			
		});
	}

	public static void track(Window w) {
		track(w, null);
	}
	
	public static void track(Window w, String context) {
		// A null context keeps the window's current name as the key; for example, a window named
		// "main" stores its bounds under "Windows/main.bounds".
		if (context != null) {
			w.setName(context);
		}
		String location = uiPrefsNode().node("Windows").get(w.getName() + ".bounds", null);
		if (location != null) {
			w.setBounds((Rectangle) ConverterRegistry.instance().convert(Rectangle.class, location));
		}
		w.addComponentListener(windowDimensionListener);
	}

	/**
	 * same as track(component, key) but defaults to the current selection state
	 * @param jcb checkbox to track
	 */
	public static void track(JCheckBox jcb) {
		track(jcb, null);
	}
	
	/**
	 * same as track(component, key, state) but defaults to the current selection state
	 * @param jcb checkbox to track
	 * @param key name of checkbox
	 */
	public static void track(JCheckBox jcb, String key) {
		// The checkbox's current selection is the default used when no stored entry exists yet.
		track(jcb, key, jcb.isSelected());
	}

	/**
	 * tracks the checkbox, defaulting to the boolean value provided
	 * @param jcb checkbox to track
	 * @param key name of checkbox
	 * @param state boolean value default
	 */
	public static void track(JCheckBox jcb, String key, boolean state) {
		// The name is the preference key. With a null key the checkbox must already have a name,
		// because Preferences throws NullPointerException for a null key.
		if (key != null) {
			jcb.setName(key);
		}
		// The listener registers itself on the checkbox in its constructor, so no reference to it
		// needs to be kept here.
		new CheckBoxListener(jcb, state);
	}
	
	/**
	 * 
	 * @param vm value model with boolean value
	 * @param key node key to use
	 */
	public static void trackBooleanModel(ValueModel vm, String key) {
		// The listener's constructor restores the stored value before this call registers it, so
		// restoring does not trigger a store.
		vm.addValueChangeListener(new BooleanModelListener(vm, key));
	}

	/**
	 * same as track(component, key) but defaults to text in component
	 * @param text text component to track
	 */
	public static void track(JTextComponent text) {
		track(text, null);
	}
	
	/**
	 * same as track(component, key, value) but defaults to text in component
	 * @param text text component to track
	 * @param key name of text component
	 */
	public static void track(JTextComponent text, String key) {
		// The component's current text is the default used when nothing is stored yet.
		track(text, key, text.getText());
	}

	/**
	 * tracks the text component, defaulting to the string value provided
	 * @param text text component to track
	 * @param key name of text component
	 * @param value string value default
	 */
	public static void track(JTextComponent text, String key, String value) {
		if (key != null) {
			text.setName(key);
		}
		// The same null-key rule as for checkboxes applies: the component's name must be set by
		// this point.
		new TextListener(text, value);
	}
	
	/**
	 * tracks text component of JSpinner
	 * @see UIUtils#track(JTextComponent)
	 */
	public static void track(JSpinner spinner) {
		// Tracks the editor's first child, which must be a JFormattedTextField, so spinners share
		// the text node and the text-listener logic.
		track((JFormattedTextField)spinner.getEditor().getComponent(0));
	}

	public static void track(JSpinner spinner, String key) {
		track((JFormattedTextField)spinner.getEditor().getComponent(0), key);
	}

	public static void track(JSpinner spinner, String key, String value) {
		track((JFormattedTextField)spinner.getEditor().getComponent(0), key, value);
	}

	public static String getPrefsValue(JSpinner spinner) {
		return getPrefsValue((JFormattedTextField)spinner.getEditor().getComponent(0));
	}
	
	public static String getPrefsValue(JTextComponent jtc) {
		// Returns the text stored under the component's name, or the component's current text when
		// nothing is stored.
		return getTextPrefsNode().get(jtc.getName(), jtc.getText()); 
	}
	
	public static void setPrefsValue(JSpinner spinner, String value) {
		setPrefsValue((JFormattedTextField) spinner.getEditor()
				.getComponent(0), value);
	}
	
	public static void setPrefsValue(JTextComponent jtc, String value) {
		getTextPrefsNode().put(jtc.getName(), value);
	}

	/**
	 * Takes a snapshot of each spinner's current text by name, for setResetPrefsValues to write
	 * back into the text node later. Every spinner should be named, because a null key makes that
	 * later put fail.
	 */
	public static HashMap<String, String> getPrefsResetValues(JSpinner[] spinners) {
		HashMap<String, String> prefs = new HashMap<>();
		for (JSpinner spinner : spinners) {
			JTextComponent text = (JFormattedTextField)spinner.getEditor().getComponent(0);
			prefs.put(text.getName(), text.getText());
		}
		
		return prefs;
	}
	
	public static void setResetPrefsValues(HashMap<String, String> props) {
		Preferences jtext = getTextPrefsNode();
		for (String o : props.keySet()) {
			jtext.put(o, props.get(o));
		}
	}
	
	public static void track(JSplitPane split) {
		track(split, null);
	}

	public static void track(JSplitPane split, String key) {
		if (key != null) {
			split.setName(key);
		}
		// -1 is returned for a missing or unparsable entry. Any negative value leaves the divider
		// where the layout placed it.
		int location = uiPrefsNode().node("JSplitPane").getInt(split.getName() + ".dividerLocation", -1);
		if (location >= 0) {
			split.setDividerLocation(location);
		}
		split.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, splitPaneListener);
	}

	public static void track(JComboBox combo) {
		track(combo, null);		
	}
	
	public static void track(JComboBox combo, String key) {
		if (key != null) {
			combo.setName(key);
		}
		// The listener restores the stored index and then registers itself on the combo.
		new ComboActionListener(combo);		
	}

    /**
     * Mirrors a ValueModel holding a Boolean into "Boolean/<key>". Both restore and store unbox
     * the value, so the model must hold a non-null Boolean or a NullPointerException follows.
     */
    private static class BooleanModelListener implements PropertyChangeListener {
        private final ValueModel vm;
        private final String key;

        public BooleanModelListener(ValueModel vm, String key) {
            this.vm = vm;
            this.key = key;
            restore();
        }

        public void propertyChange(PropertyChangeEvent evt) {
            store();
        }
        
        void restore() {
	    	Preferences uip = UIUtils.uiPrefsNode().node("Boolean");
	    	// The model's current value is the default, so with no stored entry the model is set
	    	// to the value it already holds.
	    	vm.setValue(uip.getBoolean(key, (Boolean) vm.getValue()));
        }
        
        void store() {
        	UIUtils.uiPrefsNode().node("Boolean").putBoolean(key, (Boolean) vm.getValue());
        }
    }
    
	/**
	 * A ChangeListener on a button fires for any button-model change, such as rollover or press,
	 * not only for selection, so store may rewrite an unchanged value.
	 */
	private static class CheckBoxListener implements ChangeListener {
    	private JCheckBox check;
    	private boolean defVal;
    	
    	public CheckBoxListener(JCheckBox check, boolean defVal) {
			this.check = check;
			this.defVal = defVal;
			// Restore runs before the listener is added, so setSelected does not at once write the
			// restored value back.
			restore();
			check.addChangeListener(this);
		}
    	
    	public void stateChanged(ChangeEvent evt) {
			store();
    	}
    	
    	void restore() {
    		Preferences cb = UIUtils.getCBPrefsNode();
    		check.setSelected(cb.getBoolean(check.getName(), defVal));
    	}
    	
    	void store() {
    		UIUtils.getCBPrefsNode().putBoolean(check.getName(), check.isSelected());    		
    	}
    }
    
    /**
     * Restores a text component from the JTextComponent node, then stores it again on every
     * document insert, remove or attribute change.
     */
    private static class TextListener implements DocumentListener {
		private JTextComponent text;
		private String defVal;
		
		public TextListener(JTextComponent text, String defVal) {
			this.text = text;
			this.defVal = defVal;
			restore();
			// The listener is added after restore, so setting the restored text does not trigger a
			// store.
			text.getDocument().addDocumentListener(this);		
		}
		
		public void changedUpdate(DocumentEvent evt) {
			store();
		}

		public void insertUpdate(DocumentEvent evt) {
			store();
		}

		public void removeUpdate(DocumentEvent evt) {
			store();
		}

		void restore() {
			// When nothing is stored, this returns the component's current text.
			String s = UIUtils.getPrefsValue(text);
			// Grouping commas are removed before parsing; for example, a stored "1,250" becomes
			// 1250 when the field currently holds an Integer. The type of the field's current
			// value selects the parser, and text that still fails to parse throws
			// NumberFormatException.
			s = s.replaceAll(",", "");
			if (text instanceof JFormattedTextField) {
				JFormattedTextField ft = (JFormattedTextField)text;
				Object obj = ft.getValue();
				if (obj instanceof Integer) {
					ft.setValue(new Integer(Integer.parseInt(s)));
				} else if (obj instanceof Float) {
					ft.setValue(new Float(Float.parseFloat(s)));
				} else if (obj instanceof Double) {
					ft.setValue(new Double(Double.parseDouble(s)));
				} else {
					// Formatted fields whose value is not one of these number types get the raw
					// stored text, with any commas kept.
					text.setText(UIUtils.getPrefsValue(text));
				}
			} else {
				text.setText(UIUtils.getPrefsValue(text));
			}
		}

		void store() {
			Preferences jtext = UIUtils.getTextPrefsNode();
			if (text instanceof JFormattedTextField) {
				Object obj = ((JFormattedTextField)text).getValue();
				// For a number, the field's last committed value is stored through toString
				// (Double 2.5 becomes "2.5") rather than the displayed text, which may contain
				// grouping or uncommitted typing.
				if (obj instanceof Number) {
					jtext.put(text.getName(), obj.toString());
				} else {
					jtext.put(text.getName(), text.getText());
				}
			} else {
				jtext.put(text.getName(), text.getText());
			}
		}
	}
	
	/**
	 * Stores the selected index, not the item, under the JComboBox node, so a reordered list
	 * restores a different item. A stored index outside -1 to size-1 makes setSelectedIndex throw
	 * IllegalArgumentException.
	 */
	private static class ComboActionListener implements ActionListener {
    	
    	JComboBox box;

		ComboActionListener(JComboBox box) {
			this.box = box;
			// Restore runs before the listener is added, so setSelectedIndex does not at once
			// write the value back; the current index is the default when nothing is stored.
			restore();
			box.addActionListener(this);
		}
		
		public void actionPerformed(ActionEvent arg0) {
			store();
		}
    	    	
    	void store() {
    		getComboPrefsNode().putInt(box.getName(), box.getSelectedIndex());
    	}
    	
    	void restore() {
    		Preferences combo = UIUtils.getComboPrefsNode();
    		box.setSelectedIndex(combo.getInt(box.getName(), box.getSelectedIndex()));
    	}
	}

	/**
	 * One stateless filter instance is shared by every field passed to setAutoUpper. Inserted and
	 * replacing text is upper-cased in the default locale before it reaches the document.
	 */
	static final DocumentFilter uppercaseFilter = new DocumentFilter() {
		@Override
		public void insertString(FilterBypass fb, int off, String str,
				AttributeSet attr) throws BadLocationException {
			fb.insertString(off, str.toUpperCase(), attr);
		}

		@Override
		public void replace(FilterBypass fb, int off, int len, String str,
				AttributeSet attr) throws BadLocationException {
			// setText(null) replaces with null text.
			fb.replace(off, len, str == null ? null : str.toUpperCase(), attr);
		}
	};
	
	private static Preferences uiPrefsNode() {
		// Root of all stored UI state; every other node used in this class is a child of this one.
		return Application.getUserPreferences().node("uipreferences");
	}
	
	public static Preferences getTextPrefsNode() {
		return uiPrefsNode().node("JTextComponent");		
	}

	public static Preferences getCBPrefsNode() {
		return uiPrefsNode().node("JCheckBox");		
	}

	public static Preferences getComboPrefsNode() {
		return uiPrefsNode().node("JComboBox");		
	}
	
	/**
	 * The field's document must be an AbstractDocument, as the standard Swing text documents are,
	 * or the cast fails. Setting the filter replaces any filter the document already had.
	 */
	public static void setAutoUpper(JTextField field) {
		((AbstractDocument)field.getDocument()).setDocumentFilter(uppercaseFilter);
	}
}
