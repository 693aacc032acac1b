package edu.ou.kmi.util;

import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A tree that keeps its expanded and selected paths across a rebuild of its nodes: saveState
 * before the rebuild, restoreState after it. Old and new nodes are matched by nodesAreEqual.
 */
public class RestorableTree extends JTree
{
	List expandedPaths = new LinkedList();
	TreePath selectedPath = null;

	public RestorableTree(TreeModel model)
	{
		super(model);
	}

	public void saveState()
	{
		expandedPaths.clear();
		Object root = getModel().getRoot();
		if (root != null)
		{
			Enumeration e = getExpandedDescendants(new TreePath(root));
			while (e != null && e.hasMoreElements())
				expandedPaths.add(e.nextElement());
		}
		selectedPath = getSelectionPath();
	}

	public void restoreState()
	{
		for (int i = 0; i < expandedPaths.size(); i++)
		{
			TreePath path = findPath((TreePath) expandedPaths.get(i));
			if (path != null)
				expandPath(path);
		}
		if (selectedPath != null)
		{
			TreePath path = findPath(selectedPath);
			if (path != null)
				setSelectionPath(path);
		}
	}

	/** the path of the current nodes that match the nodes of the old path; null if there is none */
	protected TreePath findPath(TreePath oldPath)
	{
		Object root = getModel().getRoot();
		if (!(root instanceof DefaultMutableTreeNode))
			return null;
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) root;
		TreePath path = new TreePath(node);
		for (int i = 1; i < oldPath.getPathCount(); i++)
		{
			DefaultMutableTreeNode old = (DefaultMutableTreeNode) oldPath.getPathComponent(i);
			DefaultMutableTreeNode found = null;
			for (int j = 0; j < node.getChildCount() && found == null; j++)
			{
				DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(j);
				if (nodesAreEqual(child, old))
					found = child;
			}
			if (found == null)
				return null;
			node = found;
			path = path.pathByAddingChild(node);
		}
		return path;
	}

	protected boolean nodesAreEqual(DefaultMutableTreeNode node1, DefaultMutableTreeNode node2)
	{
		Object o1 = node1.getUserObject();
		return o1 == null ? node2.getUserObject() == null : o1.equals(node2.getUserObject());
	}
}
