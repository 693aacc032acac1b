package edu.ou.kmi.util;

import javax.swing.JSplitPane;

/**
 * A split pane with a one-touch divider that shares extra space by a given weight.
 */
public class CustomSplitPane extends JSplitPane
{
	public CustomSplitPane(int orientation)
	{
		this(orientation, 0.5);
	}

	public CustomSplitPane(int orientation, double resizeWeight)
	{
		super(orientation);
		setOneTouchExpandable(true);
		setResizeWeight(resizeWeight);
	}
}
