/*
 * Stand-in for the JGoodies UIF application framework (uifextras), which no registry serves.
 * Written from this project's callers.
 */
package com.jgoodies.uifextras.laf;

import com.jgoodies.binding.value.BufferedValueModel;
import com.jgoodies.binding.value.ValueHolder;
import com.jgoodies.binding.value.ValueModel;
import com.jgoodies.uif.application.Application;
import com.jgoodies.uif.laf.ExtUIManager;

import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * The installed looks and the chosen one, buffered by the trigger channel. A chosen look is shown
 * in every window at once; a commit keeps it for the next start, a flush puts the old one back.
 */
public class LafChoiceModel {

    private final Map<String, String> looks = new LinkedHashMap<String, String>();
    private final ValueHolder current;
    private final BufferedValueModel selection;

    public LafChoiceModel(ValueModel triggerChannel) {
        for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels())
            looks.put(info.getClassName(), info.getName());
        looks.put("com.jgoodies.looks.plastic.PlasticLookAndFeel", "Plastic");
        looks.put("com.jgoodies.looks.plastic.Plastic3DLookAndFeel", "Plastic 3D");
        looks.put("com.jgoodies.looks.plastic.PlasticXPLookAndFeel", "Plastic XP");
        current = new ValueHolder(UIManager.getLookAndFeel().getClass().getName());
        selection = new BufferedValueModel(current, triggerChannel);
        selection.addValueChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                install((String) evt.getNewValue());
            }
        });
        current.addValueChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                Application.getUserPreferences().put(ExtUIManager.LOOK_KEY, (String) evt.getNewValue());
            }
        });
    }

    public List<String> getLookClassNames() {
        return new ArrayList<String>(looks.keySet());
    }

    public String getLookName(String className) {
        String name = looks.get(className);
        return name == null ? className : name;
    }

    /** The buffered choice: a look's class name. */
    public ValueModel getSelectionHolder() {
        return selection;
    }

    private static void install(final String className) {
        if (className == null || className.equals(UIManager.getLookAndFeel().getClass().getName()))
            return;
        try {
            UIManager.setLookAndFeel(className);
        } catch (Exception e) {
            Logger.getLogger(LafChoiceModel.class.getName()).log(Level.WARNING, "Cannot install " + className, e);
            return;
        }
        // Later, so the list that fired the change has finished with its old UI.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                for (Window w : Window.getWindows())
                    SwingUtilities.updateComponentTreeUI(w);
            }
        });
    }
}
