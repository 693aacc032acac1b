/*
 * Builds a modal dialog whose combo box lists the ontology's direct super-ontologies, wrapped in a
 * JOptionPane with OK and Cancel strings as its options. Closing the window and pressing a button
 * both end in the pane's value property changing. The property listener then unlinks the chosen
 * super-ontology in both directions and falls back to the default ontology. Because the dialog is
 * modal, the constructor returns only after the dialog is hidden, so callers can read result right
 * after construction.
 */
package edu.ou.kmi.apollo.editor;

import edu.ou.kmi.apollo.model.KOntology;
import edu.ou.kmi.apollo.model.OntologyEvent;
import edu.ou.kmi.util.Messages;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.border.EtchedBorder;

/**
 * Modal dialog that shows an ontology and, on OK, removes the direct super-ontology picked in the
 * combo box from it. The default ontology is never offered. result tells whether one was removed.
 */
public class RemoveSuperOntologyDialog extends JDialog {

    /**
     * Shared by the window listener and the property listener; both set or read its value.
     */
    private JOptionPane optionPane;

    JLabel lblOntologyName = null;
    JComboBox cmbSuperOntology = null;

    /**
     * Stays false on Cancel, on closing the window, or when nothing is selected.
     */
    boolean result = false;

    public RemoveSuperOntologyDialog(Frame par, KOntology onto) {
        super(par, Messages.getString("OntologyView.Remove_super-ontology_50"), true); //$NON-NLS-1$
        // Final copy so the anonymous listener can reach the ontology.
        final KOntology ontology = onto;
        // The pane reports the chosen option object itself, so this exact string is what the
        // listener compares against.
        final String btnOK = Editor.current_bundle.getString("ok");
        String btnCancel = Editor.current_bundle.getString("cancel");

        Vector superOntologies = new Vector();
        Iterator i = ontology.getDirectSuperOntologies().getIterator();
        while (i.hasNext()) {
            Object o = i.next();
            // Compared by identity. For direct supers {default, A}, only A is listed.
            if (o != KOntology.defaultOntology)
                superOntologies.add(o);
        }
        lblOntologyName = new JLabel(ontology.getName());
        lblOntologyName.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        // Empty when only the default ontology is above; the selection is then null and OK just
        // closes the dialog.
        cmbSuperOntology = new JComboBox(superOntologies);
        Object[] array = {
            Editor.current_bundle.getString("ontoName"), lblOntologyName,
            Editor.current_bundle.getString("superOnto"), cmbSuperOntology
        };
        Object[] options = {btnOK, btnCancel};
        optionPane = new JOptionPane(array, JOptionPane.PLAIN_MESSAGE,
                                     JOptionPane.OK_CANCEL_OPTION, null, options, options[0]);
        setContentPane(optionPane);
        // Closing must go through windowClosing, which turns it into CLOSED_OPTION so the listener
        // hides the dialog.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent we) {
                    optionPane.setValue(new Integer(JOptionPane.CLOSED_OPTION));
                }
            });
        optionPane.addPropertyChangeListener(new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent e) {
                    Object value = optionPane.getValue();
                    // Skips other properties and the event fired by the reset below, whose value
                    // is UNINITIALIZED_VALUE.
                    if (!isVisible() || !e.getPropertyName().equals(JOptionPane.VALUE_PROPERTY)
                        || (value == JOptionPane.UNINITIALIZED_VALUE))
                        return;
                    // Resetting lets the same button fire a change again the next time the pane is
                    // used.
                    optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);
                    KOntology superOntology = (KOntology) cmbSuperOntology.getSelectedItem();
                    // Cancel's string and the Integer for CLOSED_OPTION both fail this test.
                    if (value.equals(btnOK) && (superOntology != null)) {
                        // The direct lists are the ontologies' own, so the link goes both ways.
                        ontology.getDirectSuperOntologies().remove(superOntology);
                        superOntology.getDirectSubOntologies().remove(ontology);
                        // Every ontology keeps the default one above it.
                        if (ontology.getDirectSuperOntologies().size() == 0) {
                            ontology.getDirectSuperOntologies().add(KOntology.defaultOntology);
                            KOntology.defaultOntology.getDirectSubOntologies().add(ontology);
                        }
                        // The lists were edited directly, so the dirty flag and the hierarchy
                        // event are set here by hand.
                        ontology.setDirty(true);
                        ontology.notifyOntologyEventListeners(new OntologyEvent(ontology,
                            OntologyEvent.HIERARCHY_MODIFIED));
                        result = true;
                    }
                    setVisible(false);
                }
            });
        pack();
        setLocationRelativeTo(par);
        // Blocks here until the listener hides the dialog.
        setVisible(true);
    }
}
