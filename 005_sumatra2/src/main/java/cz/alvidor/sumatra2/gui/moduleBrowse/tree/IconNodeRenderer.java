package cz.alvidor.sumatra2.gui.moduleBrowse.tree;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Tree cell renderer showing an {@link IconNode}'s own icon where it has one, and the default
 * icon otherwise.
 */
public class IconNodeRenderer extends DefaultTreeCellRenderer {

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
			boolean expanded, boolean leaf, int row, boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		if (value instanceof IconNode && ((IconNode) value).getIcon() != null) {
			setIcon(((IconNode) value).getIcon());
		}
		return this;
	}
}
