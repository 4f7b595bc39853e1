/*
 * Builds the application's main window: a menu bar, a column of labelled status boxes on each
 * side, and a centre area holding two tabs of test settings, a block of control buttons and a
 * strip of two logo images. initComponents creates every widget, gives the spinners their start
 * values, ranges and steps, and places everything on JGoodies FormLayout grids in which widgets
 * sit in odd columns and rows and the even ones are gaps. Only the Exit, Preferences, rail and
 * tank output, output-pin test items and the Browse button get listeners here. Those listeners
 * call the handler methods at the top of the class, which work through the MainModel returned by
 * getInstance() and open dialogs owned by the application's default parent frame. The widgets stay
 * package-private fields, so code elsewhere in the package can reach them once the constructor
 * returns.
 */
package com.daldeno.injtestapp;

import com.daldeno.injtestapp.utils.UIUtils;
import com.jgoodies.binding.adapter.ToggleButtonAdapter;
import com.jgoodies.binding.beans.PropertyAdapter;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.DefaultComponentFactory;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.Sizes;
import com.jgoodies.uif.application.Application;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BoundedRangeModel;
import javax.swing.ButtonModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;

/**
 * Main window whose constructor builds the complete widget tree in one step; the handler methods
 * below are reached only through listeners added in initComponents, so they run on the Swing event
 * thread.
 */
public class MainFrameForm extends JFrame {
    
    /**
     * All fields are assigned inside initComponents, so none is null once construction finishes;
     * the frame is sized and positioned but not made visible, which is left to the caller.
     */
    public MainFrameForm() {
        initComponents();
    }
    
    /**
     * Exit only hands over to the model: this frame neither disposes itself nor calls System.exit,
     * so any confirmation or shutdown work happens inside aboutToExitApplication.
     */
    void exitMenuItemActionPerformed() {
        MainModel.getInstance().aboutToExitApplication();
    }
    
    /**
     * A new preferences dialog is built on every click, owned by the application's default parent
     * frame rather than by this instance, and nothing here reads a result from it after open
     * returns.
     */
    void prefsMenuItemActionPerformed() {
        new PreferencesDialog(Application.getDefaultParentFrame()).open();
    }

    /**
     * Lets the user choose where the timed test's CSV results are to be saved and shows the chosen
     * path in timeFileField; any exception along the way is logged and shown in an error box
     * instead of escaping into the event thread.
     */
    void timeBrowseActionPerformed() {
        try {
            // The chooser opens in the filename model's default results folder; when that is null,
            // JFileChooser falls back to the user's default directory.
            File defaultResultsDir = MainModel.getInstance().getFilenameModel().getDefaultResultsDir();
            JFileChooser chooser = new JFileChooser(defaultResultsDir);
            // The accept-all filter is added explicitly so an entry matching every file stays in
            // the list of choosable filters.
            chooser.addChoosableFileFilter(chooser.getAcceptAllFileFilter());
            chooser.setDialogTitle("Load injector results file");
            // A save dialog is used so the user can type a name that does not exist yet; Cancel or
            // closing the window returns another code and leaves both the text field and the
            // remembered folder unchanged.
            if(chooser.showSaveDialog(Application.getDefaultParentFrame()) == JFileChooser.APPROVE_OPTION) {
                File result = chooser.getSelectedFile();
                // Only the path text is set here; the file itself is neither created nor opened by
                // this method.
                timeFileField.setText(result.getAbsolutePath());
                // Stores the folder of the chosen file, not the file itself, as the last access
                // directory. If the path has no parent, getParentFile returns null and the
                // resulting exception lands in the catch below, which reports it like any other
                // failure.
                MainModel.getInstance().getFilenameModel().
                        setLastAccessDirectory(result.getParentFile().getAbsolutePath());
            }
        } catch (Exception ex) {
            // The full stack trace goes to the log at INFO level, while the user sees only the
            // exception's toString, which is its class name followed by its message.
            Logger.getLogger(MainFrameForm.class.getName()).log(Level.INFO, "Failed action", ex);
            JOptionPane.showMessageDialog(Application.getDefaultParentFrame(), ex.toString(), "FAILED", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Opens the rail and tank output settings dialog with each control tied to a named preference
     * entry, then on OK tells the model to pick up the new temperature parameters, and on any
     * other close puts back the spinner values recorded before the dialog was shown.
     */
    void configTempsMenuItemActionPerformed() {
        OutputControlsDialog dlg = new OutputControlsDialog(Application.getDefaultParentFrame());
        MainModel mainModel = MainModel.getInstance();
        // Each spinner is paired with a description text and the registry name of the entry it
        // edits; the rail and tank groups use matching low, high and hysteresis keys, so the two
        // halves of the dialog mirror each other.
        UIUtils.configureSpinner(dlg.railTempLowSpinner, "Activation temperature lower limit",
                MainModel.REGNAME_RAILCONTROL_ACTIVATIONTEMPLO);
        UIUtils.configureSpinner(dlg.railTempHiSpinner, "Activation temperature upper limit",
                MainModel.REGNAME_RAILCONTROL_ACTIVATIONTEMPHI);
        UIUtils.configureSpinner(dlg.railTempHysteresisSpinner, "Temperature change required to deactivate",
                MainModel.REGNAME_RAILCONTROL_HYSTERESISTEMP);
        UIUtils.configureSpinner(dlg.tankTempLowSpinner, "Activation temperature lower limit",
                MainModel.REGNAME_TANKCONTROL_ACTIVATIONTEMPLO);
        UIUtils.configureSpinner(dlg.tankTempHiSpinner, "Activation temperature upper limit",
                MainModel.REGNAME_TANKCONTROL_ACTIVATIONTEMPHI);
        UIUtils.configureSpinner(dlg.tankTempHysteresisSpinner, "Temperature change required to deactivate",
                MainModel.REGNAME_TANKCONTROL_HYSTERESISTEMP);

        // The two disable checkboxes are tracked with a preference key plus a model value, while
        // the two combos are tracked with a key alone and no model value.
        UIUtils.track(dlg.railTempDisableCB, MainModel.REGNAME_RAILCONTROL_DISABLEWITHINJS,
                mainModel.railDisableWithInjs);
        UIUtils.track(dlg.railTempCombo, MainModel.REGNAME_RAILCONTROL_USE_TANKTEMP);
        UIUtils.track(dlg.tankTempDisableCB, MainModel.REGNAME_TANKCONTROL_DISABLEWITHPUMP,
                mainModel.tankDisableWithPump);
        UIUtils.track(dlg.tankTempCombo, MainModel.REGNAME_TANKCONTROL_USE_RAILTEMP);
        
        // The snapshot is taken only after all six spinners are configured, so it records what
        // they hold as the dialog opens. Only these six spinners go into the map; the checkboxes
        // and combos tracked above are not part of it.
        HashMap resetValues = 
                UIUtils.getPrefsResetValues(new JSpinner[] {dlg.railTempLowSpinner, dlg.railTempHiSpinner,
                    dlg.railTempHysteresisSpinner,
                    dlg.tankTempLowSpinner, dlg.tankTempHiSpinner,
                    dlg.tankTempHysteresisSpinner});
        // pack sizes the dialog to its contents first, so the centring on the owner that follows
        // uses the final size rather than an empty one.
        dlg.pack();
        dlg.setLocationRelativeTo(dlg.getOwner());
        // okHit is read as soon as this call returns, so the flow depends on setVisible blocking
        // until the user has closed the dialog.
        dlg.setVisible(true);
        if(dlg.okHit) {
            // On OK nothing is rolled back; the model is asked to update its temperature control
            // parameters from the current settings.
            MainModel.getInstance().updateTempControlParameters();
        } else {
            // Reset to original prefs
            UIUtils.setResetPrefsValues(resetValues);
        }
    }

    /**
     * Lets the user drive each output by hand: the dialog's sliders and checkboxes are rebound to
     * the model's adapters, the current output states are recorded, and once the dialog closes the
     * controls get plain models back and every output is set to its recorded state again.
     * outputPinsTestMode is raised for the whole span and cleared in the finally block.
     */
    void testOutputPinsMenuItemActionPerformed() {
        OutputPinTestDialog dlg = new OutputPinTestDialog(Application.getDefaultParentFrame());
        MainModel mainModel = MainModel.getInstance();
        // The flag is raised before any dialog control is bound to the model, so it is already on
        // by the time a user change can reach an adapter.
        mainModel.outputPinsTestMode = true;
        try {
            // Switch dialog controls to the model's adapters; the original
            // models are put back once the dialog closes
            BoundedRangeModel egrModel = dlg.egrSlider.getModel();
            dlg.egrSlider.setModel(mainModel.egrPWMBoundedRangeAdapter);
            dlg.evapSlider.setModel(mainModel.evapPWMBoundedRangeAdapter);
            // The button model saved from fpsCB here is the one handed back to all seven
            // checkboxes after the dialog closes.
            ButtonModel cbModel = dlg.fpsCB.getModel();
            dlg.fpsCB.setModel(mainModel.fpsBtnAdapter);
            dlg.isc1CB.setModel(mainModel.isc1BtnAdapter);
            dlg.isc2CB.setModel(mainModel.isc2BtnAdapter);
            dlg.wgsCB.setModel(mainModel.wgsBtnAdapter);
            dlg.acCompCB.setModel(mainModel.acCompBtnAdapter);
            dlg.o2Htr1CB.setModel(mainModel.o2Htr1BtnAdapter);
            dlg.o2Htr2CB.setModel(mainModel.o2Htr2BtnAdapter);
            // Each forced-on switch is bound through a PropertyAdapter on the named model
            // property, wrapped in a ToggleButtonAdapter so ticking the checkbox writes that
            // boolean straight to the model.
            PropertyAdapter railPauseModel = new PropertyAdapter(mainModel, MainModel.PROPNAME_RAIL_CTL_FORCED_ON);
            PropertyAdapter tankPauseModel = new PropertyAdapter(mainModel, MainModel.PROPNAME_TANK_CTL_FORCED_ON);
            PropertyAdapter pumpPauseModel = new PropertyAdapter(mainModel, MainModel.PROPNAME_PUMP_CTL_FORCED_ON);
            dlg.railCtlCB.setModel(new ToggleButtonAdapter(railPauseModel));
            dlg.tankCtlCB.setModel(new ToggleButtonAdapter(tankPauseModel));
            dlg.pumpCtlCB.setModel(new ToggleButtonAdapter(pumpPauseModel));

            // Capture values here
            int egr = mainModel.egrPWMBoundedRangeAdapter.getValue();
            int evap = mainModel.evapPWMBoundedRangeAdapter.getValue();
            boolean fps = mainModel.fpsBtnAdapter.isSelected();
            boolean isc1 = mainModel.isc1BtnAdapter.isSelected();
            boolean isc2 = mainModel.isc2BtnAdapter.isSelected();
            boolean wgs = mainModel.wgsBtnAdapter.isSelected();
            boolean acComp = mainModel.acCompBtnAdapter.isSelected();
            boolean o2Htr1 = mainModel.o2Htr1BtnAdapter.isSelected();
            boolean o2Htr2 = mainModel.o2Htr2BtnAdapter.isSelected();

            // These reads happen after the binding but before the dialog is shown, so they hold
            // the states from before any user change; reading them after setVisible would record
            // the values left by the test instead.
            boolean railForcedOn = railPauseModel.booleanValue();
            boolean tankForcedOn = tankPauseModel.booleanValue();
            boolean pumpForcedOn = pumpPauseModel.booleanValue();

            dlg.pack();
            dlg.setLocationRelativeTo(dlg.getOwner());
            // Everything below runs as soon as this call returns, so the restore steps assume the
            // user has finished with the dialog by then.
            dlg.setVisible(true);

            // Reset model values to captured
            pumpPauseModel.setValue(pumpForcedOn);
            // The captured value is written back while the adapter still points at the model, and
            // only then is the bean set to null, so the discarded checkbox adapter can no longer
            // reach the model.
            pumpPauseModel.setBean(null);
            tankPauseModel.setValue(tankForcedOn);
            tankPauseModel.setBean(null);
            railPauseModel.setValue(railForcedOn);
            railPauseModel.setBean(null);
            // The checkboxes and sliders are detached from the model adapters before those
            // adapters are reset, so the resets further down happen with the dialog's widgets no
            // longer attached to them.
            dlg.o2Htr2CB.setModel(cbModel);
            dlg.o2Htr1CB.setModel(cbModel);
            dlg.acCompCB.setModel(cbModel);
            dlg.wgsCB.setModel(cbModel);
            dlg.isc2CB.setModel(cbModel);
            dlg.isc1CB.setModel(cbModel);
            dlg.fpsCB.setModel(cbModel);
            dlg.evapSlider.setModel(egrModel);
            dlg.egrSlider.setModel(egrModel);
            // Restoring in the reverse order of the capture puts every output back to its state
            // from before the dialog, undoing whatever was toggled or slid during the test.
            mainModel.o2Htr2BtnAdapter.setSelected(o2Htr2);
            mainModel.o2Htr1BtnAdapter.setSelected(o2Htr1);
            mainModel.acCompBtnAdapter.setSelected(acComp);
            mainModel.wgsBtnAdapter.setSelected(wgs);
            mainModel.isc2BtnAdapter.setSelected(isc2);
            mainModel.isc1BtnAdapter.setSelected(isc1);
            mainModel.fpsBtnAdapter.setSelected(fps);
            mainModel.evapPWMBoundedRangeAdapter.setValue(evap);
            mainModel.egrPWMBoundedRangeAdapter.setValue(egr);
        } finally {
            // Because this runs in finally, an exception while binding, showing or restoring still
            // leaves test mode off; in that case the remaining restore steps are skipped, and
            // outputs may keep the values set in the dialog.
            mainModel.outputPinsTestMode = false;
        }
    }

    /**
     * Builds the window in one pass: every widget is created first, then each container is filled
     * from top to bottom and attached to its parent, ending with the frame's size and position.
     * FormLayout specs here put gap columns and rows at the even indexes, which is why every xy
     * and xywh index below is odd. One CellConstraints object serves all add calls, since each xy
     * or xywh call overwrites its fields and FormLayout keeps its own copy of the constraints it
     * is given.
     */
    private void initComponents() {
        // The factory is used only for the unit labels, which get their text at creation; the
        // other labels are plain JLabels whose text is set further down.
        DefaultComponentFactory compFactory = DefaultComponentFactory.getInstance();

        mainMenuBar = new JMenuBar();
        fileMenu = new JMenu();
        openMenuItem = new JMenuItem();
        countsMenuItem = new JMenuItem();
        exitMenuItem = new JMenuItem();
        editMenu = new JMenu();
        prefsMenuItem = new JMenuItem();
        configTempsMenuItem = new JMenuItem();
        testOutputPinsMenuItem = new JMenuItem();
        dbMenu = new JMenu();
        editInjMenuItem = new JMenuItem();
        editInjTypesMenuItem = new JMenuItem();
        editDriverTypesMenuItem = new JMenuItem();
        separator4 = new JSeparator();
        editDriverTypeMenuItem = new JMenuItem();
        editBaseFlowMenuItem = new JMenuItem();
        mainPanel = new JPanel();
        leftStatusPanel = new JPanel();
        connectionLabel = new JLabel();
        connectionPanel = new JPanel();
        pumpLabel = new JLabel();
        pumpPanel = new JPanel();
        heaterLabel = new JLabel();
        railHeaterPanel = new JPanel();
        tankLabel = new JLabel();
        tankFanPanel = new JPanel();
        flowLabel = new JLabel();
        flowPanel = new JPanel();
        newCenterPanel = new JPanel();
        mainTabPane = new JTabbedPane();
        pwProfilePanel = new JPanel();
        profileComboBox = new JComboBox<>();
        separator3 = new JSeparator();
        subtestMinVolumeLbl = new JLabel();
        subtestMinVolumeSpinner = new JSpinner();
        subtestMinVolumeUnitsLbl = compFactory.createLabel("cc");
        twentyStepPointLbl = new JLabel();
        twentyStepPointSpnr = new JSpinner();
        twentyStepPointUnitsLbl = compFactory.createLabel("usec");
        subtestMinTimeLbl = new JLabel();
        subtestMinTimeSpinner = new JSpinner();
        subtestMinTimeUnitsLbl = compFactory.createLabel("secs");
        twelveStepPointLbl = new JLabel();
        twelveStepPointSpnr = new JSpinner();
        twelveStepPointUnitsLbl = compFactory.createLabel("usec");
        subtestMaxTimeLbl = new JLabel();
        subtestMaxTimeSpinner = new JSpinner();
        subtestMaxTimeUnitsLbl = compFactory.createLabel("secs");
        fourStepPointLbl = new JLabel();
        fourStepPointSpnr = new JSpinner();
        fourStepPointUnitsLbl = compFactory.createLabel("usec");
        stopBelowLbl = new JLabel();
        stopBelowSpinner = new JSpinner();
        stopBelowUnitsLbl = compFactory.createLabel("cc/min");
        fixedPWIntervalLbl = new JLabel();
        fixedPWIntervalSpnr = new JSpinner();
        fixedPWIntervalUnitsLbl = compFactory.createLabel("usec");
        dualbandCheckbox = new JCheckBox();
        minPWLbl = new JLabel();
        minPWSpnr = new JSpinner();
        minPWUnitsLbl = compFactory.createLabel("usec");
        injFilenameLbl = new JLabel();
        injFilenameTF = new JTextField();
        maxPWLbl = new JLabel();
        maxPWSpnr = new JSpinner();
        maxPWUnitsLbl = compFactory.createLabel("usec");
        filesubnameLbl = new JLabel();
        fileSubnameTF = new JTextField();
        scrollPane1 = new JScrollPane();
        profileDescTextArea = new JTextArea();
        timeTestPanel = new JPanel();
        configPanel = new JPanel();
        timeSampleVolLbl = new JLabel();
        timeSampleVolSpnr = new JSpinner();
        timeSampleVolUnitsLbl = new JLabel();
        timeSampleIntLbl = new JLabel();
        timeSampleIntSpnr = new JSpinner();
        timeSampleIntUnitsLbl = new JLabel();
        timeSampleMaxIntLbl = new JLabel();
        timeSampleMaxIntSpnr = new JSpinner();
        timeSampleMaxIntUnitsLbl = new JLabel();
        pauseSampleCheckbox = new JCheckBox();
        timeRunLbl = new JLabel();
        timeRunSpnr = new JSpinner();
        timeRunUnitsLbl = new JLabel();
        timePWLbl = new JLabel();
        timePWSpnr = new JSpinner();
        timePWUnitsLbl = new JLabel();
        timeTotalPWLbl = new JLabel();
        timeTotalPWSpnr = new JSpinner();
        timeTotalPWUnitsLbl = new JLabel();
        timeRPMLbl = new JLabel();
        timeRPMUnitsLbl = new JLabel();
        timeFilePanel = new JPanel();
        timeFileLabel = new JLabel();
        timeFileField = new JTextField();
        timeBrowseButton = new JButton();
        timeGraphPanel = new JPanel();
        buttonPanel = new JPanel();
        panel1 = new JPanel();
        inj1CheckBox = new JCheckBox();
        inj2CheckBox = new JCheckBox();
        inj3CheckBox = new JCheckBox();
        inj4CheckBox = new JCheckBox();
        configureBtn = new JButton();
        pumpButton = new JButton();
        drainButton = new JButton();
        runTestButton = new JButton();
        fileOpenButton = new JButton();
        countsLeftLbl = new JLabel();
        valveModeLbl = new JLabel();
        valveModeCombo = new JComboBox<>();
        confirmMeteredCB = new JCheckBox();
        logoPanel = new JPanel();
        ecmtLogoLbl = new JLabel();
        ficLogoLbl = new JLabel();
        rightStatusPanel = new JPanel();
        voltageLabel = new JLabel();
        voltagePanel = new JPanel();
        pressureLabel = new JLabel();
        pressurePanel = new JPanel();
        railTempLabel = new JLabel();
        railTempPanel = new JPanel();
        tankTempLabel = new JLabel();
        tankTempPanel = new JPanel();

        CellConstraints cc = new CellConstraints();

        //======== this ========
        setTitle("Injector Test App - DaldeNo");
        // The content pane receives only mainPanel, placed in the BorderLayout centre, so
        // mainPanel fills all the space under the menu bar.
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());

        //======== fileMenu ========
        {
            fileMenu.setText("File");
            fileMenu.setMnemonic('F');

            //---- openMenuItem ----
            openMenuItem.setText("Open...");
            openMenuItem.setMnemonic('O');
            // getResource returns null when the image is not on the classpath, and an ImageIcon
            // cannot be built from a null URL, so a missing icon makes construction of the whole
            // frame fail.
            openMenuItem.setIcon(new ImageIcon(getClass().getResource("/images/actions/autumn/open.gif")));
            // Open and Update counts get no action listener in this class; only the Exit item in
            // this menu is wired here.
            fileMenu.add(openMenuItem);
            fileMenu.addSeparator();

            //---- countsMenuItem ----
            countsMenuItem.setText("Update counts...");
            // With mnemonic S the underline falls on the first s in the text, in the word counts,
            // since the match ignores case.
            countsMenuItem.setMnemonic('S');
            fileMenu.add(countsMenuItem);
            fileMenu.addSeparator();

            //---- exitMenuItem ----
            exitMenuItem.setText("Exit");
            exitMenuItem.setMnemonic('X');
            // The anonymous listeners only forward to the package-private handlers above, so
            // behaviour can be changed there without touching the layout code.
            exitMenuItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    exitMenuItemActionPerformed();
                }
            });
            fileMenu.add(exitMenuItem);
        }
        mainMenuBar.add(fileMenu);

        //======== editMenu ========
        {
            // Unlike the File and Database menus, the Edit menu is given no mnemonic of its own.
            editMenu.setText("Edit");

            //---- prefsMenuItem ----
            prefsMenuItem.setText("Preferences...");
            prefsMenuItem.setMnemonic('P');
            prefsMenuItem.setIcon(new ImageIcon(getClass().getResource("/images/actions/autumn/settings.gif")));
            prefsMenuItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    prefsMenuItemActionPerformed();
                }
            });
            editMenu.add(prefsMenuItem);
            // The separator splits the general Preferences item from the two items that open
            // output dialogs.
            editMenu.addSeparator();

            //---- configTempsMenuItem ----
            configTempsMenuItem.setText("Configure rail & tank outputs...");
            configTempsMenuItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    configTempsMenuItemActionPerformed();
                }
            });
            editMenu.add(configTempsMenuItem);

            //---- testOutputPinsMenuItem ----
            testOutputPinsMenuItem.setText("Test output pins...");
            testOutputPinsMenuItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    testOutputPinsMenuItemActionPerformed();
                }
            });
            editMenu.add(testOutputPinsMenuItem);
        }
        mainMenuBar.add(editMenu);

        //======== dbMenu ========
        {
            dbMenu.setText("Database");
            dbMenu.setMnemonic('D');

            //---- editInjMenuItem ----
            editInjMenuItem.setText("Edit injectors...");
            // Setting the mnemonic puts the underline on the first i, index 2 of Edit injectors;
            // the displayed index 5 that follows moves it to the i that starts injectors. Swapping
            // these two calls would send the underline back to index 2.
            editInjMenuItem.setMnemonic('I');
            editInjMenuItem.setDisplayedMnemonicIndex(5);
            dbMenu.add(editInjMenuItem);

            //---- editInjTypesMenuItem ----
            editInjTypesMenuItem.setText("Edit injector types...");
            // Index 18 of Edit injector types is the s of types. The setMnemonic call that follows
            // recomputes the underline from the first s in the text, which is that same letter, so
            // the result is index 18 either way.
            editInjTypesMenuItem.setDisplayedMnemonicIndex(18);
            editInjTypesMenuItem.setMnemonic('S');
            dbMenu.add(editInjTypesMenuItem);

            //---- editDriverTypesMenuItem ----
            editDriverTypesMenuItem.setText("Edit driver types...");
            // Edit driver types and the two Set items below get neither a mnemonic nor a listener
            // in this class.
            dbMenu.add(editDriverTypesMenuItem);
            // This menu adds a separator field as a plain component, where the other two menus
            // call addSeparator.
            dbMenu.add(separator4);

            //---- editDriverTypeMenuItem ----
            editDriverTypeMenuItem.setText("Set current driver type...");
            dbMenu.add(editDriverTypeMenuItem);

            //---- editBaseFlowMenuItem ----
            editBaseFlowMenuItem.setText("Set flow on current fluid...");
            dbMenu.add(editBaseFlowMenuItem);
        }
        mainMenuBar.add(dbMenu);
        setJMenuBar(mainMenuBar);

        //======== mainPanel ========
        {
            // Three columns: the left status column at 130px, the centre growing to take all spare
            // width, and the right status column at its preferred width. Grouping columns 1 and 3
            // gives both side columns the larger of the two widths: if the right panel prefers
            // 110px both are 130px, if it prefers 150px both become 150px.
            mainPanel.setBorder(Borders.DLU2_BORDER);
            mainPanel.setLayout(new FormLayout(
                "130px, default:grow, default",
                "fill:default:grow"));
            ((FormLayout)mainPanel.getLayout()).setColumnGroups(new int[][] {{1, 3}});

            //======== leftStatusPanel ========
            {
                leftStatusPanel.setBorder(Borders.DLU7_BORDER);
                // Rows alternate label, narrow gap, box, paragraph gap. The first box row is fixed
                // at 34px and the group of rows 3, 7, 11, 15 and 19 gives every box row the height
                // of the tallest, so all five boxes are at least 34px high. The last label-to-box
                // gap is a regular line gap rather than a narrow one.
                leftStatusPanel.setLayout(new FormLayout(
                    ColumnSpec.decodeSpecs("default:grow"),
                    new RowSpec[] {
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.NARROW_LINE_GAP_ROWSPEC,
                        new RowSpec("34px"),
                        FormFactory.PARAGRAPH_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.NARROW_LINE_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.PARAGRAPH_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.NARROW_LINE_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.PARAGRAPH_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.NARROW_LINE_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.PARAGRAPH_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.LINE_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC
                    }));
                ((FormLayout)leftStatusPanel.getLayout()).setRowGroups(new int[][] {{3, 7, 11, 15, 19}});

                //---- connectionLabel ----
                connectionLabel.setText("CONNECTION");
                // The status headings all use the same hard-coded bold 11-point font rather than
                // the look-and-feel default.
                connectionLabel.setFont(new Font("Tahoma", Font.BOLD, 11));
                leftStatusPanel.add(connectionLabel, cc.xy(1, 1));

                //======== connectionPanel ========
                {
                    // Each status box is an empty lowered panel with a BorderLayout; nothing is
                    // put inside any of them in this class.
                    connectionPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
                    connectionPanel.setLayout(new BorderLayout());
                }
                // FILL in both directions stretches the box over its whole cell, so it takes the
                // grouped row height instead of the tiny preferred size of an empty panel.
                leftStatusPanel.add(connectionPanel, cc.xywh(1, 3, 1, 1, CellConstraints.FILL, CellConstraints.FILL));

                //---- pumpLabel ----
                pumpLabel.setText("PUMP");
                pumpLabel.setFont(new Font("Tahoma", Font.BOLD, 11));
                leftStatusPanel.add(pumpLabel, cc.xy(1, 5));

                //======== pumpPanel ========
                {
                    pumpPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
                    pumpPanel.setLayout(new BorderLayout());
                }
                leftStatusPanel.add(pumpPanel, cc.xywh(1, 7, 1, 1, CellConstraints.FILL, CellConstraints.FILL));

                //---- heaterLabel ----
                heaterLabel.setText("RAIL CTRL OUT");
                heaterLabel.setFont(new Font("Tahoma", Font.BOLD, 11));
                leftStatusPanel.add(heaterLabel, cc.xy(1, 9));

                //======== railHeaterPanel ========
                {
                    railHeaterPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
                    railHeaterPanel.setLayout(new BorderLayout());
                }
                leftStatusPanel.add(railHeaterPanel, cc.xywh(1, 11, 1, 1, CellConstraints.FILL, CellConstraints.FILL));

                //---- tankLabel ----
                tankLabel.setText("TANK CTRL OUT");
                tankLabel.setFont(new Font("Tahoma", Font.BOLD, 11));
                leftStatusPanel.add(tankLabel, cc.xy(1, 13));

                //======== tankFanPanel ========
                {
                    tankFanPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
                    tankFanPanel.setLayout(new BorderLayout());
                }
                leftStatusPanel.add(tankFanPanel, cc.xywh(1, 15, 1, 1, CellConstraints.FILL, CellConstraints.FILL));

                //---- flowLabel ----
                flowLabel.setText("FLOW (cc/min)");
                flowLabel.setFont(new Font("Tahoma", Font.BOLD, 11));
                leftStatusPanel.add(flowLabel, cc.xy(1, 17));

                //======== flowPanel ========
                {
                    flowPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
                    flowPanel.setLayout(new BorderLayout());
                }
                leftStatusPanel.add(flowPanel, cc.xywh(1, 19, 1, 1, CellConstraints.FILL, CellConstraints.FILL));
            }
            // The left status panel fills its cell, so it uses the full width of the grouped side
            // column and the full height of the single growing row.
            mainPanel.add(leftStatusPanel, cc.xywh(1, 1, 1, 1, CellConstraints.FILL, CellConstraints.FILL));

            //======== newCenterPanel ========
            {
                // The outer raised bevel is drawn first and the 4-dialog-unit empty border sits
                // inside it, spacing the content away from the bevel.
                newCenterPanel.setBorder(new CompoundBorder(
                    new BevelBorder(BevelBorder.RAISED),
                    Borders.DLU4_BORDER));
                // Column 1 is 8 horizontal dialog units wide and column 3 takes all spare width.
                // Rows 1 and 5 share spare height with weights 1 and about 0.2, so the tabs get
                // roughly 1/1.2, about 83%, of any extra height and the logo row about 17%, while
                // the button row in between keeps its preferred height.
                newCenterPanel.setLayout(new FormLayout(
                    new ColumnSpec[] {
                        new ColumnSpec(ColumnSpec.LEFT, Sizes.DLUX8, 0),
                        FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                        new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1)
                    },
                    new RowSpec[] {
                        new RowSpec(RowSpec.FILL, Sizes.DEFAULT, 1),
                        FormFactory.LINE_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.LINE_GAP_ROWSPEC,
                        new RowSpec(RowSpec.CENTER, Sizes.DEFAULT, 0.19999999999999998)
                    }));

                //======== mainTabPane ========
                {

                    //======== pwProfilePanel ========
                    {
                        pwProfilePanel.setBorder(Borders.DLU4_BORDER);
                        // Thirteen columns: a label, field and unit triple on the left, a vertical
                        // separator in column 7, a second triple on the right, and a last column
                        // that grows. Grouping 1 with 9 and 3 with 11 makes the left and right
                        // label columns, and the left and right field columns, equal in width so
                        // both halves line up; column 3 is also at least 35 dialog units wide.
                        pwProfilePanel.setLayout(new FormLayout(
                            new ColumnSpec[] {
                                FormFactory.DEFAULT_COLSPEC,
                                FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                                new ColumnSpec("max(default;35dlu)"),
                                FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                                FormFactory.DEFAULT_COLSPEC,
                                FormFactory.UNRELATED_GAP_COLSPEC,
                                FormFactory.DEFAULT_COLSPEC,
                                FormFactory.UNRELATED_GAP_COLSPEC,
                                FormFactory.DEFAULT_COLSPEC,
                                FormFactory.UNRELATED_GAP_COLSPEC,
                                FormFactory.DEFAULT_COLSPEC,
                                FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                                new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1)
                            },
                            new RowSpec[] {
                                FormFactory.DEFAULT_ROWSPEC,
                                FormFactory.LINE_GAP_ROWSPEC,
                                FormFactory.DEFAULT_ROWSPEC,
                                FormFactory.LINE_GAP_ROWSPEC,
                                FormFactory.DEFAULT_ROWSPEC,
                                FormFactory.LINE_GAP_ROWSPEC,
                                FormFactory.DEFAULT_ROWSPEC,
                                FormFactory.LINE_GAP_ROWSPEC,
                                FormFactory.DEFAULT_ROWSPEC,
                                FormFactory.LINE_GAP_ROWSPEC,
                                FormFactory.DEFAULT_ROWSPEC,
                                FormFactory.LINE_GAP_ROWSPEC,
                                FormFactory.DEFAULT_ROWSPEC,
                                FormFactory.LINE_GAP_ROWSPEC,
                                FormFactory.DEFAULT_ROWSPEC,
                                FormFactory.LINE_GAP_ROWSPEC,
                                new RowSpec("fill:max(default;40dlu)")
                            }));
                        ((FormLayout)pwProfilePanel.getLayout()).setColumnGroups(new int[][] {{1, 9}, {3, 11}});
                        ((FormLayout)pwProfilePanel.getLayout()).setRowGroups(new int[][] {{1, 3, 5, 7, 15}});

                        //---- profileComboBox ----
                        profileComboBox.setModel(new DefaultComboBoxModel<>(new String[] {
                            "Quick flow and deadtime"
                        }));
                        // The profile combo spans columns 1 to 5 of row 1 and is given a single
                        // entry, which DefaultComboBoxModel selects at start.
                        pwProfilePanel.add(profileComboBox, cc.xywh(1, 1, 5, 1));

                        //---- separator3 ----
                        separator3.setOrientation(SwingConstants.VERTICAL);
                        // The separator spans rows 1 to 15 in column 7, centred horizontally, so
                        // it runs the full height of both halves of the settings.
                        pwProfilePanel.add(separator3, cc.xywh(7, 1, 1, 15, CellConstraints.CENTER, CellConstraints.DEFAULT));

                        //---- subtestMinVolumeLbl ----
                        subtestMinVolumeLbl.setText("Subtest min volume:");
                        subtestMinVolumeLbl.setLabelFor(subtestMinVolumeSpinner);
                        pwProfilePanel.add(subtestMinVolumeLbl, cc.xy(9, 1));

                        //---- subtestMinVolumeSpinner ----
                        subtestMinVolumeSpinner.setModel(new SpinnerNumberModel(5.0, 0.0, 100.0, 1.0));
                        pwProfilePanel.add(subtestMinVolumeSpinner, cc.xy(11, 1));
                        pwProfilePanel.add(subtestMinVolumeUnitsLbl, cc.xy(13, 1));

                        //---- twentyStepPointLbl ----
                        twentyStepPointLbl.setText("20us steps below:");
                        twentyStepPointLbl.setLabelFor(subtestMinVolumeSpinner);
                        pwProfilePanel.add(twentyStepPointLbl, cc.xy(1, 3));

                        //---- twentyStepPointSpnr ----
                        twentyStepPointSpnr.setModel(new SpinnerNumberModel(0, null, 20000, 4));
                        pwProfilePanel.add(twentyStepPointSpnr, cc.xy(3, 3));
                        pwProfilePanel.add(twentyStepPointUnitsLbl, cc.xy(5, 3));

                        //---- subtestMinTimeLbl ----
                        subtestMinTimeLbl.setText("Subtest min time:");
                        subtestMinTimeLbl.setLabelFor(subtestMinTimeSpinner);
                        pwProfilePanel.add(subtestMinTimeLbl, cc.xy(9, 3));

                        //---- subtestMinTimeSpinner ----
                        subtestMinTimeSpinner.setModel(new SpinnerNumberModel(5.0, 0.0, 1000.0, 0.5));
                        pwProfilePanel.add(subtestMinTimeSpinner, cc.xy(11, 3));
                        pwProfilePanel.add(subtestMinTimeUnitsLbl, cc.xy(13, 3));

                        //---- twelveStepPointLbl ----
                        twelveStepPointLbl.setText("12us steps below:");
                        twelveStepPointLbl.setLabelFor(subtestMinVolumeSpinner);
                        pwProfilePanel.add(twelveStepPointLbl, cc.xy(1, 5));

                        //---- twelveStepPointSpnr ----
                        twelveStepPointSpnr.setModel(new SpinnerNumberModel(0, null, 20000, 4));
                        pwProfilePanel.add(twelveStepPointSpnr, cc.xy(3, 5));
                        pwProfilePanel.add(twelveStepPointUnitsLbl, cc.xy(5, 5));

                        //---- subtestMaxTimeLbl ----
                        subtestMaxTimeLbl.setText("Subtest max time:");
                        subtestMaxTimeLbl.setLabelFor(subtestMaxTimeSpinner);
                        pwProfilePanel.add(subtestMaxTimeLbl, cc.xy(9, 5));

                        //---- subtestMaxTimeSpinner ----
                        subtestMaxTimeSpinner.setModel(new SpinnerNumberModel(30.0, 0.0, 1000.0, 0.5));
                        pwProfilePanel.add(subtestMaxTimeSpinner, cc.xy(11, 5));
                        pwProfilePanel.add(subtestMaxTimeUnitsLbl, cc.xy(13, 5));

                        //---- fourStepPointLbl ----
                        fourStepPointLbl.setText("4us steps below:");
                        fourStepPointLbl.setLabelFor(subtestMinVolumeSpinner);
                        pwProfilePanel.add(fourStepPointLbl, cc.xy(1, 7));

                        //---- fourStepPointSpnr ----
                        fourStepPointSpnr.setModel(new SpinnerNumberModel(0, null, 20000, 4));
                        pwProfilePanel.add(fourStepPointSpnr, cc.xy(3, 7));
                        pwProfilePanel.add(fourStepPointUnitsLbl, cc.xy(5, 7));

                        //---- stopBelowLbl ----
                        stopBelowLbl.setText("Stop below:");
                        stopBelowLbl.setLabelFor(stopBelowSpinner);
                        pwProfilePanel.add(stopBelowLbl, cc.xy(1, 9));

                        //---- stopBelowSpinner ----
                        stopBelowSpinner.setModel(new SpinnerNumberModel(10.0, 0.0, 100.0, 1.0));
                        pwProfilePanel.add(stopBelowSpinner, cc.xy(3, 9));
                        pwProfilePanel.add(stopBelowUnitsLbl, cc.xy(5, 9));

                        //---- fixedPWIntervalLbl ----
                        fixedPWIntervalLbl.setText("Fixed PW interval:");
                        fixedPWIntervalLbl.setLabelFor(stopBelowSpinner);
                        pwProfilePanel.add(fixedPWIntervalLbl, cc.xy(9, 9));

                        //---- fixedPWIntervalSpnr ----
                        fixedPWIntervalSpnr.setModel(new SpinnerNumberModel(0, 0, 20000, 4));
                        pwProfilePanel.add(fixedPWIntervalSpnr, cc.xy(11, 9));
                        pwProfilePanel.add(fixedPWIntervalUnitsLbl, cc.xy(13, 9));

                        //---- dualbandCheckbox ----
                        dualbandCheckbox.setText("Run tests in dual-band mode");
                        // The checkbox spans columns 1 to 5 and is right-aligned, so it lines up
                        // with the right edge of the unit column above it.
                        pwProfilePanel.add(dualbandCheckbox, cc.xywh(1, 11, 5, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));

                        //---- minPWLbl ----
                        minPWLbl.setText("Minimum PW:");
                        minPWLbl.setLabelFor(stopBelowSpinner);
                        pwProfilePanel.add(minPWLbl, cc.xy(9, 11));

                        //---- minPWSpnr ----
                        minPWSpnr.setModel(new SpinnerNumberModel(0, 0, 262140, 4));
                        pwProfilePanel.add(minPWSpnr, cc.xy(11, 11));
                        pwProfilePanel.add(minPWUnitsLbl, cc.xy(13, 11));

                        //---- injFilenameLbl ----
                        injFilenameLbl.setText("Injector filename (%I):");
                        injFilenameLbl.setLabelFor(subtestMinVolumeSpinner);
                        pwProfilePanel.add(injFilenameLbl, cc.xy(1, 13));
                        // Both text fields span columns 3 to 5, taking the space of a field and
                        // its unit label.
                        pwProfilePanel.add(injFilenameTF, cc.xywh(3, 13, 3, 1));

                        //---- maxPWLbl ----
                        maxPWLbl.setText("Maximum PW:");
                        maxPWLbl.setLabelFor(stopBelowSpinner);
                        pwProfilePanel.add(maxPWLbl, cc.xy(9, 13));

                        //---- maxPWSpnr ----
                        maxPWSpnr.setModel(new SpinnerNumberModel(20000, 0, 262140, 4));
                        pwProfilePanel.add(maxPWSpnr, cc.xy(11, 13));
                        pwProfilePanel.add(maxPWUnitsLbl, cc.xy(13, 13));

                        //---- filesubnameLbl ----
                        filesubnameLbl.setText("File subname (%S):");
                        filesubnameLbl.setLabelFor(subtestMinVolumeSpinner);
                        pwProfilePanel.add(filesubnameLbl, cc.xy(1, 15));
                        pwProfilePanel.add(fileSubnameTF, cc.xywh(3, 15, 3, 1));

                        //======== scrollPane1 ========
                        {

                            //---- profileDescTextArea ----
                            profileDescTextArea.setEditable(false);
                            profileDescTextArea.setText("Four-point quick tests from 80% to 20% duty cycle to determine basic deadtime and flow numbers.");
                            profileDescTextArea.setWrapStyleWord(true);
                            profileDescTextArea.setLineWrap(true);
                            profileDescTextArea.setTabSize(4);
                            scrollPane1.setViewportView(profileDescTextArea);
                        }
                        // The scroll pane spans all thirteen columns of row 17, which is at least
                        // 40 dialog units tall and filled vertically.
                        pwProfilePanel.add(scrollPane1, cc.xywh(1, 17, 13, 1));
                    }
                    mainTabPane.addTab("Profile", pwProfilePanel);

                    //======== timeTestPanel ========
                    {
                        timeTestPanel.setBorder(Borders.DLU4_BORDER);
                        // The BorderLayout leaves 8px between the settings on the west and the
                        // graph in the centre, and 3px above the file row at the bottom.
                        timeTestPanel.setLayout(new BorderLayout(8, 3));

                        //======== configPanel ========
                        {
                            // Five columns: labels in column 1, left-aligned with no growth
                            // weight, spinners in column 3 and units in column 5. The row group
                            // makes rows 5 to 15 equal in height; rows 1 and 3 stay outside it.
                            configPanel.setLayout(new FormLayout(
                                new ColumnSpec[] {
                                    new ColumnSpec(ColumnSpec.LEFT, Sizes.DEFAULT, 0),
                                    FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                                    FormFactory.DEFAULT_COLSPEC,
                                    FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                                    FormFactory.DEFAULT_COLSPEC
                                },
                                new RowSpec[] {
                                    FormFactory.DEFAULT_ROWSPEC,
                                    FormFactory.LINE_GAP_ROWSPEC,
                                    FormFactory.DEFAULT_ROWSPEC,
                                    FormFactory.LINE_GAP_ROWSPEC,
                                    FormFactory.DEFAULT_ROWSPEC,
                                    FormFactory.LINE_GAP_ROWSPEC,
                                    FormFactory.DEFAULT_ROWSPEC,
                                    FormFactory.LINE_GAP_ROWSPEC,
                                    FormFactory.DEFAULT_ROWSPEC,
                                    FormFactory.LINE_GAP_ROWSPEC,
                                    FormFactory.DEFAULT_ROWSPEC,
                                    FormFactory.LINE_GAP_ROWSPEC,
                                    FormFactory.DEFAULT_ROWSPEC,
                                    FormFactory.LINE_GAP_ROWSPEC,
                                    FormFactory.DEFAULT_ROWSPEC
                                }));
                            ((FormLayout)configPanel.getLayout()).setRowGroups(new int[][] {{5, 7, 9, 11, 13, 15}});

                            //---- timeSampleVolLbl ----
                            timeSampleVolLbl.setText("Min sample vol:");
                            configPanel.add(timeSampleVolLbl, cc.xy(1, 1));

                            //---- timeSampleVolSpnr ----
                            timeSampleVolSpnr.setModel(new SpinnerNumberModel(5.0, 0.0, 100.0, 1.0));
                            configPanel.add(timeSampleVolSpnr, cc.xy(3, 1));

                            //---- timeSampleVolUnitsLbl ----
                            timeSampleVolUnitsLbl.setText("cc");
                            configPanel.add(timeSampleVolUnitsLbl, cc.xy(5, 1));

                            //---- timeSampleIntLbl ----
                            timeSampleIntLbl.setText("Min sample time:");
                            configPanel.add(timeSampleIntLbl, cc.xy(1, 3));

                            //---- timeSampleIntSpnr ----
                            timeSampleIntSpnr.setModel(new SpinnerNumberModel(5.0, 0.0, 1000.0, 0.5));
                            configPanel.add(timeSampleIntSpnr, cc.xy(3, 3));

                            //---- timeSampleIntUnitsLbl ----
                            timeSampleIntUnitsLbl.setText("sec");
                            configPanel.add(timeSampleIntUnitsLbl, cc.xy(5, 3));

                            //---- timeSampleMaxIntLbl ----
                            timeSampleMaxIntLbl.setText("Max sample time:");
                            configPanel.add(timeSampleMaxIntLbl, cc.xy(1, 5));

                            //---- timeSampleMaxIntSpnr ----
                            timeSampleMaxIntSpnr.setModel(new SpinnerNumberModel(30.0, 0.0, 1000.0, 0.5));
                            configPanel.add(timeSampleMaxIntSpnr, cc.xy(3, 5));

                            //---- timeSampleMaxIntUnitsLbl ----
                            timeSampleMaxIntUnitsLbl.setText("sec");
                            configPanel.add(timeSampleMaxIntUnitsLbl, cc.xy(5, 5));

                            //---- pauseSampleCheckbox ----
                            pauseSampleCheckbox.setText("Pause between samples");
                            // The checkbox spans all three columns and is right-aligned so it ends
                            // flush with the unit labels.
                            configPanel.add(pauseSampleCheckbox, cc.xywh(1, 7, 5, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));

                            //---- timeRunLbl ----
                            timeRunLbl.setText("Run for:");
                            configPanel.add(timeRunLbl, cc.xy(1, 9));

                            //---- timeRunSpnr ----
                            timeRunSpnr.setModel(new SpinnerNumberModel(10.0, 1.0, 120.0, 0.5));
                            configPanel.add(timeRunSpnr, cc.xy(3, 9));

                            //---- timeRunUnitsLbl ----
                            timeRunUnitsLbl.setText("min");
                            configPanel.add(timeRunUnitsLbl, cc.xy(5, 9));

                            //---- timePWLbl ----
                            timePWLbl.setText("Pulsewidth:");
                            configPanel.add(timePWLbl, cc.xy(1, 11));

                            //---- timePWSpnr ----
                            timePWSpnr.setModel(new SpinnerNumberModel(2500, 0, 262140, 100));
                            configPanel.add(timePWSpnr, cc.xy(3, 11));

                            //---- timePWUnitsLbl ----
                            timePWUnitsLbl.setText("usec");
                            configPanel.add(timePWUnitsLbl, cc.xy(5, 11));

                            //---- timeTotalPWLbl ----
                            timeTotalPWLbl.setText("Total PW:");
                            configPanel.add(timeTotalPWLbl, cc.xy(1, 13));

                            //---- timeTotalPWSpnr ----
                            timeTotalPWSpnr.setModel(new SpinnerNumberModel(20000, 1, 262140, 1000));
                            configPanel.add(timeTotalPWSpnr, cc.xy(3, 13));

                            //---- timeTotalPWUnitsLbl ----
                            timeTotalPWUnitsLbl.setText("usec");
                            configPanel.add(timeTotalPWUnitsLbl, cc.xy(5, 13));

                            //---- timeRPMLbl ----
                            timeRPMLbl.setText("6000");
                            timeRPMLbl.setHorizontalAlignment(SwingConstants.RIGHT);
                            timeRPMLbl.setFont(new Font("Tahoma", Font.BOLD, 11));
                            configPanel.add(timeRPMLbl, cc.xy(3, 15));

                            //---- timeRPMUnitsLbl ----
                            timeRPMUnitsLbl.setText("rpm");
                            timeRPMUnitsLbl.setFont(new Font("Tahoma", Font.BOLD, 11));
                            configPanel.add(timeRPMUnitsLbl, cc.xy(5, 15));
                        }
                        timeTestPanel.add(configPanel, BorderLayout.WEST);

                        //======== timeFilePanel ========
                        {
                            // Three columns: label, a growing middle column that gives the path
                            // field all spare width, and the Browse button at its preferred size.
                            timeFilePanel.setLayout(new FormLayout(
                                new ColumnSpec[] {
                                    FormFactory.DEFAULT_COLSPEC,
                                    FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                                    new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1),
                                    FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                                    FormFactory.DEFAULT_COLSPEC
                                },
                                RowSpec.decodeSpecs("default")));

                            //---- timeFileLabel ----
                            timeFileLabel.setText("Save CSV results:");
                            timeFilePanel.add(timeFileLabel, cc.xy(1, 1));
                            timeFilePanel.add(timeFileField, cc.xy(3, 1));

                            //---- timeBrowseButton ----
                            timeBrowseButton.setText("Browse...");
                            timeBrowseButton.addActionListener(new ActionListener() {
                                public void actionPerformed(ActionEvent e) {
                                    timeBrowseActionPerformed();
                                }
                            });
                            timeFilePanel.add(timeBrowseButton, cc.xy(5, 1));
                        }
                        timeTestPanel.add(timeFilePanel, BorderLayout.SOUTH);

                        //======== timeGraphPanel ========
                        {
                            // An empty black panel inside a lowered bevel; as the centre region of
                            // the BorderLayout it takes all space left over by the settings and
                            // file row.
                            timeGraphPanel.setBackground(Color.black);
                            timeGraphPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
                            timeGraphPanel.setLayout(new BorderLayout());
                        }
                        timeTestPanel.add(timeGraphPanel, BorderLayout.CENTER);
                    }
                    mainTabPane.addTab("Timed", timeTestPanel);
                }
                newCenterPanel.add(mainTabPane, cc.xywh(1, 1, 3, 1));

                //======== buttonPanel ========
                {
                    // Four equal-width button columns from the group of 1, 3, 5 and 7, plus a
                    // fifth right-aligned column that takes all spare width. The three component
                    // rows are grouped to one height; row 3 is top-aligned with no growth weight.
                    buttonPanel.setLayout(new FormLayout(
                        new ColumnSpec[] {
                            FormFactory.DEFAULT_COLSPEC,
                            FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                            FormFactory.DEFAULT_COLSPEC,
                            FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                            FormFactory.DEFAULT_COLSPEC,
                            FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                            FormFactory.DEFAULT_COLSPEC,
                            FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                            new ColumnSpec(ColumnSpec.RIGHT, Sizes.DEFAULT, 1)
                        },
                        new RowSpec[] {
                            FormFactory.DEFAULT_ROWSPEC,
                            FormFactory.LINE_GAP_ROWSPEC,
                            new RowSpec(RowSpec.TOP, Sizes.DEFAULT, 0),
                            FormFactory.LINE_GAP_ROWSPEC,
                            FormFactory.DEFAULT_ROWSPEC
                        }));
                    ((FormLayout)buttonPanel.getLayout()).setColumnGroups(new int[][] {{1, 3, 5, 7}});
                    ((FormLayout)buttonPanel.getLayout()).setRowGroups(new int[][] {{1, 3, 5}});

                    //======== panel1 ========
                    {
                        // Four checkbox columns of equal width separated by growing gap columns at
                        // least 3 dialog units wide, with a last growing column, so spare width is
                        // shared between the gaps and the end.
                        panel1.setLayout(new FormLayout(
                            "default, left:3dlu:grow, default, left:3dlu:grow, default, left:3dlu:grow, default, default:grow",
                            "default"));
                        ((FormLayout)panel1.getLayout()).setColumnGroups(new int[][] {{1, 3, 5, 7}});

                        //---- inj1CheckBox ----
                        inj1CheckBox.setText("Inj 1");
                        // All four injector checkboxes start selected.
                        inj1CheckBox.setSelected(true);
                        panel1.add(inj1CheckBox, cc.xy(1, 1));

                        //---- inj2CheckBox ----
                        inj2CheckBox.setText("Inj 2");
                        inj2CheckBox.setSelected(true);
                        panel1.add(inj2CheckBox, cc.xy(3, 1));

                        //---- inj3CheckBox ----
                        inj3CheckBox.setText("Inj 3");
                        inj3CheckBox.setSelected(true);
                        panel1.add(inj3CheckBox, cc.xy(5, 1));

                        //---- inj4CheckBox ----
                        inj4CheckBox.setText("Inj 4");
                        inj4CheckBox.setSelected(true);
                        panel1.add(inj4CheckBox, cc.xy(7, 1));
                    }
                    // The checkbox strip spans button columns 1 to 5 and sits at the bottom of its
                    // row, level with the Injectors button beside it.
                    buttonPanel.add(panel1, cc.xywh(1, 1, 5, 1, CellConstraints.DEFAULT, CellConstraints.BOTTOM));

                    //---- configureBtn ----
                    configureBtn.setText("Injectors");
                    buttonPanel.add(configureBtn, cc.xywh(7, 1, 1, 1, CellConstraints.DEFAULT, CellConstraints.BOTTOM));

                    //---- pumpButton ----
                    pumpButton.setText("Pump: START");
                    // The pump, drain, test and file buttons get their labels and tooltips here,
                    // but no listeners in this class.
                    pumpButton.setToolTipText("Toggles the fuel pump on or off");
                    buttonPanel.add(pumpButton, cc.xy(1, 3));

                    //---- drainButton ----
                    drainButton.setText("Drain: START");
                    drainButton.setToolTipText("Pulses injectors wide open for 1 second");
                    buttonPanel.add(drainButton, cc.xy(3, 3));

                    //---- runTestButton ----
                    runTestButton.setText("Test: START");
                    runTestButton.setToolTipText("Starts the configured test");
                    buttonPanel.add(runTestButton, cc.xy(5, 3));

                    //---- fileOpenButton ----
                    fileOpenButton.setText("File: Open");
                    buttonPanel.add(fileOpenButton, cc.xy(7, 3));

                    //---- countsLeftLbl ----
                    countsLeftLbl.setText("0");
                    countsLeftLbl.setFont(new Font("Tahoma", Font.BOLD, 11));
                    // The count label sits in the growing right-hand column, which is
                    // right-aligned, so the number hugs the panel's right edge.
                    buttonPanel.add(countsLeftLbl, cc.xywh(9, 3, 1, 1, CellConstraints.DEFAULT, CellConstraints.BOTTOM));

                    //---- valveModeLbl ----
                    valveModeLbl.setText("Valve mode:");
                    valveModeLbl.setHorizontalAlignment(SwingConstants.TRAILING);
                    buttonPanel.add(valveModeLbl, cc.xy(1, 5));

                    //---- valveModeCombo ----
                    valveModeCombo.setModel(new DefaultComboBoxModel<>(new String[] {
                        "Off/blocked",
                        "Bypass/purge",
                        "Metered"
                    }));
                    buttonPanel.add(valveModeCombo, cc.xy(3, 5));

                    //---- confirmMeteredCB ----
                    confirmMeteredCB.setText("Confirm metered");
                    buttonPanel.add(confirmMeteredCB, cc.xy(5, 5));
                }
                newCenterPanel.add(buttonPanel, cc.xy(3, 3));

                //======== logoPanel ========
                {
                    // Two growing columns in one bottom-aligned row; each logo label is anchored
                    // to the outer side of its column, so the two images sit at the far left and
                    // far right of the strip.
                    logoPanel.setLayout(new FormLayout(
                        "default:grow, default:grow",
                        "bottom:default:grow"));

                    //---- ecmtLogoLbl ----
                    ecmtLogoLbl.setIcon(new ImageIcon(getClass().getResource("/images/logo-ecmt.gif")));
                    ecmtLogoLbl.setHorizontalAlignment(SwingConstants.RIGHT);
                    ecmtLogoLbl.setVerticalAlignment(SwingConstants.BOTTOM);
                    logoPanel.add(ecmtLogoLbl, cc.xywh(2, 1, 1, 1, CellConstraints.RIGHT, CellConstraints.BOTTOM));

                    //---- ficLogoLbl ----
                    ficLogoLbl.setIcon(new ImageIcon(getClass().getResource("/images/logo-fic.gif")));
                    ficLogoLbl.setHorizontalAlignment(SwingConstants.LEFT);
                    ficLogoLbl.setVerticalAlignment(SwingConstants.BOTTOM);
                    logoPanel.add(ficLogoLbl, cc.xywh(1, 1, 1, 1, CellConstraints.LEFT, CellConstraints.BOTTOM));
                }
                // The logo strip spans all three columns of row 5 and fills its cell, so its
                // weight of about 0.2 decides how much extra height it gets.
                newCenterPanel.add(logoPanel, cc.xywh(1, 5, 3, 1, CellConstraints.FILL, CellConstraints.FILL));
            }
            // The centre panel sits in the only growing column, so it absorbs any width change of
            // the window while the side columns stay fixed.
            mainPanel.add(newCenterPanel, cc.xy(2, 1));

            //======== rightStatusPanel ========
            {
                rightStatusPanel.setBorder(Borders.DLU7_BORDER);
                // Same label, gap, box pattern as the left column but with four boxes; grouping
                // rows 3, 7, 11 and 15 gives each box the 34px height of the first, or more if any
                // box wants more.
                rightStatusPanel.setLayout(new FormLayout(
                    ColumnSpec.decodeSpecs("default:grow"),
                    new RowSpec[] {
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.NARROW_LINE_GAP_ROWSPEC,
                        new RowSpec("34px"),
                        FormFactory.PARAGRAPH_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.NARROW_LINE_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.PARAGRAPH_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.NARROW_LINE_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.PARAGRAPH_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.NARROW_LINE_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC
                    }));
                ((FormLayout)rightStatusPanel.getLayout()).setRowGroups(new int[][] {{3, 7, 11, 15}});

                //---- voltageLabel ----
                voltageLabel.setText("VOLTAGE");
                voltageLabel.setFont(new Font("Tahoma", Font.BOLD, 11));
                rightStatusPanel.add(voltageLabel, cc.xy(1, 1));

                //======== voltagePanel ========
                {
                    voltagePanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
                    voltagePanel.setLayout(new BorderLayout());
                }
                rightStatusPanel.add(voltagePanel, cc.xywh(1, 3, 1, 1, CellConstraints.FILL, CellConstraints.FILL));

                //---- pressureLabel ----
                pressureLabel.setText("PRESSURE");
                pressureLabel.setFont(new Font("Tahoma", Font.BOLD, 11));
                rightStatusPanel.add(pressureLabel, cc.xy(1, 5));

                //======== pressurePanel ========
                {
                    pressurePanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
                    pressurePanel.setLayout(new BorderLayout());
                }
                rightStatusPanel.add(pressurePanel, cc.xywh(1, 7, 1, 1, CellConstraints.FILL, CellConstraints.FILL));

                //---- railTempLabel ----
                railTempLabel.setText("RAIL TEMP");
                railTempLabel.setFont(new Font("Tahoma", Font.BOLD, 11));
                rightStatusPanel.add(railTempLabel, cc.xy(1, 9));

                //======== railTempPanel ========
                {
                    railTempPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
                    railTempPanel.setLayout(new BorderLayout());
                }
                rightStatusPanel.add(railTempPanel, cc.xywh(1, 11, 1, 1, CellConstraints.FILL, CellConstraints.FILL));

                //---- tankTempLabel ----
                tankTempLabel.setText("TANK TEMP");
                tankTempLabel.setFont(new Font("Tahoma", Font.BOLD, 11));
                rightStatusPanel.add(tankTempLabel, cc.xy(1, 13));

                //======== tankTempPanel ========
                {
                    tankTempPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
                    tankTempPanel.setLayout(new BorderLayout());
                }
                rightStatusPanel.add(tankTempPanel, cc.xywh(1, 15, 1, 1, CellConstraints.FILL, CellConstraints.FILL));
            }
            // Horizontally DEFAULT keeps the right panel at its preferred width inside the grouped
            // column, unlike the left panel which fills it; vertically it fills the whole height.
            mainPanel.add(rightStatusPanel, cc.xywh(3, 1, 1, 1, CellConstraints.DEFAULT, CellConstraints.FILL));
        }
        contentPane.add(mainPanel, BorderLayout.CENTER);
        // A fixed 960 by 650 size is set instead of calling pack, so the opening size does not
        // depend on the preferred sizes of the widgets.
        setSize(960, 650);
        // With a null owner this centres the frame on the screen.
        setLocationRelativeTo(getOwner());
    }

    /**
     * Menu bar and menu items; only Exit, Preferences, Configure rail and tank outputs and Test
     * output pins get listeners in this class.
     */
    JMenuBar mainMenuBar;
    JMenu fileMenu;
    JMenuItem openMenuItem;
    JMenuItem countsMenuItem;
    JMenuItem exitMenuItem;
    JMenu editMenu;
    JMenuItem prefsMenuItem;
    JMenuItem configTempsMenuItem;
    JMenuItem testOutputPinsMenuItem;
    JMenu dbMenu;
    JMenuItem editInjMenuItem;
    JMenuItem editInjTypesMenuItem;
    JMenuItem editDriverTypesMenuItem;
    JSeparator separator4;
    JMenuItem editDriverTypeMenuItem;
    JMenuItem editBaseFlowMenuItem;
    /**
     * Outer grid and the left status column: each heading label is followed by an empty bevelled
     * box panel.
     */
    JPanel mainPanel;
    JPanel leftStatusPanel;
    JLabel connectionLabel;
    JPanel connectionPanel;
    JLabel pumpLabel;
    JPanel pumpPanel;
    JLabel heaterLabel;
    JPanel railHeaterPanel;
    JLabel tankLabel;
    JPanel tankFanPanel;
    JLabel flowLabel;
    JPanel flowPanel;
    JPanel newCenterPanel;
    /**
     * Tab pane and the Profile tab: its spinners hold Double values where built from doubles and
     * Integer values otherwise, as set in initComponents.
     */
    JTabbedPane mainTabPane;
    JPanel pwProfilePanel;
    JComboBox<String> profileComboBox;
    JSeparator separator3;
    JLabel subtestMinVolumeLbl;
    JSpinner subtestMinVolumeSpinner;
    JLabel subtestMinVolumeUnitsLbl;
    JLabel twentyStepPointLbl;
    JSpinner twentyStepPointSpnr;
    JLabel twentyStepPointUnitsLbl;
    JLabel subtestMinTimeLbl;
    JSpinner subtestMinTimeSpinner;
    JLabel subtestMinTimeUnitsLbl;
    JLabel twelveStepPointLbl;
    JSpinner twelveStepPointSpnr;
    JLabel twelveStepPointUnitsLbl;
    JLabel subtestMaxTimeLbl;
    JSpinner subtestMaxTimeSpinner;
    JLabel subtestMaxTimeUnitsLbl;
    JLabel fourStepPointLbl;
    JSpinner fourStepPointSpnr;
    JLabel fourStepPointUnitsLbl;
    JLabel stopBelowLbl;
    JSpinner stopBelowSpinner;
    JLabel stopBelowUnitsLbl;
    JLabel fixedPWIntervalLbl;
    JSpinner fixedPWIntervalSpnr;
    JLabel fixedPWIntervalUnitsLbl;
    JCheckBox dualbandCheckbox;
    JLabel minPWLbl;
    JSpinner minPWSpnr;
    JLabel minPWUnitsLbl;
    JLabel injFilenameLbl;
    JTextField injFilenameTF;
    JLabel maxPWLbl;
    JSpinner maxPWSpnr;
    JLabel maxPWUnitsLbl;
    JLabel filesubnameLbl;
    JTextField fileSubnameTF;
    JScrollPane scrollPane1;
    JTextArea profileDescTextArea;
    /**
     * Timed tab: settings on the west, results file row at the bottom, and the black graph panel
     * in the centre.
     */
    JPanel timeTestPanel;
    JPanel configPanel;
    JLabel timeSampleVolLbl;
    JSpinner timeSampleVolSpnr;
    JLabel timeSampleVolUnitsLbl;
    JLabel timeSampleIntLbl;
    JSpinner timeSampleIntSpnr;
    JLabel timeSampleIntUnitsLbl;
    JLabel timeSampleMaxIntLbl;
    JSpinner timeSampleMaxIntSpnr;
    JLabel timeSampleMaxIntUnitsLbl;
    JCheckBox pauseSampleCheckbox;
    JLabel timeRunLbl;
    JSpinner timeRunSpnr;
    JLabel timeRunUnitsLbl;
    JLabel timePWLbl;
    JSpinner timePWSpnr;
    JLabel timePWUnitsLbl;
    JLabel timeTotalPWLbl;
    JSpinner timeTotalPWSpnr;
    JLabel timeTotalPWUnitsLbl;
    JLabel timeRPMLbl;
    JLabel timeRPMUnitsLbl;
    JPanel timeFilePanel;
    JLabel timeFileLabel;
    JTextField timeFileField;
    JButton timeBrowseButton;
    JPanel timeGraphPanel;
    /**
     * Control block below the tabs: injector checkboxes, action buttons, counts label and valve
     * mode controls.
     */
    JPanel buttonPanel;
    JPanel panel1;
    JCheckBox inj1CheckBox;
    JCheckBox inj2CheckBox;
    JCheckBox inj3CheckBox;
    JCheckBox inj4CheckBox;
    JButton configureBtn;
    JButton pumpButton;
    JButton drainButton;
    JButton runTestButton;
    JButton fileOpenButton;
    JLabel countsLeftLbl;
    JLabel valveModeLbl;
    JComboBox<String> valveModeCombo;
    JCheckBox confirmMeteredCB;
    JPanel logoPanel;
    JLabel ecmtLogoLbl;
    JLabel ficLogoLbl;
    /**
     * Right status column, laid out like the left one with four heading labels and four empty box
     * panels.
     */
    JPanel rightStatusPanel;
    JLabel voltageLabel;
    JPanel voltagePanel;
    JLabel pressureLabel;
    JPanel pressurePanel;
    JLabel railTempLabel;
    JPanel railTempPanel;
    JLabel tankTempLabel;
    JPanel tankTempPanel;
    // JFormDesigner - End of variables declaration  //GEN-END:variables
}
