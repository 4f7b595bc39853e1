/*
 * Edits the base-offset rows of one injector type, one row per driver type, in a dialog built on
 * DbListEditDialog. The constructor loads every driver type into a sorted list model and an
 * ID-keyed table. If the table is empty, it adds one unsaved DbDriverType so that index 0 of the
 * list always exists. The overrides supply the panel's widgets and build new beans pre-filled with
 * this injector type and the first driver type. They reject beans with zero IDs, IDs absent from
 * the database, or a second row for the same injector and driver pairing. buildContent binds the
 * panel fields to displayedBeanModel before initializeListFromDB runs.
 */
package com.daldeno.injtestapp;

import com.daldeno.ecmlink.util.ui.SelectionFocusListener;
import com.daldeno.injtestapp.db.DataBean;
import com.daldeno.injtestapp.db.DataTransferException;
import com.daldeno.injtestapp.db.DbBaseOffsets;
import com.daldeno.injtestapp.db.DbDriverType;
import com.daldeno.injtestapp.db.DbInjType;
import com.daldeno.injtestapp.db.Table;
import com.daldeno.injtestapp.utils.Integer2ObjectFilter;
import com.daldeno.injtestapp.utils.SortUtils;
import com.daldeno.injtestapp.utils.UIUtils;
import com.jgoodies.binding.list.ArrayListModel;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;

/**
 * Shows a two-panel UI for editing the base offsets of an injector type per driver type.
 */
public class EditBaseOffsetsDialog extends DbListEditDialog {
	BaseOffsetsEditPanel editPanel = 
		new BaseOffsetsEditPanel();
	final String injTypeName;
	final int injTypeId;
	final ArrayListModel driverTypeListModel = new ArrayListModel();
	/**
	 * Maps a driver type ID to its bean, so adjustBeanFromDB can find a display name and
	 * buildContent can register every valid combo pairing.
	 */
	final Hashtable<Integer, DbDriverType> driverTypeByID = new Hashtable<Integer, DbDriverType>();
	
	public EditBaseOffsetsDialog (Frame owner, String injTypeName, int injTypeId) {
		super(owner);
		setTitle("Define base offsets");
		this.injTypeName = injTypeName;
		this.injTypeId = injTypeId;
		DbDriverType driverType;
		for (Iterator itr = DbDriverType.table.iterator(); itr.hasNext(); ) {
			driverType = (DbDriverType)itr.next();
			driverTypeListModel.add(driverType);
			driverTypeByID.put(new Integer(driverType.getID()), driverType);
		}
		// A placeholder driver type keeps driverTypeListModel.get(0) valid in createEmptyBean,
		// adjustBeanFromDB and buildContent when the table has no rows.
		if (driverTypeListModel.isEmpty()) {
			driverType = new DbDriverType();
			driverTypeListModel.add(driverType);
			driverTypeByID.put(new Integer(driverType.getID()), driverType);
		}
		// Sorting after the fill makes get(0) the first driver type in toString order, and that
		// entry becomes the default driver for new beans.
		SortUtils.sortByToString(driverTypeListModel);
		
		editPanel.injTypeLbl.setText(injTypeName);
	}
	
	protected void setResizable() {
		setResizable(true);
	}

	protected boolean beanIsMissingData(DataBean db) {
		DbBaseOffsets dbo = (DbBaseOffsets)db;
		if ((dbo.iddrivertype == 0) || (dbo.idinjtype == 0)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the message for the first rule that fails, or null when the bean may be stored:
	 * first zero IDs, then IDs absent from their tables, and only for a bean whose own ID is still
	 * zero, an existing row with the same pairing.
	 */
	protected String getBeanStoreFailMessage(DataBean db) throws SQLException, DataTransferException {
		DbBaseOffsets dbo = (DbBaseOffsets)db;
		if ((dbo.getIddrivertype() == 0) || (dbo.getIdinjtype() == 0)) {
			return "Either injector type or driver type ID is zero";
		} else if (!DbInjType.table.exists(dbo.idinjtype) || !DbDriverType.table.exists(dbo.iddrivertype)) {
			return "Either injector type or driver type ID is missing from database";
		} else if (db.getID() == 0) {
			/* look for conflicts of mapping injector and driver type. Shouldn't be duplicated */
			Table table = db.getTable();
			// The condition is built from the table name and the two integer IDs. For injector
			// type 3 and driver type 5 it reads "<table>.<idinjtype column> = 3 AND
			// <table>.<iddrivertype column> = 5", and any matching row blocks the insert.
			if (!table.select(table.getName() + "." + 
					DbBaseOffsets.PROPNAME_IDINJTYPE + " = " + dbo.getIdinjtype() + " "
					+ "AND " + table.getName() + "." + DbBaseOffsets.PROPNAME_IDDRIVERTYPE + " = " + dbo.getIddrivertype(), 
					null).isEmpty()) {
				return "Can't create duplicate injector-to-driver mappings";
			}
		}
		return null;
	}

	protected String getBeanDeleteFailMessage(DataBean db) throws SQLException, DataTransferException {
		// Deletion has no restriction here; returning null lets it proceed.
		return null;
	}

	protected DataBean createEmptyBean() {
		DbBaseOffsets dbo = new DbBaseOffsets();
		dbo.idinjtype = injTypeId;
		dbo.iddrivertype = ((DbDriverType)driverTypeListModel.get(0)).getID();
		return dbo;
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

	/**
	 * Only rows for this dialog's injector type are listed.
	 */
	protected Iterator getBeanListItr(Table table) {
		return table.iterator(table.getName() + "." +
				DbBaseOffsets.PROPNAME_IDINJTYPE + " = " + injTypeId);
	}

	protected DataBean adjustBeanFromDB(DataBean db) {
		DbBaseOffsets dbo = (DbBaseOffsets)db;
		// The map key is an Integer, so the bean's int driver type ID is autoboxed for the lookup.
		DbDriverType dt = driverTypeByID.get(dbo.getIddrivertype());
		// If the driver ID is not in the map, the label takes the first list entry's name, but the
		// bean's stored driver ID is left unchanged.
		if (dt == null) {
			dt = (DbDriverType)driverTypeListModel.get(0);
		}
		dbo.setNames(injTypeName, dt.getDisplayName());
		return db;
	}
	
	protected JComponent buildContent() {
		initButtons();
		SelectionFocusListener.ensureSelectOnFocus(editPanel.volts9TF);
		SelectionFocusListener.ensureSelectOnFocus(editPanel.volts10TF);
		SelectionFocusListener.ensureSelectOnFocus(editPanel.volts12TF);
		SelectionFocusListener.ensureSelectOnFocus(editPanel.volts14TF);
		SelectionFocusListener.ensureSelectOnFocus(editPanel.psi35TF);
		SelectionFocusListener.ensureSelectOnFocus(editPanel.psi40TF);
		SelectionFocusListener.ensureSelectOnFocus(editPanel.psi43p5TF);
		SelectionFocusListener.ensureSelectOnFocus(editPanel.psi45TF);
		SelectionFocusListener.ensureSelectOnFocus(editPanel.psi50TF);
		SelectionFocusListener.ensureSelectOnFocus(editPanel.psi55TF);
		SelectionFocusListener.ensureSelectOnFocus(editPanel.psi60TF);
		
		UIUtils.bindLabelToNumber(editPanel.databaseIDLbl, 
				displayedBeanModel, DbBaseOffsets.PROPNAME_IDBASEOFFSETS, 
				0);

		DbDriverType dt = (DbDriverType)driverTypeListModel.get(0);
		// The filter is seeded with the first list entry and then given every ID and bean pair
		// from the map, including the placeholder when one was added.
		Integer2ObjectFilter i2Of = new Integer2ObjectFilter(dt.getID(), dt);
		for (Iterator itr = driverTypeByID.values().iterator(); itr.hasNext(); ) {
			dt = (DbDriverType)itr.next();
			i2Of.addValidCombo(dt.getID(), dt);
		}
		UIUtils.bindComboToNumber(editPanel.driverTypeCombo, 
				displayedBeanModel, DbBaseOffsets.PROPNAME_IDDRIVERTYPE, 
				driverTypeListModel, i2Of);
		
		UIUtils.bindTextCompToNumber(editPanel.volts14TF, 
				displayedBeanModel, DbBaseOffsets.PROPNAME_OFFSET14V, 
				0);
		UIUtils.bindTextCompToNumber(editPanel.volts12TF, 
				displayedBeanModel, DbBaseOffsets.PROPNAME_OFFSET12V, 
				0);
		UIUtils.bindTextCompToNumber(editPanel.volts10TF, 
				displayedBeanModel, DbBaseOffsets.PROPNAME_OFFSET10V, 
				0);
		UIUtils.bindTextCompToNumber(editPanel.volts9TF, 
				displayedBeanModel, DbBaseOffsets.PROPNAME_OFFSET9V, 
				0);
		UIUtils.bindTextCompToNumber(editPanel.psi35TF, 
				displayedBeanModel, DbBaseOffsets.PROPNAME_OFFSET35PSI, 
				0);
		UIUtils.bindTextCompToNumber(editPanel.psi40TF, 
				displayedBeanModel, DbBaseOffsets.PROPNAME_OFFSET40PSI, 
				0);
		UIUtils.bindTextCompToNumber(editPanel.psi43p5TF, 
				displayedBeanModel, DbBaseOffsets.PROPNAME_OFFSET43P5PSI, 
				0);
		UIUtils.bindTextCompToNumber(editPanel.psi45TF, 
				displayedBeanModel, DbBaseOffsets.PROPNAME_OFFSET45PSI, 
				0);
		UIUtils.bindTextCompToNumber(editPanel.psi50TF, 
				displayedBeanModel, DbBaseOffsets.PROPNAME_OFFSET50PSI, 
				0);
		UIUtils.bindTextCompToNumber(editPanel.psi55TF, 
				displayedBeanModel, DbBaseOffsets.PROPNAME_OFFSET55PSI, 
				0);
		UIUtils.bindTextCompToNumber(editPanel.psi60TF, 
				displayedBeanModel, DbBaseOffsets.PROPNAME_OFFSET60PSI, 
				0);
		
		// The list is loaded only after every field is bound, so the first displayed bean already
		// fills the widgets.
		initializeListFromDB();
		
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(editPanel, BorderLayout.CENTER);
		return panel;
	}
}
