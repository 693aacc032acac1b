/*
 * Shows the jar modules found under the modules folder of the working directory as a Swing tree,
 * with folders as branches and jars as leaves. refreshTree walks that folder through
 * importModules, which builds ModuleTreeNode objects and a map from template name to node. It then
 * installs the model and, on the first build only, the selection listener and the drag recognizer.
 * Selecting or dragging a module hands its parameters or template name on, toward the shared
 * WorkPanel. getModulesMenu mirrors the same tree as a menu whose items add modules to that panel,
 * and lookups by template name read the map filled by the last refresh.
 */
package cz.alvidor.sumatra2.gui.moduleBrowse.tree;

import cz.alvidor.sumatra2.gui.schemaDesigner.WorkPanel;
import cz.alvidor.sumatra2.ioUtils.ParamVector;
import cz.alvidor.sumatra2.ioUtils.log.Log;

import java.awt.Point;
import java.awt.datatransfer.StringSelection;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.jar.JarFile;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;

public class ModuleBrowser extends JTree {
   private String userDir;
   private static final String MODULE_DIRECTORY = "modules";
    
   private ActionListener defaultActionListener;
   private WorkPanel workPanel;
   
   private DragSource dragSource;
   private DragGestureListener dgListener;
   private DragSourceListener dsListener;
   /**
    * Drag action given to the gesture recognizer; only copy is offered.
    */
   private int dragAction = DnDConstants.ACTION_COPY;
   
   /**
    * Target icon size in pixels for every node, changed through setModuleIconSize.
    */
   private int iconWidth = 20;
   private int iconHeight = 20;
   
   /**
    * Maps template name to tree node and is replaced on every refresh; a later jar with the same
    * template name overwrites the earlier entry, while both nodes stay in the tree.
    */
   private Hashtable moduleHashtable;

   
   
    public ModuleBrowser(WorkPanel workPanel) {
        this.workPanel = workPanel;
        refreshTree();
    }
    
    
   /**
    * Rebuilds the whole tree from disk, so every jar is reopened and parsed again;
    * workPanel.getFrame().getLoader() must already be available, since each node is given that
    * loader.
    */
   public void refreshTree() {
       moduleHashtable = new Hashtable();
       
        userDir = System.getProperty("user.dir");
        // With a working directory of /home/u this reads /home/u/modules.
        File directory = new File(userDir + "/" + MODULE_DIRECTORY);
            
        javax.swing.tree.TreeNode root = new ModuleTreeNode("Modules", workPanel.getFrame().getLoader());
        ImageIcon rootIcon = new ImageIcon(getClass().getResource("/support/icons/moduleBrowse.gif"));

        ((ModuleTreeNode)root).setIcon(rootIcon, iconWidth, iconHeight);

        Log.logger.info("Loading modules (its parameters) and preparing module browser.");
        importModules(directory, (ModuleTreeNode)root);

        javax.swing.tree.DefaultTreeModel treeModel = new javax.swing.tree.DefaultTreeModel(root);
        this.setModel(treeModel);
        // Single selection makes the new lead path the one chosen module.
        this.getSelectionModel().setSelectionMode(javax.swing.tree.TreeSelectionModel.SINGLE_TREE_SELECTION);
        this.setCellRenderer(new IconNodeRenderer());
            
        TreeSelectionListener treeSelectionListener = new TreeSelectionListener(){
            public void valueChanged(TreeSelectionEvent e) {
                // no new lead path when the selection has been cleared
                if (e.getNewLeadSelectionPath() == null) return;
                ModuleTreeNode treeNode = (ModuleTreeNode)e.getNewLeadSelectionPath().getLastPathComponent();
	            if (treeNode.getParamVector() != null) {
	               // Only module nodes with parsed parameters reach the panel; folder nodes and
	               // jars whose parsing failed are ignored.
	               ModuleBrowser.this.workPanel.setObjectToAdd(0, treeNode.getParamVector());
	               ModuleBrowser.this.workPanel.setMouseAction(0);
                }
            }	                 
        };

            
            // Listeners and the gesture recognizer are registered on the first build only.
            boolean firstBuild = (dragSource == null);
            if (firstBuild) this.addTreeSelectionListener(treeSelectionListener);
        
            // Assigning dragSource after the firstBuild test is what makes that test true only on
            // the first call.
            dragSource = DragSource.getDefaultDragSource();
            // Rebuilt on each refresh; the gesture listener reads this field when a drag starts,
            // so the latest instance is the one used.
            dsListener = new DragSourceListener() {
                public void dragDropEnd(DragSourceDropEvent dsde) {
                }
                public void dragEnter(DragSourceDragEvent dsde) {
                    int dropAction = dsde.getDropAction();
                    // The copy-drop cursor is shown only when the target accepts a copy; any other
                    // action shows the no-drop cursor.
                    if(dropAction== DnDConstants.ACTION_COPY) {
                        dsde.getDragSourceContext().setCursor(DragSource.DefaultCopyDrop);
                    } else {
                        dsde.getDragSourceContext().setCursor(DragSource.DefaultCopyNoDrop);
                    }
                }
                
                public void dragExit(DragSourceEvent dse) {
                    dse.getDragSourceContext().setCursor(DragSource.DefaultCopyNoDrop);
                }
                
                public void dragOver(DragSourceDragEvent dsde) {
                }
                
                public void dropActionChanged(DragSourceDragEvent dsde) {
                }
            };
            
            dgListener = new DragGestureListener() {
                public void dragGestureRecognized(DragGestureEvent dge) {
                    // The drag uses the current selection, not the node under the gesture, and
                    // nothing is dragged when no node is selected or the node has no parameters.
                    if (ModuleBrowser.this.getSelectionPath() == null) return;
                    ModuleTreeNode treeNode = (ModuleTreeNode)ModuleBrowser.this.getSelectionPath().getLastPathComponent();
                    if (treeNode.getParamVector() != null){
                        // Only the template name travels, as text; it is the same key that
                        // getDefaultParamVector and getJarFile look up.
                        StringSelection transferNodeName = new StringSelection(treeNode.getTemplateName());
                        
                                // The drag starts with the no-drop cursor until dragEnter or
                                // dragExit replaces it.
                                dge.startDrag(DragSource.DefaultCopyNoDrop, transferNodeName, dsListener);
                    }
                }
            };
                
            
            if (firstBuild) dragSource.createDefaultDragGestureRecognizer(this, dragAction, dgListener);
            Log.logger.info("Module browser ready to use.");
    }
    
    /**
     * Relies on refreshTree having set a model whose root is a ModuleTreeNode, which the
     * constructor ensures.
     */
    public javax.swing.JMenu getModulesMenu(){
        ModuleTreeNode root = (ModuleTreeNode)getModel().getRoot();
        javax.swing.JMenu menu = new javax.swing.JMenu(root.getName());
        
        addChildsToMenu(menu, root);
        return menu;
   } 

    
    /**
     * Recursively mirrors the tree: a node without a jar becomes a submenu, while any node with a
     * jar becomes an item, even when its parameters failed to load and its vector is null.
     */
    private void addChildsToMenu(javax.swing.JMenu menu, ModuleTreeNode parent){
        for (int i = 0; i < parent.getChildCount(); i++){
            ModuleTreeNode child = (ModuleTreeNode)parent.getChildAt(i);
            if (child.getJarTemplateFile() == null){
                javax.swing.JMenu childMenu = new javax.swing.JMenu(child.getName());
                childMenu.setIcon(child.getIcon());
                menu.add(childMenu);
                addChildsToMenu(childMenu, child);
            } else {
                ModuleMenuItem childMenuItem = new ModuleMenuItem(child.getName(), child.getParamVector());
                childMenuItem.setIcon(child.getIcon());
                
                ActionListener listener = new ActionListener() {
                   public void actionPerformed(ActionEvent e) {
                      ParamVector paramVector = ((ModuleMenuItem)(e.getSource())).getParamVector();
                      // getLocation is the item's position inside its parent menu, so the module
                      // is placed at those coordinates on the panel, not where the mouse is.
                      Point point = ((JMenuItem)(e.getSource())).getLocation();
                      ModuleBrowser.this.workPanel.addModule(point.x, point.y, paramVector);
                   }
                };                
                childMenuItem.addActionListener(listener);
                menu.add(childMenuItem);
                
            }
        }
    }
    /**
     * A new size reloads every module from disk through refreshTree rather than rescaling the
     * existing icons.
     */
    public void setModuleIconSize(int width, int height){
   	    iconWidth = width;
   	    iconHeight = height;
   	    refreshTree();
    }
    
   /**
    * Adds one node per subfolder and per jar below directory, recursing into subfolders; nodes
    * appear in the order listFiles returns, which is not guaranteed to be sorted.
    */
   private void importModules(File directory, ModuleTreeNode parent) {
        Log.logger.fine("Loading modules from directory: " + directory.getName());
        File[] dirFiles = directory.listFiles();
        
        // listFiles gives null when the path is not a readable folder, for example when no modules
        // folder exists, leaving the parent without children.
        if (dirFiles == null) {
            Log.logger.finer("No module available in directory " + directory.getName());
            return;
        }
            
        for (int i = 0; i < dirFiles.length; i++) {
            String fname = dirFiles[i].getName();
            // Hidden entries and CVS folders are skipped at every level.
            if (fname.startsWith(".") || fname.equals("CVS")) continue;
                
            if (! dirFiles[i].isDirectory()){
                if (! fname.endsWith(".jar")) continue;
                Log.logger.finer("Loading " + fname);
                ModuleTreeNode child = new ModuleTreeNode(dirFiles[i], workPanel.getFrame().getLoader());
	            // The node has already scaled its icon to 20 by 20 while loading; this rescales it
	            // to the browser's size.
	            child.setIconSize(iconWidth, iconHeight);
                parent.add(child);
                // a module whose parameters failed to load has no template name
                if (child.getTemplateName() != null) {
                    moduleHashtable.put(child.getTemplateName(), child);
                }
            } else {
                    ModuleTreeNode child = new ModuleTreeNode(dirFiles[i].getName(), workPanel.getFrame().getLoader());
                    parent.add(child);
                    ImageIcon icon = null;
                    
                    // A folder's icon is a sibling file named after it: for folder
                    // modules/filters, modules/filters.gif is tried first, then
                    // modules/filters.png.
                    File ficon = new File(dirFiles[i] + ".gif");
                    if (!ficon.exists()) ficon = new File(dirFiles[i] + ".png");
                    if (ficon.exists()){
                        URL url = null;
                        try {
                            url = ficon.toURL();
                        } catch(MalformedURLException e) {
                        } 
                        icon = new ImageIcon(url); 
                    }
                    // When neither file exists the null icon is passed on unchanged, since setIcon
                    // only scales a non-null icon.
                    child.setIcon(icon, iconWidth, iconHeight);
                    importModules(dirFiles[i], child);
            }
        }
   }
   
   /**
    * Returns the node's own vector, not a copy, so a caller that changes it changes the module's
    * defaults; null when no loaded module has that template name.
    */
   public ParamVector getDefaultParamVector(String templateName){
        ModuleTreeNode treeNode = (ModuleTreeNode)moduleHashtable.get(templateName);
        if (treeNode == null) return null;
        return treeNode.getParamVector();
   } 
   
   /**
    * Null for an unknown template name; otherwise the jar opened when the tree was last built.
    */
   public JarFile getJarFile(String templateName){
        ModuleTreeNode treeNode = (ModuleTreeNode)moduleHashtable.get(templateName);
        if (treeNode == null) return null;
        return treeNode.getJarTemplateFile();
   }
   
   public WorkPanel getWorkPanel() {
       return workPanel;
   }
}
