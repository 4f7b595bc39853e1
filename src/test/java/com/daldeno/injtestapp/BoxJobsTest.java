/*
 * Drives the main window's box controls from the test thread and checks both the LED displays and
 * the bytes the simulated box holds at fixed addresses. One frame and one model are shared by
 * every test and are fetched once in start. Several tests therefore end by undoing their change,
 * for example by setting a rail window that keeps the relay off. Clicks and component changes go
 * through TestApp.onEdt, and effects that arrive later are polled with TestApp.waitFor and a
 * timeout in milliseconds.
 */
package com.daldeno.injtestapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The jobs that run the test box from the main window, over the simulated box. */
public class BoxJobsTest {

    static MainFrame frame;
    static MainModel model;

    @BeforeClass
    public static void start() {
        frame = TestApp.connected();
        model = MainModel.getInstance();
    }

    /**
     * Returns the text of the display's first token, the value every check compares; the battery
     * display shows "-" until its first reading, which the first test waits past.
     */
    private static String led(ValueModelLEDDisplay display) {
        return display.getTokens()[0].getValue();
    }

    @Test
    public void liveDisplayShowsTheBoxReadings() {
        // Leaving "-" is taken as the sign that readings have arrived before the fixed values
        // below are compared.
        TestApp.waitFor(() -> !"-".equals(led(frame.batteryLED)), 5000);
        assertEquals("GOOD", led(frame.connectionStatusLED));
        assertEquals("13.8", led(frame.batteryLED));
        assertEquals("43.5", led(frame.pressureLED));
        assertEquals("80.6", led(frame.railTempLED));
        assertEquals("77.0", led(frame.tankTempLED));
        assertEquals(250, model.runCountsLeftModel.intValue());
    }

    @Test
    public void pumpStartsAndStops() throws Exception {
        // The pump state is bit 0 of byte 0x62, and both that bit and the LED must agree before
        // the test goes on.
        TestApp.onEdt(frame.mainForm.pumpButton::doClick);
        TestApp.waitFor(() -> (TestApp.readByte(0x62) & 0x01) != 0 && "ON".equals(led(frame.fuelPumpLED)), 5000);
        // Waiting for the STOP label makes the second click a stop rather than another start.
        TestApp.waitFor(() -> "Pump: STOP".equals(frame.mainForm.pumpButton.getText()), 2000);
        TestApp.onEdt(frame.mainForm.pumpButton::doClick);
        TestApp.waitFor(() -> (TestApp.readByte(0x62) & 0x01) == 0 && "OFF".equals(led(frame.fuelPumpLED)), 5000);
    }

    @Test
    public void drainFiresTheSelectedInjectorsUntilStopped() throws Exception {
        TestApp.onEdt(frame.mainForm.drainButton::doClick);
        assertEquals("Drain: STOP", frame.mainForm.drainButton.getText());
        // The word at 0x6c must fall while pulses fire, so after 300 ms it must be lower than the
        // value read here.
        int before = model.portMonitor.readWord(0x6c);
        Thread.sleep(300);
        assertTrue("pulses fired", model.portMonitor.readWord(0x6c) < before);
        // Byte 0x6b must hold the same mask that the frame builds from its injector check boxes.
        assertEquals(frame.createFireReqMaskFromCBs(), model.portMonitor.readByte(0x6b));
        TestApp.onEdt(frame.mainForm.drainButton::doClick);
        // These checks run without waiting, so stopping must clear the 0x6c count and bit 0x04 of
        // byte 0x62 before the click returns.
        assertEquals(0, model.portMonitor.readWord(0x6c));
        assertEquals(0, model.portMonitor.readByte(0x62) & 0x04);
        assertEquals("Drain: START", frame.mainForm.drainButton.getText());
    }

    @Test
    public void valveModesSetTheirOutputBits() {
        // Bypass must set exactly OUT_CTL_FPS and OUT_CTL_WGS in byte 0x7e; metered clears them
        // until confirmMeteredCB is clicked, which then sets OUT_CTL_ACCOMP alone.
        TestApp.onEdt(() -> frame.mainForm.valveModeCombo.setSelectedItem(MainModel.VALVE_MODE_BYPASS));
        TestApp.waitFor(() -> TestApp.readByte(0x7e) == (MainModel.OUT_CTL_FPS | MainModel.OUT_CTL_WGS), 5000);
        TestApp.onEdt(() -> frame.mainForm.valveModeCombo.setSelectedItem(MainModel.VALVE_MODE_METERED));
        TestApp.waitFor(() -> TestApp.readByte(0x7e) == 0, 5000);
        assertTrue(frame.mainForm.confirmMeteredCB.isEnabled());
        TestApp.onEdt(frame.mainForm.confirmMeteredCB::doClick);
        TestApp.waitFor(() -> TestApp.readByte(0x7e) == MainModel.OUT_CTL_ACCOMP, 5000);
        TestApp.onEdt(() -> frame.mainForm.valveModeCombo.setSelectedItem(MainModel.VALVE_MODE_OFF));
        TestApp.waitFor(() -> TestApp.readByte(0x7e) == 0, 5000);
    }

    @Test
    public void railRelayFollowsTheConfiguredTemperatureWindow() {
        // The rail reads 80.6, so a 70 to 90 window turns the relay on, while 266 to 266 leaves
        // 80.6 outside the window and turns it off.
        configureRail(70, 90, false);
        TestApp.waitFor(() -> (TestApp.readByte(0x62) & MainModel.TOOL_REQ_RAIL_CTRL) != 0
                && "ON".equals(led(frame.railHeaterLED)), 5000);
        configureRail(266, 266, true);
        TestApp.waitFor(() -> (TestApp.readByte(0x62) & MainModel.TOOL_REQ_RAIL_CTRL) == 0, 5000);
    }

    @Test
    public void railRelayWaitsForTheInjectorsToFireWhenSoConfigured() throws Exception {
        // Disabling with the injectors keeps the relay off for 600 ms even though 80.6 lies inside
        // 70 to 90.
        configureRail(70, 90, true);
        Thread.sleep(600);
        assertEquals(0, TestApp.readByte(0x62) & MainModel.TOOL_REQ_RAIL_CTRL);
        // A count below 256 lies in the low byte of the fire-count word.
        model.portMonitor.setWord(0x67, 50000);
        // Clears the fire mask, sets TOOL_REQ_COUNTS and puts a count of 200 at 0x6c, the state of
        // injectors that are firing.
        model.portMonitor.setByte(0x6b, 0);
        model.portMonitor.setByte(0x62, TestApp.readByte(0x62) | MainModel.TOOL_REQ_COUNTS);
        model.portMonitor.setWord(0x6c, 200);
        try {
            TestApp.waitFor(() -> (TestApp.readByte(0x62) & MainModel.TOOL_REQ_RAIL_CTRL) != 0, 5000);
        } finally {
            model.portMonitor.setWord(0x6c, 0);
            model.portMonitor.setByte(0x62, TestApp.readByte(0x62) & ~MainModel.TOOL_REQ_COUNTS);
            configureRail(266, 266, true);
        }
    }

    @Test
    public void railRelayOnKeepsItsWindowWidenedByTheHysteresis() {
        // A one-point window at 81 with hysteresis 1 spans 80 to 82; 80.6 lies outside 81 but
        // inside the widened span, so the relay is forced on first and must stay on after forcing
        // ends.
        configureRail(81, 81, false, 1);
        model.setRailCtlForcedOn(true);
        TestApp.waitFor(() -> (TestApp.readByte(0x62) & MainModel.TOOL_REQ_RAIL_CTRL) != 0, 5000);
        model.setRailCtlForcedOn(false);
        // This condition only turns true once time is up, so it gives the model a full second in
        // which it could drop the relay.
        long until = System.currentTimeMillis() + 1000;
        TestApp.waitFor(() -> System.currentTimeMillis() > until, 2000);
        assertTrue("80.6 F lies within 81 +- 1", (TestApp.readByte(0x62) & MainModel.TOOL_REQ_RAIL_CTRL) != 0);
        // With hysteresis 0 the window is 81 alone, so 80.6 now turns the relay off.
        configureRail(81, 81, false, 0);
        TestApp.waitFor(() -> (TestApp.readByte(0x62) & MainModel.TOOL_REQ_RAIL_CTRL) == 0, 5000);
        configureRail(266, 266, true, 1);
    }

    private static void configureRail(int lo, int hi, boolean disableWithInjs) {
        configureRail(lo, hi, disableWithInjs, 1);
    }

    private static void configureRail(int lo, int hi, boolean disableWithInjs, int hysteresis) {
        // invokeLater keeps the test thread free while the dialog is open; TestApp.dialog then
        // finds the dialog by its title.
        javax.swing.SwingUtilities.invokeLater(frame.mainForm.configTempsMenuItem::doClick);
        OutputControlsDialog dlg = (OutputControlsDialog) TestApp.dialog("Rail & tank output controls");
        TestApp.onEdt(() -> {
            dlg.railTempLowSpinner.setValue(lo);
            dlg.railTempHiSpinner.setValue(hi);
            dlg.railTempHysteresisSpinner.setValue(hysteresis);
            dlg.railTempDisableCB.setSelected(disableWithInjs);
        });
        TestApp.click(dlg, "OK");
        // Waiting for the close keeps the next dialog or check from starting while this one still
        // shows.
        TestApp.closed(dlg);
    }

    @Test
    public void outputPinTestDrivesThePinsAndRestoresThemOnClose() {
        javax.swing.SwingUtilities.invokeLater(frame.mainForm.testOutputPinsMenuItem::doClick);
        OutputPinTestDialog dlg = (OutputPinTestDialog) TestApp.dialog("Output Pin Test Dialog");
        TestApp.onEdt(() -> {
            dlg.fpsCB.doClick();
            dlg.egrSlider.setValue(50);
        });
        // Checking the FPS box must set OUT_CTL_FPS alone at 0x7e, and the EGR slider at 50 must
        // put 24 at 0x7d.
        TestApp.waitFor(() -> TestApp.readByte(0x7e) == MainModel.OUT_CTL_FPS && TestApp.readByte(0x7d) == 24, 5000);
        TestApp.click(dlg, "OK");
        // Closing with OK must zero both bytes and leave test mode off.
        TestApp.waitFor(() -> TestApp.readByte(0x7e) == 0 && TestApp.readByte(0x7d) == 0, 5000);
        assertTrue(!model.outputPinsTestMode);
    }

}
