/*
 * Stand-in for the JGoodies UIF application framework, which no registry serves.
 * Written from this project's callers.
 */
package com.jgoodies.uif.splash;

public interface SplashProvider {
    void openSplash();

    void closeSplash();

    void setNote(String note, int percent);
}
