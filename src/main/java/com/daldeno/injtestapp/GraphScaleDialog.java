/*
 * Shows a modal dialog with four numeric spinners for the X and Y minimum and maximum of a chart,
 * and passes their values to the owning PWProfileResultsDialog through setChartRange. The owner
 * given to the constructor is later recovered with getParent and cast back, so the dialog works
 * only when it is created with that owner type. OK hides the dialog and then applies the values.
 * Apply sends the current values but leaves the dialog open, so the range can be changed several
 * times in a row. Every spinner model starts at zero.
 */
package com.daldeno.injtestapp;

import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.DefaultComponentFactory;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.FormSpec;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.Sizes;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class GraphScaleDialog extends JDialog {


    /**
     * The owner becomes the dialog's parent window, and applyValues depends on this to reach
     * setChartRange.
     */
    public GraphScaleDialog(PWProfileResultsDialog owner) {
        super(owner);
        initComponents();
    }

    /**
     * Hiding does not discard the spinners, so applyValues still reads the values the user entered
     * after the dialog is no longer shown.
     */
    private void okButtonActionPerformed(ActionEvent e) {
        setVisible(false);
        applyValues();
    }

    /**
     * Reads the four spinners as floats and passes them in the order X min, X max, Y min, Y max.
     * This method makes no ordering check, so X min 5.0 with X max 2.0 reaches setChartRange
     * exactly as entered.
     */
    private void applyValues() {
        PWProfileResultsDialog parent = (PWProfileResultsDialog)getParent();
        // The spinner models hold Float values. Casting through Number lets the floatValue read
        // work for any numeric value type the model holds.
        parent.setChartRange(((Number)xMinSpnr.getValue()).floatValue(),
                ((Number)xMaxSpnr.getValue()).floatValue(),
                ((Number)yMinSpnr.getValue()).floatValue(),
                ((Number)yMaxSpnr.getValue()).floatValue());
    }

    private void cancelButtonActionPerformed(ActionEvent e) {
        setVisible(false);
    }

    /**
     * Applies the values without hiding the dialog, so several ranges can be tried one after
     * another.
     */
    private void applyButtonActionPerformed(ActionEvent e) {
        applyValues();
    }

    private void button1ActionPerformed(ActionEvent e) {
    }

    private void initComponents() {
        // JFormDesigner - Component initialization - DO NOT MODIFY  //GEN-BEGIN:initComponents
        DefaultComponentFactory compFactory = DefaultComponentFactory.getInstance();
        dialogPane = new JPanel();
        contentPanel = new JPanel();
        separator1 = compFactory.createSeparator("Select new ranges");
        xMinLbl = new JLabel();
        xMinSpnr = new JSpinner();
        xMaxLbl = new JLabel();
        xMaxSpnr = new JSpinner();
        yMinLbl = new JLabel();
        yMinSpnr = new JSpinner();
        yMaxLbl = new JLabel();
        yMaxSpnr = new JSpinner();
        buttonBar = new JPanel();
        okButton = new JButton();
        applyButton = new JButton();
        CellConstraints cc = new CellConstraints();

        //======== this ========
        setTitle("Graph scale");
        // Being modal, the dialog blocks input to its owner while it is shown, until OK hides it.
        setModal(true);
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());

        //======== dialogPane ========
        {
            dialogPane.setBorder(Borders.DIALOG_BORDER);
            dialogPane.setLayout(new BorderLayout());

            //======== contentPanel ========
            {
                // There are nine columns: a 4-dialog-unit indent and a gap, then label, gap and
                // spinner for the min fields, then a fixed 12-dlu left-aligned column that
                // separates the two pairs, then label, gap and spinner for the max fields. Content
                // rows alternate with line-gap rows.
                contentPanel.setLayout(new FormLayout(
                    new ColumnSpec[] {
                        new ColumnSpec(Sizes.DLUX4),
                        FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                        FormFactory.DEFAULT_COLSPEC,
                        FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                        FormFactory.DEFAULT_COLSPEC,
                        new ColumnSpec(ColumnSpec.LEFT, Sizes.dluX(12), FormSpec.NO_GROW),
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
                        FormFactory.DEFAULT_ROWSPEC
                    }));
                // Spanning columns 1 through 9 makes the titled separator run across the full
                // width, above both rows of fields.
                contentPanel.add(separator1, cc.xywh(1, 1, 9, 1));

                //---- xMinLbl ----
                xMinLbl.setText("X min:");
                contentPanel.add(xMinLbl, cc.xy(3, 3));

                //---- xMinSpnr ----
                xMinSpnr.setModel(new SpinnerNumberModel(0f, null, 9999f, 0.1f));
                // The model set just above starts at 0, has no lower bound, caps at 9999 and steps
                // by 0.1. The arrows therefore move through 0.0, 0.1, 0.2 and so on, and negative
                // values can be reached.
                contentPanel.add(xMinSpnr, cc.xy(5, 3));

                //---- xMaxLbl ----
                xMaxLbl.setText("X max:");
                contentPanel.add(xMaxLbl, cc.xy(7, 3));

                //---- xMaxSpnr ----
                xMaxSpnr.setModel(new SpinnerNumberModel(0f, null, 9999f, 0.1f));
                contentPanel.add(xMaxSpnr, cc.xy(9, 3));

                //---- yMinLbl ----
                yMinLbl.setText("Y min:");
                contentPanel.add(yMinLbl, cc.xy(3, 5));

                //---- yMinSpnr ----
                yMinSpnr.setModel(new SpinnerNumberModel(0f, null, 9999f, 0.1f));
                contentPanel.add(yMinSpnr, cc.xy(5, 5));

                //---- yMaxLbl ----
                yMaxLbl.setText("Y max:");
                contentPanel.add(yMaxLbl, cc.xy(7, 5));

                //---- yMaxSpnr ----
                yMaxSpnr.setModel(new SpinnerNumberModel(0f, null, 9999f, 0.1f));
                contentPanel.add(yMaxSpnr, cc.xy(9, 5));
            }
            dialogPane.add(contentPanel, BorderLayout.CENTER);

            //======== buttonBar ========
            {
                buttonBar.setBorder(Borders.BUTTON_BAR_GAP_BORDER);
                // The glue column on the left takes all spare width, which pushes OK and Apply to
                // the right edge. OK sits in column 2 and Apply in column 4, with a gap column
                // between them.
                buttonBar.setLayout(new FormLayout(
                    new ColumnSpec[] {
                        FormFactory.GLUE_COLSPEC,
                        FormFactory.BUTTON_COLSPEC,
                        FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                        FormFactory.DEFAULT_COLSPEC
                    },
                    RowSpec.decodeSpecs("pref")));

                //---- okButton ----
                okButton.setText("OK");
                okButton.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        okButtonActionPerformed(e);
                    }
                });
                buttonBar.add(okButton, cc.xy(2, 1));

                //---- applyButton ----
                applyButton.setText("Apply");
                applyButton.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        applyButtonActionPerformed(e);
                    }
                });
                buttonBar.add(applyButton, cc.xy(4, 1));
            }
            dialogPane.add(buttonBar, BorderLayout.SOUTH);
        }
        contentPane.add(dialogPane, BorderLayout.CENTER);
        // pack must run first so the dialog has its final size when setLocationRelativeTo centres
        // it over the owner.
        pack();
        setLocationRelativeTo(getOwner());
        // JFormDesigner - End of component initialization  //GEN-END:initComponents
    }

    // JFormDesigner - Variables declaration - DO NOT MODIFY  //GEN-BEGIN:variables
    private JPanel dialogPane;
    private JPanel contentPanel;
    private JComponent separator1;
    JLabel xMinLbl;
    JSpinner xMinSpnr;
    JLabel xMaxLbl;
    JSpinner xMaxSpnr;
    JLabel yMinLbl;
    JSpinner yMinSpnr;
    JLabel yMaxLbl;
    JSpinner yMaxSpnr;
    private JPanel buttonBar;
    private JButton okButton;
    private JButton applyButton;
    // JFormDesigner - End of variables declaration  //GEN-END:variables
}
