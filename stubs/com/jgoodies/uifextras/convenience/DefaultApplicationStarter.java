/*
 * Stand-in for the JGoodies UIF application framework (uifextras), which no registry serves.
 * Written from this project's callers.
 */
package com.jgoodies.uifextras.convenience;

import com.jgoodies.uif.AbstractFrame;
import com.jgoodies.uif.application.Application;
import com.jgoodies.uif.application.ApplicationConfiguration;
import com.jgoodies.uif.application.ApplicationDescription;
import com.jgoodies.uif.laf.ExtUIManager;
import com.jgoodies.uif.splash.Splash;

import javax.swing.SwingUtilities;

/** Boots an application: registers it, installs the look, shows the splash and launches it. */
public abstract class DefaultApplicationStarter {

    public final void boot(ApplicationDescription description, ApplicationConfiguration configuration) {
        Application.setDescription(description);
        Application.setConfiguration(configuration);
        configureLogging();
        ExtUIManager.installLook();
        configureSplash();
        Splash.open();
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    launchApplication();
                }
            });
        } catch (Exception e) {
            throw new IllegalStateException("Launch failed", e);
        } finally {
            Splash.close();
        }
    }

    protected abstract AbstractFrame createMainFrame();

    protected void initializeActions() {
    }

    protected void configureLogging() {
    }

    protected void configureSplash() {
    }

    protected abstract void launchApplication();
}
