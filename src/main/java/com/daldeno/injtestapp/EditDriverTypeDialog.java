/*
 * Edits the driver-type table in a dialog built on DbListEditDialog, supplying its widgets and an
 * empty DbDriverType for new entries. A bean whose display name is blank counts as missing data.
 * Storing has no further rule, but deletion is refused while any base-offset row or injector run
 * still refers to the driver type's ID. buildContent binds the ID label and the two text fields to
 * displayedBeanModel, then loads the list.
 */
package com.daldeno.injtestapp;

import com.daldeno.ecmlink.util.ui.SelectionFocusListener;
import com.daldeno.injtestapp.db.DataBean;
import com.daldeno.injtestapp.db.DataTransferException;
import com.daldeno.injtestapp.db.DbBaseOffsets;
import com.daldeno.injtestapp.db.DbDriverType;
import com.daldeno.injtestapp.db.DbInjRun;
import com.daldeno.injtestapp.db.Table;
import com.daldeno.injtestapp.utils.UIUtils;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;

public class EditDriverTypeDialog extends DbListEditDialog {
	DriverTypeEditPanel editPanel =
		new DriverTypeEditPanel();

	public EditDriverTypeDialog(Frame owner) {
		super(owner);
		setTitle("Supported driver types");
	}

	protected void setResizable() {
		setResizable(true);
	}

	protected boolean beanIsMissingData(DataBean db) {
		DbDriverType dbdt = (DbDriverType)db;
		// Trimming makes a name of only spaces count as empty; dispname must not be null, or trim
		// throws.
		return (dbdt.dispname.trim().length() == 0);
	}

	protected String getBeanStoreFailMessage(DataBean db) throws SQLException,
			DataTransferException {
		return null;
	}

	/**
	 * Base offsets are checked before injector runs, and the first match returns its message; null
	 * allows the delete.
	 */
	protected String getBeanDeleteFailMessage(DataBean db) throws SQLException,
			DataTransferException {
		/* look for base offsets that use this driver type; can't delete until you delete these. */
		Table table = DbBaseOffsets.table;
		if (!table.select(table.equalsCond(DbBaseOffsets.PROPNAME_IDDRIVERTYPE, db.getID())).isEmpty()) {
			return "Can't delete while base offsets exist for this driver.  Delete these first.";
		}
		/* look for injector runs that use this driver type; can't delete until you delete these. */
		table = DbInjRun.table;
		if (!table.select(table.equalsCond(DbInjRun.PROPNAME_IDDRIVERTYPE, db.getID())).isEmpty()) {
			return "Can't delete while injector runs exist with this driver.  Delete these first.";
		}
		return null;
	}

	protected DataBean createEmptyBean() {
		return new DbDriverType();
	}

	protected JList getList() {
		return editPanel.typeList;
	}

	protected JButton getDeleteBtn() {
		return editPanel.deleteBtn;
	}

	protected JButton getClearBtn() {
		return editPanel.clearBtn;
	}

	protected JButton getCloseBtn() {
		return editPanel.closeBtn;
	}

	protected JButton getSaveBtn() {
		return editPanel.saveBtn;
	}

	protected JComponent buildContent() {
		initButtons();
		SelectionFocusListener.ensureSelectOnFocus(editPanel.displayNameTF);
		SelectionFocusListener.ensureSelectOnFocus(editPanel.descTF);

		UIUtils.bindLabelToNumber(editPanel.databaseIDLbl,
				displayedBeanModel, DbDriverType.PROPNAME_IDDRIVERTYPE,
				0);
		UIUtils.bindTextCompToString(editPanel.displayNameTF,
				displayedBeanModel, DbDriverType.PROPNAME_DISPNAME);
		UIUtils.bindTextCompToString(editPanel.descTF,
				displayedBeanModel, DbDriverType.PROPNAME_DESCR);

		// The list is loaded after the bindings are set, so a selected bean's values reach the
		// fields.
		initializeListFromDB();

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(editPanel, BorderLayout.CENTER);
		return panel;
	}

}
