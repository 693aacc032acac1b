/*
 * Base for editor plugins: it sets the plugin type to "Editor", requires open and close, and by
 * default returns null action arrays, which the EditorAction helpers skip.
 */
package edu.ou.kmi.apollo.editor;

import edu.ou.kmi.apollo.core.Plugin;

public abstract class EditorPlugin extends Plugin implements PluggableGUI
{
	public EditorPlugin() { super(); super.type = "Editor"; } //$NON-NLS-1$

    public abstract void open();
    public abstract void close();

    public EditorAction[] getMenuActions() { return null; }
    public EditorAction[] getToolBarActions() { return null; }
}
