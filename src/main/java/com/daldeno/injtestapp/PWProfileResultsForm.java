/*
 * Builds a results dialog with Swing and the JGoodies Forms layout, split vertically into two
 * areas. The top area puts an empty chart panel beside a scrollable side panel of per-injector
 * results, averages and fit settings. The bottom area holds file buttons, a file-name label and a
 * read-only table of file rows. Both constructors hand the owner to JDialog and then call
 * initComponents, which creates every component, places it in grid cells, packs the dialog and
 * centres it on the owner. No listeners are attached here, and the package-private fields leave
 * each component reachable from code in the same package.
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
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

public class PWProfileResultsForm extends JDialog {
    /**
     * The owner must reach JDialog through super before initComponents runs, because the final
     * step centres the dialog on getOwner().
     */
    public PWProfileResultsForm(Frame owner) {
        super(owner);
        initComponents();
    }

    /**
     * Does the same as the Frame constructor for an owner that is itself a dialog; the two differ
     * only in which JDialog constructor receives the owner.
     */
    public PWProfileResultsForm(Dialog owner) {
        super(owner);
        initComponents();
    }

    /**
     * Every field is created first and configured afterwards, so all components exist before any
     * container refers to them. The nested blocks then build the containers from the inside out,
     * and each finished child is added to its parent. pack must stay after the last add so the
     * preferred size covers all content, and centring must follow pack because it uses the packed
     * size.
     */
    private void initComponents() {
        DefaultComponentFactory compFactory = DefaultComponentFactory.getInstance();
        mainPanel = new JPanel();
        splitPane = new JSplitPane();
        panel1 = new JPanel();
        chartPanel = new JPanel();
        scrollPane3 = new JScrollPane();
        injResultsPanel = new JPanel();
        panel3 = new JPanel();
        inj1CB = new JCheckBox();
        inj2CB = new JCheckBox();
        inj3CB = new JCheckBox();
        inj4CB = new JCheckBox();
        // The factory returns a titled separator typed only as JComponent, which is why this field
        // is declared as JComponent rather than JSeparator.
        separator2 = compFactory.createSeparator("Results");
        scrollPane2 = new JScrollPane();
        injResultTbl = new JTable();
        label4 = new JLabel();
        avgFlowrateLbl = new JLabel();
        label6 = new JLabel();
        label5 = new JLabel();
        label7 = new JLabel();
        avgDeadtimeLbl = new JLabel();
        separator3 = new JSeparator();
        label3 = new JLabel();
        fitMethodCombo = new JComboBox<>();
        oneGlobalLbl = new JLabel();
        oneGlobalSpnr = new JSpinner();
        oneGlobalUnitsLbl = new JLabel();
        forceFitLbl = new JLabel();
        fitPointSpnr = new JSpinner();
        forceFitUnitsLbl = new JLabel();
        separator1 = new JSeparator();
        plotEffectiveCB = new JCheckBox();
        lockDTLbl = new JLabel();
        lockDTSpnr = new JSpinner();
        lockDTUnitsLbl = new JLabel();
        offsetDTLbl = new JLabel();
        offsetDTSpnr = new JSpinner();
        offsetDTUnitsLbl = new JLabel();
        ignoreLowFlowCB = new JCheckBox();
        lowFlowPointLbl = new JLabel();
        lowFlowPointSpnr = new JSpinner();
        lowFlowPointUnitsLbl = new JLabel();
        contentPanel = new JPanel();
        saveAsBtn = new JButton();
        resultsFileLabel = new JLabel();
        loadBtn = new JButton();
        unloadBtn = new JButton();
        scrollPane1 = new JScrollPane();
        fileResultsTbl = new JTable();
        // One CellConstraints object is reused for every add, and each xy or xywh call resets it.
        // This works because FormLayout copies the constraints when a component is added.
        CellConstraints cc = new CellConstraints();

        //======== this ========
        Container contentPane = getContentPane();
        // The main panel is added at CENTER, so it fills the whole content pane and follows the
        // dialog's size.
        contentPane.setLayout(new BorderLayout());

        //======== mainPanel ========
        {
            mainPanel.setBorder(Borders.DIALOG_BORDER);
            mainPanel.setLayout(new BorderLayout());

            //======== splitPane ========
            {
                splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
                splitPane.setOneTouchExpandable(true);
                // Giving the split pane a name makes it identifiable through getName, which the
                // other components here do not offer.
                splitPane.setName("resultsSplitPane");

                //======== panel1 ========
                {
                    panel1.setBorder(null);
                    // Column 1 fills with grow weight 1, and column 3 has default width and no
                    // grow weight, so the chart column takes all extra width. For example,
                    // widening the dialog by 100 pixels adds all 100 to the chart and leaves the
                    // side panel unchanged. The single row fills and grows, so both columns
                    // stretch to the full height.
                    panel1.setLayout(new FormLayout(
                        new ColumnSpec[] {
                            new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1),
                            FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                            FormFactory.DEFAULT_COLSPEC
                        },
                        RowSpec.decodeSpecs("fill:default:grow")));

                    //======== chartPanel ========
                    {
                        // The chart panel starts with no children. With BorderLayout, a component
                        // added to it at CENTER would fill the whole panel.
                        chartPanel.setLayout(new BorderLayout());
                    }
                    panel1.add(chartPanel, cc.xy(1, 1));

                    //======== scrollPane3 ========
                    {
                        // The vertical bar is always shown, so the viewport width does not jump
                        // when the side panel grows taller than the view. Horizontal scrolling is
                        // switched off, so content wider than the viewport is clipped rather than
                        // scrolled.
                        scrollPane3.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
                        scrollPane3.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
                        scrollPane3.setViewportBorder(Borders.DLU4_BORDER);

                        //======== injResultsPanel ========
                        {
                            // Column 1 holds right-aligned labels, column 3 holds values and
                            // inputs, and column 5 holds units and fills the remaining width.
                            // Components sit on odd rows 1 to 33, and the even rows are gaps. Row
                            // 24 is a wider line gap. Row 29 is the only growing row and holds
                            // nothing, so it takes up spare height and keeps the injector
                            // checkboxes on row 33 at the bottom. Row 31 also stays empty.
                            injResultsPanel.setLayout(new FormLayout(
                                new ColumnSpec[] {
                                    new ColumnSpec(ColumnSpec.RIGHT, Sizes.DEFAULT, FormSpec.NO_GROW),
                                    FormFactory.RELATED_GAP_COLSPEC,
                                    FormFactory.DEFAULT_COLSPEC,
                                    FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                                    new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, FormSpec.DEFAULT_GROW)
                                },
                                new RowSpec[] {
                                    FormFactory.DEFAULT_ROWSPEC,
                                    FormFactory.NARROW_LINE_GAP_ROWSPEC,
                                    FormFactory.DEFAULT_ROWSPEC,
                                    FormFactory.NARROW_LINE_GAP_ROWSPEC,
                                    FormFactory.DEFAULT_ROWSPEC,
                                    FormFactory.NARROW_LINE_GAP_ROWSPEC,
                                    FormFactory.DEFAULT_ROWSPEC,
                                    FormFactory.NARROW_LINE_GAP_ROWSPEC,
                                    FormFactory.DEFAULT_ROWSPEC,
                                    FormFactory.NARROW_LINE_GAP_ROWSPEC,
                                    FormFactory.DEFAULT_ROWSPEC,
                                    FormFactory.NARROW_LINE_GAP_ROWSPEC,
                                    FormFactory.DEFAULT_ROWSPEC,
                                    FormFactory.NARROW_LINE_GAP_ROWSPEC,
                                    FormFactory.DEFAULT_ROWSPEC,
                                    FormFactory.NARROW_LINE_GAP_ROWSPEC,
                                    FormFactory.DEFAULT_ROWSPEC,
                                    FormFactory.NARROW_LINE_GAP_ROWSPEC,
                                    FormFactory.DEFAULT_ROWSPEC,
                                    FormFactory.NARROW_LINE_GAP_ROWSPEC,
                                    FormFactory.DEFAULT_ROWSPEC,
                                    FormFactory.NARROW_LINE_GAP_ROWSPEC,
                                    FormFactory.DEFAULT_ROWSPEC,
                                    FormFactory.LINE_GAP_ROWSPEC,
                                    FormFactory.DEFAULT_ROWSPEC,
                                    FormFactory.NARROW_LINE_GAP_ROWSPEC,
                                    FormFactory.DEFAULT_ROWSPEC,
                                    FormFactory.NARROW_LINE_GAP_ROWSPEC,
                                    new RowSpec(RowSpec.CENTER, Sizes.DEFAULT, FormSpec.DEFAULT_GROW),
                                    FormFactory.NARROW_LINE_GAP_ROWSPEC,
                                    FormFactory.DEFAULT_ROWSPEC,
                                    FormFactory.NARROW_LINE_GAP_ROWSPEC,
                                    FormFactory.DEFAULT_ROWSPEC
                                }));

                            //======== panel3 ========
                            {
                                // The column group makes columns 1, 3, 5 and 7 equally wide, so
                                // the four checkboxes are evenly spaced even when their labels
                                // differ in width.
                                panel3.setLayout(new FormLayout(
                                    new ColumnSpec[] {
                                        new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, FormSpec.DEFAULT_GROW),
                                        FormFactory.RELATED_GAP_COLSPEC,
                                        new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, FormSpec.DEFAULT_GROW),
                                        FormFactory.RELATED_GAP_COLSPEC,
                                        new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, FormSpec.DEFAULT_GROW),
                                        FormFactory.RELATED_GAP_COLSPEC,
                                        new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, FormSpec.DEFAULT_GROW)
                                    },
                                    RowSpec.decodeSpecs("default")));
                                ((FormLayout)panel3.getLayout()).setColumnGroups(new int[][] {{1, 3, 5, 7}});

                                //---- inj1CB ----
                                inj1CB.setText("Inj1");
                                // Each injector starts selected, and each checkbox gets its own
                                // background colour so the four can be told apart.
                                inj1CB.setSelected(true);
                                inj1CB.setBackground(Color.red);
                                panel3.add(inj1CB, cc.xy(1, 1));

                                //---- inj2CB ----
                                inj2CB.setText("Inj2");
                                inj2CB.setSelected(true);
                                inj2CB.setBackground(Color.white);
                                panel3.add(inj2CB, cc.xy(3, 1));

                                //---- inj3CB ----
                                inj3CB.setText("Inj3");
                                inj3CB.setSelected(true);
                                inj3CB.setBackground(Color.orange);
                                panel3.add(inj3CB, cc.xy(5, 1));

                                //---- inj4CB ----
                                inj4CB.setText("Inj4");
                                inj4CB.setSelected(true);
                                inj4CB.setBackground(Color.green);
                                panel3.add(inj4CB, cc.xy(7, 1));
                            }
                            // The checkbox strip spans the three grid columns plus gaps (1 to 5)
                            // on the last row, and the titled separator spans the same width on
                            // the first row.
                            injResultsPanel.add(panel3, cc.xywh(1, 33, 5, 1));
                            injResultsPanel.add(separator2, cc.xywh(1, 1, 5, 1));

                            //======== scrollPane2 ========
                            {

                                //---- injResultTbl ----
                                injResultTbl.setModel(new DefaultTableModel(
                                    new Object[][] {
                                        {"", null, null},
                                        {null, null, null},
                                        {null, null, null},
                                        {null, null, null},
                                    },
                                    new String[] {
                                        " ", "Flowrate", "Deadtime"
                                    }
                                ) {
                                    // Declaring Float for columns 1 and 2 makes JTable use its
                                    // number renderer and editor there, while column 0 is shown as
                                    // text. The model starts with four rows; only row 0's first
                                    // cell is an empty string, and every other cell is null.
                                    Class[] columnTypes = new Class[] {
                                        String.class, Float.class, Float.class
                                    };
                                    @Override
                                    public Class<?> getColumnClass(int columnIndex) {
                                        // The column index is used directly as an array index, so
                                        // it must be 0, 1 or 2 to match the three column names.
                                        return columnTypes[columnIndex];
                                    }
                                });
                                // This sets the viewport at 200 by 70 pixels. At JTable's default
                                // row height of 16 pixels, the four rows need 64 pixels and fit
                                // without scrolling.
                                injResultTbl.setPreferredScrollableViewportSize(new Dimension(200, 70));
                                injResultTbl.setMinimumSize(new Dimension(45, 200));
                                scrollPane2.setViewportView(injResultTbl);
                            }
                            // The injector table spans columns 1 to 5 on row 3, directly under the
                            // titled separator.
                            injResultsPanel.add(scrollPane2, cc.xywh(1, 3, 5, 1));

                            //---- label4 ----
                            label4.setText("Average Flowrate:");
                            injResultsPanel.add(label4, cc.xy(1, 5));

                            //---- avgFlowrateLbl ----
                            avgFlowrateLbl.setHorizontalAlignment(SwingConstants.RIGHT);
                            injResultsPanel.add(avgFlowrateLbl, cc.xy(3, 5));

                            //---- label6 ----
                            label6.setText("cc/min");
                            injResultsPanel.add(label6, cc.xy(5, 5));

                            //---- label5 ----
                            label5.setText("Average Deadtime:");
                            injResultsPanel.add(label5, cc.xy(1, 7));

                            //---- label7 ----
                            label7.setText("usecs");
                            // The order of adds does not matter here: FormLayout places each
                            // component by its cell constraints, so the unit label can be added
                            // before its value label on row 7.
                            injResultsPanel.add(label7, cc.xy(5, 7));

                            //---- avgDeadtimeLbl ----
                            avgDeadtimeLbl.setHorizontalAlignment(SwingConstants.RIGHT);
                            injResultsPanel.add(avgDeadtimeLbl, cc.xy(3, 7));

                            //---- separator3 ----
                            separator3.setForeground(Color.black);
                            // This separator divides the averages from the fit settings below it.
                            injResultsPanel.add(separator3, cc.xywh(1, 9, 5, 1));

                            //---- label3 ----
                            label3.setText("Fit method:");
                            injResultsPanel.add(label3, cc.xy(1, 11));

                            //---- fitMethodCombo ----
                            fitMethodCombo.setModel(new DefaultComboBoxModel<>(new String[] {
                                "LS by value",
                                "LS by error",
                                "Force fit"
                            }));
                            injResultsPanel.add(fitMethodCombo, cc.xywh(3, 11, 3, 1));

                            //---- oneGlobalLbl ----
                            oneGlobalLbl.setText("Single global:");
                            injResultsPanel.add(oneGlobalLbl, cc.xy(1, 13));

                            //---- oneGlobalSpnr ----
                            oneGlobalSpnr.setModel(new SpinnerNumberModel(0, null, 9000, 1));
                            injResultsPanel.add(oneGlobalSpnr, cc.xy(3, 13));

                            //---- oneGlobalUnitsLbl ----
                            oneGlobalUnitsLbl.setText("cc/min");
                            injResultsPanel.add(oneGlobalUnitsLbl, cc.xy(5, 13));

                            //---- forceFitLbl ----
                            forceFitLbl.setText("Force fit:");
                            // The force-fit label, spinner and units start disabled, and nothing
                            // in this class enables them.
                            forceFitLbl.setEnabled(false);
                            injResultsPanel.add(forceFitLbl, cc.xy(1, 15));

                            //---- fitPointSpnr ----
                            fitPointSpnr.setModel(new SpinnerNumberModel(30, null, 5000, 1));
                            fitPointSpnr.setEnabled(false);
                            injResultsPanel.add(fitPointSpnr, cc.xy(3, 15));

                            //---- forceFitUnitsLbl ----
                            forceFitUnitsLbl.setText("cc/min");
                            forceFitUnitsLbl.setEnabled(false);
                            injResultsPanel.add(forceFitUnitsLbl, cc.xy(5, 15));

                            //---- separator1 ----
                            separator1.setForeground(Color.black);
                            injResultsPanel.add(separator1, cc.xywh(1, 17, 5, 1));

                            //---- plotEffectiveCB ----
                            plotEffectiveCB.setText("Plot effective pulsewidth");
                            plotEffectiveCB.setToolTipText("Removes calculated deadtime from plot");
                            // The checkbox spans all columns so its longer text is not squeezed
                            // into the label column.
                            injResultsPanel.add(plotEffectiveCB, cc.xywh(1, 19, 5, 1));

                            //---- lockDTLbl ----
                            lockDTLbl.setText("Lock DT:");
                            // The lock and offset deadtime rows (21 and 23) start disabled. Their
                            // units are microseconds, matching the average deadtime row.
                            lockDTLbl.setEnabled(false);
                            injResultsPanel.add(lockDTLbl, cc.xy(1, 21));

                            //---- lockDTSpnr ----
                            lockDTSpnr.setModel(new SpinnerNumberModel(0, null, 2000, 1));
                            lockDTSpnr.setEnabled(false);
                            injResultsPanel.add(lockDTSpnr, cc.xy(3, 21));

                            //---- lockDTUnitsLbl ----
                            lockDTUnitsLbl.setText("usecs");
                            lockDTUnitsLbl.setEnabled(false);
                            injResultsPanel.add(lockDTUnitsLbl, cc.xy(5, 21));

                            //---- offsetDTLbl ----
                            offsetDTLbl.setText("Offset DT:");
                            offsetDTLbl.setEnabled(false);
                            injResultsPanel.add(offsetDTLbl, cc.xy(1, 23));

                            //---- offsetDTSpnr ----
                            offsetDTSpnr.setModel(new SpinnerNumberModel(0, -2000, 2000, 1));
                            offsetDTSpnr.setEnabled(false);
                            injResultsPanel.add(offsetDTSpnr, cc.xy(3, 23));

                            //---- offsetDTUnitsLbl ----
                            offsetDTUnitsLbl.setText("usecs");
                            offsetDTUnitsLbl.setEnabled(false);
                            injResultsPanel.add(offsetDTUnitsLbl, cc.xy(5, 23));

                            //---- ignoreLowFlowCB ----
                            ignoreLowFlowCB.setText("Ignore low flow points for LS eval");
                            ignoreLowFlowCB.setToolTipText("Ignores points outside the specified range when calculating results");
                            injResultsPanel.add(ignoreLowFlowCB, cc.xywh(1, 25, 5, 1));

                            //---- lowFlowPointLbl ----
                            lowFlowPointLbl.setText("Below:");
                            lowFlowPointLbl.setEnabled(false);
                            injResultsPanel.add(lowFlowPointLbl, cc.xy(1, 27));

                            //---- lowFlowPointSpnr ----
                            lowFlowPointSpnr.setModel(new SpinnerNumberModel(30, null, 5000, 1));
                            lowFlowPointSpnr.setEnabled(false);
                            injResultsPanel.add(lowFlowPointSpnr, cc.xy(3, 27));

                            //---- lowFlowPointUnitsLbl ----
                            lowFlowPointUnitsLbl.setText("cc/min");
                            lowFlowPointUnitsLbl.setEnabled(false);
                            injResultsPanel.add(lowFlowPointUnitsLbl, cc.xy(5, 27));
                        }
                        // The whole results grid becomes the scroll pane's view, so it scrolls as
                        // one block when the dialog is shorter than the grid.
                        scrollPane3.setViewportView(injResultsPanel);
                    }
                    // The side panel goes in panel1's non-growing column 3, to the right of the
                    // chart.
                    panel1.add(scrollPane3, cc.xy(3, 1));
                }
                splitPane.setTopComponent(panel1);

                //======== contentPanel ========
                {
                    // Row 1 is the button bar: save in column 1, the file label in the growing
                    // column 3, and load and unload in columns 5 and 7. Row 3 fills and grows, so
                    // the file table takes all extra height in the bottom area.
                    contentPanel.setBorder(Borders.TABBED_DIALOG_BORDER);
                    contentPanel.setLayout(new FormLayout(
                        new ColumnSpec[] {
                            FormFactory.DEFAULT_COLSPEC,
                            FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                            new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, FormSpec.DEFAULT_GROW),
                            FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                            FormFactory.DEFAULT_COLSPEC,
                            FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                            FormFactory.DEFAULT_COLSPEC
                        },
                        new RowSpec[] {
                            FormFactory.DEFAULT_ROWSPEC,
                            FormFactory.LINE_GAP_ROWSPEC,
                            new RowSpec(RowSpec.FILL, Sizes.DEFAULT, FormSpec.DEFAULT_GROW)
                        }));

                    //---- saveAsBtn ----
                    saveAsBtn.setText("Save as...");
                    contentPanel.add(saveAsBtn, cc.xy(1, 1));

                    //---- resultsFileLabel ----
                    resultsFileLabel.setText("fic1450-2011-04-13.csv");
                    // A bold 11-point font sets the file name apart from the buttons around it.
                    resultsFileLabel.setFont(new Font("Tahoma", Font.BOLD, 11));
                    contentPanel.add(resultsFileLabel, cc.xy(3, 1));

                    //---- loadBtn ----
                    loadBtn.setText("Load...");
                    contentPanel.add(loadBtn, cc.xy(5, 1));

                    //---- unloadBtn ----
                    unloadBtn.setText("Unload");
                    contentPanel.add(unloadBtn, cc.xy(7, 1));

                    //======== scrollPane1 ========
                    {

                        //---- fileResultsTbl ----
                        fileResultsTbl.setModel(new DefaultTableModel(
                            new Object[][] {
                                {null, null, null, null, null, null, null, "", null, null},
                            },
                            new String[] {
                                "On (ms)", "Total (ms)", "Iterations", "Volts (v)", "Temp (F)", "Press (psi)", "Inj 1 (mL)", "Inj 2 (mL)", "Inj 3 (mL)", "Inj 4 (mL)"
                            }
                        ) {
                            // Columns 0 to 5 are numeric (column 2 is Integer, the others Float),
                            // so JTable right-aligns them. The four injector volume columns are
                            // typed as String and show as plain text.
                            Class<?>[] columnTypes = new Class<?>[] {
                                Float.class, Float.class, Integer.class, Float.class, Float.class, Float.class, String.class, String.class, String.class, String.class
                            };
                            // Every column is marked not editable, so users cannot edit cells
                            // through the table. DefaultTableModel's setValueAt does not check
                            // this flag, so code can still change values.
                            boolean[] columnEditable = new boolean[] {
                                false, false, false, false, false, false, false, false, false, false
                            };
                            @Override
                            public Class<?> getColumnClass(int columnIndex) {
                                // Valid indices are 0 to 9, matching the ten column names.
                                return columnTypes[columnIndex];
                            }
                            @Override
                            public boolean isCellEditable(int rowIndex, int columnIndex) {
                                return columnEditable[columnIndex];
                            }
                        });
                        // The 675-pixel width sets the preferred width of the bottom area, and
                        // through pack it affects the dialog's starting width.
                        fileResultsTbl.setPreferredScrollableViewportSize(new Dimension(675, 90));
                        scrollPane1.setViewportView(fileResultsTbl);
                    }
                    // The table spans all seven columns of the growing row 3.
                    contentPanel.add(scrollPane1, cc.xywh(1, 3, 7, 1));
                }
                // The split pane starts with the chart and results on top and the file area below.
                // Its one-touch arrows can collapse either area.
                splitPane.setBottomComponent(contentPanel);
            }
            mainPanel.add(splitPane, BorderLayout.CENTER);
        }
        // The content pane uses BorderLayout, so adding at CENTER makes the main panel fill the
        // dialog.
        contentPane.add(mainPanel, BorderLayout.CENTER);
        pack();
        // With a null owner, setLocationRelativeTo centres the dialog on the screen instead.
        setLocationRelativeTo(getOwner());
    }

    /**
     * These fields stay null until initComponents runs, which each constructor calls before
     * returning. They have no access modifier, so code in the same package can read them.
     */
    JPanel mainPanel;
    JSplitPane splitPane;
    JPanel panel1;
    JPanel chartPanel;
    JScrollPane scrollPane3;
    JPanel injResultsPanel;
    JPanel panel3;
    JCheckBox inj1CB;
    JCheckBox inj2CB;
    JCheckBox inj3CB;
    JCheckBox inj4CB;
    JComponent separator2;
    JScrollPane scrollPane2;
    JTable injResultTbl;
    JLabel label4;
    JLabel avgFlowrateLbl;
    JLabel label6;
    JLabel label5;
    JLabel label7;
    JLabel avgDeadtimeLbl;
    JSeparator separator3;
    JLabel label3;
    JComboBox<String> fitMethodCombo;
    JLabel oneGlobalLbl;
    JSpinner oneGlobalSpnr;
    JLabel oneGlobalUnitsLbl;
    JLabel forceFitLbl;
    JSpinner fitPointSpnr;
    JLabel forceFitUnitsLbl;
    JSeparator separator1;
    JCheckBox plotEffectiveCB;
    JLabel lockDTLbl;
    JSpinner lockDTSpnr;
    JLabel lockDTUnitsLbl;
    JLabel offsetDTLbl;
    JSpinner offsetDTSpnr;
    JLabel offsetDTUnitsLbl;
    JCheckBox ignoreLowFlowCB;
    JLabel lowFlowPointLbl;
    JSpinner lowFlowPointSpnr;
    JLabel lowFlowPointUnitsLbl;
    JPanel contentPanel;
    JButton saveAsBtn;
    JLabel resultsFileLabel;
    JButton loadBtn;
    JButton unloadBtn;
    JScrollPane scrollPane1;
    JTable fileResultsTbl;
}
