package cz.alvidor.sumatra2.gui.dialogs;

import cz.alvidor.sumatra2.ioUtils.XMLDoc;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Modal editor of a list of string values (an options "listBox" parameter). The list is kept in
 * XML as a "List" element with one "Item" child per value.
 */
public class ListItemEditor extends JDialog {

	private static final String LIST = "List";

	private static final String ITEM = "Item";

	private DefaultListModel model;

	private DefaultListModel editedModel = new DefaultListModel();

	private JList list;

	private int result = 0;

	/**
	 * @param model the values; edits go to a copy and are written back only on OK
	 */
	public ListItemEditor(Dialog parent, boolean modal, DefaultListModel model) {
		super(parent, "List of values", modal);
		this.model = model;
		for (int i = 0; i < model.size(); i++) {
			editedModel.addElement(model.get(i));
		}
		initComponents();
	}

	private void initComponents() {
		list = new JList(editedModel);
		getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);

		JPanel editButtons = new JPanel(new GridLayout(0, 1, 5, 5));
		addButton(editButtons, "Add", new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				String value = JOptionPane.showInputDialog(ListItemEditor.this, "New item");
				if (value != null) {
					editedModel.addElement(value);
				}
			}
		});
		addButton(editButtons, "Edit", new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				int index = list.getSelectedIndex();
				if (index < 0) {
					return;
				}
				String value = JOptionPane.showInputDialog(ListItemEditor.this, "Item", editedModel.get(index));
				if (value != null) {
					editedModel.set(index, value);
				}
			}
		});
		addButton(editButtons, "Remove", new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				int index = list.getSelectedIndex();
				if (index >= 0) {
					editedModel.remove(index);
				}
			}
		});
		JPanel east = new JPanel(new BorderLayout());
		east.add(editButtons, BorderLayout.NORTH);
		getContentPane().add(east, BorderLayout.EAST);

		JPanel closeButtons = new JPanel();
		addButton(closeButtons, "OK", new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				model.clear();
				for (int i = 0; i < editedModel.size(); i++) {
					model.addElement(editedModel.get(i));
				}
				result = 1;
				dispose();
			}
		});
		addButton(closeButtons, "Cancel", new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				dispose();
			}
		});
		getContentPane().add(closeButtons, BorderLayout.SOUTH);
		setSize(350, 300);
		setLocationRelativeTo(getParent());
	}

	private static void addButton(JPanel panel, String text, ActionListener listener) {
		JButton button = new JButton(text);
		button.addActionListener(listener);
		panel.add(button);
	}

	/**
	 * Shows the dialog (blocking while it is modal).
	 * 
	 * @return 1 when closed by OK, 0 otherwise
	 */
	public int showDialog() {
		result = 0;
		setVisible(true);
		return result;
	}

	/** The values of the element's "Item" children; a null element gives an empty model. */
	public static DefaultListModel convertElementToModel(Element list) {
		DefaultListModel model = new DefaultListModel();
		if (list == null) {
			return model;
		}
		for (Node kid = list.getFirstChild(); kid != null; kid = kid.getNextSibling()) {
			if (kid.getNodeName().equals(ITEM)) {
				model.addElement(XMLDoc.getElementValue(kid));
			}
		}
		return model;
	}

	/** A new "List" element (in a document of its own) with one "Item" per model value. */
	public static Element convertModelToElement(DefaultListModel model) {
		Element list = XMLDoc.createSimpleCommand(LIST);
		for (int i = 0; i < model.size(); i++) {
			Element item = list.getOwnerDocument().createElement(ITEM);
			item.appendChild(list.getOwnerDocument().createTextNode(String.valueOf(model.get(i))));
			list.appendChild(item);
		}
		return list;
	}
}
