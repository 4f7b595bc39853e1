/*
 * Builds a modal dialog for the rail and tank control outputs. For each output it shows a low and
 * a high temperature spinner around a sensor choice, a hysteresis spinner, and a checkbox that
 * disables the output's controls while the injectors or pump are not running. Both constructors
 * call initComponents, which creates every widget, lays it out on a JGoodies FormLayout grid,
 * wires OK and Cancel, then packs the dialog and centers it over its owner. The chosen values stay
 * in the package-private widget fields, and okHit records which button closed the dialog. Because
 * the dialog is modal, okHit and those fields are read once setVisible(true) returns.
 */
package com.daldeno.injtestapp;

import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.DefaultComponentFactory;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.Sizes;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

public class OutputControlsDialog extends JDialog
{
    /**
     * Becomes true only when OK is pressed, and Cancel sets it back to false. Closing the window
     * from its frame runs neither handler, so the flag keeps the value it held before, which is
     * false for a new dialog.
     */
    public boolean okHit = false;

    public OutputControlsDialog(Frame owner)
    {
        super(owner);
        initComponents();
    }

    public OutputControlsDialog(Dialog owner)
    {
        super(owner);
        initComponents();
    }

    /**
     * Hides the dialog, which ends the modal wait of the caller's setVisible(true), and marks the
     * settings as accepted.
     */
    private void okButtonActionPerformed()
    {
        this.setVisible(false);
        okHit = true;
    }

    /**
     * Hides the dialog the same way as OK but marks the result as rejected, so the caller can
     * ignore whatever the widgets now hold.
     */
    private void cancelButtonActionPerformed()
    {
        this.setVisible(false);
        okHit = false;
    }

    /**
     * Creates all widgets first and then places them. The one CellConstraints object, cc, is
     * reused for every placement in both panels.
     */
    private void initComponents()
    {
        // JFormDesigner - Component initialization - DO NOT MODIFY  //GEN-BEGIN:initComponents
        DefaultComponentFactory compFactory = DefaultComponentFactory.getInstance();
        dialogPane = new JPanel();
        contentPanel = new JPanel();
        railHeaterSep = compFactory.createSeparator("Rail control output");
        label5 = new JLabel();
        railTempLowSpinner = new JSpinner();
        label2 = new JLabel();
        railTempCombo = new JComboBox<>();
        label1 = new JLabel();
        label4 = new JLabel();
        railTempHiSpinner = new JSpinner();
        label3 = new JLabel();
        railTempHysteresisSpinner = new JSpinner();
        tankFanSep = compFactory.createSeparator("Tank control output");
        label10 = new JLabel();
        tankTempLowSpinner = new JSpinner();
        label8 = new JLabel();
        tankTempCombo = new JComboBox<>();
        label11 = new JLabel();
        label9 = new JLabel();
        tankTempHiSpinner = new JSpinner();
        label6 = new JLabel();
        tankTempHysteresisSpinner = new JSpinner();
        tankFanSep2 = compFactory.createSeparator("Enable/disable options");
        railTempDisableCB = new JCheckBox();
        tankTempDisableCB = new JCheckBox();
        buttonBar = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();
        CellConstraints cc = new CellConstraints();

        //======== this ========
        setModal(true);
        setTitle("Rail & tank output controls");
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());

        //======== dialogPane ========
        {
            // DIALOG_BORDER puts the standard dialog margin around the form and the button bar.
            dialogPane.setBorder(Borders.DIALOG_BORDER);
            dialogPane.setLayout(new BorderLayout());

            //======== contentPanel ========
            {
                // There are thirteen columns. The odd ones hold widgets and the even ones are
                // label-to-component gaps, so a widget named at column n sits at grid index n. The
                // last column fills and has grow weight 1, so it takes all extra width. The
                // twenty-one rows alternate the same way, with content in odd rows and line gaps
                // in even rows.
                contentPanel.setLayout(new FormLayout(
                    new ColumnSpec[] {
                        FormFactory.PREF_COLSPEC,
                        FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                        FormFactory.DEFAULT_COLSPEC,
                        FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                        FormFactory.DEFAULT_COLSPEC,
                        FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                        FormFactory.DEFAULT_COLSPEC,
                        FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                        FormFactory.DEFAULT_COLSPEC,
                        FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                        FormFactory.PREF_COLSPEC,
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
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.LINE_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.LINE_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC
                    }));
                ((FormLayout)contentPanel.getLayout()).setColumnGroups(new int[][] {{1, 11}});
                // The column group set just above gives columns 1 and 11, the low and high
                // spinners, the same width. The separator spans all thirteen columns, 1 through
                // 13.
                contentPanel.add(railHeaterSep, cc.xywh(1, 1, 13, 1));

                //---- label5 ----
                label5.setText("Activate when:");
                // Spans columns 1 to 11 so the caption sits over the whole low, sensor, high
                // expression on row 5.
                contentPanel.add(label5, cc.xywh(1, 3, 11, 1));

                //---- railTempLowSpinner ----
                railTempLowSpinner.setModel(new SpinnerNumberModel(266, 5, 266, 1));
                // The model (266, 5, 266, 1) starts at 266 and allows 5 through 266 in steps of 1,
                // so both the low and the high spinner begin at the top of the range.
                contentPanel.add(railTempLowSpinner, cc.xy(1, 5));

                //---- label2 ----
                label2.setText("<=");
                contentPanel.add(label2, cc.xy(3, 5));

                //---- railTempCombo ----
                railTempCombo.setModel(new DefaultComboBoxModel<String>(new String[] {
                    "Rail (coolant) temp",
                    "Tank (air) temp"
                }));
                // A DefaultComboBoxModel built from a non-empty array selects its first item, so
                // this combo starts on rail temp, at index 0.
                contentPanel.add(railTempCombo, cc.xy(5, 5));

                //---- label1 ----
                label1.setText("(\u00b0F)");
                contentPanel.add(label1, cc.xy(7, 5));

                //---- label4 ----
                label4.setText("<=");
                contentPanel.add(label4, cc.xy(9, 5));

                //---- railTempHiSpinner ----
                railTempHiSpinner.setModel(new SpinnerNumberModel(266, 5, 266, 1));
                // Together with row 5's other cells, the row reads as low <= sensor (°F) <= high.
                // The range is the same 5 to 266, starting at 266.
                contentPanel.add(railTempHiSpinner, cc.xy(11, 5));

                //---- label3 ----
                label3.setText("Hysteresis:");
                label3.setHorizontalAlignment(SwingConstants.RIGHT);
                // Sits in the sensor-combo column and is right-aligned, so the caption ends near
                // its value in column 11, under the high spinner.
                contentPanel.add(label3, cc.xy(5, 7));

                //---- railTempHysteresisSpinner ----
                railTempHysteresisSpinner.setModel(new SpinnerNumberModel(1, 0, 10, 1));
                // The model (1, 0, 10, 1) starts at 1 and allows 0 through 10 in whole steps.
                contentPanel.add(railTempHysteresisSpinner, cc.xy(11, 7));
                // The tank section repeats the rail layout 8 rows lower: row 5 becomes 13 and row
                // 7 becomes 15.
                contentPanel.add(tankFanSep, cc.xywh(1, 9, 13, 1));

                //---- label10 ----
                label10.setText("Activate when:");
                contentPanel.add(label10, cc.xywh(1, 11, 11, 1));

                //---- tankTempLowSpinner ----
                tankTempLowSpinner.setModel(new SpinnerNumberModel(266, 5, 266, 1));
                contentPanel.add(tankTempLowSpinner, cc.xy(1, 13));

                //---- label8 ----
                label8.setText("<=");
                contentPanel.add(label8, cc.xy(3, 13));

                //---- tankTempCombo ----
                tankTempCombo.setModel(new DefaultComboBoxModel<String>(new String[] {
                    "Tank (air) temp",
                    "Rail (coolant) temp"
                }));
                // The tank combo lists tank temp first, so index 0 is always the output's own
                // sensor. The same index therefore names different sensors in the rail and tank
                // combos.
                tankTempCombo.setSelectedIndex(0);
                contentPanel.add(tankTempCombo, cc.xy(5, 13));

                //---- label11 ----
                label11.setText("(\u00b0F)");
                contentPanel.add(label11, cc.xy(7, 13));

                //---- label9 ----
                label9.setText("<=");
                contentPanel.add(label9, cc.xy(9, 13));

                //---- tankTempHiSpinner ----
                tankTempHiSpinner.setModel(new SpinnerNumberModel(266, 5, 266, 1));
                contentPanel.add(tankTempHiSpinner, cc.xy(11, 13));

                //---- label6 ----
                label6.setText("Hysteresis:");
                label6.setHorizontalAlignment(SwingConstants.RIGHT);
                contentPanel.add(label6, cc.xy(5, 15));

                //---- tankTempHysteresisSpinner ----
                tankTempHysteresisSpinner.setModel(new SpinnerNumberModel(1, 0, 10, 1));
                contentPanel.add(tankTempHysteresisSpinner, cc.xy(11, 15));
                // The options section takes rows 17 to 21, and each checkbox spans the full width.
                contentPanel.add(tankFanSep2, cc.xywh(1, 17, 13, 1));

                //---- railTempDisableCB ----
                railTempDisableCB.setText("Disable rail temp-based controls when injs not running");
                // Both disable options start checked.
                railTempDisableCB.setSelected(true);
                contentPanel.add(railTempDisableCB, cc.xywh(1, 19, 13, 1));

                //---- tankTempDisableCB ----
                tankTempDisableCB.setText("Disable tank temp-based controls when pump not running");
                tankTempDisableCB.setSelected(true);
                contentPanel.add(tankTempDisableCB, cc.xywh(1, 21, 13, 1));
            }
            // Placing the form at NORTH keeps its rows at preferred height, so extra vertical
            // space in the dialog does not stretch them.
            dialogPane.add(contentPanel, BorderLayout.NORTH);

            //======== buttonBar ========
            {
                buttonBar.setBorder(Borders.BUTTON_BAR_GAP_BORDER);
                // The glue column takes all leftover width and pushes OK (column 2) and Cancel
                // (column 4) to the right. The column group set just below makes those two buttons
                // equal in width.
                buttonBar.setLayout(new FormLayout(
                    new ColumnSpec[] {
                        FormFactory.GLUE_COLSPEC,
                        FormFactory.DEFAULT_COLSPEC,
                        FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                        FormFactory.BUTTON_COLSPEC
                    },
                    RowSpec.decodeSpecs("pref")));
                ((FormLayout)buttonBar.getLayout()).setColumnGroups(new int[][] {{2, 4}});

                //---- okButton ----
                okButton.setText("OK");
                // Each listener only forwards to a private handler, which keeps the result logic
                // outside the layout code.
                okButton.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        okButtonActionPerformed();
                    }
                });
                buttonBar.add(okButton, cc.xy(2, 1));

                //---- cancelButton ----
                cancelButton.setText("Cancel");
                cancelButton.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        cancelButtonActionPerformed();
                    }
                });
                buttonBar.add(cancelButton, cc.xy(4, 1));
            }
            dialogPane.add(buttonBar, BorderLayout.SOUTH);
        }
        contentPane.add(dialogPane, BorderLayout.CENTER);
        // pack must run first so the dialog has its final preferred size. setLocationRelativeTo
        // uses that size to center the dialog over the owner.
        pack();
        setLocationRelativeTo(getOwner());
        // JFormDesigner - End of component initialization  //GEN-END:initComponents
    }

    /**
     * Package-private fields can be read by classes in this package. The private fields serve only
     * the layout.
     */
    JPanel dialogPane;
    private JPanel contentPanel;
    private JComponent railHeaterSep;
    private JLabel label5;
    /**
     * getValue returns an Integer from its SpinnerNumberModel, limited to 5 through 266.
     */
    JSpinner railTempLowSpinner;
    private JLabel label2;
    /**
     * The selected index maps to the item order set in initComponents: 0 is rail and 1 is tank
     * here, the reverse of tankTempCombo.
     */
    JComboBox railTempCombo;
    private JLabel label1;
    private JLabel label4;
    JSpinner railTempHiSpinner;
    private JLabel label3;
    /**
     * getValue returns an Integer from 0 to 10.
     */
    JSpinner railTempHysteresisSpinner;
    private JComponent tankFanSep;
    private JLabel label10;
    JSpinner tankTempLowSpinner;
    private JLabel label8;
    JComboBox tankTempCombo;
    private JLabel label11;
    private JLabel label9;
    JSpinner tankTempHiSpinner;
    private JLabel label6;
    JSpinner tankTempHysteresisSpinner;
    private JComponent tankFanSep2;
    /**
     * Starts selected. isSelected reports whether the rail output ignores temperature while the
     * injectors are off.
     */
    JCheckBox railTempDisableCB;
    /**
     * Starts selected and is the pump-off counterpart for the tank output.
     */
    JCheckBox tankTempDisableCB;
    private JPanel buttonBar;
    private JButton okButton;
    private JButton cancelButton;
    // JFormDesigner - End of variables declaration  //GEN-END:variables
}
