package cz.alvidor.sumatra2.gui.moduleBrowse.tree;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tree node carrying its own icon, drawn by {@link IconNodeRenderer}.
 */
public class IconNode extends DefaultMutableTreeNode {

	private ImageIcon icon;

	public IconNode(Object userObject) {
		super(userObject);
	}

	public ImageIcon getIcon() {
		return icon;
	}

	public void setIcon(ImageIcon icon) {
		this.icon = icon;
	}
}
