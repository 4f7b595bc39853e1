/*
 * Builds a modal test dialog with one control per output pin. Two sliders drive the PWM valve
 * outputs, and checkboxes drive the on/off valve, tank and rail, and fuel pump outputs, with a
 * pinout image below them. Both constructors call initComponents, which creates the widgets and
 * places them in a three-column FormLayout inside a padded pane with an OK bar at the bottom, then
 * packs the dialog and centers it on its owner. The dialog keeps no result of its own: OK only
 * hides it, and the slider and checkbox fields are package-private so classes in this package can
 * read them.
 */
package com.daldeno.injtestapp;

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
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class OutputPinTestDialog extends JDialog
{
    // ctor
    public OutputPinTestDialog(Frame owner)
    {
        super(owner);
        initComponents();
    }

    // ctor
    public OutputPinTestDialog(Dialog owner)
    {
        super(owner);
        initComponents();
    }

    /**
     * Only hides the dialog, which lets a blocked modal setVisible(true) return. Unlike
     * OutputControlsDialog, it records no accept or cancel state.
     */
    private void okButtonActionPerformed()
    {
        setVisible(false);
    }

    private void initComponents()
    {
        // JFormDesigner - Component initialization - DO NOT MODIFY  //GEN-BEGIN:initComponents
        DefaultComponentFactory compFactory = DefaultComponentFactory.getInstance();
        dialogPane = new JPanel();
        buttonBar = new JPanel();
        okButton = new JButton();
        contentPanel = new JPanel();
        separator1 = compFactory.createSeparator("Valve PWM outputs");
        label1 = new JLabel();
        egrSlider = new JSlider();
        label2 = new JLabel();
        evapSlider = new JSlider();
        separator2 = compFactory.createSeparator("Valve on/off outputs");
        fpsCB = new JCheckBox();
        wgsCB = new JCheckBox();
        acCompCB = new JCheckBox();
        isc1CB = new JCheckBox();
        isc2CB = new JCheckBox();
        o2Htr1CB = new JCheckBox();
        o2Htr2CB = new JCheckBox();
        separator3 = compFactory.createSeparator("Tank/rail on/off outputs");
        railCtlCB = new JCheckBox();
        tankCtlCB = new JCheckBox();
        separator4 = compFactory.createSeparator("Fuel pump output");
        pumpCtlCB = new JCheckBox();
        label3 = new JLabel();
        CellConstraints cc = new CellConstraints();

        //======== this ========
        setModal(true);
        setTitle("Output Pin Test Dialog");
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());

        //======== dialogPane ========
        {
            // A 12-pixel empty margin surrounds both the content and the button bar.
            dialogPane.setBorder(new EmptyBorder(12, 12, 12, 12));
            dialogPane.setLayout(new BorderLayout());

            //======== buttonBar ========
            {
                // The top inset of 12 pixels separates the OK bar from the content above it.
                buttonBar.setBorder(new EmptyBorder(12, 0, 0, 0));
                // The two columns are set just below. Column 0 has minimum width 0 and weight 1,
                // so it absorbs all extra width, while column 1 is at least 80 pixels wide with
                // weight 0, which pins OK to the right edge.
                buttonBar.setLayout(new GridBagLayout());
                ((GridBagLayout)buttonBar.getLayout()).columnWidths = new int[] {0, 80};
                ((GridBagLayout)buttonBar.getLayout()).columnWeights = new double[] {1.0, 0.0};

                //---- okButton ----
                okButton.setText("OK");
                okButton.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        okButtonActionPerformed();
                    }
                });
                // The button goes in grid cell (1, 0) with fill BOTH, so it stretches to the full
                // width of its cell, at least 80 pixels.
                buttonBar.add(okButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 0, 0), 0, 0));
            }
            dialogPane.add(buttonBar, BorderLayout.SOUTH);

            //======== contentPanel ========
            {
                // The three columns are labels, a gap, and a filling, growing column for the
                // controls. The thirty-five rows alternate content and gaps. Row 33 uses
                // max(default;25dlu):grow, so it is at least 25 dlu tall and takes extra height,
                // and since nothing is placed in it, it acts as padding above the image in row 35.
                contentPanel.setLayout(new FormLayout(
                    new ColumnSpec[] {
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
                        new RowSpec("max(default;25dlu):grow"),
                        FormFactory.LINE_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC
                    }));
                // Each separator spans columns 1 to 3.
                contentPanel.add(separator1, cc.xywh(1, 1, 3, 1));

                //---- label1 ----
                label1.setText("EGR (pin 6):");
                contentPanel.add(label1, cc.xy(1, 3));

                //---- egrSlider ----
                egrSlider.setValue(0);
                egrSlider.setMajorTickSpacing(10);
                egrSlider.setPaintLabels(true);
                egrSlider.setMinorTickSpacing(2);
                egrSlider.setPaintTicks(true);
                // The slider keeps JSlider's default range of 0 to 100 but starts at 0. Major
                // ticks every 10 give labels 0, 10, up to 100, and minor ticks every 2 add four
                // marks between each pair of labels.
                contentPanel.add(egrSlider, cc.xy(3, 3));

                //---- label2 ----
                label2.setText("Evap (pin 9):");
                contentPanel.add(label2, cc.xy(1, 5));

                //---- evapSlider ----
                evapSlider.setValue(0);
                evapSlider.setPaintTicks(true);
                evapSlider.setMajorTickSpacing(10);
                evapSlider.setPaintLabels(true);
                evapSlider.setMinorTickSpacing(2);
                // Uses the same range, start value and tick spacing as the EGR slider; only the
                // order of the setter calls differs.
                contentPanel.add(evapSlider, cc.xy(3, 5));
                contentPanel.add(separator2, cc.xywh(1, 7, 3, 1));

                //---- fpsCB ----
                fpsCB.setText("Fuel Pressure Solenoid (pin 3) - Bypass valve");
                // The checkboxes go only in column 3, leaving column 1 empty, so they line up with
                // the sliders. They fill odd rows 9 through 21.
                contentPanel.add(fpsCB, cc.xy(3, 9));

                //---- wgsCB ----
                wgsCB.setText("Turbo Wastegate Solenoid (pin 11) - Purve valve");
                contentPanel.add(wgsCB, cc.xy(3, 11));

                //---- acCompCB ----
                acCompCB.setText("A/C Clutch Relay (pin 22) - Flow meter valve");
                contentPanel.add(acCompCB, cc.xy(3, 13));

                //---- isc1CB ----
                isc1CB.setText("Idle Speed Control Coil 1 (pin 4)");
                contentPanel.add(isc1CB, cc.xy(3, 15));

                //---- isc2CB ----
                isc2CB.setText("Idle Speed Control Coil 2 (pin 5)");
                contentPanel.add(isc2CB, cc.xy(3, 17));

                //---- o2Htr1CB ----
                o2Htr1CB.setText("O2 Heater 1 (pin 54)");
                contentPanel.add(o2Htr1CB, cc.xy(3, 19));

                //---- o2Htr2CB ----
                o2Htr2CB.setText("O2 Heater 2 (pin 60)");
                contentPanel.add(o2Htr2CB, cc.xy(3, 21));
                // The tank and rail section starts at row 23, and its two checkboxes take rows 25
                // and 27.
                contentPanel.add(separator3, cc.xywh(1, 23, 3, 1));

                //---- railCtlCB ----
                railCtlCB.setText("Fan Relay High (pin 20) - Rail control");
                contentPanel.add(railCtlCB, cc.xy(3, 25));

                //---- tankCtlCB ----
                tankCtlCB.setText("Fan Relay Low (pin 21) - Tank Control");
                contentPanel.add(tankCtlCB, cc.xy(3, 27));
                contentPanel.add(separator4, cc.xywh(1, 29, 3, 1));

                //---- pumpCtlCB ----
                pumpCtlCB.setText("Fuel Pump Relay (pin 8)");
                // The pump checkbox takes row 31, the last control row before the growing spacer
                // row 33.
                contentPanel.add(pumpCtlCB, cc.xy(3, 31));

                //---- label3 ----
                label3.setIcon(new ImageIcon(getClass().getResource("/images/pinout.png")));
                // The image is looked up through the class's getResource with a leading slash,
                // which makes the path absolute from the classpath root, so images/pinout.png must
                // be packaged there. It is centered in column 3 of row 35.
                label3.setHorizontalAlignment(SwingConstants.CENTER);
                contentPanel.add(label3, cc.xy(3, 35));
            }
            dialogPane.add(contentPanel, BorderLayout.CENTER);
        }
        contentPane.add(dialogPane, BorderLayout.CENTER);
        // Packs to preferred size before centering, because setLocationRelativeTo needs the final
        // size.
        pack();
        setLocationRelativeTo(getOwner());
        // JFormDesigner - End of component initialization  //GEN-END:initComponents
    }

    private JPanel dialogPane;
    private JPanel buttonBar;
    private JButton okButton;
    /**
     * Package-private, unlike the other panels.
     */
    JPanel contentPanel;
    private JComponent separator1;
    private JLabel label1;
    /**
     * getValue returns the current position, from 0 to 100, and starts at 0.
     */
    JSlider egrSlider;
    private JLabel label2;
    JSlider evapSlider;
    private JComponent separator2;
    /**
     * Each output checkbox starts unchecked, the JCheckBox default.
     */
    JCheckBox fpsCB;
    JCheckBox wgsCB;
    JCheckBox acCompCB;
    JCheckBox isc1CB;
    JCheckBox isc2CB;
    JCheckBox o2Htr1CB;
    JCheckBox o2Htr2CB;
    private JComponent separator3;
    JCheckBox railCtlCB;
    JCheckBox tankCtlCB;
    private JComponent separator4;
    JCheckBox pumpCtlCB;
    private JLabel label3;
    // JFormDesigner - End of variables declaration  //GEN-END:variables
}
