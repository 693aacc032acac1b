package edu.ou.kmi.apollo.editor;

import edu.ou.kmi.apollo.model.KClass;
import edu.ou.kmi.apollo.model.KObjectList;
import edu.ou.kmi.apollo.model.KOntology;
import edu.ou.kmi.util.Messages;
import edu.ou.kmi.util.StringChecker;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The dialog for the action <I>Classes/New...</I>.
 */
public class NewClassDialog extends JDialog {
    
  /**
   * The option pane for this dialog.
   */
  private JOptionPane optionPane;
    
  /**
   * The field giving the name of the created class.
   */
  JTextField txtName = null;
  
  /**
   * The check box indicating whether the new class has a super-class.
   */
  JCheckBox cbInherits = null;
  
  /**
   * The field giving the names of the super-classes of the new class.
   */
  JTextField txtInherits = null;
  
  /**
   * The created class if it was possible to create it.
   */
  KClass createdClass = null;
  
  //
  // Constructor.
  //
  
  /**
   * Creates the dialog box for the action <I>Classes/New...</I>
   * @param par the parent frame
   * @param onto the ontology for which we intend to create a class
   */
  public NewClassDialog(Frame par, KOntology onto) {
    // No preset super-class; the inheritance line starts empty and unchecked.
    this(par, onto, null); 
  }
  
  /**
   * Creates the dialog box for the action <I>Classes/New...</I>
   * @param par the parent frame
   * @param onto the ontology for which we intend to create a class
   * @param superCl super class of this new class, <TT>null</TT> if none
   */
  public NewClassDialog(Frame par, KOntology onto, KClass superCl) {
    //
    // Create the dialog box.
    //
    super(par, Messages.getString("NewClassDialog.New_class___1"), true); //$NON-NLS-1$
    //
    // Constants.
    //
    final Frame parent = par;
    final KOntology ontology = onto;
    final String btnOK = Messages.getString("NewClassDialog.Ok_2"); //$NON-NLS-1$
    final String btnCancel = Messages.getString("NewClassDialog.Cancel_3"); //$NON-NLS-1$
    //
    // Edited fields.
    // ... the name of the created class...
    txtName = new JTextField("");
    // ... the inheritance line...
    cbInherits = new JCheckBox(Messages.getString("NewClassDialog.Inherits_from____5")); //$NON-NLS-1$
    txtInherits = new JTextField("");
    //
    // Create an array of the text and components to be displayed.
    //
    Object[] array = { Messages.getString("NewClassDialog.Class_name___7"), //$NON-NLS-1$
		       txtName,
		       cbInherits,
		       txtInherits };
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
    // ... behavior of the inheritance line...
    cbInherits.addActionListener(new ActionListener() {
	public void actionPerformed(ActionEvent e) {
	  JCheckBox bx = (JCheckBox) e.getSource();
	  // Unchecking also clears the field, so earlier names are not kept.
	  txtInherits.setEnabled(bx.isSelected());
	  if(!bx.isSelected())
	    txtInherits.setText("");
	}
      });
    // A preset super-class locks the check box on, so the new class always inherits from it.
    if(superCl != null) {
      txtInherits.setText(superCl.getName());
      cbInherits.setSelected(true);
      cbInherits.setEnabled(false);
    }
    // The field starts disabled in every case; with a preset its name cannot be edited, otherwise
    // checking the box enables it.
    txtInherits.setEnabled(false);
    // ... closing behavior...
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
	    if(value == JOptionPane.UNINITIALIZED_VALUE) {
				// Ignore reset.
	      return;
	    }
	    // Reset the JOptionPane's value.
	    // If you don't do this, then if the user
	    // presses the same button next time, no
	    // property change event will be fired.
	    optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);
	    if(value.equals(btnOK)) {
	      //
	      // User clicked OK...
	      //
	      // ... make sure that name field has been filled out...
	      //
	      String className = txtName.getText();
	      // These are rebuilt on each OK press, so a rejected attempt leaves no super-classes
	      // behind.
	      String inheritsNames = "";
	      KClass superClass = null;
	      KObjectList superClasses = new KObjectList();
	      if(className.length() == 0) {
		JOptionPane.showMessageDialog(parent, Messages.getString("NewClassDialog.Class_need_to_have_a_name._10"), //$NON-NLS-1$
					      Messages.getString("NewClassDialog.Error_Message_11"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
		return ;
	      }
	      //
	      // ... test if the inheritance line has been set or not...
	      //
	      if(cbInherits.isSelected()) {
		inheritsNames = txtInherits.getText();
		if(inheritsNames.length() == 0) {
		  JOptionPane.showMessageDialog(parent, Messages.getString("NewClassDialog.Names_of_the_super-classes_are_empty._n_12") + //$NON-NLS-1$
                                                Messages.getString("NewClassDialog.If_you_do_not_want_new_class_to_have_super-classes,_13") + //$NON-NLS-1$
                                                Messages.getString("NewClassDialog._please_uncheck_the_check-box_14"), //$NON-NLS-1$
						Messages.getString("NewClassDialog.Warning_Message_15"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
		  return ;
		}
		//
		// ... find the super-classes...
		//
		StringTokenizer tokenizer = new StringTokenizer(inheritsNames, "'"); //$NON-NLS-1$
		// Names are separated by apostrophes and empty tokens are skipped: "a'b" and "a''b" both
		// give a and b, and "'" alone gives no super-classes.
		while(tokenizer.hasMoreTokens()) {
		  String superClassName = tokenizer.nextToken();
		  //
		  // ... find the super-class...
		  //
		  superClass = ontology.findClass(superClassName);
		  // The first unknown name stops everything with the dialog open; nothing has been created
		  // yet.
		  if(superClass == null) {
		    JOptionPane.showMessageDialog(parent, Messages.getString("NewClassDialog.Class___17") + //$NON-NLS-1$
                                                  superClassName + Messages.getString("NewClassDialog.__does_not_exist._18"), //$NON-NLS-1$
						  Messages.getString("NewClassDialog.Error_Message_19"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
		    return ;
		  }
		  superClasses.add(superClass);
		}
	      }
	      //
	      // ... check if class with this name exists ...
	      //
	      KClass wclass = ontology.findClass(className);
	      if(wclass != null) {
		// findClass can return a class from a super-ontology; only a clash in this same ontology
		// is refused.
		if(wclass.getOntology() == ontology) {
		  JOptionPane.showMessageDialog(parent, Messages.getString("NewClassDialog.Class___20") + //$NON-NLS-1$
                                                className + Messages.getString("NewClassDialog.__already_exists._21"), //$NON-NLS-1$
						Messages.getString("NewClassDialog.Error_Message_22"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
		  return ;
		} else {
		  int result = JOptionPane.showConfirmDialog(parent, Messages.getString("NewClassDialog.Class___23") + //$NON-NLS-1$
                                                             className + Messages.getString("NewClassDialog.__already_exists_in_a_super-ontology._n_24") + //$NON-NLS-1$
                                                             Messages.getString("NewClassDialog.Do_you_want_to_redefine_it___25"), //$NON-NLS-1$
							     Messages.getString("NewClassDialog.Warning_Message_26"), JOptionPane.YES_NO_OPTION); //$NON-NLS-1$
		  // Only an explicit No stops here; closing the confirmation returns CLOSED_OPTION and
		  // creation goes on.
		  if(result == JOptionPane.NO_OPTION)
		    return ;
		}
	      }
	      //
	      // ... check if class name conforms with convention ...
	      //
	      if(!StringChecker.checkName(className)) {
		// The name convention is checked after the super-class lookup and the redefinition prompt,
		// so an invalid name can still be asked about first.
		JOptionPane.showMessageDialog(parent, Messages.getString("NewClassDialog.Name___27") + className + //$NON-NLS-1$
                                              Messages.getString("NewClassDialog.__is_not_a_valid_name._28"), //$NON-NLS-1$
					      Messages.getString("NewClassDialog.Error_Message_29"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
		return ;
	      }
	      //
	      // Create the class instance.
	      //
	      createdClass = ontology.createClass(className);
	      //
	      // Add super-classes to created class.
	      //
	      Iterator i = superClasses.getIterator();
	      // The class already exists at this point; super-classes are linked in the order they
	      // were typed.
	      while(i.hasNext()) {
		superClass = (KClass) i.next();
		try {
		  // Links both directions, super-class first.
		  createdClass.addDirectSuperClass(superClass);
		  superClass.addDirectSubClass(createdClass);
		} catch(Exception ex) {
		  JOptionPane.showMessageDialog(parent, Messages.getString("NewClassDialog.Cannot_add_super-class___30") + //$NON-NLS-1$
                                                superClass.getName() + "\" :\n" +
                                                ex.getMessage(),
						Messages.getString("NewClassDialog.Warning_Message_32"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
		  // The remaining super-classes are skipped, but the created class and earlier links stay,
		  // and the dialog still closes.
		  break;
		}
	      }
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
