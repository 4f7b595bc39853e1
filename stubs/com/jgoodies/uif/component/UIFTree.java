/*
 * Stand-in for the JGoodies UIF application framework, which no registry serves.
 * Written from this project's callers.
 */
package com.jgoodies.uif.component;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

public class UIFTree extends JTree {
    public UIFTree(TreeModel model) {
        super(model);
    }
}
