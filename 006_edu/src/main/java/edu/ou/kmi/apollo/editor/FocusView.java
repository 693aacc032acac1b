package edu.ou.kmi.apollo.editor;

import edu.ou.kmi.apollo.model.KClass;
import edu.ou.kmi.apollo.model.KFrame;
import edu.ou.kmi.apollo.model.KInstance;
import edu.ou.kmi.apollo.model.KSlot;
import edu.ou.kmi.util.ConfigurationPage;
import edu.ou.kmi.util.CustomSplitPane;
import edu.ou.kmi.util.IconLoader;
import edu.ou.kmi.util.Messages;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
* The <CODE>FocusView</CODE> is an editor view that displays the focus frame
* and provides access to its parent/child classes and its slots and slots
* using it. The user is able to hide the panels of no interest.
*/
public class FocusView extends GUIView {

  /** The title of the view. */
  static final String TITLE = Messages.getString("FocusView.Focus_view_1");

  /**
   * Preference keys under which the hide flags are stored by saveSettings and read by
   * loadSettings.
   */
  static final String NAME_HIDE_SUPER_CLASSES_PANEL = "HideSuperClassesPanel"; //$NON-NLS-1$
  static final String NAME_HIDE_SUB_CLASSES_PANEL = "HideSubClassesPanel"; //$NON-NLS-1$
  static final String NAME_HIDE_SLOTS_USING_PANEL = "HideSlotsUsingPanel"; //$NON-NLS-1$
  static final String NAME_HIDE_CLASSES_USED_PANEL = "HideClassesUsedPanel"; //$NON-NLS-1$

  /**
   * By default every panel is shown.
   */
  static final boolean DEFAULT_HIDE_SUPER_CLASSES_PANEL = false;
  static final boolean DEFAULT_HIDE_SUB_CLASSES_PANEL = false;
  static final boolean DEFAULT_HIDE_SLOTS_USING_PANEL = false;
  static final boolean DEFAULT_HIDE_CLASSES_USED_PANEL = false;

  /** Indicates if the superclasses panel is hidden. */
  static public boolean bHideSuperClassesPanel;
  /** Indicates if the subclasses panel is hidden. */
  static public boolean bHideSubClassesPanel;
  /** Indicates if the list of slots using the focus frame is hidden. */
  static public boolean bHideSlotsUsingPanel;
  /** Indicates if the list of classes used by the focus frame is hidden. */
  static public boolean bHideClassesUsedPanel;

  /** A panel to display the definition. */
  DefinitionPanel pnlDefinition = null;
  /** A panel to display the super classes of the focus frame. */
  SuperClassesPanel pnlSuperClasses = null;
  /** A panel to display the subclasses of the focus frame. */
  SubClassesPanel pnlSubClasses = null;
  /** A panel to display the slots using the focus frame. */
  SlotsUsingPanel pnlSlotsUsing = null;
  /** A panel to display the classes used by the focus frame. */
  ClassesUsedPanel pnlClassesUsed = null;

  /* The splitpanes to assemble the whole view. */
  CustomSplitPane sppnTop = null;
  CustomSplitPane sppnBottom = null;
  CustomSplitPane sppnMiddleTop = null;
  CustomSplitPane sppnMiddleBottom = null;

  EditorAction actionHideSuperClassesPanel;
  EditorAction actionHideSubClassesPanel;
  EditorAction actionHideSlotsUsingPanel;
  EditorAction actionHideClassesUsedPanel;

  /////////////////////////////////////////////////////////////////////////

  /**
   * Creates a <CODE>FocusView</CODE> with the specified parent.
   *
   * @param parentView the parent of this object
   */

  public FocusView(GUIView parentView) {

    super(parentView, "FocusView", TITLE); //$NON-NLS-1$

    // The actions and panels must exist before the stored hide flags are applied to them below,
    // and updateFocusedFrame needs both, so it runs last.
    setupActions();
    setupGUI();

    actionHideSuperClassesPanel.setState(bHideSuperClassesPanel);
    actionHideSubClassesPanel.setState(bHideSubClassesPanel);
    actionHideSlotsUsingPanel.setState(bHideSlotsUsingPanel);
    actionHideClassesUsedPanel.setState(bHideClassesUsedPanel);

    // The setters act only when visibility changes, so only panels whose flag says hidden trigger
    // a re-layout here.
    setSuperClassesPanelVisible(!bHideSuperClassesPanel);
    setSubClassesPanelVisible(!bHideSubClassesPanel);
    setSlotsUsingPanelVisible(!bHideSlotsUsingPanel);
    setClassesUsedPanelVisible(!bHideClassesUsedPanel);

    updateFocusedFrame();
  }

  /**
   * Returns an array of <CODE>EditorAction</CODE>s that are used to build
   * the menu item for this view.
   *
   * @return an array of <CODE>EditorAction</CODE>s
   */

  public EditorAction[] getMenuActions() {

    EditorAction[] act = {
        actionHideSuperClassesPanel, actionHideSubClassesPanel,
        actionHideSlotsUsingPanel, actionHideClassesUsedPanel};

    return act;
  }

  /**
   * Returns an array of <CODE>EditorAction</CODE>s that are used to
   * populate the toolbar for this view.
   *
   * @return an array of <CODE>EditorAction</CODE>s
   */

  public EditorAction[] getToolBarActions() {

    if (actionHideSuperClassesPanel == null) {
      setupActions();
    }

    EditorAction[] act = {
        actionHideSuperClassesPanel, actionHideSubClassesPanel,
        actionHideSlotsUsingPanel, actionHideClassesUsedPanel};

    return act;
  }

  /**
   * Returns a list of <CODE>ConfigurationPage</CODE>s that can be
   * used to set up the view.
   *
   * @return a <CODE>List</CODE> of <CODE>ConfigurationPage</CODE>s
   */

  public List getConfigurationPages() {

    List pages = new LinkedList();

    pages.add(new FocusViewConfigurationPage());

    return pages;
  }

  /**
   * Creates the actions toggling the visibility of the panels of this view.
   */

  void setupActions() {

    // Each toggle flips the shared static flag first and then applies it, so the flag, and what
    // saveSettings later stores, follow the user's choice.
    actionHideSuperClassesPanel = new EditorAction(
        EditorAction.TOGGLE,
        Messages.getString("FocusView.Hide_super-classes_panel_15"), //$NON-NLS-1$
        IconLoader.getIcon("images/superclassespanel.gif")) { //$NON-NLS-1$
      public void executeAction(ActionEvent e) {
        bHideSuperClassesPanel = !bHideSuperClassesPanel;
        setSuperClassesPanelVisible(!bHideSuperClassesPanel);
      }
    };

    actionHideSubClassesPanel = new EditorAction(
        EditorAction.TOGGLE,
        Messages.getString("FocusView.Hide_sub-classes_panel_17"), //$NON-NLS-1$
        IconLoader.getIcon("images/subclassespanel.gif")) { //$NON-NLS-1$
      public void executeAction(ActionEvent e) {
        bHideSubClassesPanel = !bHideSubClassesPanel;
        setSubClassesPanelVisible(!bHideSubClassesPanel);
      }
    };

    actionHideSlotsUsingPanel = new EditorAction(
        EditorAction.TOGGLE,
        Messages.getString("FocusView.Hide_slots-using_panel_19"), //$NON-NLS-1$
        IconLoader.getIcon("images/slotsusingpanel.gif")) { //$NON-NLS-1$
      public void executeAction(ActionEvent e) {
        bHideSlotsUsingPanel = !bHideSlotsUsingPanel;
        setSlotsUsingPanelVisible(!bHideSlotsUsingPanel);
      }
    };

    actionHideClassesUsedPanel = new EditorAction(
        EditorAction.TOGGLE,
        Messages.getString("FocusView.Hide_classes-used_panel_21"), //$NON-NLS-1$
        IconLoader.getIcon("images/classesusedpanel.gif")) { //$NON-NLS-1$
      public void executeAction(ActionEvent e) {
        bHideClassesUsedPanel = !bHideClassesUsedPanel;
        setClassesUsedPanelVisible(!bHideClassesUsedPanel);
      }
    };
  }

  /**
   * Creates the elementary panels and a summarizing panel to put them in. The
   * layout of the panels is spanned by nested splitPanes; the panels with
   * lists of classes rather than the definition panel are horizontally split.
   */

  void setupGUI() {

    pnlDefinition = new DefinitionPanel(this);

    pnlSuperClasses = new SuperClassesPanel(this);
    pnlSubClasses = new SubClassesPanel(this);
    pnlSlotsUsing = new SlotsUsingPanel(this);
    pnlClassesUsed = new ClassesUsedPanel(this);

    // Nesting: sppnMiddleBottom holds sppnMiddleTop above the bottom pair; sppnMiddleTop holds the
    // top pair above the definition panel. The top pair is super-classes beside slots-using; the
    // bottom pair is sub-classes beside classes-used.
    sppnTop = new CustomSplitPane(1);
    sppnTop.setLeftComponent(pnlSuperClasses);
    sppnTop.setRightComponent(pnlSlotsUsing);

    sppnBottom = new CustomSplitPane(1);
    sppnBottom.setLeftComponent(pnlSubClasses);
    sppnBottom.setRightComponent(pnlClassesUsed);

    sppnMiddleTop = new CustomSplitPane(0, 0.3);
    sppnMiddleTop.setTopComponent(sppnTop);
    sppnMiddleTop.setBottomComponent(pnlDefinition);

    sppnMiddleBottom = new CustomSplitPane(0, 0.7);
    sppnMiddleBottom.setTopComponent(sppnMiddleTop);
    sppnMiddleBottom.setBottomComponent(sppnBottom);

    setLayout(new BorderLayout());
    add(sppnMiddleBottom, BorderLayout.CENTER);

  }

  /**
   * Sets the visibility of the superclass panel.
   *
   * @param bVisible if <CODE>true</CODE>, the panel becomes visible
   */

  public void setSuperClassesPanelVisible(boolean bVisible) {

    // Re-laying out the split panes only on an actual change avoids needless re-parenting of
    // components.
    if (bVisible != pnlSuperClasses.isVisible()) {
      pnlSuperClasses.setVisible(bVisible);
      updatePanels();
    }
  }

  /**
   * Sets the visibility of the subclass panel.
   *
   * @param bVisible if <CODE>true</CODE>, the panel becomes visible
   */

  public void setSubClassesPanelVisible(boolean bVisible) {

    if (bVisible != pnlSubClasses.isVisible()) {
      pnlSubClasses.setVisible(bVisible);
      updatePanels();
    }
  }

  /**
   * Sets the visibility of the "slots using" panel.
   *
   * @param bVisible if <CODE>true</CODE>, the panel becomes visible
   */

  public void setSlotsUsingPanelVisible(boolean bVisible) {

    if (bVisible != pnlSlotsUsing.isVisible()) {
      pnlSlotsUsing.setVisible(bVisible);
      updatePanels();
    }
  }

  /**
   * Sets the visibility of the "classes used" panel.
   *
   * @param bVisible if <CODE>true</CODE>, the panel becomes visible
   */

  public void setClassesUsedPanelVisible(boolean bVisible) {

    if (bVisible != pnlClassesUsed.isVisible()) {
      pnlClassesUsed.setVisible(bVisible);
      updatePanels();
    }
  }

  /**
   * Updates the SplitPanes containing the individual panels. If one of the
   * panels is removed, the other one will occupy the entire space in its
   * SplitPane.
   */

  void updatePanels() {

    // A component has only one parent, so putting a single panel straight into sppnMiddleTop
    // removes it from sppnTop; that is why both panels are set into sppnTop again before sppnTop
    // is restored.
    if (pnlSuperClasses.isVisible() && pnlSlotsUsing.isVisible()) {
      sppnTop.setLeftComponent(pnlSuperClasses);
      sppnTop.setRightComponent(pnlSlotsUsing);
      sppnMiddleTop.setTopComponent(sppnTop);
    }
    else if (pnlSuperClasses.isVisible()) {
      sppnMiddleTop.setTopComponent(pnlSuperClasses);
    }
    else {
      // This branch also runs when both panels are hidden, leaving the invisible slots-using panel
      // in the slot.
      sppnMiddleTop.setTopComponent(pnlSlotsUsing);
    }

    // Same rule for the bottom pair: with both hidden, the invisible classes-used panel fills the
    // slot.
    if (pnlSubClasses.isVisible() && pnlClassesUsed.isVisible()) {
      sppnBottom.setLeftComponent(pnlSubClasses);
      sppnBottom.setRightComponent(pnlClassesUsed);
      sppnMiddleBottom.setBottomComponent(sppnBottom);
    }
    else if (pnlSubClasses.isVisible()) {
      sppnMiddleBottom.setBottomComponent(pnlSubClasses);
    }
    else {
      sppnMiddleBottom.setBottomComponent(pnlClassesUsed);
    }
  }

  /**
   * Depending on the type of the focus frame, some lists are removed or
   * reappear.
   */

  protected void updateFocusedFrame() {

    // Any type not listed in the switch leaves panels and actions unchanged.
    if (focusedFrame != null) {
      switch (focusedFrame.getType()) {
        case KFrame.CLASS:
          // For a class, the user's stored choices decide visibility and every toggle is enabled.
          setSuperClassesPanelVisible(!bHideSuperClassesPanel);
          setSubClassesPanelVisible(!bHideSubClassesPanel);
          setSlotsUsingPanelVisible(!bHideSlotsUsingPanel);
          setClassesUsedPanelVisible(!bHideClassesUsedPanel);

          actionHideSuperClassesPanel.setEnabled(true);
          actionHideSubClassesPanel.setEnabled(true);
          actionHideSlotsUsingPanel.setEnabled(true);
          actionHideClassesUsedPanel.setEnabled(true);
          break;

        case KFrame.INSTANCE:
          // An instance never shows the super- and sub-class panels, and their toggles are
          // disabled. The stored flags are not changed, so the user's choices come back when a
          // class is focused again.
          setSuperClassesPanelVisible(false);
          setSubClassesPanelVisible(false);
          setSlotsUsingPanelVisible(!bHideSlotsUsingPanel);
          setClassesUsedPanelVisible(!bHideClassesUsedPanel);

          actionHideSuperClassesPanel.setEnabled(false);
          actionHideSubClassesPanel.setEnabled(false);
          actionHideSlotsUsingPanel.setEnabled(true);
          actionHideClassesUsedPanel.setEnabled(true);
          break;

        case KFrame.RELATION:
        case KFrame.FUNCTION:
        case KFrame.PROCEDURE:
        case KFrame.AXIOM:
        case KFrame.RULE:
          // These frame types show none of the lists and disable every toggle.
          setSuperClassesPanelVisible(false);
          setSubClassesPanelVisible(false);
          setSlotsUsingPanelVisible(false);
          setClassesUsedPanelVisible(false);

          actionHideSuperClassesPanel.setEnabled(false);
          actionHideSubClassesPanel.setEnabled(false);
          actionHideSlotsUsingPanel.setEnabled(false);
          actionHideClassesUsedPanel.setEnabled(false);
          break;
      }
    }
    else {
      // With no focus frame, only the definition panel remains.
      setSuperClassesPanelVisible(false);
      setSubClassesPanelVisible(false);
      setSlotsUsingPanelVisible(false);
      setClassesUsedPanelVisible(false);

      actionHideSuperClassesPanel.setEnabled(false);
      actionHideSubClassesPanel.setEnabled(false);
      actionHideSlotsUsingPanel.setEnabled(false);
      actionHideClassesUsedPanel.setEnabled(false);
    }
  }

  /////////////////////////////////////////////////////////////////////////

  /**
   * Loads the settings specific to this view.
   */

  protected void loadSettings() {

    // Missing keys fall back to the DEFAULT_ constants, so a first run shows every panel.
    Preferences prefs = Preferences.userNodeForPackage(FocusView.class);

    bHideSuperClassesPanel = prefs.getBoolean(NAME_HIDE_SUPER_CLASSES_PANEL,
                                              DEFAULT_HIDE_SUPER_CLASSES_PANEL);
    bHideSubClassesPanel = prefs.getBoolean(NAME_HIDE_SUB_CLASSES_PANEL,
                                            DEFAULT_HIDE_SUB_CLASSES_PANEL);
    bHideSlotsUsingPanel = prefs.getBoolean(NAME_HIDE_SLOTS_USING_PANEL,
                                            DEFAULT_HIDE_SLOTS_USING_PANEL);
    bHideClassesUsedPanel = prefs.getBoolean(NAME_HIDE_CLASSES_USED_PANEL,
        DEFAULT_HIDE_CLASSES_USED_PANEL);
  }

  /**
   * Saves the settings specific to this view.
   */

  protected void saveSettings() {

    Preferences prefs = Preferences.userNodeForPackage(FocusView.class);

    // The static flags are shared by every FocusView, so the last toggled state is what gets
    // stored.
    prefs.putBoolean(NAME_HIDE_SUPER_CLASSES_PANEL, bHideSuperClassesPanel);
    prefs.putBoolean(NAME_HIDE_SUB_CLASSES_PANEL, bHideSubClassesPanel);
    prefs.putBoolean(NAME_HIDE_SLOTS_USING_PANEL, bHideSlotsUsingPanel);
    prefs.putBoolean(NAME_HIDE_CLASSES_USED_PANEL, bHideClassesUsedPanel);
  }

  /**
   * Assigns the internationalized texts to the various elements.
   */

  void setTexts() {

    pnlSubClasses.setTitle(Messages.getString("FocusView.Sub-classes_and_instances_9")); //$NON-NLS-1$
    pnlSuperClasses.setTitle(Messages.getString("FocusView.Super-classes_7")); //$NON-NLS-1$
    pnlSlotsUsing.setTitle(Messages.getString("FocusView.Slots_using_focus_11")); //$NON-NLS-1$
    pnlClassesUsed.setTitle(Messages.getString("FocusView.Classes_used_by_focus_13")); //$NON-NLS-1$

    pnlDefinition.setTexts();
  }

  /**
   * A inner class to contain the configuration page of the
   * <CODE>FocusView</CODE>.
   */

  class FocusViewConfigurationPage
      extends ConfigurationPage {

    ConfigurationPage definitionPage;

    /**
     * Creates the configuration page for the <CODE>FocusView</CODE>.
     */

    public FocusViewConfigurationPage() {

      // The page wraps the definition panel's first configuration page, so that list must not be
      // empty.
      definitionPage = (ConfigurationPage) (pnlDefinition.getConfigurationPages().
                                            get(0));
      addItem(definitionPage);
      addSpacer();
    }

    /**
     * Shows the current settings.
     */

    public void showSettings() {
      definitionPage.showSettings();
    }

    /**
     * Accepts the changes that were made while the configuration dialog was
     * shown.
     */

    public void applySettings() {
      definitionPage.applySettings();
    }

    /**
     * Applies the default settings.
     */

    public void applyDefaultSettings() {
      definitionPage.applyDefaultSettings();
    }

    /**
     * Returns the name of the page, which is the title of the view.
     */

    public String getPageName() {
      return TITLE;
    }
  }

  /**
   * A panel to display a list of classes used by the focus class.
   */

  class ClassesUsedPanel
      extends ListView {

    /**
     * Creates the ClassesUsed panel.
     *
     * @param parentView the parent view the panel refers to
     */

    public ClassesUsedPanel(GUIView parentView) {

      super(parentView, "ClassesUsed", Messages.getString("FocusView.Classes_used_by_focus_13")); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Updates the list of classes used by the focus frame. 
     */

    protected void updateList() {

      Iterator j;
      KClass c = null;

      // focusedFrame must not be null here. For an instance, the classes used by the class it is
      // an instance of are listed.
      switch (focusedFrame.getType()) {
        case KFrame.CLASS:
          c = (KClass) focusedFrame;
          break;

        case KFrame.INSTANCE:
          KInstance i = (KInstance) focusedFrame;
          c = i.getInstanceOf();
          break;

        default:
          return;
      }

      // frames keeps the KFrame objects in list order; the list model receives only their names.
      frames = (c.findClassesUsed());

      for (j = frames.getIterator(); j.hasNext(); ) {
        c = (KClass) j.next();
        String name = c.getNameInNotation(iNotation);
        lstmFrames.addElement(name);
      }
    }
  }

  /**
   * A panel displaying the slots using the focus frame.
   */

  class SlotsUsingPanel
      extends ListView {

    /**
     * Creates the slots using panel.
     *
     * @param parentView the parent view the panel refers to
     */

    public SlotsUsingPanel(GUIView parentView) {

      super(parentView, "SlotsUsing", Messages.getString("FocusView.Slots_using_focus_11")); //$NON-NLS-1$ //$NON-NLS-2$
      lstFrames.setCellRenderer(new SlotsUsingListRenderer());
    }

    /**
     * Updates the list of slots using the focus frame. 
     */

    protected void updateList() {

      Iterator j;
      KSlot s;

      // Only a class or an instance has slots that use it; for other types the list is not filled.
      switch (focusedFrame.getType()) {
        case KFrame.CLASS:
          frames = ( (KClass) focusedFrame).findSlotsUsing();
          break;

        case KFrame.INSTANCE:
          frames = ( (KInstance) focusedFrame).findSlotsUsing();
          break;

        default:
          return;
      }

      for (j = frames.getIterator(); j.hasNext(); ) {
        s = (KSlot) j.next();
        String name = s.getNameInNotation(iNotation);
        // in the normal notation the slot name is prefixed with its owner's name
        if (iNotation == KFrame.NOTATION_NORMAL) {
          name = s.getMemberOf().getName() + ":" + name; //$NON-NLS-1$
        }
        lstmFrames.addElement(name);
      }
    }

    /**
     * Specialized list renderer for the list of slots using the currently
     * focused class or instance. To distinguish between slot values that are
     * assigned to class or instance objects, the values are displayed using
     * different colors.
     */

    class SlotsUsingListRenderer
        extends JLabel
        implements ListCellRenderer {

      /**
       * Creates a renderer for the list.
       * 
       */

      public SlotsUsingListRenderer() {
      }

      /**
       * Renders a list item. Specifies the color of the item (depending on
       * whether it is assigned to a class or an instance object.
       *
       * @param list the list the item belongs to
       * @param value the label of the item
       * @param index the index of the item
       * @param isSelected whether this item is selected
       * @param cellhasFocus whether the item has the focus
       * @return this component, expertly rendered
       * @see javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
       */

      public Component getListCellRendererComponent(JList list, Object value,
                                                    int index,
                                                    boolean isSelected,
                                                    boolean cellhasFocus) {

        // The row index is used directly on frames, so the list entries must be in the same order
        // as frames.
        KFrame frame = (KFrame) frames.get(index);

        setFont(GUIView.fontPlain);

        // A slot owned by an instance gets the instance colour; slots owned by classes
        // use the normal colour.
        if ( ( (KSlot) frame).getMemberOf().getType() == KFrame.INSTANCE) {
          setForeground(colorInstanceForeground);
        }
        else {
          setForeground(colorNormalForeground);
        }

        setText( (String) value);

        return this;
      }
    }
  }

  /**
   * ListView containing the subclasses of the currently focused class and the
   * instances defined for the class.
   */

  class SubClassesPanel
      extends ListView {

    /**
     * Creates and initializes a panel. 
     *
     * @param parentView the <CODE>FocusView</CODE> the panel belongs to
     */

    public SubClassesPanel(GUIView parentView) {

      super(parentView, "SubClassesAndInstances", Messages.getString("FocusView.Sub-classes_and_instances_9")); //$NON-NLS-1$ //$NON-NLS-2$
      lstFrames.setCellRenderer(new SubClassesListRenderer());
    }

    /**
     * Updates the subclass panel. The list is filled with the subclasses of the
     * focus class and the instances defined for the class.
     */

    protected void updateList() {

      KClass c;
      KFrame f;
      Iterator j;
      String name;

      // Only a focused class has subclasses and instances to show.
      if (focusedFrame.getType() != KFrame.CLASS) {
        return;
      }

      c = (KClass) focusedFrame;
      frames = (c.getSubClasses());

      for (j = frames.getIterator(); j.hasNext(); ) {
        f = (KFrame) j.next();
        name = f.getNameInNotation(iNotation);
        lstmFrames.addElement(name);
      }

      // Instances are appended after the subclasses; anonymous ones are left out of both, so row i
      // is frames.get(i).
      for (j = c.getInstances().getIterator(); j.hasNext(); ) {
        f = (KFrame) j.next();
        if (! ( (KInstance) f).isAnonymous()) {
          frames.add(f);
          name = f.getNameInNotation(iNotation);
          lstmFrames.addElement(name);
        }
      }
    }

    /**
     * Rendering specialization for the subclass panel. The appearance of
     * subclass and instance objects are modified (changes in color and font).
     */

    class SubClassesListRenderer
        extends JLabel
        implements ListCellRenderer {

      /**
       * Creates the rendering component for the subclasses panel.
       * 
       */

      public SubClassesListRenderer() {
      }

      /**
       * Renders an item of the subclasses and instances list. Direct
       * subclasses of the focus class are shown in bold, instances in a
       * different color.
       *
       * @param list the list the item belongs to
       * @param value the label of the item
       * @param index the index of the item
       * @param isSelected whether this item is selected
       * @param cellhasFocus whether the item has the focus
       * @return this component, very nicely rendered
       * @see javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
       */

      public Component getListCellRendererComponent(JList list, Object value,
                                                    int index,
                                                    boolean isSelected,
                                                    boolean cellhasFocus) {

        KFrame frame = (KFrame) frames.get(index);

        setFont(GUIView.fontPlain);

        // Classes use the normal colour and bold only when they are a direct subclass; everything
        // else, that is instances, uses the instance colour.
        if (frame.getType() == KFrame.CLASS) {

          setForeground(colorNormalForeground);

          KClass c;
          // When an instance is in focus, the comparison uses the class it is an instance of.
          if (focusedFrame.getType() == KFrame.CLASS) {
            c = (KClass) focusedFrame;
          }
          else {
            KInstance i = (KInstance) focusedFrame;
            c = i.getInstanceOf();
          }

          if (c.getDirectSubClasses().find(frame.getName()) != null) {
            setFont(GUIView.fontBold);
          }
        }
        else {
          setForeground(colorInstanceForeground);
        }

        setText( (String) value);

        return this;
      }
    }
  }

  /**
   * ListView containing the superclasses of the currently focused class.
   */

  class SuperClassesPanel
      extends ListView {

    /**
     * Creates and initializes the SuperClasses panel. 
     *
     * @param parentView the <CODE>FocusView</CODE> the panel belongs to
     */

    public SuperClassesPanel(GUIView parentView) {

      super(parentView, "SuperClasses", Messages.getString("FocusView.Super-classes_7")); //$NON-NLS-1$ //$NON-NLS-2$
      lstFrames.setCellRenderer(new SuperClassesListRenderer());
    }

    /**
     * Updates the superclasses panel. The superclasses of the focus class are
     * shown.
     */

    protected void updateList() {

      KClass c = null;
      Iterator j;

      switch (focusedFrame.getType()) {
        case KFrame.CLASS:
          c = (KClass) focusedFrame;
          break;

        case KFrame.INSTANCE:
          KInstance i = (KInstance) focusedFrame;
          c = i.getInstanceOf();
          break;

        default:
          return;
      }

      frames = (c.getSuperClasses());

      for (j = frames.getIterator(); j.hasNext(); ) {
        c = (KClass) j.next();
        String name = c.getNameInNotation(iNotation);
        lstmFrames.addElement(name);
      }
    }

    /**
     * Rendering specialization of the list. Shows direct superclasses using a
     * different font.
     */

    class SuperClassesListRenderer
        extends JLabel
        implements ListCellRenderer {

      /**
       * Creates and configures the renderer for the SuperClasses list view.
       * 
       */

      public SuperClassesListRenderer() {
        // The foreground never changes per item, so it is set once here.
        setForeground(colorNormalForeground);
      }

      /**
       * Renders an item of the superclass panel.
       *
       * @param list the list the item belongs to
       * @param value the label of the item
       * @param index the index of the item
       * @param isSelected whether this item is selected
       * @param cellhasFocus whether the item has the focus
       * @return this component, the item
       * @see javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
       */

      public Component getListCellRendererComponent(JList list, Object value,
                                                    int index,
                                                    boolean isSelected,
                                                    boolean cellhasFocus) {

        KClass c;
        KClass cls = (KClass) frames.get(index);

        if (focusedFrame.getType() == KFrame.CLASS) {
          c = (KClass) focusedFrame;
        }
        else {
          KInstance i = (KInstance) focusedFrame;
          c = i.getInstanceOf();
        }

        // Font and background are reset for each item because the same label renders every row.
        setFont(GUIView.fontPlain);

        setBackground(colorNormalBackground);

        // Direct superclasses are bold; indirect ones stay plain.
        if (c.getDirectSuperClasses().find(cls.getName()) != null) {
          setFont(GUIView.fontBold);
        }

        // A global top class is marked with the medium background.
        if (cls.isGlobalTopClass()) {
          setBackground(colorMediumBackground);
        }

        setText( (String) value);

        return this;
      }
    }

  }

}
