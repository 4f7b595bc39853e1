/*
 * Holds the injector test tool's shared state as a single lazily created instance, and runs the
 * polling loop that keeps that state in step with the test box. getInstance builds the object,
 * restores user preferences, loads the temperature-control settings and registers a closing
 * listener that saves preferences again. startUp then launches a daemon thread. Every 250 ms it
 * reads the live-data block through the PortMonitor, publishes the decoded values into
 * ValueHolders, works out the relay, pump, PWM and output bits, and writes back only the bytes
 * that changed. resetTestBlock, stopTest and setControl write the test registers from other
 * threads, and the bound setters fire property changes for the UI.
 */
package com.daldeno.injtestapp;

import com.daldeno.injtestapp.db.DbDriverType;
import com.daldeno.injtestapp.db.Table;
import com.daldeno.injtestapp.utils.Converters;
import com.daldeno.injtestapp.utils.IORunner;
import com.daldeno.injtestapp.utils.UIUtils;
import com.jgoodies.binding.adapter.BoundedRangeAdapter;
import com.jgoodies.binding.adapter.ToggleButtonAdapter;
import com.jgoodies.binding.beans.Model;
import com.jgoodies.binding.value.ValueHolder;
import com.jgoodies.uif.application.Application;
import com.jgoodies.uif.application.ApplicationAdapter;
import com.jgoodies.uif.application.ApplicationEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.SwingUtilities;

/**
 * Defines the application's data and state. Responsible for
 * holding state, firing and handling change events, and storing
 * and restoring user preferences.
 *
 */
public class MainModel extends Model {


    /** Smoothing factor for the average fuel pressure */
    public final static float AVG_FUEL_PRESSURE_SMOOTHING_FACTOR = 3.0f;


    /**
     * Bound-property names fired by the forced-on setters; the polling thread reads the matching
     * fields on its next pass.
     */
    public final static String PROPNAME_PUMP_CTL_FORCED_ON = "pumpCtlForcedOn";
    public final static String PROPNAME_TANK_CTL_FORCED_ON = "tankCtlForcedOn";
    public final static String PROPNAME_RAIL_CTL_FORCED_ON = "railCtlForcedOn";

    /**
     * Each of these names is both a bound property name and the user-preference key used by
     * restoreState and storeState, so renaming one also orphans the stored value.
     */
    public final static String PROPNAME_DRIVER_TYPE_ID = "driverTypeID";
    public final static String PROPNAME_BASEFLOWRATE = "baseFlowrateCCPerMin";
    public final static String PROPNAME_LCLSTATE = "lclState";
    public final static String PROPNAME_INJ1ID = "inj1ID";
    public final static String PROPNAME_INJ2ID = "inj2ID";
    public final static String PROPNAME_INJ3ID = "inj3ID";
    public final static String PROPNAME_INJ4ID = "inj4ID";

    /**
     * Preference keys read by updateTempControlParameters. The LO, HI and HYSTERESIS keys live in
     * the text node and are compared in Fahrenheit against Converters output. The USE_ keys live
     * in the combo node and the DISABLE keys in the checkbox node.
     */
    public final static String REGNAME_RAILCONTROL_ACTIVATIONTEMPLO = "railcontrol.activationtemplo";
    public final static String REGNAME_RAILCONTROL_ACTIVATIONTEMPHI = "railcontrol.activationtemphi";
    public final static String REGNAME_RAILCONTROL_HYSTERESISTEMP = "railcontrol.hysteresistemp";
    public final static String REGNAME_RAILCONTROL_USE_TANKTEMP = "railcontrol.usetanktemp";
    public final static String REGNAME_RAILCONTROL_DISABLEWITHINJS = "railcontrol.disablewithinjs";

    public final static String REGNAME_TANKCONTROL_ACTIVATIONTEMPLO = "tankcontrol.activationtemplo";
    public final static String REGNAME_TANKCONTROL_ACTIVATIONTEMPHI = "tankcontrol.activationtemphi";
    public final static String REGNAME_TANKCONTROL_HYSTERESISTEMP = "tankcontrol.hysteresistemp";
    public final static String REGNAME_TANKCONTROL_USE_RAILTEMP = "tankcontrol.userailtemp";
    public final static String REGNAME_TANKCONTROL_DISABLEWITHPUMP = "tankcontrol.disablewithpump";


    /**
     * Valve modes offered in valveModeList. The poll compares the selected value to these
     * constants with ==, so selectedValveModeHolder must hold these very String instances for a
     * mode to take effect.
     */
    public final static String VALVE_MODE_OFF = "Off/blocked";
    public final static String VALVE_MODE_BYPASS = "Bypass/purge";
    public final static String VALVE_MODE_METERED = "Metered";



    /**
     * Set once by getInstance under the class lock.
     */
    private static MainModel instance;
    private Logger logger = Logger.getLogger(MainModel.class.getName());

    /**
     * Filled in initialize; selectedProfileHolder starts on element 0, so the profile list must
     * not be empty.
     */
    ArrayList<TestProfile> testProfiles;
    ValueHolder selectedProfileHolder;

    /**
     * Built in initialize with the three modes in the order off, bypass, metered; the selection
     * starts at off.
     */
    ArrayList<String> valveModeList;
    ValueHolder selectedValveModeHolder;
    /**
     * Only read in metered mode, where its boolean becomes the A/C compressor output on every
     * poll.
     */
    ValueHolder confirmMeteredHolder;






    //Communications stuff
    public PortMonitor portMonitor;


    //talking to driver testbox stuff
    public final static Integer STATUS_NOCABLE = new Integer(1);
    /**
     * Connection status codes; connectionStatusModel starts at STATUS_NOCABLE.
     */
    public final static Integer STATUS_NOCOMM = new Integer(2);
    public final static Integer STATUS_CONNECTED = new Integer(3);
    public ValueHolder connectionStatusModel = new ValueHolder(STATUS_NOCABLE);

    //live data
    public ValueHolder rawBatVoltsModel = new ValueHolder(-1);
    /**
     * Live values published by the polling thread. While the port is closed they are reset to -1
     * (runCountsLeftModel to 0), so listeners must treat -1 as no reading.
     */
    public ValueHolder rawMDPModel = new ValueHolder(-1.0f);
    public ValueHolder rawCoolTempModel = new ValueHolder(-1);
    public ValueHolder rawIATTempModel = new ValueHolder(-1);
    public ValueHolder runCountsLeftModel = new ValueHolder(-1);
    public ValueHolder rawCCPerMinModel = new ValueHolder(-1.0f);
    public ValueHolder rawFuelPumpModel = new ValueHolder(-1);
    public ValueHolder rawRailCtrlModel = new ValueHolder(-1);
    public ValueHolder rawTankCtrlModel = new ValueHolder(-1);
    public ValueHolder drainActiveModel = new ValueHolder(new Boolean(false));
    public ValueHolder resultsNotDisplayed = new ValueHolder(true);

    /**
     * Default of 450 matches the default restoreState uses when the preference is absent.
     */
    private float baseFlowrateCCPerMin = 450.0f;
    /**
     * Persisted only when true; storeState removes the key when false.
     */
    public boolean lclState = false;


    /**
     * Holds the TestTask the poll feeds raw readings to; the poll sets it back to null once the
     * task reports done.
     */
    public ValueHolder runningTaskHolder = new ValueHolder(null);

    /**
     * Shared with the polling thread, which calls setData while holding this object's lock; other
     * readers should lock it too so count and time come from the same update.
     */
    public LatestCounts counts = new LatestCounts();

    /**
     * Slider percent, 0 to 100 (value 0, extent 0, min 0, max 100); the poll scales it to a 0..48
     * byte for the box.
     */
    public ValueHolder egrPWMPctHolder = new ValueHolder(0);
    public BoundedRangeAdapter egrPWMBoundedRangeAdapter = new BoundedRangeAdapter(egrPWMPctHolder, 0, 0, 100);

    public ValueHolder evapPWMPctHolder = new ValueHolder(0);
    public BoundedRangeAdapter evapPWMBoundedRangeAdapter = new BoundedRangeAdapter(evapPWMPctHolder, 0, 0, 100);

    /**
     * Output-pin toggles. Outside outputPinsTestMode the poll overwrites them from the valve mode
     * on every pass, so user clicks persist only in test mode.
     */
    public ValueHolder fpsBoolHolder = new ValueHolder(false);
    public ToggleButtonAdapter fpsBtnAdapter = new ToggleButtonAdapter(fpsBoolHolder);

    public ValueHolder isc1BoolHolder = new ValueHolder(false);
    public ToggleButtonAdapter isc1BtnAdapter = new ToggleButtonAdapter(isc1BoolHolder);

    public ValueHolder isc2BoolHolder = new ValueHolder(false);
    public ToggleButtonAdapter isc2BtnAdapter = new ToggleButtonAdapter(isc2BoolHolder);

    public ValueHolder wgsBoolHolder = new ValueHolder(false);
    public ToggleButtonAdapter wgsBtnAdapter = new ToggleButtonAdapter(wgsBoolHolder);

    public ValueHolder acCompBoolHolder = new ValueHolder(false);
    public ToggleButtonAdapter acCompBtnAdapter = new ToggleButtonAdapter(acCompBoolHolder);

    public ValueHolder o2Htr1BoolHolder = new ValueHolder(false);
    public ToggleButtonAdapter o2Htr1BtnAdapter = new ToggleButtonAdapter(o2Htr1BoolHolder);

    public ValueHolder o2Htr2BoolHolder = new ValueHolder(false);
    public ToggleButtonAdapter o2Htr2BtnAdapter = new ToggleButtonAdapter(o2Htr2BoolHolder);

    /**
     * When true, the valve-mode logic is skipped and the toggle holders alone decide the output
     * byte.
     */
    public boolean outputPinsTestMode = false;


    //flags that user can override activation of tank and rail controls
    boolean railCtlForcedOn = false;
    /**
     * Forced flags override the polling decision. A forced relay is requested on whatever the
     * temperature or enable conditions say. The pump bit is driven by pumpCtlForcedOn alone and is
     * cleared on every poll while it is false.
     */
    boolean tankCtlForcedOn = false;
    boolean pumpCtlForcedOn = false;



    //These are the currently-selected driver type and injector ID codes.
    public Integer inj1ID = new Integer(0);
    /**
     * Persisted through restoreState and storeState; getCurrentDriverType resolves driverTypeID
     * against the driver-type table.
     */
    public Integer inj2ID = new Integer(0);
    public Integer inj3ID = new Integer(0);
    public Integer inj4ID = new Integer(0);
    public Integer driverTypeID = new Integer(0);

    //testbox memory addresses and bit flags
    public static final int LIVEDATA_BLOCK_START = 0x5f;
    /**
     * Box addresses. A field's index into the polled payload is its address minus
     * LIVEDATA_BLOCK_START; for example, ADDR_TOOLCTL 0x62 gives index 3. Two-byte values are read
     * high byte first.
     */
    public static final int ADDR_RAWBATVOLTS = 0x5f;
    public static final int ADDR_RAWMDPSENSOR = 0x60;
    public static final int ADDR_TOOLCTL = 0x62;
    /**
     * Bits of the tool-control byte at ADDR_TOOLCTL, changed by read-modify-write so the other
     * bits are kept.
     */
    public static final int TOOL_REQ_FUEL_PUMP = 0x01;
    public static final int TOOL_REQ_DBL_INJ = 0x02;
    public static final int TOOL_REQ_COUNTS = 0x04;
    public static final int TOOL_REQ_RAIL_CTRL = 0x08;
    public static final int TOOL_REQ_TANK_CTRL = 0x10;
    public static final int ADDR_RAWCOOLTEMP = 0x63;
    public static final int ADDR_RAWIATTEMP = 0x64;
    public static final int ADDR_INJONTIME4US = 0x65;
    public static final int ADDR_TOTINJTIME4US = 0x67;
    public static final int ADDR_OFFSETTIME4US = 0x69;
    public static final int ADDR_FIREREQ = 0x6b;
    public static final int ADDR_FIRECNT = 0x6c;
    public static final int ADDR_DBLINJDELAY4US = 0x6e;
    public static final int ADDR_INJONTIME4US2 = 0x70;
    public static final int ADDR_MAFCOUNT = 0x72;
    public static final int ADDR_INJCOUNT = 0x75;
    public static final int ADDR_MAFTIME = 0x78;

    /**
     * PWM duty bytes (0..48 as written by the poll) and the output-control byte whose bits follow.
     */
    public static final int ADDR_EVAP_PWM = 0x7c;
    public static final int ADDR_EGR_PWM = 0x7d;
    public static final int ADDR_OUT_CTL = 0x7e;
    /**
     * One bit per output in the byte at ADDR_OUT_CTL; updateOutCtlRaw sets each bit from its
     * toggle holder.
     */
    public static final int OUT_CTL_WGS = 0x01;
    public static final int OUT_CTL_FPS = 0x02;
    public static final int OUT_CTL_ISC1 = 0x04;
    public static final int OUT_CTL_ISC2 = 0x08;
    public static final int OUT_CTL_ACCOMP = 0x10;
    public static final int OUT_CTL_O2HTR1 = 0x20;
    public static final int OUT_CTL_O2HTR2 = 0x40;


    /**
     * High byte of the remaining run count; its low byte at 0x80 is the last byte of the polled
     * block.
     */
    public static final int ADDR_COUNTS_LEFT = 0x7f;

    public static final int LIVEDATA_BLOCK_END = 0x81;
    /**
     * 0x81 - 0x5f = 34 bytes, covering addresses 0x5f through 0x80; the end address is exclusive.
     */
    public static final int LIVEDATA_BLOCK_LEN = LIVEDATA_BLOCK_END - LIVEDATA_BLOCK_START;

    /**
     * Addresses from 0x81 up lie past the polled block and are never read by the poll.
     */
    public static final int ADDR_COUNTS_LEFT_CHK = 0x81;
    public static final int ADDR_COUNTS_KEY1 = 0x83;
    public static final int ADDR_COUNTS_KEY2 = 0x85;
    public static final int ADDR_NEW_KEY1 = 0x87;
    public static final int ADDR_NEW_KEY2 = 0x89;
    public static final int ADDR_NEW_KEY3 = 0x8b;
    public static final int ADDR_NEW_KEY4 = 0x8d;



    /**
     * Fire-request bits, one per cylinder, in the byte at ADDR_FIREREQ; resetTestBlock clears them
     * all.
     */
    public static final int FIREREQ_CYL_1 = 0x01;
    public static final int FIREREQ_CYL_2 = 0x02;
    public static final int FIREREQ_CYL_3 = 0x04;
    public static final int FIREREQ_CYL_4 = 0x08;




    /** file naming state for saved data */
    private FilenameModel filenameModel = new FilenameModel();



    /** flow monitor settings */
    private FlowManager flowManager = new FlowManager();

    /** temp and enable params for rail lockout */
    float railTempLoF;
    /**
     * Rail window bounds and hysteresis in Fahrenheit plus enable options, cached by
     * updateTempControlParameters and read by the polling thread each pass.
     */
    float railTempHiF;
    float railTempHysteresis;
    boolean railUseTankTemp;
    boolean railDisableWithInjs;

    /** temp and enable params for tank lockout */
    float tankTempLoF;
    /**
     * Tank counterparts of the rail settings, with the same caching and use.
     */
    float tankTempHiF;
    float tankTempHysteresis;
    boolean tankUseRailTemp;
    boolean tankDisableWithPump;

    /**
     * Private so the only way to create the model is getInstance, which also runs initialize.
     */
    private MainModel() {
    }




    /**
     * Step order matters. restoreState runs first and relies on the field-initialized
     * filenameModel and flowManager. The PortMonitor and temperature settings must exist before
     * startUp lets the poll read them. The closing listener is registered last so storeState sees
     * a complete model.
     */
    private void initialize() {
        restoreState();


        // get(0) throws if getKnownProfiles returns an empty list.
        testProfiles = PWProfileTestTask.getKnownProfiles();
        selectedProfileHolder = new ValueHolder(testProfiles.get(0));

        valveModeList = new ArrayList<String>();
        valveModeList.add(VALVE_MODE_OFF);
        valveModeList.add(VALVE_MODE_BYPASS);
        valveModeList.add(VALVE_MODE_METERED);
        selectedValveModeHolder = new ValueHolder(VALVE_MODE_OFF);
        confirmMeteredHolder = new ValueHolder(Boolean.FALSE);

        portMonitor = new PortMonitor();

        // Without this call every threshold would stay 0 until something else reloaded it.
        updateTempControlParameters();

        initEventHandling();
    }





    /**
     * Creation and initialize both run under the class lock, so a concurrent caller waits and
     * never sees a half-initialized model.
     */
    public static synchronized MainModel getInstance() {
        if (instance == null) {
            instance = new MainModel();
            instance.initialize();
        }
        return instance;
    }




    /**
     * Must be called once: starting the same Thread twice throws IllegalThreadStateException. As a
     * daemon, the poll does not keep the JVM alive after the UI closes.
     */
    public void startUp(){
        modelUpdaterThread.setDaemon(true);
        modelUpdaterThread.start();
    }




    public FilenameModel getFilenameModel() {
        return filenameModel;
    }

    public FlowManager getFlowManager() {
        return flowManager;
    }










    /**
     * The polling loop never exits. Each pass either publishes sentinel values for a closed port
     * or reads the live block. It then decides the relay, pump, PWM and output bytes, writes the
     * ones that changed, and hands the raw readings to the running test task.
     */
    Runnable modelUpdater = new Runnable() {
        public void run() {
            // The size 7 matches the bytes copied from ADDR_INJONTIME4US on each poll below.
            int[] lastMafBlock = new int[7];
            int[] mafBlock = new int[7];
            // A zero baseline means the first pass with counts on sees a difference and starts a
            // fresh flow baseline.
            Arrays.fill(lastMafBlock,0);

            //counts-to-flow stuff
            double lastMafCount = 0;
            // Baseline count and time the flow estimate is measured from; reset whenever the test
            // parameters in mafBlock change.
            double lastMafTimeSecs = 0;

            // fail is set by the catch block. The next pass converts it into the consecutiveFails
            // count that sets the retry pacing.
            boolean fail = false;
            int consecutiveFails = 0;

            while (true) {

                // A success resets the count to 0. After failures, passes 1 through 5 skip the
                // sleep; from the sixth failure on the 250 ms wait returns.
                if (fail == false) {
                    consecutiveFails = 0;
                } else {
                    consecutiveFails++;
                }

                fail = false;

                try {
                    //poll every 250 ms, but retry at once after the first few failures
                    if (consecutiveFails < 1 || consecutiveFails > 5)
                        Thread.sleep(250);

                    // A closed port is not an error, so the failure count is not raised; the poll
                    // just keeps publishing sentinels until the port opens.
                    if (!portMonitor.isOpened()) {
                        rawBatVoltsModel.setValue(-1);
                        rawMDPModel.setValue(-1);
                        rawCCPerMinModel.setValue(-1);
                        rawFuelPumpModel.setValue(-1);
                        rawRailCtrlModel.setValue(-1);
                        rawTankCtrlModel.setValue(-1);
                        rawCoolTempModel.setValue(-1);
                        rawIATTempModel.setValue(-1);
                        runCountsLeftModel.setValue(0);

                    } else {

                        /* Read the live data block */
                        int[] payload = portMonitor.readBytes(LIVEDATA_BLOCK_START,
                                LIVEDATA_BLOCK_LEN);

                        /* Battery voltage is always the first thing */
                        int batVolts = payload[0];
                        rawBatVoltsModel.setValue(batVolts);


                        /* MDP is always the second thing */
                        int rawMDPhi = payload[ADDR_RAWMDPSENSOR - LIVEDATA_BLOCK_START];
                        int rawMDPlo = payload[ADDR_RAWMDPSENSOR - LIVEDATA_BLOCK_START + 1];
                        // High byte first; for example, hi 0x01 and lo 0x2C give 256 + 44 = 300.
                        int rawMDP = rawMDPhi * 256 + rawMDPlo;
                        rawMDPModel.setValue(rawMDP);

                        /* Tool ctl is always the third thing */
                        int oldcontrolBits = payload[ADDR_TOOLCTL - LIVEDATA_BLOCK_START];
                        // oldcontrolBits keeps the byte as read, so a single write happens only if
                        // the relay or pump decisions below changed something.
                        int controlBits = oldcontrolBits;
                        // Publishes the box's current pump and relay bits first, because the relay
                        // decisions below read their current state from these holders.
                        setToolCtrlModelValues(controlBits);


                        /* raw coolant temp always the fourth thing */
                        int rawCoolTemp = payload[ADDR_RAWCOOLTEMP - LIVEDATA_BLOCK_START];
                        rawCoolTempModel.setValue(rawCoolTemp);

                        /* raw IAT temp always the fifth thing */
                        int rawIATTemp = payload[ADDR_RAWIATTEMP - LIVEDATA_BLOCK_START];
                        rawIATTempModel.setValue(rawIATTemp);

                        /* tank control needs the fuel pump on, unless overridden */
                        boolean okForTankControl;
                        // Relies on rawFuelPumpModel having been refreshed from this poll's
                        // tool-control byte by setToolCtrlModelValues above. It reflects the pump state on the box
                        // before this poll's pump change below.
                        okForTankControl = rawFuelPumpModel.intValue() == 1;
                        // Tank control is allowed when the pump bit is on, or whenever the
                        // disable-with-pump option is off.
                        okForTankControl |= !tankDisableWithPump;



                        /* rail control needs the injectors firing with counts on, unless overridden */
                        boolean okForRailControl;
                        // Rail control is allowed when the two-byte fire count is above 0 and the
                        // counts bit is set, or whenever the disable-with-injectors option is off.
                        okForRailControl = payload[ADDR_FIRECNT - LIVEDATA_BLOCK_START] * 256 + payload[ADDR_FIRECNT - LIVEDATA_BLOCK_START + 1] > 0;
                        okForRailControl &= (controlBits & TOOL_REQ_COUNTS) == TOOL_REQ_COUNTS;
                        okForRailControl |= !railDisableWithInjs;


                        /* rail relay: temperature window widened by the hysteresis while on */
                        boolean railRelayOn = rawRailCtrlModel.intValue() == 1;
                        float railHyst = railRelayOn ? railTempHysteresis : 0.0f;
                        float railTempF = Converters.convertRawTempToF(railUseTankTemp ? rawIATTemp : rawCoolTemp);
                        boolean railTempOK = railTempLoF - railHyst <= railTempF && railTempF <= railTempHiF + railHyst;
                        boolean railEnabled = railUseTankTemp ? okForTankControl : okForRailControl;

                        boolean targetRailRelayOn;
                        // Forcing wins over both the temperature window and the enable condition.
                        targetRailRelayOn = railCtlForcedOn || (railTempOK && railEnabled);

                        if (targetRailRelayOn != railRelayOn) {
                            // XOR is enough here because the bit is known to differ from the
                            // target state.
                            controlBits ^= TOOL_REQ_RAIL_CTRL;
                        }


                        /* tank relay: temperature window widened by the hysteresis while on */
                        boolean tankRelayOn = rawTankCtrlModel.intValue() == 1;
                        // Mirrors the rail logic. The tank normally uses the IAT reading and the
                        // tank enable condition, and uses coolant and the rail condition when
                        // tankUseRailTemp is set.
                        float tankHyst = tankRelayOn ? tankTempHysteresis : 0.0f;
                        float tankTempF = Converters.convertRawTempToF(tankUseRailTemp ? rawCoolTemp : rawIATTemp);
                        boolean tankTempOK = tankTempLoF - tankHyst <= tankTempF && tankTempF <= tankTempHiF + tankHyst;
                        boolean tankEnabled = tankUseRailTemp ? okForRailControl : okForTankControl;

                        boolean targetTankRelayOn;
                        targetTankRelayOn = tankCtlForcedOn || (tankTempOK && tankEnabled);

                        if (targetTankRelayOn != tankRelayOn)
                            controlBits ^= TOOL_REQ_TANK_CTRL;


                        // The pump bit follows only pumpCtlForcedOn, so the pump is switched off
                        // on the next poll after the flag is cleared.
                        if (pumpCtlForcedOn)
                            controlBits |= TOOL_REQ_FUEL_PUMP;
                        else
                            controlBits &= ~TOOL_REQ_FUEL_PUMP;



                        // One write covers the relay and pump changes together. Republishing
                        // afterwards makes the holders show the written byte instead of the byte
                        // read at the start of the pass.
                        if (controlBits != oldcontrolBits) {
                            portMonitor.setByte(ADDR_TOOLCTL, controlBits);
                            oldcontrolBits = controlBits;
                            setToolCtrlModelValues(oldcontrolBits);
                        }


                        /* remaining run count, high byte then low byte */
                        int runCountsLeft = payload[ADDR_COUNTS_LEFT - LIVEDATA_BLOCK_START];
                        int runCountsLeftLo = payload[ADDR_COUNTS_LEFT - LIVEDATA_BLOCK_START + 1];
                        runCountsLeft *= 256;
                        runCountsLeft += runCountsLeftLo;
                        runCountsLeftModel.setValue(runCountsLeft);





                        double latestMafCount;
                        double latestMafTimeSecs;
                        synchronized (counts) {
                            counts.setData(payload, ADDR_MAFCOUNT - LIVEDATA_BLOCK_START);
                            // Count and time are read under the counts lock so both come from the
                            // same setData call. The count is divided by 90.0 before use. With a
                            // count delta of 1800 (20 after division) over 2 s, the flow estimate below reports
                            // 60 * 20 / 2 = 600.
                            latestMafCount = counts.latestMafCount / 90.0;
                            latestMafTimeSecs = counts.latestMafTimeSecs;
                        }

                        // Uses the possibly updated controlBits, but the relay and pump edits
                        // never touch the counts bit, so this matches the box's counts state.
                        boolean countsOn = ( (controlBits & TOOL_REQ_COUNTS)  == TOOL_REQ_COUNTS);
                        if (countsOn) {
                            //when the test parameters change, restart the flow baseline
                            //to avoid any massive flow estimates
                            System.arraycopy(payload, ADDR_INJONTIME4US - LIVEDATA_BLOCK_START, mafBlock, 0, 7);
                            // The seven bytes from 0x65 through 0x6b cover the on-time, total-time
                            // and offset words plus the fire-request byte. On the pass where they
                            // change, the baseline equals the latest reading, so the elapsed time
                            // is 0 and -1 is published.
                            if (!Arrays.equals(mafBlock, lastMafBlock)) {
                                lastMafCount = latestMafCount;
                                lastMafTimeSecs = latestMafTimeSecs;
                                System.arraycopy(mafBlock, 0, lastMafBlock, 0, mafBlock.length);
                            }

                            // Turns the absolute readings into the count and seconds elapsed since
                            // the baseline.
                            latestMafCount -= lastMafCount;
                            latestMafTimeSecs -= lastMafTimeSecs;
                            // A zero or negative elapsed time gives -1 instead of a division by
                            // zero or a negative flow.
                            if (latestMafTimeSecs > 0.0) {
                                rawCCPerMinModel.setValue(60.0 * latestMafCount / latestMafTimeSecs);
                            } else {
                                rawCCPerMinModel.setValue(-1);
                            }
                        } else {
                            rawCCPerMinModel.setValue(-1);
                        }




                        {
                            // Percent is scaled to 0..48. For example, 50% gives round(24.0) = 24
                            // and 33% gives round(15.84) = 16. If the write throws, finally
                            // converts the box's old byte back to percent, so 16 becomes
                            // round(33.33) = 33, and the exception still reaches the outer catch.
                            int oldBits = payload[ADDR_EVAP_PWM - LIVEDATA_BLOCK_START];
                            int newBits = Math.round(evapPWMPctHolder.intValue() / 100.0f * 48.0f);
                            if (oldBits != newBits) {
                                boolean ok = false;
                                try {
                                    portMonitor.setByte(ADDR_EVAP_PWM, newBits);
                                    ok = true;
                                }
                                finally {
                                    if (!ok)
                                        evapPWMPctHolder.setValue(Math.round(oldBits * 100 / 48.0f));
                                }
                            }
                        }



                        {
                            // Same percent-to-byte scaling and rollback as the evaporator PWM
                            // block, applied to the EGR holder and address.
                            int oldBits = payload[ADDR_EGR_PWM - LIVEDATA_BLOCK_START];
                            int newBits = Math.round(egrPWMPctHolder.intValue() / 100.0f * 48.0f);
                            if (oldBits != newBits) {
                                boolean ok = false;
                                try {
                                    portMonitor.setByte(ADDR_EGR_PWM, newBits);
                                    ok = true;
                                }
                                finally {
                                    if (!ok)
                                        egrPWMPctHolder.setValue(Math.round(oldBits * 100 / 48.0f));
                                }
                            }
                        }


                        // In normal mode the valve mode rewrites all seven toggles every pass, so
                        // any change the user made to them is undone here.
                        if (! outputPinsTestMode) {

                            // Identity comparison: a value that is not one of the three constants
                            // matches none of the branches and leaves the toggles unchanged.
                            boolean targOff = selectedValveModeHolder.getValue() == MainModel.VALVE_MODE_OFF;
                            boolean targBypass = selectedValveModeHolder.getValue() == MainModel.VALVE_MODE_BYPASS;
                            boolean targMetered = selectedValveModeHolder.getValue() == MainModel.VALVE_MODE_METERED;

                            if (targOff) {
                                fpsBoolHolder.setValue(false);
                                isc1BoolHolder.setValue(false);
                                isc2BoolHolder.setValue(false);
                                wgsBoolHolder.setValue(false);
                                acCompBoolHolder.setValue(false);
                                o2Htr1BoolHolder.setValue(false);
                                o2Htr2BoolHolder.setValue(false);

                            } else if (targBypass) {
                                fpsBoolHolder.setValue(true);
                                wgsBoolHolder.setValue(true);
                                acCompBoolHolder.setValue(false);
                                isc1BoolHolder.setValue(false);
                                isc2BoolHolder.setValue(false);
                                o2Htr1BoolHolder.setValue(false);
                                o2Htr2BoolHolder.setValue(false);

                            } else if (targMetered) {
                                fpsBoolHolder.setValue(false);
                                wgsBoolHolder.setValue(false);
                                acCompBoolHolder.setValue(confirmMeteredHolder.booleanValue());
                                isc1BoolHolder.setValue(false);
                                isc2BoolHolder.setValue(false);
                                o2Htr1BoolHolder.setValue(false);
                                o2Htr2BoolHolder.setValue(false);
                            }
                        }



                        boolean ok;



                        {
                            // Starting from the byte as read, each call sets one distinct bit to
                            // its toggle's state; unchanged toggles leave their bits alone.
                            int oldCtl = payload[ADDR_OUT_CTL - LIVEDATA_BLOCK_START];
                            int newCtl = oldCtl;
                            newCtl = updateOutCtlRaw(newCtl, oldCtl, MainModel.OUT_CTL_FPS, fpsBoolHolder.booleanValue());
                            newCtl = updateOutCtlRaw(newCtl, oldCtl, MainModel.OUT_CTL_ISC1, isc1BoolHolder.booleanValue());
                            newCtl = updateOutCtlRaw(newCtl, oldCtl, MainModel.OUT_CTL_ISC2, isc2BoolHolder.booleanValue());
                            newCtl = updateOutCtlRaw(newCtl, oldCtl, MainModel.OUT_CTL_WGS, wgsBoolHolder.booleanValue());
                            newCtl = updateOutCtlRaw(newCtl, oldCtl, MainModel.OUT_CTL_ACCOMP, acCompBoolHolder.booleanValue());
                            newCtl = updateOutCtlRaw(newCtl, oldCtl, MainModel.OUT_CTL_O2HTR1, o2Htr1BoolHolder.booleanValue());
                            newCtl = updateOutCtlRaw(newCtl, oldCtl, MainModel.OUT_CTL_O2HTR2, o2Htr2BoolHolder.booleanValue());

                            // On a failed write, finally resets every toggle from the byte still
                            // on the box, so the UI does not show outputs that were never applied.
                            if (newCtl != oldCtl) {
                               ok = false;
                                try {
                                    portMonitor.setByte(ADDR_OUT_CTL, newCtl);
                                    ok = true;
                                }
                                finally {
                                    if (!ok) {
                                        fpsBoolHolder.setValue((oldCtl & MainModel.OUT_CTL_FPS) == MainModel.OUT_CTL_FPS);
                                        isc1BoolHolder.setValue((oldCtl & MainModel.OUT_CTL_ISC1) == MainModel.OUT_CTL_ISC1);
                                        isc2BoolHolder.setValue((oldCtl & MainModel.OUT_CTL_ISC2) == MainModel.OUT_CTL_ISC2);
                                        wgsBoolHolder.setValue((oldCtl & MainModel.OUT_CTL_WGS) == MainModel.OUT_CTL_WGS);
                                        acCompBoolHolder.setValue((oldCtl & MainModel.OUT_CTL_ACCOMP) == MainModel.OUT_CTL_ACCOMP);
                                        o2Htr1BoolHolder.setValue((oldCtl & MainModel.OUT_CTL_O2HTR1) == MainModel.OUT_CTL_O2HTR1);
                                        o2Htr2BoolHolder.setValue((oldCtl & MainModel.OUT_CTL_O2HTR2) == MainModel.OUT_CTL_O2HTR2);
                                    }
                                }
                            }
                        }


                        // The task is read once into a final local, so recordRawValues, isDone and
                        // the deferred summary all use the same task even if the holder changes
                        // meanwhile.
                        final TestTask localTask = (TestTask) runningTaskHolder.getValue();
                        if (localTask != null) {
                            localTask.recordRawValues(batVolts, rawMDP, rawCoolTemp, rawIATTemp);
                            if (localTask.isDone()) {
                                // The holder is cleared on this thread before the summary is
                                // queued, so the finished task gets no further readings;
                                // kickOffSummary then runs on the Swing event thread.
                                runningTaskHolder.setValue(null);
                                SwingUtilities.invokeLater(new Runnable() {
                                    @Override
                                    public void run() {
                                        localTask.kickOffSummary();
                                    }
                                }
                                );
                            }
                        }
                    }
                } catch (Throwable ex) {
                    // Catching Throwable keeps the loop alive after any I/O or runtime error; the
                    // flag only changes how soon the next attempt runs.
                    logger.log(Level.WARNING, "Update thread exception raised", ex);
                    fail = true;
                }

            } //end while(true)
        } //end run

        // Maps each tool-control bit to 1 or 0 in its holder; the relay decisions compare these
        // holders against 1.
        private void setToolCtrlModelValues(int controlBits) {
            rawFuelPumpModel.setValue((controlBits & TOOL_REQ_FUEL_PUMP)!=0 ? 1:0);
            rawRailCtrlModel.setValue((controlBits & TOOL_REQ_RAIL_CTRL)!=0 ? 1:0);
            rawTankCtrlModel.setValue((controlBits & TOOL_REQ_TANK_CTRL)!=0 ? 1:0);
        }
    }; //end modelUpdater
    /**
     * Created with the model but started only by startUp.
     */
    Thread modelUpdaterThread = new Thread(modelUpdater);



    /**
     * Loads the cached thresholds and options from three preference nodes. The poll reads only
     * these fields, so preference changes take effect only after this is called again. With the
     * defaults Lo = Hi = 266 and hysteresis 1, an off relay needs exactly 266 to turn on.
     */
    void updateTempControlParameters() {
        Preferences node = UIUtils.getTextPrefsNode();
        railTempLoF = node.getFloat(REGNAME_RAILCONTROL_ACTIVATIONTEMPLO, 266.0f);
        railTempHiF = node.getFloat(REGNAME_RAILCONTROL_ACTIVATIONTEMPHI, 266.0f);
        railTempHysteresis = node.getFloat(REGNAME_RAILCONTROL_HYSTERESISTEMP, 1.0f);


        tankTempLoF = node.getFloat(REGNAME_TANKCONTROL_ACTIVATIONTEMPLO, 266.0f);
        tankTempHiF = node.getFloat(REGNAME_TANKCONTROL_ACTIVATIONTEMPHI, 266.0f);
        tankTempHysteresis = node.getFloat(REGNAME_TANKCONTROL_HYSTERESISTEMP, 1.0f);



        node = UIUtils.getCBPrefsNode();
        railDisableWithInjs = node.getBoolean(REGNAME_RAILCONTROL_DISABLEWITHINJS, true);


        tankDisableWithPump = node.getBoolean(REGNAME_TANKCONTROL_DISABLEWITHPUMP, true);


        node = UIUtils.getComboPrefsNode();

        // The combo preference is stored as an int; only the value 1 selects the other
        // controller's temperature.
        railUseTankTemp = node.getInt(REGNAME_RAILCONTROL_USE_TANKTEMP, 0) == 1;


        tankUseRailTemp = node.getInt(REGNAME_TANKCONTROL_USE_RAILTEMP, 0) == 1;

    }



    /**
     * Stops counts and double injection by read-modify-write, so the pump and relay bits survive.
     * It then zeroes the timing, fire and delay registers and writes the total time in 4 µs units;
     * for example, 60 ms gives 60 * 1000 / 4 = 15000. I/O errors are thrown to the caller.
     */
    void resetTestBlock(final int totInjTimeMillis) throws IOException {
        IORunner.run(new IORunner() {
            @Override
            public void runIO() throws IOException {

                //Stop counts and disable double injection.
                int ctrlBits = portMonitor.readByte(ADDR_TOOLCTL);
                ctrlBits &= ~TOOL_REQ_COUNTS;
                ctrlBits &= ~TOOL_REQ_DBL_INJ;
                portMonitor.setByte(ADDR_TOOLCTL,  ctrlBits);


                //Zero injector on-time, set expected total injection time, zero offset
                portMonitor.setWord(ADDR_INJONTIME4US, 0);
                portMonitor.setWord(ADDR_TOTINJTIME4US, totInjTimeMillis * 1000 / 4);
                portMonitor.setWord(ADDR_OFFSETTIME4US, 0);

                //Reset injector firing bits
                portMonitor.setByte(ADDR_FIREREQ, 0);

                //zero running count
                portMonitor.setWord(ADDR_FIRECNT, 0);

                //no delay
                portMonitor.setWord(ADDR_DBLINJDELAY4US, 0);
                portMonitor.setWord(ADDR_INJONTIME4US2, 0);
            }
        });
    }




    /**
     * Zeroes the fire count first, then clears the counts and double-injection bits while keeping
     * the rest of the byte. Unlike resetTestBlock, an IOException is logged at INFO and swallowed.
     */
    void stopTest() {

        try {
            IORunner.run(new IORunner() {
                @Override
                public void runIO() throws IOException {

                    //basically kill the test
                    portMonitor.setWord(ADDR_FIRECNT, 0);

                    //Stop counts and disable double injection.
                    int ctrlBits = portMonitor.readByte(ADDR_TOOLCTL);
                    ctrlBits &= ~TOOL_REQ_COUNTS;
                    ctrlBits &= ~TOOL_REQ_DBL_INJ;
                    portMonitor.setByte(ADDR_TOOLCTL,  ctrlBits);

                }
            });
        } catch (IOException ex) {
            logger.log(Level.INFO, "Failed to stop test", ex);
        }
    }




    /**
     * Each indicator is three-way: 1 sets its bit, 0 clears it, and any other value leaves it
     * unchanged. For example, setControl(1, -1) turns counts on without touching double injection.
     * The read and the write happen in one IORunner call.
     */
    void setControl(final int countsInd, final int dblInd) throws IOException {
        IORunner.run(new IORunner(){
            @Override
            public void runIO() throws IOException {
                int ctrlBits = portMonitor.readByte(ADDR_TOOLCTL);

                if (countsInd == 1)
                    ctrlBits |= TOOL_REQ_COUNTS;
                else if (countsInd == 0)
                    ctrlBits &= ~TOOL_REQ_COUNTS;


                if (dblInd == 1)
                    ctrlBits |= TOOL_REQ_DBL_INJ;
                else if (dblInd == 0)
                    ctrlBits &= ~TOOL_REQ_DBL_INJ;

                portMonitor.setByte(ADDR_TOOLCTL, ctrlBits);
            }
        });
    }




    /**
     * Flips the bit in ctl when its state in oldCtl differs from newState; == binds tighter than
     * !=, so the test is ((oldCtl & bit) == bit) != newState. For example, oldCtl 0x02, bit 0x02
     * and newState false flip ctl from 0x02 to 0x00. Because ctl starts equal to oldCtl, repeated
     * calls on distinct bits set each bit to its wanted state.
     */
    final static int updateOutCtlRaw(
            int ctl,
            int oldCtl,
            int bit,
            boolean newState) {
        if ( (oldCtl & bit) == bit != newState) {
            ctl ^= bit;
        }

        return (ctl);
    }


























    /**
     * The listener registered here saves preferences through storeState when the application
     * closes.
     */
    private void initEventHandling() {
        Application.addApplicationListener(new ApplicationClosingHandler());
    }

    /**
     * Ties storeState to the application's closing event, so preferences are written on every
     * normal close path.
     */
    private final class ApplicationClosingHandler extends ApplicationAdapter {

        public void applicationClosing(ApplicationEvent e) {
            storeState();
        }

    }


    /**
     * Closes the Application if the close request is granted.
     */
    public void aboutToExitApplication() {
        // requestForWindowClose always returns true, so this always closes the application.
        if (requestForWindowClose()) {
            exitApplication();
        }
    }

    private boolean requestForWindowClose() {
        // One may also check appModel.isChanged and ask
        // the user whether to save before closing.
        return true;
    }

    /**
     * Exits the Application.
     */
    private void exitApplication() {
        Application.close();
    }




    /**
     * Assigns fields directly without firing property changes, so bound listeners are not told
     * about restored values; getInt results are autoboxed into the Integer fields.
     */
    public void restoreState() {
        Preferences node = Application.getUserPreferences();

        baseFlowrateCCPerMin = node.getFloat(PROPNAME_BASEFLOWRATE, 450.0f);
        lclState = node.getBoolean(PROPNAME_LCLSTATE, false);
        inj1ID = node.getInt(PROPNAME_INJ1ID, 0);
        inj2ID = node.getInt(PROPNAME_INJ2ID, 0);
        inj3ID = node.getInt(PROPNAME_INJ3ID, 0);
        inj4ID = node.getInt(PROPNAME_INJ4ID, 0);
        driverTypeID = node.getInt(PROPNAME_DRIVER_TYPE_ID, 0);

        flowManager.restoreFrom(node);
        filenameModel.restoreFrom(node);
    }



    /**
     * Removing the lclState key when false means a later restoreState falls back to its default of
     * false.
     */
    public void storeState() {
        Preferences node = Application.getUserPreferences();

        node.putFloat(PROPNAME_BASEFLOWRATE, baseFlowrateCCPerMin);
        if (lclState)
            node.putBoolean(PROPNAME_LCLSTATE, true);
        else node.remove(PROPNAME_LCLSTATE);
        node.putInt(PROPNAME_INJ1ID, inj1ID);
        node.putInt(PROPNAME_INJ2ID, inj2ID);
        node.putInt(PROPNAME_INJ3ID, inj3ID);
        node.putInt(PROPNAME_INJ4ID, inj4ID);
        node.putInt(PROPNAME_DRIVER_TYPE_ID, driverTypeID);



        //this places the values into prefs
        filenameModel.storeIn(node);

        // The flow manager writes its settings into the same user-preferences node as the fields
        // above.
        flowManager.storeIn(node);
    }




    public float getBaseFlowrateCCPerMin() {
        return baseFlowrateCCPerMin;
    }

    /**
     * Model.firePropertyChange, like PropertyChangeSupport, sends no event when the old and new
     * values are equal.
     */
    public void setBaseFlowrateCCPerMin(float baseFlowrateCCPerMin) {
        float oldValue = this.baseFlowrateCCPerMin;
        this.baseFlowrateCCPerMin = baseFlowrateCCPerMin;
        firePropertyChange(PROPNAME_BASEFLOWRATE, oldValue, baseFlowrateCCPerMin);
    }




    public Integer getInj1ID() {
        return inj1ID;
    }

    /**
     * The injector ID setters share one pattern: keep the old value, assign, then fire under the
     * matching PROPNAME_INJ key.
     */
    public void setInj1ID(Integer inj1ID) {
        Integer oldValue = this.inj1ID;
        this.inj1ID = inj1ID;
        firePropertyChange(PROPNAME_INJ1ID, oldValue, inj1ID);
    }

    public Integer getInj2ID() {
        return inj2ID;
    }

    public void setInj2ID(Integer inj2ID) {
        Integer oldValue = this.inj2ID;
        this.inj2ID = inj2ID;
        firePropertyChange(PROPNAME_INJ2ID, oldValue, inj2ID);
    }

    public Integer getInj3ID() {
        return inj3ID;
    }

    public void setInj3ID(Integer inj3ID) {
        Integer oldValue = this.inj3ID;
        this.inj3ID = inj3ID;
        firePropertyChange(PROPNAME_INJ3ID, oldValue, inj3ID);
    }

    public Integer getInj4ID() {
        return inj4ID;
    }

    public void setInj4ID(Integer inj4ID) {
        Integer oldValue = this.inj4ID;
        this.inj4ID = inj4ID;
        firePropertyChange(PROPNAME_INJ4ID, oldValue, inj4ID);
    }


    /**
     * Returns the row whose ID equals driverTypeID. If none matches it returns the first row, and
     * it returns null only when the table is empty.
     */
    public DbDriverType getCurrentDriverType() {

        DbDriverType result = null;
        int chk = getDriverTypeID();
        Table.RowIterator iterator = DbDriverType.table.iterator();
        while (iterator.hasNext()) {
            DbDriverType dt = (DbDriverType) iterator.next();
            if (result == null)
                result = dt;
            if (dt.getID() == chk) {
                result = dt;
                break;
            }
        }
        // A match before the last row leaves the iterator's connection open.
        iterator.close();

        return result;
    }


    public Integer getDriverTypeID() {
        return driverTypeID;
    }

    /**
     * Changing the ID changes what getCurrentDriverType returns on its next call, since that
     * method looks the row up each time.
     */
    public void setDriverTypeID(Integer driverTypeID) {
        Integer oldValue = this.driverTypeID;
        this.driverTypeID = driverTypeID;
        firePropertyChange(PROPNAME_DRIVER_TYPE_ID, oldValue, driverTypeID);
    }


    public boolean isRailCtlForcedOn() {
        return railCtlForcedOn;
    }

    /**
     * The polling thread reads this flag on its next pass; true requests the rail relay regardless
     * of temperature or enable conditions.
     */
    public void setRailCtlForcedOn(boolean railCtlForcedOn) {
        boolean oldValue = this.railCtlForcedOn;
        this.railCtlForcedOn = railCtlForcedOn;
        firePropertyChange(PROPNAME_RAIL_CTL_FORCED_ON, oldValue, railCtlForcedOn);
    }

    public boolean isTankCtlForcedOn() {
        return tankCtlForcedOn;
    }

    /**
     * Read by the poll on its next pass; true requests the tank relay regardless of temperature or
     * enable conditions.
     */
    public void setTankCtlForcedOn(boolean tankCtlForcedOn) {
        boolean oldValue = this.tankCtlForcedOn;
        this.tankCtlForcedOn = tankCtlForcedOn;
        firePropertyChange(PROPNAME_TANK_CTL_FORCED_ON, oldValue, tankCtlForcedOn);
    }

    public boolean isPumpCtlForcedOn() {
        return pumpCtlForcedOn;
    }

    /**
     * Read by the poll on its next pass; the pump bit on the box is set to match this flag every
     * pass.
     */
    public void setPumpCtlForcedOn(boolean pumpCtlForcedOn) {
        boolean oldValue = this.pumpCtlForcedOn;
        this.pumpCtlForcedOn = pumpCtlForcedOn;
        firePropertyChange(PROPNAME_PUMP_CTL_FORCED_ON, oldValue, pumpCtlForcedOn);
    }
}
