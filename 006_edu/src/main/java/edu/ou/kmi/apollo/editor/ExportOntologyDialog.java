/*
 * Modal dialog that asks for an output format and whether to export with parent ontologies. The
 * constructor calls setup, which puts a JOptionPane in the content pane and shows the dialog.
 * Because the dialog is modal, the constructor returns only after the dialog is hidden, and the
 * caller then reads bAccepted, formatName and bRecursively. OK sets bAccepted and the chosen
 * format. Cancel and closing the window just hide the dialog, so bAccepted stays false.
 */
package edu.ou.kmi.apollo.editor;

import edu.ou.kmi.apollo.core.Apollo;
import edu.ou.kmi.util.Messages;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

class ExportOntologyDialog extends JDialog
{
    private JOptionPane optionPane;
    JComboBox cmbFormats;
    JCheckBox cbRecursively;
    /**
     * Tracks the check box on every click, whichever button closes the dialog.
     */
    boolean bRecursively = false;
    boolean bAccepted = false;
    /**
     * Stays null unless OK is pressed.
     */
    String formatName;


    public ExportOntologyDialog(Dialog parent)
    {
        super(parent, Messages.getString("ExportOntologyDialog.Export_ontology___1"), true); //$NON-NLS-1$
        setup( parent );
    }

    public ExportOntologyDialog(Frame parent)
    {
    	super(parent,  Messages.getString("ExportOntologyDialog.Export_ontology___2"), true); //$NON-NLS-1$
        setup( parent );
    }

    void setup (Component parent)
    {
	    String btnOK = Messages.getString("ExportOntologyDialog.Ok_3"); //$NON-NLS-1$
        String btnCancel = Messages.getString("ExportOntologyDialog.Cancel_4"); //$NON-NLS-1$

	    Component owner = parent;
        final ExportOntologyDialog dlg = this;

		// The format list comes from Apollo.repository, and the first entry is preselected by the
		// combo.
		cmbFormats = new JComboBox<>( Apollo.repository.getOutputFormats() );
        cbRecursively = new JCheckBox( Messages.getString("ExportOntologyDialog.Export_with_parent_ontologies_5"), false ); //$NON-NLS-1$

		// Create and initialize an array of fields for the JOptionPane
        final Object[] array =
        { 	Messages.getString("ExportOntologyDialog.Output_format___6"), //$NON-NLS-1$
            cmbFormats,
            cbRecursively };

        // Create an array to specify the button names
        final Object[] options = {btnOK, btnCancel};

        // Create and initialize the JOptionPane
        optionPane = new JOptionPane( array,
            JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION,
            null, options, options[0] );

        // Make this dialog display it
        setContentPane( optionPane );
        // Closing the window does not hide it directly. windowClosing sets the pane's value, and
        // the property listener below does the hiding.
        setDefaultCloseOperation( JDialog.DO_NOTHING_ON_CLOSE );

        cbRecursively.addActionListener
        (
        	new ActionListener()
        	{
			    public void actionPerformed( ActionEvent e )
			    {
			        bRecursively = cbRecursively.isSelected();
			    }
        	}
        );

        addWindowListener
        (
    	    new WindowAdapter()
    	    {
			    public void windowClosing( WindowEvent we )
			    {
					// Treat closing the window as CLOSED_OPTION
					optionPane.setValue( new Integer( JOptionPane.CLOSED_OPTION ) );
	        	}

			    // The focus request is queued with invokeLater so that it runs after the window
			    // has finished opening.
			    public void windowOpened( WindowEvent e )
			    {
			    	SwingUtilities.invokeLater
			    	(
        				new Runnable()
        				{
							public void run()
							{
								cmbFormats.requestFocus();
							}
        				}
			    	);
			    }
        	}
        );

       	optionPane.addPropertyChangeListener
	    (
   		    new PropertyChangeListener()
   		    {
			    // Hide the dialog when the user has chosen a button
			    public void propertyChange( PropertyChangeEvent e )
			    {
			    	String prop = e.getPropertyName();

			        // The isVisible test ignores value changes made before the dialog is shown and
			        // any that come after it is hidden.
			        if (dlg.isVisible()
			         && (e.getSource() == optionPane)
			         && (prop.equals( JOptionPane.VALUE_PROPERTY ) ||
			             prop.equals( JOptionPane.INPUT_VALUE_PROPERTY )))
			        {
			            Object value = optionPane.getValue();

			            // The reset just below fires this listener again with UNINITIALIZED_VALUE,
			            // and this early return keeps it from hiding or accepting a second time.
			            if (value == JOptionPane.UNINITIALIZED_VALUE)
			            {
			                // ignore reset
			                return;
			            }

			            // Reset the JOptionPane's value.
			            // If you don't do this, then if the user
			            // presses the same button next time, no
			            // property change event will be fired.
			            optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);

			            // The value is the label of the pressed button, or the Integer
			            // CLOSED_OPTION from windowClosing. Only the OK label counts as
			            // acceptance, and every other value simply hides the dialog.
			            if (value.equals( btnOK ))
			            {
			            	bAccepted = true;
			            	formatName = (String) cmbFormats.getSelectedItem();
			        	}
			            setVisible( false );
			        }
			    }
   		    }
	    );

        pack();
        setLocationRelativeTo( owner );
        // This blocks here until the property listener calls setVisible(false).
        setVisible( true );
    }
}
