/*
 * Stand-in for the JGoodies UIF application framework, which no registry serves.
 * Written from this project's callers.
 */
package com.jgoodies.uif.splash;

import java.util.logging.Logger;

/** A splash without a window: it logs each note. */
public class LogSplash implements SplashProvider {
    private static final Logger logger = Logger.getLogger(LogSplash.class.getName());

    public void openSplash() {
        logger.info("Starting");
    }

    public void closeSplash() {
        logger.info("Started");
    }

    public void setNote(String note, int percent) {
        logger.info(note + " (" + percent + "%)");
    }
}
