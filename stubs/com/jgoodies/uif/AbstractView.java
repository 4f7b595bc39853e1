/*
 * Stand-in for the JGoodies UIF application framework, which no registry serves.
 * Written from this project's callers: a view that builds its panel once.
 */
package com.jgoodies.uif;

import javax.swing.JComponent;

public abstract class AbstractView {

    private JComponent panel;

    protected abstract JComponent buildPanel();

    public JComponent getPanel() {
        if (panel == null)
            panel = buildPanel();
        return panel;
    }
}
