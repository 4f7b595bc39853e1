/*
 * Stand-in for the JGoodies UIF application framework (uifextras), which no registry serves.
 * Written from this project's callers.
 */
package com.jgoodies.uifextras.util;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.BevelBorder;

/** A bevel border one pixel thick. */
public class ThinBevelBorder extends BevelBorder {

    public ThinBevelBorder(int bevelType) {
        super(bevelType);
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
        g.setColor(bevelType == LOWERED ? getShadowOuterColor(c) : getHighlightOuterColor(c));
        g.drawLine(x, y, x + w - 1, y);
        g.drawLine(x, y, x, y + h - 1);
        g.setColor(bevelType == LOWERED ? getHighlightOuterColor(c) : getShadowOuterColor(c));
        g.drawLine(x, y + h - 1, x + w - 1, y + h - 1);
        g.drawLine(x + w - 1, y, x + w - 1, y + h - 1);
    }

    public Insets getBorderInsets(Component c, Insets insets) {
        insets.set(1, 1, 1, 1);
        return insets;
    }
}
