/*
 * Stand-in for the JGoodies UIF application framework, which no registry serves.
 * Written from this project's callers.
 */
package com.jgoodies.uif.application;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.prefs.Preferences;

/**
 * Holds the description, configuration, default parent frame and listeners in static fields.
 * getUserPreferences and close need setConfiguration to have been called first. close tells every
 * listener, flushes that preferences node and ignores any failure, disposes every window and then
 * exits the JVM.
 */
public final class Application {

    private static ApplicationDescription description;
    private static ApplicationConfiguration configuration;
    private static Frame defaultParentFrame;
    private static final List<ApplicationListener> listeners = new CopyOnWriteArrayList<ApplicationListener>();

    private Application() {
    }

    public static void setDescription(ApplicationDescription desc) {
        description = desc;
    }

    public static ApplicationDescription getDescription() {
        return description;
    }

    public static void setConfiguration(ApplicationConfiguration conf) {
        configuration = conf;
    }

    public static Frame getDefaultParentFrame() {
        return defaultParentFrame;
    }

    public static void setDefaultParentFrame(Frame frame) {
        defaultParentFrame = frame;
    }

    public static void addApplicationListener(ApplicationListener l) {
        listeners.add(l);
    }

    public static void fireApplicationStarting() {
        for (ApplicationListener l : listeners)
            l.applicationStarting(new ApplicationEvent(Application.class));
    }

    /** The user preferences node named by the configuration. */
    public static Preferences getUserPreferences() {
        return Preferences.userRoot().node(configuration.getPreferencesRootPath());
    }

    public static WindowListener getApplicationCloseOnWindowClosingHandler() {
        return new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                close();
            }
        };
    }

    /** Tells the listeners that the application closes, then disposes all windows and exits. */
    public static void close() {
        for (ApplicationListener l : listeners)
            l.applicationClosing(new ApplicationEvent(Application.class));
        try {
            getUserPreferences().flush();
        } catch (Exception e) {
            // nothing to keep
        }
        for (Window w : Window.getWindows())
            w.dispose();
        System.exit(0);
    }
}
