/*
 * Builds a fixed Swing form for one record of measured offset values. On the left is a
 * single-selection list. To its right are an association block (database ID, injector type, driver
 * type), a grid of eleven entry fields whose unit label reads "usecs", and a bar of Save, Delete,
 * Clear and Close buttons. The constructor runs initComponents once; it creates every component,
 * gives the panel a JGoodies FormLayout grid and places each component by column and row. No
 * listeners, models or values are set beyond fixed caption texts. The components stay in
 * package-private fields, so code in the same package can reach them.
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

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

public class BaseOffsetsEditPanel extends JPanel
{
	public BaseOffsetsEditPanel()
	{
		initComponents();
	}

	private void initComponents()
	{
		// The factory makes the two titled separators, each a caption with a rule, that head rows
		// 1 and 9.
		DefaultComponentFactory compFactory = DefaultComponentFactory.getInstance();
		separator2 = compFactory.createSeparator("Association data");
		scrollPane1 = new JScrollPane();
		typeList = new JList();
		label1 = new JLabel();
		databaseIDLbl = new JLabel();
		label18 = new JLabel();
		injTypeLbl = new JLabel();
		label4 = new JLabel();
		driverTypeCombo = new JComboBox();
		separator3 = compFactory.createSeparator("Measured offset values");
		label6 = new JLabel();
		volts9TF = new JTextField();
		label9 = new JLabel();
		label12 = new JLabel();
		psi35TF = new JTextField();
		label17 = new JLabel();
		label7 = new JLabel();
		volts10TF = new JTextField();
		label10 = new JLabel();
		label13 = new JLabel();
		psi40TF = new JTextField();
		label25 = new JLabel();
		label8 = new JLabel();
		volts12TF = new JTextField();
		label11 = new JLabel();
		label14 = new JLabel();
		psi43p5TF = new JTextField();
		label24 = new JLabel();
		label5 = new JLabel();
		volts14TF = new JTextField();
		label19 = new JLabel();
		label20 = new JLabel();
		psi45TF = new JTextField();
		label26 = new JLabel();
		label21 = new JLabel();
		psi50TF = new JTextField();
		label27 = new JLabel();
		label22 = new JLabel();
		psi55TF = new JTextField();
		label28 = new JLabel();
		label23 = new JLabel();
		psi60TF = new JTextField();
		label29 = new JLabel();
		panel1 = new JPanel();
		saveBtn = new JButton();
		deleteBtn = new JButton();
		clearBtn = new JButton();
		closeBtn = new JButton();
		// One CellConstraints is reused for every add, including those into panel1. Each xy or
		// xywh call resets the cell and its alignment before the add, so no placement carries over
		// to the next component.
		CellConstraints cc = new CellConstraints();

		//======== this ========
		setBorder(null);
		// Sixteen columns. Column 1 is the 100-dlu list column and, with column 16, the only one
		// that grows. Column 3 is an 8-dlu indent, so the labels in column 4 sit inside the
		// separators that start at column 3. Columns 4, 6 and 8 hold the left captions, fields and
		// units, and column 9 is a fixed 20-dlu gutter. Columns 10, 12 and 14 mirror 4, 6 and 8
		// for the right half. Rows alternate content (odd) and line gaps (even) up to 29; only row
		// 27, the button row, has a grow weight, so spare height goes there.
		setLayout(new FormLayout(
			new ColumnSpec[] {
				new ColumnSpec(ColumnSpec.FILL, Sizes.dluX(100), 1),
				FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
				new ColumnSpec(Sizes.DLUX8),
				FormFactory.DEFAULT_COLSPEC,
				FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
				FormFactory.DEFAULT_COLSPEC,
				FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
				FormFactory.DEFAULT_COLSPEC,
				new ColumnSpec(ColumnSpec.LEFT, Sizes.dluX(20), FormSpec.NO_GROW),
				FormFactory.DEFAULT_COLSPEC,
				FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
				FormFactory.DEFAULT_COLSPEC,
				FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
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
				new RowSpec(RowSpec.CENTER, Sizes.DEFAULT, 1),
				FormFactory.LINE_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC
			}));
		((FormLayout)getLayout()).setColumnGroups(new int[][] {{4, 6, 10, 12}});
		((FormLayout)getLayout()).setRowGroups(new int[][] {{3, 5, 7, 11, 13, 15, 17, 19, 21, 23}});
		// The group settings just made give columns 4, 6, 10 and 12 one shared width, so both
		// halves line up. They also give rows 3 to 23, except separator row 9, one shared height.
		// This heading spans columns 3 to 16, the full width right of the list.
		add(separator2, cc.xywh(3, 1, 14, 1));

		//======== scrollPane1 ========
		{

			//---- typeList ----
			typeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			// The list sits in the scroll pane's viewport, so a long list scrolls instead of
			// stretching the form.
			scrollPane1.setViewportView(typeList);
		}
		// Column 1, rows 1 through 27: the list runs beside the whole form, down to and including
		// the button row.
		add(scrollPane1, cc.xywh(1, 1, 1, 27));

		//---- label1 ----
		label1.setText("Database ID:");
		// Captions are right-aligned in their cells so their text ends next to the value beside
		// them; every caption in columns 4 and 10 is placed this way.
		add(label1, cc.xywh(4, 3, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));

		//---- databaseIDLbl ----
		databaseIDLbl.setHorizontalAlignment(SwingConstants.RIGHT);
		// Bold sets the shown ID apart from its caption, as it does for the injector type below.
		databaseIDLbl.setFont(new Font("Tahoma", Font.BOLD, 11));
		add(databaseIDLbl, cc.xywh(6, 3, 1, 1, CellConstraints.LEFT, CellConstraints.DEFAULT));

		//---- label18 ----
		label18.setText("Injector type:");
		add(label18, cc.xywh(4, 5, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));

		//---- injTypeLbl ----
		injTypeLbl.setFont(new Font("Tahoma", Font.BOLD, 11));
		add(injTypeLbl, cc.xy(6, 5));

		//---- label4 ----
		label4.setText("Driver type:");
		add(label4, cc.xywh(4, 7, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));
		// The combo box is created empty; no items are added here.
		add(driverTypeCombo, cc.xy(6, 7));
		// The second heading at row 9 divides the association rows 3 to 7 from the offset grid in
		// rows 11 to 23.
		add(separator3, cc.xywh(3, 9, 14, 1));

		//---- label6 ----
		label6.setText("9V (43.5psi):");
		// Left half, rows 11 to 17: one field per voltage, each caption naming 43.5 psi, with
		// "usecs" in column 8.
		add(label6, cc.xywh(4, 11, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));

		//---- volts9TF ----
		volts9TF.setHorizontalAlignment(SwingConstants.RIGHT);
		// cc.xy uses default alignment, so the field fills column 6, whose width is tied to
		// columns 4, 10 and 12.
		add(volts9TF, cc.xy(6, 11));

		//---- label9 ----
		label9.setText("usecs");
		add(label9, cc.xywh(8, 11, 1, 1, CellConstraints.LEFT, CellConstraints.DEFAULT));

		//---- label12 ----
		label12.setText("35psi (14v):");
		// Right half, rows 11 to 23: one field per pressure, each caption naming 14v, with
		// captions in column 10, fields in 12 and units in 14.
		add(label12, cc.xywh(10, 11, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));

		//---- psi35TF ----
		psi35TF.setHorizontalAlignment(SwingConstants.RIGHT);
		add(psi35TF, cc.xy(12, 11));

		//---- label17 ----
		label17.setText("usecs");
		add(label17, cc.xywh(14, 11, 1, 1, CellConstraints.LEFT, CellConstraints.DEFAULT));

		//---- label7 ----
		label7.setText("10V (43.5psi):");
		add(label7, cc.xywh(4, 13, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));

		//---- volts10TF ----
		volts10TF.setHorizontalAlignment(SwingConstants.RIGHT);
		add(volts10TF, cc.xy(6, 13));

		//---- label10 ----
		label10.setText("usecs");
		add(label10, cc.xywh(8, 13, 1, 1, CellConstraints.LEFT, CellConstraints.DEFAULT));

		//---- label13 ----
		label13.setText("40psi (14v):");
		add(label13, cc.xywh(10, 13, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));

		//---- psi40TF ----
		psi40TF.setHorizontalAlignment(SwingConstants.RIGHT);
		add(psi40TF, cc.xy(12, 13));

		//---- label25 ----
		label25.setText("usecs");
		add(label25, cc.xywh(14, 13, 1, 1, CellConstraints.LEFT, CellConstraints.DEFAULT));

		//---- label8 ----
		label8.setText("12V (43.5psi):");
		add(label8, cc.xywh(4, 15, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));

		//---- volts12TF ----
		volts12TF.setHorizontalAlignment(SwingConstants.RIGHT);
		add(volts12TF, cc.xy(6, 15));

		//---- label11 ----
		label11.setText("usecs");
		add(label11, cc.xywh(8, 15, 1, 1, CellConstraints.LEFT, CellConstraints.DEFAULT));

		//---- label14 ----
		label14.setText("43.5psi (14v):");
		add(label14, cc.xywh(10, 15, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));

		//---- psi43p5TF ----
		psi43p5TF.setHorizontalAlignment(SwingConstants.RIGHT);
		add(psi43p5TF, cc.xy(12, 15));

		//---- label24 ----
		label24.setText("usecs");
		add(label24, cc.xywh(14, 15, 1, 1, CellConstraints.LEFT, CellConstraints.DEFAULT));

		//---- label5 ----
		label5.setText("14V (43.5 psi):");
		add(label5, cc.xywh(4, 17, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));

		//---- volts14TF ----
		volts14TF.setHorizontalAlignment(SwingConstants.RIGHT);
		add(volts14TF, cc.xy(6, 17));

		//---- label19 ----
		label19.setText("usecs");
		add(label19, cc.xywh(8, 17, 1, 1, CellConstraints.LEFT, CellConstraints.DEFAULT));

		//---- label20 ----
		label20.setText("45psi (14v):");
		add(label20, cc.xywh(10, 17, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));

		//---- psi45TF ----
		psi45TF.setHorizontalAlignment(SwingConstants.RIGHT);
		add(psi45TF, cc.xy(12, 17));

		//---- label26 ----
		label26.setText("usecs");
		add(label26, cc.xywh(14, 17, 1, 1, CellConstraints.LEFT, CellConstraints.DEFAULT));

		//---- label21 ----
		label21.setText("50psi (14v):");
		// From row 19 on only the right half has fields; columns 4 to 8 stay empty in rows 19 to
		// 23.
		add(label21, cc.xywh(10, 19, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));

		//---- psi50TF ----
		psi50TF.setHorizontalAlignment(SwingConstants.RIGHT);
		add(psi50TF, cc.xy(12, 19));

		//---- label27 ----
		label27.setText("usecs");
		add(label27, cc.xywh(14, 19, 1, 1, CellConstraints.LEFT, CellConstraints.DEFAULT));

		//---- label22 ----
		label22.setText("55psi (14v):");
		add(label22, cc.xywh(10, 21, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));

		//---- psi55TF ----
		psi55TF.setHorizontalAlignment(SwingConstants.RIGHT);
		add(psi55TF, cc.xy(12, 21));

		//---- label28 ----
		label28.setText("usecs");
		add(label28, cc.xywh(14, 21, 1, 1, CellConstraints.LEFT, CellConstraints.DEFAULT));

		//---- label23 ----
		label23.setText("60psi (14v):");
		add(label23, cc.xywh(10, 23, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));

		//---- psi60TF ----
		psi60TF.setHorizontalAlignment(SwingConstants.RIGHT);
		add(psi60TF, cc.xy(12, 23));

		//---- label29 ----
		label29.setText("usecs");
		add(label29, cc.xywh(14, 23, 1, 1, CellConstraints.LEFT, CellConstraints.DEFAULT));

		//======== panel1 ========
		{
			// The bar's first column fills and grows, taking all spare width so the buttons sit at
			// the right end. The group set next makes the Save, Delete and Clear columns one
			// width.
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
			saveBtn.setMnemonic('S');
			panel1.add(saveBtn, cc.xy(3, 1));

			//---- deleteBtn ----
			deleteBtn.setText("Delete");
			deleteBtn.setMnemonic('D');
			panel1.add(deleteBtn, cc.xy(5, 1));

			//---- clearBtn ----
			clearBtn.setText("Clear");
			// Clear takes 'L' because 'C' is the mnemonic given to Close below.
			clearBtn.setMnemonic('L');
			panel1.add(clearBtn, cc.xy(7, 1));

			//---- closeBtn ----
			closeBtn.setText("Close");
			closeBtn.setMnemonic('C');
			panel1.add(closeBtn, cc.xy(9, 1));
		}
		// Columns 4 through 16 of row 27, so the bar's left edge lines up with the captions and
		// its right edge with the panel's last column.
		add(panel1, cc.xywh(4, 27, 13, 1));
	}

	JComponent separator2;
	JScrollPane scrollPane1;
	/**
	 * Single-selection list; no model or renderer is set here.
	 */
	JList typeList;
	JLabel label1;
	/**
	 * Right-aligned bold label in column 6 of row 3, beside the "Database ID:" caption.
	 */
	JLabel databaseIDLbl;
	JLabel label18;
	JLabel injTypeLbl;
	JLabel label4;
	/**
	 * Driver type selector in row 7, created without items.
	 */
	JComboBox driverTypeCombo;
	JComponent separator3;
	JLabel label6;
	/**
	 * Field beside the caption "9V (43.5psi):", text right-aligned; volts10TF, volts12TF and
	 * volts14TF follow in rows 13 to 17.
	 */
	JTextField volts9TF;
	JLabel label9;
	JLabel label12;
	/**
	 * Field beside "35psi (14v):"; the pressure fields continue down column 12 to psi60TF in row
	 * 23.
	 */
	JTextField psi35TF;
	JLabel label17;
	JLabel label7;
	JTextField volts10TF;
	JLabel label10;
	JLabel label13;
	JTextField psi40TF;
	JLabel label25;
	JLabel label8;
	JTextField volts12TF;
	JLabel label11;
	JLabel label14;
	JTextField psi43p5TF;
	JLabel label24;
	JLabel label5;
	JTextField volts14TF;
	JLabel label19;
	JLabel label20;
	JTextField psi45TF;
	JLabel label26;
	JLabel label21;
	JTextField psi50TF;
	JLabel label27;
	JLabel label22;
	JTextField psi55TF;
	JLabel label28;
	JLabel label23;
	JTextField psi60TF;
	JLabel label29;
	/**
	 * Holds the four buttons on its own one-row FormLayout.
	 */
	JPanel panel1;
	JButton saveBtn;
	JButton deleteBtn;
	JButton clearBtn;
	JButton closeBtn;
}
