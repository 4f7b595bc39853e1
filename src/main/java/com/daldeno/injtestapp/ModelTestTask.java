/*
 * Runs an injector flow test on a background thread. For each pulse width in a filtered and
 * refined list, it programs the injector on-time, fires each requested injector until enough
 * volume or pulses are counted, and stores the measured volume and pulse count per injector and
 * width. The constructor builds the width list, sizes the result arrays, then starts the worker
 * and blocks until run() signals that it has started. Widths whose linearly modelled flow is under
 * 70 cc/min use double injection, with the on-time looked up in a low-flow table, and widths
 * shorter than one that measured below the stop threshold are skipped. kickOffSummary turns the
 * stored results into table rows and opens the results dialog.
 */
package com.daldeno.injtestapp;

import com.daldeno.ecmlink.util.ListUtil;
import com.daldeno.ecmlink.util.MathUtils;
import com.daldeno.ecmlink.util.XFormatter;
import com.daldeno.injtestapp.utils.Converters;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;

/**
 * The worker thread writes the progress fields, note and result arrays while the test runs, and
 * kickOffSummary reads the arrays afterwards.
 */
class ModelTestTask extends TestTask implements Runnable {

    /**
     * Final list of test widths in microseconds. Its indexes also index the second dimension of
     * flowResultsMl and iterations.
     */
    private final int[] pwUsecs;
    private final boolean doDualband;
    /**
     * The profile's total time in microseconds divided by 1000 with integer truncation, so 20000
     * gives 20. It serves as the firing period when pulse counts are turned into seconds.
     */
    private final int totInjTimeMillis;
    private final int subtestMinVolCC;
    private final int subtestMinTimeMillis;
    private final int subtestMaxTimeMillis;
    private final MainFrame.PWProfileTestDescr descr;
    private final JFrame parentFrame;

    private final float modelFlowCCPerMin  = 1378;
    private final float modelDTUsecs       = 1187;

    // below this modelled flow the low flow table is used
    private final float switchFlowCCPerMin = 70;
    // linear model of flow (cc/min) from pulse width (usecs)
    private final float m = 0.073247224f;
    private final float b = -86.94446f;

    /**
     * Index-aligned with the flow table below. Both hold 58 entries and both rise, so entry k
     * pairs a width with the flow measured at that width, from about 1.02 to 36.6 cc/min.
     */
    private final float[] lowFlowPWUsecs_fic1450 = { 1296, 1300, 1304, 1308, 1312, 1320, 1332, 1336, 1344, 1352, 1356, 1364, 1368, 1372, 1376,
                                              1380, 1388, 1392, 1396, 1400, 1404, 1408, 1412, 1416, 1420, 1424, 1428, 1432, 1436, 1440, 1444,
                                              1448, 1452, 1456, 1460, 1464, 1468, 1472, 1476, 1480, 1484, 1488, 1492, 1496, 1500, 1504, 1508,
                                              1512, 1516, 1520, 1524, 1528, 1532, 1536, 1540, 1544, 1548, 1552 };
    private final float[] lowFlowCCPerMin_fic1450 =  { 1.0246052f, 1.1066346f, 1.2833887f, 1.2865343f, 1.4560180f, 1.7102432f, 1.9721724f, 2.1416560f, 2.3958814f,
                                              2.8272940f, 2.9191906f, 3.3357449f, 3.4204865f, 3.6734123f, 3.7671576f, 4.1806197f, 4.6222790f, 4.7917630f, 5.1258700f,
                                              5.5485430f, 5.6330776f, 6.1032033f, 6.5020060f, 7.0010010f, 7.1351795f, 7.7694974f, 8.1401470f, 8.5589200f, 8.9903330f,
                                              9.5600940f, 9.8817560f, 10.700576f, 11.216730f, 11.894665f, 12.580303f, 13.199754f, 13.815958f, 14.382992f, 15.322855f,
                                              16.008493f, 16.863615f, 17.549253f, 18.477448f, 19.428980f, 20.199360f, 21.433361f, 22.171532f, 23.542809f, 24.220743f,
                                              25.314880f, 26.853432f, 27.997948f, 29.812010f, 30.770287f, 32.214740f, 34.013370f, 35.039100f, 36.615350f };

    private final float[] lowFlowPWUsecs_fic1100 = { 1120, 1140, 1160, 1180, 1200, 1220, 1240, 1260, 1280, 1300, 1320, 1340, 1360 };
    private final float[] lowFlowCCPerMin_fic1100 =  { 0.12f, 0.21f, 0.51f, 1.02f, 1.71f, 2.66f, 3.75f, 5.53f, 7.50f, 9.89f, 13.45f, 17.58f, 22.16f };

    /**
     * Pulse-count limits derived from the subtest time limits and the firing period. They decide
     * when each injector's subtest ends.
     */
    private final int subtestMinInjPulseCount;
    private final int subtestMaxInjPulseCount;

    final static Logger logger = Logger.getLogger(ModelTestTask.class.getName());

    int numCylDone = 0;

    /**
     * Indexed by injector (0 to 3) and width index. flowResultsMl holds cc and iterations holds
     * counted pulses. A zero count marks an untested slot, and kickOffSummary stops its rows
     * there.
     */
    float[][] flowResultsMl;
    int[][] iterations;

    /**
     * Created at field initialisation so the constructor can start it. Both sides also use it as
     * the monitor for the start-up handshake.
     */
    Thread runningThread = new Thread(this);

    /**
     * Filled once by the static initializer below. Each profile lists its widths from longest to
     * shortest, which the constructor relies on when it takes the last kept entry as the floor.
     */
    private static ArrayList<TestProfile> profiles = new ArrayList<TestProfile>();

    static {
        //QUICK
        TestProfile profile = new TestProfile("Quick flow and deadtime (4pt)", 20000);
        profile.setDescription("Four-point quick tests from 80% to 20% duty cycle to determine basic deadtime and flow numbers.");
        profile.setPwMicros( new int[] {16000, 12000, 8000, 4000} );
        profiles.add(profile);

        //FULL w/40
        profile = new TestProfile("Full w/ 40us from 2700", 20000);
        profile.setPwMicros( new int[] { 16000, 12000, 8000, 4000, 3000, 2800, 2700,
                                         2660, 2620, 2580, 2540, 2500, 2460, 2420, 2380, 2340,
                                         2300, 2260, 2220, 2180, 2140, 2100, 2060, 2020, 1980,
                                         1940, 1900, 1860, 1820, 1780, 1740, 1700, 1660, 1620,
                                         1580, 1540, 1500, 1460, 1420, 1380, 1340, 1300, 1260,
                                         1220, 1180, 1140, 1100, 1060, 1020, 980, 940, 900, 860,
                                         820, 780, 740, 700, 660, 620, 580, 540, 500, 460, 420
                                     } );
        profile.setDescription("Full profile with 40us steps from 2700 usecs down");
        profiles.add(profile);

        //FULL w/ 60
        profile = new TestProfile("Full w/ 60us from 2700", 20000);
        profile.setPwMicros( new int[] { 16000, 12000, 8000, 4000, 3000, 2800, 2700,
                                         2640, 2580, 2520, 2460, 2400, 2340, 2280,
                                         2220, 2160, 2100, 2040, 1980, 1920, 1860,
                                         1800, 1740, 1680, 1620, 1560, 1500, 1440,
                                         1380, 1320, 1260, 1200, 1140, 1080, 1020,
                                         960, 900, 840, 780, 720, 660, 600, 540,
                                         480, 420
                                     } );
        profile.setDescription("Full profile with 60us steps from 2700 usecs down");
        profiles.add(profile);


        //FULL w/ 80
        profile = new TestProfile("Full w/ 80us from 2700", 20000);
        profile.setPwMicros( new int[] { 16000, 12000, 8000, 4000, 3000, 2800, 2700,
                                         2620, 2540, 2460, 2380, 2300, 2220, 2140, 2060,
                                         1980, 1900, 1820, 1740, 1660, 1580, 1500,
                                         1420, 1340, 1260, 1180, 1100, 1020, 940,
                                         860, 780, 700, 620, 540, 460
                                     } );
        profile.setDescription("Full profile with 80us steps from 2700 usecs down");
        profiles.add(profile);

        //FULL w/ 100
        profile = new TestProfile("Full w/ 100us from 2800", 20000);
        profile.setPwMicros( new int[] { 16000, 12000, 8000, 4000, 3000, 2800, 2700,
                                         2600, 2500, 2400, 2300, 2200, 2100, 2000, 1900,
                                         1800, 1700, 1600, 1500, 1400, 1300, 1200,
                                         1100, 1000, 900, 800, 700, 600, 500, 400
                                     } );
        profile.setDescription("Full profile with 100us steps from 2800 usecs down");
        profiles.add(profile);

        //FULL w/ 200
        profile = new TestProfile("Full w/ 200us from 3000", 20000);
        profile.setPwMicros( new int[] { 16000, 12000, 8000, 4000, 3000, 2800,
                                         2600, 2400, 2200, 2000, 1800, 1600, 1400,
                                         1200, 1000, 800, 600, 400
                                     } );
        profile.setDescription("Full profile with 200us steps from 3000 usecs down");
        profiles.add(profile);
    }


    ModelTestTask(JFrame parentFrame, MainFrame.PWProfileTestDescr descr) {
        this.parentFrame = parentFrame;
        this.descr = descr;

        doDualband = descr.doDualband;
        // Integer division, so a profile time under 1000 us gives 0, and the pulse-count divisions
        // below then throw ArithmeticException.
        totInjTimeMillis = descr.profile.getTotalTimeMicros() / 1000;
        subtestMinVolCC = Math.round(descr.subtestMinVolumeCC);
        subtestMinTimeMillis = Math.round(descr.subtestMinTimeSecs * 1e3f);
        subtestMaxTimeMillis = Math.round(descr.subtestMaxTimeSecs * 1e3f);

        // Both operands are ints, so the quotient is truncated before rounding. For example, 30000
        // ms over a 20 ms period gives 1500 pulses.
        subtestMinInjPulseCount = Math.round(subtestMinTimeMillis / totInjTimeMillis);
        subtestMaxInjPulseCount = Math.round(subtestMaxTimeMillis / totInjTimeMillis);

        ArrayList<Integer> list = new ArrayList<Integer>();
        // Keeps profile widths inside the inclusive min/max bounds, in profile order.
        for (int pw : descr.profile.getPwUsecs())
            if ((pw >= descr.minPWUsecs) && (pw <= descr.maxPWUsecs))
                list.add( new Integer(pw) );

        // Smallest kept width in a descending profile. It becomes the floor for all three step
        // passes. If no width passes the filter, get(-1) throws.
        int lastPwUsecs = list.get(list.size()-1);
        // The passes run from coarse to fine. Each pass replaces everything at or below its switch
        // with evenly spaced widths, so a later, lower switch refines the tail of an earlier one.
        adjustForStep(list, descr.twentySwitchUsecs, lastPwUsecs, 20);
        adjustForStep(list, descr.twelveSwitchUsecs, lastPwUsecs, 12);
        adjustForStep(list, descr.fourSwitchUsecs, lastPwUsecs, 4);

        /*
         * Convert to int array, and create auxiliary structures.
         */
        pwUsecs = ListUtil.convertToIntArray(list);
        // One unit for setup, plus one per width per injector.
        totalProgress = pwUsecs.length * descr.injCount  + 1;

        flowResultsMl = new float[4][pwUsecs.length];
        iterations    = new int[4][pwUsecs.length];
        for (int i = 0; i < 4; i++) {
           Arrays.fill(flowResultsMl[i], 0);
           Arrays.fill(iterations[i], 0);
        }

        // boot up the thread which runs the test
        runningThread.setDaemon(true);
        // The lock is held until wait() releases it, so the worker's notify in run() cannot come
        // before the wait. The constructor returns only once the worker is inside run(). An
        // interrupt is swallowed.
        synchronized (runningThread) {
           runningThread.start();
           try { runningThread.wait(); } catch (InterruptedException ie) {}
           logger.fine("Running thread kicked off");
        }
    }

    /**
     * No effect unless switchUsecs is above lastPwUsecs. With widths ending at 420, a switch of
     * 1000 and a step of 20, every width up to 1000 is removed and 1000, 980, ..., 420 is
     * appended.
     */
    private static void adjustForStep(ArrayList<Integer> list, int switchUsecs, int lastPwUsecs, int stepUsecs) {
        if (switchUsecs > lastPwUsecs) {
           // delete all list entries up to switch usecs
           for (Iterator<Integer> it = list.iterator(); it.hasNext(); ) {
              // The removal runs over the whole list, so widths at or below the switch are dropped
              // wherever they sit.
              if (it.next().intValue() <= switchUsecs)
                 it.remove();
           }

           // now insert list entries down to the last pw at the given step.
           int pwUsecs = switchUsecs;
           // The run stops at the last value not under lastPwUsecs, so it can end above the old
           // floor. A switch of 1010 with step 20 ends at 430, because 410 falls under 420.
           while (pwUsecs >= lastPwUsecs) {
              list.add(new Integer(pwUsecs));
              pwUsecs  -= stepUsecs;
           }
        }

     }

    @Override
    public void kickOffSummary( ) {

        // Only a run that completed gets a summary.
        if (!finishedNormally) return;

        try {
            // A failure to clear the active file is ignored and the summary still proceeds.
            ResultDB.setActiveFile(null);
        }
        catch (IOException ie) {
        }

        // One row per tested pulse width and injector, stopping at the first untested pulse width.
        Vector<Vector<Number>> tableData = new Vector<Vector<Number>>();
        // Rows follow array order, not run order, so in dual-band mode a gap from a skipped width
        // also hides any tested widths after it.
        for (int c = 0; c < 4; c++) {

            for (int i = 0; i < pwUsecs.length; i++) {
                if (iterations[c][i] == 0) break;
                Vector<Number> row = new Vector<Number>();

                // Width converted to milliseconds, so 2700 becomes 2.7.
                row.add( new Float(pwUsecs[i] / 1000f));
                row.add( new Float(20));  // hardcoded 20% duty cycle
                row.add( new Integer(iterations[c][i]));
                // Supply voltage, coolant temperature and MDP columns, converted from the raw
                // averages.
                row.add( new Float(Converters.convertRawBatToVolts(getAvgRawBatVolts())));
                row.add( new Float(Converters.convertRawTempToF(getAvgRawCoolTemp())));
                row.add( new Float(Converters.convertRawMDPToPSI(getAvgRawMDP())));

                // Four flow columns, one per injector. Only injector c's column carries a value in
                // this row and the rest are zero, so each row belongs to exactly one injector.
                for (int inj = 0; inj < 4; inj++)
                    if (c == inj)
                        row.add( new Float(flowResultsMl[inj][i]));
                    else
                        row.add( new Float(0));

                tableData.add(row);
            }
        }

        // The rows are handed to the result store before the dialog opens.
        ResultDB.setSessionData(tableData);
        (new PWProfileResultsDialog(parentFrame, descr.fireReqMask)).open();
    }


    @Override
    public void run() {

        // first order of business is to notify the launcher thread we are running
        synchronized (runningThread) {
            // Releases the constructor, which is waiting on the same monitor.
            runningThread.notify();
        }

        try {

            final MainModel model = MainModel.getInstance();

            /*
             * Set up the VSM timebase addresses.
             */
            model.portMonitor.setWord(MainModel.ADDR_TOTINJTIME4US, totInjTimeMillis*1000/4);
            // The total time was just written in 4 us units, so 20 ms gives 20000/4 = 5000. The
            // offset is zeroed.
            model.portMonitor.setWord(MainModel.ADDR_OFFSETTIME4US, 0);

            // Marks the setup unit counted in totalProgress.
            setNormalLastProgress(1);

            // 1 when the width count is odd, so the second half of the array starts one slot
            // later.
            int halfwayOffset = pwUsecs.length & 1;
            // pulse widths below this one are skipped; -1 until the flow drops below the stop threshold
            int minFlowCCPerMin = -1;
            for (int i = 0; i < pwUsecs.length; i++) {

                if (stopRequested) return;

                /*
                 * Work out the index in the main array, depending
                 * on whether we are in dual-band mode.
                 */
                int topArrayIndex = i;
                if (doDualband) {
                    int nomArrayIdx = i / 2;
                   // Alternates between the first and second halves. With 5 widths the order is 0,
                   // 3, 1, 4, 2, and with 4 widths it is 0, 2, 1, 3.
                   topArrayIndex = ((i & 1) == 0) ? nomArrayIdx : nomArrayIdx + (pwUsecs.length / 2) + halfwayOffset;
                }

                int hwPwVal = pwUsecs[topArrayIndex];

                //Should we stop due to prev iterations? The width counts once per injector.
                if (hwPwVal < minFlowCCPerMin) {
                    // Skipped widths still advance progress so the bar can reach totalProgress.
                    setNormalLastProgress(currentProgress += descr.injCount);
                    continue;
                }

                boolean isLowFlow = false;
                // At 2700 us the model gives 0.0732 × 2700 − 86.94 ≈ 110.8 cc/min, which is normal
                // mode. At 2000 us it gives ≈ 59.6, which is low flow. The crossover is near 2142
                // us.
                float flowCCPerMin = m * hwPwVal + b;

                //If we are in low flow mode, take the PW from the low flow table and only count every other firing
                if (flowCCPerMin < switchFlowCCPerMin) {
                    isLowFlow = true;

                    // The 1450 table is passed with flows first and widths second, and queried at
                    // half the modelled flow because each period fires twice. For 59.6 cc/min,
                    // 29.8 lies between the entries at 1528 and 1532 us. Dividing by 4 converts to
                    // 4 us units.
                    float lowFlowPwRaw = MathUtils.interpolate(lowFlowCCPerMin_fic1450, lowFlowPWUsecs_fic1450, flowCCPerMin / 2.0f) / 4.0f;

                    // The first on-time takes the rounded value and the second the truncated one.
                    model.portMonitor.setWord(MainModel.ADDR_INJONTIME4US, Math.round(lowFlowPwRaw));
                    // With a raw value of 382.9, the two on-times are 383 and 382.
                    model.portMonitor.setWord(MainModel.ADDR_INJONTIME4US2, (int) lowFlowPwRaw);
                    model.portMonitor.setWord(MainModel.ADDR_DBLINJDELAY4US, 2000);
                }
                //If we are in normal mode, send actual PW calc'ed
                else {
                    // Integer division to 4 us units, so 2700 gives 675.
                    model.portMonitor.setWord(MainModel.ADDR_INJONTIME4US, hwPwVal/4);
                }

                String pwMillisTxt = XFormatter.format(hwPwVal/1E3f, 3);

                int cylCount = 0;
                // One pass per injector selected by fireReqMask. advanceToNextCyl updates
                // curCylMask for each pass.
                while( advanceToNextCyl(descr.fireReqMask) ) {

                    //If stop button has been pressed, finish cleanup and stop execution.
                    if (stopRequested) return;

                    cylCount++;

                    int zCylIdx = -1;
                    // One-based injector number from the lowest of the four low mask bits. With
                    // none of them set it stays −1, and the result store below would index −2.
                    if ((curCylMask & 1) != 0) zCylIdx = 1;
                    else if ((curCylMask & 2) != 0) zCylIdx = 2;
                    else if ((curCylMask & 4) != 0) zCylIdx = 3;
                    else if ((curCylMask & 8) != 0) zCylIdx = 4;

                    // Routes firing to the current injector before the counts bit starts counting.
                    model.portMonitor.setByte(MainModel.ADDR_FIREREQ, curCylMask);

                    /*
                     * Enable the injector for the current cylinder.
                     */
                    int regVal = model.portMonitor.readByte(MainModel.ADDR_TOOLCTL);

                    // regVal is read fresh so the other control bits are kept.
                    if (isLowFlow) {
                        // Low flow sets the double injection bit along with the counts bit. The
                        // finally block clears both bits.
                        model.portMonitor.setByte(MainModel.ADDR_TOOLCTL, regVal | MainModel.TOOL_REQ_COUNTS | MainModel.TOOL_REQ_DBL_INJ);
                        // Low flow counts two pulses per period, so its limit is double the normal
                        // 1.25 margin. With a max of 3000 that gives 7500 instead of 3750, leaving
                        // room for the loop's max-count exit before firing stops.
                        model.portMonitor.setWord(MainModel.ADDR_FIRECNT, Math.round(subtestMaxInjPulseCount * 2.5f));
                    }
                    else {
                        // A low-flow width before this one left double injection set; normal mode
                        // clears it.
                        model.portMonitor.setByte(MainModel.ADDR_TOOLCTL, (regVal & ~MainModel.TOOL_REQ_DBL_INJ) | MainModel.TOOL_REQ_COUNTS);
                        // The 1.25 factor keeps firing going past subtestMaxInjPulseCount, so the
                        // max-count test below can be reached.
                        model.portMonitor.setWord(MainModel.ADDR_FIRECNT, Math.round(subtestMaxInjPulseCount * 1.25f));
                    }

                    while (true) {

                        //If stop button has been pressed, finish cleanup and stop execution.
                        if (stopRequested) return;

                        double cc, injPulseCount;
                        // Both counts are read under the same lock so they come from the same data
                        // update.
                        synchronized (model.counts) {
                            model.counts.waitForNextData();
                            // 90 meter counts make one cc.
                            cc = (model.counts.latestMafCount / 90.0);

                            if (isLowFlow)
                                injPulseCount =  model.counts.latestPulseCount / 2.0; //Derate fire count by 1/2
                            else
                                injPulseCount = model.counts.latestPulseCount;
                        }

                        // Ends the subtest when there is enough volume and enough pulses, or too
                        // many pulses regardless of volume. With a 10 cc minimum, 1500 minimum and
                        // 3000 maximum, 12 cc at 1600 pulses ends it, and so does 3001 pulses at
                        // any volume.
                        if ( (cc > subtestMinVolCC && injPulseCount > subtestMinInjPulseCount) ||
                                injPulseCount > subtestMaxInjPulseCount ) {

                            // Stop firing, let the counters settle, stop counts and read them
                            // back.
                            model.portMonitor.setWord(MainModel.ADDR_FIRECNT, 0);
                            // The 500 ms pause lets the last pulses register before counting is
                            // disabled.
                            checkedSleep(500);

                            regVal = model.portMonitor.readByte(MainModel.ADDR_TOOLCTL);
                            model.portMonitor.setByte(MainModel.ADDR_TOOLCTL, regVal & ~MainModel.TOOL_REQ_COUNTS);

                            int[] results = model.portMonitor.readBytes(MainModel.ADDR_MAFCOUNT, 6);
                            // Two 24-bit big-endian counts. Bytes 0, 1, 44 give 256 + 44 = 300
                            // counts, which is 3.33 cc.
                            int mafCount = results[0]*65536 + results[1]*256 + results[2];
                            int iterCount = results[3]*65536 + results[4]*256 + results[5];

                            // Low flow fires twice per period, so halving gives periods rather
                            // than pulses.
                            if (isLowFlow) iterCount /= 2;

                            float medCC = mafCount / 90f;
                            // The flow rate below divides volume by elapsed periods. For example,
                            // 20 cc over 1500 periods of 20 ms, which is 30 s, gives 40 cc/min.
                            iterations[zCylIdx - 1][topArrayIndex] = iterCount;
                            flowResultsMl[zCylIdx - 1][topArrayIndex] = medCC;

                            // measured flow in cc/min, over the profile's period
                            float flowRate = (60 * medCC) / (totInjTimeMillis / 1000f * iterCount);

                            //Once the flow drops below the stop threshold, skip all shorter pulse widths
                            if (flowRate < descr.stopBelowFlowCCMin)
                                minFlowCCPerMin = hwPwVal;

                            // One progress unit per measured injector and width.
                            setNormalLastProgress(++currentProgress);
                            break;
                        } else {
                            // Elapsed seconds from pulses times the period. For example, 1500 × 20
                            // ms / 1000 gives 30.0.
                            String timeString = XFormatter.format(injPulseCount * totInjTimeMillis/1e3, 1);
                            note = "Inj " + zCylIdx + " PW: " + pwMillisTxt + " ms, Vol: " + XFormatter.format(cc,3) + " cc, Time: " + timeString + " secs";
                        }
                    }
                }
            }

        } catch(IOException ie) {
            // A port failure ends the whole test. The finally block still resets the hardware.
            logger.log(Level.WARNING, "Failed during testing", ie);
        } finally {

            final MainModel model = MainModel.getInstance();

            /*
             * Return slave timebase to default state, and disable counting.
             */
            try {
                // This runs on every exit, including a stop request, an IOException or a normal
                // finish. Firing is halted and counts and double injection are cleared before
                // stop().
                model.portMonitor.setWord(MainModel.ADDR_FIRECNT, 0);

                // Read-modify-write so that only the counts and double-injection bits change.
                int regVal = model.portMonitor.readByte(MainModel.ADDR_TOOLCTL);
                model.portMonitor.setByte(MainModel.ADDR_TOOLCTL, regVal & ~(MainModel.TOOL_REQ_COUNTS | MainModel.TOOL_REQ_DBL_INJ));
            } catch(IOException ie) {}

            // Runs after the reset, and also when the reset itself throws an IOException.
            stop();
        }
    }


    /**
     * Package-private to allow testing by DB module.
     */
    static ArrayList<TestProfile> getKnownProfiles() {
        // Returns the static list object itself, so callers share and can change it.
        return profiles;
    }
}
