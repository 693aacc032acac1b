/*
 * Shows a modal dialog that adds one super-ontology to a given ontology. Candidates are the
 * sub-ontologies of KOntology.defaultOntology, minus the ontology itself and the ontologies
 * already below or above it. The combo box is editable, so a typed name is checked out from the
 * repository instead. The constructor builds the JOptionPane content, and the final
 * setVisible(true) blocks until the dialog hides. A property-change listener on the pane performs
 * the add on OK, keeps the dialog open on any failure, and sets result true only after a
 * successful add.
 */
package edu.ou.kmi.apollo.editor;

import edu.ou.kmi.apollo.core.RepositoryClient;
import edu.ou.kmi.apollo.model.KOntology;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;

public class AddSuperOntologyDialog extends JDialog {
    
    private JOptionPane optionPane;
    
    JLabel lblOntologyName;
    JLabel lblSuperOntologies;
    JComboBox cmbNewSuperOntology;
    
    /**
     * Read by the caller after the constructor returns; true only after addSuperOntology
     * succeeded.
     */
    boolean result = false;
    
    public AddSuperOntologyDialog(Frame par, RepositoryClient repos, KOntology onto) {
        // Because the dialog is modal, setVisible(true) at the end of this constructor blocks
        // until the listener hides it.
        super(par, Editor.current_bundle.getString("addSuperOntoCDlg"), true);
        Frame parent = par;
        RepositoryClient repository = repos;
        KOntology ontology = onto;

        String btnOK = Editor.current_bundle.getString("ok");
        String btnCancel = Editor.current_bundle.getString("cancel");
        
        Collection col = KOntology.defaultOntology.getSubOntologies().collection();
        // The candidate list excludes the ontology itself, its sub-ontologies and its
        // super-ontologies, so none of them can be picked from the list.
        col.remove(ontology);
        col.removeAll(ontology.getSubOntologies().collection());
        col.removeAll(ontology.getSuperOntologies().collection());
        
        lblOntologyName = new JLabel();
        lblSuperOntologies = new JLabel();
        cmbNewSuperOntology = new JComboBox(col.toArray());
        // Editable, so the user can type a name that is not in the list; getSelectedItem then
        // returns that text as a String.
        cmbNewSuperOntology.setEditable(true);
        Object[] array = {
            Editor.current_bundle.getString("ontoName"), lblOntologyName, 
            Editor.current_bundle.getString("superOnto"), lblSuperOntologies, 
            Editor.current_bundle.getString("newSuperOnto"), cmbNewSuperOntology
        };
        Object[] options = {btnOK, btnCancel};
        optionPane = new JOptionPane(array,
                                    JOptionPane.PLAIN_MESSAGE,
                                    JOptionPane.OK_CANCEL_OPTION,
                                    null,
                                    options,
                                    options[0]);
        setContentPane(optionPane);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        lblOntologyName.setText(ontology.getName());
        lblOntologyName.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        // Joins the direct super-ontology names with ", ". With none, the label text stays an
        // empty string.
        String superOntologies = "";
        Iterator i = ontology.getDirectSuperOntologies().getIterator();
        while (i.hasNext()) {
            superOntologies += ((KOntology)i.next()).getName();
            if (i.hasNext())
                superOntologies += ", ";
        }
        lblSuperOntologies.setText(superOntologies);
        lblSuperOntologies.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent we) {
                    // With DO_NOTHING_ON_CLOSE set, closing the window only posts CLOSED_OPTION.
                    // The property listener then hides the dialog with result false.
                    optionPane.setValue(new Integer(JOptionPane.CLOSED_OPTION));
                }
                public void windowOpened(WindowEvent e) {
                    // Focus moves to the combo box on a later event-queue turn, after the window
                    // has opened.
                    SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                cmbNewSuperOntology.requestFocus();
                            }
                        });
                }
            });
        optionPane.addPropertyChangeListener(new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent e) {
                    String prop = e.getPropertyName();
                    // Handles only value changes from this pane while the dialog is visible.
                    if (AddSuperOntologyDialog.this.isVisible() 
                        && (e.getSource() == optionPane)
                        && (prop.equals(JOptionPane.VALUE_PROPERTY) 
                            || prop.equals(JOptionPane.INPUT_VALUE_PROPERTY))) {
                        Object value = optionPane.getValue();
                        if (value == JOptionPane.UNINITIALIZED_VALUE)
                            return;
                        // Clearing the value lets OK be pressed again after an error return. The
                        // change this reset fires is skipped by the UNINITIALIZED_VALUE check
                        // above.
                        optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);
                        if (value.equals(btnOK)) {
                            KOntology newSuperOntology = null;
                            Object ob = cmbNewSuperOntology.getSelectedItem();
                            if (ob instanceof KOntology)
                                newSuperOntology = (KOntology)ob;
                            else {
                                // A non-ontology selection is typed text, which is loaded with
                                // repository.checkout. A load failure shows the exception message
                                // and keeps the dialog open.
                                String superOntologyName = (String)ob;
                                try {
                                    newSuperOntology = repository.checkout(superOntologyName);
                                }
                                catch (Exception ex) {
                                    JOptionPane.showMessageDialog(parent, Editor.current_bundle.getString("loadOntoErr") + " \"" + superOntologyName + "\".\n\n" + ex.getMessage(), Editor.current_bundle.getString("errorDlg"), JOptionPane.ERROR_MESSAGE);
                                    return;
                                }
                            }
                            try {
                                // If the ontology refuses the new super-ontology, its exception
                                // message is shown and the dialog remains visible.
                                ontology.addSuperOntology(newSuperOntology);
                            }
                            catch (Exception ex) {
                                JOptionPane.showMessageDialog(parent, Editor.current_bundle.getString("addSuperOntoErr") + " \"" + newSuperOntology.getName() + "\" :\n" + ex.getMessage(), Editor.current_bundle.getString("errorDlg"), JOptionPane.ERROR_MESSAGE);
                                return;
                            }                            
                        }
                        // Cancel or window close arrive here with a value other than btnOK, so
                        // result is false.
                        result = value.equals(btnOK);
                        setVisible(false);
                    }
                }
            }); 
            
        pack();
        setLocationRelativeTo(parent);
        setVisible(true);
    }
            
    
}
