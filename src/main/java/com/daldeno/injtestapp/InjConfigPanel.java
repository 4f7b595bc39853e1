/*
 * Shows four inj selections as read-only text fields, each with a clear button, and keeps each
 * field in step with a JGoodies ValueHolder. Each holder starts with a new DbInj. The constructor
 * builds the widgets and then wires each holder, field and button together through an
 * InjHolderAdapter. Clicking a field opens an EditInjDialog, and the inj chosen there is stored in
 * the holder; the clear button stores a new DbInj instead. Every change event on a holder rewrites
 * its field's text, which is blank when the inj's ID is 0. Callers read and replace the four
 * selections through the get and set methods.
 */
package com.daldeno.injtestapp;

import com.daldeno.injtestapp.db.DataBean;
import com.daldeno.injtestapp.db.DbInj;
import com.jgoodies.binding.value.ValueHolder;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.uif.application.Application;

import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class InjConfigPanel extends JPanel {
    /**
     * There is one holder per row. The getters, setters, clear button and selection dialog all go
     * through it, and its change events are the only thing that refreshes the row's text. The
     * initial value is stored before any listener exists, so the text field stays empty until the
     * first later change of value.
     */
    protected ValueHolder inj1Holder = new ValueHolder( new DbInj() );
    protected ValueHolder inj2Holder = new ValueHolder( new DbInj() );
    protected ValueHolder inj3Holder = new ValueHolder( new DbInj() );
    protected ValueHolder inj4Holder = new ValueHolder( new DbInj() );

    public InjConfigPanel() {
        // initComponents must run first, because register reads the text field and button fields,
        // which stay null until initComponents creates them.
        initComponents();
        // The adapters are not kept in any field. Each one stays reachable through the listeners
        // it adds to its holder, button and text field.
        InjHolderAdapter.register( inj1Holder, inj1TF, inj1ClrBtn );
        InjHolderAdapter.register( inj2Holder, inj2TF, inj2ClrBtn );
        InjHolderAdapter.register( inj3Holder, inj3TF, inj3ClrBtn );
        InjHolderAdapter.register( inj4Holder, inj4TF, inj4ClrBtn );
    }

    /**
     * Returns whatever the holder currently holds, cast to DbInj. After a clear, this is a new
     * DbInj rather than null.
     */
    public DbInj getInj1() {
        return (DbInj)inj1Holder.getValue();
    }

    public DbInj getInj2() {
        return (DbInj)inj2Holder.getValue();
    }

    public DbInj getInj3() {
        return (DbInj)inj3Holder.getValue();
    }

    public DbInj getInj4() {
        return (DbInj)inj4Holder.getValue();
    }

    /**
     * A null argument is replaced by a new DbInj. These setters therefore never store null, so
     * propertyChange can call getID on the value without a null check.
     */
    public void setInj1( DbInj inj ) {
        this.inj1Holder.setValue( inj == null ? new DbInj() : inj );
    }
    public void setInj2( DbInj inj ) {
        this.inj2Holder.setValue( inj == null ? new DbInj() : inj );
    }
    public void setInj3( DbInj inj ) {
        this.inj3Holder.setValue( inj == null ? new DbInj() : inj );
    }
    public void setInj4( DbInj inj ) {
        this.inj4Holder.setValue( inj == null ? new DbInj() : inj );
    }
    /**
     * Builds a form with three content columns (label, text field, clear button) separated by gap
     * columns, and four content rows separated by line-gap rows. cc.xy counts those gap cells, so
     * content sits in columns 1, 3 and 5 and in rows 1, 3, 5 and 7.
     */
    private void initComponents() {
        // JFormDesigner - Component initialization - DO NOT MODIFY  //GEN-BEGIN:initComponents
        label1 = new JLabel();
        inj1TF = new JTextField();
        inj1ClrBtn = new JButton();
        label2 = new JLabel();
        inj2TF = new JTextField();
        inj2ClrBtn = new JButton();
        label3 = new JLabel();
        inj3TF = new JTextField();
        inj3ClrBtn = new JButton();
        label4 = new JLabel();
        inj4TF = new JTextField();
        inj4ClrBtn = new JButton();
        CellConstraints cc = new CellConstraints();

        //======== this ========
        setLayout(new FormLayout(
                new ColumnSpec[] {
                        FormFactory.DEFAULT_COLSPEC,
                        FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                        FormFactory.DEFAULT_COLSPEC,
                        FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                        FormFactory.DEFAULT_COLSPEC
                },
                new RowSpec[] {
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.LINE_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.LINE_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.LINE_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC
                }));

        //---- label1 ----
        label1.setText("Inj 1:");
        add(label1, cc.xy(1, 1));

        //---- inj1TF ----
        inj1TF.setColumns(20);
        // Typing is blocked, so the field changes only through its holder: either a click that
        // opens the dialog or the clear button.
        inj1TF.setEditable(false);
        inj1TF.setFocusCycleRoot(true);
        add(inj1TF, cc.xy(3, 1));

        //---- inj1ClrBtn ----
        inj1ClrBtn.setMargin(new Insets(2, 2, 2, 2));
        inj1ClrBtn.setHorizontalTextPosition(SwingConstants.CENTER);
        inj1ClrBtn.setToolTipText("Clear selection (select none)");
        inj1ClrBtn.setForeground(Color.red);
        inj1ClrBtn.setIcon(new ImageIcon(getClass().getResource("/images/actions/autumn/closeTab.gif")));
        // With no border and no filled content area, only the icon of the button is drawn.
        inj1ClrBtn.setBorder(null);
        inj1ClrBtn.setContentAreaFilled(false);
        add(inj1ClrBtn, cc.xy(5, 1));

        //---- label2 ----
        label2.setText("Inj 2:");
        add(label2, cc.xy(1, 3));

        //---- inj2TF ----
        inj2TF.setColumns(20);
        inj2TF.setEditable(false);
        add(inj2TF, cc.xy(3, 3));

        //---- inj2ClrBtn ----
        inj2ClrBtn.setMargin(new Insets(2, 2, 2, 2));
        inj2ClrBtn.setForeground(Color.red);
        inj2ClrBtn.setHorizontalTextPosition(SwingConstants.CENTER);
        inj2ClrBtn.setToolTipText("Clear selection (select none)");
        inj2ClrBtn.setIcon(new ImageIcon(getClass().getResource("/images/actions/autumn/closeTab.gif")));
        inj2ClrBtn.setContentAreaFilled(false);
        inj2ClrBtn.setBorder(null);
        add(inj2ClrBtn, cc.xy(5, 3));

        //---- label3 ----
        label3.setText("Inj 3:");
        add(label3, cc.xy(1, 5));

        //---- inj3TF ----
        inj3TF.setColumns(20);
        inj3TF.setEditable(false);
        add(inj3TF, cc.xy(3, 5));

        //---- inj3ClrBtn ----
        inj3ClrBtn.setMargin(new Insets(2, 2, 2, 2));
        inj3ClrBtn.setForeground(Color.red);
        inj3ClrBtn.setToolTipText("Clear selection (select none)");
        inj3ClrBtn.setBorder(null);
        inj3ClrBtn.setContentAreaFilled(false);
        inj3ClrBtn.setIcon(new ImageIcon(getClass().getResource("/images/actions/autumn/closeTab.gif")));
        add(inj3ClrBtn, cc.xy(5, 5));

        //---- label4 ----
        label4.setText("Inj 4:");
        add(label4, cc.xy(1, 7));

        //---- inj4TF ----
        inj4TF.setColumns(20);
        inj4TF.setEditable(false);
        add(inj4TF, cc.xy(3, 7));

        //---- inj4ClrBtn ----
        inj4ClrBtn.setMargin(new Insets(2, 2, 2, 2));
        inj4ClrBtn.setForeground(Color.red);
        inj4ClrBtn.setToolTipText("Clear selection (select none)");
        inj4ClrBtn.setBorder(null);
        inj4ClrBtn.setContentAreaFilled(false);
        inj4ClrBtn.setIcon(new ImageIcon(getClass().getResource("/images/actions/autumn/closeTab.gif")));
        add(inj4ClrBtn, cc.xy(5, 7));
        // JFormDesigner - End of component initialization  //GEN-END:initComponents
    }

    // JFormDesigner - Variables declaration - DO NOT MODIFY  //GEN-BEGIN:variables
    private JLabel label1;
    private JTextField inj1TF;
    private JButton inj1ClrBtn;
    private JLabel label2;
    private JTextField inj2TF;
    private JButton inj2ClrBtn;
    private JLabel label3;
    private JTextField inj3TF;
    private JButton inj3ClrBtn;
    private JLabel label4;
    private JTextField inj4TF;
    private JButton inj4ClrBtn;
    // JFormDesigner - End of variables declaration  //GEN-END:variables

    static class InjHolderAdapter implements PropertyChangeListener {
        /**
         * These are the holder, field and button of one row. The anonymous listeners read the
         * constructor parameters directly, while propertyChange and editInjSelection use these
         * fields.
         */
        final ValueHolder injHolder;
        final JTextField injTF;
        final JButton injClrBtn;

        /**
         * Creating the adapter is enough to wire everything, so the instance is not returned.
         */
        static void register( final ValueHolder injHolder,
                              final JTextField injTF,
                              final JButton    injClrBtn ) {
            new InjHolderAdapter( injHolder, injTF, injClrBtn );
        }

        InjHolderAdapter( final ValueHolder injHolder,
                          final JTextField injTF,
                          final JButton    injClrBtn ) {
            this.injHolder = injHolder;
            this.injTF = injTF;
            this.injClrBtn = injClrBtn;
            // Listening to the holder's value rather than to the widgets keeps the text correct
            // however the value changes, including through the panel's setters.
            injHolder.addValueChangeListener(this);
            injClrBtn.addActionListener( new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Stores a new DbInj rather than null, which keeps the holder non-null for
                    // propertyChange and the getters. Focus then moves to the row's field.
                    injHolder.setValue( new DbInj() );
                    injTF.requestFocus();
                }});
            // A click anywhere on the read-only field opens the selection dialog.
            injTF.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    editInjSelection();
                }
            });
        }

        /**
         * Rebuilds the text from the holder's current value, not from the event's values, so the
         * field shows whatever the holder holds at the moment of the call.
         */
        public void propertyChange( PropertyChangeEvent evt ) {
            DataBean inj = (DataBean)injHolder.getValue();
            // An ID of 0 shows as an empty field; any other ID shows the inj's toString text.
            if ( inj.getID()==0 )
                injTF.setText( "" );
            else
                injTF.setText( inj.toString() );
        }

        /**
         * Opens the dialog with the current inj as its starting value, then reads the list
         * selection right after open() returns.
         */
        private void editInjSelection() {
            EditInjDialog dialog = new EditInjDialog( Application.getDefaultParentFrame(),
                    (DbInj)injHolder.getValue() );
            dialog.open();
            // A cancelled dialog leaves the holder unchanged.
            if ( !dialog.hasBeenCanceled() ) {
                DbInj inj = (DbInj)dialog.getList().getSelectedValue();
                // With no list selection the holder is also left as it was, so this path never
                // stores null.
                if ( inj!=null )
                    injHolder.setValue( inj );
            }
        }
    }
}
