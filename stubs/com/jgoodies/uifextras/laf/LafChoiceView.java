/*
 * Stand-in for the JGoodies UIF application framework (uifextras), which no registry serves.
 * Written from this project's callers.
 */
package com.jgoodies.uifextras.laf;

import com.jgoodies.binding.adapter.BasicComponentFactory;
import com.jgoodies.binding.list.SelectionInList;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.uif.AbstractView;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/** Lists the installed looks and previews the selected one. */
public class LafChoiceView extends AbstractView {

    private final LafChoiceModel model;

    public LafChoiceView(LafChoiceModel model) {
        this.model = model;
    }

    protected LafChoicePreviewPanel createPreviewPanel() {
        return new LafChoicePreviewPanel();
    }

    protected FormLayout createPanelLayout() {
        return new FormLayout("fill:min:grow, 4dlu, fill:min:grow",
                "pref, 1dlu, fill:60dlu:grow, 9dlu, pref, 1dlu, pref");
    }

    protected JComponent buildPanel() {
        JList list = BasicComponentFactory.createList(
                new SelectionInList(model.getLookClassNames(), model.getSelectionHolder()));
        list.setCellRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList l, Object value, int index,
                    boolean selected, boolean focused) {
                return super.getListCellRendererComponent(l, model.getLookName((String) value),
                        index, selected, focused);
            }
        });
        final LafChoicePreviewPanel preview = createPreviewPanel();
        model.getSelectionHolder().addValueChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                updatePreview(preview, (String) evt.getNewValue());
            }
        });
        JPanel panel = new JPanel(createPanelLayout());
        CellConstraints cc = new CellConstraints();
        panel.add(new JLabel("Look & Feel:"), cc.xyw(1, 1, 3));
        panel.add(new JScrollPane(list), cc.xyw(1, 3, 3));
        panel.add(new JLabel("Preview:"), cc.xyw(1, 5, 3));
        panel.add(preview, cc.xyw(1, 7, 3));
        return panel;
    }

    /** Renders the preview in the chosen look, then puts the installed look back. */
    private static void updatePreview(JComponent preview, String className) {
        if (className == null)
            return;
        LookAndFeel installed = UIManager.getLookAndFeel();
        try {
            UIManager.setLookAndFeel(className);
            SwingUtilities.updateComponentTreeUI(preview);
            UIManager.setLookAndFeel(installed);
        } catch (Exception e) {
            // the preview keeps its look
        }
    }
}
