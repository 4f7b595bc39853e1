/*
 * Builds the settings panel that edits FilenameModel's results-file naming properties.
 * initComponents binds each text field and the checkbox to a buffered model, taken from the
 * PresentationModel by FilenameModel property name, so edits go to the buffer rather than straight
 * to the bean. buildPanel then places them in a seven-column form. The Browse and Edit buttons
 * write their results into the same buffered models as the fields beside them, and the
 * subdirectory spec field and its button follow the checkbox's model.
 */
package com.daldeno.injtestapp;

import com.daldeno.ecmlink.util.ListUtil;
import com.daldeno.ecmlink.util.ui.DialogUtil;
import com.daldeno.ecmlink.util.ui.SelectionFocusListener;
import com.daldeno.ecmlink.view.preferences.PatternDialog;
import com.jgoodies.binding.PresentationModel;
import com.jgoodies.binding.adapter.BasicComponentFactory;
import com.jgoodies.binding.value.ValueModel;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.uif.AbstractView;
import com.jgoodies.uif.application.Application;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

public class FilenameView extends AbstractView {

    private JCheckBox cbAutoCreateSubDir;

    private JTextField tfSaveToDir;

    private JTextField tfAutoCreateSpec;

    private JTextField tfSaveAsSpec;
    
    private JTextField tfInjFilename;
    
    private JTextField tfFileSubname;

    private JButton btnSaveToDir;

    private JButton btnAutoCreateSpec;

    private JButton btnSaveAsSpec;

    /**
     * Refers to the JGoodies PresentationModel, that is the applications
     * state model, that serves as the underlying model for this view.
     */
    private final PresentationModel model;

    /**
     * Create the filename view based on the given model. 
     */
    public FilenameView(PresentationModel model) {
        this.model = model;
    }

    // Building the View **********************************************

    /**
     * In addition to building the panel, this creates and configures all components.
     */
    protected JComponent buildPanel() {
        // The components must exist before the layout adds them, so they are created first.
        initComponents();

        // Specify the structure of the form layout.
        ArrayList<ColumnSpec> cspecs = new ArrayList<ColumnSpec>();
        cspecs.add(DialogUtil.INDENT_COLSPEC);
        cspecs.add(DialogUtil.RIGHT_PREF_NOGROW_COLSPEC);
        cspecs.add(DialogUtil.LABEL_COMPONENT_GAP_COLSPEC);
        cspecs.add(new ColumnSpec("200dlu"));
        cspecs.add(DialogUtil.RELATED_GAP_COLSPEC);
        cspecs.add(DialogUtil.PREF_SHRINK_COLSPEC);
        cspecs.add(DialogUtil.GLUE_COLSPEC);
        RowSpec defRspec = DialogUtil.DEFAULT_PREF_NOGROW_ROWSPEC;
        RowSpec sepRspec = DialogUtil.SEPARATOR_GAP_ROWSPEC;
        RowSpec patRspec = DialogUtil.RELATED_GAP_ROWSPEC;
        ArrayList<RowSpec> rspecs = new ArrayList<RowSpec>();
        // Each content row is paired with a gap row, giving thirteen rows: seven content rows at
        // odd indexes, with a gap after every one but the last.
        ListUtil.add(rspecs, defRspec, sepRspec);	// 1 sep.
        ListUtil.add(rspecs, defRspec, patRspec);	// 2 base dir
        ListUtil.add(rspecs, defRspec, patRspec);	// 3 auto-create
        ListUtil.add(rspecs, defRspec, patRspec);	// 4 sub-dir pattern
        ListUtil.add(rspecs, defRspec, patRspec);	// 5 filename pattern
        ListUtil.add(rspecs, defRspec, patRspec);	// 6 injector filename pattern
        ListUtil.add(rspecs, defRspec); 			// 7 file subname pattern
        FormLayout layout = new FormLayout(cspecs.toArray(new ColumnSpec[0]), rspecs.toArray(new RowSpec[0]));
        PanelBuilder builder = new PanelBuilder(layout);
        builder.setDefaultDialogBorder();
        builder.getPanel().setOpaque(false);
        CellConstraints cc = new CellConstraints();

        // fill in these components...
        int iRow = 1;
        builder.addSeparator("New Datalog Files", cc.xyw(1,iRow,7));
        iRow += 2;
        // The checkbox is placed in the row that addTriplet returns, spanning columns 4 to 7, and
        // the index then steps past the gap.
        iRow = DialogUtil.addTriplet(builder, "Base directory:", 
        		tfSaveToDir, btnSaveToDir, cc.xy(2, iRow));
        builder.add(cbAutoCreateSubDir, cc.xyw(4, iRow, 4));
        iRow += 2;
        iRow = DialogUtil.addTriplet(builder, "", 
        		tfAutoCreateSpec, btnAutoCreateSpec, cc.xy(2, iRow));
        iRow = DialogUtil.addTriplet(builder, "Filename pattern:", 
        		tfSaveAsSpec, btnSaveAsSpec, cc.xy(2, iRow));
        // The two name fields are placed directly at the running row index, and each is followed
        // by a step of two to skip its gap row.
        builder.addLabel("Injector filename (%I):", cc.xy(2, iRow));
        builder.add(tfInjFilename, cc.xy(4, iRow));
        iRow += 2;
        builder.addLabel("File subname (%S):", cc.xy(2, iRow));
        builder.add(tfFileSubname, cc.xy(4, iRow));
        iRow += 2;

        // return the final Jpanel
        return builder.getPanel();
    }
    
    private void initComponents() {
        ValueModel vmodel;
        
        vmodel = model.getBufferedModel(FilenameModel.PROPERTYNAME_RESULTS_CREATE_DIRECTORY);
        cbAutoCreateSubDir = BasicComponentFactory.createCheckBox(vmodel,
         		"Auto create subdirectory");

        vmodel = model.getBufferedModel(FilenameModel.PROPERTYNAME_RESULTS_BASE_DIRECTORY);
        // The true argument makes the field commit typed text to the buffered model when it loses
        // focus, not on every keystroke.
        tfSaveToDir = BasicComponentFactory.createTextField(vmodel, true);
        // The Browse action shares this field's model, so a chosen directory shows up in the
        // field.
        btnSaveToDir = new JButton(new SelectDirectoryAction(vmodel));

        vmodel = model.getBufferedModel(FilenameModel.PROPERTYNAME_RESULTS_CREATE_DIRECTORY_SPEC);
        tfAutoCreateSpec = BasicComponentFactory.createTextField(vmodel, true);
        btnAutoCreateSpec = new JButton(new EditPatternAction(vmodel));

        vmodel = model.getBufferedModel(FilenameModel.PROPERTYNAME_RESULTS_SAVE_AS_FILE_SPEC);
        tfSaveAsSpec = BasicComponentFactory.createTextField(vmodel, true);
        btnSaveAsSpec = new JButton(new EditPatternAction(vmodel));
        
        vmodel = model.getBufferedModel(FilenameModel.PROPERTYNAME_INJECTOR_FILENAME);
        tfInjFilename = BasicComponentFactory.createTextField(vmodel, true);
        SelectionFocusListener.ensureSelectOnFocus(tfInjFilename);
        
        vmodel = model.getBufferedModel(FilenameModel.PROPERTYNAME_FILE_SUBNAME);
        tfFileSubname = BasicComponentFactory.createTextField(vmodel, true);
        SelectionFocusListener.ensureSelectOnFocus(tfFileSubname);
        
        // The spec field and its Edit button are handed to the enabler together with the
        // checkbox's model, so they follow the auto-create setting.
        DialogUtil.installComponentEnabler(
        		model.getBufferedModel(FilenameModel.PROPERTYNAME_RESULTS_CREATE_DIRECTORY),
        		new Component[] {tfAutoCreateSpec, btnAutoCreateSpec});
    }
    
	/**
	 * Opens a directories-only chooser at the current value and writes the canonical path of the
	 * chosen folder back into the shared model.
	 */
	static class SelectDirectoryAction extends AbstractAction {
		ValueModel dataModel;
		SelectDirectoryAction(ValueModel dataModel) {
			this.dataModel = dataModel;
			putValue(NAME, "Browse\u2026");
		}
		public void actionPerformed(ActionEvent e) {
			String dir;
			
			dir = (String)dataModel.getValue();
            // ensureDirectoryExists creates the typed directory if it is missing, so pressing
            // Browse can create folders; if that fails, the chooser opens at the nearest existing
            // ancestor.
            if (!FilenameModel.ensureDirectoryExists(dir)) {
            	dir = FilenameModel.findGoodDirectory(dir);
            }
			
			JFileChooser pathChooser = new JFileChooser(dir);
			pathChooser.setDialogTitle("Select a Base Directory");
			pathChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			
			if (pathChooser.showOpenDialog(
					Application.getDefaultParentFrame()) 
					== JFileChooser.APPROVE_OPTION) {
				if (pathChooser.getSelectedFile() != null) {
					try {
						// Canonicalizing removes . and .. parts and resolves links before the path
						// is stored.
						dataModel.setValue(pathChooser.getSelectedFile().getCanonicalPath());
					} catch (IOException exc) {
						// keep the previous value
					}
				}
			}
		}
	}
	
    /**
     * Passes the current pattern to PatternDialog and writes the result back only when the dialog
     * was not canceled, so canceling leaves the buffered value untouched.
     */
    static class EditPatternAction extends AbstractAction {
		ValueModel dataModel;
		EditPatternAction(ValueModel dataModel) {
			this.dataModel = dataModel;
			putValue(NAME, "Edit\u2026");
		}
		public void actionPerformed(ActionEvent e) {
		    PatternDialog dlg = new PatternDialog(
		    		Application.getDefaultParentFrame(), (String)dataModel.getValue());
		    
		    dlg.open();
		    if (!dlg.hasBeenCanceled()) {
		    	dataModel.setValue(dlg.getPattern());
		    }
		}
    }
	
}
