/*
 * Cell editor for the facets table of DefinitionPanel, shown as one of three widgets picked by
 * mode: a text field with small buttons, a combo box, or a check box. getTableCellEditorComponent
 * takes the row's slot from the FacetsTableModel and the facet named by the column, fills the
 * widget, and remembers the original text, index or checked state. getCellEditorValue returns the
 * edit as a String, and the registered CellEditorListeners are told when editing stops or is
 * cancelled. Cancelling first restores the remembered value. In text mode the A button edits
 * values through a DefinitionDialog and R opens a ResultValueDialog, while the combo and check box
 * commit on item changes.
 */
package edu.ou.kmi.apollo.editor;

import edu.ou.kmi.apollo.model.KFacet;
import edu.ou.kmi.apollo.model.KFrame;
import edu.ou.kmi.apollo.model.KInheritance;
import edu.ou.kmi.apollo.model.KInstance;
import edu.ou.kmi.apollo.model.KObject;
import edu.ou.kmi.apollo.model.KObjectList;
import edu.ou.kmi.apollo.model.KOntology;
import edu.ou.kmi.apollo.model.KSlot;
import edu.ou.kmi.util.Messages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

@SuppressWarnings("serial")
public class FacetCellEditor extends JComponent implements TableCellEditor, ActionListener, ItemListener 
{
	public static final int TEXTFIELD = 1;
	public static final int COMBO = 2;
    public static final int CHECKBOX = 3;

	/**
	 * One of TEXTFIELD, COMBO or CHECKBOX. Only that mode's widgets are created, and the others
	 * stay null, so every method branches on mode before using them.
	 */
	int mode = 0;
	JTextField txtValue = null;
	JComboBox cmbValue = null;
    JCheckBox chbValue = null;
	JPanel pnlAux2 = null; 
	JButton btnAnonymous = null;
	JButton btnResult = null;
	JButton btnEllipsis = null;
	protected transient Vector listeners = new Vector();
	/**
	 * Restored by fireEditingCanceled. It holds the field text in TEXTFIELD mode and "true" or
	 * "false" in CHECKBOX mode.
	 */
	protected transient String originalValue = ""; //$NON-NLS-1$
	/**
	 * The combo index restored on cancel.
	 */
	protected transient int originalIndex = 0;
	KSlot slot = null;
	KFacet facet = null;
	
	DefinitionPanel defPanel = null;


	FacetCellEditor ( DefinitionPanel panel, int mode )
	{
		this.defPanel = panel;
		setLayout( new BorderLayout() );
		this.mode = mode;
		if (mode == TEXTFIELD)
		{
			txtValue = new JTextField( "" ); //$NON-NLS-1$
			add( txtValue, BorderLayout.CENTER );

			pnlAux2 = new JPanel( new BorderLayout() );

			btnAnonymous = new JButton(Messages.getString("FacetCellEditor.A_3")); //$NON-NLS-1$
			btnAnonymous.setMargin( new Insets( 0, 0, 0, 0 ) );
			// Each small button is its font size plus 4 pixels wide, so a 12-point font gives 16.
			btnAnonymous.setPreferredSize( new Dimension( btnAnonymous.getFont().getSize()+4, btnAnonymous.getHeight() ) );
			pnlAux2.add( btnAnonymous, BorderLayout.WEST );

			btnResult = new JButton(Messages.getString("FacetCellEditor.R_4")); //$NON-NLS-1$
			btnResult.setMargin( new Insets( 0, 0, 0, 0 ) );
			btnResult.setPreferredSize( new Dimension( btnResult.getFont().getSize()+4, btnResult.getHeight() ) );
			pnlAux2.add( btnResult, BorderLayout.EAST );

			btnEllipsis = new JButton( "..." ); //$NON-NLS-1$
			btnEllipsis.setMargin( new Insets( 0, 0, 0, 0 ) );
			btnEllipsis.setPreferredSize( new Dimension( btnEllipsis.getFont().getSize()+4, btnEllipsis.getHeight() ) );
			pnlAux2.add( btnEllipsis, BorderLayout.CENTER );

			btnAnonymous.addActionListener( this );
			btnResult.addActionListener( this );
			btnEllipsis.addActionListener( this );

			add( pnlAux2, BorderLayout.EAST );
		}
		else 
		{
            if (mode == COMBO) {
                cmbValue = new JComboBox<>();
                cmbValue.setBackground( Color.white );
                cmbValue.setFont( GUIView.fontPlain );
                add( cmbValue, BorderLayout.CENTER );
            }
            else {
                if (mode == CHECKBOX) {
                    chbValue = new JCheckBox();
                    chbValue.setBackground(Color.white);
                    // The combo gets its item listener only at the end of
                    // getTableCellEditorComponent, after it has been filled.
                    chbValue.addItemListener( this );
                    add( chbValue, BorderLayout.CENTER);
                }
            }

        }
	}

	public void actionPerformed (ActionEvent e) 
	{
		Object c = e.getSource();
		if (c == btnAnonymous) 
		{
			// The button stays disabled until the dialog code below has returned, so a second
			// click cannot start another one.
			btnAnonymous.setEnabled (false);
			KObjectList value = null;
			// For :VALUE, an existing anonymous value is handed to the dialog for editing. An
			// existing non-anonymous value only produces a warning, and value stays null, so the
			// dialog starts without it.
			if (facet.getName().equals (":VALUE")) { //$NON-NLS-1$
				if (slot.getValue () != null) {
                    if (slot.isValueAnonymous(false))
						value = slot.getValue();
					else
						JOptionPane.showMessageDialog(defPanel.getFrame(),Messages.getString("FacetCellEditor.Former_non-anonymous_value_of_the_slot___7") //$NON-NLS-1$
								+ slot.getName() + Messages.getString("FacetCellEditor.__nwill_be_overwritten_by_the_new_value._8"), //$NON-NLS-1$
								Messages.getString("FacetCellEditor.Warning_Message_9"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
                }
			}
			else {
				// The same rule for :DEFAULT-VALUE, using the default-value form of the anonymity
				// test (true).
				if (facet.getName().equals (":DEFAULT-VALUE")) //$NON-NLS-1$
					if (slot.getFacetValue (":DEFAULT-VALUE") != null) //$NON-NLS-1$
						if (slot.isValueAnonymous (true)) 
							value = slot.getFacetValue (":DEFAULT-VALUE"); //$NON-NLS-1$
                        else 
                            JOptionPane.showMessageDialog (defPanel.getFrame (),Messages.getString("FacetCellEditor.Former_non-anonymous__default_value_of_the_slot___10") //$NON-NLS-1$
                                    + slot.getName ()+Messages.getString("FacetCellEditor.__nwill_be_overwritten_by_the_new_value._11"),  //$NON-NLS-1$
                                    Messages.getString("FacetCellEditor.Warning_Message_12"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
			}

			DefinitionDialog dlg = new DefinitionDialog (defPanel.getFrame(), DefinitionPanel.currentOntology, slot, value);
			// On accept, the new values' text goes into the field and editing stops, so the table
			// reads it through getCellEditorValue.
			if (dlg.bAccepted) {
				txtValue.setText( dlg.newValues.toString() );
				stopCellEditing();
			} else {
				// When the dialog is not accepted, editing is cancelled and updateReferences is
				// called on each instance in newValues before the facet renderer is redrawn.
				cancelCellEditing();
				Iterator i = dlg.newValues.getIterator();
				while (i.hasNext()) {
					KInstance in = (KInstance) i.next();
					in.updateReferences();
				}
				defPanel.renFacets.repaint();
				defPanel.renFacets.revalidate();
			}

			btnAnonymous.setEnabled (true);
		}
		else 
		{
			if (c == btnResult) 
			{
				btnResult.setEnabled (false);
				// Editing is cancelled before the result dialog opens, so the field returns to
				// originalValue.
				fireEditingCanceled ();
				new ResultValueDialog (defPanel.getFrame(), slot, facet);
				btnResult.setEnabled (true);
			}
			else {
				if (c == btnEllipsis) 
				{
				}
			}
		}
	}

	public void itemStateChanged (ItemEvent e) 
	{
		// In the combo only SELECTED commits. The DESELECTED event of the previous item is ignored,
		// so one change stops editing once. The check box commits either way.
		if (e.getStateChange() == ItemEvent.SELECTED || e.getSource() == chbValue)
			fireEditingStopped ();
	}

	public Component getTableCellEditorComponent( JTable table, Object value, boolean isSelected, int row, int col ) 
	{
		// The row indexes the model's slots list, and the column name is used as the facet name.
		slot = (KSlot) ((DefinitionPanel.FacetsTableModel) table.getModel()).slots.get (row);
		facet = slot.findFacet( table.getModel().getColumnName(col) );
		if (mode == TEXTFIELD) {
			boolean bEditingValue = facet.getName ().equals (":VALUE") || //$NON-NLS-1$
			 facet.getName ().equals (":DEFAULT-VALUE") || //$NON-NLS-1$
			 facet.getName ().equals (":VALUE-CLASS"); //$NON-NLS-1$
			btnResult.setVisible (false);
			// A is shown only for the three value facets, and only when the slot's value type
			// belongs to an ontology other than KOntology.defaultOntology.
			btnAnonymous.setVisible (bEditingValue & slot.getValueType().getOntology() != KOntology.defaultOntology);
			btnEllipsis.setVisible (false);
			txtValue.setEnabled (true);
			// For the value facets the field is disabled when the value is anonymous, which leaves
			// the A button as the way to change it.
			if (bEditingValue) txtValue.setEnabled (!slot.isValueAnonymous (facet.getName ().equals (":DEFAULT-VALUE"))); //$NON-NLS-1$

            // With a null value, the field and originalValue keep what the previous edit left in
            // them.
            if (value != null) {
				txtValue.setText( (String)value );
				table.setRowSelectionInterval( row, row );
				table.setColumnSelectionInterval( col, col );
				originalValue = txtValue.getText();
			}
		} else 
        {
            if (mode == COMBO) {
                // The listener is detached while the combo is refilled and selected, so
                // removeAllItems, addItem and setSelectedIndex do not stop editing. It is attached
                // again after all the branches.
                cmbValue.removeItemListener( this );
                cmbValue.removeAllItems();
                if (facet.getName().equals(":INHERITANCE")) { //$NON-NLS-1$
                    for (int i=0; i<KInheritance.modes.length; i++)
                        cmbValue.addItem (KInheritance.modes[i]);
                    // If no mode matches the slot's inheritance, nothing is selected here and
                    // originalIndex keeps its earlier value.
                    for (int i=0; i<cmbValue.getItemCount(); i++)
                        if (cmbValue.getItemAt(i).equals (slot.getInheritance())) {
                            cmbValue.setSelectedIndex (i);
                            originalIndex = i;
                            break;
                        }
                    cmbValue.setEditable (false);
                }
                else {
                if (facet.getName().equals(":VALUE-TYPE")) { //$NON-NLS-1$
                        for (Iterator i = slot.getOntology().getAvailableSlotTypes().iterator(); i.hasNext();)
                            cmbValue.addItem (i.next());
                        for (int i=0; i<cmbValue.getItemCount(); i++)
                            if (cmbValue.getItemAt(i).equals (slot.getValueType())) {
                                cmbValue.setSelectedIndex (i);
                                originalIndex = i;
                                break;
                            }
                        cmbValue.setEditable (false);
                    }
                    else {
                        // Classes are matched by toString. If none matches, the incoming cell
                        // value is added once at the last index and the loop goes on to test it.
                        // With items A and B and value class C, at i=1 C is appended, and at i=2
                        // it matches and is selected.
                        if (facet.getName().equals(":VALUE-CLASS")) { //$NON-NLS-1$
                            for (Iterator i= slot.getOntology().getAllVisibleClasses().getIterator(); i.hasNext();)
                                cmbValue.addItem (i.next());
                            boolean bEnd = false;

                            for (int i=0; i<cmbValue.getItemCount(); i++) {
                                KObjectList valueClass = slot.getValueClass ();
                                if (cmbValue.getItemAt(i).toString().equals (valueClass.toString())) {

                                    cmbValue.setSelectedIndex (i);
                                    originalIndex = i;
                                    break;
                                }
                                if (!bEnd && (i==cmbValue.getItemCount()-1)) {
                                    cmbValue.addItem (value);
                                    bEnd = true;
                                }
                            }
                            cmbValue.setEditable (false);
                        }
                        else if (facet.getName().equals(":VALUE")) { //$NON-NLS-1$
                            // Each possible value is wrapped in a one-element KObjectList and
                            // turned into a string with value2string, so the items compare with
                            // the slot value's string below.
                            for (Iterator i = facet.getPossibleValues().getIterator(); i.hasNext();) {
                                KObjectList possibleValue = new KObjectList();
                                possibleValue.add((KObject) i.next());
                                cmbValue.addItem (DefinitionPanel.value2string(possibleValue));
                            }
                            boolean bEnd = false;
                            // With no possible values, the cell value becomes the only item, so
                            // the loop below has something to match.
                            if (cmbValue.getItemCount() == 0)
                                cmbValue.addItem (value);

                            for (int i=0; i<cmbValue.getItemCount(); i++) {
                                KObjectList slotValue = slot.getValue ();
                                String strSlotValue = DefinitionPanel.value2string(slotValue);
                                if (cmbValue.getItemAt(i).toString().equals(strSlotValue)) {
                                    cmbValue.setSelectedIndex (i);
                                    originalIndex = i;
                                    break;
                                }
                                if (!bEnd && (i==cmbValue.getItemCount()-1)) {
                                    cmbValue.addItem (value);
                                    bEnd = true;
                                }
                            }
                            // Only :VALUE is editable. :INHERITANCE, :VALUE-TYPE and :VALUE-CLASS
                            // set this shared combo to non-editable.
                            cmbValue.setEditable (true);
                        }
                    }
                }
                cmbValue.addItemListener (this);
            }
            else if (mode == CHECKBOX) {
                // Detached while loaded, as the combo is, so setSelected does not stop the edit.
                chbValue.removeItemListener( this );
                // A null value gives "null" and so an unchecked box. " TRUE " is trimmed and
                // matched ignoring case, so it gives a checked box.
                chbValue.setSelected( "true".equalsIgnoreCase( String.valueOf( value ).trim() ) );
                originalValue = String.valueOf( chbValue.isSelected() );
                chbValue.addItemListener( this );
            }
			
		}

		return this;
	}

	public Object getCellEditorValue() 
	{
		// The check box gives "true" or "false". The combo gives its selected item: a KFrame yields
		// its name, anything else is cast to String.
		if (mode == TEXTFIELD)
			return txtValue.getText();
		else if (mode == CHECKBOX)
			return String.valueOf( chbValue.isSelected() );
		else 
		{
			String strType = ""; //$NON-NLS-1$
			Object o = cmbValue.getSelectedItem();
			if (o instanceof KFrame)
				strType = ((KFrame)o).getName(); 
			else strType = (String) o;
			return strType;
		}
	}

	/**
	 * Any event starts editing, and the editor never refuses to stop, so every value is accepted.
	 */
	public boolean isCellEditable( EventObject eo ) { return true; }
	public boolean shouldSelectCell( EventObject eo ) { return true; }
	public boolean stopCellEditing() { fireEditingStopped(); return true; }
	public void cancelCellEditing() { fireEditingCanceled(); }

	/**
	 * The listeners are kept in a Vector, so a listener added twice is notified twice.
	 * removeCellEditorListener drops one occurrence at a time.
	 */
	public void addCellEditorListener( CellEditorListener listener ) 
	{
		assert ( listener != null );
		listeners.addElement( listener );
	}

	public void removeCellEditorListener( CellEditorListener listener ) 
	{
		assert ( listener != null );
		listeners.removeElement( listener );
	}

	/**
	 * The widget is put back to its remembered state before the listeners hear of the cancel. The
	 * item listener is detached around each setSelected so the restore does not fire
	 * editingStopped through itemStateChanged.
	 */
	protected void fireEditingCanceled() 
	{
		if (mode == TEXTFIELD)
			txtValue.setText (originalValue);
		else if (mode == CHECKBOX)
		{
			chbValue.removeItemListener( this );
			chbValue.setSelected( Boolean.valueOf( originalValue ).booleanValue() );
			chbValue.addItemListener( this );
		}
		else 
		{
			cmbValue.removeItemListener( this );
			cmbValue.setSelectedIndex( originalIndex );
			cmbValue.addItemListener( this );
		}

		ChangeEvent ce = new ChangeEvent( this );
		for ( Enumeration e=listeners.elements(); e.hasMoreElements(); )
			((CellEditorListener) e.nextElement()).editingCanceled( ce );
	}

	/**
	 * Leaves the widget as it is. A JTable listener reacts by reading getCellEditorValue.
	 */
	protected void fireEditingStopped() 
	{
		ChangeEvent ce = new ChangeEvent( this );
		for ( Enumeration e=listeners.elements(); e.hasMoreElements(); )
			((CellEditorListener) e.nextElement()).editingStopped( ce );
	}
}
