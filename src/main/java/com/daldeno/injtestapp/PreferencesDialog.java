package com.daldeno.injtestapp;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.uif.AbstractDialog;
import com.jgoodies.uif.util.Resizer;
import com.jgoodies.uifextras.laf.LafChoiceModel;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * A dialog that allows editing application preferences.
 * This version has one tab to edit the L&F, and one to 
 * customize filenames.
 * 
 */
public class PreferencesDialog extends AbstractDialog {

	
	/**
	 * Read only when the tabbed pane is built, which happens once per opening. Valid values are
	 * -1..1, because setSelectedIndex throws outside that range.
	 */
	private int initialSelectedTabIndex = 0;
	
	/**
	 * Created in buildTabbedPane and released in disconnectModels when the dialog closes.
	 */
	private PresentationModel filenameModel;

    private MainModel mainModel;
	
    /**
     * Constructs a new preferences dialog with the specified frame as owner.
     *
     * @param owner  the dialog's owner
     * @see javax.swing.JDialog#JDialog(Frame)
     */
    public PreferencesDialog(Frame owner) {
        super(owner);
        _constInit();
    }

    /**
     * Constructs a new preferences dialog with the specified dialog as owner.
     *
     * @param owner  the dialog's owner
     * @see javax.swing.JDialog#JDialog(Dialog)
     */
    public PreferencesDialog(Dialog owner) {
        super(owner);
        _constInit();
    }

    private void _constInit (){
        this.mainModel = MainModel.getInstance();
        this.setTitle("Application Preferences");
    }
    
    /**
	 * @param tabIndex the index of the tab selected when the dialog is built
	 */
	public void setInitialTab(int tabIndex) {
		initialSelectedTabIndex = tabIndex;
	}

	/**
     * Releases all presentation models and removes their listeners. Also
     * clears the default button, and drops the content built on them so that
     * a later open builds it anew.
     */
    private void disconnectModels() {
        filenameModel.setBean(null);
        filenameModel = null;
        setDefaultButton(null);
        contentPanel = null;
    }
    
    /**
     * Disconnects the presentation models and closes this dialog.
     */
    public void close() {
        disconnectModels();
        super.close();
    }

    protected void setResizable() {
        setResizable(true);
    }
    
    JComponent contentPanel;
	
    /**
     * Builds and answers the dialog's main content. Overrides the inherited
     * template method.<p>
     * 
     * This implementation builds a tabbed pane with the preferences
     * tabs and adds a button bar at the bottom. The content is built
     * once per opening and reused until the dialog is closed.
     *
     * @return the dialog's main content component
     */
    protected JComponent buildContent() {
    	// The build is cached until close. Later calls return the same panel with the same
    	// filename model and the same initially selected tab.
    	if (contentPanel == null)
    	{
            JPanel panel = new JPanel(new BorderLayout());
            panel.add(buildTabbedPane(), BorderLayout.CENTER);
            panel.add(buildButtonBarWithOKCancelApply(), BorderLayout.SOUTH);
            contentPanel = panel;
    	}
        
    	return contentPanel;
    }
    
    protected JTabbedPane buildTabbedPane()
    {

		// Build the Look & Feel tab
		SmallerLafChoiceView lafView = new SmallerLafChoiceView(
				new LafChoiceModel(getTriggerChannel()));
		
		// Build the Results Filename tab
		filenameModel = new PresentationModel(mainModel.getFilenameModel(), getTriggerChannel());
		
		// Both tabs use the dialog's trigger channel, so their buffered edits are committed or
		// discarded together by the OK, Cancel and Apply buttons.
		FilenameView filenameView = new FilenameView(filenameModel);

		// Stitch the tabbed pane
		JTabbedPane pane = new JTabbedPane();
		pane.addTab("Look & Feel", lafView.getPanel());
		pane.addTab("Filenames", filenameView.getPanel());
		
		// Runs after both tabs are added, so index 1 exists at this point.
		pane.setSelectedIndex(initialSelectedTabIndex);
		
		return pane;
    }

    /**
     * Resizes this dialog's content after initialization. 
     * Sets the size to 4W:3H.
     */
    protected void resizeHook(JComponent contentPanel) {
        Resizer.FOUR2THREE.resizeDialogContent(contentPanel);
    }

}
