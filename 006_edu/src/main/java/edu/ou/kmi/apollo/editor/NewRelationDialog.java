package edu.ou.kmi.apollo.editor;

import edu.ou.kmi.apollo.model.KOntology;
import edu.ou.kmi.apollo.model.KRelation;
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
 * <p>Title: NewRelationDialog</p>
 * <p>Description: A dialog to create a new Relation.
 * It contains a textfield to store the name of the Relation to create</p>
 */
public class NewRelationDialog extends JDialog {
	/**
	 * Null until a relation is created; it stays null after Cancel or a window close.
	 */
	private JOptionPane optionPane;
	JTextField txtName = null;
	KRelation createdRelation = null;

	/**
	 * The NewRelationDialog
	 * @param par Frame : The parent frame of the dialog box
	 * @param onto KOntology : The ontology in which create the new Relation 
	 */
	public NewRelationDialog(Frame par, final KOntology onto) {
		super(par, Messages.getString("NewRelationDialog.New_relation___1"), //$NON-NLS-1$
				true);
		final Frame parent = par;
		KOntology ontology = onto;

		String btnOK = Messages.getString("NewRelationDialog.Ok_2"); //$NON-NLS-1$
		String btnCancel = Messages.getString("NewRelationDialog.Cancel_3"); //$NON-NLS-1$

		txtName = new JTextField("");

		Object[] array = {
				Messages.getString("NewRelationDialog.Relation_name___5"), txtName }; //$NON-NLS-1$
		Object[] options = { btnOK, btnCancel };

		optionPane = new JOptionPane(array, JOptionPane.PLAIN_MESSAGE,
				JOptionPane.OK_CANCEL_OPTION, null, options, options[0]);

		//Make this dialog display it.
		setContentPane(optionPane);

		//Handle window closing correctly.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		WindowAdapter we = new WindowAdapter() {
			// CLOSED_OPTION (-1) never matches the OK label, so closing hides the dialog without
			// creating a relation.
			public void windowClosing(WindowEvent we) {
				/*
				 * Instead of directly closing the window,
				 * we're going to change the JOptionPane's
				 * value property.
				 */
				optionPane.setValue(new Integer(JOptionPane.CLOSED_OPTION));
			}

			public void windowOpened(WindowEvent e) {
			    // Run later so focus is requested after the window-opening events have been
			    // handled and lands on the name field.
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

				// Events arriving after the dialog has been hidden are ignored.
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

					// The options are label strings and the pressed one becomes the value. Cancel
					// or close skips creation.
					if (value.equals(btnOK)) {
						String relationName = txtName.getText();

						// A zero-length name is caught here; a name of spaces only is left to the
						// later checks.
						if (relationName.length() == 0) {
							JOptionPane
									.showMessageDialog(
											parent,
											Messages.getString("NewRelationDialog.Relation_need_to_have_a_name._6"), //$NON-NLS-1$
											Messages.getString("NewRelationDialog.Error_Message_7"), //$NON-NLS-1$
											JOptionPane.ERROR_MESSAGE);
							// Keeps the dialog open for correction. The value is already reset, so
							// pressing OK again fires.
							return;
						} else if (ontology.findRelation(relationName) != null) {
							JOptionPane
									.showMessageDialog(
											parent,
											Messages.getString("NewRelationDialog.Relation___8") + //$NON-NLS-1$
											relationName
													+ Messages
															.getString("NewRelationDialog.__already_exists._9"), //$NON-NLS-1$
											Messages.getString("NewRelationDialog.Error_Message_10"), //$NON-NLS-1$
											JOptionPane.ERROR_MESSAGE);
							return;
						} else if (!StringChecker.checkName(relationName)) {// ensure
																			// the
																			// relation
																			// name
																			// is
																			// valid.
							JOptionPane
									.showMessageDialog(
											parent,
											Messages.getString("NewRelationDialog.Name___11") + relationName //$NON-NLS-1$
													+ Messages
															.getString("NewRelationDialog.__is_not_a_valid_name._12")//$NON-NLS-1$
											,
											Messages.getString("NewRelationDialog.Error_Message_13"), //$NON-NLS-1$
											JOptionPane.ERROR_MESSAGE);
							return;
						}
						// Reached only when the name is non-empty, not already a relation here,
						// and accepted by checkName.
						createdRelation = ontology.createRelation(relationName);
					}
					setVisible(false);
				}
			}
		});

		pack();
		setLocationRelativeTo(parent);
		// Blocks until the listener hides the modal dialog, so the constructor returns with
		// createdRelation already set.
		setVisible(true);
	}

}
