package edu.ou.kmi.apollo.editor;

import edu.ou.kmi.apollo.model.KFrame;
import edu.ou.kmi.apollo.model.KOntology;
import edu.ou.kmi.apollo.model.KSlot;
import edu.ou.kmi.apollo.model.OntologyEvent;
import edu.ou.kmi.apollo.model.OntologyEventListener;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JToolBar;
import javax.swing.ToolTipManager;

/**
 * This class represents an GUI view used in the Apollo editor.<BR>
 * Such a view is a JComponent associated with a JFrame.
 * It might have a ToolBar at the top of the view.
 * It gets notifications from the Apollo editor through an
 * Apollo event listener scheme.
 */
public abstract class GUIView extends JComponent
    implements PluggableGUI, ApolloEventListener, OntologyEventListener {

  /**
   * The default size for this view.
   */
  protected static final Dimension SIZE_DEFAULT = new Dimension(500, 600);
  
  //
  // Fonts.
  //
  
  /** Plain font. */
  protected static final Font fontPlain = new Font("Dialog", Font.PLAIN, 12);
  /** Bold font. */
  protected static final Font fontBold = new Font("Dialog", Font.BOLD, 12);
  /** Italic font. */
  protected static final Font fontItalic = new Font("Dialog", Font.ITALIC, 12);
  
  /**
   * The current ontology.
   */
  static KOntology currentOntology = null;
  
  /**
   * The frame that has been focused by the user.
   */
  protected KFrame focusedFrame = null;
  
  /**
   * The ontology that is focused by the user.
   */
  protected KOntology focusedOntology = null;
  
  //
  // Selected objects in the GUI.
  //
  
  /**
   * The last slot that has been selected by the user.
   */
  KSlot selectedSlot = null;
  
  /**
   * The name for this view.
   */
  String name = null;
  
  //
  // Apollo event listeners.
  //
  
  /**
   * The list of ApolloEventListeners.
   * Listeners included in this list will receive notifications
   * through the ApolloEventListener scheme.
   */
  protected transient Vector apolloEventListeners = new Vector();

  //
  // View's GUI.
  //
  
  /**
   * The view's frame.
   */
  protected JFrame frame = null;
  
  /**
   * The content pane.
   */
  protected Container contentPane = null;
  
  /**
   * The toolbar for this view.
   */
  protected JToolBar toolBar = null;
  
  /**
   * True if this view is embedded in another one.
   */
  protected boolean bDocked = false;
  
  /**
   * The size for this view.
   */
  Dimension viewSize;
  
  /**
   * The view in which this view might be embedded.
   */
  GUIView parentView = null;

  /**
   * The list of children views (included ones).
   */
  LinkedList childViews = null;
  
  /** The current notation used in editor. */
  public static int iNotation;

  //
  // Constructor.
  //
  
  /**
   * Creates a view.
   * @param parentView the view in which this view might be embedded if docked
   * @param name the name given to this view
   * @param title the title for this view
   */
  public GUIView(GUIView parentView, String name, String title) {
    // A view built this way holds the shared SIZE_DEFAULT object itself, so resizing that
    // Dimension in place would change every such view.
    this(parentView, name, title, SIZE_DEFAULT);
  }

  /**
   * Creates a view.
   * @param parentView the view in which this view might be embedded if docked
   * @param name the name given to this view
   * @param title the title for this view
   * @param viewSize the size for this view
   */
  public GUIView(GUIView parentView, String name, String title,
		 Dimension viewSize) {
    // Everything from here to the end of this constructor, including registering with the view
    // tree and loadSettings, runs before any subclass constructor body, so overrides called from
    // here still see subclass fields at their defaults.
    super();
    //
    // Initialize.
    //
    this.parentView = parentView;
    this.name = name;
    this.viewSize = viewSize;
    //
    // Build the GUI.
    //
    frame = new JFrame();
    contentPane = frame.getContentPane();
    contentPane.setLayout(new BorderLayout());
    // The view starts inside its own frame; a Swing component has only one parent, so docking
    // elsewhere takes it out of here.
    contentPane.add(this, BorderLayout.CENTER);
    frame.setTitle(title);
    // The frame is sized but not shown; only setDocked changes its visibility.
    frame.setSize(viewSize);
    //
    // Prepare the toolbar.
    //
    toolBar = new JToolBar();
    // The toolbar is built but not attached; updateToolBar adds it only once it holds components.
    toolBar.setFloatable(false);
    toolBar.setRollover(true);
    //
    // Initialize the list of views.
    //
    childViews = new LinkedList();
    //
    // Register this view to parentView.
    //
    if(parentView != null) {
      // The child must be in the parent's list before registration walks down the tree, or the
      // walk would miss it.
      parentView.addChildView(this);
      // Climbs to the root, then links this view with every other view in the tree in both
      // directions, so events from any view reach all the others.
      registerView(this, true);
    }
    //
    // Load settings.
    //
    loadSettings();
  }
  
  /**
   * Disposes the view.
   */
  public void dispose() {
    //
    // Save settings.
    //
    saveSettings();
    //
    // Disposes the children view.
    //
    Iterator i = childViews.iterator();
    // Children are disposed depth first, after this view's own settings are saved.
    while(i.hasNext())
      ((GUIView) i.next()).dispose();
    //
    // Remove this view as a ontology listener.
    //
    if(focusedOntology != null)
      focusedOntology.removeOntologyEventListener(this);
    //
    // Release the view's frame.
    //
    frame.dispose();
  }
  
  //
  // Access methods.
  //
  
  /* (non-Javadoc)
   * @see edu.ou.kmi.apollo.editor.PluggableGUI#getFrame()
   */
  public Frame getFrame() {
    return frame;
  }
  
  /**
   * Returns the current ontology shared by every view.
   * @return the current ontology, null if none
   */
  public static KOntology getCurrentOntology() {
    return currentOntology;
  }
  
  /**
   * Returns the size for this view.
   * @return the size for this view
   */
  public Dimension getViewSize() {
    return viewSize;
  }
  
  //
  // Customize.
  //
  
  /**
   * Embeds/unembeds this view in parent's view.
   * @param bDocked true if the view is embedded
   */
  public void setDocked(boolean bDocked) {
    //
    // Store parameter.
    //
    this.bDocked = bDocked;
    //
    // Update the GUI.
    //
    if(!bDocked && !contentPane.isAncestorOf(this))
      contentPane.add(this, BorderLayout.CENTER);
    // Rebuilds this toolbar and every ancestor's, so this view's actions move into or out of the
    // parent's toolbar.
    updateToolBar();
    frame.setSize(viewSize);
    // A docked view hides its own frame; an undocked one shows it.
    frame.setVisible(!bDocked);
  }
  
  /**
   * Is this view docked ?
   * @return true if the view is embedded in a parent one
   */
  public boolean isDocked() {
    return bDocked;
  }
  
  //
  // Menu helpers.
  //
  
  /**
   * Updates the views toolbars.
   */
  void updateToolBar() {
    //
    // Update the toolbar of this view.
    //
    toolBar.removeAll();
    // Texts are refreshed before actions are put back, which is how changeLanguage reaches them.
    setTexts();
    EditorAction.addToolBarActions(getToolBarActions(), toolBar);
    //
    // Insert the toolbars of the children views.
    //
    Iterator i = childViews.iterator();
    while(i.hasNext()) {
      GUIView view = (GUIView) i.next();
      // Only docked children add actions here; undocked ones show them in their own frame.
      if(view.isDocked())
        EditorAction.addToolBarActions(view.getToolBarActions(), toolBar);
    }
    //
    // Add/remove the toolbar depending on its size.
    //
    if(toolBar.getComponentCount() > 0) {
      // Attaching and tooltip registration happen only on the first non-empty build, not on every
      // rebuild.
      if(!contentPane.isAncestorOf(toolBar)) {
        contentPane.add(toolBar, BorderLayout.NORTH);
        //
        // Register for tool tips.
        //
        ToolTipManager.sharedInstance().registerComponent(toolBar);
      }
    } else {
      // An empty toolbar is removed, so no blank strip is left above the view.
      if(contentPane.isAncestorOf(toolBar))
        contentPane.remove(toolBar);
    }
    //
    // Update the toolbars of the parent view.
    //
    if(parentView != null)
      parentView.updateToolBar();
  }

  /**
   * Update the GUI layout, after docking/undocking a view.
   */
  protected void updateLayout() {
  }

  /**
   * Registers a view to be notified by an ApolloEvent from this view.
   * @param view the view to be notified from this view
   * @param climbing true if we must climb up the views hierarchy
   */
  void registerView(GUIView view, boolean climbing) {
    // Phase one climbs to the root; phase two goes down from it. Example: root R with children A
    // and B, new view C under A, links R, A and B with C.
    if(climbing) {
      if(parentView != null)
	parentView.registerView(view, climbing);
      else {
	climbing = false;
	registerView(view, climbing);
      }
    } else {
      //
      // Add the view to the receivers list, except himself.
      //
      if(view != this) {
	// Links both ways; addApolloEventListener ignores duplicates, so repeated registration adds
	// nothing.
	addApolloEventListener(view);
	view.addApolloEventListener(this);
      }
      //
      // Register the view to the children views.
      //
      Iterator i = childViews.iterator();
      while(i.hasNext())
	((GUIView) i.next()).registerView(view, climbing);
    }
  }
  
  //
  // Helpers.
  //
  
  /**
   * Adds a child view.
   * @param childView the view to be notified when this view notifies
   */
  void addChildView(GUIView childView) {
    // No duplicate check; a child added twice would be disposed twice and have its actions added
    // twice.
    childViews.add(childView);
  }
  
  /**
   * Sets the current ontology.
   * @param ontology the new current ontology
   */
  protected void setCurrentOntology(KOntology ontology) {
    //
    // Update current ontology.
    //
    currentOntology = ontology;
    // Listeners get three events in this order: ontology loaded, ontology focused, then focused
    // frame set to null.
    updateCurrentOntology();
    //
    // Notify listeners that ontology has been loaded.
    //
    notifyApolloEventListeners(new ApolloEvent(this, currentOntology, 
					       ApolloEvent.ONTOLOGY_LOADED));
    //
    // Adopt current ontology as focused one.
    //
    setFocusedOntology(currentOntology);
  }
  
  /**
   * Sets the focused ontology.
   * This focused ontology might be different from the current ontology.
   * @param ontology the new focused ontology
   */
  protected void setFocusedOntology(KOntology ontology) {
    //
    // Remove this view as a ontology listener.
    //
    if(focusedOntology != null)
      focusedOntology.removeOntologyEventListener(this);
    //
    // Update focused ontology.
    //
    focusedOntology = ontology;
    // The old ontology stops notifying this view before the field changes, and the new one starts
    // only after listeners are told.
    updateFocusedOntology();
    //
    // Notify listeners that ontology has been focused.
    //
    notifyApolloEventListeners(new ApolloEvent(this, focusedOntology, 
					       ApolloEvent.ONTOLOGY_FOCUSED));
    //
    // Add this view as a ontology listener.
    //
    if(focusedOntology != null)
      focusedOntology.addOntologyEventListener(this);
    //
    // Put no focus on frame.
    //
    setFocusedFrame(null);
  }
  
  /**
   * Sets the focused frame.
   * @param frame the new focused frame
   */
  protected void setFocusedFrame(KFrame frame) {
    //
    // Update focused frame.
    //
    focusedFrame = frame;
    // The frame may be null, and the event then carries null.
    updateFocusedFrame();
    //
    // Notify listeners that frame has been focused.
    //
    notifyApolloEventListeners(new ApolloEvent(this, focusedFrame, 
					       ApolloEvent.FRAME_FOCUSED));
  }
  
  //
  // ApolloEventListener methods
  //
  
  public void frameFocused(ApolloEvent event) {
    // Handlers update local state without notifying again; with links in both directions,
    // notifying again would bounce events between views forever.
    focusedFrame = event.getFrame();
    updateFocusedFrame();
  }
  
  public void slotSelected(ApolloEvent event) {
    // Type 1 events carry the slot in the frame field.
    selectedSlot = (KSlot) event.getFrame();
    updateSelectedSlot();
  }
  
  public void ontologyEdited(OntologyEvent event) {
    updateFocusedOntology();
  }
  
  public void ontologyLoaded(ApolloEvent event) {
    // currentOntology is static, so this is shared by every view.
    currentOntology = (KOntology) event.getFrame();
    updateCurrentOntology();
  }
  
  public void ontologyFocused(ApolloEvent event) {
    //
    // Remove this view as a ontology listener.
    //
    if(focusedOntology != null)
      focusedOntology.removeOntologyEventListener(this);
    //
    // Update focused ontology.
    //
    focusedOntology = (KOntology) event.getFrame();
    // The focused frame is not cleared here; the sender follows with its own focused-frame event.
    updateFocusedOntology();
    //
    // Add this view as a ontology listener.
    //
    if(focusedOntology != null)
      focusedOntology.addOntologyEventListener(this);
  }
  
  public void ontologySaved(ApolloEvent event) {
  }
  
  public void ontologyCreated(ApolloEvent event) {
  }
  
  //
  // Apollo event listener helpers methods.
  //
  
  /**
   * Adds an Apollo event listener.
   * @param listener the listener to be called by Apollo
   */
  public void addApolloEventListener(ApolloEventListener listener) {
    // The assert runs only with assertions enabled; the contains check keeps each listener in the
    // list once.
    assert listener != null;
    if(!apolloEventListeners.contains(listener))
      apolloEventListeners.addElement(listener);
  }
  
  /**
   * Removes an Apollo event listener.
   * @param listener the listener to remove
   */
  public void removeApolloEventListener(ApolloEventListener listener) {
    assert listener != null;
    apolloEventListeners.removeElement(listener);
  }
  
  /**
   * Notifies the Apollo event listeners.
   * @param event the event to send
   */
  protected void notifyApolloEventListeners(ApolloEvent event) {
    Enumeration e = apolloEventListeners.elements();
    while(e.hasMoreElements()) {
      ApolloEventListener listener = (ApolloEventListener) e.nextElement();
      // A type without a case is dropped. The sender is never in its own list, so it never receives
      // its own event.
      switch(event.getType()) {
      case ApolloEvent.FRAME_FOCUSED:
	listener.frameFocused(event);
	break;
      case ApolloEvent.SLOT_SELECTED:
	listener.slotSelected(event);
	break;
      case ApolloEvent.ONTOLOGY_LOADED:
	listener.ontologyLoaded(event);
	break;
      case ApolloEvent.ONTOLOGY_FOCUSED:
	listener.ontologyFocused(event);
	break;
      case ApolloEvent.ONTOLOGY_SAVED:
	listener.ontologySaved(event);
	break;
      case ApolloEvent.ONTOLOGY_CREATED:
	listener.ontologyCreated(event);
	break;
      }
    }
  }
  
  //
  // PluggableGUI stuff.
  //
  
  /* (non-Javadoc)
   * @see edu.ou.kmi.apollo.editor.PluggableGUI#getConfigurationPages()
   */
  public List getConfigurationPages() {
     // Returns null, not an empty list, so callers must handle null.
     return null;
  }
  
  //
  // Helpers.
  //
  
  /**
   * Returns the root parent of this view.
   * @return the top parent view
   */
  protected GUIView getTopView() {
    // A view without a parent is its own top view.
    GUIView topView = this;
    while(topView.parentView != null)
      topView = topView.parentView;
    return topView;
  }
  
  /**
   * Updates the GUI view, after the current ontology has changed.
   */
  protected void updateCurrentOntology() {
  }
  
  /**
   * Updates the GUI view, after the focused ontology has changed.
   */
  protected void updateFocusedOntology() {
  }
  
  /**
   * Updates the GUI view, after the focused frame has changed.
   */
  protected void updateFocusedFrame() {
  }
  
  /**
   * Updates the GUI view, after the selected slot has changed.
   */
  protected void updateSelectedSlot() {
  }
  
  /**
   * Loads settings.
   */
  protected void loadSettings() {
  }
  
  /**
   * Saves settings.
   */
  protected void saveSettings() {
  }
  
  /**
   * Changes the editor language.
   */
  void changeLanguage() {
    updateToolBar();
  }
  
  /**
   * Set GUI texts.
   */
  void setTexts() {
  }
}
