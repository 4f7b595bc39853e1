/*
 * Stand-in for the JGoodies UIF application framework, which no registry serves.
 * Written from this project's callers.
 */
package com.jgoodies.uif.application;

import java.util.EventListener;

public interface ApplicationListener extends EventListener {
    void applicationStarting(ApplicationEvent e);

    void applicationClosing(ApplicationEvent e);
}
