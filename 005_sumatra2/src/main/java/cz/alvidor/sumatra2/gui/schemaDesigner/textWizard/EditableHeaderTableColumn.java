package cz.alvidor.sumatra2.gui.schemaDesigner.textWizard;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

/**
 * A table column whose header value is changed through an editor, a text field unless another
 * editor is set.
 */
public class EditableHeaderTableColumn extends TableColumn {
	private TableCellEditor headerEditor = new DefaultCellEditor(new JTextField());

	public EditableHeaderTableColumn(int modelIndex) {
		super(modelIndex);
	}

	public void setHeaderEditor(TableCellEditor headerEditor) {
		this.headerEditor = headerEditor;
	}

	public TableCellEditor getHeaderEditor() {
		return headerEditor;
	}
}
