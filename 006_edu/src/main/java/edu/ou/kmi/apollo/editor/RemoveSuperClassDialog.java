package edu.ou.kmi.apollo.editor;

import edu.ou.kmi.apollo.model.KClass;
import edu.ou.kmi.apollo.model.KObjectList;
import edu.ou.kmi.util.Messages;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.border.EtchedBorder;

/**
 * Modal dialog that shows a class and, on OK, removes the direct super-class picked in the combo
 * box from it. result tells whether one was removed.
 */
public class RemoveSuperClassDialog extends JDialog {

    private JOptionPane optionPane;

    JLabel lblClassName = null;
    JComboBox cmbSuperClass = null;

    boolean result = false;

    /**
     * @param par the parent frame
     * @param cl the class whose super-class is removed
     * @param notation the notation the class names are shown in
     */
    public RemoveSuperClassDialog(Frame par, KClass cl, int notation) {
        super(par, Messages.getString("OntologyView.Remove_super-class_66"), true); //$NON-NLS-1$
        final KClass wclass = cl;
        final String btnOK = Editor.current_bundle.getString("ok");
        String btnCancel = Editor.current_bundle.getString("cancel");

        // The combo shows the names in the notation; its index picks the class in superClasses.
        final KObjectList superClasses = wclass.getDirectSuperClasses().getList();
        String[] names = new String[superClasses.size()];
        for (int i = 0; i < names.length; i++)
            names[i] = ((KClass) superClasses.get(i)).getNameInNotation(notation);
        lblClassName = new JLabel(wclass.getNameInNotation(notation));
        lblClassName.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        cmbSuperClass = new JComboBox(names);
        Object[] array = {
            Editor.current_bundle.getString("className"), lblClassName,
            Editor.current_bundle.getString("superclasses"), cmbSuperClass
        };
        Object[] options = {btnOK, btnCancel};
        optionPane = new JOptionPane(array, JOptionPane.PLAIN_MESSAGE,
                                     JOptionPane.OK_CANCEL_OPTION, null, options, options[0]);
        setContentPane(optionPane);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent we) {
                    optionPane.setValue(new Integer(JOptionPane.CLOSED_OPTION));
                }
            });
        optionPane.addPropertyChangeListener(new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent e) {
                    Object value = optionPane.getValue();
                    if (!isVisible() || !e.getPropertyName().equals(JOptionPane.VALUE_PROPERTY)
                        || (value == JOptionPane.UNINITIALIZED_VALUE))
                        return;
                    optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);
                    int index = cmbSuperClass.getSelectedIndex();
                    if (value.equals(btnOK) && (index >= 0)) {
                        wclass.removeSuperClass((KClass) superClasses.get(index));
                        result = true;
                    }
                    setVisible(false);
                }
            });
        pack();
        setLocationRelativeTo(par);
        setVisible(true);
    }
}
