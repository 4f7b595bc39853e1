/*
 * Abstract base for dialogs that edit database beans through a list. It loads every bean of the
 * displayed bean's Table into a list model sorted by toString. It shows the selected bean, or a
 * fresh empty one, in a PresentationModel whose edits are buffered on the dialog's trigger
 * channel, and it wires Save, Delete, Clear and Close. Subclasses supply the widgets, the empty
 * bean and checks that can veto a save or delete. initButtons must run before
 * initializeListFromDB, because it creates displayedBeanModel, which the listeners and every
 * reload read.
 */
package com.daldeno.injtestapp;

import com.daldeno.injtestapp.db.DataBean;
import com.daldeno.injtestapp.db.DataTransferException;
import com.daldeno.injtestapp.db.Table;
import com.daldeno.injtestapp.utils.SortUtils;
import com.jgoodies.binding.PresentationModel;
import com.jgoodies.binding.list.ArrayListModel;
import com.jgoodies.binding.value.ValueHolder;
import com.jgoodies.uif.AbstractDialog;

import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public abstract class DbListEditDialog extends AbstractDialog
{
	public DbListEditDialog(Frame owner)
	{
		super(owner);
	}

	/**
	 * Returning true stops Save before any database call, with an "All fields must be defined"
	 * message.
	 */
	protected abstract boolean beanIsMissingData(DataBean selectedBean);

	/**
	 * A non-null result vetoes the store and is shown after "FAILED: "; null lets it go ahead.
	 */
	protected abstract String getBeanStoreFailMessage(DataBean selectedBean) throws SQLException, DataTransferException;

	/**
	 * Same contract as the store check, for Delete.
	 */
	protected abstract String getBeanDeleteFailMessage(DataBean selectedBean) throws SQLException, DataTransferException;

	/**
	 * Used as the first displayed bean and whenever the selection is empty. Reloads read its
	 * getTable(), so it must belong to the table the list shows.
	 */
	protected abstract DataBean createEmptyBean();

	protected abstract JList getList();

	protected abstract JButton getDeleteBtn();

	protected abstract JButton getClearBtn();

	protected abstract JButton getCloseBtn();

	protected abstract JButton getSaveBtn();



	/**
	 * Installed in the list by initializeListFromDB, then cleared and refilled on each reload.
	 */
	ArrayListModel listModel = new ArrayListModel();
	PresentationModel displayedBeanModel;

	ActionListener deleteBtnActionListener = new ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			try
			{
				// Commits buffered field edits into the bean first, so the checks and the database
				// call see current values.
				triggerCommit();
				DataBean deadOne = (DataBean)displayedBeanModel.getBean();

				String warning;
				if ((warning = getBeanDeleteFailMessage(deadOne)) != null) {
					JOptionPane.showMessageDialog(DbListEditDialog.this, "FAILED: " + warning, "Delete failed", JOptionPane.ERROR_MESSAGE);
					return;
				}
				// ID 0 marks a bean never created (Save calls create for it), so there is nothing
				// to remove, though the reload still runs. After a failed or throwing remove the
				// fields keep their contents.
				if (deadOne.getID() != 0)
				{
					try
					{
						boolean success = deadOne.remove();
						if (!success)
						{
							JOptionPane.showMessageDialog(DbListEditDialog.this, "Delete failed with no given reason.  Check logs.", "Delete failed", JOptionPane.ERROR_MESSAGE);
						} else
						{
							clearFields();
						}
					}
					catch (Exception e1)
					{
						JOptionPane.showMessageDialog(DbListEditDialog.this, "FAILED: " + e1.getMessage(), "Delete failed", JOptionPane.ERROR_MESSAGE);
					}
				}
				// Runs after every delete attempt that passed the veto, so the list matches the
				// table even after a failure.
				updateListModelFromDB();
			}
			catch (Exception dte)
			{
				JOptionPane.showMessageDialog(DbListEditDialog.this, "Delete failed: " + dte.getMessage(), "Delete failed", JOptionPane.ERROR_MESSAGE);
			}
		}
	};

	ActionListener saveBtnActionListener = new ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			try
			{
				triggerCommit();
				DataBean toStore = (DataBean)displayedBeanModel.getBean();
				if (beanIsMissingData(toStore))
				{
					JOptionPane.showMessageDialog(DbListEditDialog.this, "All fields must be defined", "Store failed", JOptionPane.ERROR_MESSAGE);
					return;
				}

				String warning;
				if ((warning = getBeanStoreFailMessage(toStore)) != null) {
					JOptionPane.showMessageDialog(DbListEditDialog.this, "FAILED: " + warning, "Store failed", JOptionPane.ERROR_MESSAGE);
					return;
				}
				try
				{
					// For ID 0, create() inserts; otherwise store() updates. On success,
					// registerStoreDone clears the editor.
					boolean success = toStore.getID() == 0 ? toStore.create() : toStore.store();
					if (!success)
					{
						JOptionPane.showMessageDialog(DbListEditDialog.this, "Store failed with no given reason.  Check logs.", "Store failed", JOptionPane.ERROR_MESSAGE);
					} else
						registerStoreDone();
				}
				catch (Exception e1)
				{
					JOptionPane.showMessageDialog(DbListEditDialog.this, "FAILED: " + e1.getMessage(), "Store failed", JOptionPane.ERROR_MESSAGE);
				}

				updateListModelFromDB();
			}
			catch (Exception dte)
			{
				JOptionPane.showMessageDialog(DbListEditDialog.this, "Store failed: " + dte.getMessage(), "Store failed", JOptionPane.ERROR_MESSAGE);
			}
		}
	};

	protected ListSelectionListener selectionListener = new ListSelectionListener()
	{
		public void valueChanged(ListSelectionEvent e)
		{
			// No selection gives a fresh empty bean and disables Delete. triggerFlush then drops
			// uncommitted edits and shows the new bean. The event is never read because
			// clearFields passes null.
			DataBean selBean = (DataBean)getList().getSelectedValue();
			if (selBean == null)
			{
				displayedBeanModel.setBean(createEmptyBean());
				getDeleteBtn().setEnabled(false);
			}
			else
			{
				displayedBeanModel.setBean(selBean);
				getDeleteBtn().setEnabled(true);
			}
			triggerFlush();
		}
	};

	/**
	 * Returns an Iterator over the list of beans that are to be presented in the list
	 */
	protected Iterator getBeanListItr(Table table)
	{
		return table.iterator();
	}

	/**
	 * DbListEditDialog has each bean in the Table passed to getBeanListItr() parsed via this method
	 * before insertion.  Default returns the bean given.  Subclasses can override to modify before insertion
	 */
	protected DataBean adjustBeanFromDB(DataBean bean)
	{
		return bean;
	}

	void updateListModelFromDB()
	{
		DataBean ref = (DataBean)displayedBeanModel.getBean();

		// The table comes from whichever bean is displayed, whether selected or empty.
		Iterator itr = getBeanListItr(ref.getTable());

		listModel.clear();
		while (itr.hasNext())
			listModel.add(adjustBeanFromDB((DataBean)itr.next()));
		SortUtils.sortByToString(listModel);
	}

	void registerStoreDone()
	{
		clearFields();
	}

	void clearFields()
	{
		// clearSelection fires no event when nothing is selected, so the listener is called
		// directly to reset the editor.
		if (getList().isSelectionEmpty())
			selectionListener.valueChanged(null);
		else
			getList().clearSelection();
	}

	void initButtons(boolean dialogused)
	{
		// The true flag makes the holder compare beans by identity, so switching to a different
		// bean always fires even when it equals the current one.
		displayedBeanModel = new PresentationModel(new ValueHolder(createEmptyBean(), true), getTriggerChannel());

		// With dialogused true, Close is bound to the OK action; with false, as from the no-arg
		// overload, to the close action.
		getCloseBtn().setAction(dialogused ? getOKAction() : getCloseAction());
		getClearBtn().addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				clearFields();
			}
		});

		getDeleteBtn().addActionListener(deleteBtnActionListener);
		getSaveBtn().addActionListener(saveBtnActionListener);
		getList().setFont(new Font("Monospaced", Font.PLAIN, 11));
	}

	/**
	 * Init buttons with the close button bound to the close action
	 */
	void initButtons()
	{
		initButtons(false);
	}

	protected void initializeListFromDB()
	{
		getList().setModel(listModel);
		getList().getSelectionModel().addListSelectionListener(selectionListener);

		// clearFields resets the editor through the listener and disables Delete before the first
		// load.
		clearFields();
		updateListModelFromDB();
	}
}
