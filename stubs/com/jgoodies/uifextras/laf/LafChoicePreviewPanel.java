/*
 * Stand-in for the JGoodies UIF application framework (uifextras), which no registry serves.
 * Written from this project's callers.
 */
package com.jgoodies.uifextras.laf;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;

/** Sample widgets that show how a look renders. */
public class LafChoicePreviewPanel extends JPanel {

    public LafChoicePreviewPanel() {
        super(new BorderLayout());
        add(buildSampleWidgetsPanel(), BorderLayout.CENTER);
    }

    protected JPanel buildSampleWidgetsPanel() {
        JPanel panel = new JPanel(new FormLayout("0:grow, 7dlu, 0:grow, 7dlu, pref", "fill:min:grow"));
        CellConstraints cc = new CellConstraints();
        panel.add(buildTree(), cc.xy(1, 1));
        panel.add(buildTabbedPane(), cc.xy(3, 1));
        panel.add(buildButtonPane(), cc.xy(5, 1));
        return panel;
    }

    protected JComponent buildTree() {
        return new JScrollPane(new JTree());
    }

    protected JComponent buildTabbedPane() {
        JTabbedPane pane = new JTabbedPane();
        pane.addTab("One", new JLabel(" "));
        pane.addTab("Two", new JLabel(" "));
        return pane;
    }

    protected JComponent buildButtonPane() {
        return new JButton("Button");
    }
}
