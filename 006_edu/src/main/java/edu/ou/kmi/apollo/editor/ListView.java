package edu.ou.kmi.apollo.editor;

import edu.ou.kmi.apollo.model.KFrame;
import edu.ou.kmi.apollo.model.KObjectList;
import edu.ou.kmi.apollo.model.KSlot;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

/**
 * This class represents a GUI view permitting to handle a list of frames.
 */
public class ListView extends GUIView implements MouseListener {
  
  /**
   * The frames that this view manages.
   */
  KObjectList frames = null;
  
  /**
   * The component where to leave a caption for this view
   */
  JLabel lblCaption = null;
  
  /**
   * The list model for the list where frames are displayed.
   */
  DefaultListModel lstmFrames = null;
  
  /**
   * The list where frames are displayed.
   */
  JList lstFrames = null;
  
 
  //
  // Colors.
  //
  
  /** Normal background color. */
  static final Color colorNormalBackground = Color.white;
  /** Medium background color. */
  static final Color colorMediumBackground = Color.lightGray;
  /** Normal foreground color. */
  static final Color colorNormalForeground = Color.black;
  /** Instance foreground color. */
  static final Color colorInstanceForeground = Color.blue;
  
  //
  // Constructor.
  //
  
  /**
   * Creates a list view.
   * @param parent the parent view
   * @param name the name to be given to this view
   * @param caption the caption to be given to this view
   */
  public ListView(GUIView parent, String name, String caption) {
    // Until the lines below run, frames and the list components are null, so updateFocusedFrame
    // must not run during the GUIView constructor.
    super(parent, name, caption);
    //
    // Create the frames list.
    //
    frames = new KObjectList();
    //
    // Create the GUI.
    //
    setLayout(new BorderLayout());
    // ... caption label ...
    lblCaption = new JLabel(caption);
    lblCaption.setHorizontalAlignment(SwingConstants.CENTER);
    lblCaption.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
    add(lblCaption, BorderLayout.NORTH);
    // ... the list of frames ...
    lstmFrames = new DefaultListModel();
    lstFrames = new JList(lstmFrames);
    lstFrames.addMouseListener(this);
    JScrollPane scrollPane = new JScrollPane();
    scrollPane.getViewport().add(lstFrames);
    add(scrollPane, BorderLayout.CENTER);
  }
  
  //
  // GUIView update methods.
  //
  
  protected void updateFocusedFrame() {
    //
    // Clear the frames list.
    //
    frames.clear();
    // frames and lstmFrames are kept parallel: display row i is frames.get(i), which mouseClicked
    // relies on.
    lstmFrames.clear();
    //
    // Add required frames.
    //
    if(focusedFrame != null)
      updateList();
  }

  //
  // MouseListener methods.
  //
  
  public void mouseClicked(MouseEvent e) {
    //
    // Double click ?
    //
    if(e.getClickCount() == 2) {
      // The source is always lstFrames, the only component this listener is added to.
      JList theList = (JList) e.getSource();
      if(!theList.isSelectionEmpty()) {
	//
	// Get the selected frame, and change focus on it.
	//
	int index = theList.getSelectedIndex();
	KFrame frame = (KFrame) frames.get(index);
        //
        // Get the slot containing the value clicked if any.
        //
        KSlot slot = null;
        // A slot row focuses the frame that owns it, and the slot is announced afterwards, so
        // listeners already have its frame.
        if(frame.getType() == KFrame.SLOT) {
          slot = (KSlot) frame;
          frame = slot.getMemberOf();
        }
	//
	// Set the new focused frame.
	//
	setFocusedFrame(frame);
        //
        // Notify slot selection if appropriate.
        //
        if(slot != null)
          notifyApolloEventListeners(new ApolloEvent(this, slot,
                                                     ApolloEvent.SLOT_SELECTED));
      }
    }
  }
  
  public void mousePressed(MouseEvent e) {
  }
  
  public void mouseReleased(MouseEvent e) {
  }
  
  public void mouseEntered(MouseEvent e) {
  }
  
  public void mouseExited(MouseEvent e) {
  }
  
  /**
   * Updates the frames displayed in list.
   */
  protected void updateList() {
  }
  
  //
  // PluggableGUI stuff.
  //
  
  /* (non-Javadoc)
   * @see edu.ou.kmi.apollo.editor.PluggableGUI#getMenuActions()
   */
  public EditorAction[] getMenuActions() {
    // No actions, reported as null.
    return null;
  }
  
  /* (non-Javadoc)
   * @see edu.ou.kmi.apollo.editor.PluggableGUI#getToolBarActions()
   */
  public EditorAction[] getToolBarActions() {
    return null;
  }
  
  //
  // Helpers.
  //
  
  /**
   * Changes the view title.
   * @param title the new title for this view
   */
  public void setTitle(String title) {
    // Changes only the caption label, not the frame title.
    lblCaption.setText(title);
  }
}
