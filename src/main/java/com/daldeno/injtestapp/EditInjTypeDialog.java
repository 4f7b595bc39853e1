/*
 * Lets the user list, edit, save and delete injector type records (DbInjType) on top of
 * DbListEditDialog. The hooks here supply the edit panel's list and buttons, a blank record, and
 * the checks for storing and deleting. buildContent binds each form field to the inherited
 * displayedBeanModel and only then loads the list from the database. Other dialogs open this one
 * through the static openActionListener, which builds a new instance each time.
 */
package com.daldeno.injtestapp;

import com.daldeno.ecmlink.util.ui.SelectionFocusListener;
import com.daldeno.injtestapp.db.DataBean;
import com.daldeno.injtestapp.db.DataTransferException;
import com.daldeno.injtestapp.db.DbBaseOffsets;
import com.daldeno.injtestapp.db.DbInjType;
import com.daldeno.injtestapp.db.Table;
import com.daldeno.injtestapp.utils.UIUtils;
import com.jgoodies.uif.application.Application;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class EditInjTypeDialog extends DbListEditDialog {

    InjTypeEditPanel editPanel = new InjTypeEditPanel();

///////////////////////////////////////////////////////////////////////////////
//
//    Static fields and methods
//
///////////////////////////////////////////////////////////////////////////////

    /** This simple delegate makes a dlg, and is the ActionListener
     *  invoked by actions in other dialogs that need to launch
     *  an EditInjTypeDialog.
     */
    public static ActionListener openActionListener = new ActionListener() {
        // Each event builds a fresh dialog under the application's default parent frame, so no
        // state carries over between openings.
        public void actionPerformed(ActionEvent e) {
            EditInjTypeDialog dlg = new EditInjTypeDialog(Application.getDefaultParentFrame());
            dlg.open();
        }
    };

///////////////////////////////////////////////////////////////////////////////
//
//    Instance fields and methods
//
///////////////////////////////////////////////////////////////////////////////

    public EditInjTypeDialog(Frame parent) {
        super(parent);
        setTitle("Supported injector types");
    }

    /**
     * Overrides the base hook so this dialog can be resized.
     */
    protected void setResizable() {
        setResizable(true);
    }

    /**
     * Ensures injector data is good to store.
     */
    protected boolean beanIsMissingData(DataBean bean) {
        // The cast relies on every bean here being a DbInjType, which createEmptyBean ensures for
        // new records.
        DbInjType type = (DbInjType)bean; 
        // A record counts as incomplete when the display name is empty after trimming (for example
        // "   ") or when any of the six numeric fields is exactly zero.
        return type.dispname.trim().length() == 0 ||
               type.commondeadtime == 0 ||
               type.commonflow == 0.0 ||
               type.measuredgasflow == 0.0 ||
               type.measuredtfflow == 0.0 ||
               type.measured450tfflow == 0.0 ||
               type.e85togasratio == 0.0;
    }

    /**
     * Returns null to raise no objection at store time beyond what beanIsMissingData already
     * checks.
     */
    protected String getBeanStoreFailMessage(DataBean bean) throws SQLException,
            DataTransferException {
        return null;
    }

    protected String getBeanDeleteFailMessage(DataBean bean) throws SQLException,
            DataTransferException {
        // Ensure zero base offsets refer to this injector type.
        Table t = DbBaseOffsets.table;
        // Builds a where clause that matches base offset rows for this type; for ID 7 it reads
        // "<table name>.idinjtype = 7".
        String query = t.getName() + ".idinjtype = " + bean.getID(); 
        List l = t.select(query, null);
        // An empty result means nothing refers to this type, so null allows the delete; any
        // matching row blocks it with the message below.
        if (l.isEmpty()) {
            return null;
        }
        else {
            return "Can't delete while base offsets exist.  Delete these first.";
        }
    }

    /**
     * A new record starts from the DbInjType defaults and has no ID yet.
     */
    protected DataBean createEmptyBean() {
        return new DbInjType();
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

        // Base buttons are set up before the listeners and bindings below are attached.
        initButtons();

        editPanel.editBaseOffsetsBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Reads the record now shown in the form; an ID of 0 means it has not been saved
                // yet.
                DbInjType injtype = (DbInjType)displayedBeanModel.getBean();
                if (injtype.getID() == 0) {
                    JOptionPane.showMessageDialog(EditInjTypeDialog.this,
                            "Select a saved record in order to edit base offsets.",
                            "Failed", JOptionPane.ERROR_MESSAGE);
                }
                else {
                    // Base offsets are keyed by the type's ID, so the child dialog gets that ID
                    // plus the display name, parented to this dialog's own parent frame.
                    EditBaseOffsetsDialog dlg = new EditBaseOffsetsDialog(
                        (Frame) getParent(), injtype.getDisplayName(), injtype.getID());
                    dlg.open();
                }
            }
        });

        // Highlight the field contents when focussed.
        SelectionFocusListener.ensureSelectOnFocus(editPanel.displayNameTF);
        SelectionFocusListener.ensureSelectOnFocus(editPanel.commonGasFlowTF);
        SelectionFocusListener.ensureSelectOnFocus(editPanel.commonDeadtimeTF);
        SelectionFocusListener.ensureSelectOnFocus(editPanel.measuredGasFlowTF);
        SelectionFocusListener.ensureSelectOnFocus(editPanel.measuredMSFlowTF);
        SelectionFocusListener.ensureSelectOnFocus(editPanel.measured450MSFlowTF);
        SelectionFocusListener.ensureSelectOnFocus(editPanel.e85ToGasTF);

        //
        // Hook up the bean model.
        //
        UIUtils.bindLabelToNumber(editPanel.databaseIDLbl, displayedBeanModel, DbInjType.PROPNAME_IDINJTYPE, 0);
        // The numeric argument differs per field: 1 for the flows, 0 for the dead time and 3 for
        // the E85 ratio.
        UIUtils.bindTextCompToString(editPanel.displayNameTF, displayedBeanModel, DbInjType.PROPNAME_DISPNAME);
        UIUtils.bindTextCompToNumber(editPanel.commonGasFlowTF, displayedBeanModel, DbInjType.PROPNAME_COMMONFLOW, 1);
        UIUtils.bindTextCompToNumber(editPanel.commonDeadtimeTF, displayedBeanModel, DbInjType.PROPNAME_COMMONDEADTIME, 0);
        UIUtils.bindTextCompToNumber(editPanel.measuredGasFlowTF, displayedBeanModel, DbInjType.PROPNAME_MEASUREDGASFLOW, 1);
        UIUtils.bindTextCompToNumber(editPanel.measuredMSFlowTF, displayedBeanModel, DbInjType.PROPNAME_MEASUREDTFFLOW, 1);
        UIUtils.bindTextCompToNumber(editPanel.measured450MSFlowTF, displayedBeanModel, DbInjType.PROPNAME_MEASURED450TFFLOW, 1);
        UIUtils.bindTextCompToNumber(editPanel.e85ToGasTF, displayedBeanModel, DbInjType.PROPNAME_E85TOGASRATIO, 3);

        // Runs last, after every field is bound to displayedBeanModel.
        initializeListFromDB();

        // No OK/Cancel bar is added; saving, clearing, deleting and closing use the edit panel's
        // own buttons returned by the getters above.
        JPanel content = new JPanel(new BorderLayout());
        content.add(editPanel, BorderLayout.CENTER);
        return content;
    }

}
