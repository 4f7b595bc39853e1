/*
 * Stand-in for the JGoodies UIF application framework, which no registry serves.
 * Written from this project's callers.
 */
package com.jgoodies.uif.application;

public class ApplicationDescription {
    private final String windowTitle, fullVersion;

    public ApplicationDescription(String name, String productName, String version,
            String fullVersion, String description, String copyright, String vendor,
            String vendorURL, String vendorMail) {
        this.windowTitle = productName;
        this.fullVersion = fullVersion;
    }

    public String getWindowTitle() {
        return windowTitle;
    }

    public String getFullVersion() {
        return fullVersion;
    }
}
