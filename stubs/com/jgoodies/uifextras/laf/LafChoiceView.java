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

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/** Lists the installed looks above sample widgets that show the chosen one. */
public abstract class LafChoiceView extends AbstractView {

    private final LafChoiceModel model;

    public LafChoiceView(LafChoiceModel model) {
        this.model = model;
    }

    protected abstract LafChoicePreviewPanel createPreviewPanel();

    protected abstract FormLayout createPanelLayout();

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
        LafChoicePreviewPanel preview = createPreviewPanel();
        JPanel panel = new JPanel(createPanelLayout());
        CellConstraints cc = new CellConstraints();
        panel.add(new JLabel("Look & Feel:"), cc.xyw(1, 1, 3));
        panel.add(new JScrollPane(list), cc.xyw(1, 3, 3));
        panel.add(new JLabel("Preview:"), cc.xyw(1, 5, 3));
        panel.add(preview, cc.xyw(1, 7, 3));
        return panel;
    }
}
