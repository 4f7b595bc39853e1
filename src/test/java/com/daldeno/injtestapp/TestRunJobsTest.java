/*
 * Runs profile and timed injector tests end to end against the simulated box, through the controls
 * of the main window. start boots the program with TestApp.connected, which waits up to 15 s for
 * the connected status, and then sets the shared form: only injector 1 selected, subtest minimum
 * volume 0, minimum time 0 and maximum time 0.5. A test clicks the run button on the event thread
 * and reads the task from model.runningTaskHolder. finished then waits for that holder to clear
 * and joins the task's worker thread. Results are then checked in ResultDB, in the results viewer,
 * in files under the results base directory or in bytes and words read from the box. Tests that
 * change form settings restore them in finally blocks, because every later test shares the same
 * form, model and box.
 */
package com.daldeno.injtestapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/** Profile and timed tests, key codes and the output dialogs, from the main window. */
public class TestRunJobsTest {

    /**
     * These three are set once in start and shared by every test in the class.
     */
    static MainFrame frame;
    static MainFrameForm form;
    static MainModel model;

    @BeforeClass
    public static void start() {
        frame = TestApp.connected();
        form = frame.mainForm;
        model = MainModel.getInstance();
        TestApp.onEdt(() -> {
            form.inj1CheckBox.setSelected(true);
            form.inj2CheckBox.setSelected(false);
            form.inj3CheckBox.setSelected(false);
            form.inj4CheckBox.setSelected(false);
            form.subtestMinVolumeSpinner.setValue(0.0);
            form.subtestMinTimeSpinner.setValue(0.0);
            form.subtestMaxTimeSpinner.setValue(0.5);
        });
    }

    private static void clickTest() {
        // invokeAndWait returns only after the click handler has run, so the button text and the
        // running task can be read right afterwards.
        TestApp.onEdt(form.runTestButton::doClick);
    }

    /** Waits until the task is over and its worker, which still writes to the box, has ended. */
    private static void finished(TestTask task) throws InterruptedException {
        TestApp.waitFor(() -> model.runningTaskHolder.getValue() == null, 15000);
        // The worker is taken from PWProfileTestTask, and any other task is cast to TimeBasedTask;
        // join gives up after 5 s without failing if the thread is still alive.
        Thread worker = task instanceof PWProfileTestTask ? ((PWProfileTestTask) task).runningThread
                : ((TimeBasedTask) task).runningThread;
        worker.join(5000);
    }

    private static TestTask running() {
        // Null when no task is running.
        return (TestTask) model.runningTaskHolder.getValue();
    }

    @Test
    public void profileTestShowsResultsAndSavesThem() throws Exception {
        TestApp.onEdt(() -> form.mainTabPane.setSelectedComponent(form.pwProfilePanel));
        clickTest();
        // The text has already changed because clickTest waited for the click to finish.
        assertEquals("Test: STOP", form.runTestButton.getText());
        finished(running());
        PWProfileResultsDialog results = TestApp.window(PWProfileResultsDialog.class);
        assertEquals("Test: START", form.runTestButton.getText());
        List<java.util.Vector<Number>> rows = ResultDB.getDataVector();
        // Columns 6 and 7 are Inj 1 and Inj 2 in the header order, so with only injector 1
        // selected, its flow is positive and the second injector's flow is zero.
        assertEquals(4, rows.size());
        for (java.util.Vector<Number> row : rows) {
            assertTrue("flow of injector 1", row.get(6).floatValue() > 0);
            assertEquals(0f, row.get(7).floatValue(), 0f);
        }
        TestApp.click(results, "Save results");
        TestApp.closed(results);
        String name = ResultDB.getActiveFileName();
        // Finds the saved file by name anywhere under the base directory, failing with the
        // directory in the message when no file matches.
        File saved = Files.walk(new File(model.getFilenameModel().getResultsBaseDirectory()).toPath())
                .filter(p -> p.getFileName().toString().equals(name)).findFirst()
                .orElseThrow(() -> new AssertionError(name + " not under " + model.getFilenameModel().getResultsBaseDirectory())).toFile();
        List<String> lines = Files.readAllLines(saved.toPath());
        // The header plus the four result rows.
        assertEquals(5, lines.size());
        assertTrue(lines.get(0).startsWith("On (ms), Total (ms)"));
    }

    @Test
    public void resultsAreSavedAsAnEditedNameAndALoadedFileIsUnloaded() throws Exception {
        // The save-as pattern is kept so it can be restored after this test changes it through the
        // preferences dialog.
        String spec = model.getFilenameModel().getResultsSaveAsFileSpec();
        TestApp.onEdt(() -> form.mainTabPane.setSelectedComponent(form.pwProfilePanel));
        clickTest();
        TestTask task = running();
        finished(task);
        PWProfileResultsDialog results = TestApp.window(PWProfileResultsDialog.class);
        try {
            // On timeout the error is rethrown with the row count, the data, the stop flag and the
            // task's progress, to show how far the run got.
            TestApp.waitFor(() -> results.fileResultTable.getRowCount() == 4, 10000);
        } catch (AssertionError e) {
            throw new AssertionError(results.fileResultTable.getRowCount() + " rows, " + ResultDB.getDataVector()
                    + " stop " + task.stopRequested + " progress " + task.currentProgress + "/" + task.totalProgress, e);
        }
        // Loading a one-row file replaces the four session rows; Unload must bring the four back.
        TestApp.click(results, "Load...");
        TestApp.choose(ResultsViewerTest.resultsFile("loaded.csv",
                "2.000, 20.000, 500, 13.8, 80.6, 43.5, 10.000, 0.000, 0.000, 0.000"));
        TestApp.waitFor(() -> results.fileResultTable.getRowCount() == 1, 5000);
        TestApp.click(results, "Unload");
        TestApp.waitFor(() -> results.fileResultTable.getRowCount() == 4, 5000);

        TestApp.click(results, "Save as...");
        JDialog prefs = TestApp.dialog("Application Preferences");
        // Takes the second Edit… button in layout order; the label check below shows it edits the
        // pattern used for save-as names, and invokeLater is used because it opens a modal dialog.
        SwingUtilities.invokeLater(TestApp.all(prefs, javax.swing.JButton.class, "Edit\u2026").get(1)::doClick);
        JDialog pattern = TestApp.dialog("Edit Pattern");
        TestApp.onEdt(() -> TestApp.find(pattern, JTextField.class, null).setText("'saved_as'"));
        TestApp.click(pattern, "OK");
        TestApp.closed(pattern);
        TestApp.click(prefs, "OK");
        // Once the preferences are accepted, the viewer's file label shows a name built from the
        // new pattern.
        TestApp.waitFor(() -> results.diagForm.resultsFileLabel.getText().contains("saved_as-"), 5000);
        TestApp.click(results, "Save results");
        TestApp.closed(results);
        // The original pattern is restored before the asserts, so a failing assert cannot leave it
        // changed for later tests.
        model.getFilenameModel().setResultsSaveAsFileSpec(spec);
        String name = ResultDB.getActiveFileName();
        assertTrue(name, name.startsWith("saved_as-"));
        // Expects five lines; a missing file gives 0 and an unreadable one gives -1, so either
        // fails this check.
        assertEquals(5, Files.walk(new File(model.getFilenameModel().getResultsBaseDirectory()).toPath())
                .filter(p -> p.getFileName().toString().equals(name)).findFirst().map(p -> {
                    try {
                        return Files.readAllLines(p).size();
                    } catch (java.io.IOException e) {
                        return -1;
                    }
                }).orElse(0).intValue());
    }

    @Test
    public void subtestEndsAtItsPulseLimitWhenTheVolumeIsNotReached() throws Exception {
        TestApp.onEdt(() -> {
            form.mainTabPane.setSelectedComponent(form.pwProfilePanel);
            // With a minimum volume of 50 and a maximum time of 0.3, every row must stay under 50
            // with a pulse count above 15 and at most 19.
            form.subtestMinVolumeSpinner.setValue(50.0);
            form.subtestMaxTimeSpinner.setValue(0.3);
        });
        try {
            clickTest();
            finished(running());
            PWProfileResultsDialog results = TestApp.window(PWProfileResultsDialog.class);
            for (java.util.Vector<Number> row : ResultDB.getDataVector()) {
                int pulses = row.get(2).intValue();
                assertTrue("pulses " + pulses, pulses > 15 && pulses <= 19);
                assertTrue(row.get(6).floatValue() < 50);
            }
            TestApp.click(results, "Dismiss");
            TestApp.closed(results);
        } finally {
            // Puts back the values that start set.
            TestApp.onEdt(() -> {
                form.subtestMinVolumeSpinner.setValue(0.0);
                form.subtestMaxTimeSpinner.setValue(0.5);
            });
        }
    }

    @Test
    public void lowFlowCutoffTakesTheFlowOverTheFixedInterval() throws Exception {
        // The three spinner values are kept so the finally block can restore them.
        Object step = form.twentyStepPointSpnr.getValue(), stop = form.stopBelowSpinner.getValue(),
                interval = form.fixedPWIntervalSpnr.getValue();
        TestApp.onEdt(() -> {
            form.mainTabPane.setSelectedComponent(form.pwProfilePanel);
            form.twentyStepPointSpnr.setValue(4040);
            form.stopBelowSpinner.setValue(100.0);
            // With 2000 as the fixed interval, the period is the on time plus 2.00 ms, which gives
            // the 6.04 ms used below; 250 × 6.04 / 20 ≈ 75, which is below the cutoff of 100.
            form.fixedPWIntervalSpnr.setValue(2000);
        });
        try {
            clickTest();
            finished(running());
            PWProfileResultsDialog results = TestApp.window(PWProfileResultsDialog.class);
            // 4.04 ms every 6.04 ms flows about 250 cc/min (75 if taken over 20 ms), above the
            // cutoff, so 4.02 and 4.00 ms are tested too.
            assertEquals(6, ResultDB.getDataVector().size());
            TestApp.click(results, "Dismiss");
            TestApp.closed(results);
        } finally {
            TestApp.onEdt(() -> {
                form.twentyStepPointSpnr.setValue(step);
                form.stopBelowSpinner.setValue(stop);
                form.fixedPWIntervalSpnr.setValue(interval);
            });
        }
    }

    @Test
    public void stoppingAProfileTestShowsNoResults() throws Exception {
        TestApp.onEdt(() -> form.mainTabPane.setSelectedComponent(form.pwProfilePanel));
        // A long maximum time and a high minimum volume keep the test running long enough to stop
        // it by hand.
        TestApp.onEdt(() -> form.subtestMaxTimeSpinner.setValue(30.0));
        TestApp.onEdt(() -> form.subtestMinVolumeSpinner.setValue(50.0));
        try {
            clickTest();
            TestTask task = (TestTask) model.runningTaskHolder.getValue();
            // Waits until bit 0x04 of box byte 0x62 is set before stopping; the end checks that
            // the bit is clear again.
            TestApp.waitFor(() -> (TestApp.readByte(0x62) & 0x04) != 0, 5000);
            // The second click on the same button stops the run: the holder is cleared and the
            // button reset by the time the click returns, before the worker has been joined.
            clickTest();
            assertNull(model.runningTaskHolder.getValue());
            assertEquals("Test: START", form.runTestButton.getText());
            assertTrue(form.drainButton.isEnabled());
            finished(task);
            // A stopped task is not marked as finished normally.
            assertFalse(task.finishedNormally);
            assertEquals(0, TestApp.readByte(0x62) & 0x04);
        } finally {
            TestApp.onEdt(() -> form.subtestMaxTimeSpinner.setValue(0.5));
            TestApp.onEdt(() -> form.subtestMinVolumeSpinner.setValue(0.0));
        }
    }

    @Test
    public void timedTestWritesItsCsvAndChartsTheFlow() throws Exception {
        // The timed test writes its CSV to the path typed in the file field.
        File csv = new File(System.getProperty("user.home"), "timed.csv");
        TestApp.onEdt(() -> {
            form.mainTabPane.setSelectedComponent(form.timeTestPanel);
            form.timeSampleVolSpnr.setValue(0.0);
            form.timeSampleIntSpnr.setValue(0.5);
            form.timeRunSpnr.setValue(0.05);
            form.timeFileField.setText(csv.getPath());
        });
        clickTest();
        finished(running());
        List<String> lines = Files.readAllLines(csv.toPath());
        assertTrue(lines.get(0).startsWith("RuntimeMillis, TotalCC"));
        // At least the header and two samples.
        assertTrue(lines.size() >= 3);
        // The main window's chart holds one series with at least two points.
        assertEquals(1, frame.dataset.getSeriesCount());
        assertTrue(frame.dataset.getItemCount(0) >= 2);
    }

    @Test
    public void updateCountsWritesTheFourKeysAndRefusesMalformedInput() throws Exception {
        TestApp.onEdt(() -> form.mainTabPane.setSelectedComponent(form.pwProfilePanel));
        // A two-digit entry is refused with a FAILED message and leaves word 0x87 at 0.
        enterKeys("12");
        JDialog refused = TestApp.dialog("FAILED");
        TestApp.click(refused, "OK");
        assertEquals(0, model.portMonitor.readWord(0x87));

        // Four groups of four hex digits, separated by a dash or spaces, land as words two bytes
        // apart at 0x87, 0x89, 0x8b and 0x8d.
        enterKeys("1111-2222 3333 4444");
        // Waits on the last key's word, then reads the other words directly.
        TestApp.waitFor(() -> TestApp.readWord(0x8d) == 0x4444, 5000);
        assertEquals(0x1111, model.portMonitor.readWord(0x87));
        assertEquals(0x2222, model.portMonitor.readWord(0x89));
        assertEquals(0x3333, model.portMonitor.readWord(0x8b));
        // After an accepted update, word 0x7f reads 250.
        assertEquals(250, model.portMonitor.readWord(0x7f));
    }

    private static void enterKeys(String text) {
        // invokeLater, because the menu item opens a modal input dialog.
        javax.swing.SwingUtilities.invokeLater(form.countsMenuItem::doClick);
        JDialog input = TestApp.dialog("Enter new key codes");
        TestApp.onEdt(() -> TestApp.find(input, JTextField.class, null).setText(text));
        TestApp.click(input, "OK");
    }

}
