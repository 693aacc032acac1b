package cz.alvidor.sumatra2.gui.schemaDesigner;

import java.awt.Cursor;

import javax.swing.JPopupMenu;

/**
 * Class of workPanel state. Every state has cursor a popupMenu
 * 
 * 
 */

public class WorkPanelState {
    
	/**
	 * State IDs are compared by value, so they must stay distinct. No state uses 3.
	 */
	public static final int STATE_INSERT = 0;
    public static final int STATE_SELECT = 1;
    public static final int STATE_CONNECT = 2;
    public static final int STATE_CONNECT_ACCEPT = 4;
    public static final int STATE_CONNECT_REFUSE = 5;
    public static final int STATE_RESIZE_TOP_LEFT = 6;
    public static final int STATE_RESIZE_TOP_RIGHT = 7;
    public static final int STATE_RESIZE_BOTTOM_LEFT = 8;
    public static final int STATE_RESIZE_BOTTOM_RIGHT = 9;
    public static final int STATE_MOVE = 10;
    public static final int STATE_DRAW_SELECT_RECT = 11;
    public static final int STATE_DRAW_CONNECTION = 12;
    public static final int STATE_SETUP = 13;
    
    /** Cursor in present state */
    private Cursor mouseCursor;
    /** ID of present state */
    private int state;
    /** Menu of present state */
    private JPopupMenu popupMenu;
  
    /**
     * Constructor of state, make first state
     */
    public WorkPanelState() {
    	// Initial state: select mode, no popup menu and the default cursor.
    	this.popupMenu = null;
        this.state = STATE_SELECT;
        this.mouseCursor = Cursor.getDefaultCursor();
    }
    
    /**
     * Constructor of state
     * @param newState
     * @param newPopupMenu
     * @param newCursor
     */
    public WorkPanelState(int newState,
                          JPopupMenu newPopupMenu,
                          Cursor newCursor) {
        // newState is not checked against the constants above, and null menu or cursor are
        // accepted.
        this.state = newState;
        this.popupMenu = newPopupMenu;
        this.mouseCursor = newCursor;
    }
    
    /**
     * Copy constructor of state
     * @param wps state to copy
     */
    public WorkPanelState(WorkPanelState wps) {
        // The copy shares the same popup menu and cursor objects. The cursor is read through
        // getCursor(), so a null cursor becomes the default cursor in the copy.
        this.state = wps.getStateID();
        this.popupMenu = wps.getPopupMenu();
        this.mouseCursor = wps.getCursor();
    }

    
    /**
     * Set state property for compound state.
     * @param newState new compound state
     */
    public void setState(int newState) {
        this.state = newState;
    }
    
    
    /**
     * Return compound state's state.
     * @return compound state's state.
     */
    public int getStateID() {
        return this.state;
    }
    
    
    /**
     * Set view property for compound state.
     * @param newMouseCursor new compound state's view
     */
    public void setCursor(Cursor newMouseCursor) {
        this.mouseCursor  = newMouseCursor;
    }
    
    
    /**
     * Return compound state's view.
     * @return compound state's view.
     */
    public Cursor getCursor(){
        // A null cursor is reported as the default cursor, though the field stays null and
        // toString shows null.
        return mouseCursor!= null ?  mouseCursor : Cursor.getDefaultCursor();
    }
    
    
    /**
     * Set popupMenu property for compound state.
     * @param newPopupMenu new compound state's popup menu.
     */
    public void setPopupMenu(JPopupMenu newPopupMenu) {
        this.popupMenu = newPopupMenu;
    }
    
    
    /**
     * Return compound state's popup menu.
     * @return compound state's popup menu.
     */
    public JPopupMenu getPopupMenu(){
        return this.popupMenu;
    }

    
    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return "[State="+this.state+";"+
                "PopupMenu="+this.popupMenu+";"+
                "Cursor="+this.mouseCursor+"]";
    }
}
