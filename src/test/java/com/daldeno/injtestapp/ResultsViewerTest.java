/*
 * Tests the results viewer (PWProfileResultsDialog) and ResultDB's file handling against the
 * single program instance that TestApp.start boots. Most tests write a CSV results file with
 * resultsFile: the header, then one comma-separated row per argument. They open that file through
 * the main window's open menu item and its file chooser, then drive the viewer's buttons, actions
 * and value models and wait for the tables or chart to follow. Two tests call ResultDB directly:
 * one saves session rows under a German locale and reads them back, and one loads a row with nine
 * of ten fields, which must be refused while the previous file stays active. Every test shares the
 * frame and ResultDB's static state, so some clear the active file when they finish.
 */
package com.daldeno.injtestapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/** Opening, loading and saving results files in the results viewer. */
public class ResultsViewerTest {

    /**
     * Names ten columns, matching the ten fields of each row these tests write; the refused-file
     * test depends on a row having one field fewer than this.
     */
    static final String HEADER = "On (ms), Total (ms), Iterations, Volts (v), Temp (F), Press (psi), "
            + "Inj 1 (mL), Inj 2 (mL), Inj 3 (mL), Inj 4 (mL)";

    /**
     * Set once in start and shared by every test; openFromFileMenu clicks its open menu item.
     */
    static MainFrame frame;

    @BeforeClass
    public static void start() {
        // TestApp.start boots only when no default parent frame exists yet, so this class reuses
        // any instance another test class already started.
        frame = TestApp.start();
    }

    /**
     * Also used by TestRunJobsTest. Writes user.home/saved/name, creating the folder if needed and
     * replacing any file of that name; for example resultsFile("a.csv", "r") gives the two lines
     * HEADER and "r".
     */
    static File resultsFile(String name, String... rows) throws IOException {
        File dir = new File(System.getProperty("user.home"), "saved");
        dir.mkdirs();
        File f = new File(dir, name);
        // Arrays.asList gives a fixed-size list, so the rows are copied into a Vector before the
        // header is inserted at index 0.
        Vector<String> lines = new Vector<String>(Arrays.asList(rows));
        lines.add(0, HEADER);
        Files.write(f.toPath(), lines);
        return f;
    }

    /**
     * The click is queued with invokeLater because the menu item shows a modal file chooser, which
     * would block an invokeAndWait call until it closed; choose then approves f in that chooser,
     * and window waits up to 20 s for the viewer.
     */
    private static PWProfileResultsDialog openFromFileMenu(File f) {
        SwingUtilities.invokeLater(frame.mainForm.openMenuItem::doClick);
        TestApp.choose(f);
        return TestApp.window(PWProfileResultsDialog.class);
    }

    @Test
    public void openedFileIsShownWithFitsAndLeftAloneBySaveResults() throws Exception {
        File f = resultsFile("three.csv",
                "2.000, 20.000, 500, 13.8, 80.6, 43.5, 10.000, 0.000, 0.000, 0.000",
                "6.000, 20.000, 500, 13.8, 80.6, 43.5, 35.000, 0.000, 0.000, 0.000",
                "10.000, 20.000, 500, 13.8, 80.6, 43.5, 60.000, 0.000, 0.000, 0.000");
        // The exact bytes are kept so the last assert can show that Save results did not rewrite a
        // file opened from disk.
        byte[] before = Files.readAllBytes(f.toPath());
        File base = new File(MainModel.getInstance().getFilenameModel().getResultsBaseDirectory());
        // Counts every path under the results base directory, the directory itself included, or 0
        // when it does not exist; an equal count afterwards shows nothing new was written there.
        long savedBefore = base.exists() ? Files.walk(base.toPath()).count() : 0;
        PWProfileResultsDialog viewer = openFromFileMenu(f);
        // Three data rows; the header line is not a table row.
        TestApp.waitFor(() -> viewer.fileResultTable.getRowCount() == 3, 5000);
        assertEquals("three.csv", ResultDB.getActiveFileName());
        // The injector table's first cell may fill in after the file rows do, so it gets its own
        // wait before its value is checked to be a positive number.
        TestApp.waitFor(() -> viewer.injResultTable.getValueAt(0, 1) != null, 5000);
        assertTrue(((Number) viewer.injResultTable.getValueAt(0, 1)).floatValue() > 0);
        // A file opened from disk shows neither the Save as nor the Unload button.
        assertTrue(!viewer.diagForm.saveAsBtn.isVisible() && !viewer.diagForm.unloadBtn.isVisible());
        TestApp.click(viewer, "Save results");
        TestApp.closed(viewer);
        assertArrayEquals(before, Files.readAllBytes(f.toPath()));
        assertEquals(savedBefore, base.exists() ? Files.walk(base.toPath()).count() : 0);
    }

    @Test
    public void chartMenuSetsTheRangeAndTheTitle() throws Exception {
        PWProfileResultsDialog viewer = openFromFileMenu(resultsFile("chart.csv",
                "2.000, 20.000, 500, 13.8, 80.6, 43.5, 10.000, 0.000, 0.000, 0.000"));
        // invokeLater again, because the action opens the modal Graph scale dialog, which
        // TestApp.dialog then finds by its title.
        SwingUtilities.invokeLater(() -> viewer.setChartRangeAction.actionPerformed(null));
        GraphScaleDialog range = (GraphScaleDialog) TestApp.dialog("Graph scale");
        // The spinner values are set inside invokeAndWait, so all four are in place before OK is
        // clicked.
        TestApp.onEdt(() -> {
            range.xMinSpnr.setValue(1f);
            range.xMaxSpnr.setValue(12f);
            range.yMinSpnr.setValue(0f);
            range.yMaxSpnr.setValue(400f);
        });
        TestApp.click(range, "OK");
        // Waits on the upper bound of 12, then checks the lower bound of 1 with zero tolerance.
        TestApp.waitFor(() -> viewer.xAxis.getUpperBound() == 12.0, 5000);
        assertEquals(1.0, viewer.xAxis.getLowerBound(), 0.0);

        SwingUtilities.invokeLater(() -> viewer.setChartTitleAction.actionPerformed(null));
        javax.swing.JDialog input = TestApp.dialog("Input");
        TestApp.onEdt(() -> TestApp.find(input, javax.swing.JTextField.class, null).setText("Bosch 1000cc"));
        TestApp.click(input, "OK");
        // getTitle is checked for null first, because the chart may have no title until the action
        // sets one.
        TestApp.waitFor(() -> viewer.chart.getTitle() != null
                && "Bosch 1000cc".equals(viewer.chart.getTitle().getText()), 5000);
        TestApp.click(viewer, "Dismiss");
    }

    @Test
    public void flowPerStrokeChangesTheTableWithAxisLabelsOff() throws Exception {
        PWProfileResultsDialog viewer = openFromFileMenu(resultsFile("stroke.csv",
                "2.000, 20.000, 500, 13.8, 80.6, 43.5, 10.000, 0.000, 0.000, 0.000",
                "10.000, 20.000, 500, 13.8, 80.6, 43.5, 60.000, 0.000, 0.000, 0.000"));
        // The finally block dismisses the viewer even when an assert fails; otherwise a later
        // TestApp.window lookup could return this leftover viewer.
        try {
            TestApp.onEdt(() -> {
                // Both switches start off, so the first reading is the per-minute value that
                // per-stroke mode is compared against.
                viewer.showAxesLabelsModel.setValue(false);
                viewer.showPerStrokeHolder.setValue(false);
            });
            Thread.sleep(500); // the table is refreshed 100 ms after a change
            TestApp.waitFor(() -> viewer.injResultTable.getValueAt(0, 1) != null, 5000);
            // This per-minute value must change when per-stroke mode is on and come back equal
            // when it is off again, which shows the switch can be undone.
            Object perMinute = viewer.injResultTable.getValueAt(0, 1);
            TestApp.onEdt(() -> viewer.showPerStrokeHolder.setValue(true));
            TestApp.waitFor(() -> !perMinute.equals(viewer.injResultTable.getValueAt(0, 1)), 5000);
            TestApp.onEdt(() -> viewer.showPerStrokeHolder.setValue(false));
            TestApp.waitFor(() -> perMinute.equals(viewer.injResultTable.getValueAt(0, 1)), 5000);
        } finally {
            TestApp.click(viewer, "Dismiss");
            TestApp.closed(viewer);
        }
    }

    @Test
    public void viewerLoadsAnotherFile() throws Exception {
        File first = resultsFile("first.csv",
                "2.000, 20.000, 500, 13.8, 80.6, 43.5, 10.000, 0.000, 0.000, 0.000");
        File second = resultsFile("second.csv",
                "2.000, 20.000, 500, 13.8, 80.6, 43.5, 10.000, 0.000, 0.000, 0.000",
                "8.000, 20.000, 500, 13.8, 80.6, 43.5, 48.000, 0.000, 0.000, 0.000");
        PWProfileResultsDialog viewer = openFromFileMenu(first);
        // One data row from the first file before Load... replaces it with the second file's two
        // rows.
        TestApp.waitFor(() -> viewer.fileResultTable.getRowCount() == 1, 5000);
        TestApp.click(viewer, "Load...");
        TestApp.choose(second);
        TestApp.waitFor(() -> viewer.fileResultTable.getRowCount() == 2, 5000);
        // Loading through the viewer stores the chosen file's folder as the last access directory.
        assertEquals(second.getParent(), MainModel.getInstance().getFilenameModel().getLastAccessDirectory());
        TestApp.click(viewer, "Dismiss");
        TestApp.closed(viewer);
    }

    @Test
    public void sessionResultsAreWrittenAndReadBack() throws Exception {
        // Nine Float values and one Integer (750), so the final equality also checks each value's
        // type: Vector.equals compares elements with equals, and a Float never equals an Integer.
        Vector<Number> row = new Vector<Number>(Arrays.<Number>asList(
                4.0f, 20.0f, 750, 13.8f, 80.6f, 43.5f, 12.345f, 0f, 0f, 0f));
        Vector<Vector<Number>> rows = new Vector<Vector<Number>>();
        rows.add(row);
        // Clears any file another test left active before the session rows are set and saved.
        ResultDB.setActiveFile(null);
        ResultDB.setSessionData(rows);
        java.util.Locale locale = java.util.Locale.getDefault();
        // A locale with a decimal comma must not change the file.
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        try {
            ResultDB.saveResults();
        } finally {
            // The default locale is restored even if saveResults throws, so later tests format
            // numbers as before.
            java.util.Locale.setDefault(locale);
        }
        File saved = new File(MainModel.getInstance().getFilenameModel().getResultsBaseDirectory());
        // Searches the whole tree by the active file name, because saveResults picks the folder
        // and the name; get() throws when no file matches.
        File written = Files.walk(saved.toPath()).map(p -> p.toFile())
                .filter(x -> x.getName().equals(ResultDB.getActiveFileName())).findFirst().get();
        assertEquals("4.000, 20.000, 750, 13.800, 80.600, 43.500, 12.345, 0.000, 0.000, 0.000",
                Files.readAllLines(written.toPath()).get(1));
        ResultDB.setActiveFile(null);
        ResultDB.setActiveFile(written);
        assertEquals(row, ResultDB.getDataVector().get(0));
    }

    @Test
    public void fileWithAWrongNumberOfFieldsIsRefusedAndThePreviousFileKept() throws Exception {
        File good = resultsFile("good.csv",
                "2.000, 20.000, 500, 13.8, 80.6, 43.5, 10.000, 0.000, 0.000, 0.000");
        // Nine fields against the header's ten.
        File bad = resultsFile("bad.csv", "2.000, 20.000, 500, 13.8, 80.6, 43.5, 10.000, 0.000, 0.000");
        ResultDB.setActiveFile(good);
        try {
            // This call must throw an IOException whose message contains "wrong number of
            // elements"; reaching fail means the short row was accepted.
            ResultDB.setActiveFile(bad);
            fail("a short row is refused");
        } catch (IOException expected) {
            assertTrue(expected.getMessage().contains("wrong number of elements"));
        }
        // After the refusal, good.csv and its single row are still the active data.
        assertEquals("good.csv", ResultDB.getActiveFileName());
        assertEquals(1, ResultDB.getDataVector().size());
        // Leaves no active file behind for other tests.
        ResultDB.setActiveFile(null);
    }
}
