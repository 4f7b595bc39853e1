/*
 * Builds a JGoodies FormLayout form for editing a driver type entry. A single-selection list on
 * the left spans every row. On the right are a separator, a database ID label, display-name and
 * description fields, and a row of Save, Delete, Clear and Close buttons. No listeners or data are
 * attached here; the package-visible fields let other code in the package fill and wire them.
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

public class DriverTypeEditPanel extends JPanel {
	public DriverTypeEditPanel() {
		initComponents();
	}

	/**
	 * Creates every component before any layout call, since each is added to a grid cell below.
	 */
	private void initComponents() {
		separator2 = DefaultComponentFactory.getInstance().createSeparator("Display details");
		scrollPane1 = new JScrollPane();
		typeList = new JList<String>();
		label1 = new JLabel();
		databaseIDLbl = new JLabel();
		label4 = new JLabel();
		displayNameTF = new JTextField();
		label5 = new JLabel();
		descTF = new JTextField();
		panel1 = new JPanel();
		saveBtn = new JButton();
		deleteBtn = new JButton();
		clearBtn = new JButton();
		closeBtn = new JButton();

		CellConstraints cc = new CellConstraints();

		//======== this ========
		setBorder(null);
		// Column 1 holds the list with a 100 dlu base and grow weight 1. Column 3 is an 8 dlu
		// indent, labels sit in column 4 and values in column 6. Row 9 grows from at least 50 dlu,
		// pushing the buttons in row 11 to the bottom, and row groups 3, 5 and 7 give the three
		// field rows equal height.
		setLayout(new FormLayout(new ColumnSpec[]{
			new ColumnSpec(ColumnSpec.FILL, Sizes.dluX(100), 1),
			FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
			new ColumnSpec(Sizes.DLUX8),
			FormFactory.DEFAULT_COLSPEC,
			FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
			FormFactory.DEFAULT_COLSPEC
		}, new RowSpec[]{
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
		((FormLayout)getLayout()).setRowGroups(new int[][]{{3, 5, 7}});
		// The separator starts in the indent column, so the labels beneath sit 8 dlu in from it.
		add(separator2, cc.xywh(3, 1, 4, 1));

		//======== scrollPane1 ========
		{

			//---- typeList ----
			typeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			scrollPane1.setViewportView(typeList);
		}
		// Spanning all 11 rows keeps the list beside the whole right-hand side.
		add(scrollPane1, cc.xywh(1, 1, 1, 11));

		//---- label1 ----
		label1.setText("Database ID:");
		// Labels align right so they end flush against their values in column 6.
		add(label1, cc.xywh(4, 3, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));

		//---- databaseIDLbl ----
		databaseIDLbl.setHorizontalAlignment(SwingConstants.RIGHT);
		databaseIDLbl.setFont(new Font("Tahoma", Font.BOLD, 11));
		add(databaseIDLbl, cc.xywh(6, 3, 1, 1, CellConstraints.LEFT, CellConstraints.DEFAULT));

		//---- label4 ----
		label4.setText("Display name:");
		add(label4, cc.xywh(4, 5, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));

		//---- displayNameTF ----
		displayNameTF.setColumns(20);
		add(displayNameTF, cc.xy(6, 5));

		//---- label5 ----
		label5.setText("Description:");
		add(label5, cc.xywh(4, 7, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));

		//---- descTF ----
		descTF.setColumns(60);
		add(descTF, cc.xy(6, 7));

		//======== panel1 ========
		{
			// The first column takes all spare width, pushing the buttons right. The column group
			// gives Save, Delete and Clear equal width.
			panel1.setLayout(new FormLayout(new ColumnSpec[]{
				new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1),
				FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
				FormFactory.DEFAULT_COLSPEC,
				FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
				FormFactory.DEFAULT_COLSPEC,
				FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
				FormFactory.DEFAULT_COLSPEC,
				FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
				FormFactory.DEFAULT_COLSPEC
			}, RowSpec.decodeSpecs("default")));
			((FormLayout)panel1.getLayout()).setColumnGroups(new int[][]{{3, 5, 7}});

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
			// Clear uses L, leaving C to Close.
			clearBtn.setMnemonic('L');
			panel1.add(clearBtn, cc.xy(7, 1));

			//---- closeBtn ----
			closeBtn.setText("Close");
			closeBtn.setMnemonic('C');
			panel1.add(closeBtn, cc.xy(9, 1));
		}
		// The button bar spans the label and value columns in the last row.
		add(panel1, cc.xywh(4, 11, 3, 1));
	}

	JComponent separator2;
	JScrollPane scrollPane1;
	JList typeList;
	JLabel label1;
	JLabel databaseIDLbl;
	JLabel label4;
	JTextField displayNameTF;
	JLabel label5;
	JTextField descTF;
	JPanel panel1;
	JButton saveBtn;
	JButton deleteBtn;
	JButton clearBtn;
	JButton closeBtn;
}
