/*
 * Stand-in for the JGoodies UIF application framework, which no registry serves.
 * Written from this project's callers.
 */
package com.jgoodies.uif.laf;

import com.jgoodies.uif.application.Application;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.UIManager;

public final class ExtUIManager {
    /** User preference key of the look chosen in the preferences dialog. */
    public static final String LOOK_KEY = "lookAndFeel";

    private static LookChoiceStrategy strategy = LookChoiceStrategies.FIXED_3D;

    private ExtUIManager() {
    }

    public static void setLookChoiceStrategy(LookChoiceStrategy s) {
        strategy = s;
    }

    /** Installs the stored look if there is one, else the strategy's, else the cross-platform look. */
    public static void installLook() {
        String name = Application.getUserPreferences().get(LOOK_KEY, strategy.getLookClassName());
        try {
            UIManager.setLookAndFeel(name);
        } catch (Exception e) {
            Logger.getLogger(ExtUIManager.class.getName()).log(Level.WARNING, "Cannot install " + name, e);
            try {
                UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
            } catch (Exception e2) {
                // keep the current look
            }
        }
    }
}
