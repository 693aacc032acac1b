/*
 * Lets the user edit column titles in place. The constructor swaps every column for an
 * EditableHeaderTableColumn, and a mouse click calls editCellAt. editCellAt lays that column's
 * header editor over the header cell and listens to it; editingStopped or editingCanceled then
 * removes the editor again. cellEditor, editorComp and editingColumn describe the one open edit,
 * and are null, null and -1 when no edit is open.
 */
package cz.alvidor.sumatra2.gui.schemaDesigner.textWizard;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * A table header whose column titles are edited in place: a click on a column opens that column's
 * header editor over it, and the editor's value becomes the new title.
 */
public class EditableHeader extends JTableHeader implements CellEditorListener {
	private TableCellEditor cellEditor;
	private Component editorComp;
	private int editingColumn = -1;

	/**
	 * Puts an EditableHeaderTableColumn in place of each column of the model, keeping its model
	 * index, title and widths.
	 */
	public EditableHeader(TableColumnModel columnModel) {
		super(columnModel);
		setReorderingAllowed(false);
		// All columns are read out before any is removed, because removing a column shifts the
		// indices of the ones after it.
		TableColumn[] columns = new TableColumn[columnModel.getColumnCount()];
		for (int i = 0; i < columns.length; i++) {
			columns[i] = columnModel.getColumn(i);
		}
		for (int i = 0; i < columns.length; i++) {
			columnModel.removeColumn(columns[i]);
		}
		for (int i = 0; i < columns.length; i++) {
			EditableHeaderTableColumn col = new EditableHeaderTableColumn(columns[i].getModelIndex());
			col.setHeaderValue(columns[i].getHeaderValue());
			col.setPreferredWidth(columns[i].getPreferredWidth());
			col.setWidth(columns[i].getWidth());
			columnModel.addColumn(col);
		}
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int index = columnAtPoint(e.getPoint());
				if (index >= 0) {
					editCellAt(index);
				}
			}
		});
	}

	public boolean editCellAt(int index) {
		// An open edit is committed first; if its editor refuses to stop, the new edit is not
		// opened.
		if (cellEditor != null && !cellEditor.stopCellEditing()) {
			return false;
		}
		EditableHeaderTableColumn col = (EditableHeaderTableColumn) columnModel.getColumn(index);
		cellEditor = col.getHeaderEditor();
		editorComp = cellEditor.getTableCellEditorComponent(getTable(), col.getHeaderValue(), true, -1, index);
		editingColumn = index;
		cellEditor.addCellEditorListener(this);
		// Puts the editor component exactly over the clicked header cell.
		editorComp.setBounds(getHeaderRect(index));
		add(editorComp);
		editorComp.validate();
		editorComp.requestFocus();
		repaint();
		return true;
	}

	public void editingStopped(ChangeEvent e) {
		// editingColumn is a view index; reordering is switched off, so it still names the column
		// whose edit was opened.
		columnModel.getColumn(editingColumn).setHeaderValue(cellEditor.getCellEditorValue());
		removeEditor();
	}

	public void editingCanceled(ChangeEvent e) {
		removeEditor();
	}

	private void removeEditor() {
		cellEditor.removeCellEditorListener(this);
		remove(editorComp);
		cellEditor = null;
		editorComp = null;
		editingColumn = -1;
		repaint();
	}
}
