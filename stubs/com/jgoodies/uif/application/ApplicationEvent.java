/*
 * Stand-in for the JGoodies UIF application framework, which no registry serves.
 * Written from this project's callers.
 */
package com.jgoodies.uif.application;

import java.util.EventObject;

public class ApplicationEvent extends EventObject {
    public ApplicationEvent(Object source) {
        super(source);
    }
}
