/*
 * Runs an injector double-pulse test on a daemon thread. For each pulse delay in ascending order,
 * it programs the pulse registers through the port monitor. It then fires each cylinder picked
 * from the fire mask until the volume or pulse-count limits are met, and stores the measured flow
 * and pulse count per injector and delay. The last delay is zero, and that pass runs with the
 * double-injection request bit cleared. The constructor derives the delays and limits from the
 * test description, starts the thread and blocks until run signals that it has begun. After a
 * normal finish, kickOffSummary turns the stored arrays into result rows and opens the results
 * dialog.
 */
package com.daldeno.injtestapp;

import com.daldeno.ecmlink.util.XFormatter;
import com.daldeno.injtestapp.utils.Converters;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;

/**
 * Separate testing thread that can be kicked off to do the testing, then wait
 * for completion.
 */
class DoublePulseTestTask extends TestTask implements Runnable {
	/** Delays between the pulses in microseconds, ascending, with a final zero entry */
	private final int[] delayUsecs;
	/** Time between injection events in milliseconds */
	private final int totInjTimeMillis;
	/**
	 * Minimum measured volume, rounded to whole cc, that a subtest must exceed before it can pass.
	 */
	private final int subtestMinVolCC;
	/**
	 * Subtest time limits in milliseconds, converted from the description's seconds.
	 */
	private final int subtestMinTimeMillis;
	private final int subtestMaxTimeMillis;
	/**
	 * Pulse widths in microseconds, rounded to a multiple of 4 because run writes them to
	 * registers in 4 µs units.
	 */
	private final int firstPWUsecs;
	private final int secondPWUsecs;
	private final MainFrame.PWProfileTestDescr descr;
	private final JFrame parentFrame;
	/**
	 * Time limits expressed as pulse counts at one pulse per totInjTimeMillis: a 30 s limit gives
	 * 30000 / 20 = 1500 pulses.
	 */
	private final int subtestMinInjPulseCount;
	private final int subtestMaxInjPulseCount;

	static final Logger logger = Logger.getLogger(DoublePulseTestTask.class.getName());

	/**
	 * Product of the delay count and descr.injCount; run adds one to currentProgress after each
	 * cylinder's subtest.
	 */
	final int totalProgress;
	int currentProgress = 0;
	/**
	 * Status text rebuilt while a subtest waits, showing injector, total pulse width, volume and
	 * elapsed time.
	 */
	String note = "";
	
	int numCylDone = 0;
	/**
	 * Indexed [injector 0..3][delay index]. A zero in iterations marks a delay not measured for
	 * that injector, and kickOffSummary stops that injector's rows there.
	 */
	float[][] flowResultsMl;
	int[][] iterations;
	
	/**
	 * Built with this object as its Runnable, and also used as the lock for the start handshake
	 * between the constructor and run.
	 */
	Thread runningThread = new Thread(this);
	

	private static ArrayList<TestProfile> profiles = new ArrayList<TestProfile>();

	static {
		// Each profile lists pulse widths in microseconds, longest first; this one has only four
		// points.
		TestProfile prof = new TestProfile("Quick flow and deadtime (4pt)", 20000);
		prof.setDescription("Four-point quick tests from 80% to 20% duty cycle to determine basic deadtime and flow numbers.");
		prof.setPwMicros(new int[] { 
			  16000,
			  12000,
			  8000,
			  4000
		});
		profiles.add(prof);
		// The full profiles share the coarse points down to about 3000 µs, then step down by the
		// amount in the name, here 2700 − 57 × 40 = 420.
		prof = new TestProfile("Full w/ 40us from 2700", 20000);
		prof.setPwMicros(new int[] { 
		  16000,
		  12000,
		  8000,
		  4000,
		  3000,
		  2800,
		  2700,
		  2660,
		  2620,
		  2580,
		  2540,
		  2500,
		  2460,
		  2420,
		  2380,
		  2340,
		  2300,
		  2260,
		  2220,
		  2180,
		  2140,
		  2100,
		  2060,
		  2020,
		  1980,
		  1940,
		  1900,
		  1860,
		  1820,
		  1780,
		  1740,
		  1700,
		  1660,
		  1620,
		  1580,
		  1540,
		  1500,
		  1460,
		  1420,
		  1380,
		  1340,
		  1300,
		  1260,
		  1220,
		  1180,
		  1140,
		  1100,
		  1060,
		  1020,
		  980,
		  940,
		  900,
		  860,
		  820,
		  780,
		  740,
		  700,
		  660,
		  620,
		  580,
		  540,
		  500,
		  460,
		  420
		});
		prof.setDescription("Full profile with 40us steps from 2700 usecs down");
		profiles.add(prof);
		prof = new TestProfile("Full w/ 60us from 2700", 20000);
		prof.setPwMicros(new int[] { 
		  16000,
		  12000,
		  8000,
		  4000,
		  3000,
		  2800,
		  2700,
		  2640,
		  2580,
		  2520,
		  2460,
		  2400,
		  2340,
		  2280,
		  2220,
		  2160,
		  2100,
		  2040,
		  1980,
		  1920,
		  1860,
		  1800,
		  1740,
		  1680,
		  1620,
		  1560,
		  1500,
		  1440,
		  1380,
		  1320,
		  1260,
		  1200,
		  1140,
		  1080,
		  1020,
		  960,
		  900,
		  840,
		  780,
		  720,
		  660,
		  600,
		  540,
		  480,
		  420
		});
		prof.setDescription("Full profile with 60us steps from 2700 usecs down");
		profiles.add(prof);
		prof = new TestProfile("Full w/ 80us from 2700", 20000);
		prof.setPwMicros(new int[] { 
		  16000,
		  12000,
		  8000,
		  4000,
		  3000,
		  2800,
		  2700,
		  2620,
		  2540,
		  2460,
		  2380,
		  2300,
		  2220,
		  2140,
		  2060,
		  1980,
		  1900,
		  1820,
		  1740,
		  1660,
		  1580,
		  1500,
		  1420,
		  1340,
		  1260,
		  1180,
		  1100,
		  1020,
		  940,
		  860,
		  780,
		  700,
		  620,
		  540,
		  460
		});
		prof.setDescription("Full profile with 80us steps from 2700 usecs down");
		profiles.add(prof);
		prof = new TestProfile("Full w/ 100us from 2800", 20000);
		prof.setPwMicros(new int[] { 
		  16000,
		  12000,
		  8000,
		  4000,
		  3000,
		  2800,
		  2700,
		  2600,
		  2500,
		  2400,
		  2300,
		  2200,
		  2100,
		  2000,
		  1900,
		  1800,
		  1700,
		  1600,
		  1500,
		  1400,
		  1300,
		  1200,
		  1100,
		  1000,
		  900,
		  800,
		  700,
		  600,
		  500,
		  400
		});
		prof.setDescription("Full profile with 100us steps from 2800 usecs down");
		profiles.add(prof);
		prof = new TestProfile("Full w/ 200us from 3000", 20000);
		prof.setPwMicros(new int[] { 
		  16000,
		  12000,
		  8000,
		  4000,
		  3000,
		  2800,
		  2600,
		  2400,
		  2200,
		  2000,
		  1800,
		  1600,
		  1400,
		  1200,
		  1000,
		  800,
		  600,
		  400
		});
		prof.setDescription("Full profile with 200us steps from 3000 usecs down");
		profiles.add(prof);
	}

	DoublePulseTestTask(JFrame parentFrame, MainFrame.PWProfileTestDescr descr) {
		this.parentFrame = parentFrame;
		this.descr = descr;
		this.totInjTimeMillis = 20;
		this.subtestMinVolCC = Math.round(descr.subtestMinVolumeCC);
		this.subtestMinTimeMillis = Math.round(descr.subtestMinTimeSecs * 1000);
		this.subtestMaxTimeMillis = Math.round(descr.subtestMaxTimeSecs * 1000);
		// Integer division happens before rounding, so any remainder is dropped: 30000 ms / 20
		// gives 1500 pulses.
		this.subtestMinInjPulseCount = Math.round(subtestMinTimeMillis / totInjTimeMillis);
		this.subtestMaxInjPulseCount = Math.round(subtestMaxTimeMillis / totInjTimeMillis);
		// Rounds to the nearest multiple of 4: 1003 µs gives round(250.75) = 251, so 1004 µs.
		this.firstPWUsecs = 4 * Math.round(descr.twentySwitchUsecs / 4f);
		this.secondPWUsecs = 4 * Math.round(descr.twelveSwitchUsecs / 4f);
		final int stepUsecs = descr.fourSwitchUsecs;
		final int minUsecs = 4 * Math.round(descr.minPWUsecs / 4f);
		final int maxUsecs = 4 * Math.round(descr.maxPWUsecs / 4f);
		// The maximum itself is never a delay: min 400, max 2000 and step 400 give 1600 / 400 = 4
		// delays (400, 800, 1200, 1600) plus the trailing zero.
		int numDelays = (maxUsecs - minUsecs) / stepUsecs;
		delayUsecs = new int[numDelays + 1];
		delayUsecs[numDelays] = 0;
		for (int i = 0; i < numDelays; ++i) {
			// Count up from the smallest delay in fixed steps
			delayUsecs[i] = minUsecs + stepUsecs * i;
		}
		// One progress unit per injector per delay, the zero delay included.
		totalProgress = delayUsecs.length * descr.injCount;
		
		flowResultsMl = new float[4][delayUsecs.length];
		iterations = new int[4][delayUsecs.length];
		for (int i = 0; i < 4; ++i) {
			Arrays.fill(flowResultsMl[i], 0);
			Arrays.fill(iterations[i], 0);
		}
		// A daemon thread does not keep the JVM alive if the window closes mid-test.
		runningThread.setDaemon(true);
		// The lock is held from start until wait releases it, so run's notify cannot fire before
		// this thread is waiting.
		synchronized (runningThread) {
			runningThread.start();
				try {
					runningThread.wait();
				} catch (InterruptedException e) {
				}
			logger.fine("Running thread kicked off");
		}
	}
	
	@Override
	public void kickOffSummary() {
		// A stopped or failed run leaves no summary.
		if (!finishedNormally)
			return;
		// Close the selected test log file.
		try {
			// Passing null closes the active log file; a failure there does not stop the summary.
			ResultDB.setActiveFile(null);
		} catch (IOException e) {
			// Ignore
		}
		
		Vector data = new Vector();
		for (int inj = 0; inj < 4; ++inj) {
			for (int delay = 0; delay < delayUsecs.length; ++delay) {
				// Rows for an injector end at its first unmeasured delay.
				if (iterations[inj][delay] == 0)
					break;
				Vector rec = new Vector();
				// Total pulse span in ms: a 400 µs delay after a 1004 µs first pulse gives 1.404.
				rec.add(new Float((delayUsecs[delay] + firstPWUsecs) / 1000f));
				// The 20 matches the 20 ms event period that the constructor sets.
				rec.add(new Float(20f));
				rec.add(new Integer(iterations[inj][delay]));
				// Battery, coolant and MDP averages come from the task-wide getters, so every row
				// carries the same values.
				rec.add(new Float(Converters.convertRawBatToVolts(getAvgRawBatVolts())));
				rec.add(new Float(Converters.convertRawTempToF(getAvgRawCoolTemp())));
				rec.add(new Float(Converters.convertRawMDPToPSI(getAvgRawMDP())));
				// Four flow columns, one per injector, with only the tested injector's column
				// nonzero.
				for (int col = 0; col < 4; ++col) {
					if (inj == col) 
						rec.add(new Float(flowResultsMl[col][delay]));
					else 
						rec.add(new Float(0));
				}
				data.add(rec);
			}
		}
		// Load the current set of data into a single resultset with one line each.
		ResultDB.setSessionData(data);
		// And kick off the summary
		new PWProfileResultsDialog(parentFrame, descr.fireReqMask).open();
	}

	@Override
	public void run() {
		synchronized (runningThread) {
			// Releases the constructor, which is blocked in wait.
			runningThread.notify();
		}
		try {
			MainModel model = MainModel.getInstance();
	
			// 20 ms becomes 20000 / 4 = 5000 register units.
			model.portMonitor.setWord(MainModel.ADDR_TOTINJTIME4US, ((totInjTimeMillis * 1000) / 4)); // Set injection event time.
			model.portMonitor.setWord(MainModel.ADDR_INJONTIME4US, firstPWUsecs / 4); // Set first PW.
			model.portMonitor.setWord(MainModel.ADDR_INJONTIME4US2, secondPWUsecs / 4); // Set second PW.
			model.portMonitor.setWord(MainModel.ADDR_OFFSETTIME4US, 0); // Zero offset.
			setNormalLastProgress(0);
			for (int j = 0; j < delayUsecs.length; j++) {
				if (stopRequested) {
					return;
				}
				model.portMonitor.setWord(MainModel.ADDR_DBLINJDELAY4US, (delayUsecs[j] / 4)); // Set delay between the two pulses.
				int totalPW = (firstPWUsecs + delayUsecs[j]);
				int tecmd = MainModel.ADDR_TOOLCTL; // Tool control register; TOOL_REQ_DBL_INJ enables the double-fire test.
				// Read-modify-write changes only the double-injection bit and keeps the other
				// control bits.
				if (delayUsecs[j] == 0) {
					int buf = model.portMonitor.readByte(tecmd); 
					model.portMonitor.setByte(tecmd, buf & ~MainModel.TOOL_REQ_DBL_INJ);
				} else {
					int buf = model.portMonitor.readByte(tecmd);
					model.portMonitor.setByte(tecmd, buf | MainModel.TOOL_REQ_DBL_INJ);
				} 
				
				String pwValue = XFormatter.format(totalPW / 1000f, 3);
				int currentTry = 0;
				// Loops once per cylinder, with curCylMask read after each advance.
				while (advanceToNextCyl(descr.fireReqMask)) {
					if (stopRequested) {
						return;
					}
					currentTry++;
					int curCyl = -1;
					// Takes the lowest set bit, so mask 6 is treated as cylinder 2.
					if ((curCylMask & 1) != 0)
						curCyl = 1;
					else if ((curCylMask & 2) != 0)
						curCyl = 2;
					else if ((curCylMask & 4) != 0)
						curCyl = 3;
					else if ((curCylMask & 8) != 0)
						curCyl = 4;

					model.portMonitor.setByte(MainModel.ADDR_FIREREQ, curCylMask); // Set cylinder mask
					int buf = model.portMonitor.readByte(tecmd);
					// With a 3000-pulse maximum, the fire count below becomes round(3000 × 1.25) =
					// 3750.
					model.portMonitor.setByte(tecmd, buf | MainModel.TOOL_REQ_COUNTS); // Start counts
					// Set upper-limit timeout to avoid damaging injectors.
					model.portMonitor.setWord(MainModel.ADDR_FIRECNT, Math.round(subtestMaxInjPulseCount * 1.25f));
					
					String volStr = "0";
					String timeStr = "0";
					while (true) {
						if (stopRequested) {
							return;
						}
						double mafVolumeCc;
						double pulseCount;
						// Holding counts while waiting keeps the MAF and pulse readings from the
						// same sample. The MAF count is divided by 90 to get cc.
						synchronized (model.counts) {
							model.counts.waitForNextData();
							mafVolumeCc = model.counts.latestMafCount / 90.0;
							if (delayUsecs[j] == 0)
								pulseCount = model.counts.latestPulseCount;
							else
								// Halve the double-pulse count to the regular injection pulse count.
								pulseCount = model.counts.latestPulseCount / 2.0;
						} 
						// Check if we've met the pass criteria or fail criteria and
						// therefore need to "break" out of waiting.
						if ((mafVolumeCc > subtestMinVolCC && pulseCount > subtestMinInjPulseCount)
								|| pulseCount > subtestMaxInjPulseCount) {
							// Reached when both volume and pulses exceed their minimums, or when
							// pulses pass the maximum whatever the volume.
							break;
						} else {
							volStr = XFormatter.format(mafVolumeCc, 3);
							timeStr = XFormatter.format((pulseCount * totInjTimeMillis) / 1000.0, 1);
							note = "Inj " + curCyl + " PW: " + pwValue + " ms, Vol: " + volStr + " cc, Time: " + timeStr + " secs";
						}
					}
					// Criteria met or timed out; stop the test pulses.
					model.portMonitor.setWord(MainModel.ADDR_FIRECNT, 0);
					
					// Lets the last counts settle before they are read back.
					checkedSleep(500); // Wait more to get the final counts.
	
					int curbyte = model.portMonitor.readByte(tecmd);
					model.portMonitor.setByte(tecmd, curbyte & ~MainModel.TOOL_REQ_COUNTS); // Stop counts.
					// Six bytes hold two big-endian 24-bit counters: flow, then iterations.
					int[] flow = model.portMonitor.readBytes(MainModel.ADDR_MAFCOUNT, 6);
					int rawFlow, rawIterations;
					// Bytes 1, 2, 3 give 65536 + 512 + 3 = 66051 raw counts, or about 733.9 cc
					// after dividing by 90.
					rawFlow =  ((flow[0] * 65536) + (flow[1] * 256) + flow[2]);
					rawIterations = ((flow[3] * 65536) + (flow[4] * 256) + flow[5]); 
					float ccVol = rawFlow / 90.0f;
					if (delayUsecs[j] == 0)
						iterations[curCyl - 1][j] = rawIterations;
					else
						// Convert back from double-pulse full freq iterations to
						// single pulse to normalize to flow value
						iterations[curCyl - 1][j] = rawIterations / 2;
					flowResultsMl[curCyl - 1][j] = ccVol;
					// Progress moves once per finished cylinder subtest.
					setNormalLastProgress(++currentProgress);
				}
			}
		} catch (IOException e) {
			logger.log(Level.WARNING, "Failed during testing", e);
		} finally {
			// Also runs on the early returns for stopRequested, so firing and both control bits
			// are always cleared before stop.
			MainModel model = MainModel.getInstance();
			try {
				model.portMonitor.setWord(MainModel.ADDR_FIRECNT, 0);
				int buf = model.portMonitor.readByte(MainModel.ADDR_TOOLCTL);
				model.portMonitor.setByte(MainModel.ADDR_TOOLCTL, buf & ~(MainModel.TOOL_REQ_COUNTS | MainModel.TOOL_REQ_DBL_INJ)); // Stop counts and clear double-fire.
			} catch (IOException e) {
				// Ignore...
			}
			stop();
		}
	}	

	/**
	 * Returns the shared static list itself, so changes by a caller affect every later caller.
	 */
	static ArrayList<TestProfile> getKnownProfiles() {
		return profiles;
	}
}
