/*
 * Stand-in for the JGoodies UIF application framework, which no registry serves.
 * Written from this project's callers.
 */
package com.jgoodies.uif.laf;

public interface LookChoiceStrategy {
    /** The class name of the look and feel to install. */
    String getLookClassName();
}
