/*
 * Modal editor for a slot's list of anonymous instances of the slot's value type. On the left is a
 * list with a toolbar (new, delete focused, delete all) and a right-click menu; on the right, a
 * DefinitionPanel shows whichever instance is focused. New instances are named "_" plus a number
 * above the highest anonymous index found or issued so far. OK copies the list into newValues and
 * sets bAccepted. Cancel calls updateReferences on every instance this dialog created. The
 * constructor blocks until the dialog hides, so callers read bAccepted and newValues afterwards.
 */
package edu.ou.kmi.apollo.editor;

import edu.ou.kmi.apollo.model.KInstance;
import edu.ou.kmi.apollo.model.KObjectList;
import edu.ou.kmi.apollo.model.KOntology;
import edu.ou.kmi.apollo.model.KSlot;
import edu.ou.kmi.util.IconLoader;
import edu.ou.kmi.util.Messages;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

/** This class is a dialog (used by Apollo editor) to edit (create, view,
 *  modify, and remove) definitions (templates) of
 *  anonymous dependent values.
 */

public class DefinitionDialog extends JDialog implements ActionListener, MouseListener {

    // GUI Components
    JList lstValues = null;
    /**
     * Backs the JList. On OK its order becomes the order of newValues.
     */
    DefaultListModel lstmValues = null;
    /**
     * Shows the focused instance. It is fed only through updateFocusedInstance, which sets
     * focusedFrame and refreshes the panel.
     */
    DefinitionPanel pnlDef = null;
    JButton btnOk = null;
    JButton btnCancel = null;
    JToolBar toolBar = null;
    JPopupMenu mnuContext = null;
    JMenuItem mnuiDeleteItem = null;
    
    /**
     * Every instance made by addItem in this dialog, kept even after it is removed from the list,
     * so Cancel can reach all of them.
     */
    KObjectList createdValues = null;
    /**
     * Filled only when OK is pressed; stays empty after Cancel.
     */
    KObjectList newValues = null;
    
    // Toolbar actions
    EditorAction actionNewItem;
    /**
     * The enabled states of these two actions are kept in step with focusedInstance and the list
     * size.
     */
    EditorAction actionDeleteFocusedItem;
    EditorAction actionDeleteAllItems;
    
    /**
     * Instance shown in the definition panel. It is set by a double click or addItem and cleared
     * by the delete methods.
     */
    KInstance focusedInstance = null;
    /**
     * Item under the last popup trigger; it is the target of the context menu's delete.
     */
    KInstance contextInstance = null;
    KSlot slot = null;
    
    // this field indicates that the dialog is accepted or rejected
    boolean bAccepted = false;
    
    /**
     * Highest anonymous index seen or issued; getLastIndex starts searching just above it.
     */
    int iLastIndex = 0;
    
    /* A custom JList cell renderer.
     */
  
    class ListBoxRenderer extends JLabel implements ListCellRenderer {

        /**
         * A single icon is shared by every cell.
         */
        ImageIcon icon; //icon is .gif image
        // the constructor to make this renderer's background opaque (not transparent).
        // and the icon is aligned to left of the cell. 
        public ListBoxRenderer(){
            icon = IconLoader.getIcon("images/node-instance.gif");        
            // Opaque, so the background colors set below are actually painted.
            setOpaque(true);
            setHorizontalAlignment(LEFT);
            setVerticalAlignment(CENTER);
        }
    
        //This method is required by ListCellRenderer
        //returns a label rendered with an icon and a text
        //in a cell.
        public Component getListCellRendererComponent(
                                               JList list,
                                               Object value,
                                               int index,
                                               boolean isSelected,
                                               boolean cellHasFocus) {
            // Selected cells take the list's selection colors; others take its normal colors.
            if (isSelected) {
                //change the background of the selected iteam cell
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            } else {
                //change background to default color
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }
            setText(value.toString());
            setIcon(icon);
            // The same label is reconfigured and returned for every cell.
            return this;
        }
    }
    

    /** Constructs a dialog to edit definitions of anonymous values.
     *
     *  @param parent the parent frame
     *  @param currentOntology the read ontology
     *  @param sl the assocated slot
     *  @param val an initial list of anonymous values
     */    
    public DefinitionDialog(Frame parent, KOntology currentOntology, KSlot sl, KObjectList val) {
        super(parent, Messages.getString("DefinitionDialog.Anonymous_value_for_the_slot___2") + sl.getName() + "\" :", true);
        slot = sl; 
        
        createdValues = new KObjectList();
        newValues = new KObjectList();

	// Create actions
        actionNewItem = new EditorAction(EditorAction.NORMAL, Messages.getString("DefinitionDialog.New_instance_4"), IconLoader.getIcon("images/new-instance.gif"), Messages.getString("DefinitionDialog.Add_new_anonymous_value_6")) {
                public void executeAction(ActionEvent e) {
                    addItem();
                }
            };
        actionDeleteFocusedItem = new EditorAction(EditorAction.NORMAL, Messages.getString("DefinitionDialog.Delete_focus_7"), IconLoader.getIcon("images/delete-focus.gif"), Messages.getString("DefinitionDialog.Delete_focused_anonymous_value_9")) {
                public void executeAction(ActionEvent e) {
                    deleteFocusedItem();
                }
            };
        actionDeleteAllItems = new EditorAction(EditorAction.NORMAL, Messages.getString("DefinitionDialog.Delete_all_10"), IconLoader.getIcon("images/delete-all.gif"), Messages.getString("DefinitionDialog.Delete_all_anonymous_values_12")) {
                public void executeAction(ActionEvent e) {
                    deleteAllItems();
                }
            };

        // Create toolbar
        toolBar = new JToolBar();
        // Lays out the toolbar actions; their enabled state is set later by updateFocusedInstance
        // and the list-size checks.
        EditorAction[] act = {actionNewItem, null, actionDeleteFocusedItem, actionDeleteAllItems};
        EditorAction.addToolBarActions(act, toolBar);
        ToolTipManager.sharedInstance().registerComponent(toolBar);
        
        // Create list
        lstmValues = new DefaultListModel();
        lstValues = new JList(lstmValues);
        // Single selection, so getSelectedValue names exactly one instance or null.
        lstValues.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	lstValues.setCellRenderer(new ListBoxRenderer());
	// Clicks on the list go to mouseClicked (double click focuses an item) and to the
	// press/release handlers (context menu).
	lstValues.addMouseListener(this);
        
        JPanel pnlLeft = new JPanel(new BorderLayout());
        pnlLeft.add(toolBar, BorderLayout.NORTH);
        pnlLeft.add(new JScrollPane(lstValues), BorderLayout.CENTER);
        pnlLeft.setPreferredSize(new Dimension(100, 300));
        
        // Create slot definition  
        pnlDef = new DefinitionPanel(null, true);
        
        JSplitPane sppnMain = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true);
        sppnMain.setLeftComponent(pnlLeft);
        sppnMain.setRightComponent(pnlDef);
        
        // Create buttons
        JPanel pnlButtons = new JPanel();
        btnOk = new JButton(Messages.getString("DefinitionDialog.Ok_13"));  
        btnOk.addActionListener(this);
        pnlButtons.add(btnOk);
        btnCancel = new JButton(Messages.getString("DefinitionDialog.Cancel_14"));  
        btnCancel.addActionListener(this);
        pnlButtons.add(btnCancel);
        
        // Create main panel
	JPanel pnlMain = new JPanel();
        pnlMain.setLayout(new BorderLayout());   
        pnlMain.add(sppnMain, BorderLayout.CENTER);
        pnlMain.add(pnlButtons, BorderLayout.SOUTH);

	// Create context menu
        mnuContext = new JPopupMenu();
        mnuiDeleteItem = new JMenuItem(Messages.getString("DefinitionDialog.Delete_item_15"));
        // The menu item is routed through actionPerformed, which calls deleteItem.
        mnuiDeleteItem.addActionListener(this);
        mnuContext.add(mnuiDeleteItem);
        
        // calculate iLastIndex
        Iterator i = slot.getValueType().getInstances().getIterator();
        while (i.hasNext()) {
            KInstance instance = (KInstance)i.next();
            if (instance.isAnonymous()) {                    
                try {
                    int index = Integer.parseInt(instance.getName().substring(1));
                    if (index > iLastIndex)
                        iLastIndex = index;
                }
                catch (Exception ex) {
                    // names that are not "_<number>" are skipped
                }
            }
        }
        
	// Initialize list's value
	if (val != null) {
            // A null initial list leaves the dialog empty.
            i = val.getIterator();
	    while (i.hasNext()) {
                lstmValues.addElement((KInstance)i.next());
            }
        }
        // The panel gets the caller's current ontology, and the slot's own ontology as the focused
        // one.
        pnlDef.currentOntology = currentOntology;
        pnlDef.focusedOntology = slot.getOntology();
        // No instance is focused yet, so the panel is cleared and delete-focused is disabled.
        updateFocusedInstance();
        actionDeleteAllItems.setEnabled(lstmValues.size() != 0);
	setContentPane(pnlMain);
        pack();
        setLocationRelativeTo(parent);
        // Blocks here until OK or Cancel hides the modal dialog.
        setVisible(true);
    }

    /**
     * Invoked when an action occurs.
     */
    public void actionPerformed(ActionEvent e) {
        Object c = e.getSource();
        if (c == btnOk) {
	    // Copies the list in display order. Removed items, even ones created here, are not
	    // included.
	    for (int i = 0; i < lstmValues.getSize(); i++)
		newValues.add((KInstance)lstmValues.getElementAt(i));
            bAccepted = true;
            this.setVisible(false);
        }
        else if (c == btnCancel) {
            // Cancel does not touch newValues. Each instance created in this dialog, including
            // ones already removed from the list, gets updateReferences().
            for (Iterator i = createdValues.getIterator(); i.hasNext(); ) {
                KInstance instance = (KInstance)i.next();
                instance.updateReferences();
            }
            bAccepted = false;
            this.setVisible(false);
        }
        else if (c == mnuiDeleteItem)
            deleteItem();
    }

    /**
     *  A MouseListener interface implementation
     */
    public void mouseClicked(MouseEvent e) {
	// Only a double click changes focus. With no selection, getSelectedValue is null and the panel
	// is cleared.
	if (e.getClickCount() == 2) {
	    focusedInstance = (KInstance)lstValues.getSelectedValue();
            updateFocusedInstance();
	}
    }    

    /**
     * Both press and release are checked because the popup trigger comes on different events on
     * different platforms.
     */
    public void mousePressed(MouseEvent e) {
	maybeShowPopup(e);
    }
    public void mouseReleased(MouseEvent e) {
	maybeShowPopup(e);
    }
    public void mouseEntered(MouseEvent e) {}
    public void mouseExited(MouseEvent e) {}

    /**
     * Clamps the menu's screen rectangle inside the screen and, if it moved, relocates the menu's
     * window. Example: screen width 1024, menu width 100 at x 980 gives min(924, 980) = 924, so
     * the menu shifts left to 924.
     */
    private void adjustPopupPosition(JPopupMenu menu) {
	
	Point point = menu.getLocationOnScreen();
	Dimension menuSize = menu.getSize();
	Dimension screenSize =
	Toolkit.getDefaultToolkit().getScreenSize();
	
	Rectangle oldRect =
	new Rectangle(point.x, point.y, menuSize.width, menuSize.height);
	Rectangle newRect =
	new Rectangle(Math.max(0, Math.min(screenSize.width - menuSize.width,  point.x)),
		      Math.max(0, Math.min(screenSize.height - menuSize.height,  point.y)),
		      menuSize.width, menuSize.height);
      	
	if (!oldRect.equals(newRect)) {
	    Window window =
	    SwingUtilities.getWindowAncestor(menu);
	    if (window != null)
		window.setLocation(newRect.x, newRect.y);

	}
    }

    private void maybeShowPopup(MouseEvent e) {

	if (e.isPopupTrigger()) {
	    contextInstance = null;
	    // Right-clicking also selects the row under the pointer, so the menu acts on the
	    // highlighted item.
	    int selRow = lstValues.locationToIndex(e.getPoint());
       	    lstValues.setSelectedIndex(selRow);

	    // if user really choose somewhere on the items in list
	    if (selRow != -1) {
		contextInstance = (KInstance)lstValues.getSelectedValue();

		mnuContext.show(e.getComponent(),
				   e.getX(), e.getY());
		adjustPopupPosition(mnuContext); //keeps the popup inside the screen
	    }	    
	}
    }

    /**
     * Must be called after every change to focusedInstance so the panel and the delete-focused
     * action stay in step.
     */
    void updateFocusedInstance() {
        pnlDef.focusedFrame = focusedInstance;
        pnlDef.updateFocusedFrame();
        actionDeleteFocusedItem.setEnabled(focusedInstance!=null);
    }
    
    /**
     * Steps upward from iLastIndex until no instance named "_n" exists in the value type, wrapping
     * to 0 at Integer.MAX_VALUE. It stores and returns that n. Example: iLastIndex 7, "_8" exists
     * and "_9" does not, so it returns 9.
     */
    protected int getLastIndex() {
        int index = iLastIndex;
        KInstance instance = null;
        do {
            index++;
            if (index == Integer.MAX_VALUE) {
                index = 0;
            }
            if (index == iLastIndex) {
                // too much instances of anonymous values!
            }
            instance = slot.getValueType().findInstance("_" + Integer.toString(index));
        }
        while (instance != null); 
        iLastIndex = index;
        return index;
    }
    
    void addItem() {
        int newIndex = getLastIndex();
        // The instance is created in the slot's ontology before OK or Cancel. This is why Cancel
        // walks createdValues.
        KInstance ins = slot.getOntology().createInstance(slot.getValueType(), "_" + Integer.toString(newIndex));
        ins.setAnonymous(true);
        lstmValues.addElement(ins);
        createdValues.add(ins);
        actionDeleteAllItems.setEnabled(true);
        // The new item becomes the focused one, so the panel opens on it right away.
        focusedInstance = ins;
        
        updateFocusedInstance();
    }

    /**
     * Reached only through the delete-focused action, which is enabled only while focusedInstance
     * is non-null.
     */
    void deleteFocusedItem() {
        int result = JOptionPane.showConfirmDialog(DefinitionDialog.this, Messages.getString("DefinitionDialog.Do_you_really_want_to_delete_focused_instance_16") + " \""+ focusedInstance.getName() +"\" ?", Messages.getString("DefinitionDialog.Delete_focused_instance____19"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        if (result != JOptionPane.YES_OPTION)
            return;

        // Only an explicit YES deletes the item.
        lstmValues.removeElement(focusedInstance);
        actionDeleteAllItems.setEnabled(lstmValues.size() != 0);
	focusedInstance = null;
        updateFocusedInstance();
    }

    void deleteAllItems() {
        int result = JOptionPane.showConfirmDialog(DefinitionDialog.this, Messages.getString("DefinitionDialog.Do_you_really_want_to_delete_all_instances____20"), Messages.getString("DefinitionDialog.Delete_all_instances___21"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        if (result != JOptionPane.YES_OPTION)
            return;

        // Clears every list entry after a YES answer and drops the focus.
        lstmValues.clear();
        actionDeleteAllItems.setEnabled(false);
	focusedInstance = null;
        updateFocusedInstance();
    }

    /**
     * Deletes the item chosen via the context menu. Focus is cleared only when that item is the
     * focused one.
     */
    void deleteItem() {
	int result = JOptionPane.showConfirmDialog(DefinitionDialog.this, Messages.getString("DefinitionDialog.Do_you_really_want_to_delete_instance___22") + contextInstance.getName() + "\" ?", Messages.getString("DefinitionDialog.Delete_instance____24"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        if (result != JOptionPane.YES_OPTION)
	    return;
        
	lstmValues.removeElement(contextInstance);
        actionDeleteAllItems.setEnabled(lstmValues.size() != 0);
	if (contextInstance == focusedInstance) {
	    focusedInstance = null;
            updateFocusedInstance();
        }
	// Reset so a later delete cannot reuse a stale target.
	contextInstance = null;
    }
}
