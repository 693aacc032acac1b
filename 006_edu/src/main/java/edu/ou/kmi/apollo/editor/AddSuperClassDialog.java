/*
 * Shows a modal dialog that adds one superclass to a given class. The constructor fills two labels
 * with the class name and its direct superclasses, fills a combo box with the class's available
 * superclasses, and places them in a JOptionPane used as the content pane. The final
 * setVisible(true) blocks until the dialog hides. A property-change listener on the pane handles
 * OK, Cancel and window closing. The result field is true only after addSuperClass succeeds, so
 * callers read it once the constructor returns.
 */
package edu.ou.kmi.apollo.editor;

import edu.ou.kmi.apollo.model.KClass;
import edu.ou.kmi.apollo.model.KOntology;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;

public class AddSuperClassDialog extends JDialog {
    
    private JOptionPane optionPane;
    
    JLabel lblClassName = null;
    JLabel lblSuperClasses = null;
    JComboBox cmbNewSuperClass = null;
    
    /**
     * Stays false for Cancel, window close, or while an error keeps the dialog open; it is written
     * just before the dialog hides.
     */
    boolean result = false;
    
    public AddSuperClassDialog(Frame par, KOntology onto, KClass cl) {
        // The true flag makes the dialog modal, so the setVisible(true) call at the end of this
        // constructor does not return until the dialog is hidden.
        super(par, Editor.current_bundle.getString("addSuperclassCDlg"), true);
        // These locals are captured by the anonymous listeners below, which run after
        // construction.
        Frame parent = par;
        KOntology ontology = onto;
        KClass wclass = cl;

        String btnOK = Editor.current_bundle.getString("ok");
        String btnCancel = Editor.current_bundle.getString("cancel");
        
        // Joins the direct superclass names with ", ", so superclasses A and B give "A, B".
        String superClasses = "";
        Iterator i = wclass.getDirectSuperClasses().getIterator();
        while (i.hasNext()) {
            superClasses += ((KClass)i.next()).getName();
            if (i.hasNext())
                superClasses += ", ";
        }
        // A class with no direct superclasses shows a single space instead of empty text.
        if (superClasses.length() == 0)
            superClasses = " ";
        lblClassName = new JLabel(wclass.getName());
        lblSuperClasses = new JLabel(superClasses);
        cmbNewSuperClass = new JComboBox(cl.getAvailableSuperClasses().toArray());
        // JOptionPane lays out each entry of an Object[] message in order, so the localized
        // captions and their components alternate as caption/value pairs.
        Object[] array = {
            Editor.current_bundle.getString("className"), lblClassName, 
            Editor.current_bundle.getString("superclasses"), lblSuperClasses, 
            Editor.current_bundle.getString("newSuperclass"), cmbNewSuperClass
        };
        // The buttons are the localized strings, so the pane's value becomes one of these strings
        // and the listener tests it with equals(btnOK).
        Object[] options = {btnOK, btnCancel};
        optionPane = new JOptionPane(array,
                                    JOptionPane.PLAIN_MESSAGE,
                                    JOptionPane.OK_CANCEL_OPTION,
                                    null,
                                    options,
                                    options[0]);
        setContentPane(optionPane);
        // Closing the window does not hide it directly. windowClosing sets CLOSED_OPTION on the
        // pane, and the listener then hides the dialog with result false.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        lblClassName.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        lblSuperClasses.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent we) {
                    optionPane.setValue(new Integer(JOptionPane.CLOSED_OPTION));
                }
                public void windowOpened(WindowEvent e) {
                    // Focus is requested on a later event-queue turn, after the window has
                    // finished opening.
                    SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                cmbNewSuperClass.requestFocus();
                            }
                        });
                }
            });
        optionPane.addPropertyChangeListener(new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent e) {
                    String prop = e.getPropertyName();
                    // Reacts only to value changes of this pane while the dialog is shown.
                    if (AddSuperClassDialog.this.isVisible() 
                        && (e.getSource() == optionPane)
                        && (prop.equals(JOptionPane.VALUE_PROPERTY) 
                            || prop.equals(JOptionPane.INPUT_VALUE_PROPERTY))) {
                        Object value = optionPane.getValue();
                        if (value == JOptionPane.UNINITIALIZED_VALUE)
                            return;
                        // Resetting the value lets the same button fire again after an error
                        // return. The change this reset fires is ignored by the
                        // UNINITIALIZED_VALUE check above.
                        optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);
                        if (value.equals(btnOK)) {
                            KClass newSuperClass = null;
                            Object ob = cmbNewSuperClass.getSelectedItem();
                            if (ob instanceof KClass)
                                newSuperClass = (KClass)ob;
                            else {
                                // A selection that is not a KClass is treated as a class name and
                                // looked up in the ontology. An unknown name shows an error, and
                                // the dialog stays open.
                                String className = (String)ob;
                                newSuperClass = ontology.findClass(className);
                                if (newSuperClass == null) {
                                    JOptionPane.showMessageDialog(parent, Editor.current_bundle.getString("class") + " \"" + className + Editor.current_bundle.getString("notExistErr"), Editor.current_bundle.getString("errorDlg"), JOptionPane.ERROR_MESSAGE);
                                    return;
                                }
                            }
                            // If addSuperClass throws, its message is shown and the dialog stays
                            // open for another choice.
                            try {
                                wclass.addSuperClass(newSuperClass);
                            }
                            catch (Exception ex) {
                                JOptionPane.showMessageDialog(parent, Editor.current_bundle.getString("addSuperclassErr") + " \"" + newSuperClass.getName() + "\" :\n" + ex.getMessage(), Editor.current_bundle.getString("errorDlg"), JOptionPane.ERROR_MESSAGE);
                                return;
                            }                            
                        }
                        // Cancel and window close reach this line with a value other than btnOK,
                        // so result becomes false.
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
