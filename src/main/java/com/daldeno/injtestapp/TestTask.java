/*
 * Abstract base for injector test tasks that report progress, keep running sensor sums for
 * averaging, and step through a four-bit cylinder mask. recordRawValues adds samples only until
 * the task is done, that is until currentProgress reaches totalProgress, and the getters divide
 * the sums by the sample count. stop() pushes progress to the maximum, raises a volatile flag that
 * the worker thread polls, and writes zero to the fire-count address through the shared MainModel
 * port monitor.
 */
package com.daldeno.injtestapp;

import com.daldeno.ecmlink.util.ui.ProgressTask;

import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class TestTask implements ProgressTask {
	public static final float AVG_FUEL_PRESSURE_SMOOTHING_FACTOR = .90f;

	static final Logger logger = Logger.getLogger(TestTask.class.getName());

	/**
	 * Battery, coolant and intake sums are divided by counts in the getters, while pressure keeps
	 * only the last reading.
	 */
	long rawBatVoltsTotal = 0;
	int rawMDPLatest = 0;
	long rawCoolTempTotal = 0;
	long rawIATTempTotal = 0;
	int counts = 0;

	protected int curCylMask = 0;

	public synchronized float getAvgRawBatVolts() {
		// Returns 0 before any sample arrives, which avoids dividing by zero; the other averaging
		// getters do the same.
		if (counts == 0)
			return 0;
		return (float) rawBatVoltsTotal / (float) counts;
	}

	public synchronized float getAvgRawMDP() {
		// Returns the latest raw pressure reading as it stands, not an average.
		return rawMDPLatest;
	}

	public synchronized float getAvgRawCoolTemp() {
		if (counts == 0)
			return 0;
		return (float) rawCoolTempTotal / (float) counts;
	}

	public synchronized float getAvgRawIATTemp() {
		if (counts == 0)
			return 0;
		return (float) rawIATTempTotal / (float) counts;
	}

	public synchronized void recordRawValues(int rawBatVolts, int rawMDP, int rawCoolTemp, int rawIATTemp) {
		// Samples that arrive after progress reaches the maximum are dropped, so the averages stop
		// changing once the task is done.
		if (isDone())
			return;
		rawBatVoltsTotal += rawBatVolts;
		rawMDPLatest = rawMDP;
		rawCoolTempTotal += rawCoolTemp;
		rawIATTempTotal += rawIATTemp;
		counts++;
	}

	public synchronized void resetAverages() {
		rawBatVoltsTotal = 0;
		rawMDPLatest = 0;
		rawCoolTempTotal = 0;
		rawIATTempTotal = 0;
		counts = 0;
	}

	public abstract void kickOffSummary();

	protected void checkedSleep(long duration) {
		try {
			// A non-positive duration skips the sleep; an interrupt is logged and swallowed, so
			// the sleep just ends early.
			if (duration > 0)
				Thread.sleep(duration);
		}
		catch (InterruptedException e) {
			logger.warning("Checked sleep was interrupted!");
		}
	}

	int totalProgress;
	int currentProgress = 0;
	boolean finishedNormally = false;
	String message = "Running tests";
	String note = "";

	public int getMaximumProgress() {
		return totalProgress;
	}

	public String getMessage() {
		return message;
	}

	public int getMinimumProgress() {
		return 0;
	}

	public String getNote() {
		return note;
	}

	public int getProgress() {
		return currentProgress;
	}

	protected synchronized void setNormalLastProgress(int lastProgress) {
		currentProgress = lastProgress;
		// finishedNormally is set only on this path; stop() also fills progress to the maximum but
		// leaves the flag false.
		if (currentProgress >= totalProgress)
			finishedNormally = true;
	}

	public boolean isDone() {
		return currentProgress >= totalProgress;
	}

	/**
	 * @return false if no requested cylinder is left, true otherwise
	 */
	protected boolean advanceToNextCyl(int cylReq) {
		// The mask walks bits 1, 2, 4, 8 and becomes 0 past bit 8. With cylReq 10 (binary 1010),
		// the first call tries 1, then lands on 2 and returns true; the next tries 4, then 8; the
		// third call shifts to 16, which masks to 0, and returns false.
		if (curCylMask == 0)
			curCylMask = 1;
		else
			curCylMask = (curCylMask << 1) & 15;
		while (curCylMask != 0 && ((cylReq & curCylMask) == 0))
			curCylMask = (curCylMask << 1) & 15;
		return curCylMask != 0;
	}

	// Written by the UI thread and read by the worker.
	protected volatile boolean stopRequested = false;

	public void stop () {
		// Filling progress makes isDone true, so recordRawValues ignores later samples and the
		// progress UI sees completion.
		currentProgress = totalProgress;
		stopRequested = true;
		try {
			// Any Throwable from the port write is only logged, so stop never throws and the flag
			// above is already set.
			MainModel.getInstance().portMonitor.setWord(MainModel.ADDR_FIRECNT, 0);
		}
		catch (Throwable t) {
			logger.log(Level.WARNING, "Failed to stop task", t);
		}
	}
}
