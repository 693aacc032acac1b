package cz.alvidor.sumatra2.gui.schemaDesigner;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;

/**
 * Implementation of menu of group. Menu include buttona for run, dispose or
 * setup group (name, appearance)
 * 
 * 
 */
public class GroupMenu extends JMenu {

	private SchemaGroup group;

	/**
	 * Constructor of group menu.
	 * 
	 * @param groupName
	 *            name of group
	 * @param schemaGroup
	 *            SchemaGroup object, is referecnce for which will be menu
	 *            executing action
	 */
	public GroupMenu(String groupName, SchemaGroup schemaGroup) {
		super(groupName);

		// The listeners below read this field when clicked, not when they are created.
		this.group = schemaGroup;
		JMenuItem menuItem = new JMenuItem("Execute");
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				group.run();
			}
		});
		add(menuItem);

		menuItem = new JMenuItem("Dispose");
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				group.getWorkPanel().disposeGroup(group);
			}
		});
		add(menuItem);
		
		add(new JSeparator());

		menuItem = new JMenuItem("Name");
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String groupName = JOptionPane.showInputDialog(group
						.getWorkPanel(), "Set group name",
						group.getTitle());
				// null means the dialog was cancelled. An empty string is still accepted as a
				// name.
				if (groupName != null) {
					group.setTitle(groupName);
					// The menu was labelled with the group name at construction, so its own text
					// is updated to stay in step with the title.
					setText(groupName);
				}
			}
		});
		add(menuItem);

		menuItem = new JMenuItem("Color");
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new JColorChooser();
				Color color = JColorChooser.showDialog(group.getWorkPanel(),
						"Group color", group.getBackgroundColor());
				// null means the chooser was cancelled, and the color is left unchanged.
				if (color != null) {
					group.setBackgroundColor(color);
					// Repaints the work panel so the new background color is drawn.
					group.getWorkPanel().repaint();
				}
			}
		});
		add(menuItem);
	}

	/**
	 * Method to determine on which group the popupmenu works
	 * 
	 * @return reference on group
	 */
	public SchemaGroup getGroup() {
		return group;
	}
}
