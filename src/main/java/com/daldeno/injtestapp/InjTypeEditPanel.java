/*
 * Builds a Swing form for editing one type record, using a JGoodies FormLayout grid. A list fills
 * the left column across every row, while the right side holds a "Display details" section, a
 * "Flow details" section of value fields with unit labels, a "Base offsets..." button, and a
 * bottom bar of Save, Delete, Clear and Close buttons. The constructor only builds and places the
 * components; no listeners or data are attached here. The components sit in package-private
 * fields, so other classes in the package can fill, read and wire them after construction.
 */
package com.daldeno.injtestapp;

import com.jgoodies.forms.factories.DefaultComponentFactory;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.Sizes;

import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

public class InjTypeEditPanel extends JPanel {

    /**
     * Every component field is non-null once the constructor returns, because initComponents
     * assigns all of them before adding any.
     */
    public InjTypeEditPanel() {
        initComponents();
    }

    private void initComponents() {
        // JFormDesigner - Component initialization - DO NOT MODIFY  //GEN-BEGIN:initComponents
        DefaultComponentFactory compFactory = DefaultComponentFactory.getInstance();
        // The factory separator draws a titled rule; it is typed as JComponent because the factory
        // returns that type.
        separator2 = compFactory.createSeparator("Display details");
        scrollPane1 = new JScrollPane();
        typeList = new JList<>();
        label1 = new JLabel();
        databaseIDLbl = new JLabel();
        label4 = new JLabel();
        displayNameTF = new JTextField();
        separator3 = compFactory.createSeparator("Flow details");
        label6 = new JLabel();
        commonGasFlowTF = new JTextField();
        label9 = new JLabel();
        label12 = new JLabel();
        commonDeadtimeTF = new JTextField();
        label17 = new JLabel();
        label7 = new JLabel();
        measuredGasFlowTF = new JTextField();
        label10 = new JLabel();
        label13 = new JLabel();
        measuredMSFlowTF = new JTextField();
        label15 = new JLabel();
        label5 = new JLabel();
        e85ToGasTF = new JTextField();
        label14 = new JLabel();
        measured450MSFlowTF = new JTextField();
        label16 = new JLabel();
        editBaseOffsetsBtn = new JButton();
        panel1 = new JPanel();
        saveBtn = new JButton();
        deleteBtn = new JButton();
        clearBtn = new JButton();
        closeBtn = new JButton();

        //======== this ========
        CellConstraints cc = new CellConstraints();
        setBorder(null);
        // The grid has 16 columns and 19 rows. Column 1 is at least 100 dlu wide and has weight
        // 1.0, so the list widens with the panel. Column 3 is a fixed 8 dlu indent. Column 9 is a
        // 20 dlu spacer between the left and right label/field pairs. Column 16 also has weight
        // 1.0 and takes leftover width. Odd rows hold content and even rows are line gaps. Row 17
        // has weight 1.0, so it absorbs extra height and keeps the button bar in row 19 at the
        // bottom.
        setLayout(new FormLayout(
            new ColumnSpec[] {
                new ColumnSpec(ColumnSpec.FILL, Sizes.dluX(100), 1.0),
                FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                new ColumnSpec(Sizes.DLUX8),
                FormFactory.DEFAULT_COLSPEC,
                FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                FormFactory.DEFAULT_COLSPEC,
                FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                FormFactory.DEFAULT_COLSPEC,
                new ColumnSpec(ColumnSpec.LEFT, Sizes.dluX(20), 0.0),
                FormFactory.DEFAULT_COLSPEC,
                FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                FormFactory.DEFAULT_COLSPEC,
                FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                FormFactory.DEFAULT_COLSPEC,
                FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1.0)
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
                new RowSpec(RowSpec.CENTER, Sizes.DEFAULT, 1.0),
                FormFactory.LINE_GAP_ROWSPEC,
                FormFactory.DEFAULT_ROWSPEC
            }));
        ((FormLayout)getLayout()).setColumnGroups(new int[][] {{4, 6, 10, 12}});
        ((FormLayout)getLayout()).setRowGroups(new int[][] {{3, 5, 9, 11, 13, 15}});
        // The separator spans 14 columns starting at column 3, so it covers columns 3 through 16
        // (3 + 14 - 1), which is the full width right of the list.
        add(separator2, cc.xywh(3, 1, 14, 1));

        //======== scrollPane1 ========
        {

            //---- typeList ----
            typeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // A monospaced font gives every character the same width, so text in the list entries
            // lines up vertically from row to row.
            typeList.setFont(new Font("Monospaced", Font.PLAIN, 11));
            scrollPane1.setViewportView(typeList);
        }
        // The scroll pane spans rows 1 to 19, which is the whole height of the grid, so the list
        // runs beside both sections and the button bar.
        add(scrollPane1, cc.xywh(1, 1, 1, 19));

        //---- label1 ----
        label1.setText("Database ID:");
        // Labels are right-aligned in column 4 so that each one sits next to its field in column
        // 6, across the label/component gap in column 5.
        add(label1, cc.xywh(4, 3, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));

        //---- databaseIDLbl ----
        databaseIDLbl.setHorizontalAlignment(SwingConstants.RIGHT);
        // This label starts with no text and gets no value in this class, so it shows nothing
        // until its text is set.
        databaseIDLbl.setFont(new Font("Tahoma", Font.BOLD, 11));
        add(databaseIDLbl, cc.xywh(6, 3, 1, 1, CellConstraints.LEFT, CellConstraints.DEFAULT));

        //---- label4 ----
        label4.setText("Display name:");
        add(label4, cc.xywh(4, 5, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));
        // With default alignment the field fills column 6, whose width is shared with columns 4,
        // 10 and 12 through the column group.
        add(displayNameTF, cc.xy(6, 5));
        // Row 7 opens the flow section. Row 6 is a line gap, so the two sections stay visually
        // separate.
        add(separator3, cc.xywh(3, 7, 14, 1));

        //---- label6 ----
        label6.setText("Common gas flow:");
        add(label6, cc.xywh(4, 9, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));

        //---- commonGasFlowTF ----
        commonGasFlowTF.setHorizontalAlignment(SwingConstants.RIGHT);
        // Numeric entry fields are right-aligned so that their digits line up on the right.
        add(commonGasFlowTF, cc.xy(6, 9));

        //---- label9 ----
        label9.setText("cc/min");
        // Unit labels go in column 8, directly after their field and the gap in column 7.
        add(label9, cc.xywh(8, 9, 1, 1, CellConstraints.LEFT, CellConstraints.DEFAULT));

        //---- label12 ----
        label12.setText("Common deadtime:");
        // The second label/field/unit set uses columns 10, 12 and 14. It mirrors the first set in
        // columns 4, 6 and 8, placed after the spacer column 9.
        add(label12, cc.xywh(10, 9, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));

        //---- commonDeadtimeTF ----
        commonDeadtimeTF.setHorizontalAlignment(SwingConstants.RIGHT);
        add(commonDeadtimeTF, cc.xy(12, 9));

        //---- label17 ----
        label17.setText("usecs");
        add(label17, cc.xywh(14, 9, 1, 1, CellConstraints.LEFT, CellConstraints.DEFAULT));

        //---- label7 ----
        label7.setText("Measured gas flow:");
        add(label7, cc.xywh(4, 11, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));

        //---- measuredGasFlowTF ----
        measuredGasFlowTF.setHorizontalAlignment(SwingConstants.RIGHT);
        add(measuredGasFlowTF, cc.xy(6, 11));

        //---- label10 ----
        label10.setText("cc/min");
        add(label10, cc.xywh(8, 11, 1, 1, CellConstraints.LEFT, CellConstraints.DEFAULT));

        //---- label13 ----
        label13.setText("Measured TF flow:");
        add(label13, cc.xywh(10, 11, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));

        //---- measuredMSFlowTF ----
        measuredMSFlowTF.setHorizontalAlignment(SwingConstants.RIGHT);
        add(measuredMSFlowTF, cc.xy(12, 11));

        //---- label15 ----
        label15.setText("cc/min");
        add(label15, cc.xywh(14, 11, 1, 1, CellConstraints.LEFT, CellConstraints.DEFAULT));

        //---- label5 ----
        label5.setText("E85 to gas flow ratio:");
        add(label5, cc.xywh(4, 13, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));

        //---- e85ToGasTF ----
        e85ToGasTF.setHorizontalAlignment(SwingConstants.RIGHT);
        // The tooltip describes the expected input as a scale factor such as 0.9, not as a flow in
        // cc/min, which is why no unit label follows this field.
        e85ToGasTF.setToolTipText("Scale from gas to e85 flow; e.g., 0.9");
        add(e85ToGasTF, cc.xy(6, 13));

        //---- label14 ----
        label14.setText("Measured 450 TF flow:");
        add(label14, cc.xywh(10, 13, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));

        //---- measured450MSFlowTF ----
        measured450MSFlowTF.setHorizontalAlignment(SwingConstants.RIGHT);
        // The row group ties rows 3, 5, 9, 11, 13 and 15 to one shared height, so this row matches
        // the other field rows.
        add(measured450MSFlowTF, cc.xy(12, 13));

        //---- label16 ----
        label16.setText("cc/min");
        add(label16, cc.xywh(14, 13, 1, 1, CellConstraints.LEFT, CellConstraints.DEFAULT));

        //---- editBaseOffsetsBtn ----
        editBaseOffsetsBtn.setText("Base offsets...");
        // The button sits in column 12 of row 15, directly under the right-hand measured flow
        // fields.
        add(editBaseOffsetsBtn, cc.xy(12, 15));

        //======== panel1 ========
        {
            // In this nested layout, column 1 has weight 1.0 and takes all spare width, which
            // pushes the four buttons to the right edge. Columns 3, 5 and 7 are grouped so they
            // share one width.
            panel1.setLayout(new FormLayout(
                new ColumnSpec[] {
                    new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1.0),
                    FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                    FormFactory.DEFAULT_COLSPEC,
                    FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                    FormFactory.DEFAULT_COLSPEC,
                    FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                    FormFactory.DEFAULT_COLSPEC,
                    FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                    FormFactory.DEFAULT_COLSPEC
                },
                RowSpec.decodeSpecs("default")));
            ((FormLayout)panel1.getLayout()).setColumnGroups(new int[][] {{3, 5, 7}});

            //---- saveBtn ----
            saveBtn.setText("Save");
            // The mnemonic letters are all different (S, D, L, C), so each Alt key combination
            // triggers exactly one button; Clear uses L because C belongs to Close.
            saveBtn.setMnemonic('S');
            panel1.add(saveBtn, cc.xy(3, 1));

            //---- deleteBtn ----
            deleteBtn.setText("Delete");
            deleteBtn.setMnemonic('D');
            panel1.add(deleteBtn, cc.xy(5, 1));

            //---- clearBtn ----
            clearBtn.setText("Clear");
            clearBtn.setMnemonic('L');
            panel1.add(clearBtn, cc.xy(7, 1));

            //---- closeBtn ----
            closeBtn.setText("Close");
            closeBtn.setMnemonic('C');
            panel1.add(closeBtn, cc.xy(9, 1));
        }
        // The button bar spans columns 4 through 16 in row 19, lining up with the form fields
        // rather than with the indent in column 3.
        add(panel1, cc.xywh(4, 19, 13, 1));
        // JFormDesigner - End of component initialization  //GEN-END:initComponents
    }

    // JFormDesigner - Variables declaration - DO NOT MODIFY  //GEN-BEGIN:variables
    JComponent separator2;
    /**
     * These fields have no access modifier, so they are reachable from any class in
     * com.daldeno.injtestapp.
     */
    JScrollPane scrollPane1;
    JList typeList;
    JLabel label1;
    JLabel databaseIDLbl;
    JLabel label4;
    JTextField displayNameTF;
    JComponent separator3;
    JLabel label6;
    JTextField commonGasFlowTF;
    JLabel label9;
    JLabel label12;
    JTextField commonDeadtimeTF;
    JLabel label17;
    JLabel label7;
    JTextField measuredGasFlowTF;
    JLabel label10;
    JLabel label13;
    JTextField measuredMSFlowTF;
    JLabel label15;
    JLabel label5;
    JTextField e85ToGasTF;
    JLabel label14;
    JTextField measured450MSFlowTF;
    JLabel label16;
    JButton editBaseOffsetsBtn;
    JPanel panel1;
    JButton saveBtn;
    JButton deleteBtn;
    JButton clearBtn;
    JButton closeBtn;
    // JFormDesigner - End of variables declaration  //GEN-END:variables
}
