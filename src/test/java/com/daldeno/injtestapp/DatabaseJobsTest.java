/*
 * Exercises the database editing dialogs opened from the main window's menus and the Injectors
 * button, checking both the widgets and the rows read back through the Db classes. Before each
 * test, emptyDatabase deletes every row of five tables, so counts refer only to rows the test
 * made. Helpers store injector types and driver types directly, so a test drives only the dialog
 * it is about. Dialogs are opened with invokeLater and found by title, and notices are read by
 * title through TestApp.answer. Several tests show that a row in use by base offsets or injector
 * runs refuses deletion.
 */
package com.daldeno.injtestapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.daldeno.injtestapp.db.DBInterface;
import com.daldeno.injtestapp.db.DbBaseOffsets;
import com.daldeno.injtestapp.db.DbDriverType;
import com.daldeno.injtestapp.db.DbInj;
import com.daldeno.injtestapp.db.DbInjRun;
import com.daldeno.injtestapp.db.DbInjType;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The Database menu's jobs and the Injectors button, on the local database. */
public class DatabaseJobsTest {

    static MainFrame frame;
    static MainFrameForm form;

    @BeforeClass
    public static void start() {
        // The frame is shared by every test; only the tables are reset between them.
        frame = TestApp.start();
        form = frame.mainForm;
    }

    @Before
    public void emptyDatabase() throws Exception {
        // Deletes rows only, table by table in the listed order, and the connection and statement
        // are closed by try-with-resources.
        try (Connection con = DBInterface.getConnection(); Statement st = con.createStatement()) {
            for (String table : new String[] {"inj", "injtype", "drivertype", "baseoffsets", "injrun"})
                st.executeUpdate("delete from " + table);
        }
    }

    /**
     * Reads every stored injector type into a new list; the tests count it and index into it in
     * the order readAllDbInjTypes gives.
     */
    static List<DbInjType> injTypes() {
        List<DbInjType> types = new ArrayList<DbInjType>();
        DbInjType.readAllDbInjTypes(types);
        return types;
    }

    /**
     * Stores a type with every field set straight through create(), without the dialog; callers
     * read the new row's ID from it with getID.
     */
    static DbInjType injType(String name) throws Exception {
        DbInjType type = new DbInjType();
        type.setDispname(name);
        type.setCommonflow(450f);
        type.setCommondeadtime(690);
        type.setMeasuredgasflow(450f);
        type.setMeasuredtfflow(440f);
        type.setMeasured450tfflow(450f);
        type.setE85togasratio(1.3f);
        type.create();
        return type;
    }

    /**
     * Stores a driver type that has only a display name, again without the dialog.
     */
    static DbDriverType driverType(String name) throws Exception {
        DbDriverType dt = new DbDriverType();
        dt.setDispname(name);
        dt.create();
        return dt;
    }

    private static EditInjTypeDialog openInjTypes() {
        SwingUtilities.invokeLater(form.editInjTypesMenuItem::doClick);
        return (EditInjTypeDialog) TestApp.dialog("Supported injector types");
    }

    /**
     * Fills every field of the type form, because the first test shows that a name alone is
     * refused.
     */
    private static void fillInjType(InjTypeEditPanel p, String name) {
        TestApp.type(p.displayNameTF, name);
        TestApp.type(p.commonGasFlowTF, "1000.0");
        TestApp.type(p.commonDeadtimeTF, "850");
        TestApp.type(p.measuredGasFlowTF, "1010.5");
        TestApp.type(p.measuredMSFlowTF, "990.0");
        TestApp.type(p.measured450MSFlowTF, "455.0");
        TestApp.type(p.e85ToGasTF, "1.350");
    }

    @Test
    public void injectorTypesAreAddedEditedAndDeleted() throws Exception {
        EditInjTypeDialog dlg = openInjTypes();
        InjTypeEditPanel p = dlg.editPanel;
        // With only the name typed, Save must report "All fields must be defined" and store
        // nothing.
        TestApp.type(p.displayNameTF, "ID1000");
        TestApp.click(dlg, "Save");
        assertEquals("All fields must be defined", TestApp.answer("Store failed"));
        assertTrue(injTypes().isEmpty());

        fillInjType(p, "ID1000");
        TestApp.click(dlg, "Save");
        // Both the stored row and the dialog's list are waited for, because the effects of Save
        // can land after click returns.
        TestApp.waitFor(() -> injTypes().size() == 1 && p.typeList.getModel().getSize() == 1, 5000);
        DbInjType saved = injTypes().get(0);
        // The typed "850" and "1010.5" come back as an int and as a float within 0.01.
        assertEquals(850, saved.getCommondeadtime());
        assertEquals(1010.5f, saved.getMeasuredgasflow(), 0.01f);

        // Selecting the row loads it into the form, so this Save renames that type instead of
        // adding one, which the size of 1 confirms.
        TestApp.onEdt(() -> p.typeList.setSelectedIndex(0));
        TestApp.type(p.displayNameTF, "ID1050");
        TestApp.click(dlg, "Save");
        TestApp.waitFor(() -> "ID1050".equals(injTypes().get(0).getDispname()), 5000);
        assertEquals(1, injTypes().size());

        TestApp.onEdt(() -> p.typeList.setSelectedIndex(0));
        TestApp.click(dlg, "Delete");
        TestApp.waitFor(() -> injTypes().isEmpty(), 5000);
        TestApp.click(dlg, "Close");
        TestApp.closed(dlg);
    }

    @Test
    public void baseOffsetsAreKeptPerDriverTypeAndBlockDeletingTheirType() throws Exception {
        // With two driver types, index 1 of the combo must link the offsets to "Driver B", which
        // is checked through iddrivertype.
        DbInjType type = injType("ID1000");
        driverType("Driver A");
        driverType("Driver B");
        EditInjTypeDialog types = openInjTypes();
        TestApp.onEdt(() -> types.editPanel.typeList.setSelectedIndex(0));
        TestApp.click(types, "Base offsets...");
        EditBaseOffsetsDialog offsets = (EditBaseOffsetsDialog) TestApp.dialog("Define base offsets");
        BaseOffsetsEditPanel p = offsets.editPanel;
        TestApp.onEdt(() -> p.driverTypeCombo.setSelectedIndex(1));
        TestApp.type(p.volts14TF, "120");
        TestApp.click(offsets, "Save");
        TestApp.waitFor(() -> p.typeList.getModel().getSize() == 1, 5000);
        // select(null, null) reads every offsets row; the saved row must hold the selected type's
        // ID and the typed 120 as its 14 V offset.
        DbBaseOffsets saved = (DbBaseOffsets) DbBaseOffsets.table.select(null, null).get(0);
        assertEquals(type.getID(), saved.getIdinjtype());
        assertEquals("Driver B", ((DbDriverType) DbDriverType.table.load(saved.getIddrivertype())).getDispname());
        assertEquals(120, saved.getOffset14v());

        // Saving the same type and driver pair again must be refused, leaving one row.
        TestApp.onEdt(() -> p.driverTypeCombo.setSelectedIndex(1));
        TestApp.click(offsets, "Save");
        assertEquals("FAILED: Can't create duplicate injector-to-driver mappings", TestApp.answer("Store failed"));
        assertEquals(1, DbBaseOffsets.table.select(null, null).size());
        TestApp.click(offsets, "Close");
        TestApp.closed(offsets);

        // The type now has offsets, so deleting it must fail and keep it.
        TestApp.onEdt(() -> types.editPanel.typeList.setSelectedIndex(0));
        TestApp.click(types, "Delete");
        assertTrue(TestApp.answer("Delete failed").contains("base offsets exist"));
        assertEquals(1, injTypes().size());
        TestApp.click(types, "Close");
    }

    @Test
    public void driverTypesAreAddedAndNotDeletedWhileOffsetsOrRunsUseThem() throws Exception {
        SwingUtilities.invokeLater(form.editDriverTypesMenuItem::doClick);
        EditDriverTypeDialog dlg = (EditDriverTypeDialog) TestApp.dialog("Supported driver types");
        TestApp.type(dlg.editPanel.displayNameTF, "Peak and hold");
        TestApp.type(dlg.editPanel.descTF, "4A/1A");
        TestApp.click(dlg, "Save");
        TestApp.waitFor(() -> dlg.editPanel.typeList.getModel().getSize() == 1, 5000);
        DbDriverType dt = (DbDriverType) DbDriverType.table.select(null, null).get(0);
        assertEquals("4A/1A", dt.getDescr());

        // Each blocker is stored directly, a delete is tried and refused, and then the blocker is
        // removed, so the last delete succeeds only once nothing refers to the type.
        DbBaseOffsets offsets = new DbBaseOffsets();
        offsets.setIdinjtype(injType("ID1000").getID());
        offsets.setIddrivertype(dt.getID());
        offsets.create();
        TestApp.onEdt(() -> dlg.editPanel.typeList.setSelectedIndex(0));
        TestApp.click(dlg, "Delete");
        assertTrue(TestApp.answer("Delete failed").contains("base offsets exist"));
        offsets.remove();

        // The run has only its driver type set, and that is enough for the delete to be refused.
        DbInjRun run = new DbInjRun();
        run.setIddrivertype(dt.getID());
        run.create();
        TestApp.onEdt(() -> dlg.editPanel.typeList.setSelectedIndex(0));
        TestApp.click(dlg, "Delete");
        assertTrue(TestApp.answer("Delete failed").contains("injector runs exist"));
        run.remove();

        TestApp.onEdt(() -> dlg.editPanel.typeList.setSelectedIndex(0));
        TestApp.click(dlg, "Delete");
        TestApp.waitFor(() -> dlg.editPanel.typeList.getModel().getSize() == 0, 5000);
        assertTrue(DbDriverType.table.select(null, null).isEmpty());
        TestApp.click(dlg, "Close");
    }

    @Test
    public void injectorsAreSavedFilteredAndNotDeletedWhileRunsUseThem() throws Exception {
        DbInjType first = injType("ID1000");
        DbInjType second = injType("ID2000");
        SwingUtilities.invokeLater(form.editInjMenuItem::doClick);
        EditInjDialog dlg = (EditInjDialog) TestApp.dialog("Defined injectors");
        InjEditPanel p = dlg.editPanel;
        // Item 1 is ID2000, the second type created, as the stored idinjtype confirms.
        TestApp.onEdt(() -> p.injTypeCombo.setSelectedItem(p.injTypeCombo.getItemAt(1)));
        TestApp.type(p.serialnumTF, "ab123");
        TestApp.type(p.descrTF, "front left");
        TestApp.onEdt(p.instockCB::doClick);
        TestApp.click(dlg, "Save");
        TestApp.waitFor(() -> p.typeList.getModel().getSize() == 1, 5000);
        DbInj inj = (DbInj) DbInj.table.select(null, null).get(0);
        // The serial typed as "ab123" is stored upper-cased, and one click on instockCB leaves the
        // injector out of stock.
        assertEquals("AB123", inj.getSerialnum());
        assertEquals(second.getID(), inj.getIdinjtype());
        assertTrue(!inj.isInstock());

        // "zz" matches nothing, while lowercase "ab1" still finds AB123.
        TestApp.onEdt(() -> p.searchTF.setText("zz"));
        TestApp.waitFor(() -> p.typeList.getModel().getSize() == 0, 5000);
        TestApp.onEdt(() -> p.searchTF.setText("ab1"));
        TestApp.waitFor(() -> p.typeList.getModel().getSize() == 1, 5000);
        // shopInstockCB hides injectors that are out of stock, so AB123 disappears and comes back
        // when the box is cleared.
        TestApp.onEdt(p.shopInstockCB::doClick);
        TestApp.waitFor(() -> p.typeList.getModel().getSize() == 0, 5000);
        TestApp.onEdt(p.shopInstockCB::doClick);
        TestApp.waitFor(() -> p.typeList.getModel().getSize() == 1, 5000);

        // "..." edits the injector types; a type added there is offered at once, sorted in
        // between, and the blank form keeps the type it shows.
        addInjType(p, "ID1500", 3);
        // Types read back in name order put ID1500 at index 1, between ID1000 and ID2000.
        int added = injTypes().get(1).getID();
        TestApp.onEdt(() -> p.searchTF.setText(""));
        // ID1500 now sits at ID2000's old index 1, yet the form must still show ID2000.
        assertEquals("ID2000", p.injTypeCombo.getSelectedItem().toString());
        // The form is blank, so CD456 becomes a new injector of type ID2000 and the list grows to
        // 2.
        saveInj(dlg, "CD456", 2);
        assertEquals(second.getID(), inj("CD456").getIdinjtype());
        // Index 1 is now ID1500, so EF789 gets the added type and the list grows to 3.
        TestApp.onEdt(() -> p.injTypeCombo.setSelectedIndex(1));
        saveInj(dlg, "EF789", 3);
        assertEquals(added, inj("EF789").getIdinjtype());
        // Selecting AB123 loads its stored type ID2000; switching to index 1 and saving updates it
        // to ID1500 rather than adding a row, as the count of 3 below shows.
        TestApp.onEdt(() -> p.typeList.setSelectedIndex(0));
        assertEquals("ID2000", p.injTypeCombo.getSelectedItem().toString());
        TestApp.onEdt(() -> p.injTypeCombo.setSelectedIndex(1));
        TestApp.click(dlg, "Save");
        // The serial field empties when the save has finished.
        TestApp.waitFor(() -> p.serialnumTF.getText().isEmpty(), 5000);
        assertEquals(added, inj("AB123").getIdinjtype());

        // A run that points at AB123 blocks its deletion.
        DbInjRun run = new DbInjRun();
        run.setIdinj(inj.getID());
        run.create();
        TestApp.onEdt(() -> p.typeList.setSelectedIndex(0));
        TestApp.click(dlg, "Delete");
        assertTrue(TestApp.answer("Delete failed").contains("tests refer to this injector"));
        assertEquals(3, DbInj.table.select(null, null).size());
        TestApp.click(dlg, "Close");
        TestApp.closed(dlg);

        // A freshly opened dialog keeps its first type when "..." adds one that sorts before it.
        SwingUtilities.invokeLater(form.editInjMenuItem::doClick);
        EditInjDialog fresh = (EditInjDialog) TestApp.dialog("Defined injectors");
        // AA5 becomes index 0 of four types and moves ID1000 to index 1, so the check shows the
        // shown type is kept by identity and not by position.
        addInjType(fresh.editPanel, "AA5", 4);
        assertEquals("ID1000", fresh.editPanel.injTypeCombo.getSelectedItem().toString());
        saveInj(fresh, "GH012", 4);
        assertEquals(first.getID(), inj("GH012").getIdinjtype());
        TestApp.click(fresh, "Close");
    }

    /**
     * Adds a type through the form's "..." button and waits until count types exist both in the
     * table and in the combo, so the combo is refreshed before the caller reads it.
     */
    private static void addInjType(InjEditPanel p, String name, int count) {
        SwingUtilities.invokeLater(p.editInjTypeBtn::doClick);
        EditInjTypeDialog types = (EditInjTypeDialog) TestApp.dialog("Supported injector types");
        fillInjType(types.editPanel, name);
        TestApp.click(types, "Save");
        TestApp.waitFor(() -> injTypes().size() == count, 5000);
        TestApp.click(types, "Close");
        TestApp.waitFor(() -> p.injTypeCombo.getItemCount() == count, 5000);
    }

    /**
     * Saves with whatever type the form shows and waits until the list holds listed injectors, the
     * sign that the row was stored.
     */
    private static void saveInj(EditInjDialog dlg, String serial, int listed) {
        TestApp.type(dlg.editPanel.serialnumTF, serial);
        TestApp.click(dlg, "Save");
        TestApp.waitFor(() -> dlg.editPanel.typeList.getModel().getSize() == listed, 5000);
    }

    /**
     * Matches the serial exactly as stored, in upper case, and fails the test when no injector has
     * it.
     */
    private static DbInj inj(String serial) throws Exception {
        for (Object inj : DbInj.table.select(null, null))
            if (serial.equals(((DbInj) inj).getSerialnum()))
                return (DbInj) inj;
        throw new AssertionError("no injector " + serial);
    }

    @Test
    public void currentDriverTypeIsRefusedAutoSelectedOrChosen() throws Exception {
        MainModel model = MainModel.getInstance();
        SwingUtilities.invokeLater(form.editDriverTypeMenuItem::doClick);
        // With no driver types the menu item reports failure, with one it selects it without
        // asking, and with two it asks.
        assertEquals("No driver types defined", TestApp.answer("FAILED"));

        DbDriverType only = driverType("Saturated");
        SwingUtilities.invokeLater(form.editDriverTypeMenuItem::doClick);
        assertTrue(TestApp.answer("Auto selected").endsWith("Saturated"));
        assertEquals(only.getID(), model.getDriverTypeID().intValue());

        DbDriverType other = driverType("Peak and hold");
        SwingUtilities.invokeLater(form.editDriverTypeMenuItem::doClick);
        JDialog choice = TestApp.dialog("Select driver type");
        // Item 1 of the choice combo must be "Peak and hold", the type the model then has to take.
        TestApp.onEdt(() -> TestApp.find(choice, javax.swing.JComboBox.class, null).setSelectedItem(
                TestApp.find(choice, javax.swing.JComboBox.class, null).getItemAt(1)));
        TestApp.click(choice, "OK");
        // getDriverTypeID returns an Integer, so == with an int unboxes it and compares the
        // values.
        TestApp.waitFor(() -> model.getDriverTypeID() == other.getID(), 5000);
    }

    @Test
    public void flowOnCurrentFluidTakesANumberAndRefusesOtherText() {
        MainModel model = MainModel.getInstance();
        // The model is shared, so the old flow is kept here and put back at the end.
        float before = model.getBaseFlowrateCCPerMin();
        enterFlow("430.5");
        // Exact equality is sound because 430.5 is exactly representable as a float.
        TestApp.waitFor(() -> model.getBaseFlowrateCCPerMin() == 430.5f, 5000);
        // Text that isn't a number is refused with a message, and the flow stays at 430.5.
        enterFlow("fast");
        assertEquals("Failed to parse number provided.", TestApp.answer("Parse failed"));
        assertEquals(430.5f, model.getBaseFlowrateCCPerMin(), 0f);
        model.setBaseFlowrateCCPerMin(before);
    }

    private static void enterFlow(String text) {
        SwingUtilities.invokeLater(form.editBaseFlowMenuItem::doClick);
        JDialog input = TestApp.dialog("Input");
        TestApp.onEdt(() -> TestApp.find(input, javax.swing.JTextField.class, null).setText(text));
        TestApp.click(input, "OK");
    }

    @Test
    public void injectorsButtonPicksAndClearsInstalledInjectors() throws Exception {
        // A stored injector gives the pick dialog one row to select.
        DbInj inj = new DbInj();
        inj.setIdinjtype(injType("ID1000").getID());
        inj.setSerialnum("X1");
        inj.create();
        MainModel model = MainModel.getInstance();
        assertTrue(form.configureBtn.isVisible());

        SwingUtilities.invokeLater(form.configureBtn::doClick);
        JDialog config = TestApp.dialog("Define installed injectors");
        javax.swing.JTextField inj1 = TestApp.find(config, javax.swing.JTextField.class, null);
        // One synthetic click at (1,1) on the first text field opens the injector picker; it is
        // posted to the EDT with invokeLater.
        SwingUtilities.invokeLater(() -> inj1.dispatchEvent(new java.awt.event.MouseEvent(inj1,
                java.awt.event.MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false)));
        EditInjDialog pick = (EditInjDialog) TestApp.dialog("Defined injectors");
        TestApp.onEdt(() -> pick.editPanel.typeList.setSelectedIndex(0));
        TestApp.click(pick, "OK");
        TestApp.waitFor(() -> inj1.getText().startsWith("X1"), 5000);
        TestApp.click(config, "OK");
        // getInj1ID gives an Integer, so == against an int compares values.
        TestApp.waitFor(() -> model.getInj1ID() == inj.getID(), 5000);
        // storeState followed by restoreState must bring the ID back after it was set to 0 in
        // between.
        model.storeState();
        model.setInj1ID(0);
        model.restoreState();
        assertEquals(inj.getID(), model.getInj1ID().intValue());

        SwingUtilities.invokeLater(form.configureBtn::doClick);
        JDialog again = TestApp.dialog("Define installed injectors");
        // The first button of the dialog clears injector 1, and after OK the model's ID is 0
        // again.
        javax.swing.JButton clear1 = TestApp.all(again, javax.swing.JButton.class, null).get(0);
        SwingUtilities.invokeLater(clear1::doClick);
        TestApp.waitFor(() -> TestApp.find(again, javax.swing.JTextField.class, null).getText().isEmpty(), 5000);
        TestApp.click(again, "OK");
        TestApp.waitFor(() -> model.getInj1ID() == 0, 5000);
    }
}
