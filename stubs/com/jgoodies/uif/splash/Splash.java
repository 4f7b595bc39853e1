/*
 * Stand-in for the JGoodies UIF application framework, which no registry serves.
 * Written from this project's callers.
 */
package com.jgoodies.uif.splash;

public final class Splash {
    private static SplashProvider provider;

    private Splash() {
    }

    public static void setProvider(SplashProvider p) {
        provider = p;
    }

    public static void open() {
        if (provider != null)
            provider.openSplash();
    }

    public static void close() {
        if (provider != null)
            provider.closeSplash();
    }

    public static void setNote(String note, int percent) {
        if (provider != null)
            provider.setNote(note, percent);
    }
}
