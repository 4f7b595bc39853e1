package com.daldeno.injtestapp.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Timer;

/**
 * Runs a burst of calls for the same Runnable once, on the Swing thread, delayMillis after the
 * last call of the burst (restartDelay) or after the first.
 */
public class MethodBatcher {

	private static final Map<Runnable, Timer> timers = new HashMap<Runnable, Timer>();

	public static synchronized void batchCall(final Runnable r, boolean restartDelay, int delayMillis) {
		Timer timer = timers.get(r);
		if (timer == null) {
			timer = new Timer(delayMillis, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					synchronized (MethodBatcher.class) {
						timers.remove(r);
					}
					r.run();
				}
			});
			timer.setRepeats(false);
			timers.put(r, timer);
		}
		timer.setInitialDelay(delayMillis);
		if (restartDelay || !timer.isRunning())
			timer.restart();
	}
}
