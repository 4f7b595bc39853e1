/*
 * Runs a timed flow test for the selected cylinder on a daemon worker thread. The worker programs
 * injector timing words through the port monitor, then fires and reads MAF counts until each
 * sample's time and volume limits are met, and turns the count change into a cc/min rate. Each
 * point goes to the chart dataset on the Swing thread and, when a filename is given, to a CSV
 * file. The constructor blocks until the worker has started, and the run always ends by stopping
 * the test in MainModel and calling stop().
 */
package com.daldeno.injtestapp;

import com.daldeno.ecmlink.util.XFormatter;
import com.daldeno.injtestapp.utils.Converters;
import com.daldeno.injtestapp.utils.IORunner;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import org.jfree.data.xy.DefaultXYDataset;

class TimeBasedTask extends TestTask implements Runnable {
	static final Logger logger = Logger.getLogger(TimeBasedTask.class.getName());

	private final MainFrame.TimeTestDescr descr;

	Thread runningThread;

	TimeBasedTask(MainFrame.TimeTestDescr descr) {
		runningThread = new Thread(this);

		this.message = "Not used";
		this.note = "Not used";
		this.descr = descr;
		this.totalProgress = 100;

		// Picks the first requested cylinder before the thread runs, because run writes curCylMask
		// to ADDR_FIREREQ.
		advanceToNextCyl(descr.fireReqMask);

		runningThread.setDaemon(true);
		// The constructor holds the monitor when it starts the thread, and wait releases it. The
		// worker can only enter its notify block after that, so the wake-up cannot be lost.
		synchronized (runningThread) {
			runningThread.start();
			try {
				runningThread.wait();
			}
			catch (InterruptedException e) {}
			logger.fine("Running thread kicked off");
		}
	}

	public void kickOffSummary() {
	}

	public void run() {
		BufferedWriter bw = null;
		/*
		 * Wait until the constructor is inside runningThread.wait(), then wake it
		 */
		synchronized (runningThread) {
			runningThread.notify();
		}
		try {
			// An empty filename turns CSV output off and leaves bw null, which skips every later
			// write.
			if (descr.saveFilename.length() > 0) {
				bw = new BufferedWriter(new FileWriter(descr.saveFilename));
				StringBuffer sb = new StringBuffer();
				sb.append("RuntimeMillis");
				sb.append(", ");
				sb.append("TotalCC");
				sb.append(", ");
				sb.append("InjCount");
				sb.append(", ");
				sb.append("PWUsec");
				sb.append(", ");
				sb.append("TotalPWUsec");
				sb.append(", ");
				sb.append("Pressure");
				sb.append(", ");
				sb.append("BatVolts");
				sb.append(", ");
				sb.append("Temp");
				bw.write(sb.toString());
				bw.newLine();
				bw.flush();
			}
		}
		catch (IOException e) {
			e.printStackTrace();
			// After a header failure, stop() sets stopRequested, so the main loop exits at once
			// while the finally block still runs.
			stop();
		}
		try {
			final MainModel mainModel = MainModel.getInstance();
			IORunner.run(new IORunner() {
				public void runIO() throws IOException {
					mainModel.portMonitor.setWord(MainModel.ADDR_FIRECNT, 0x0);
					mainModel.portMonitor.setByte(MainModel.ADDR_FIREREQ, curCylMask);
					// Pulse widths are written in 4-microsecond units; for example, a 2000 usec
					// target is written as 500.
					mainModel.portMonitor.setWord(MainModel.ADDR_TOTINJTIME4US, (descr.totalPWUsecs / 4));
					mainModel.portMonitor.setWord(MainModel.ADDR_INJONTIME4US, (descr.targetPWUsecs / 4));
					mainModel.portMonitor.setWord(MainModel.ADDR_INJONTIME4US2, 0x0);
					mainModel.portMonitor.setWord(MainModel.ADDR_DBLINJDELAY4US, 0x0);
					mainModel.portMonitor.setWord(MainModel.ADDR_OFFSETTIME4US, 0x0);
				}
			});
			float count_last = 0;
			long timeMicrosecs_last = 0;
			ArrayList<Float> listTime = new ArrayList<Float>();
			ArrayList<Float> listRate = new ArrayList<Float>();
			boolean sampleStarted = false;
			int pulseTotal = 0;
			long startTime = System.currentTimeMillis();
			// Each pass produces one plotted point, until runTimeMillis of wall time passes or a
			// stop is requested.
			while ((System.currentTimeMillis() - startTime) < descr.runTimeMillis) {
				if (stopRequested)
					break;
				// Before the first sample, and before every sample in pause mode, the timing is
				// programmed again, control is set to (1, 0), and the count and time baselines
				// reset to 0.
				if (sampleStarted == false || descr.pauseSample == true) {
					IORunner.run(new IORunner() {
						public void runIO() throws IOException {
							mainModel.portMonitor.setWord(MainModel.ADDR_FIRECNT, 0x0);
							mainModel.portMonitor.setByte(MainModel.ADDR_FIREREQ, curCylMask);
							mainModel.portMonitor.setWord(MainModel.ADDR_TOTINJTIME4US, (descr.totalPWUsecs / 4));
							mainModel.portMonitor.setWord(MainModel.ADDR_INJONTIME4US, (descr.targetPWUsecs / 4));
							mainModel.portMonitor.setWord(MainModel.ADDR_INJONTIME4US2, 0x0);
							mainModel.portMonitor.setWord(MainModel.ADDR_DBLINJDELAY4US, 0x0);
							mainModel.portMonitor.setWord(MainModel.ADDR_OFFSETTIME4US, 0x0);
						}
					});
					mainModel.setControl(1, 0);
					sampleStarted = true;
					count_last = 0;
					timeMicrosecs_last = 0;
				}
				IORunner.run(new IORunner() {
					public void runIO() throws IOException {
						// Writes 0xffff as the fire count before sampling; stop() and the pause
						// branch write 0 instead.
						mainModel.portMonitor.setWord(MainModel.ADDR_FIRECNT, 0xffff);
					}
				});
				float count = 0;
				long timeMicrosecs = 0;
				int pulse = 0;
				float t = 0;
				float vol = 0;
				// Keeps reading until both the minimum seconds and the minimum volume are reached,
				// unless the maximum seconds cap comes first. With limits 5 s, 10 and 30 s, a
				// reading at t=6, vol=4 keeps waiting, and t=30 ends the sample whatever the
				// volume.
				while ((t < descr.sampleIntSecs || vol < descr.sampleIntVol) && (t < descr.sampleIntMaxSecs)) {
					if (stopRequested)
						return;
					synchronized (mainModel.counts) {
						mainModel.counts.waitForNextData();
						count = mainModel.counts.latestMafCount;
						timeMicrosecs = mainModel.counts.latestMafTimeUsecs;
						pulse = mainModel.counts.latestPulseCount;
						t = (float) (timeMicrosecs - timeMicrosecs_last) / 1000000f;
						vol = (count - count_last) / 90f;
					}
				}
				if (descr.pauseSample == true) {
					// Stop firing, let things settle and take a final reading
					IORunner.run(new IORunner() {
						public void runIO() throws IOException {
							// Pause mode stops firing, waits 500 ms for readings to settle, sets
							// control to (0, 0) and adds this sample's pulse count to pulseTotal;
							// continuous mode just takes the latest pulse count.
							mainModel.portMonitor.setWord(MainModel.ADDR_FIRECNT, 0x0);
						}
					});
					checkedSleep(500);
					mainModel.setControl(0, 0);
					synchronized (mainModel.counts) {
						mainModel.counts.waitForNextData();
						count = mainModel.counts.latestMafCount;
						timeMicrosecs = mainModel.counts.latestMafTimeUsecs;
						pulse = mainModel.counts.latestPulseCount;
						pulseTotal += pulse;
					}
				}
				else {
					pulseTotal = pulse;
				}
				float sampleVol = (count - count_last) / 90f;
				float sampleSecs;
				if (descr.pauseSample == true) {
					// In pause mode the sample time is pulses times total pulse width, not wall
					// time: 1000 pulses at 5000 usec give 5.0 s.
					sampleSecs = (float) ((long) pulse * descr.totalPWUsecs / 1E06);
				}
				else {
					sampleSecs = (timeMicrosecs - timeMicrosecs_last) / 1000000f;
				}
				// flow rate in cc per minute
				float rate = sampleVol / sampleSecs * 60f;
				// The X value is cumulative pulse time in pause mode and the MAF timestamp
				// otherwise.
				long pointMicrosecs = (descr.pauseSample) ? (long) pulseTotal * descr.totalPWUsecs : timeMicrosecs;
				float pointSecs = pointMicrosecs / 1000000f;
				listTime.add(new Float(pointSecs));
				listRate.add(new Float(rate));
				// The chart waits for two points; after that the whole series is rebuilt and added
				// under the same key "data", which replaces the earlier series in a
				// DefaultXYDataset. invokeAndWait blocks the worker until the chart has the
				// update.
				if (listTime.size() > 1) {
					final double[] x = convertToDoubleArray(listTime);
					final double[] y = convertToDoubleArray(listRate);
					final DefaultXYDataset dataset = descr.chartDataset;
					try {
						SwingUtilities.invokeAndWait(new Runnable() {
							public void run() {
								dataset.addSeries("data", new double[][] {x, y});
							}
						});
					}
					catch (InterruptedException e) {
					}
					catch (InvocationTargetException e) {
					}
				}
				// The new baselines make the next sample's count and time deltas start here.
				count_last = count;
				timeMicrosecs_last = timeMicrosecs;
				if (bw != null) {
					StringBuffer sb = new StringBuffer();
					// The row follows the header order: milliseconds rounded from microseconds,
					// cumulative count scaled by the same 90 divisor, the configured pulse widths,
					// then sensor values from the TestTask averages, with coolant temperature in
					// the Temp column.
					sb.append(Long.toString(Math.round(pointMicrosecs / 1000.0)));
					sb.append(", ");
					sb.append(XFormatter.format(count
							/ 90f, 3));
					sb.append(", ");
					sb.append(pulse);
					sb.append(", ");
					sb.append(descr.targetPWUsecs);
					sb.append(", ");
					sb.append(descr.totalPWUsecs);
					sb.append(", ");
					sb.append(Converters.convertRawMDPToStr(getAvgRawMDP()));
					sb.append(", ");
					sb.append(Converters.convertRawBatToStr(getAvgRawBatVolts()));
					sb.append(", ");
					sb.append(Converters.convertRawTempToStr(getAvgRawCoolTemp()));
					bw.write(sb.toString());
					bw.newLine();
					bw.flush();
				}
			}
		}
		catch (IOException e) {
			logger.log(Level.WARNING, "Failed during testing", e);
		}
		finally {
			try {
				if (bw != null)
					bw.close();
			}
			catch (IOException e) {
			}
			// Runs on every exit path, after the file is closed, and stop() zeroes the fire count
			// and marks the task done.
			MainModel.getInstance().stopTest();
			stop();
		}
	}

	/**
	 * Unboxes each Float in order into a new double array for the chart series.
	 */
	static double[] convertToDoubleArray(ArrayList<Float> list) {
		double[] d = new double[list.size()];
		for (int i = 0; i < d.length; i++) {
			d[i] = list.get(i).doubleValue();
		}
		return d;
	}
}
