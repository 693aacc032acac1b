/*
 * Builds the schema designer's tool palette as a tabbed panel. The first tab holds five fixed
 * drawing tools, and each further tab holds one toggle button per module from the module browser
 * tree. The constructor builds the empty tab pane, then the shared listener, then fills the tabs;
 * this order matters because setupToolBar attaches that listener to every button it creates. All
 * buttons on all tabs join one ButtonGroup, so at most one tool is selected at a time. A click
 * goes through the shared listener, which tells the WorkPanel what object to place next and sets
 * its mouse action to 0.
 */
package cz.alvidor.sumatra2.gui.moduleBrowse.toolbar;

import cz.alvidor.sumatra2.gui.moduleBrowse.tree.ModuleBrowser;
import cz.alvidor.sumatra2.gui.moduleBrowse.tree.ModuleTreeNode;
import cz.alvidor.sumatra2.gui.schemaDesigner.WorkPanel;
import cz.alvidor.sumatra2.ioUtils.ParamVector;
import cz.alvidor.sumatra2.ioUtils.log.Log;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;

public class MainToolBar extends JPanel {
    
	// main work panel of frame window
	private WorkPanel workPanel;

	// default action listener for selection of default icons
	private ActionListener defaultActionListener;

	private JToggleButton noteToggleButton;
	private JToggleButton rectangleToggleButton;
	private JToggleButton arrowToggleButton;
	private JToggleButton smileToggleButton;
	private JToggleButton imageToggleButton;

	private static final String BTN_MODULE = "Module";
	private static final String BTN_NOTE = "Note";
	private static final String BTN_RECTANGLE = "Rectangle";
	private static final String BTN_ARROW = "Arrow";
	private static final String BTN_SMILE = "Smile";
	private static final String BTN_IMAGE = "Image";
	
	private ButtonGroup btnGroup;
	private JPanel defaultPanel;
	private JScrollPane jScrollPane1;
	private JTabbedPane panelTabbedPane;

	/**
	 * workPanel is assigned after initComponents but before setupToolBar, because setupToolBar
	 * reaches the frame and module browser through it.
	 */
	public MainToolBar(WorkPanel workPanel) {
	    initComponents();
        this.workPanel = workPanel;
        initDefaultActionListener();
        
        setupToolBar();
        
		Log.logger.info("Module toolbar ready to use.");
	}

	private void initComponents() {
        btnGroup = new ButtonGroup();
        panelTabbedPane = new JTabbedPane();
        jScrollPane1 = new JScrollPane();
        defaultPanel = new JPanel();

        setLayout(new java.awt.BorderLayout());
        setBorder(new javax.swing.border.CompoundBorder(new BevelBorder(BevelBorder.RAISED), new EmptyBorder(new Insets(0, 5, 0, 5))));
        panelTabbedPane.setName("");
        jScrollPane1.setBorder(null);
        // The palette never shows a vertical scroll bar, so a long row of buttons can only scroll
        // sideways.
        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        defaultPanel.setLayout(new java.awt.FlowLayout(FlowLayout.LEFT));
        jScrollPane1.setViewportView(defaultPanel);
  
        // This is a placeholder title that setupToolBar renames to "Default" and gives an icon. It
        // is added first, so it keeps index 0 while module tabs are appended after it.
        panelTabbedPane.addTab("tab2", jScrollPane1);      
        add(panelTabbedPane, BorderLayout.CENTER);
    }
	
	private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {
	}
	
	/**
	 * Imports icons from ModuleBrowser into toolbar.
	 * 
	 * @param treeNode
	 * 		root of tree or section to iterate
	 * @param panel
	 * 		panel that will contain icons from this section
	 * @param btnGroup
	 * 		button group for deselecting all icons
	 */
	private void importIconsToPanel(ModuleTreeNode treeNode, JPanel panel, ButtonGroup btnGroup) {
		// A null panel marks the top-level call: each child of the root becomes its own tab, and
		// its subtree is then imported into that tab's panel. For a root with sections A and B,
		// tabs A and B end up at indices 1 and 2, after the default tab.
		if (panel == null) {			
	        // Iterate through all sections and create 
	        // tab access point for it
			for (int i = 0; i < treeNode.getChildCount(); ++i) {
	            ModuleTreeNode child = (ModuleTreeNode) treeNode.getChildAt(i);

	            JPanel nextPanel = new JPanel();
	            JScrollPane nextPanelScrollPane = new JScrollPane(nextPanel);
	            nextPanelScrollPane.setBorder(null);
	            nextPanelScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
	            FlowLayout layout = new FlowLayout();
	            layout.setAlignment(FlowLayout.LEFT);
	            nextPanel.setLayout(layout);
	            
	            Icon icon = child.getIcon();
	            panelTabbedPane.addTab(child.getName(), icon , nextPanelScrollPane);
				importIconsToPanel(child, nextPanel, btnGroup);
			}
		}
		else {
			Icon icon;
			for (int i = 0; i < treeNode.getChildCount(); ++i) {
				ModuleTreeNode child = (ModuleTreeNode) treeNode.getChildAt(i);
				
				// if not section, create icon
				ParamVector moduleParamVector = child.getParamVector();
				// A child without a ParamVector is treated as a section, and its modules are
				// flattened into the same panel, so nested sections never create nested tabs.
				if (moduleParamVector == null) {
					importIconsToPanel(child, panel, btnGroup);
				}
				else {
					icon = null;
					try {
						String iconFileName = moduleParamVector.getParamValue("ToolBarIcon");
						// A leading slash is dropped before the name goes to the frame's loader,
						// so "/icons/x.gif" becomes "icons/x.gif".
						if (iconFileName.startsWith("/"))
							iconFileName = iconFileName.substring(1, iconFileName.length());
						URL iconURL = workPanel.getFrame().getLoader().getResource(iconFileName);
						icon = new ImageIcon(iconURL);
					} catch (Exception e) {
						// Any exception while reading the icon name or building the icon falls
						// back to the no_icon image, loaded by file path. The module still gets
						// its button.
						icon = new ImageIcon("support/icons/no_icon.gif");
					}
					
					ModuleToggleButton moduleButton = new ModuleToggleButton(moduleParamVector, icon, child.getTemplateName()); 
					moduleButton.setActionCommand(BTN_MODULE);
					moduleButton.addActionListener(defaultActionListener);
					// Joining the group shared with the default tab keeps a single selection
					// across every tab.
					btnGroup.add(moduleButton);	
					panel.add(moduleButton);
				}
			}
		}	
	}
	
	/**
	 * Sets up whole toolbar - creates and adds buttons
	 * to corresponding panels.
	 */
	public void setupToolBar() {
		
		/***
		 * Init module icons from module browser.
		 */
		ModuleBrowser moduleBrowser = workPanel.getFrame().getModuleBrowser();
		ModuleTreeNode root = (ModuleTreeNode) moduleBrowser.getModel().getRoot();		
		// Module tabs are appended after the placeholder tab from initComponents, so index 0 below
		// still refers to that tab.
		importIconsToPanel(root, null, btnGroup);	

		/***
		 * Init default icon tab.
		 */
		panelTabbedPane.setTitleAt(0, "Default");
		
		// The default-tab icons load by file path relative to the working directory, unlike module
		// icons, which come from the frame's loader.
		ImageIcon paleteIcon = new ImageIcon("support/icons/paleta_20x20.gif");
		panelTabbedPane.setIconAt(0, paleteIcon);

		ImageIcon icon;
		/**
		 * Init note toggle button.
		 */
		noteToggleButton = new JToggleButton();
		noteToggleButton.setToolTipText("Note");
		noteToggleButton.setActionCommand(BTN_NOTE);
		noteToggleButton.addActionListener(defaultActionListener);
		icon = new ImageIcon("support/icons/note_30x30.gif");
		noteToggleButton.setIcon(icon);
		// The selected icon is the same image, so a selected button differs only by its pressed
		// state.
		noteToggleButton.setSelectedIcon(icon);
		noteToggleButton.setMargin(new Insets(0,0,0,0));
		defaultPanel.add(noteToggleButton);
		btnGroup.add(noteToggleButton);		
		
		/**
		 * Init rectangle toggle button.
		 */
		rectangleToggleButton = new JToggleButton();
		rectangleToggleButton.setToolTipText("Rectangle");
		rectangleToggleButton.setActionCommand(BTN_RECTANGLE);
		rectangleToggleButton.addActionListener(defaultActionListener);
		icon = new ImageIcon("support/icons/rectangle_30x30.gif");
		rectangleToggleButton.setIcon(icon);
		rectangleToggleButton.setSelectedIcon(icon);
		rectangleToggleButton.setMargin(new Insets(0,0,0,0));
		defaultPanel.add(rectangleToggleButton);
		btnGroup.add(rectangleToggleButton);		
		
		/**
		 * Init arrow toggle button.
		 */
		arrowToggleButton = new JToggleButton();
		arrowToggleButton.setToolTipText("Arrow");
		arrowToggleButton.setActionCommand(BTN_ARROW);
		arrowToggleButton.addActionListener(defaultActionListener);
		icon = new ImageIcon("support/icons/arrow_30x30.gif");
		arrowToggleButton.setIcon(icon);
		arrowToggleButton.setSelectedIcon(icon);
		arrowToggleButton.setMargin(new Insets(0,0,0,0));
		defaultPanel.add(arrowToggleButton);
		btnGroup.add(arrowToggleButton);	
		
		/**
		 * Init smile toggle button.
		 */
		smileToggleButton = new JToggleButton();
		smileToggleButton.setToolTipText("Smile");
		smileToggleButton.setActionCommand(BTN_SMILE);
		smileToggleButton.addActionListener(defaultActionListener);
		icon = new ImageIcon("support/icons/smile_30x30.gif");
		smileToggleButton.setIcon(icon);
		smileToggleButton.setSelectedIcon(icon);
		smileToggleButton.setMargin(new Insets(0,0,0,0));
		defaultPanel.add(smileToggleButton);
		btnGroup.add(smileToggleButton);
		
		/**
		 * Init image toggle button.
		 */
		imageToggleButton = new JToggleButton();
		imageToggleButton.setToolTipText("Image");
		imageToggleButton.setActionCommand(BTN_IMAGE);
		imageToggleButton.addActionListener(defaultActionListener);
		icon = new ImageIcon("support/icons/image_30x30.gif");
		imageToggleButton.setIcon(icon);
		imageToggleButton.setSelectedIcon(icon);
		imageToggleButton.setMargin(new Insets(0,0,0,0));
		defaultPanel.add(imageToggleButton);
		btnGroup.add(imageToggleButton);
	}

	/**
	 * Initializes action listener for toggle buttons.
	 */
	private void initDefaultActionListener() {
		// Commands are compared with ==, that is by reference, so a branch matches only the
		// constant string instance passed to setActionCommand. Each branch gives setObjectToAdd a
		// pair of values and then calls setMouseAction(0).
		defaultActionListener = new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				if (event.getActionCommand() == BTN_NOTE) {
					workPanel.setObjectToAdd(4, 5);
					workPanel.setMouseAction(0);
				}
				else if (event.getActionCommand() == BTN_MODULE) {
					// The cast holds because only ModuleToggleButton instances are given the
					// BTN_MODULE command. Their ParamVector is passed instead of a number.
					workPanel.setObjectToAdd(0, ((ModuleToggleButton) event.getSource()).getParamVector());
					workPanel.setMouseAction(0);
				}
				else if (event.getActionCommand() == BTN_RECTANGLE) {
					workPanel.setObjectToAdd(4, 1);
					workPanel.setMouseAction(0);
				}
				else if (event.getActionCommand() == BTN_ARROW) {
					workPanel.setObjectToAdd(4, 2);
					workPanel.setMouseAction(0);
				}
				else if (event.getActionCommand() == BTN_SMILE) {
					workPanel.setObjectToAdd(4, 4);
					workPanel.setMouseAction(0);
				}
				else if (event.getActionCommand() == BTN_IMAGE) {
					workPanel.setObjectToAdd(4, 6);
					workPanel.setMouseAction(0);
				}
			}
		};
	}
	
	/**
	 * Deselects all buttons on toolbar.
	 */
	public void deselectAllIcons() {
		// Clears the selection on every tab at once, since all toolbar buttons share this group.
		btnGroup.clearSelection();
	}
}
