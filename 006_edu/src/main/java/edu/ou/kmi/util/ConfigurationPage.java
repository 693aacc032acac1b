package edu.ou.kmi.util;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A page of the configuration dialog: its items stand one under another.
 */
public abstract class ConfigurationPage extends JPanel
{
	/** the constraints every addItem uses */
	protected GridBagConstraints layoutConstraints = new GridBagConstraints();

	public ConfigurationPage()
	{
		super(new GridBagLayout());
		layoutConstraints.gridx = 0;
		layoutConstraints.anchor = GridBagConstraints.NORTHWEST;
		layoutConstraints.fill = GridBagConstraints.HORIZONTAL;
		layoutConstraints.weightx = 1.0;
	}

	public void addItem(JComponent item)
	{
		add(item, layoutConstraints);
	}

	/** fills the rest of the page, so the items stay at its top */
	public void addSpacer()
	{
		GridBagConstraints c = (GridBagConstraints) layoutConstraints.clone();
		c.fill = GridBagConstraints.BOTH;
		c.weighty = 1.0;
		add(new JPanel(), c);
	}

	/** shows the current settings */
	public abstract void showSettings();

	/** takes the settings shown */
	public abstract void applySettings();

	/** shows the default settings */
	public abstract void applyDefaultSettings();

	public abstract String getPageName();
}
