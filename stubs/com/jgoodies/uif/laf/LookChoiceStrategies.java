/*
 * Stand-in for the JGoodies UIF application framework, which no registry serves.
 * Written from this project's callers.
 */
package com.jgoodies.uif.laf;

public final class LookChoiceStrategies {
    public static final LookChoiceStrategy FIXED_3D = new LookChoiceStrategy() {
        public String getLookClassName() {
            return "com.jgoodies.looks.plastic.Plastic3DLookAndFeel";
        }
    };

    private LookChoiceStrategies() {
    }
}
