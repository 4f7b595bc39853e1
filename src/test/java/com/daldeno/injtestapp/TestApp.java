package com.daldeno.injtestapp;

import com.jgoodies.uif.application.Application;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/** Boots the program once per test run, as InjTestApp.main does, and drives its windows. */
final class TestApp {

    private TestApp() {
    }

    static synchronized MainFrame start() {
        if (Application.getDefaultParentFrame() == null) {
            // Shows the Database menu and the Injectors button.
            java.util.prefs.Preferences.userRoot().node(InjTestApp.appConf.getPreferencesRootPath())
                    .putBoolean(MainModel.PROPNAME_LCLSTATE, true);
            new InjTestApp().boot(InjTestApp.appDesc, InjTestApp.appConf);
        }
        return (MainFrame) Application.getDefaultParentFrame();
    }

    /** Starts the program and waits until the simulated box is connected. */
    static MainFrame connected() {
        MainFrame frame = start();
        waitFor(() -> MainModel.STATUS_CONNECTED.equals(MainModel.getInstance().connectionStatusModel.getValue()), 15000);
        return frame;
    }

    /** Waits for the condition, then for the Swing event that made it true to finish. */
    static void waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting; showing: " + showing());
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        if (!SwingUtilities.isEventDispatchThread())
            onEdt(() -> { });
    }

    private static String showing() {
        StringBuilder titles = new StringBuilder();
        for (Window w : Window.getWindows())
            if (w instanceof JDialog && w.isShowing()) {
                javax.swing.JOptionPane pane = find((Container) w, javax.swing.JOptionPane.class, null);
                titles.append('[').append(((JDialog) w).getTitle())
                        .append(pane == null ? "" : ": " + pane.getMessage()).append(']');
            }
        return titles.toString();
    }

    /** A byte of the box's memory, or -1 while it cannot be read. */
    static int readByte(int addr) {
        try {
            return MainModel.getInstance().portMonitor.readByte(addr);
        } catch (Exception e) {
            return -1;
        }
    }

    static int readWord(int addr) {
        try {
            return MainModel.getInstance().portMonitor.readWord(addr);
        } catch (Exception e) {
            return -1;
        }
    }

    static void onEdt(Runnable r) {
        try {
            SwingUtilities.invokeAndWait(r);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for a showing dialog with the title and returns it. */
    static JDialog dialog(String title) {
        JDialog[] found = new JDialog[1];
        waitFor(() -> {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle()))
                    found[0] = (JDialog) w;
            return found[0] != null;
        }, 10000);
        return found[0];
    }

    /** Waits for a showing window of the type and returns it. */
    static <T extends Window> T window(Class<T> type) {
        Object[] found = new Object[1];
        waitFor(() -> {
            for (Window w : Window.getWindows())
                if (type.isInstance(w) && w.isShowing())
                    found[0] = w;
            return found[0] != null;
        }, 20000);
        return type.cast(found[0]);
    }

    /** Types into a field bound to commit on focus loss, then lets the field lose the focus. */
    static void type(javax.swing.JTextField field, String text) {
        onEdt(() -> {
            field.setText(text);
            com.jgoodies.binding.adapter.Bindings.commitImmediately();
        });
    }

    /** Answers the message box with the title by its OK button and returns its message. */
    static String answer(String title) {
        JDialog box = dialog(title);
        javax.swing.JOptionPane pane = find(box, javax.swing.JOptionPane.class, null);
        String message = String.valueOf(pane.getMessage());
        click(box, "OK");
        closed(box);
        return message;
    }

    /** Picks the file in the file chooser dialog that is showing. */
    static void choose(java.io.File file) {
        javax.swing.JFileChooser[] fc = new javax.swing.JFileChooser[1];
        waitFor(() -> {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing())
                    fc[0] = find((Container) w, javax.swing.JFileChooser.class, null);
            return fc[0] != null;
        }, 10000);
        onEdt(() -> {
            fc[0].setSelectedFile(file);
            fc[0].approveSelection();
        });
    }

    static <T extends Component> T find(Container root, Class<T> type, String text) {
        java.util.List<T> found = all(root, type, text);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The components of the type (buttons with the text, if one is given), in layout order. */
    static <T extends Component> java.util.List<T> all(Container root, Class<T> type, String text) {
        java.util.List<T> found = new java.util.ArrayList<T>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && (text == null
                    || (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()))))
                found.add(type.cast(c));
            if (c instanceof Container)
                found.addAll(all((Container) c, type, text));
        }
        return found;
    }

    static void closed(Window w) {
        waitFor(() -> !w.isShowing(), 5000);
    }

    static void click(Container root, String buttonText) {
        AbstractButton b = find(root, AbstractButton.class, buttonText);
        if (b == null)
            throw new AssertionError("no button " + buttonText);
        SwingUtilities.invokeLater(b::doClick);
    }
}
