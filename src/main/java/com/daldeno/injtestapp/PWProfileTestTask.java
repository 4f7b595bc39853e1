/*
 * Runs an injector pulse-width test on a background thread and collects the results. The
 * constructor builds the list of pulse widths and the per-injector result arrays, then starts
 * run() and blocks until run() signals that it has begun. For each pulse width, run() fires every
 * injector in the fire mask through the port monitor until enough volume or pulses have
 * accumulated. It then stores the counted flow, the pulse count and the averaged sensor readings
 * at [injector][pulse-width index]. After a normal finish, kickOffSummary turns those arrays into
 * table rows and opens the results dialog. getKnownProfiles loads profile files and falls back to
 * the built-in profiles.
 */
package com.daldeno.injtestapp;

import com.daldeno.ecmlink.util.ListUtil;
import com.daldeno.ecmlink.util.XFormatter;
import com.daldeno.injtestapp.utils.Converters;
import com.daldeno.injtestapp.utils.IORunner;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;

class PWProfileTestTask extends TestTask implements Runnable {
	/**
	 * Pulse widths in microseconds, in test order, after the range trim and the step adjustments.
	 */
	private final int[]			pwUsecs;
	/**
	 * Total injection period per pulse width; it starts at the profile total and run() overwrites
	 * each entry with the period it actually used.
	 */
	private final int[]			totTimeUsecs;
	/**
	 * Result arrays are indexed [injector 0..3][pwIdx]; the injector index comes from the lowest
	 * set bit of curCylMask.
	 */
	float[][]					flowResultsMl;
	/**
	 * A zero count marks a slot with no result; kickOffSummary stops reading an injector's row at
	 * the first zero.
	 */
	int[][]						injPulsesCnt;
	float[][]					avgRawBat;
	float[][]					avgRawCoolTemp;
	float[][]					avgRawMDP;
	private final boolean		doDualband;
	private final int			profiledTotInjTimeMillis;
	private final int			configMinVolCC;
	private final int			configMinTimeMillis;
	private final int			configMaxTimeMillis;
	private final int			configPWIntervalUsecs;
	Thread						runningThread;

	final MainFrame.PWProfileTestDescr	descr;
	private final JFrame		parentFrame;
	final static Logger			logger = Logger.getLogger(PWProfileTestTask.class.getName());
	int 						numCylDone = 0;

	PWProfileTestTask(JFrame parentFrame, MainFrame.PWProfileTestDescr descr) {
		this.runningThread = new Thread(this);

		// The starting note uses the same layout that run() writes while testing.
		this.note = "Inj 0 PW: 20.000 ms, Vol: 9999.9999 cc, Time: 999.999 secs";
		this.message = "Running individual injector test";
		this.parentFrame = parentFrame;
		this.descr = descr;

		this.doDualband = descr.doDualband;

		// Integer division drops any sub-millisecond part, so 20500 µs becomes 20 ms.
		this.profiledTotInjTimeMillis = descr.profile.getTotalTimeMicros() / 1000;
		this.configMinVolCC = Math.round(descr.subtestMinVolumeCC);
		this.configMinTimeMillis = Math.round(descr.subtestMinTimeSecs * 1000f);
		this.configMaxTimeMillis = Math.round(descr.subtestMaxTimeSecs * 1000f);
		this.configPWIntervalUsecs = descr.fixedPWIntUsecs;

		logger.fine("Testing initialized with subtestMinVolCC=" + configMinVolCC + ", subtestMinTimeMillis=" + configMinTimeMillis + ", subtestMaxTimeMillis=" + configMaxTimeMillis);

		// Only widths inside [minPWUsecs, maxPWUsecs], inclusive, are kept, in profile order.
		ArrayList<Integer> plist = new ArrayList<Integer>();
		for (int pw: descr.profile.getPwUsecs()) {
			// Trim down the profile to only values in our min/max range
			if (pw < descr.minPWUsecs || pw > descr.maxPWUsecs)
				continue;

			plist.add(new Integer(pw));
		}

		// At least one profile width must be in range, or get(-1) throws; the last kept width is
		// the lower bound for every stepped range.
		final int lastPw = plist.get(plist.size()-1);

		// The calls run from the 20 µs step to the 4 µs step, and each one replaces every entry at
		// or below its switch point. A lower switch point with a finer step therefore replaces
		// only the tail of a coarser one. With lastPw 420 and a 20 µs switch of 2000, the list
		// ends 2000, 1980, ..., 420.
		adjustForStep(plist, descr.twentySwitchUsecs, lastPw, 20);
		adjustForStep(plist, descr.twelveSwitchUsecs, lastPw, 12);
		adjustForStep(plist, descr.fourSwitchUsecs, lastPw, 4);
		this.pwUsecs = ListUtil.convertToIntArray(plist);

		this.totTimeUsecs = new int[pwUsecs.length];
		// These defaults are replaced in run() by the period used for each width.
		Arrays.fill(totTimeUsecs, this.profiledTotInjTimeMillis * 1000);
		// One progress step per width per injector, plus the setup step that run() reports first.
		this.totalProgress = (pwUsecs.length * descr.injCount) + 1;

		this.flowResultsMl = new float[4][];
		this.injPulsesCnt = new int[4][];
		this.avgRawBat = new float[4][];
		this.avgRawCoolTemp = new float[4][];
		this.avgRawMDP = new float[4][];
		for (int i = 0; i < flowResultsMl.length; i++) {
			flowResultsMl[i] = new float[pwUsecs.length];
			injPulsesCnt[i] = new int[pwUsecs.length];
			avgRawBat[i] = new float[pwUsecs.length];
			avgRawCoolTemp[i] = new float[pwUsecs.length];
			avgRawMDP[i] = new float[pwUsecs.length];
			Arrays.fill(flowResultsMl[i], 0f);
			Arrays.fill(injPulsesCnt[i], 0);
			Arrays.fill(avgRawBat[i], 0f);
			Arrays.fill(avgRawCoolTemp[i], 0f);
			Arrays.fill(avgRawMDP[i], 0f);
		}

		// The thread is a daemon and does not keep the JVM alive. The constructor holds the
		// thread's monitor across start(), and run() must take that same monitor to notify. The
		// notify therefore cannot come before wait() releases the monitor.
		runningThread.setDaemon(true);
		synchronized (runningThread) {
			runningThread.start();
			try {
				runningThread.wait();
			} catch (InterruptedException e) {}
			logger.fine("Running thread kicked off");
		}
	}

	/**
	 * Does nothing unless switchUsecs is above lowestUsecs. Otherwise it removes every entry at or
	 * below switchUsecs and appends switchUsecs, switchUsecs-step, ... while the value is still at
	 * least lowestUsecs. For example, switch 1000, lowest 950 and step 20 append 1000, 980 and
	 * 960.
	 */
	private static void adjustForStep(ArrayList<Integer> plist, int switchUsecs, int lowestUsecs, int stepUsecs) {
		if (switchUsecs > lowestUsecs) {
			// Trim out everything <= switchUsecs
			for (Iterator<Integer> it = plist.iterator(); it.hasNext(); ) {
				Integer i = it.next();
				if (i <= switchUsecs)
					it.remove();
			}

			for (int pw=switchUsecs; pw >= lowestUsecs; pw -= stepUsecs)
				plist.add(new Integer(pw));
		}
	}

	@Override
	public void kickOffSummary() {
		// A stopped or failed run produces no summary.
		if (!finishedNormally)
			return;

		try {
			ResultDB.setActiveFile(null);
		} catch (IOException e) {}

		Vector<Vector<Number>> data = new Vector<Vector<Number>>();
		// Rows are grouped by injector, and each group follows pulse-width index order.
		for (int injIdx=0; injIdx < flowResultsMl.length; injIdx++) {
			for (int pwIdx=0; pwIdx < pwUsecs.length; pwIdx++) {
				// No data left for the rest of this cylinder?
				if (injPulsesCnt[injIdx][pwIdx] == 0)
					break;

				Vector<Number> row = new Vector<Number>();
				// Row layout: PW in ms, period in ms, pulses, battery volts, coolant °F, MDP psi,
				// then four flow columns. Only the column for this injector holds its flow; for
				// injector index 1 they are 0, flow, 0, 0.
				row.add(new Float(pwUsecs[pwIdx] / 1000f));
				row.add(new Float(totTimeUsecs[pwIdx] / 1000f));
				row.add(new Integer(injPulsesCnt[injIdx][pwIdx]));
				row.add(new Float(Converters.convertRawBatToVolts(avgRawBat[injIdx][pwIdx])));
				row.add(new Float(Converters.convertRawTempToF(avgRawCoolTemp[injIdx][pwIdx])));
				row.add(new Float(Converters.convertRawMDPToPSI(avgRawMDP[injIdx][pwIdx])));
				for (int cylNum=0; cylNum < 4; cylNum++) {
					if (injIdx == cylNum)
						row.add(new Float(flowResultsMl[cylNum][pwIdx]));
					else
						row.add(new Float(0f));
				}

				data.add(row);
			}
		}

		ResultDB.setSessionData(data);
		new PWProfileResultsDialog(parentFrame, descr.fireReqMask).open();
	}

	@Override
	public void run() {
		synchronized (runningThread) {
			// Releases the constructor, which waits on this monitor.
			runningThread.notify();
		}

		try {
			MainModel mainModel = MainModel.getInstance();
			mainModel.resetTestBlock(profiledTotInjTimeMillis);

			// Step 1 is the setup step counted by the +1 in totalProgress.
			setNormalLastProgress(1);
			boolean moreData = true;

			// For an odd length, the second band starts one past the middle element.
			int midPoint = ((pwUsecs.length & 1) == 0) ? 0 : 1;
			int[] stopPWBelowUsecs = new int[4];    // Index by injIdx, not curCylMask
			Arrays.fill(stopPWBelowUsecs, -1);      // Invalid/not in use
			int pwIdx = -1;
			boolean newLoopChange = true;
			for (int pwLoop=0; pwLoop < pwUsecs.length; pwLoop++) {
				// No injector was tested at the previous PW, so stop here
				if (!moreData || stopRequested) {
					if (!stopRequested)
						setNormalLastProgress(totalProgress);
					break;
				}

				pwIdx = pwLoop;
				// Dual band interleaves the two halves: even loops take the first half and odd
				// loops the second. With length 5 the order is 0, 3, 1, 4, 2, and with length 4 it
				// is 0, 2, 1, 3.
				if (doDualband) {
					pwIdx = pwLoop / 2;
					if ((pwLoop & 1) == 1)
						pwIdx += (pwUsecs.length / 2) + midPoint;
				}

				final int pw = pwUsecs[pwIdx];
				final String pwMillisTxt = XFormatter.format(pw/1000f, 3);
				logger.fine("Initializing test for " + pwMillisTxt + "ms PW");

				// With a fixed interval, the period is the PW plus that interval, so 2000 + 18000
				// gives 20000 µs; otherwise it is the profile total.
				final int pwTotInjUsecs;
				if (configPWIntervalUsecs > 0)
					pwTotInjUsecs = pw + configPWIntervalUsecs;
				else
					pwTotInjUsecs = profiledTotInjTimeMillis * 1000;
				totTimeUsecs[pwIdx] = pwTotInjUsecs;

				// Time limits become pulse counts as ms × 1000 / period µs. For example, 10000 ms
				// over a 20000 µs period gives 500 pulses.
				final int minInjPulseCount = Math.round(1000f * configMinTimeMillis / pwTotInjUsecs);
				final int maxInjPulseCount = Math.round(1000f * configMaxTimeMillis / pwTotInjUsecs);

				newLoopChange = true;
				// moreData stays false unless some injector actually runs at this PW; if none
				// does, the next loop pass ends the test and fills the progress bar.
				moreData = false;

				while (advanceToNextCyl(descr.fireReqMask) && !stopRequested) {
					// Maps the lowest set bit among 1, 2, 4 and 8 to injector 1..4.
					final int injIndexBase1 = (curCylMask & 1) != 0 ? 1 : (curCylMask & 2) != 0 ? 2 : (curCylMask & 4) != 0 ? 3 : (curCylMask & 8) != 0 ? 4 : -1;
					logger.fine("Working on injector #" + injIndexBase1);

					// After an injector's flow has dropped below the stop rate, all lower widths
					// are skipped for that injector, though they still count as progress. The -1
					// default never triggers this check.
					if (pw < stopPWBelowUsecs[injIndexBase1-1]) {
						setNormalLastProgress(++currentProgress);
						logger.fine("Skipping " + pwMillisTxt + "ms PW because it's too low");
						continue;
					}

					moreData = true;
					// The PW and period registers are written once per PW, before the first
					// injector that is tested at it.
					if (newLoopChange) {
						IORunner.run(new IORunner() {
							@Override
							public void runIO() throws IOException {
								// Both values are written divided by four, so 2000 µs is sent as
								// 500.
								mainModel.portMonitor.setWord(MainModel.ADDR_INJONTIME4US, pw / 4);
								mainModel.portMonitor.setWord(MainModel.ADDR_TOTINJTIME4US, pwTotInjUsecs / 4);
							}
						});
						newLoopChange = false;
					}

					IORunner.run(new IORunner() {
						@Override
						public void runIO() throws IOException {
							mainModel.portMonitor.setByte(MainModel.ADDR_FIREREQ, curCylMask);
							int ctrlBits = mainModel.portMonitor.readByte(MainModel.ADDR_TOOLCTL);
							// Read-modify-write sets only the counts bit and keeps the other
							// tool-control bits.
							mainModel.portMonitor.setByte(MainModel.ADDR_TOOLCTL, ctrlBits | MainModel.TOOL_REQ_COUNTS);
							// The fire-count limit is set 25% above maxInjPulseCount, so 400
							// becomes 500.
							mainModel.portMonitor.setWord(MainModel.ADDR_FIRECNT, Math.round(maxInjPulseCount * 1.25f));
						}
					});

					// The next reading may have been taken before the writes above; skip it, so
					// that old counts cannot end this subtest.
					synchronized (mainModel.counts) {
						mainModel.counts.waitForNextData();
					}

					// Each pass waits for a fresh counts reading, then either ends the subtest or
					// updates the note.
					while (true) {
						if (stopRequested)
							return;

						final double cc;
						final double injPulseCount;
						synchronized (mainModel.counts) {
							mainModel.counts.waitForNextData();
							// The raw count is divided by 90, the same scale used for flowMl
							// below.
							cc = mainModel.counts.latestMafCount / 90.0;
							injPulseCount = mainModel.counts.latestPulseCount;
						}

						// Ends when the volume passes the minimum after the minimum-time pulse
						// count, or when pulses pass the maximum whatever the volume.
						if ((cc > configMinVolCC && injPulseCount > minInjPulseCount) ||
								injPulseCount > maxInjPulseCount) {

							logger.fine("Ending test, cc=" + cc + ", injPulseCount=" + injPulseCount);
							IORunner.run(new IORunner() {
								@Override
								public void runIO() throws IOException {
									// Clear the pulse count max so new interrupts stop immediately
									mainModel.portMonitor.setWord(MainModel.ADDR_FIRECNT, 0);
								}
							});

							// Sleep a bit to let ECU catch up
							checkedSleep(500);

							// Clears the counts request bit, then reads six bytes that hold two
							// 24-bit big-endian values: flow, then pulses.
							IORunner runner = new IORunner() {
								@Override
								public void runIO() throws IOException {
									int ctrlBits = mainModel.portMonitor.readByte(MainModel.ADDR_TOOLCTL);
									mainModel.portMonitor.setByte(MainModel.ADDR_TOOLCTL, ctrlBits & ~MainModel.TOOL_REQ_COUNTS);
									int[] data = mainModel.portMonitor.readBytes(MainModel.ADDR_MAFCOUNT, 6);

									params.put("countsData", data);
								}
							};

							IORunner.run(runner);
							int[] data = (int[])runner.params.get("countsData");
							// For example, bytes 0, 1, 2 give 0×65536 + 1×256 + 2 = 258.
							int flow = data[0]*65536 + data[1]*256 + data[2];
							int injPulses = data[3]*65536 + data[4]*256 + data[5];
							float flowMl = flow / 90f;

							injPulsesCnt[injIndexBase1-1][pwIdx] = injPulses;
							flowResultsMl[injIndexBase1-1][pwIdx] = flowMl;
							avgRawBat[injIndexBase1-1][pwIdx] = getAvgRawBatVolts();
							avgRawCoolTemp[injIndexBase1-1][pwIdx] = getAvgRawCoolTemp();
							avgRawMDP[injIndexBase1-1][pwIdx] = getAvgRawMDP();
							// Averages are cleared after each stored result, so each subtest gets
							// its own.
							resetAverages();

							// Are we below the minimum? Flow is taken over this PW's period.
							if (60f * flowMl / (pwTotInjUsecs / 1e6f * injPulses) < descr.stopBelowFlowCCMin)
								stopPWBelowUsecs[injIndexBase1-1] = pw;

							setNormalLastProgress(++currentProgress);
							break;
						}

						// Elapsed time is estimated as pulses × period, because the counts do not
						// report time.
						String timeRunSeconds = XFormatter.format(injPulseCount * pwTotInjUsecs / 1E06, 1);
						note = "Inj " + injIndexBase1 + " PW: " + pwMillisTxt + " ms, Vol: " + XFormatter.format(cc, 3) + " cc, Time: " + timeRunSeconds + " secs";
					}
				}
			}
		} catch (IOException e) {
			logger.log(Level.WARNING, "Failed during testing", e);
		} finally {
			// Runs on every exit, including the return on a stop request and an IOException.
			MainModel.getInstance().stopTest();
			stop();
		}
	}

	/**
	 * Each file in the profiles folder is read as Properties with defaulted keys. Any exception
	 * stops loading the remaining files but keeps the profiles already loaded. If nothing loads,
	 * the built-in list itself is returned.
	 */
	static ArrayList<TestProfile> getKnownProfiles() {
		ArrayList<TestProfile> baseProfiles = new ArrayList<TestProfile>();
		try {
			String profileLoc = FilenameModel.buildUserHomeBasePath() + File.separator + "profiles";
			FilenameModel.ensureDirectoryExists(profileLoc);

			File[] profileFiles = new File(profileLoc).listFiles();
			// Sorting by path keeps the profile order stable across runs.
			Arrays.sort(profileFiles, new Comparator<File>() {
				@Override
				public int compare(File o1, File o2) {
					return o1.compareTo(o2);
				}
			});
			for (File profileFile: profileFiles) {
				Properties props = new Properties();
				try (FileReader reader = new FileReader(profileFile)) {
					props.load(reader);
				}

				String title = props.getProperty("title", profileFile.getName());
				String desc = props.getProperty("desc", "<desc>");
				String shortname = props.getProperty("shortname", "missingShorName");
				int totalMicros = Integer.parseInt(props.getProperty("totalmicros", "20000"));
				String pwMicrosText = props.getProperty("pwmicros", "16000, 12000, 8000, 4000");
				// Integer.decode also accepts hex values such as 0x1F40.
				String[] pwMicrosTokens = pwMicrosText.trim().split(",");
				int[] pwMicros = new int[pwMicrosTokens.length];
				for (int i=0; i < pwMicros.length; i++)
					pwMicros[i] = Integer.decode(pwMicrosTokens[i].trim());

				TestProfile profile = new TestProfile(title, totalMicros);
				profile.setDescription(desc);
				profile.setShortName(shortname);
				profile.setPwMicros(pwMicros);
				baseProfiles.add(profile);
			}
		} catch (Exception e) {
			logger.log(Level.WARNING, "Failed to load profiles", e);
		}

		if (baseProfiles.size() == 0)
			baseProfiles = hardcodedProfiles;

		return baseProfiles;
	}

	/**
	 * Built-in profiles, returned as this same list whenever no file loads.
	 */
	private static ArrayList<TestProfile> hardcodedProfiles = new ArrayList<TestProfile>();
	static {
		TestProfile profile = new TestProfile("Quick flow and deadtime (4pt)", 20000);
		profile.setDescription("Four-point quick tests from 80% to 20% duty cycle to determine basic deadtime and flow numbers.");
		profile.setPwMicros(new int[] { 16000, 12000, 8000, 4000 });
		hardcodedProfiles.add(profile);

		profile = new TestProfile("Full w/ 40us from 2700", 20000);
		profile.setPwMicros(new int[] { 16000, 12000, 8000, 4000, 3000, 2800, 2700, 2660, 2620, 2580, 2540, 2500, 2460, 2420, 2380, 2340, 2300, 2260, 2220, 2180, 2140, 2100, 2060, 2020, 1980, 1940, 1900, 1860, 1820, 1780, 1740, 1700, 1660, 1620, 1580, 1540, 1500, 1460, 1420, 1380, 1340, 1300, 1260, 1220, 1180, 1140, 1100, 1060, 1020, 980, 940, 900, 860, 820, 780, 740, 700, 660, 620, 580, 540, 500, 460, 420 });
		profile.setDescription("Full profile with 40us steps from 2700 usecs down");
		hardcodedProfiles.add(profile);

		profile = new TestProfile("Full w/ 60us from 2700", 20000);
		profile.setPwMicros(new int[] { 16000, 12000, 8000, 4000, 3000, 2800, 2700, 2640, 2580, 2520, 2460, 2400, 2340, 2280, 2220, 2160, 2100, 2040, 1980, 1920, 1860, 1800, 1740, 1680, 1620, 1560, 1500, 1440, 1380, 1320, 1260, 1200, 1140, 1080, 1020, 960, 900, 840, 780, 720, 660, 600, 540, 480, 420 });
		profile.setDescription("Full profile with 60us steps from 2700 usecs down");
		hardcodedProfiles.add(profile);

		profile = new TestProfile("Full w/ 80us from 2700", 20000);
		profile.setPwMicros(new int[] { 16000, 12000, 8000, 4000, 3000, 2800, 2700, 2620, 2540, 2460, 2380, 2300, 2220, 2140, 2060, 1980, 1900, 1820, 1740, 1660, 1580, 1500, 1420, 1340, 1260, 1180, 1100, 1020, 940, 860, 780, 700, 620, 540, 460 });
		profile.setDescription("Full profile with 80us steps from 2700 usecs down");
		hardcodedProfiles.add(profile);

		profile = new TestProfile("Full w/ 100us from 2800", 20000);
		profile.setPwMicros(new int[] { 16000, 12000, 8000, 4000, 3000, 2800, 2700, 2600, 2500, 2400, 2300, 2200, 2100, 2000, 1900, 1800, 1700, 1600, 1500, 1400, 1300, 1200, 1100, 1000, 900, 800, 700, 600, 500, 400 });
		profile.setDescription("Full profile with 100us steps from 2800 usecs down");
		hardcodedProfiles.add(profile);

		profile = new TestProfile("Full w/ 200us from 3000", 20000);
		profile.setPwMicros(new int[] { 16000, 12000, 8000, 4000, 3000, 2800, 2600, 2400, 2200, 2000, 1800, 1600, 1400, 1200, 1000, 800, 600, 400 });
		profile.setDescription("Full profile with 200us steps from 3000 usecs down");
		hardcodedProfiles.add(profile);
	}
}
