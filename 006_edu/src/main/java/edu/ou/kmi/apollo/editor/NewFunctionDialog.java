/*
 * Prompts in a modal dialog for the name of a new function and, once the name passes three checks,
 * creates it through the given ontology and stores the result in createdFunction. The constructor
 * builds a JOptionPane with a label, a text field and OK/Cancel buttons and ends with
 * setVisible(true), which blocks until the listener hides the dialog. Button presses and window
 * closing both reach one property listener through the pane's value property, and that listener
 * either keeps the dialog open with an error or hides it.
 */
package edu.ou.kmi.apollo.editor;

import edu.ou.kmi.apollo.model.KFunction;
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

public class NewFunctionDialog extends JDialog {
	private JOptionPane optionPane;
	JTextField txtName = null;
	/**
	 * Set only after a name passes every check; it stays null after Cancel or closing the window,
	 * and it can be read once the constructor returns.
	 */
	KFunction createdFunction = null;

	public NewFunctionDialog(Frame par, final KOntology onto) {
		super(par, Messages.getString("NewFunctionDialog.New_function___1"), //$NON-NLS-1$
				true);
		final Frame parent = par;
		KOntology ontology = onto;

		String btnOK = Messages.getString("NewFunctionDialog.Ok_2"); //$NON-NLS-1$
		String btnCancel = Messages.getString("NewFunctionDialog.Cancel_3"); //$NON-NLS-1$

		txtName = new JTextField("");

		Object[] array = {
				Messages.getString("NewFunctionDialog.Function_name___5"), txtName }; //$NON-NLS-1$
		// The button labels double as the values the pane reports, so the listener recognises OK
		// by comparing the value with btnOK.
		Object[] options = { btnOK, btnCancel };

		optionPane = new JOptionPane(array, JOptionPane.PLAIN_MESSAGE,
				JOptionPane.OK_CANCEL_OPTION, null, options, options[0]);

		//Make this dialog display it.
		setContentPane(optionPane);

		//Handle window closing correctly.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		// The CLOSED_OPTION value set on closing is never equal to btnOK, so the listener just
		// hides the dialog and creates nothing.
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
			    // The focus request is queued to run after the open event has been handled, so the
			    // name field is focused once the window is showing.
			    SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        txtName.requestFocus();
                    }
                });
			}
		};
		addWindowListener(we);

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
						String functionName = txtName.getText();

						// Three checks run in order: empty name, a name findFunction already
						// knows, then a name StringChecker rejects. Each failure shows an error
						// and returns before setVisible(false), so the dialog stays open for
						// another try; a blank field (length 0) never reaches the later checks.
						if (functionName.length() == 0) {
							JOptionPane
									.showMessageDialog(
											parent,
											Messages.getString("NewFunctionDialog.Function_need_to_have_a_name._6"), //$NON-NLS-1$
											Messages.getString("NewFunctionDialog.Error_Message_7"), //$NON-NLS-1$
											JOptionPane.ERROR_MESSAGE);
							return;
						} else if (ontology.findFunction(functionName) != null) {
							JOptionPane
									.showMessageDialog(
											parent,
											Messages.getString("NewFunctionDialog.Function___8") + //$NON-NLS-1$
											functionName
													+ Messages
															.getString("NewFunctionDialog.__already_exists._9"), //$NON-NLS-1$
											Messages.getString("NewFunctionDialog.Error_Message_10"), //$NON-NLS-1$
											JOptionPane.ERROR_MESSAGE);
							return;
						} else if (!StringChecker.checkName(functionName)) {// ensure
																			// the
																			// function
																			// name
																			// is
																			// valid.
							JOptionPane
									.showMessageDialog(
											parent,
											Messages.getString("NewFunctionDialog.Name___11") + functionName //$NON-NLS-1$
													+ Messages
															.getString("NewFunctionDialog.__is_not_a_valid_name._12")//$NON-NLS-1$
											,
											Messages.getString("NewFunctionDialog.Error_Message_13"), //$NON-NLS-1$
											JOptionPane.ERROR_MESSAGE);
							return;
						}
						createdFunction = ontology.createFunction(functionName);
					}
					// Hiding the modal dialog lets the blocked setVisible(true) at the end of the
					// constructor return.
					setVisible(false);
				}
			}
		});

		pack();
		setLocationRelativeTo(parent);
		setVisible(true);
	}

}
