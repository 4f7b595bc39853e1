/*
 * Stand-in for the JGoodies UIF application framework (uifextras), which no registry serves.
 * Written from this project's callers.
 */
package com.jgoodies.uifextras.laf;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/** Sample widgets that show how a look renders. */
public abstract class LafChoicePreviewPanel extends JPanel {

    public LafChoicePreviewPanel() {
        super(new BorderLayout());
        add(buildSampleWidgetsPanel(), BorderLayout.CENTER);
    }

    protected abstract JPanel buildSampleWidgetsPanel();

    protected JComponent buildTabbedPane() {
        JTabbedPane pane = new JTabbedPane();
        pane.addTab("One", new JLabel(" "));
        pane.addTab("Two", new JLabel(" "));
        return pane;
    }
}
