package edu.ou.kmi.apollo.editor;

import edu.ou.kmi.apollo.model.KAxiom;
import edu.ou.kmi.apollo.model.KOntology;
import edu.ou.kmi.util.Messages;
import edu.ou.kmi.util.StringChecker;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The dialog for the action <I>Axioms/New...</I>.
 */
public class NewAxiomDialog extends JDialog {
    
  /**
   * The option pane for this dialog.
   */
  private JOptionPane optionPane;
    
  /**
   * The field giving the name of the created axiom.
   */
  JTextField txtName = null;
  
  /**
   * The created axiom if it was possible to create it.
   */
  KAxiom createdAxiom = null;
  
  //
  // Constructor.
  //
  
  /**
   * Creates the dialog box for the action <I>Axioms/New...</I>
   * @param par the parent frame
   * @param onto the ontology for which we intend to create an axiom
   */
  public NewAxiomDialog(final Frame par, final KOntology onto) {

    //
    // Create the dialog box.
    //
    super(par, Messages.getString("NewAxiomDialog.New_axiom___1"), true); //$NON-NLS-1$
    //
    // Constants.
    //
    final Frame parent = par;
    // Copies are final so the anonymous listeners below can use them.
    final KOntology ontology = onto;
    // The button labels are the pane's option values, so a press is recognised by comparing
    // against these strings.
    final String btnOK = Messages.getString("NewAxiomDialog.Ok_2"); //$NON-NLS-1$
    final String btnCancel = Messages.getString("NewAxiomDialog.Cancel_3"); //$NON-NLS-1$
    //
    // Edited fields.
    // ... the name of the created axiom...
    txtName = new JTextField("");
    //
    // Create an array of the text and components to be displayed.
    //
    Object[] array = { Messages.getString("NewAxiomDialog.Axiom_name___5"), //$NON-NLS-1$
		       txtName };
    //
    // Create an array specifying the number of dialog buttons
    // and their text.
    //
    Object[] options = { btnOK, btnCancel };
    //
    // Create the JOptionPane.
    //
    optionPane = new JOptionPane(array, JOptionPane.PLAIN_MESSAGE,
				 JOptionPane.OK_CANCEL_OPTION, null, options,
				 options[0]);
    //
    // Make this dialog display it.
    //
    setContentPane(optionPane);
    //
    // Handle window closing correctly.
    //
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    // Closing the window goes through the same value change as a button press: it is not btnOK, so
    // the dialog hides and createdAxiom stays null.
    addWindowListener(new WindowAdapter() {
	public void windowClosing(WindowEvent we) {
	  //
	  // Instead of directly closing the window,
	  // we're going to change the JOptionPane's
	  // value property.
	  //
	  optionPane.setValue(new Integer(JOptionPane.CLOSED_OPTION));
	}
	public void windowOpened(WindowEvent e) {
	  // Deferred so the focus request runs after the window has finished opening.
	  SwingUtilities.invokeLater(new Runnable() {
	      public void run() {
		txtName.requestFocus();
	      }
	    });
	}
      });
    //
    // Register an event handler that reacts to option pane state changes.
    //
    optionPane.addPropertyChangeListener(new PropertyChangeListener() {
	public void propertyChange(PropertyChangeEvent e) {
	  String prop = e.getPropertyName();
	  // Events while hidden are ignored, including the value reset below.
	  if(isVisible() && (e.getSource() == optionPane) &&
	     (prop.equals(JOptionPane.VALUE_PROPERTY) || 
	      prop.equals(JOptionPane.INPUT_VALUE_PROPERTY))) {
	    Object value = optionPane.getValue();
	    // The reset below fires a second change event; this skips it.
	    if(value == JOptionPane.UNINITIALIZED_VALUE) {
				// Ignore reset.
	      return;
	    }
	    // Reset the JOptionPane's value.
	    // If you don't do this, then if the user
	    // presses the same button next time, no
	    // property change event will be fired.
	    optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);
	    // The dialog is modal and shown at the end of the constructor, so the constructor returns
	    // only once this handler hides it; createdAxiom is then the result, null on Cancel or
	    // close.
	    if(value.equals(btnOK)) {
	      //
	      // User clicked OK...
	      //
	      // ... make sure that name field has been filled out...
	      //
	      String axiomName = txtName.getText();
	      if(axiomName.length() == 0) {
		JOptionPane.showMessageDialog(parent, Messages.getString("NewAxiomDialog.Axiom_need_to_have_a_name._6"), //$NON-NLS-1$
					      Messages.getString("NewAxiomDialog.Error_Message_7"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
		// Each failed check returns with the dialog still open for correction; nothing has been
		// created.
		return ;
	      }
	      //
	      // ... check if axiom with this name exists ...
	      //
	      if(ontology.findAxiom(axiomName) != null) {
		JOptionPane.showMessageDialog(parent, Messages.getString("NewAxiomDialog.Axiom___8") +
                                              axiomName + Messages.getString("NewAxiomDialog.__already_exists._9"), //$NON-NLS-1$ //$NON-NLS-2$
					      Messages.getString("NewAxiomDialog.Error_Message_10"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
		return ;
	      }
	      //
	      // ... check if axiom name conforms with convention ...
	      //
	      if(!StringChecker.checkName(axiomName)) {
		JOptionPane.showMessageDialog(parent, Messages.getString("NewAxiomDialog.Name___11") + axiomName +  //$NON-NLS-1$
                                              Messages.getString("NewAxiomDialog.__is_not_a_valid_name._12"), //$NON-NLS-1$
					      Messages.getString("NewAxiomDialog.Error_Message_13"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
		return ;
	      }
	      //
	      // Create the axiom instance.
	      //
	      createdAxiom = ontology.createAxiom(axiomName);
	    }
	    //
	    // Close the dialog.
	    //
	    setVisible(false);
	  }
	}
      });
    //
    // Resize dialog.
    //
    pack();
    //
    // Position the dialog.
    //
    setLocationRelativeTo(parent);
    //
    // Show the dialog.
    //
    setVisible(true);
  }
}
