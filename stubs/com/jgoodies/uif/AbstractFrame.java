/*
 * Stand-in for the JGoodies UIF application framework, which no registry serves.
 * Written from this project's callers: a JFrame built from a content pane hook.
 */
package com.jgoodies.uif;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JFrame;

public abstract class AbstractFrame extends JFrame {

    protected AbstractFrame(String title) {
        super(title);
    }

    /** Sets the content pane, packs, centres the frame and configures its close operation. */
    public void build() {
        setContentPane(buildContentPane());
        pack();
        setLocationRelativeTo(null);
        configureCloseOperation();
    }

    protected abstract JComponent buildContentPane();

    protected void configureCloseOperation() {
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    public Dimension getWindowMinimumSize() {
        return null;
    }

    public String getWindowID() {
        return getName();
    }

    public void open() {
        setVisible(true);
        toFront();
    }
}
