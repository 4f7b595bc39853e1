/*
 * Stand-in for the JGoodies UIF application framework, which no registry serves.
 * Written from this project's callers.
 */
package com.jgoodies.uif.util;

import java.awt.Dimension;

import javax.swing.JComponent;

/** Grows a component's preferred size to a fixed aspect ratio. */
public final class Resizer {
    public static final Resizer FOUR2THREE = new Resizer(4, 3);

    private final int width, height;

    private Resizer(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void resizeDialogContent(JComponent c) {
        Dimension d = c.getPreferredSize();
        int h = d.width * height / width;
        if (h >= d.height)
            c.setPreferredSize(new Dimension(d.width, h));
        else
            c.setPreferredSize(new Dimension(d.height * width / height, d.height));
    }
}
