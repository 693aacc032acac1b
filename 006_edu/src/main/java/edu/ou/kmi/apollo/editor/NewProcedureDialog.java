/*
 * Collects the name of a new procedure in a modal dialog and, when the name is valid and unused,
 * creates the procedure in the given ontology and keeps it in createdProcedure. A JOptionPane
 * holding a text field and OK/Cancel buttons becomes the content pane. Its value property is the
 * single channel for button presses and window closing, and one listener turns it into either an
 * error message or hiding the dialog. Because the constructor ends with setVisible(true) on a
 * modal dialog, construction finishes only after the dialog is hidden.
 */
package edu.ou.kmi.apollo.editor;

import edu.ou.kmi.apollo.model.KOntology;
import edu.ou.kmi.apollo.model.KProcedure;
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

public class NewProcedureDialog extends JDialog {
	private JOptionPane optionPane;
	JTextField txtName = null;
	/**
	 * Remains null unless OK succeeded; Cancel, closing the window or a rejected name never assign
	 * it.
	 */
	KProcedure createdProcedure = null;

	public NewProcedureDialog(Frame par, final KOntology onto) {
		super(par, Messages.getString("NewProcedureDialog.New_procedure___1"), //$NON-NLS-1$
				true);
		final Frame parent = par;
		KOntology ontology = onto;

		String btnOK = Messages.getString("NewProcedureDialog.Ok_2"); //$NON-NLS-1$
		String btnCancel = Messages.getString("NewProcedureDialog.Cancel_3"); //$NON-NLS-1$

		txtName = new JTextField("");

		Object[] array = {
				Messages.getString("NewProcedureDialog.Procedure_name___5"), txtName }; //$NON-NLS-1$
		Object[] options = { btnOK, btnCancel };

		optionPane = new JOptionPane(array, JOptionPane.PLAIN_MESSAGE,
				JOptionPane.OK_CANCEL_OPTION, null, options, options[0]);

		//Make this dialog display it.
		setContentPane(optionPane);

		//Handle window closing correctly.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		WindowAdapter we = new WindowAdapter() {
			// Mapping the close button to CLOSED_OPTION sends closing through the same listener as
			// Cancel, so it also ends with nothing created.
			public void windowClosing(WindowEvent we) {
				/*
				 * Instead of directly closing the window,
				 * we're going to change the JOptionPane's
				 * value property.
				 */
				optionPane.setValue(new Integer(JOptionPane.CLOSED_OPTION));
			}

			public void windowOpened(WindowEvent e) {
			    // Queued so it runs after the window-opened event, giving the name field focus
			    // once the dialog is visible.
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

				// Events fired while the dialog is hidden, or by a source other than this pane,
				// are skipped.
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

					// Only OK validates; Cancel and CLOSED_OPTION go straight to hiding the
					// dialog.
					if (value.equals(btnOK)) {
						String procedureName = txtName.getText();

						// Checks run in order, and each failure returns before the dialog is
						// hidden, so it stays open: an empty name (length 0) first, then a name
						// findProcedure already returns, then a name StringChecker rejects. A
						// taken name is reported as taken even if it would also be invalid.
						if (procedureName.length() == 0) {
							JOptionPane
									.showMessageDialog(
											parent,
											Messages.getString("NewProcedureDialog.Procedure_need_to_have_a_name._6"), //$NON-NLS-1$
											Messages.getString("NewProcedureDialog.Error_Message_7"), //$NON-NLS-1$
											JOptionPane.ERROR_MESSAGE);
							return;
						} else if (ontology.findProcedure(procedureName) != null) {
							JOptionPane
									.showMessageDialog(
											parent,
											Messages.getString("NewProcedureDialog.Procedure___8") + //$NON-NLS-1$
											procedureName
													+ Messages
															.getString("NewProcedureDialog.__already_exists._9"), //$NON-NLS-1$
											Messages.getString("NewProcedureDialog.Error_Message_10"), //$NON-NLS-1$
											JOptionPane.ERROR_MESSAGE);
							return;
						} else if (!StringChecker.checkName(procedureName)) {// ensure
																			// the
																			// procedure
																			// name
																			// is
																			// valid.
							JOptionPane
									.showMessageDialog(
											parent,
											Messages.getString("NewProcedureDialog.Name___11") + procedureName //$NON-NLS-1$
													+ Messages
															.getString("NewProcedureDialog.__is_not_a_valid_name._12")//$NON-NLS-1$
											,
											Messages.getString("NewProcedureDialog.Error_Message_13"), //$NON-NLS-1$
											JOptionPane.ERROR_MESSAGE);
							return;
						}
						// Reached only when all three checks pass; the ontology creates the
						// procedure and the result is kept for reading after the constructor
						// returns.
						createdProcedure = ontology.createProcedure(procedureName);
					}
					// Hiding releases the blocked setVisible(true) at the end of the constructor.
					setVisible(false);
				}
			}
		});

		pack();
		setLocationRelativeTo(parent);
		setVisible(true);
	}

}
