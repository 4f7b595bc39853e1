/*
 * Stand-in for the JGoodies UIF application framework, which no registry serves.
 * Written from this project's callers.
 */
package com.jgoodies.uif.application;

public class ApplicationAdapter implements ApplicationListener {
    public void applicationStarting(ApplicationEvent e) {
    }

    public void applicationClosing(ApplicationEvent e) {
    }
}
