/*
 * Opens Edit ▸ Preferences… on a started frame and checks that choices made there reach
 * FilenameModel and UIManager only when they are accepted. The frame and FilenameModel are shared
 * by every test, so the tests that change a setting read the old value first and put it back at
 * the end.
 */
package com.daldeno.injtestapp;

import static org.junit.Assert.assertEquals;

import com.jgoodies.uif.application.Application;
import com.jgoodies.uif.laf.ExtUIManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.BeforeClass;
import org.junit.Test;

/** Edit ▸ Preferences…, its pattern editor, and the Timed tab's Browse…. */
public class PreferencesTest {

    static MainFrame frame;
    static FilenameModel filenames;

    @BeforeClass
    public static void start() {
        frame = TestApp.start();
        filenames = MainModel.getInstance().getFilenameModel();
    }

    /**
     * Tab 0 holds the look list and tab 1 the filename fields, as the callers use them.
     */
    private static JDialog openPreferences(int tab) {
        SwingUtilities.invokeLater(frame.mainForm.prefsMenuItem::doClick);
        JDialog prefs = TestApp.dialog("Application Preferences");
        TestApp.onEdt(() -> TestApp.find(prefs, JTabbedPane.class, null).setSelectedIndex(tab));
        return prefs;
    }

    /** Edits the filename pattern through its Edit… button, then closes the preferences. */
    private static void editFilePattern(String pattern, String closeWith) {
        JDialog prefs = openPreferences(1);
        // The second Edit… button edits the filename pattern.
        JButton edit = TestApp.all(prefs, JButton.class, "Edit\u2026").get(1);
        SwingUtilities.invokeLater(edit::doClick);
        JDialog patternDialog = TestApp.dialog("Edit Pattern");
        // The pattern dialog's OK alone must not commit; Cancel on the preferences has to discard
        // the pattern.
        TestApp.onEdt(() -> TestApp.find(patternDialog, JTextField.class, null).setText(pattern));
        TestApp.click(patternDialog, "OK");
        TestApp.closed(patternDialog);
        TestApp.click(prefs, closeWith);
        TestApp.closed(prefs);
    }

    @Test
    public void filenamePatternIsCommittedOnOkAndNotOnCancel() {
        String before = filenames.getResultsSaveAsFileSpec();
        editFilePattern("'cancelled_%I'", "Cancel");
        assertEquals(before, filenames.getResultsSaveAsFileSpec());
        editFilePattern("'run_%I'", "OK");
        assertEquals("'run_%I'", filenames.getResultsSaveAsFileSpec());
        filenames.setResultsSaveAsFileSpec(before);
    }

    /** Types a new %I into the focused field and closes with the default button (Enter) or Cancel. */
    private static void typeInjFilename(String text, boolean accept) {
        JDialog prefs = openPreferences(1);
        JTextField field = TestApp.all(prefs, JTextField.class, null).stream()
                .filter(f -> f.getText().equals(filenames.getInjFilename())).findFirst().get();
        // Focus is waited for so the text is still pending in the focused field when the button
        // fires, which is the case under test.
        TestApp.onEdt(field::requestFocusInWindow);
        TestApp.waitFor(field::isFocusOwner, 5000);
        TestApp.onEdt(() -> field.setText(text));
        // The default button is what Enter presses.
        SwingUtilities.invokeLater(accept ? prefs.getRootPane().getDefaultButton()::doClick
                : TestApp.find(prefs, JButton.class, "Cancel")::doClick);
        TestApp.closed(prefs);
    }

    @Test
    public void textPendingInTheFocusedFieldIsKeptOnEnterAndDroppedOnCancel() {
        String before = filenames.getInjFilename();
        typeInjFilename("cancelled", false);
        assertEquals(before, filenames.getInjFilename());
        typeInjFilename("typed", true);
        // The main window's field follows the model, so it is waited for before the model is read.
        TestApp.waitFor(() -> "typed".equals(frame.mainForm.injFilenameTF.getText()), 5000);
        assertEquals("typed", filenames.getInjFilename());
        filenames.setInjFilename(before);
    }

    private static void chooseLook(String className, String closeWith) {
        JDialog prefs = openPreferences(0);
        // The list's values are class names, so setSelectedValue picks the look by name.
        TestApp.onEdt(() -> TestApp.find(prefs, JList.class, null).setSelectedValue(className, true));
        TestApp.click(prefs, closeWith);
        TestApp.closed(prefs);
    }

    @Test
    public void lookChosenOnOkIsAppliedAndKeptButNotOnCancel() {
        String plastic = "com.jgoodies.looks.plastic.Plastic3DLookAndFeel";
        String metal = "javax.swing.plaf.metal.MetalLookAndFeel";
        // Plastic3D is the starting look, and the Cancel case is compared against it.
        assertEquals(plastic, UIManager.getLookAndFeel().getClass().getName());
        chooseLook(metal, "Cancel");
        assertEquals(plastic, UIManager.getLookAndFeel().getClass().getName());
        chooseLook(metal, "OK");
        assertEquals(metal, UIManager.getLookAndFeel().getClass().getName());
        // An accepted look is also stored in the user preferences under ExtUIManager.LOOK_KEY.
        assertEquals(metal, Application.getUserPreferences().get(ExtUIManager.LOOK_KEY, null));
        chooseLook(plastic, "OK");
        assertEquals(plastic, UIManager.getLookAndFeel().getClass().getName());
    }

    @Test
    public void timedTabBrowsePutsThePathInTheField() {
        // Only the folder is created, under user.home, so the chooser can reach it; the file
        // itself is never written.
        File target = new File(System.getProperty("user.home"), "browsed/timed-run.csv");
        target.getParentFile().mkdirs();
        SwingUtilities.invokeLater(frame.mainForm.timeBrowseButton::doClick);
        TestApp.choose(target);
        TestApp.waitFor(() -> target.getAbsolutePath().equals(frame.mainForm.timeFileField.getText()), 5000);
        // Browsing also records the chosen folder as the last access directory.
        assertEquals(target.getParent(), filenames.getLastAccessDirectory());
    }

    @Test
    public void patternsExpandTokensAfterTheDateAndFallBackToTheRawSpec() {
        String inj = filenames.getInjFilename(), sub = filenames.getFileSubname();
        filenames.setInjFilename("INJ");
        filenames.setFileSubname("sub");
        try {
            String year = new SimpleDateFormat("yyyy").format(new Date());
            // Quoted text is literal to the date format, and the tokens are replaced after
            // formatting, so "'%I-%S-'yyyy" gives "INJ-sub-" plus the current year.
            assertEquals("INJ-sub-" + year, FilenameModel.generateFilenameFromSpec("'%I-%S-'yyyy"));
            // An unterminated quote makes the date pattern invalid, and the safe variant then
            // returns the spec unchanged.
            assertEquals("'unclosed", FilenameModel.safeGenerateFilenameFromSpec("'unclosed"));
        } finally {
            filenames.setInjFilename(inj);
            filenames.setFileSubname(sub);
        }
    }
}
