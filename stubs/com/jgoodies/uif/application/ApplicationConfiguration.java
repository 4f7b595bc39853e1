/*
 * Stand-in for the JGoodies UIF application framework, which no registry serves.
 * Written from this project's callers.
 */
package com.jgoodies.uif.application;

public class ApplicationConfiguration {
    private final String preferencesRootPath;

    public ApplicationConfiguration(String preferencesRootPath, String i18nPrefix,
            String helpSetPath, Object badIdHandler) {
        this.preferencesRootPath = preferencesRootPath;
    }

    public String getPreferencesRootPath() {
        return preferencesRootPath;
    }
}
