package com.daldeno.ecmlink.util.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;

import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Shows a running task's message, note and progress in a popup that closes when the task is
 * done. Cancel stops the task. A timer keeps the monitor alive and polls the task.
 */
public class ProgressTaskMonitor implements ActionListener {

	private static final int POLL_MILLIS = 200;
	/** Sizes the note label for the longest note a test writes. */
	private static final String NOTE_TEMPLATE = "Inj 0 PW: 20.000 ms, Vol: 9999.9999 cc, Time: 999.999 secs";

	private final ProgressTask task;
	private ProgressMonitor monitor;
	private final Timer timer = new Timer(POLL_MILLIS, this);

	private ProgressTaskMonitor(Component parent, ProgressTask task) {
		this.task = task;
		monitor = new ProgressMonitor(parent, task.getMessage(), NOTE_TEMPLATE,
				task.getMinimumProgress(), task.getMaximumProgress());
		monitor.setProgress(task.getMinimumProgress());
		timer.start();
	}

	public static ProgressTaskMonitor createProgressTaskMonitor(final Component parent, final ProgressTask task)
			throws InterruptedException, InvocationTargetException {
		if (SwingUtilities.isEventDispatchThread())
			return new ProgressTaskMonitor(parent, task);
		final ProgressTaskMonitor[] created = new ProgressTaskMonitor[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				created[0] = new ProgressTaskMonitor(parent, task);
			}
		});
		return created[0];
	}

	public void setMillisToDecideToPopup(int millis) {
		monitor.setMillisToDecideToPopup(millis);
	}

	public void setMillisToPopup(int millis) {
		monitor.setMillisToPopup(millis);
	}

	public void actionPerformed(ActionEvent e) {
		if (task.isDone()) {
			timer.stop();
			monitor.close();
		} else if (monitor.isCanceled()) {
			timer.stop();
			task.stop();
		} else {
			monitor.setNote(task.getNote());
			monitor.setProgress(task.getProgress());
		}
	}
}
