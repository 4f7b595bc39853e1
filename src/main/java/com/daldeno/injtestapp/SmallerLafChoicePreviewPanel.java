/*
 * Replaces the sample-widget area of the look-and-feel preview with a smaller one. It lays out a
 * tree, the inherited tabbed pane and a narrow column holding a text field, a combo box and a
 * button side by side in a single row. Each build method creates new components on every call.
 */
package com.daldeno.injtestapp;

import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.uif.component.UIFTree;
import com.jgoodies.uifextras.laf.LafChoicePreviewPanel;
import com.jgoodies.uifextras.util.ThinBevelBorder;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Presents how a selected Look&Feel can look using a set of sample widgets.
 *
 */
public class SmallerLafChoicePreviewPanel extends LafChoicePreviewPanel
{
	/**
	 * Answers a  preview panel that shows a couple of widgets.
	 *
	 * @return a preview panel that shows a set of sample components
	 */
	 protected JPanel buildSampleWidgetsPanel() {
	    // Columns 1 and 3 start at zero width and take all the growth; column 5 keeps its
	    // preferred width, so the widget column stays at its natural size.
	    FormLayout layout = new FormLayout(
	        "0:grow, 7dlu, 0:grow, 7dlu, pref", // columns
	        "fill:min:grow");                   // rows
	    // Grouping columns 1 and 3 gives them equal widths, so the tree and the tabbed pane split
	    // the remaining space evenly.
	    layout.setColumnGroups(new int[][]{{1, 3}});
	    JPanel panel = new JPanel(layout);
	    panel.setBorder(
	        BorderFactory.createCompoundBorder(
	            new ThinBevelBorder(ThinBevelBorder.LOWERED),
	            Borders.DIALOG_BORDER));
	    final int HEIGHT = 140;
		final int WIDTH = 200;
		// The fixed preferred size of 200 by 140 pixels keeps the preview compact, whatever the
		// widgets themselves would request.
		panel.setPreferredSize(new Dimension(WIDTH,	HEIGHT));
	    CellConstraints cc = new CellConstraints();
	    
	    panel.add(buildTree(), cc.xy(1, 1));
	    panel.add(buildTabbedPane(), cc.xy(3, 1));
	    panel.add(buildButtonPane(),           cc.xy(5, 1));
	    return panel;
	  }
	 
	 
	  protected JComponent buildButtonPane() {
	    // The final 0:grow row takes any extra height, which keeps the text field, combo box and
	    // button at the top instead of stretching them.
	    FormLayout layout = new FormLayout(
	        "pref:grow",
	        "pref, 4dlu, pref, 4dlu, pref, 4dlu, pref, 0:grow");
	    JPanel panel = new JPanel(layout);
	    JTextField text = new JTextField("text");
	    // Six columns gives the field a narrow preferred width, which keeps column 5 small.
	    text.setColumns(6);
	    JComboBox comboBox = new JComboBox(new String[] {"Combo", "Two", "Three"});
	    JButton button = new JButton("Button");
	    button.setMnemonic('B');

	    CellConstraints cc = new CellConstraints();
	    panel.add(text,       cc.xy(1,  1));
	    panel.add(comboBox,   cc.xy(1,  3));
	    panel.add(button,     cc.xy(1,  5));
	    return panel;
	  }
	  
	  
	   /**
	   * Builds and answers a tree that is used as sample widget.
	   *
	   * @return a sample tree
	   * @see javax.swing.JTree
	   */
	  protected JComponent buildTree() {
	    DefaultMutableTreeNode root = new DefaultMutableTreeNode("Cars");
	    DefaultMutableTreeNode evos = new DefaultMutableTreeNode("EVOs");
	    root.add(evos);
	    	evos.add(new DefaultMutableTreeNode("EVO1-3"));
	    	evos.add(new DefaultMutableTreeNode("EVO4-6"));
	    	evos.add(new DefaultMutableTreeNode("EVO7-8"));
	    DefaultMutableTreeNode dsms = new DefaultMutableTreeNode("DSMs");
	    root.add(dsms);
	    	dsms.add(new DefaultMutableTreeNode("Eclipse"));
	    	DefaultMutableTreeNode talon = new DefaultMutableTreeNode("Talon");
	    	dsms.add(talon);
	    	dsms.add(new DefaultMutableTreeNode("Laser"));

	    DefaultTreeModel treeModel = new DefaultTreeModel(root);
	    JTree tree = new UIFTree(treeModel);
	    // The path runs root, DSMs, Talon. Expanding it opens DSMs while EVOs stays collapsed, and
	    // selecting Talon shows the look-and-feel's selection colours.
	    TreePath talonPath = new TreePath(talon.getPath());
	    tree.expandPath(talonPath);
	    tree.setSelectionPath(talonPath);
	    // The scroll pane lets the tree scroll if it outgrows the grown cell.
	    return new JScrollPane(tree);
	  }


}
