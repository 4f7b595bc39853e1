package com.daldeno.ecmlink.util.ui;

/** A task whose progress a ProgressTaskMonitor shows. */
public interface ProgressTask {
	int getMinimumProgress();

	int getMaximumProgress();

	int getProgress();

	String getMessage();

	String getNote();

	boolean isDone();

	void stop();
}
