/*
 * Wraps a Swing action that builds its own menu item and toolbar button, and both of them trigger
 * the same handler. The type passed to the constructor decides the widgets: NORMAL makes a plain
 * menu item and button, and TOGGLE makes a check box menu item paired with a toggle button. For
 * TOGGLE, actionPerformed copies the selected state from whichever widget was used to the other
 * one, then calls executeAction, which subclasses override. Static helpers add arrays of these
 * actions to a menu or toolbar.
 */
package edu.ou.kmi.apollo.editor;

import edu.ou.kmi.util.Messages;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

public abstract class EditorAction extends AbstractAction
{
	/**
	 * Either NORMAL or TOGGLE, fixed by the constructor; setState, getState and actionPerformed
	 * branch on it or assert it.
	 */
	int iType = 0;
    String name = "";
    String toolTipText = "";

	/**
	 * For TOGGLE this holds a JCheckBoxMenuItem, and setState, getState and actionPerformed cast
	 * it to that type.
	 */
	JMenuItem mnuiAction = null;
	AbstractButton btnAction = null;
	
	public static final int NORMAL = 0;
	public static final int TOGGLE = 1;
    
	
	public EditorAction(int iType, String name)
	{
		this( iType, name, null, name );
	}

	@SuppressWarnings("serial")
    class EditorToggleButton extends JToggleButton 
	{	
		public EditorToggleButton (String name, Icon icon) 
		{			
			super(name, icon);	
		}
        /**
         * This override does not call super, so the only thing it sets from the action is the
         * text. The text is null when the action is null or when hideActionText is TRUE, leaving
         * just the icon.
         */
        protected void configurePropertiesFromAction (Action a) 
        {
            Boolean hide = (Boolean)getClientProperty ("hideActionText");
			setText (((a==null) || ((hide!=null) && (hide==Boolean.TRUE)))? null: (String)a.getValue (Action.NAME));
        }
    }
    
    
    
    
	public EditorAction( int iType, String name, Icon icon )
	{
		this( iType, name, icon, name );
	}
    
    
    public EditorAction( int iType, String name, Icon icon, String toolTipText )
    {
        super( name, icon );
		this.iType = iType;
        this.name = name;
        this.toolTipText = toolTipText;
        
		// Any type other than NORMAL or TOGGLE throws, so no instance exists without both widgets.
		switch( iType )
		{
			case NORMAL: mnuiAction = new JMenuItem(this); btnAction = new JButton(name, icon); break;
			case TOGGLE: mnuiAction = new JCheckBoxMenuItem(this); 
                         btnAction = new EditorToggleButton(name, icon);                         
                         break;
			default:     throw new RuntimeException( Messages.getString("EditorAction.Undefined_type_for_EditorAction_4") ); //$NON-NLS-1$
		}
        // This is set before setAction, so configuring the button from the action already sees the
        // property and leaves out the text when there is an icon.
        if (icon != null)
            btnAction.putClientProperty ( "hideActionText" , Boolean.TRUE);
		btnAction.setAction( this );
        btnAction.setToolTipText(toolTipText);
    }
    
    public String getToolTipText() { return toolTipText; }
    
    public JMenuItem getMenuItem() { return mnuiAction; }

    public AbstractButton getToolBarItem() { return btnAction; }

    public void setState( boolean bState )
	{
		// The assert only runs with assertions enabled. With them off, a NORMAL action fails on
		// the cast instead.
		assert iType == TOGGLE;
		((JCheckBoxMenuItem) mnuiAction).setState( bState );
		btnAction.getModel().setSelected( bState );
	}

	public boolean getState()
	{
		assert iType == TOGGLE;
		// Only the menu item is read. actionPerformed and setState keep the toggle button equal to
		// it.
		return ((JCheckBoxMenuItem) mnuiAction).isSelected();
	}

    /**
     * A null array adds nothing. Otherwise a leading separator always comes first, and each null
     * entry becomes a separator. For example, {a, null, b} gives separator, a, separator, b.
     */
    public static void addMenuActions( EditorAction[] actions, JMenu menu )
    {
        if (actions != null)
        {
            menu.add( new JSeparator() );
            for (int i=0; i<actions.length; i++)
            {
                if (actions[i] == null) menu.add( new JSeparator() );
                else                    menu.add( actions[i].getMenuItem() );
            }
        }
    }

    
    
    /**
     * Follows the same rules as addMenuActions: a null array adds nothing, there is a leading
     * separator, and each null entry becomes a separator.
     */
    public static void addToolBarActions( EditorAction[] actions, JToolBar toolBar )
    {
    	if (actions != null)
    	{
    		toolBar.addSeparator();
            for (int i=0; i<actions.length; i++)
            {
                if (actions[i] == null) toolBar.addSeparator();
                else                    toolBar.add( actions[i].getToolBarItem() );
            }
        }
    }

	public void actionPerformed( ActionEvent e )
	{
		// The widget that was clicked has already toggled itself. If the source is the menu item,
		// its state is copied to the button. Any other source copies the button's state to the
		// menu item.
		if (iType == TOGGLE)
		{
			if (e.getSource() instanceof JMenuItem)
			{
				btnAction.getModel().setSelected( ((JCheckBoxMenuItem) mnuiAction).isSelected() );
			}
			else ((JCheckBoxMenuItem) mnuiAction).setState( btnAction.getModel().isSelected() );
		}
		executeAction( e );
	}

	/**
	 * Does nothing by default. Subclasses put the real work here, and it runs after the toggle
	 * states are synchronised.
	 */
	public void executeAction( ActionEvent e ) { }
}
