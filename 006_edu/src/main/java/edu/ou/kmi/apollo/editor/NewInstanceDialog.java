package edu.ou.kmi.apollo.editor;

import edu.ou.kmi.apollo.model.KClass;
import edu.ou.kmi.apollo.model.KInstance;
import edu.ou.kmi.apollo.model.KOntology;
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
import javax.swing.SwingUtilities;

/**
 * Modal dialog that creates a named instance of a class. createdInstance stays null on Cancel or
 * close.
 */
public class NewInstanceDialog extends JDialog {
	private JOptionPane optionPane;
	JTextField txtName = null;
	JComboBox cmbClassName = null;
	KInstance createdInstance = null;
	KClass instanceType = null;

	public NewInstanceDialog(Frame par, final KOntology onto) {
		this(par, onto, null);
	}
	/**
	 * A non-null type fixes the class: the combo box shows its name and is disabled.
	 */
	public NewInstanceDialog(Frame par, final KOntology onto,
		KClass type) {
		super(par, Messages.getString("NewInstanceDialog.New_instance___1"), //$NON-NLS-1$
				true);
		final Frame parent = par;
		KOntology ontology = onto;
		instanceType = type;

		String btnOK = Messages.getString("NewInstanceDialog.Ok_2"); //$NON-NLS-1$
		String btnCancel = Messages.getString("NewInstanceDialog.Cancel_3"); //$NON-NLS-1$

		// text field for the instance name
		txtName = new JTextField("");
		
		// combo box for instance type
		cmbClassName = new JComboBox(ontology.getAvailableInstanceTypes().toArray());
		// Editable, so typed text comes back from getSelectedItem as a String rather than a list
		// entry.
		cmbClassName.setEditable(true);

		Object[] array = {
				Messages.getString("NewInstanceDialog.Instance_name___5"), txtName //$NON-NLS-1$
				, Messages.getString("NewInstanceDialog.Instance_type___6"), cmbClassName}; //$NON-NLS-1$
		Object[] options = { btnOK, btnCancel };

		optionPane = new JOptionPane(array, JOptionPane.PLAIN_MESSAGE,
				JOptionPane.OK_CANCEL_OPTION, null, options, options[0]);

		//Make this dialog display it.
		setContentPane(optionPane);

		//Handle window closing correctly.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		WindowAdapter we = new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				/*
				 * Instead of directly closing the window,
				 * we're going to change the JOptionPane's
				 * value property.
				 */
				optionPane.setValue(new Integer(JOptionPane.CLOSED_OPTION));
			}
			public void windowOpened(WindowEvent e) {
			    SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        txtName.requestFocus();
                    }
                });
			}
		};
		addWindowListener(we);
		
		if (instanceType != null) {
			// This selects the name String, not the KClass, so OK takes the String branch. The
			// preset instanceType then skips the findClass lookup.
			cmbClassName.setSelectedItem(instanceType.getName());
			cmbClassName.setEnabled(false);
		}

		//Register an event handler that reacts to option pane state changes.
		optionPane.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				String prop = e.getPropertyName();

				if (isVisible() && (e.getSource() == optionPane)
						&& (prop.equals(JOptionPane.VALUE_PROPERTY) || prop
								.equals(JOptionPane.INPUT_VALUE_PROPERTY))) {
					Object value = optionPane.getValue();

					if (value == JOptionPane.UNINITIALIZED_VALUE) {
						//ignore reset
						return;
					}

					//Reset the JOptionPane's value.
					//If you don't do this, then if the user
					//presses the same button next time, no
					//property change event will be fired.
					optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);

					if (value.equals(btnOK)) {
						String instanceName = txtName.getText();
						Object ob = cmbClassName.getSelectedItem();
						// Only a list entry that is a KClass lands here. This branch does not run
						// the empty-name test.
						if(ob instanceof KClass){
						        instanceType = (KClass) ob;
						}
						else {
							// Anything that is not a KClass is assumed to be a String; typed text
							// always is.
							String className = (String) ob;							
							if (instanceName.length() == 0 || className.length() == 0) {
							JOptionPane
								.showMessageDialog(
										parent,
										Messages.getString("NewInstanceDialog.Instance_and_class_have_to_have_a_name._7"), //$NON-NLS-1$
										Messages.getString("NewInstanceDialog.Error_Message_8"), //$NON-NLS-1$
										JOptionPane.ERROR_MESSAGE);
							return;
						}
							// instanceType is a field and keeps its value across OK presses. The
							// typed class name is looked up on each press unless the class was
							// fixed at construction (combo box disabled).
							if (instanceType == null || cmbClassName.isEnabled()) {
							instanceType = ontology.findClass(className);

							if (instanceType == null) {
								JOptionPane
										.showMessageDialog(
												parent,
												Messages.getString("NewInstanceDialog.Class___9") + className + Messages.getString("NewInstanceDialog.__does_not_exist._10"), //$NON-NLS-1$ //$NON-NLS-2$
												Messages.getString("NewInstanceDialog.Error_Message_11"), //$NON-NLS-1$
												JOptionPane.ERROR_MESSAGE);
								return;
							}
						}
						}
						// Compared by identity. Classes owned by the default ontology take no new
						// instances.
						if (instanceType.getOntology() == KOntology.defaultOntology) {
							// Don't allow to add instances for classes in the
							// default ontology.
							JOptionPane
									.showMessageDialog(
											parent,
											Messages.getString("NewInstanceDialog.Cannot_create_instances_of_primitive_types._12"), //$NON-NLS-1$
											Messages.getString("NewInstanceDialog.Error_Message_13"), //$NON-NLS-1$
											JOptionPane.ERROR_MESSAGE);
							return;
						}
						// Duplicates are checked only within the chosen class, not across the
						// whole ontology.
						if (instanceType.findInstance(instanceName) != null) {
							JOptionPane
									.showMessageDialog(
											parent,
											Messages.getString("NewInstanceDialog.Instance___14") + //$NON-NLS-1$
											instanceName
													+ Messages
															.getString("NewInstanceDialog.__in_class___15") + //$NON-NLS-1$
											instanceType.getName()
													+ Messages
															.getString("NewInstanceDialog.__already_exists._16"), //$NON-NLS-1$
											Messages.getString("NewInstanceDialog.Error_Message_17"), //$NON-NLS-1$
											JOptionPane.ERROR_MESSAGE);
							return;
						} else if (!StringChecker.checkName(instanceName)) {// ensure
																			// the
																			// instance
																			// name
																			// is
																			// valid.
							JOptionPane
									.showMessageDialog(
											parent,
											Messages.getString("NewInstanceDialog.Name___18") + //$NON-NLS-1$
											instanceName
													+ Messages
															.getString("NewInstanceDialog.__is_not_a_valid_name._19")//$NON-NLS-1$
											,
											Messages.getString("NewInstanceDialog.Error_Message_20"), //$NON-NLS-1$
											JOptionPane.ERROR_MESSAGE);
							return;
						}
						// Reached only after class, name and uniqueness checks have all passed.
						createdInstance = ontology.createInstance(instanceType, instanceName);
					}
					setVisible(false);
				}
			}
		});

		pack();
		setLocationRelativeTo(parent);
		// Blocks here until the listener hides the modal dialog.
		setVisible(true);
	}

}
