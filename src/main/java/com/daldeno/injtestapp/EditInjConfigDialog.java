/*
 * Shows an InjConfigPanel for choosing four installed injectors, with an OK/Cancel button bar
 * below it. Each getter and setter passes its DbInj slot straight through to the panel, so a
 * caller sets the slots before opening the dialog and reads them back afterwards.
 */
package com.daldeno.injtestapp;

import com.daldeno.injtestapp.db.DbInj;
import com.jgoodies.uif.AbstractDialog;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class EditInjConfigDialog extends AbstractDialog {

    /**
     * Created with the dialog, so the setters work even before buildContent places the panel.
     */
    InjConfigPanel configPanel = new InjConfigPanel();

    public EditInjConfigDialog(Frame parent) {
        super(parent);
        setTitle("Define installed injectors");
    }

    // Injector accessors.
    public DbInj getInj1() {
        return configPanel.getInj1();
    }
    public DbInj getInj2() {
        return configPanel.getInj2();
    }
    public DbInj getInj3() {
        return configPanel.getInj3();
    }
    public DbInj getInj4() {
        return configPanel.getInj4();
    }

    // Injector setters.
    public void setInj1(DbInj inj) {
        configPanel.setInj1(inj);
    }
    public void setInj2(DbInj inj) {
        configPanel.setInj2(inj);
    }
    public void setInj3(DbInj inj) {
        configPanel.setInj3(inj);
    }
    public void setInj4(DbInj inj) {
        configPanel.setInj4(inj);
    }

    /**
     * The panel fills the centre and the OK/Cancel bar sits at the bottom.
     */
    protected JComponent buildContent() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(configPanel, BorderLayout.CENTER);
        panel.add(buildButtonBarWithOKCancel(), BorderLayout.SOUTH);
        return panel;
    }
}
