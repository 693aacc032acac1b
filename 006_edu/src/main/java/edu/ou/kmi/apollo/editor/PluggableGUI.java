package edu.ou.kmi.apollo.editor;

import java.awt.Frame;
import java.util.List;

/**
 * A part of the editor's window: a view or an editor plugin. The editor puts its actions in the
 * menus and the toolbar and its configuration pages in the settings dialog.
 */
public interface PluggableGUI {

  /**
   * Returns the frame the part shows in when it is not docked.
   * @return the frame
   */
  public Frame getFrame();

  /**
   * Returns the pages (ConfigurationPage objects) of the settings dialog; null for none.
   * @return the list of pages
   */
  public List getConfigurationPages();

  /**
   * Returns the actions for the menus; null for none.
   * @return the actions, a null entry standing for a separator
   */
  public EditorAction[] getMenuActions();

  /**
   * Returns the actions for the toolbar; null for none.
   * @return the actions, a null entry standing for a separator
   */
  public EditorAction[] getToolBarActions();
}
