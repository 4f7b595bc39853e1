/*
 * Stand-in for the JGoodies UIF application framework, which no registry serves.
 * Written from this project's callers: a modal JDialog with OK/Cancel/Apply/Close actions
 * that commit or flush a shared trigger channel. OK and Apply first commit the edit pending in
 * a focused text component that commits on focus loss.
 */
package com.jgoodies.uif;

import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.binding.value.Trigger;
import com.jgoodies.binding.value.ValueModel;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.factories.Borders;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;

/**
 * open builds the content, sets the dialog border, calls resizeHook, packs, turns resizing off,
 * centres the dialog on its owner and then shows it modally. Closing the window by its frame runs
 * doCancel, so it flushes the trigger and marks the dialog canceled, the same as Cancel. Each
 * action is created once per dialog on first use, and open resets the canceled flag before
 * showing.
 */
public abstract class AbstractDialog extends javax.swing.JDialog {

    private final Trigger trigger = new Trigger();
    private boolean canceled;
    private Action okAction, cancelAction, closeAction, applyAction;

    public AbstractDialog(Frame owner) {
        super(owner, true);
        init();
    }

    public AbstractDialog(Dialog owner) {
        super(owner, true);
        init();
    }

    private void init() {
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                doCancel();
            }
        });
    }

    protected abstract JComponent buildContent();

    protected void resizeHook(JComponent content) {
    }

    protected void setResizable() {
        setResizable(false);
    }

    protected void locateOnScreen() {
        setLocationRelativeTo(getOwner());
    }

    private void build() {
        JComponent content = buildContent();
        content.setBorder(Borders.DIALOG_BORDER);
        resizeHook(content);
        setContentPane(content);
        pack();
        setResizable();
        locateOnScreen();
    }

    /** Builds the dialog and shows it; blocks until closed when modal. */
    public void open() {
        build();
        canceled = false;
        setVisible(true);
    }

    public void close() {
        setVisible(false);
        dispose();
    }

    public boolean hasBeenCanceled() {
        return canceled;
    }

    public void doAccept() {
        Bindings.commitImmediately();
        triggerCommit();
        canceled = false;
        close();
    }

    public void doCancel() {
        triggerFlush();
        canceled = true;
        close();
    }

    public void doClose() {
        canceled = false;
        close();
    }

    protected ValueModel getTriggerChannel() {
        return trigger;
    }

    protected void triggerCommit() {
        trigger.triggerCommit();
    }

    protected void triggerFlush() {
        trigger.triggerFlush();
    }

    private static Action action(String name, final Runnable run) {
        return new AbstractAction(name) {
            public void actionPerformed(ActionEvent e) {
                run.run();
            }
        };
    }

    public Action getOKAction() {
        if (okAction == null)
            okAction = action("OK", this::doAccept);
        return okAction;
    }

    public Action getCancelAction() {
        if (cancelAction == null)
            cancelAction = action("Cancel", this::doCancel);
        return cancelAction;
    }

    public Action getCloseAction() {
        if (closeAction == null)
            closeAction = action("Close", this::doClose);
        return closeAction;
    }

    private Action getApplyAction() {
        if (applyAction == null)
            applyAction = action("Apply", () -> {
                Bindings.commitImmediately();
                triggerCommit();
            });
        return applyAction;
    }

    protected JComponent buildButtonBarWithOKCancel() {
        JButton ok = new JButton(getOKAction());
        setDefaultButton(ok);
        JComponent bar = ButtonBarFactory.buildOKCancelBar(ok, new JButton(getCancelAction()));
        bar.setBorder(Borders.BUTTON_BAR_GAP_BORDER);
        return bar;
    }

    protected JComponent buildButtonBarWithOKCancelApply() {
        JButton ok = new JButton(getOKAction());
        setDefaultButton(ok);
        JComponent bar = ButtonBarFactory.buildOKCancelApplyBar(ok,
                new JButton(getCancelAction()), new JButton(getApplyAction()));
        bar.setBorder(Borders.BUTTON_BAR_GAP_BORDER);
        return bar;
    }

    protected void setDefaultButton(JButton button) {
        getRootPane().setDefaultButton(button);
    }
}
