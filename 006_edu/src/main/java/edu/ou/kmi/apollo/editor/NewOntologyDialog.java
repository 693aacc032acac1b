/*
 * Asks in a modal dialog for a new ontology name and a storage format, validates the name, and
 * leaves the results in ontologyName and formatName without creating anything itself. Both
 * constructors pass their parent to setup, which builds a JOptionPane with a text field and a
 * format combo box, wires the close and value listeners, and ends with setVisible(true), blocking
 * until the listener hides the dialog. The caller reads the two fields after construction returns.
 */
package edu.ou.kmi.apollo.editor;

import edu.ou.kmi.apollo.core.Apollo;
import edu.ou.kmi.util.Messages;
import edu.ou.kmi.util.StringChecker;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

class NewOntologyDialog extends JDialog {
	private JOptionPane optionPane;
	/**
	 * Created by the field initializer, which runs before either constructor body calls setup, so
	 * setup and its listeners can rely on it.
	 */
	JTextField txtName = new JTextField("");
	JComboBox cmbFormats = null;
	/**
	 * Set to the typed text on each OK press and reset to null when that text names an existing
	 * ontology or fails StringChecker.
	 */
	String ontologyName = null;
	String formatName = null;

	public NewOntologyDialog(final Dialog parent) {
		super(parent, Messages.getString("NewOntologyDialog.Create_new_ontology___2"), true); //$NON-NLS-1$
		setup(parent);
	}

	public NewOntologyDialog(final Frame parent) {
		super(parent, Messages.getString("NewOntologyDialog.Create_new_ontology___3"), true); //$NON-NLS-1$
		setup(parent);
	}

	@SuppressWarnings("unchecked")
	void setup(final Component parent) {
		String btnOK = Messages.getString("NewOntologyDialog.Ok_4"); //$NON-NLS-1$
		String btnCancel = Messages.getString("NewOntologyDialog.Cancel_5"); //$NON-NLS-1$
		// Fetched once when setup runs; the listener checks for duplicates against this map, so
		// ontologies added while the dialog is open are not seen.
		Map ontologyMappings = Apollo.repository.getOntologyMappings();
		final Component owner = parent;

		// list of formats
		Object[] formats = Apollo.repository.getBothFormats();
		// The format list comes from the repository, and the listener casts the selected item to
		// String, so every entry must be a String or OK throws ClassCastException.
		cmbFormats = new JComboBox(formats);

		Object[] array = {
				Messages.getString("NewOntologyDialog.Ontology_name___6"), txtName //$NON-NLS-1$
				, Messages.getString("NewOntologyDialog.Store_in_a_format___7"), cmbFormats }; //$NON-NLS-1$
		Object[] options = { btnOK, btnCancel };

		optionPane = new JOptionPane(array, JOptionPane.PLAIN_MESSAGE,
				JOptionPane.OK_CANCEL_OPTION, null, options, options[0]);

		//Make this dialog display it.
		setContentPane(optionPane);

		//Handle window closing correctly.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		WindowAdapter we = new WindowAdapter() {
			// The CLOSED_OPTION value differs from btnOK, so closing the window hides the dialog
			// without touching the two result fields.
			public void windowClosing(WindowEvent we) {
				/*
				 * Instead of directly closing the window,
				 * we're going to change the JOptionPane's
				 * value property.
				 */
				optionPane.setValue(new Integer(JOptionPane.CLOSED_OPTION));
			}

			public void windowOpened(WindowEvent e) {
			    // Deferred until the open event has been handled, so the name field ends up with
			    // keyboard focus.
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

				// Only value changes from this pane while the dialog is showing are handled;
				// anything else is ignored.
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
						ontologyName = txtName.getText();
						// The format is recorded on every OK press, before the name is validated,
						// so it follows the latest selection even when the dialog stays open.
						formatName = (String) cmbFormats.getSelectedItem();

						if (ontologyName.length() == 0) {
							JOptionPane
									.showMessageDialog(
											owner,
											Messages.getString("NewOntologyDialog.Ontology_need_to_have_a_name._8"), Messages.getString("NewOntologyDialog.Error_9"), //$NON-NLS-1$ //$NON-NLS-2$
											JOptionPane.ERROR_MESSAGE);
							return;
						} else if (ontologyMappings.get(ontologyName) != null) {
							JOptionPane
									.showMessageDialog(
											owner,
											Messages.getString("NewOntologyDialog.Ontology___10") + ontologyName //$NON-NLS-1$
													+ Messages
															.getString("NewOntologyDialog.__already_exists._n_11") + //$NON-NLS-1$
											Messages
													.getString("NewOntologyDialog.Please_select_a_different_name._12"), //$NON-NLS-1$
											Messages.getString("NewOntologyDialog.Error_13"), //$NON-NLS-1$
											JOptionPane.ERROR_MESSAGE);
							ontologyName = null;
							return;
						} else if (!StringChecker.checkName(ontologyName)) {
							JOptionPane
									.showMessageDialog(
											owner,
											Messages.getString("NewOntologyDialog.Name___14") + ontologyName //$NON-NLS-1$
													+ Messages
															.getString("NewOntologyDialog.__is_not_a_valid_name._15")//$NON-NLS-1$
											,
											Messages.getString("NewOntologyDialog.Error_16"), //$NON-NLS-1$
											JOptionPane.ERROR_MESSAGE);
							ontologyName = null;
							return;
						}
					}
					// Hiding the modal dialog lets the blocked setVisible(true) in setup return,
					// and then the constructor returns to its caller.
					setVisible(false);
				}
			}
		});

		pack();
		setLocationRelativeTo(owner);
		setVisible(true);
	}

}
