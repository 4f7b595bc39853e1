/*
 * Lays out an inj editing form. On the left, a search field with a clear button sits above a
 * single-selection list. On the right are a Details section (database ID, inj type with a "..."
 * button, serial number, description, in-stock flag), a List parameters section (type filter,
 * in-stock-only filter) and a row of Save, Delete, Clear and Close buttons. The only behaviour
 * wired here is the clear-search button, which empties the search field and returns focus to it.
 * The widget fields are package-private, so other classes in this package can fill the list and
 * combos and attach listeners to the buttons.
 */
package com.daldeno.injtestapp;

import com.jgoodies.forms.factories.DefaultComponentFactory;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.FormSpec;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.Sizes;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

public class InjEditPanel extends JPanel {
    public InjEditPanel() {
        initComponents();
    }

    /**
     * Clears the search text and puts focus back in the field, so a new search can be typed
     * straight away.
     */
    private void clearSearchBtnActionPerformed() {
        searchTF.setText("");
        searchTF.requestFocus();
    }

    private void initComponents() {
        // JFormDesigner - Component initialization - DO NOT MODIFY  //GEN-BEGIN:initComponents
        DefaultComponentFactory compFactory = DefaultComponentFactory.getInstance();
        searchTF = new JTextField();
        clearSearchBtn = new JButton();
        separator2 = compFactory.createSeparator("Details");
        scrollPane1 = new JScrollPane();
        typeList = new JList();
        label1 = new JLabel();
        databaseIDLbl = new JLabel();
        label6 = new JLabel();
        panel3 = new JPanel();
        injTypeCombo = new JComboBox();
        editInjTypeBtn = new JButton();
        label5 = new JLabel();
        serialnumTF = new JTextField();
        label4 = new JLabel();
        descrTF = new JTextField();
        instockCB = new JCheckBox();
        separator3 = compFactory.createSeparator("List parameters");
        label7 = new JLabel();
        searchInjTypeCombo = new JComboBox();
        shopInstockCB = new JCheckBox();
        panel1 = new JPanel();
        saveBtn = new JButton();
        deleteBtn = new JButton();
        clearBtn = new JButton();
        closeBtn = new JButton();
        CellConstraints cc = new CellConstraints();

        //======== this ========
        setBorder(null);
        // Column 1 is at least 150 dlu and is the only growing column, so widening the panel
        // widens the list while the detail columns keep their preferred sizes. Of the 21 rows, the
        // even ones are line gaps. Row 19 is at least 50 dlu and is the only growing row, so extra
        // height lands there and pushes the button bar in row 21 to the bottom.
        setLayout(new FormLayout(
                new ColumnSpec[] {
                        new ColumnSpec(ColumnSpec.FILL, Sizes.dluX(150), 1),
                        FormFactory.DEFAULT_COLSPEC,
                        FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                        new ColumnSpec(Sizes.DLUX8),
                        FormFactory.DEFAULT_COLSPEC,
                        FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                        new ColumnSpec(ColumnSpec.LEFT, Sizes.DEFAULT, FormSpec.NO_GROW)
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
                        new RowSpec("max(default;50dlu):grow"),
                        FormFactory.LINE_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC
                }));
        ((FormLayout)getLayout()).setRowGroups(new int[][] {{3, 5, 7, 9, 11}});

        //---- searchTF ----
        add(searchTF, cc.xy(1, 1));

        //---- clearSearchBtn ----
        clearSearchBtn.setIcon(new ImageIcon(getClass().getResource("/images/actions/autumn/closeTab.gif")));
        // With the border removed and the content area unfilled, the button shows only its icon
        // beside the search field.
        clearSearchBtn.setBorder(null);
        clearSearchBtn.setContentAreaFilled(false);
        clearSearchBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                clearSearchBtnActionPerformed();
            }
        });
        add(clearSearchBtn, cc.xy(2, 1));
        // cc.xywh(4, 1, 4, 1) spans columns 4 through 7 of row 1, so the Details separator sits
        // level with the search field and starts over the indent column.
        add(separator2, cc.xywh(4, 1, 4, 1));

        //======== scrollPane1 ========
        {

            //---- typeList ----
            typeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // Single selection means at most one list entry is selected at a time.
            scrollPane1.setViewportView(typeList);
        }
        // Spans columns 1 and 2 and rows 3 through 21 (start 3, height 19). The list therefore
        // runs from below the search row down to the button-bar row and takes a share of the
        // growing row 19.
        add(scrollPane1, cc.xywh(1, 3, 2, 19));

        //---- label1 ----
        label1.setText("Database ID:");
        // Rows 3, 5, 7, 9 and 11 form a row group. The Database ID, Inj type, Serial num,
        // Description and In stock rows all take the height of the tallest of them, even though
        // the combo-and-button panel may be taller than a plain field.
        add(label1, cc.xywh(5, 3, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));

        //---- databaseIDLbl ----
        databaseIDLbl.setHorizontalAlignment(SwingConstants.RIGHT);
        // The ID label starts with no text, and the bold font sets its value apart from the
        // caption. Its text is right-aligned inside the label, while the cell constraint places
        // the label itself at the left of column 7.
        databaseIDLbl.setFont(new Font("Tahoma", Font.BOLD, 11));
        add(databaseIDLbl, cc.xywh(7, 3, 1, 1, CellConstraints.LEFT, CellConstraints.DEFAULT));

        //---- label6 ----
        label6.setText("Inj type:");
        add(label6, cc.xywh(5, 5, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));

        //======== panel3 ========
        {
            // This nested two-column form puts the type combo and its "..." button side by side in
            // the single cell at column 7, row 5.
            panel3.setLayout(new FormLayout(
                    new ColumnSpec[] {
                            FormFactory.DEFAULT_COLSPEC,
                            FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                            FormFactory.DEFAULT_COLSPEC
                    },
                    RowSpec.decodeSpecs("default")));

            //---- injTypeCombo ----
            panel3.add(injTypeCombo, cc.xy(1, 1));

            //---- editInjTypeBtn ----
            editInjTypeBtn.setText("...");
            panel3.add(editInjTypeBtn, cc.xy(3, 1));
        }
        add(panel3, cc.xy(7, 5));

        //---- label5 ----
        label5.setText("Serial num:");
        add(label5, cc.xywh(5, 7, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));

        //---- serialnumTF ----
        serialnumTF.setColumns(8);
        add(serialnumTF, cc.xy(7, 7));

        //---- label4 ----
        label4.setText("Description:");
        add(label4, cc.xywh(5, 9, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));

        //---- descrTF ----
        descrTF.setColumns(45);
        add(descrTF, cc.xy(7, 9));

        //---- instockCB ----
        instockCB.setText("In stock");
        // The in-stock box starts ticked, while shopInstockCB below starts unticked.
        instockCB.setSelected(true);
        add(instockCB, cc.xy(7, 11));
        // The second separator spans columns 4 through 7 of row 13 and divides the record details
        // from the list filters.
        add(separator3, cc.xywh(4, 13, 4, 1));

        //---- label7 ----
        label7.setText("Inj type to show:");
        add(label7, cc.xywh(5, 15, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));
        add(searchInjTypeCombo, cc.xy(7, 15));

        //---- shopInstockCB ----
        shopInstockCB.setText("Show in-stock only");
        add(shopInstockCB, cc.xy(7, 17));

        //======== panel1 ========
        {
            // The first column fills and grows, taking all spare width so the four buttons are
            // pushed to the right edge.
            panel1.setLayout(new FormLayout(
                    new ColumnSpec[] {
                            new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1),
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
            // Columns 3, 5 and 7 are grouped, so Save, Delete and Clear get equal widths. Close in
            // column 9 is not in the group and keeps its own preferred width.
            saveBtn.setMnemonic('S');
            panel1.add(saveBtn, cc.xy(3, 1));

            //---- deleteBtn ----
            deleteBtn.setText("Delete");
            deleteBtn.setMnemonic('D');
            panel1.add(deleteBtn, cc.xy(5, 1));

            //---- clearBtn ----
            clearBtn.setText("Clear");
            // Clear uses L because C is already Close's mnemonic, so Alt+C and Alt+L each reach a
            // single button.
            clearBtn.setMnemonic('L');
            panel1.add(clearBtn, cc.xy(7, 1));

            //---- closeBtn ----
            closeBtn.setText("Close");
            closeBtn.setMnemonic('C');
            panel1.add(closeBtn, cc.xy(9, 1));
        }
        // The button bar spans columns 5 through 7 of row 21, the last row, and sits under the
        // detail fields rather than under the list.
        add(panel1, cc.xywh(5, 21, 3, 1));
        // JFormDesigner - End of component initialization  //GEN-END:initComponents
    }

    // JFormDesigner - Variables declaration - DO NOT MODIFY  //GEN-BEGIN:variables
    JTextField searchTF;
    /**
     * These fields are package-private rather than private, so code in the same package can fill
     * these widgets and listen to them. Inside this class, only clearSearchBtn gets a listener.
     */
    JButton clearSearchBtn;
    JComponent separator2;
    JScrollPane scrollPane1;
    JList typeList;
    JLabel label1;
    JLabel databaseIDLbl;
    JLabel label6;
    JPanel panel3;
    JComboBox injTypeCombo;
    JButton editInjTypeBtn;
    JLabel label5;
    JTextField serialnumTF;
    JLabel label4;
    JTextField descrTF;
    JCheckBox instockCB;
    JComponent separator3;
    JLabel label7;
    /**
     * The filter controls of the List parameters section are separate from the combo and check box
     * in the Details section above them.
     */
    JComboBox searchInjTypeCombo;
    JCheckBox shopInstockCB;
    JPanel panel1;
    JButton saveBtn;
    JButton deleteBtn;
    JButton clearBtn;
    JButton closeBtn;
    // JFormDesigner - End of variables declaration  //GEN-END:variables
}
