package edu.ou.kmi.apollo.editor;

import edu.ou.kmi.apollo.model.KFacet;
import edu.ou.kmi.apollo.model.KSlot;

import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Modal dialog showing the value a slot's :VALUE or :DEFAULT-VALUE facet results in once the
 * values inherited along the class precedence list are taken into account.
 */
public class ResultValueDialog extends JDialog {

    public ResultValueDialog(Frame parent, KSlot slot, KFacet facet) {
        super(parent, Editor.current_bundle.getString("resultValue") + " \"" + slot.getName() + "\"", true);
        String value = DefinitionPanel.value2string(facet.getName().equals(":DEFAULT-VALUE") //$NON-NLS-1$
            ? slot.getResultSlotDefaultValue() : slot.getResultSlotValue());
        final JOptionPane optionPane = new JOptionPane(facet.getName() + " " + value,
            JOptionPane.INFORMATION_MESSAGE);
        setContentPane(optionPane);
        optionPane.addPropertyChangeListener(new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent e) {
                    if (isVisible() && e.getPropertyName().equals(JOptionPane.VALUE_PROPERTY))
                        setVisible(false);
                }
            });
        pack();
        setLocationRelativeTo(parent);
        setVisible(true);
    }
}
