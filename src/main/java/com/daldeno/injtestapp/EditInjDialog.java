package com.daldeno.injtestapp;

import com.daldeno.ecmlink.util.ui.SelectionFocusListener;
import com.daldeno.injtestapp.db.DataBean;
import com.daldeno.injtestapp.db.DataTransferException;
import com.daldeno.injtestapp.db.DbInj;
import com.daldeno.injtestapp.db.DbInjRun;
import com.daldeno.injtestapp.db.DbInjType;
import com.daldeno.injtestapp.db.Table;
import com.daldeno.injtestapp.utils.Integer2ObjectFilter;
import com.daldeno.injtestapp.utils.SortUtils;
import com.daldeno.injtestapp.utils.UIUtils;
import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.binding.list.ArrayListModel;
import com.jgoodies.binding.list.SelectionInList;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Edits injector records. Every record read is kept in storedListModel, and the visible list is
 * rebuilt from it whenever a search control changes, without another database read.
 */
public class EditInjDialog extends DbListEditDialog {

    InjEditPanel editPanel = new InjEditPanel();

    final ArrayListModel injTypeList = new ArrayListModel();
    final ArrayListModel searchInjTypeList = new ArrayListModel();
    Integer2ObjectFilter injTypeFilter;

    final DbInj initialInj;

    /** Stores all records that we've read from the db.  This allows the
     *  user to modify the search criteria and re-apply it quickly. By
     *  contrast the super.listModel only keeps around records that match
     *  the last applied search.
     **/
    ArrayList storedListModel = new ArrayList();

    /**
     * updateInjTypeList runs only after EditInjTypeDialog.openActionListener returns, so types
     * edited there reach both combos.
     */
    ActionListener editTypeActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            EditInjTypeDialog.openActionListener.actionPerformed(e);
            // Refresh the injector type list since it may have been edited.
            updateInjTypeList();
        }
    };

    public EditInjDialog(Frame parent) {
        super(parent);
        setTitle("Defined injectors");
        updateInjTypeList();
        initialInj = null;
    }

    /** Initializes the dlg with an injector specified for highlighting.
     */
    public EditInjDialog(Frame parent, DbInj inj) {
        super(parent);
        setTitle("Defined injectors");
        updateInjTypeList();
        initialInj = inj;
    }

    protected void setResizable() {
        setResizable(true);
    }

    /**
     * Both models are filled in place, so combos already bound to them stay attached. The search
     * list gets an extra "ALL" entry with ID 0.
     */
    void updateInjTypeList() {
        ArrayList injTypes = new ArrayList();
        DbInjType.readAllDbInjTypes(injTypes);
        // Once the combo is bound, the sort below moves its selection: the record's type is
        // kept and set back afterwards.
        Object heldType = injTypeFilter == null ? null : displayedBeanModel.getBufferedValue(DbInj.PROPNAME_IDINJTYPE);
        // Replace contents of model in place rather than reassigning it
        // to a new list. 
        updateList(injTypeList, injTypes);
        if (injTypeFilter != null) {
            // The filter learns the types added since the combo was bound, before the sort can
            // select one of them.
            for (Iterator i = injTypeList.iterator(); i.hasNext();) {
                DataBean injType = (DataBean)i.next();
                injTypeFilter.addValidCombo(injType.getID(), injType);
            }
        }
        // updateList appends new types at the end, so the plain list is sorted again afterwards.
        SortUtils.sortByToString(injTypeList);
        if (injTypeFilter != null) {
            displayedBeanModel.setBufferedValue(DbInj.PROPNAME_IDINJTYPE, heldType);
        }
        // Create the list used by the search field.  This contains entries
        // for "ALL" as well as the regular ones.
        List searchTypes = createSearchList(injTypes);
        updateList(searchInjTypeList, searchTypes);
    }

    /** Updates list so that it's exactly like the given list. */
    private void updateList(List modelList, List newList) {
        for (Iterator i = newList.iterator(); i.hasNext();) {
            DataBean bean = (DataBean)i.next();
            if (!listContainsKey(modelList, bean.getID())) {
                modelList.add(bean);
            }
        }
        for (Iterator i = modelList.iterator(); i.hasNext();) {
            DataBean bean = (DataBean)i.next();
            if (!listContainsKey(newList, bean.getID())) {
                i.remove();
            }
        }
    }

    private boolean listContainsKey(List list, Integer id) {
        for (Iterator i = list.iterator(); i.hasNext();) {
            DataBean bean = (DataBean)i.next();
            if (bean.getID() == id.intValue()) {
                return true;
            }
        }
        return false;
    }

    /** Creates a list containing the contents of the paramter, but
     *  additionally containing an entry for "ALL".
     **/
    private static List createSearchList(List injTypes) {
        List searchTypes = new ArrayList();
        DbInjType allType = new DbInjType();
        allType.setDispname("ALL");
        allType.setIdinjtype(0);
        searchTypes.add(allType);
        for (Iterator i = injTypes.iterator(); i.hasNext();) {
            searchTypes.add(i.next());
        }
        return searchTypes;
    }

    /**
     * Ensures injector data is good to store.
     */
    protected boolean beanIsMissingData(DataBean bean) {
        DbInj inj = (DbInj)bean;
        return (inj.idinjtype == 0);
    }

    protected String getBeanStoreFailMessage(DataBean bean) throws SQLException,
            DataTransferException {
        DbInj inj = (DbInj)bean;
        if (inj.getIdinjtype() == 0) {
            return "Injector type is zero";
        }

        // Make sure the injector type still exists in the database.
        if (!DbInjType.table.exists(inj.idinjtype)) {
            return "Injector type is missing from database";
        }
        return null;
    }

    protected String getBeanDeleteFailMessage(DataBean bean) throws SQLException,
            DataTransferException {
        // Check for injector tests
        Table table = DbInjRun.table;
        // Any DbInjRun row with this idinj blocks the delete.
        List records = table.select(table.getName() + ".idinj = " + bean.getID(), null);
        if (records.isEmpty()) {
            return null;
        }
        else {
            return "Can't delete while tests refer to this injector.  Delete these first.";
        }
    }

    protected DataBean createEmptyBean() {
        // Default to first injector type in list.
        DbInj inj = new DbInj();
        inj.idinjtype = ((DbInjType)injTypeList.get(0)).getID();
        return inj;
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

    protected Iterator getBeanListItr(Table t) {
        return super.getBeanListItr(t);
    }

    /**
     * Refreshes the full copy from the list model just read, then applies the current filters to
     * it again.
     */
    synchronized void updateListModelFromDB() {
       super.updateListModelFromDB();
       storedListModel.clear();
       storedListModel.addAll(listModel);
       applySearchField();
    }

    /**
     * The filters are combined with AND: the in-stock flag, then the type (a null type or ID 0
     * means any), then a case-insensitive substring match on toString(). The method is
     * synchronized with the reload, which also calls it.
     */
    synchronized void applySearchField() {
        String search = editPanel.searchTF.getText().trim().toLowerCase();
        DbInjType selectedType = (DbInjType)editPanel.searchInjTypeCombo.getSelectedItem();
        boolean instockOnly = editPanel.shopInstockCB.isSelected();

        // Shortcut when no filter is active.
        if (search.length() == 0 && (selectedType == null || selectedType.getID() == 0) && !instockOnly) {
            if (storedListModel.size() != listModel.size()) {
                listModel.clear();
                listModel.addAll(storedListModel);
            }
            return;
        }

        // Rebuild listModel from storedListModel
        listModel.clear();
        for (Iterator i = storedListModel.iterator(); i.hasNext();) {
            DbInj inj = (DbInj)i.next();

            if (instockOnly && !inj.instock) {
                continue;
            }

            if (selectedType != null && selectedType.getID() != 0 && inj.getIdinjtype() != selectedType.getID()) {
                continue;
            }

            // Check the free text, if any.
            if (search.length() == 0) {
                listModel.add(inj);
            }
            else if (inj.toString().trim().toLowerCase().indexOf(search) != -1) {
                listModel.add(inj);
            }
        }
    }

    void registerStoreDone() {

        // Keep the same injector type selected and ready for the next entry.
        int injTypeIndex = editPanel.injTypeCombo.getSelectedIndex();
        super.registerStoreDone();
        editPanel.injTypeCombo.setSelectedIndex(injTypeIndex);
        editPanel.serialnumTF.requestFocus();
    }

    protected JComponent buildContent() {

        // Button setup depends on whether the dialog was opened with an injector to highlight.
        initButtons(initialInj != null);
        SelectionFocusListener.ensureSelectOnFocus(editPanel.serialnumTF);
        SelectionFocusListener.ensureSelectOnFocus(editPanel.descrTF);
        UIUtils.bindLabelToNumber(editPanel.databaseIDLbl, displayedBeanModel, DbInj.PROPNAME_IDINJ, 0);

        // Create the injector type filter from the injector type list.
        DataBean firstInjType = (DataBean)injTypeList.get(0);
        injTypeFilter = new Integer2ObjectFilter(firstInjType.getID(), firstInjType);
        for (Iterator i = injTypeList.iterator(); i.hasNext();) {
            DataBean injType = (DataBean)i.next();
            injTypeFilter.addValidCombo(injType.getID(), injType);
        }
        UIUtils.bindComboToNumber(editPanel.injTypeCombo, displayedBeanModel, DbInj.PROPNAME_IDINJTYPE, injTypeList, injTypeFilter);
        UIUtils.setAutoUpper(editPanel.serialnumTF);
        UIUtils.bindTextCompToString(editPanel.serialnumTF, displayedBeanModel, DbInj.PROPNAME_SERIALNUM);
        UIUtils.bindTextCompToString(editPanel.descrTF, displayedBeanModel, DbInj.PROPNAME_DESCR);
        Bindings.bind(editPanel.instockCB, displayedBeanModel.getBufferedModel(DbInj.PROPNAME_INSTOCK));

        configureSearchFieldBehavior();
        initializeListFromDB();

        // If a bean was specified for selection, select it in the JList.
        if (initialInj != null) {
            ListModel model = getList().getModel();
            for (int i = 0; i < model.getSize(); ++i) {
                DataBean bean = (DataBean)model.getElementAt(i);
                if (bean.getID() == initialInj.getID()) {
                    getList().setSelectedIndex(i);
                    getList().ensureIndexIsVisible(i);
                    break;
                }
            }
            // Hook up mouse listener so double clicking the list is the same
            // as clicking OK.
            MouseAdapter mouseAdapter = new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    if (e.getClickCount() == 2) {
                        doAccept();
                    }
                }
            };
            getList().addMouseListener(mouseAdapter);
        }

        editPanel.editInjTypeBtn.addActionListener(editTypeActionListener);

        getList().setAutoscrolls(true);

        JPanel content = new JPanel(new BorderLayout());
        content.add(editPanel, BorderLayout.CENTER);
        return content;
    }

    private void configureSearchFieldBehavior() {

        // Set the combo box to the injector type list.
        Bindings.bind(editPanel.searchInjTypeCombo, new SelectionInList((ListModel) searchInjTypeList));
        // Index 0 is the "ALL" entry, so the search starts unfiltered.
        editPanel.searchInjTypeCombo.setSelectedIndex(0);

        editPanel.searchInjTypeCombo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                applySearchField();
            }
        });

        editPanel.shopInstockCB.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                applySearchField();
            }
        });

        editPanel.searchTF.getDocument().addDocumentListener(new DocumentListener() {
            // Text edits arrive as insert and remove events; changedUpdate carries only attribute
            // changes.
            public void changedUpdate(DocumentEvent evt) {}
            public void insertUpdate(DocumentEvent event) {
                applySearchField();
            }
            public void removeUpdate(DocumentEvent event) {
                applySearchField();
            }
        });

        editPanel.searchTF.addKeyListener(new KeyListener() {
            public void keyReleased(KeyEvent e) {}
            public void keyTyped(KeyEvent e) {}
            public void keyPressed(KeyEvent e) {
                // When the down arrow is pressed, shift focus to the list.
                if (e.getKeyCode() == KeyEvent.VK_DOWN) {
                    // On an empty list, focus still moves but nothing is selected.
                    if (getList().getModel().getSize() > 0) {
                        getList().setSelectedIndex(0);
                    }
                    getList().requestFocus();
                }
            }
        });

        getList().addKeyListener(new KeyListener() {
            public void keyReleased(KeyEvent e) {}
            public void keyTyped(KeyEvent e) {}
            public void keyPressed(KeyEvent e) {
                // When the up arrow is pressed and the list is on the first item,
                // move focus back to the search field.
                if (e.getKeyCode() == KeyEvent.VK_UP && getList().getSelectedIndex() == 0) {
                    getList().clearSelection();
                    editPanel.searchTF.requestFocus();
                }
            }
        });

        SelectionFocusListener.ensureSelectOnFocus(editPanel.searchTF);
    }
}
