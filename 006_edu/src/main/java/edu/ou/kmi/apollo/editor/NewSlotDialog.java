/*
 * Builds a modal dialog whose option pane holds a slot name field and an editable type combo, and
 * shows it from the constructor. A property listener on the option pane handles each button press
 * or window close. On OK it checks the inputs in order, and either shows an error and keeps the
 * dialog open, or creates the template slot on the class and hides the dialog. The caller reads
 * createdSlot once the constructor returns.
 */
package edu.ou.kmi.apollo.editor;

import edu.ou.kmi.apollo.model.KClass;
import edu.ou.kmi.apollo.model.KOntology;
import edu.ou.kmi.apollo.model.KSlot;
import edu.ou.kmi.util.Messages;
import edu.ou.kmi.util.StringChecker;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Modal dialog that creates a template slot of a class, with a name and a value type.
 * createdSlot stays null on Cancel or close.
 */
public class NewSlotDialog extends JDialog {

    private JOptionPane optionPane;

    JTextField txtName = null;
    JComboBox cmbType = null;

    /**
     * Set only after every check passes; an OK that fails a check leaves it null and the dialog
     * open.
     */
    KSlot createdSlot = null;

    /**
     * @param par the parent frame
     * @param onto the ontology the slot's type is looked up in
     * @param cl the class that gets the slot
     */
    public NewSlotDialog(Frame par, KOntology onto, KClass cl) {
        super(par, Messages.getString("OntologyView.Create_slot_67"), true); //$NON-NLS-1$
        final Frame parent = par;
        final KOntology ontology = onto;
        final KClass wclass = cl;
        final String btnOK = Editor.current_bundle.getString("ok");
        String btnCancel = Editor.current_bundle.getString("cancel");

        txtName = new JTextField("");
        // Editable, so a typed type name comes back as a String rather than a listed KClass.
        cmbType = new JComboBox(ontology.getAvailableSlotTypes().toArray());
        cmbType.setEditable(true);
        Object[] array = {
            Editor.current_bundle.getString("slotName"), txtName,
            Editor.current_bundle.getString("slotType"), cmbType
        };
        Object[] options = {btnOK, btnCancel};
        optionPane = new JOptionPane(array, JOptionPane.PLAIN_MESSAGE,
                                     JOptionPane.OK_CANCEL_OPTION, null, options, options[0]);
        setContentPane(optionPane);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        // Closing the window is routed through the option pane as CLOSED_OPTION, so the listener
        // hides the dialog the same way Cancel does.
        addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent we) {
                    optionPane.setValue(new Integer(JOptionPane.CLOSED_OPTION));
                }
            });
        optionPane.addPropertyChangeListener(new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent e) {
                    Object value = optionPane.getValue();
                    // Ignores events while hidden, property changes other than the value, and the
                    // change back to UNINITIALIZED_VALUE that the listener itself makes below.
                    if (!isVisible() || !e.getPropertyName().equals(JOptionPane.VALUE_PROPERTY)
                        || (value == JOptionPane.UNINITIALIZED_VALUE))
                        return;
                    // Reset so that OK fires again after an error.
                    optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);
                    if (value.equals(btnOK)) {
                        String slotName = txtName.getText();
                        Object type = cmbType.getSelectedItem();
                        // A listed KClass gives its name, typed text gives its string, and no
                        // selection gives an empty string, which then fails the class lookup;
                        // typing "Person" yields "Person", which ontology.findClass must then
                        // find.
                        String typeName = (type instanceof KClass) ? ((KClass) type).getName()
                            : (type == null) ? "" : type.toString();
                        String error = null;
                        // Only the first failing check sets the message, in this order: empty
                        // name, name already a slot of the class, invalid name, unknown type
                        // class.
                        if (slotName.length() == 0)
                            error = Editor.current_bundle.getString("slotNameErr");
                        else if (wclass.findSlot(slotName) != null)
                            error = Messages.getString("OntologyView.Slot___114") + slotName //$NON-NLS-1$
                                + Messages.getString("OntologyView.__already_exists_n_115") //$NON-NLS-1$
                                + Messages.getString("OntologyView.in_class___116") + wclass.getName() + "\"."; //$NON-NLS-1$
                        else if (!StringChecker.checkName(slotName))
                            error = Messages.getString("OntologyView.Name___86") + slotName //$NON-NLS-1$
                                + Messages.getString("OntologyView.__is_not_a_valid_name._87"); //$NON-NLS-1$
                        else if (ontology.findClass(typeName) == null)
                            error = Editor.current_bundle.getString("class") + " \"" + typeName
                                + Editor.current_bundle.getString("notExistErr");
                        if (error != null) {
                            JOptionPane.showMessageDialog(parent, error,
                                Editor.current_bundle.getString("errorDlg"), JOptionPane.ERROR_MESSAGE);
                            // Returning without hiding keeps the dialog open with the user's
                            // input, so it can be corrected and OK pressed again.
                            return;
                        }
                        createdSlot = wclass.createTemplateSlot(slotName, typeName);
                    }
                    // Cancel and CLOSED_OPTION reach here without creating a slot; hiding ends the
                    // modal setVisible call in the constructor.
                    setVisible(false);
                }
            });
        pack();
        setLocationRelativeTo(parent);
        // The dialog is modal, so this call returns only after the listener hides it, and
        // createdSlot is final by then.
        setVisible(true);
    }
}
