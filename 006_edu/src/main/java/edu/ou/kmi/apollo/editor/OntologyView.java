/*
 * Shows the repository's ontologies as a tree in the upper half of a vertical split. Below it are
 * three tabs: a lazily expanded tree of the focused ontology's frames, an optional name-sorted
 * list of its classes and instances with a text filter, and a list of undefined frames.
 * updateFocusedOntology is the common refresh path: it rebuilds the ontology tree, rebuilds the
 * frame tree and list from the five display flags, and refreshes the undefined list, and each tree
 * saves and restores its expansion state around the rebuild. Double-clicks and popup menus change
 * the focused or current ontology and frame, load ontologies, and create, define, rename or delete
 * frames through dialogs and ontology model calls. The contextFrame and contextMapping fields
 * carry the item under the last popup or edit check to the action and editor handlers, so menu
 * commands and renames act on whatever those fields held last.
 */
package edu.ou.kmi.apollo.editor;

import edu.ou.kmi.apollo.core.Apollo;
import edu.ou.kmi.apollo.core.OntologyMapping;
import edu.ou.kmi.apollo.core.RepositoryException;
import edu.ou.kmi.apollo.editor.filteredFramesList.FilteredFramesList;
import edu.ou.kmi.apollo.model.KAbstractInstance;
import edu.ou.kmi.apollo.model.KAxiom;
import edu.ou.kmi.apollo.model.KClass;
import edu.ou.kmi.apollo.model.KFrame;
import edu.ou.kmi.apollo.model.KFunction;
import edu.ou.kmi.apollo.model.KInstance;
import edu.ou.kmi.apollo.model.KObject;
import edu.ou.kmi.apollo.model.KObjectList;
import edu.ou.kmi.apollo.model.KObjectMap;
import edu.ou.kmi.apollo.model.KObjectNameComparator;
import edu.ou.kmi.apollo.model.KOntology;
import edu.ou.kmi.apollo.model.KProcedure;
import edu.ou.kmi.apollo.model.KRelation;
import edu.ou.kmi.apollo.model.KRule;
import edu.ou.kmi.apollo.model.KSlot;
import edu.ou.kmi.apollo.model.OntologyEvent;
import edu.ou.kmi.util.ConfigurationPage;
import edu.ou.kmi.util.CustomSplitPane;
import edu.ou.kmi.util.IconLoader;
import edu.ou.kmi.util.Logging;
import edu.ou.kmi.util.Messages;
import edu.ou.kmi.util.RestorableTree;
import edu.ou.kmi.util.StringChecker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * OntologyView plugin
 */
public class OntologyView extends GUIView implements MouseListener, ActionListener, CellEditorListener
{
    /**
     * Localised title, used for the view and returned as the name of the configuration page.
     */
    final static String TITLE = Messages.getString("OntologyView.Ontology_view_1"); //$NON-NLS-1$

    /**
     * Preference keys under which saveSettings stores the five display flags and loadSettings
     * reads them back; changing a key makes the next load fall back to the matching default.
     */
    static final String NAME_GROUP_CLASSES = "GroupClasses"; //$NON-NLS-1$
    static final String NAME_SHOW_ALL_INHERITED_CLASSES = "ShowAllInheritedClasses"; //$NON-NLS-1$
    static final String NAME_SHOW_SLOTS = "ShowSlots"; //$NON-NLS-1$
    static final String NAME_SHOW_CLASS_LIST = "ShowClassList"; //$NON-NLS-1$
    static final String NAME_SHOW_ALL_CLASSES = "ShowAllClasses"; //$NON-NLS-1$

    /**
     * Defaults used by loadSettings when a key has no stored value and by the configuration page's
     * applyDefaultSettings.
     */
    static final boolean DEFAULT_GROUP_CLASSES = true;
    static final boolean DEFAULT_SHOW_ALL_ONTOLOGIES = false;
    static final boolean DEFAULT_SHOW_ALL_INHERITED_CLASSES = false;
    static final boolean DEFAULT_SHOW_SLOTS = false;
    static final boolean DEFAULT_SHOW_CLASS_LIST = true;
    static final boolean DEFAULT_SHOW_ALL_CLASSES = false;

    /**
     * Display flags read by the frame tree, the list and the tree nodes. bGroupClasses picks the
     * sorted class iterator. bShowAllInheritedClasses switches the list to the all-visible class
     * and instance sets and adds super-ontology classes to the tree. bShowSlots makes class nodes
     * list slots instead of instances. bShowClassList shows the List tab. bShowAllClasses puts
     * every class at the top level. At run time they change through toggle methods that rebuild
     * the frame tree; loadSettings sets them directly.
     */
    public boolean bGroupClasses;
    public boolean bShowAllInheritedClasses;
    public boolean bShowSlots;
    public boolean bShowClassList;
    public boolean bShowAllClasses;

    /**
     * Scroll panes for the ontology tree, the frame tree, the class list and the undefined list;
     * pnlFrameList holds the filter field above the class list and is the List tab.
     */
    JScrollPane ontologyScrollPane = null;
    JScrollPane classScrollPane = null;
    JScrollPane clListScrollPane = null;
    JPanel pnlFrameList;
    JScrollPane undefinedListScrollPane = null;

    CustomSplitPane sppnMain = null;
    JTabbedPane bottomTabPane = null;

    JTextField txfFilterText;
    JLabel lblFilterText;

    /**
     * classList shows only the entries of classVector that pass the current filter text;
     * classVector is the full, name-sorted set of classes and instances of the focused ontology
     * and is refilled by updateFramesTree.
     */
    JList classList = null;
    Vector classVector = null;
    FilteredFramesList undefinedList = null;
    /**
     * Each tree pairs a RestorableTree subclass with a DefaultTreeModel over its own root node;
     * rebuilding means clearing the root's children, adding fresh nodes and reloading the model.
     */
    OntologyTree trOntologies = null;
    DefaultTreeModel trmOntologies = null;
    DefaultMutableTreeNode nodeRootOntologies = null;
    FrameTree trFrames = null;
    DefaultTreeModel trmFrames = null;
    DefaultMutableTreeNode nodeRootFrames = null;

    /**
     * Frame that the next popup command or rename applies to. It is set by maybeShowPopup, by both
     * trees' isPathEditable and by FrameTreeCellEditor, so the last of these to run decides what
     * editingStopped and actionPerformed act on; for an ontology node it holds the loaded
     * KOntology.
     */
    KFrame contextFrame = null;

    /**
     * Ontology mapping under the last ontology-tree popup, double-click or edit check;
     * loadOntology reads its ontologyName.
     */
    OntologyMapping contextMapping = null;
    /**
     * Items of the popup shown on the ontology tree; maybeShowPopup enables them according to the
     * clicked mapping before each show.
     */
    JPopupMenu mnuOntologyContext = null;
    JMenuItem mnuiLoadOntology = null;
    JMenuItem mnuiMakeCurrent = null;
    JMenuItem mnuiCreateClass = null;
    JMenuItem mnuiAddSuperOntology = null;
    JMenuItem mnuiRemoveSuperOntology = null;
    /** Create relation, function, procedure and axiom; offered whenever create class is. */
    JMenuItem[] mnuiCreateFrames = new JMenuItem[4];

    /**
     * Items of the popup shown on the frame tree, enabled per clicked frame by maybeShowPopup.
     */
    JPopupMenu mnuFrameContext = null;
    JMenuItem mnuiFocusOntology = null;
    JMenuItem mnuiFocusAndMakeCurrentOntology = null;
    JMenuItem mnuiMakeFocusedCurrent = null;
    JMenuItem mnuiRenameFrame = null;
    JMenuItem mnuiDeleteFrame = null;
    JMenuItem mnuiDefineFrame = null;
    JMenuItem mnuiCreateInstance = null;
    JMenuItem mnuiCreateSubClass = null;
    JMenuItem mnuiAddSuperClass = null;
    JMenuItem mnuiRemoveSuperClass = null;
    JMenuItem mnuiCreateSlot = null;

    /**
     * Ontology-wide commands, also placed in the ontology popup; new, import, export and remove
     * are passed on to the parent view when it is an Editor.
     */
    JMenuItem mnuiNewOntology = null;
    JMenuItem mnuiImportOntology = null;
    JMenuItem mnuiExportOntology = null;
    JMenuItem mnuiRemoveOntology = null;
    JMenuItem mnuiRenameOntology = null;
    JMenuItem mnuiOntologyInfo = null;

    //
    // When a frame is focused, the corresponding class should be expanded
    // in order to show the frame. But when the frame has been selected in
    // the frame tree itself, this expanding is unwanted.
    //
    boolean bExpandNode = true;

    //
    // Icons for the tree nodes
    //
    ImageIcon ontologyIcon = null;
    /**
     * Ontology node icons chosen by FrameTreeCellRenderer: NA when the mapping's lastModified is
     * 0, changed when the mapping is marked changed, and edited when the loaded ontology is dirty,
     * which takes precedence over both.
     */
    ImageIcon ontologyEditedIcon = null;
    ImageIcon ontologyChangedIcon = null;
    ImageIcon ontologyNAIcon = null;
    ImageIcon classIcon = null;
    ImageIcon instanceIcon = null;
    ImageIcon relationIcon = null;
    ImageIcon functionIcon = null;
    ImageIcon procedureIcon = null;
    ImageIcon axiomIcon = null;
    ImageIcon ruleIcon = null;
    ImageIcon slotIcon = null;

    /**
     * Colours used by both renderers: the current ontology is drawn blue, local top classes of the
     * focused ontology dark green, undefined frames red and classes with conflicting slots
     * magenta.
     */
    Color ontologyColor = Color.black;
    Color currentOntologyColor = Color.blue;
    Color classColor = Color.black;
    Color topClassColor = Color.green.darker();
    Color instanceColor = Color.blue;
    Color undefinedColor = Color.red;
    Color conflictColor = Color.magenta;
    Color relationColor = Color.black;
    Color functionColor = Color.black;
    Color procedureColor = Color.black;
    Color axiomColor = Color.black;
    Color ruleColor = Color.black;

    /**
     * Toggle actions shared by the toolbar and menu; their checked state is kept equal to the
     * matching flag.
     */
    EditorAction actionShowAllInheritedClasses;
    EditorAction actionGroupClasses;
    EditorAction actionShowSlots;
    EditorAction actionShowClassList;
    EditorAction actionShowAllClasses;

    /**
     * Logger; every update method logs its entry, which shows the order of refreshes when tracing.
     */
    private static Logger logger = Logging.getLogger(
        "edu.ou.kmi.apollo.editor.OntologyView"); //$NON-NLS-1$

    /**
     * Creates ontology view
     *
     * @param parentView parent view.
     */
    public OntologyView(GUIView parentView)
    {
        // Actions are built before the GUI so the update calls at the end can enable them, and
        // their checked states are then copied from the current flag values.
        super(parentView, "OntologyView", TITLE); //$NON-NLS-1$
        setupActions();
        setupGUI();
        actionShowAllInheritedClasses.setState(bShowAllInheritedClasses);
        actionGroupClasses.setState(bGroupClasses);
        actionShowSlots.setState(bShowSlots);
        actionShowClassList.setState(bShowClassList);
        actionShowAllClasses.setState(bShowAllClasses);
        // These three calls fill the ontology tree, the frame tree and the lists for whatever
        // ontology and frame are already focused.
        updateCurrentOntology();
        updateFocusedOntology();
        updateFocusedFrame();
    }

    /**
     * Builds the five toggle actions; each executeAction only calls the matching toggle method,
     * which flips the flag, updates the action state and rebuilds the frame tree.
     */
    void setupActions()
    {
        actionShowAllInheritedClasses = 
            new EditorAction(EditorAction.TOGGLE,
                Messages.getString(
                    "OntologyView.Show_all_inherited_classes_15"), //$NON-NLS-1$
                IconLoader.getIcon("images/show-all-inherited-classes.gif"), //$NON-NLS-1$
                Messages.getString("OntologyView.Show_all_inherited_classes_17")) //$NON-NLS-1$
            {
                @Override
                public void executeAction(ActionEvent e) 
                {
                    toggleShowAllInheritedClasses();
                }
            };

        actionGroupClasses = new EditorAction(EditorAction.TOGGLE,
            Messages.getString("OntologyView.Group_classes_18"), //$NON-NLS-1$
            IconLoader.getIcon("images/group-classes.gif"), //$NON-NLS-1$
            Messages.getString("OntologyView.Group_classes_into_categories_20")) //$NON-NLS-1$
        {
            @Override
            public void executeAction(ActionEvent e) 
            {
                toggleGroupClasses();
            }
        };

        actionShowSlots = new EditorAction(EditorAction.TOGGLE,
            Messages.getString(
                "OntologyView.Show_slots_instead_of_instances_21"), //$NON-NLS-1$
            IconLoader.getIcon("images/show-slots.gif"), //$NON-NLS-1$
            Messages.getString("OntologyView.Show_slots_instead_of_instances_23")) //$NON-NLS-1$
        {
            @Override
            public void executeAction(ActionEvent e) 
            {
                toggleShowSlots();
            }
        };

        // This action and actionShowAllClasses have no icon; getMenuActions offers them but
        // getToolBarActions does not.
        actionShowClassList = new EditorAction(EditorAction.TOGGLE,
            Messages.getString("OntologyView.Show_list_of_all_classes_24"), //$NON-NLS-1$
            null,
            Messages.getString("OntologyView.Show_list_of_all_classes_25")) //$NON-NLS-1$
        {
            @Override
            public void executeAction(ActionEvent e) 
            {
                toggleShowClassList();
            }
        };

        actionShowAllClasses = new EditorAction(EditorAction.TOGGLE,
            Messages.getString("OntologyView.Show_classes_in_Apollo_1.x_style_26"), //$NON-NLS-1$
            null,
            Messages.getString("OntologyView.Show_classes_in_Apollo_1.x_style_27")) //$NON-NLS-1$
        {
            @Override
            public void executeAction(ActionEvent e) 
            {
                toggleShowAllClasses();
            }
        };
    }

    void setupGUI() 
    {
        // Preferred size of the view.
        viewSize = new Dimension(300, 600);
        ontologyIcon = IconLoader.getIcon("images/node-ontology.gif"); //$NON-NLS-1$
        ontologyEditedIcon = IconLoader.getIcon(
            "images/node-ontology-edited.gif"); //$NON-NLS-1$
        ontologyChangedIcon = IconLoader.getIcon(
            "images/node-ontology-changed.gif"); //$NON-NLS-1$
        ontologyNAIcon = IconLoader.getIcon(
            "images/node-ontology-na.gif"); //$NON-NLS-1$
        classIcon = IconLoader.getIcon("images/node-class.gif"); //$NON-NLS-1$
        instanceIcon = IconLoader.getIcon("images/node-instance.gif"); //$NON-NLS-1$
        relationIcon = IconLoader.getIcon("images/node-relation.gif"); //$NON-NLS-1$
        functionIcon = IconLoader.getIcon("images/node-function.gif"); //$NON-NLS-1$
        procedureIcon = IconLoader.getIcon("images/node-procedure.gif"); //$NON-NLS-1$
        axiomIcon = IconLoader.getIcon("images/node-axiom.gif"); //$NON-NLS-1$
        ruleIcon = IconLoader.getIcon("images/node-rule.gif"); //$NON-NLS-1$
        slotIcon = IconLoader.getIcon("images/node-slot.gif"); //$NON-NLS-1$

        // The root is hidden; its only child is the node for the repository's default mapping,
        // added by updateOntologiesTree.
        nodeRootOntologies = new DefaultMutableTreeNode(""); //$NON-NLS-1$
        trmOntologies = new DefaultTreeModel(nodeRootOntologies);

        //
        // FrameTreeCellEditor.getTreeCellEditorComponent() sets the editor
        // icon according to the frame type.
        //
        FrameTreeCellRenderer ontoRenderer = new FrameTreeCellRenderer();
        // Both editors report to this view as CellEditorListener, so editingStopped handles
        // renames from the ontology tree and from the frame tree alike.
        FrameTreeCellEditor ontoEditor = new FrameTreeCellEditor(trOntologies, ontoRenderer);
        ontoEditor.addCellEditorListener(this);
        FrameTreeCellRenderer classRenderer = new FrameTreeCellRenderer();
        FrameTreeCellEditor classEditor = new FrameTreeCellEditor(trFrames, classRenderer);
        classEditor.addCellEditorListener(this);

        trOntologies = new OntologyTree(trmOntologies);
        trOntologies.getSelectionModel().setSelectionMode(
            TreeSelectionModel.SINGLE_TREE_SELECTION);
        trOntologies.addMouseListener(this);
        // The ontology tree draws with its own renderer instance, while ontoRenderer only receives
        // icon updates from its editor.
        trOntologies.setCellRenderer(new FrameTreeCellRenderer());
        trOntologies.setCellEditor(ontoEditor);
        trOntologies.setEditable(true);
        trOntologies.putClientProperty("JTree.lineStyle", "Angled"); //$NON-NLS-1$ //$NON-NLS-2$
        // A toggle click count of 0 stops JTree from expanding or collapsing on double-click,
        // leaving double-clicks to mouseClicked.
        trOntologies.setToggleClickCount(0);
        // With the root hidden, the default mapping node appears as the top level.
        trOntologies.setRootVisible(false);
        ontologyScrollPane = new JScrollPane();
        ontologyScrollPane.getViewport().add(trOntologies);

        nodeRootFrames = new DefaultMutableTreeNode(""); //$NON-NLS-1$
        trmFrames = new DefaultTreeModel(nodeRootFrames);

        trFrames = new FrameTree(trmFrames);
        trFrames.getSelectionModel().setSelectionMode(
            TreeSelectionModel.SINGLE_TREE_SELECTION);
        trFrames.addMouseListener(this);
        trFrames.setCellRenderer(classRenderer);
        trFrames.setCellEditor(classEditor);
        trFrames.setEditable(true);
        trFrames.putClientProperty("JTree.lineStyle", "Angled"); //$NON-NLS-1$ //$NON-NLS-2$
        trFrames.setToggleClickCount(0);
        trFrames.setRootVisible(false);
        // Selecting a path also expands its parents, so a frame selected deep in the tree becomes
        // visible.
        trFrames.setExpandsSelectedPaths(true);
        classScrollPane = new JScrollPane();        
        classScrollPane.getViewport().add(trFrames);

        // The JList is first built over classVector; searchInList later replaces its data with a
        // filtered vector.
        classVector = new Vector();
        classList = new JList(classVector);

        txfFilterText = new JTextField();
        // Every insert or removal in the filter field re-filters the list at once; changedUpdate
        // only reports attribute changes, which play no part in the filter.
        txfFilterText.getDocument().addDocumentListener(new DocumentListener()
        {
            public void insertUpdate(DocumentEvent e) 
            {
                String searchedText = txfFilterText.getText();
                searchInList(searchedText);
            }
            public void removeUpdate(DocumentEvent e) 
            {
                String searchedText = txfFilterText.getText();
                searchInList(searchedText);
            }
            public void changedUpdate(DocumentEvent e) {};
        });
        lblFilterText = new JLabel("<Search>"); //$NON-NLS-1$
        classList.getSelectionModel().setSelectionMode(
            ListSelectionModel.SINGLE_SELECTION);
        classList.addMouseListener(this);
        // Draws classes and instances the way the frame tree does: icon by type, italic for frames
        // outside the focused ontology, and colours by status. The superclass call resets font and
        // colours from the list for each row, so styles set here do not carry over to the next
        // row.
        classList.setCellRenderer(new DefaultListCellRenderer()
        {
            public Component getListCellRendererComponent(JList list,
                Object value, int index, boolean isSelected, boolean cellHasFocus)
            {
                KClass cl;
                KInstance in;
                Component result = super.getListCellRendererComponent(list,
                    value, index, isSelected, cellHasFocus);
                // DefaultListCellRenderer returns itself, so setFont and setForeground on this
                // renderer change the returned component.
                if (result instanceof JLabel)
                {
                    if (value instanceof KClass)
                    {
                        ((JLabel) result).setIcon(classIcon);
                        // Classes from other ontologies are italic in classColor and never
                        // coloured by status.
                        cl = (KClass) value;
                        if (cl.getOntology() != focusedOntology)
                        {
                            setFont(fontItalic);
                            setForeground(classColor);
                        }
                        else
                        {
                            // STATUS_DEFINED or more is drawn normally, with local top classes in
                            // bold topClassColor. STATUS_UNDEFINED is bold undefinedColor, and
                            // STATUS_CONFLICT is bold conflictColor.
                            if (cl.getStatus() >= KFrame.STATUS_DEFINED)
                                if (cl.isLocalTopClass())
                                {
                                    setForeground(topClassColor);
                                    setFont(fontBold);
                                }
                                else
                                    setForeground(classColor);
                            else
                            {
                                if (cl.getStatus() == KFrame.STATUS_UNDEFINED)
                                {
                                    setForeground(undefinedColor);
                                    setFont(fontBold);
                                }
                                if (cl.getStatus() == KFrame.STATUS_CONFLICT)
                                {
                                    setForeground(conflictColor);
                                    setFont(fontBold);
                                }
                            }
                        }
                    }
                    // Instances outside the focused ontology start italic in instanceColor; the
                    // status check below then sets their final colour.
                    if (value instanceof KInstance)
                    {
                        ((JLabel) result).setIcon(instanceIcon);
                        in = (KInstance) value;
                        if (in.getOntology() != focusedOntology)
                        {
                            setFont(fontItalic);
                            setForeground(instanceColor);
                        }
                        // An instance below STATUS_DEFINED is always drawn in undefinedColor. It is
                        // bold only when it belongs to the focused ontology; otherwise it stays
                        // italic.
                        if (in.getStatus() >= KFrame.STATUS_DEFINED)
                            setForeground(instanceColor);
                        else
                        {
                            setForeground(undefinedColor);
                            if (in.getOntology() == focusedOntology)
                                setFont(fontBold);
                        }
                    }
                }
                return result;
            }
        });
 
        clListScrollPane = new JScrollPane();
        clListScrollPane.getViewport().add(classList);

        pnlFrameList = new JPanel(new BorderLayout());

        // Selecting an undefined frame focuses it and then brings the Undefined frames tab to the
        // front.
        undefinedList = new FilteredFramesList()
        {
            protected void frameSelectionChanged(ListSelectionEvent e)
            {
                KFrame selectedFrame = getSelectedFrame();
                if (selectedFrame != null)
                {
                    setFocusedFrame(selectedFrame);
                    bottomTabPane.setSelectedComponent(
                        undefinedListScrollPane);
                }
            }
        };
        undefinedListScrollPane = new JScrollPane();
        undefinedListScrollPane.getViewport().add(undefinedList);

        // The order of the add calls is the order of the menu: info, ontology-wide commands, load,
        // rename and set current, super-ontology commands, then creation.
        mnuOntologyContext = new JPopupMenu();
        mnuiMakeCurrent = new JMenuItem(Messages.getString("OntologyView.Set_as_current_46")); //$NON-NLS-1$
        mnuiMakeCurrent.addActionListener(this);
        mnuiLoadOntology = new JMenuItem(Messages.getString("OntologyView.Load_ontology_47")); //$NON-NLS-1$
        mnuiLoadOntology.addActionListener(this);
        mnuiCreateClass = new JMenuItem(Messages.getString("OntologyView.Create_class_48")); //$NON-NLS-1$
        mnuiCreateClass.addActionListener(this);
        mnuiAddSuperOntology = new JMenuItem(Messages.getString("OntologyView.Add_super-ontology_49")); //$NON-NLS-1$
        mnuiAddSuperOntology.addActionListener(this);
        mnuiRemoveSuperOntology = new JMenuItem(Messages.getString("OntologyView.Remove_super-ontology_50")); //$NON-NLS-1$
        mnuiRemoveSuperOntology.addActionListener(this);
        mnuiNewOntology = new JMenuItem(Messages.getString("OntologyView.Create_new_ontology_51")); //$NON-NLS-1$
        mnuiNewOntology.addActionListener(this);
        mnuiImportOntology = new JMenuItem(Messages.getString("OntologyView.Import_ontology_52")); //$NON-NLS-1$
        mnuiImportOntology.addActionListener(this);
        mnuiExportOntology = new JMenuItem(Messages.getString("OntologyView.Export_ontology_53")); //$NON-NLS-1$
        mnuiExportOntology.addActionListener(this);
        mnuiRemoveOntology = new JMenuItem(Messages.getString("OntologyView.Remove_ontology_54")); //$NON-NLS-1$
        mnuiRemoveOntology.addActionListener(this);
        mnuiRenameOntology = new JMenuItem(Messages.getString("OntologyView.Rename_ontology_55")); //$NON-NLS-1$
        mnuiRenameOntology.addActionListener(this);
        mnuiOntologyInfo = new JMenuItem(Messages.getString("OntologyView.Show_ontology_info_56")); //$NON-NLS-1$
        mnuiOntologyInfo.addActionListener(this);
        mnuOntologyContext.add(mnuiOntologyInfo);
        mnuOntologyContext.add(new JSeparator());
        mnuOntologyContext.add(mnuiNewOntology);
        mnuOntologyContext.add(mnuiImportOntology);
        mnuOntologyContext.add(mnuiExportOntology);
        mnuOntologyContext.add(mnuiRemoveOntology);
        mnuOntologyContext.add(new JSeparator());
        mnuOntologyContext.add(mnuiLoadOntology);
        mnuOntologyContext.add(mnuiRenameOntology);        
        mnuOntologyContext.add(mnuiMakeCurrent);
        mnuOntologyContext.add(new JSeparator());
        mnuOntologyContext.add(mnuiAddSuperOntology);
        mnuOntologyContext.add(mnuiRemoveSuperOntology);
        mnuOntologyContext.add(new JSeparator());
        mnuOntologyContext.add(mnuiCreateClass);
        // Message keys in the order createFrame expects: index 0 relation, 1 function, 2
        // procedure, 3 axiom; actionPerformed passes an item's index in mnuiCreateFrames as that
        // kind.
        String[] createKeys = {"NewRelationDialog.New_relation___1", "NewFunctionDialog.New_function___1", //$NON-NLS-1$ //$NON-NLS-2$
            "NewProcedureDialog.New_procedure___1", "NewAxiomDialog.New_axiom___1"}; //$NON-NLS-1$ //$NON-NLS-2$
        for (int k = 0; k < mnuiCreateFrames.length; k++)
        {
            mnuiCreateFrames[k] = new JMenuItem(Messages.getString(createKeys[k]));
            mnuiCreateFrames[k].addActionListener(this);
            mnuOntologyContext.add(mnuiCreateFrames[k]);
        }

        // Frame popup order: focus commands, define, rename and delete, class commands, then slot
        // creation.
        mnuFrameContext = new JPopupMenu();
        mnuiFocusOntology = new JMenuItem(Messages.getString("OntologyView.Focus_owner_ontology_57")); //$NON-NLS-1$
        mnuiFocusOntology.addActionListener(this);
        mnuiFocusAndMakeCurrentOntology = new JMenuItem(Messages.getString("OntologyView.Focus_owner_ontology_and_make_it_current_58")); //$NON-NLS-1$
        mnuiFocusAndMakeCurrentOntology.addActionListener(this);
        mnuiMakeFocusedCurrent = new JMenuItem(Messages.getString("OntologyView.Make_focused_ontology_current_59")); //$NON-NLS-1$
        mnuiMakeFocusedCurrent.addActionListener(this);
        mnuiRenameFrame = new JMenuItem(Messages.getString("OntologyView.Rename_item_60")); //$NON-NLS-1$
        mnuiRenameFrame.addActionListener(this);
        mnuiDeleteFrame = new JMenuItem(Messages.getString("OntologyView.Delete_item_61")); //$NON-NLS-1$
        mnuiDeleteFrame.addActionListener(this);
        mnuiDefineFrame = new JMenuItem(Messages.getString("OntologyView.Define_item_62")); //$NON-NLS-1$
        mnuiDefineFrame.addActionListener(this);
        mnuiCreateInstance = new JMenuItem(Messages.getString("OntologyView.Create_instance_63")); //$NON-NLS-1$
        mnuiCreateInstance.addActionListener(this);
        mnuiCreateSubClass = new JMenuItem(Messages.getString("OntologyView.Create_sub-class_64")); //$NON-NLS-1$
        mnuiCreateSubClass.addActionListener(this);
        mnuiAddSuperClass = new JMenuItem(Messages.getString("OntologyView.Add_super-class_65")); //$NON-NLS-1$
        mnuiAddSuperClass.addActionListener(this);
        mnuiRemoveSuperClass = new JMenuItem(Messages.getString("OntologyView.Remove_super-class_66")); //$NON-NLS-1$
        mnuiRemoveSuperClass.addActionListener(this);
        mnuiCreateSlot = new JMenuItem(Messages.getString("OntologyView.Create_slot_67")); //$NON-NLS-1$
        mnuiCreateSlot.addActionListener(this);

        mnuFrameContext.add(mnuiFocusOntology);
        mnuFrameContext.add(mnuiMakeFocusedCurrent);
        mnuFrameContext.add(mnuiFocusAndMakeCurrentOntology);
        mnuFrameContext.add(new JSeparator());
        mnuFrameContext.add(mnuiDefineFrame);
        mnuFrameContext.add(mnuiRenameFrame);
        mnuFrameContext.add(mnuiDeleteFrame);
        mnuFrameContext.add(new JSeparator());
        mnuFrameContext.add(mnuiCreateInstance);
        mnuFrameContext.add(mnuiCreateSubClass);
        mnuFrameContext.add(mnuiAddSuperClass);
        mnuFrameContext.add(mnuiRemoveSuperClass);
        mnuFrameContext.add(new JSeparator());
        mnuFrameContext.add(mnuiCreateSlot);

        // The bottom tab pane is filled by updatePanels and placed below the ontology tree in a
        // vertical split.
        bottomTabPane = new JTabbedPane();    
        sppnMain = new CustomSplitPane(JSplitPane.VERTICAL_SPLIT, 0.3);        

      // Visibility is set before updatePanels because updatePanels decides whether to show the
      // List tab from clListScrollPane.isVisible().
      clListScrollPane.setVisible(bShowClassList);

        updatePanels();
        setLayout(new BorderLayout());
        add(sppnMain, BorderLayout.CENTER);
     }

    /** implementing ApolloEventListener
     *
     * @param e Apollo event.
     */
    public void ontologyEdited(OntologyEvent e)
    {
        logger.entering("OntologyView", "ontologyEdited"); //$NON-NLS-1$ //$NON-NLS-2$
        // A modified value only rebuilds the ontology tree. Any other edit goes through
        // updateFocusedOntology, which also rebuilds the frame tree and the undefined list.
        if (e.getType() == OntologyEvent.VALUE_MODIFIED)
            updateOntologiesTree();
        else
            updateFocusedOntology();
    }

    /** implementing ApolloEventListener
     *
     * @param e Apollo event.
     */
    public void ontologySaved(ApolloEvent e)
    {
        logger.entering("OntologyView", "ontologySaved"); //$NON-NLS-1$ //$NON-NLS-2$
        // Only the ontology tree is rebuilt; its renderer re-reads each mapping's changed flag and
        // each loaded ontology's dirty flag, which decide the node icons.
        updateOntologiesTree();
    }

    /**
     * implementing ApolloEventListener
     */
     protected void updateCurrentOntology()
     {
        logger.entering("OntologyView", "updateCurrentOntology"); //$NON-NLS-1$ //$NON-NLS-2$
        boolean bTmp = (currentOntology != null);
     }

     /**
      * implementing ApolloEventListener, 
      * rebuilds frame tree for current ontology
      */
     protected void updateFocusedOntology()
     {
         // Full refresh after the focused ontology or its content changes: both trees and the
         // undefined list are rebuilt, and the five toggles are enabled only while an ontology is
         // focused.
         logger.entering("OntologyView", "updateFocusedOntology"); //$NON-NLS-1$ //$NON-NLS-2$
         boolean bTmp = (focusedOntology != null);

         updateOntologiesTree();
         updateFramesTree();

         undefinedList.updateList();

         actionShowAllInheritedClasses.setEnabled(bTmp);
         actionGroupClasses.setEnabled(bTmp);
         actionShowSlots.setEnabled(bTmp);
         actionShowClassList.setEnabled(bTmp);
         actionShowAllClasses.setEnabled(bTmp);
     }

    /**
     * implementing ApolloEventListener, 
     * expands tree to visualize currently selected frame
     */
    protected void updateFocusedFrame() 
    {
        logger.entering("OntologyView", "updateFocusedFrame"); //$NON-NLS-1$ //$NON-NLS-2$
        // Shows focusedFrame in the frame tree: classes and other frames are looked up directly,
        // instances through their class node. With bExpandNode false the tree is left as it is,
        // and only a focused class is selected in the list when the list is shown.
        FrameTreeNode node = null;
        TreePath path = null;
        if (focusedFrame == null)
            return;
        KFrame classFrame = null;
        String frameName = focusedFrame.getName();
        switch (focusedFrame.getType())
        {
            // Instances are cast to KInstance. In the tree they sit
            // under their class, so the class node is located first. While slots are shown instead
            // of instances, no instance nodes exist, so nothing is expanded.
            case KFrame.INSTANCE:
                if (bShowSlots)
                    return;
                classFrame = ((KInstance) focusedFrame).getInstanceOf();
                break;
            default:
                classFrame = focusedFrame;
                break;
        }
        if (bExpandNode)
        {
            //
            // Switch current ontology to focused frame ontology
            //
            if (focusedFrame.getOntology() != focusedOntology)
            {
                focusedOntology = focusedFrame.getOntology();
                currentOntology = focusedFrame.getOntology();
                updateOntologiesTree();
                updateFramesTree();
            }
            //
            // Try to find a frame node in view hierarchy
            //
            if (bShowAllClasses)
            {
                for (node = (FrameTreeNode) nodeRootFrames.getFirstChild();
                    node != null; node = (FrameTreeNode) node.getNextSibling())
                    if (node.getFrame() == classFrame) 
                        break;
            }
            else
            {
                //
                // We will need to expand hierarchy up to find the corresponding node
                //
                node = null;
                // Otherwise the class may sit under a superclass whose children are not loaded
                // yet. Each pass walks the tree breadth-first and expands every node it passes;
                // expanding lets the tree read that node's children through the model, and
                // FrameTreeNode loads them on its first getChildCount, so the next pass can see
                // more nodes. ii is the previous pass's count and jj the current one, and the loop
                // ends once a pass no longer grows. Example: pass 1 sees the root and 3 top nodes
                // (jj 4), pass 2 also sees their 5 children (jj 9), and pass 3 sees 9 again and
                // stops.
                if (nodeRootFrames != null)
                {
                    int ii = -1;
                    int jj = 0;
                    DefaultMutableTreeNode tnode;
                    while (jj > ii)
                    {
                        ii = jj;
                        jj = 0;
                        for (Enumeration e = nodeRootFrames.breadthFirstEnumeration();
                            e.hasMoreElements();)
                        {
                            jj++;
                            tnode = (DefaultMutableTreeNode) e.nextElement();
                            if ((tnode != null) && (tnode instanceof FrameTreeNode) &&
                                (((FrameTreeNode) tnode).getFrame() == classFrame))
                            {
                                node = (FrameTreeNode) tnode;
                                break;
                            }
                            else
                            {
                                path = new TreePath(tnode.getPath());
                                trFrames.expandPath(path);
                            }
                        }
                    }        
                }
            }
            //
            // If we display class instances find the instance node
            //
            if ((focusedFrame.getType() == KFrame.INSTANCE) && (node != null))
                for (node = (FrameTreeNode) node.getFirstChild();
                    node != null; node = (FrameTreeNode) node.getNextSibling())
                    if (node.getFrame() == focusedFrame) 
                        break;
            //
            // Expand view tree if frame node has been found
            //
            if (node != null)
            {
                path = new TreePath(node.getPath());
                trFrames.addSelectionPath(path);
                trFrames.expandPath(path);
                trFrames.scrollPathToVisible(path);
            }
        }
        else if (bShowClassList && (focusedFrame.getType() == KFrame.CLASS))
            classList.setSelectedValue(focusedFrame, true);
    }

    /**
     * Rebuilds the ontology tree from the repository: the root gets one fresh node for the default
     * mapping, whose children load lazily, and the expanded paths are restored around the rebuild.
     */
    void updateOntologiesTree()
    {
        logger.entering("OntologyView", "updateOntologiesTree"); //$NON-NLS-1$ //$NON-NLS-2$
        trOntologies.saveState();
        nodeRootOntologies.removeAllChildren();
        nodeRootOntologies.add(new OntologyTreeNode(
            Apollo.repository.defaultMapping));
        trmOntologies.reload();
        // Row 0 is the default mapping node because the root is hidden; expanding it lists the
        // other mappings.
        trOntologies.expandRow(0);
        trOntologies.restoreState();
    }

    /**
     * implementing ApolloEventListener
     * rebuilds GUI when locale changes
     */
    public void changeLanguage() 
    {
        super.changeLanguage();
        // updatePanels re-adds the tabs so their titles are fetched again in the new language;
        // popup item labels are refreshed by setTexts each time a popup opens.
        updatePanels();
    }

    /**
     * Lays out the tabs: Tree, then List when the class list is visible, then Undefined frames.
     * JTabbedPane removes a component that is already a tab before adding it again, so each call
     * re-appends the tabs in this order with freshly looked-up titles instead of duplicating them.
     */
    void updatePanels()
    {
        bottomTabPane.add(Messages.getString("OntologyView.Tree"), classScrollPane); //$NON-NLS-1$
        if (clListScrollPane.isVisible())
        {
            pnlFrameList.add(txfFilterText,BorderLayout.NORTH);
            pnlFrameList.add(clListScrollPane,BorderLayout.CENTER);
            bottomTabPane.add(Messages.getString("OntologyView.List"), pnlFrameList); //$NON-NLS-1$
        }
        else
            bottomTabPane.remove(pnlFrameList);
        bottomTabPane.add(Messages.getString("OntologyView.UndefinedFrames"), undefinedListScrollPane); //$NON-NLS-1$

        sppnMain.setBottomComponent(bottomTabPane);
 
        sppnMain.setTopComponent(ontologyScrollPane);        
    }

    /**
     * Search in list function
     * @param searchedText The text to search in list
     */
    public void searchInList(String searchedText)
    {
        // Filters classVector into a new vector and makes that the list's data, leaving
        // classVector whole so the filter can change later. Matching is a case-insensitive
        // substring test: "per" keeps "Person" and "Paper" but drops "Animal". An empty text keeps
        // every entry.
        Iterator i;
        KFrame fr;
        Vector filteredFrames = new Vector();
        i = classVector.iterator();
        while (i.hasNext())
        {
            fr = (KFrame) i.next();
            String name = fr.getName();
            if(searchedText.equals(""))
                filteredFrames.add(fr);
            else if(name.toLowerCase().indexOf(searchedText.toLowerCase()) != -1)
                filteredFrames.add(fr);
        }    
        classList.removeAll();
        classList.setListData(filteredFrames);
    }

    /**
     * Rebuilds the frame tree and the class list for focusedOntology from the display flags. The
     * root's children are, in order, classes, relations, functions, procedures, axioms and rules,
     * followed either by super-ontology classes (with inherited classes shown) or by classes from
     * other ontologies that have instances here. Expansion state is saved before clearing and
     * restored after the reload, and the action states are re-synced at the end.
     */
    void updateFramesTree()
    {
        KClass tmpFrame;
        KAbstractInstance in;
        KClass cl, type;
        KOntology o;
        KObjectMap map;
        Iterator i, j;

        logger.entering("OntologyView", "updateFramesTree"); //$NON-NLS-1$ //$NON-NLS-2$
        trFrames.saveState();
        nodeRootFrames.removeAllChildren();
        classList.removeAll();
        classVector.clear();
        // Without a focused ontology the tree is left empty with its root hidden, and neither the
        // List tab nor the panels are updated.
        if (focusedOntology == null)
        {
            trmFrames.reload();
            trFrames.setRootVisible(false);
            return;
        }
        clListScrollPane.setVisible(bShowClassList);
        if (bShowClassList)
        {
            //
            // Add classes and instances to list
            //
            if (bShowAllInheritedClasses)
                i = focusedOntology.getAllVisibleClasses().getIterator();
            else
                i = focusedOntology.getClasses().getIterator();
            while (i.hasNext())
                classVector.add((KFrame) i.next());
            if (bShowAllInheritedClasses)
                i = focusedOntology.getAllVisibleInstances().getIterator();
            else
                i = focusedOntology.getInstances().getIterator();
            while (i.hasNext())
                classVector.add((KFrame) i.next());
            // Sorting by name and then re-applying the current filter text keeps the filter in
            // force after the rebuild.
            Collections.sort(classVector, new KObjectNameComparator());
            searchInList(txfFilterText.getText());
        }
        if (bGroupClasses)
            i = focusedOntology.getClasses().getSortedIterator();
        else
            i = focusedOntology.getClasses().getIterator();
        while (i.hasNext())
        {
            tmpFrame = (KClass) i.next();
            // A class of the focused ontology goes at the top level if all classes are shown, if
            // it is not inherited, or if it is a local top class while inherited classes are
            // hidden. Example with both flags off: an inherited local top class is added, while an
            // inherited class that is not a local top class is not added here.
            if (bShowAllClasses 
                    || (tmpFrame.isLocalTopClass() && !bShowAllInheritedClasses)
                    || !tmpFrame.isInherited())
                nodeRootFrames.add(new FrameTreeNode(tmpFrame));
        }
        // Every relation, function, procedure, axiom and rule of the focused ontology becomes a
        // root child, whatever the flags.
        i = focusedOntology.getRelations().getIterator();
        while (i.hasNext())
            nodeRootFrames.add(new FrameTreeNode((KRelation) i.next()));
        i = focusedOntology.getFunctions().getIterator();
        while (i.hasNext())
            nodeRootFrames.add(new FrameTreeNode((KFunction) i.next()));
        i = focusedOntology.getProcedures().getIterator();
        while (i.hasNext())
            nodeRootFrames.add(new FrameTreeNode((KProcedure) i.next()));
        i = focusedOntology.getAxioms().getIterator();
        while (i.hasNext())
            nodeRootFrames.add(new FrameTreeNode((KAxiom) i.next()));
        i = focusedOntology.getRules().getIterator();
        while (i.hasNext())
            nodeRootFrames.add(new FrameTreeNode((KRule) i.next()));
        if (bShowAllInheritedClasses)
        {
            //
            // Find classes in super-ontologies which are not defined
            // in focusedOntology
            //
            i = focusedOntology.getSuperOntologies().getIterator();
            while (i.hasNext())
            {
                o = (KOntology) i.next();
                if (o != KOntology.defaultOntology)
                {
                    j = o.getClasses().getSortedIterator();
                    while (j.hasNext())
                    {
                        cl = (KClass) j.next();
                        if ((focusedOntology.getClasses().find(cl.getName()) == null)
                            && (bShowAllClasses || !cl.isInherited()))
                            nodeRootFrames.add(new FrameTreeNode(cl));
                    }
                }
            }
        }
        else
        {
            //
            // Collect class names for all top level instances
            // in focusedOntology
            //
            map = new KObjectMap();
            // Without inherited classes, an instance of the focused ontology whose class lives in
            // another ontology would have no class node to sit under, so those classes are
            // collected by name in a KObjectMap and each map entry becomes a root node.
            i = focusedOntology.getInstances().getIterator();
            while (i.hasNext())
            {
                in = (KAbstractInstance) i.next();
                // Only KInstance entries have a class to look up; other KAbstractInstance kinds
                // are skipped.
                if (in instanceof KInstance)
                {
                    type = ((KInstance) in).getInstanceOf();
                    if (type.getOntology() != focusedOntology)
                        map.add(type.getName(), type);
                }
            }
            //
            // If there are instances with another class
            // in focusedOntology then add this class to the tree,
            // so instances will be visible
            //
            i = map.getIterator();
            while (i.hasNext())
                nodeRootFrames.add(new FrameTreeNode((KFrame) i.next()));
        }
        // updatePanels applies the list visibility set above to the tabs.
        updatePanels();
        // The root shows the ontology name and becomes visible; restoreState then reopens the
        // paths saved at the start.
        nodeRootFrames.setUserObject(focusedOntology.getName());
        trFrames.setRootVisible(true);
        trmFrames.reload();
        trFrames.expandRow(0);
        trFrames.restoreState();
        // The action states are re-synced so the toolbar and menu match the flags used for this
        // rebuild.
        actionShowAllInheritedClasses.setState(bShowAllInheritedClasses);
        actionGroupClasses.setState(bGroupClasses);
        actionShowSlots.setState(bShowSlots);
        actionShowClassList.setState(bShowClassList);
        actionShowAllClasses.setState(bShowAllClasses);
    }

    /**
     * Each toggle flips its flag, mirrors it in the action and rebuilds the frame tree; the
     * configuration page calls these only for values that changed.
     */
    void toggleShowAllInheritedClasses()
    {
        bShowAllInheritedClasses = ! bShowAllInheritedClasses;
        actionShowAllInheritedClasses.setState(bShowAllInheritedClasses);
        updateFramesTree();
    }

    void toggleGroupClasses()
    {
        bGroupClasses = ! bGroupClasses;
        actionGroupClasses.setState(bGroupClasses);
        updateFramesTree();
    }

    void toggleShowSlots()
    {
        bShowSlots = ! bShowSlots;
        actionShowSlots.setState(bShowSlots);
        updateFramesTree();
    }

    /**
     * updateFramesTree sets the list's visibility only when an ontology is focused; the extra
     * updatePanels then adds or removes the List tab.
     */
    void toggleShowClassList()
    {
        bShowClassList = ! bShowClassList;
        actionShowClassList.setState(bShowClassList);
        updateFramesTree();
        updatePanels();
    }

    void toggleShowAllClasses()
    {
        bShowAllClasses = ! bShowAllClasses;
        actionShowAllClasses.setState(bShowAllClasses);
        updateFramesTree();
    }

    /**
     * implementing GUIView
     * gets toolbar actions available
     *
     * @return EditorAction[] array of toolbar EditorActions
     */
    public EditorAction[] getToolBarActions() 
    {
        // Creates the actions on demand if this is called before the constructor has set them up.
        if (actionGroupClasses == null)
            setupActions();
        // Only the three toggles with icons go on the toolbar.
        EditorAction[] act = {
            actionGroupClasses, 
            actionShowAllInheritedClasses, 
            actionShowSlots
        };
        return act;
    }

    /**
     * implementing GUIView
     * gets menu actions available; 
     *
     * @return EditorAction[] array of menu EditorActions available 
     */
    public EditorAction[] getMenuActions()
    {        
        EditorAction[] act = {
            actionGroupClasses, 
            actionShowAllInheritedClasses, 
            actionShowSlots, 
            actionShowClassList, 
            actionShowAllClasses
        };
        return act;
    }

    /**
     * implementing GUIView
     * gets List of settings pages (ConfigurationPage objects) 
     *
     * @return List of settings pages
     */
    public List getConfigurationPages()
    {
        // A single page, built fresh on each call, with a checkbox per display flag.
        List pages = new LinkedList();
        pages.add(new OntologyViewConfigurationPage());
        return pages;
    }

    /**
     * implementing MouseListener
     *
     * @param e mouse event
     */
    public void mouseClicked(MouseEvent e)
    {
        // Handles double-clicks only. On the frame tree it focuses the selected frame, on the
        // ontology tree it loads an unloaded ontology or makes a loaded one current, and on the
        // class list it focuses the chosen frame; the current selection, not the click point,
        // decides the item.
        FrameTreeNode node;
        OntologyTreeNode tnode;
        TreePath path;

        if (e.getClickCount() == 2)
        {
            if (e.getSource() == trFrames)
            {
                if (trFrames.getLastSelectedPathComponent() instanceof FrameTreeNode)
                {
                    node = (FrameTreeNode) trFrames.getLastSelectedPathComponent();
                    if (node == null)
                        return;
                    // Slots are cast to KSlot elsewhere. Their node's parent is
                    // the owning class node, and that class is what gets focused.
                    if (node.getFrame().getType() == KFrame.SLOT)
                    {
                        //
                        // Resolve slot frame to its parent
                        //
                        FrameTreeNode parent = (FrameTreeNode) node.getParent();
                        // bExpandNode is false while focusing, so the tree is not expanded again
                        // for a frame picked in the tree itself; it must be set back to true
                        // afterwards or later focus changes would stop expanding the tree.
                        bExpandNode = false;
                        setFocusedFrame(parent.getFrame());
                        bExpandNode = true;
                        //
                        // Open slot editor dialog
                        //
                        notifyApolloEventListeners(new ApolloEvent(
                            this, node.getFrame(), ApolloEvent.SLOT_SELECTED));
                    }
                    else if (focusedFrame != node.getFrame())
                    {
                        // Clicking the frame that is already focused does nothing; otherwise the
                        // clicked node itself is expanded and selected here, because
                        // updateFocusedFrame skips expansion while bExpandNode is false.
                        bExpandNode = false;
                        setFocusedFrame(node.getFrame());      
                        bExpandNode = true;
                        path = new TreePath(node.getPath());
                        trFrames.expandPath(path);
                        trFrames.addSelectionPath(path);
                    }
                }
            }
            else if (e.getSource() == trOntologies)
            {
                if (trOntologies.getLastSelectedPathComponent() instanceof OntologyTreeNode)
                {
                    tnode = (OntologyTreeNode) trOntologies.getLastSelectedPathComponent();
                    if (tnode == null)
                        return;
                    // The mapping is kept so loadOntology knows which ontology name to check out.
                    contextMapping = tnode.getOntologyMapping();
                    if (!contextMapping.bLoaded)
                    {
                        //
                        // Load ontology
                        //
                        int result = JOptionPane.showConfirmDialog(this,
                            Messages.getString("OntologyView.Ontology__82")+contextMapping.ontologyName+Messages.getString("OntologyView._is_not_yet_loaded._n_83") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                                +Messages.getString("OntologyView.Do_you_want_to_load_it___84"), //$NON-NLS-1$
                            Messages.getString("OntologyView.Load_ontology___85"), //$NON-NLS-1$
                            JOptionPane.YES_NO_OPTION,
                            JOptionPane.QUESTION_MESSAGE);
                        if (result == JOptionPane.NO_OPTION)
                            return;
                        loadOntology();
                    }
                    else if (focusedOntology != contextMapping.ontology)
                    {
                        // A loaded ontology that is not focused is expanded and made current;
                        // double-clicking the focused one does nothing.
                        path = new TreePath(tnode.getPath());
                        trOntologies.expandPath(path);
                        setCurrentOntology(contextMapping.ontology);
                    }
                }
            }
            else if (e.getSource() == classList)
            {
                // Double-clicks on the list do nothing while no ontology is focused.
                if ((classList.getSelectedValue() != null) && (focusedOntology != null))
                {
                    KObject selectedNode = (KFrame) classList.getSelectedValue();
                    if (selectedNode != null)
                        setFocusedFrame((KFrame) selectedNode);
                }
            }
         }
    }

    /**
     * implementing MouseListener
     *
     * @param e mouse event
     */
    public void mousePressed(MouseEvent e)
    {
        // Popups are checked on both press and release because isPopupTrigger is true on press on
        // some platforms and on release on others.
        maybeShowPopup(e);
    }

    /**
     * implementing MouseListener
     *
     * @param e mouse event
     */
    public void mouseReleased(MouseEvent e)
    {
        maybeShowPopup(e);
    }

    /**
     * implementing MouseListener
     *
     * @param e mouse event
     */
    public void mouseEntered(MouseEvent e)
    {
    }

    /**
     * implementing MouseListener
     *
     * @param e mouse event
     */
    public void mouseExited(MouseEvent e)
    {
    }

    /**
     * implementing CellEditorListener
     * editing canceled
     *
     * @param e CellEditorEvent
     */
    public void editingCanceled(ChangeEvent e)
    {
    }

    /**
     * implementing CellEditorListener
     * editing stopped; renames frames
     *
     * @param e CellEditorEvent
     */
    public void editingStopped(ChangeEvent e)
    {
        // The listener was added through DefaultTreeCellEditor, which hands it to its inner
        // DefaultCellEditor, so that editor is the event source and holds the typed text. The
        // frame to rename is contextFrame, set by isPathEditable or FrameTreeCellEditor when
        // editing began.
        DefaultCellEditor editor = (DefaultCellEditor) e.getSource();
        String newName = (String) editor.getCellEditorValue();

        // Nothing happens when no frame is in context or the name is unchanged; this test is
        // exact, so a change of letter case alone still goes ahead.
        if ((contextFrame != null) && !contextFrame.getName().equals(newName))
        {
            // Names rejected by StringChecker.checkName stop the rename with an error message.
            if (!StringChecker.checkName(newName))
            {
                JOptionPane.showMessageDialog(this, Messages.getString("OntologyView.Name___86")+newName+Messages.getString("OntologyView.__is_not_a_valid_name._87"), Messages.getString("OntologyView.Error_Message_88"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                return;
            }
            switch (contextFrame.getType())
            {
                // Ontologies are renamed by the parent Editor, with no duplicate check here.
                case KFrame.ONTOLOGY:
                    // Rename the ontology
                    if(contextFrame instanceof KOntology && 
                        parentView instanceof Editor)
                    {
                        ((Editor)parentView).doRenameOntology(
                            contextFrame.getName(),
                            newName);
                    }
                    break;
                case KFrame.CLASS:
                {
                    // The duplicate checks skip names that differ from the old one only in case,
                    // so "person" to "Person" is never refused. A class of that name in the
                    // focused ontology refuses the rename; one found in another ontology, such as
                    // a super-ontology, is offered for redefinition, and NO cancels.
                    KClass wclass = focusedOntology.findClass(newName);
                    if ((contextFrame.getName().compareToIgnoreCase(newName) != 0) &&
                        (wclass != null))
                    {
                        if (wclass.getOntology() == focusedOntology)
                        {
                            JOptionPane.showMessageDialog(this, Messages.getString("OntologyView.Class___89")+newName+Messages.getString("OntologyView.__already_exists._90"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                                Messages.getString("OntologyView.Error_Message_91"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
                            return;
                        }
                        int result = JOptionPane.showConfirmDialog(this, 
                            Messages.getString("OntologyView.Class___92")+newName+Messages.getString("OntologyView.__already_exists_in_a_super-ontology._n_93") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                            +Messages.getString("OntologyView.Do_you_want_to_redefine_it___94"), //$NON-NLS-1$
                            Messages.getString("OntologyView.Warning_Message_95"), JOptionPane.YES_NO_OPTION); //$NON-NLS-1$
                        if (result == JOptionPane.NO_OPTION)
                            return;
                    }
                    contextFrame.getOntology().renameClass(contextFrame.getName(), newName);
                    break;
                }
                case KFrame.INSTANCE:
                    // Instance names must be unique among the instances of the instance's own
                    // class.
                    if ((contextFrame.getName().compareToIgnoreCase(newName) != 0) &&
                        (((KInstance) contextFrame).getInstanceOf().findInstance(newName) != null))
                    {
                        JOptionPane.showMessageDialog(this, Messages.getString("OntologyView.Instance___96")+newName+Messages.getString("OntologyView.__already_exists._97"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                            Messages.getString("OntologyView.Error_Message_98"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
                        return;
                    }
                    KInstance ins = (KInstance) contextFrame;
                    ins.getOntology().renameInstance(ins.getInstanceOf(), ins.getName(), newName);
                    break;
                case KFrame.SLOT:
                    // Slot names must be unique within the owning class, and the class itself
                    // renames the slot.
                    KClass owner = (KClass) ((KSlot) contextFrame).getMemberOf();
                    if ((contextFrame.getName().compareToIgnoreCase(newName) != 0) && 
                        (owner.findSlot(newName) != null))
                    {
                        JOptionPane.showMessageDialog(this, 
                            Messages.getString("OntologyView.Slot___114")+newName+Messages.getString("OntologyView.__already_exists_n_115") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                                +Messages.getString("OntologyView.in_class___116")+owner.getName()+"\".", Messages.getString("OntologyView.Error_Message_118"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
                        return;
                    }
                    owner.renameSlot(contextFrame.getName(), newName);
                    break;
                // Relations, functions, procedures, axioms and rules are checked for duplicates in
                // the focused ontology and renamed through the frame's own ontology.
                case KFrame.RELATION:
                    if ((contextFrame.getName().compareToIgnoreCase(newName) != 0) && 
                        (focusedOntology.findRelation(newName) != null))
                    {
                        JOptionPane.showMessageDialog(this, Messages.getString("OntologyView.Relation___99")+newName+Messages.getString("OntologyView.__already_exists._100"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                            Messages.getString("OntologyView.Error_Message_101"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
                        return;
                    }
                    contextFrame.getOntology().renameRelation(contextFrame.getName(), newName);
                    break;
                case KFrame.FUNCTION:
                    if ((contextFrame.getName().compareToIgnoreCase(newName) != 0) && 
                        (focusedOntology.findFunction(newName) != null))
                    {
                        JOptionPane.showMessageDialog(this, Messages.getString("OntologyView.Function___102")+newName+Messages.getString("OntologyView.__already_exists._103"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                            Messages.getString("OntologyView.Error_Message_104"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
                        return;
                    }
                    contextFrame.getOntology().renameFunction(contextFrame.getName(), newName);
                    break;
                case KFrame.PROCEDURE:
                    if ((contextFrame.getName().compareToIgnoreCase(newName) != 0) && 
                        (focusedOntology.findProcedure(newName) != null))
                    {
                        JOptionPane.showMessageDialog(this, Messages.getString("OntologyView.Procedure___105")+newName+Messages.getString("OntologyView.__already_exists._106"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                            Messages.getString("OntologyView.Error_Message_107"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
                        return;
                    }
                    contextFrame.getOntology().renameProcedure(contextFrame.getName(), newName);
                    break;
                case KFrame.AXIOM:
                    if ((contextFrame.getName().compareToIgnoreCase(newName) != 0) && 
                        (focusedOntology.findAxiom(newName) != null))
                    {
                        JOptionPane.showMessageDialog(this, Messages.getString("OntologyView.Axiom___108")+newName+Messages.getString("OntologyView.__already_exists._109"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                            Messages.getString("OntologyView.Error_Message_110"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
                        return;
                    }
                    contextFrame.getOntology().renameAxiom(contextFrame.getName(), newName);
                    break;
                case KFrame.RULE:
                    if ((contextFrame.getName().compareToIgnoreCase(newName) != 0) && 
                        (focusedOntology.findRule(newName) != null))
                    {
                        JOptionPane.showMessageDialog(this, Messages.getString("OntologyView.Rule___111")+newName+Messages.getString("OntologyView.__already_exists._112"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                            Messages.getString("OntologyView.Error_Message_113"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
                        return;
                    }
                    contextFrame.getOntology().renameRule(contextFrame.getName(), newName);
                    break;
            }
            // After an ontology rename the ontology tree is rebuilt, and if that ontology is
            // focused the frame tree's root label is set to the new name. Any other rename
            // rebuilds the ontology tree and focuses the renamed frame, or a slot's owning class.
            if (contextFrame instanceof KOntology)
            {
                updateOntologiesTree();
                if (focusedOntology == contextFrame)
                    trmFrames.valueForPathChanged(new TreePath(nodeRootFrames), newName);
            }
            else
            {
                updateOntologiesTree();
                if (contextFrame instanceof KSlot)
                    setFocusedFrame(((KSlot) contextFrame).getMemberOf());
                else
                    setFocusedFrame(contextFrame);
            }
        }
    }

    /**
     * implementing ActionListener
     *
     * @param e action event
     */
    public void actionPerformed(ActionEvent e)
    {
        // Dispatches by the menu item that fired; each command reads contextFrame or
        // contextMapping as the last popup left them, except remove and info, which use the
        // ontology tree's selection.
        Object c = e.getSource();
        if (c == mnuiLoadOntology)
            loadOntology();
        else if (c == mnuiMakeCurrent)
            setCurrentOntology((KOntology) contextFrame);
        else if (c == mnuiCreateClass)
            createClass();
        else if (Arrays.asList(mnuiCreateFrames).contains(c))
            createFrame(Arrays.asList(mnuiCreateFrames).indexOf(c));
        else if (c == mnuiAddSuperOntology)
            addSuperOntology();
        else if (c == mnuiRemoveSuperOntology)
            removeSuperOntology();
        else if (c == mnuiFocusOntology)
        {
            // Focuses the frame's ontology without making it current, then the frame itself.
            setFocusedOntology(contextFrame.getOntology());
            setFocusedFrame(contextFrame);
        }
        else if ((c == mnuiFocusAndMakeCurrentOntology) ||
            (c == mnuiMakeFocusedCurrent))
        {
            // Both items make the frame's ontology current and then focus the frame.
            setCurrentOntology(contextFrame.getOntology());
            setFocusedFrame(contextFrame);
        }
        else if (c == mnuiCreateInstance)
            createInstance();
        else if (c == mnuiCreateSubClass)
            createSubClass();
        else if (c == mnuiCreateSlot)
            createSlot();
        else if (c == mnuiAddSuperClass)
            addSuperClass();
        else if (c == mnuiRemoveSuperClass)
            removeSuperClass();
        else if (c == mnuiRenameFrame)
            trFrames.startEditingAtPath(trFrames.getSelectionPath());
        else if (c == mnuiDeleteFrame)
            deleteFrame();
        else if (c == mnuiDefineFrame)
        {
            //Here we check if all the direct superclasses have unique named slots.
            int resultStatus = KFrame.STATUS_DEFINED;
            if(contextFrame.getType() == KFrame.CLASS)
            {
                KClass wclass = (KClass)contextFrame;
                KObjectList directSuperClasses = wclass.getDirectSuperClasses().getList();
                // getSameSlots returns groups of slots, and each group is a list. Every slot in
                // every group is listed with its name and value type. Any group at all sets the
                // class status to STATUS_CONFLICT, which the renderers draw in conflictColor.
                // Frames other than classes always get STATUS_DEFINED.
                KObjectList sameSlots = wclass.getSameSlots(directSuperClasses);
                if(sameSlots.size()>0)
                {
                    resultStatus = KFrame.STATUS_CONFLICT;
                    String strSameSlots = ""; //$NON-NLS-1$
                    // Builds a message with one line per slot across all groups, showing the
                    // slot's name in notation 1 and its value type.
                    for(int i=0;i<sameSlots.size();i++)
                    {
                        for(int j=0;j<((KObjectList)sameSlots.get(i)).size();j++)
                        {
                            KSlot s = (KSlot)((KObjectList)sameSlots.get(i)).get(j);
                            strSameSlots+=(s.getNameInNotation(1)+Messages.getString("OntologyView._Type__120")+s.getValueType()+"\n"); //$NON-NLS-1$
                        }
                    }
                    JOptionPane.showMessageDialog(
                        null,
                        Messages.getString("OntologyView.Class__122")+wclass.getName()+Messages.getString("OntologyView._slots_same_names_and_diferent_types__123")+strSameSlots); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                }
            }
            //Set status and refresh.
            contextFrame.setStatus(resultStatus);
            updateFocusedOntology();
            setFocusedFrame(contextFrame);
        }
        else if (c == mnuiNewOntology)
        {
            // New, import, export and remove ontology are handled by the parent view only when it
            // is an Editor; otherwise these items do nothing.
            if (parentView instanceof Editor)
                ((Editor) parentView).newOntology();
        }
        else if (c == mnuiImportOntology)
        {
            if (parentView instanceof Editor)
                ((Editor) parentView).openOntology(false);
        }
        else if (c == mnuiExportOntology)
        {
            if (parentView instanceof Editor)
                ((Editor) parentView).doExportOntologies(
                    contextFrame.getOntology().getName());
        }
        else if (c == mnuiRemoveOntology)
        {
            if (parentView instanceof Editor)
                ((Editor) parentView).doRemoveOntology(
                    trOntologies.getLastSelectedPathComponent().toString());
        }
        else if (c == mnuiRenameOntology)
                trOntologies.startEditingAtPath(trOntologies.getSelectionPath());
        else if (c == mnuiOntologyInfo)
        {
            // The mapping is looked up by the selected node's name; when none matches, no dialog
            // is shown.
            Map ontologyMappings =  Apollo.repository.getOntologyMappings();            
            String ontologyName = trOntologies.getLastSelectedPathComponent().toString();
            OntologyMapping ontologyMapping = (OntologyMapping)ontologyMappings.get(ontologyName);
            if(ontologyMapping != null)
            {
                JOptionPane.showConfirmDialog(this,
                    Messages.getString("OntologyView.Ontology___124")+ontologyMapping.ontologyName+Messages.getString("OntologyView.__nformat___125")+ontologyMapping.formatName+Messages.getString("OntologyView._nfile_name___126")+ontologyMapping.fileName,
                    Messages.getString("OntologyView.Ontology_info__127"),
                    JOptionPane.DEFAULT_OPTION,
                    JOptionPane.INFORMATION_MESSAGE);
            }
        }     
    }
    
    // Find a valid position for a popup menu.
    private void adjustPopupPosition(JPopupMenu menu) 
    {        
        // Keeps a shown popup fully on screen by clamping its corner to the range 0 to screen size
        // minus menu size on each axis. Example: on a 1920-pixel-wide screen a 200-pixel menu at x
        // = 1800 moves to x = 1720, and one at x = 100 stays put. The window containing the menu
        // is moved only when the clamped rectangle differs.
        Point point = menu.getLocationOnScreen();
        Dimension menuSize = menu.getSize();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        Rectangle oldRect = new Rectangle(point.x, point.y, menuSize.width, menuSize.height);
        Rectangle newRect = new Rectangle(
            Math.max(0, Math.min(screenSize.width - menuSize.width, point.x)),
            Math.max(0, Math.min(screenSize.height - menuSize.height, point.y)),
            menuSize.width, menuSize.height
        );
        if (!oldRect.equals(newRect)) 
        {
            Window window = SwingUtilities.getWindowAncestor(menu);
            if (window != null) {window.setLocation(newRect.x, newRect.y);}
        }
    }

    private void maybeShowPopup(MouseEvent e)
    {
        int selRow;
        TreePath selPath;
        // Shows the matching popup only for a platform popup trigger. It clears contextFrame and
        // contextMapping and refreshes the item texts, then selects the clicked node, disables
        // every item, enables those that fit the node, shows the menu and keeps it on screen.
        if (e.isPopupTrigger())
        {
            contextFrame = null;
            contextMapping = null;
            // setTexts refreshes the labels, so popups follow a language change without rebuilding
            // the menus.
            setTexts();
            if (e.getSource() == trOntologies)
            {
                // A click outside any row gives -1 and shows no menu.
                selRow = trOntologies.getRowForLocation(e.getX(), e.getY());
                selPath = trOntologies.getPathForLocation(e.getX(), e.getY());
                if (selRow != -1)
                {
                    OntologyTreeNode node = (OntologyTreeNode) selPath.getLastPathComponent();
                    OntologyMapping mapping = node.getOntologyMapping();
                    trOntologies.addSelectionPath(selPath);
                    contextMapping = mapping;
                    mnuiExportOntology.setEnabled(false);
                    mnuiRemoveOntology.setEnabled(false);
                    mnuiLoadOntology.setEnabled(false);
                    mnuiRenameOntology.setEnabled(false);
                    mnuiOntologyInfo.setEnabled(false);
                    mnuiMakeCurrent.setEnabled(false);
                    mnuiCreateClass.setEnabled(false);
                    mnuiAddSuperOntology.setEnabled(false);
                    mnuiRemoveSuperOntology.setEnabled(false);
                    // An unloaded mapping offers load, info and remove, and contextFrame stays
                    // null for it.
                    if (!mapping.bLoaded)
                    {
                        mnuiLoadOntology.setEnabled(true);
                        mnuiOntologyInfo.setEnabled(true);
                        mnuiRemoveOntology.setEnabled(true);
                    }
                    else
                    {
                        // A loaded, editable ontology offers info, export, remove and rename. If
                        // it is not current, only making it current is added; if it is current,
                        // create class and add super-ontology are added, and remove super-ontology
                        // only when it has more than one super-ontology. A loaded read-only
                        // ontology gets no items but still becomes contextFrame.
                        if (mapping.ontology.isEditable())
                        {
                            mnuiOntologyInfo.setEnabled(true);
                            mnuiExportOntology.setEnabled(true);
                            mnuiRemoveOntology.setEnabled(true);
                            mnuiRenameOntology.setEnabled(true);
                            if (mapping.ontology != currentOntology)
                                mnuiMakeCurrent.setEnabled(true);
                            else
                            {
                                mnuiCreateClass.setEnabled(true);
                                mnuiAddSuperOntology.setEnabled(true);
                                if (mapping.ontology.getSuperOntologies().size() > 1)
                                    mnuiRemoveSuperOntology.setEnabled(true);
                            }
                        }
                        contextFrame = mapping.ontology;
                    }
                    // The four create-frame items are enabled exactly when create class is.
                    for (int k = 0; k < mnuiCreateFrames.length; k++)
                        mnuiCreateFrames[k].setEnabled(mnuiCreateClass.isEnabled());
                    // The menu is shown first because adjustPopupPosition needs its location on
                    // screen, which Swing only reports for a component that is showing.
                    mnuOntologyContext.show(e.getComponent(), e.getX(), e.getY());
                    adjustPopupPosition(mnuOntologyContext);
                }
            }
            else if (e.getSource() == trFrames)
            {
                // No frame menu at all unless the focused ontology exists and is editable.
                if ((focusedOntology == null) || !focusedOntology.isEditable())
                    return;
                selRow = trFrames.getRowForLocation(e.getX(), e.getY());                    
                selPath = trFrames.getPathForLocation(e.getX(), e.getY());                    
                // The root node, labelled with the ontology name, gets no menu.
                if ((selRow != -1) && (selPath.getLastPathComponent() != nodeRootFrames))
                {
                    contextFrame = ((FrameTreeNode) selPath.getLastPathComponent()).getFrame();
                    trFrames.addSelectionPath(selPath);
                    // Every item is disabled first, so only those enabled below appear active for
                    // this frame.
                    mnuiFocusOntology.setEnabled(false);
                    mnuiMakeFocusedCurrent.setEnabled(false);
                    mnuiFocusAndMakeCurrentOntology.setEnabled(false);
                    mnuiCreateInstance.setEnabled(false);
                    mnuiCreateSubClass.setEnabled(false);
                    mnuiDefineFrame.setEnabled(false);
                    mnuiRenameFrame.setEnabled(false);
                    mnuiDeleteFrame.setEnabled(false);
                    mnuiCreateInstance.setEnabled(false);
                    mnuiCreateSubClass.setEnabled(false);
                    mnuiAddSuperClass.setEnabled(false);
                    mnuiRemoveSuperClass.setEnabled(false);
                    mnuiCreateSlot.setEnabled(false);
                    // For frames of the focused ontology: if it is not current, only making it
                    // current is offered. Otherwise a status other than STATUS_DEFINED offers only
                    // Define, while STATUS_DEFINED offers rename and delete plus the class
                    // operations for classes.
                    if (contextFrame.getOntology() == focusedOntology)
                    {
                        if (contextFrame.getOntology() != currentOntology)
                            mnuiMakeFocusedCurrent.setEnabled(true);
                        else 
                        {
                            if (contextFrame.getStatus() != KFrame.STATUS_DEFINED)
                            {
                                mnuiDefineFrame.setEnabled(true);
                            } 
                            else 
                            {
                                mnuiRenameFrame.setEnabled(true);
                                mnuiDeleteFrame.setEnabled(true);
                                switch (contextFrame.getType())
                                {
                                    case KFrame.CLASS:
                                        mnuiCreateInstance.setEnabled(true);
                                        mnuiCreateSubClass.setEnabled(true);
                                        mnuiAddSuperClass.setEnabled(true);
                                        if (((KClass) contextFrame).getDirectSuperClasses().size() > 0)
                                            mnuiRemoveSuperClass.setEnabled(true);
                                        mnuiCreateSlot.setEnabled(true);
                                        break;
                                }
                            }
                        }
                    }
                    else
                    {
                        // A frame owned by another ontology can focus that ontology. If that
                        // ontology is not current, it can also be focused and made current, and a
                        // class then offers instance and subclass creation.
                        mnuiFocusOntology.setEnabled(true);
                        if (contextFrame.getOntology() != currentOntology)
                        {
                            mnuiFocusAndMakeCurrentOntology.setEnabled(true);
                            if (contextFrame.getType() == KFrame.CLASS)
                            {
                                mnuiCreateInstance.setEnabled(true);
                                mnuiCreateSubClass.setEnabled(true);
                            }
                        }
                    }
                    mnuFrameContext.show(e.getComponent(), e.getX(), e.getY());
                    adjustPopupPosition(mnuFrameContext);
                }
            }
        }
    }

    void setTexts()
    {
        // Re-reads every popup item label from Messages; the create-frame items keep the labels
        // given when they were built.
        mnuiMakeCurrent.setText(Messages.getString("OntologyView.Set_as_current_46")); //$NON-NLS-1$
        mnuiLoadOntology.setText(Messages.getString("OntologyView.Load_ontology_47")); //$NON-NLS-1$
        mnuiCreateClass.setText(Messages.getString("OntologyView.Create_class_48")); //$NON-NLS-1$
        mnuiAddSuperOntology.setText(Messages.getString("OntologyView.Add_super-ontology_49")); //$NON-NLS-1$
        mnuiRemoveSuperOntology.setText(Messages.getString("OntologyView.Remove_super-ontology_50")); //$NON-NLS-1$
        mnuiNewOntology.setText(Messages.getString("OntologyView.Create_new_ontology_51")); //$NON-NLS-1$
        mnuiImportOntology.setText(Messages.getString("OntologyView.Import_ontology_52")); //$NON-NLS-1$
        mnuiExportOntology.setText(Messages.getString("OntologyView.Export_ontology_53")); //$NON-NLS-1$
        mnuiRemoveOntology.setText(Messages.getString("OntologyView.Remove_ontology_54")); //$NON-NLS-1$
        mnuiRenameOntology.setText(Messages.getString("OntologyView.Rename_ontology_55")); //$NON-NLS-1$
        mnuiOntologyInfo.setText(Messages.getString("OntologyView.Show_ontology_info_56")); //$NON-NLS-1$
        mnuiFocusOntology.setText(Messages.getString("OntologyView.Focus_owner_ontology_57")); //$NON-NLS-1$
        mnuiFocusAndMakeCurrentOntology.setText(Messages.getString("OntologyView.Focus_owner_ontology_and_make_it_current_58")); //$NON-NLS-1$
        mnuiMakeFocusedCurrent.setText(Messages.getString("OntologyView.Make_focused_ontology_current_59")); //$NON-NLS-1$
        mnuiRenameFrame.setText(Messages.getString("OntologyView.Rename_item_60")); //$NON-NLS-1$
        mnuiDeleteFrame.setText(Messages.getString("OntologyView.Delete_item_61")); //$NON-NLS-1$
        mnuiDefineFrame.setText(Messages.getString("OntologyView.Define_item_62")); //$NON-NLS-1$
        mnuiCreateInstance.setText(Messages.getString("OntologyView.Create_instance_63")); //$NON-NLS-1$
        mnuiCreateSubClass.setText(Messages.getString("OntologyView.Create_sub-class_64")); //$NON-NLS-1$
        mnuiAddSuperClass.setText(Messages.getString("OntologyView.Add_super-class_65")); //$NON-NLS-1$
        mnuiRemoveSuperClass.setText(Messages.getString("OntologyView.Remove_super-class_66")); //$NON-NLS-1$
        mnuiCreateSlot.setText(Messages.getString("OntologyView.Create_slot_67")); //$NON-NLS-1$
    }

    /**
     * Checks out contextMapping's ontology under a wait cursor, makes it current and announces
     * ONTOLOGY_LOADED; a null result does neither. A RepositoryException is shown to the user and
     * its stack trace printed, and the finally block restores the cursor on every path.
     */
    void loadOntology()
    {
        KOntology ontology = null;
        try
        {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            ontology = Apollo.repository.checkout(contextMapping.ontologyName);
            if (ontology != null)
            {
                setCurrentOntology(ontology);
                notifyApolloEventListeners(new ApolloEvent(this,
                    ontology, ApolloEvent.ONTOLOGY_LOADED));
            }
        }
        catch (RepositoryException ex)
        {
            JOptionPane.showMessageDialog(OntologyView.this, Messages.getString("OntologyView.Cannot_load_ontology._n_n_128")+ex.getMessage(), Messages.getString("OntologyView.Load_error_129"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
            ex.printStackTrace();
        }
        finally
        {
            setCursor(Cursor.getDefaultCursor());
        }
    }

    void createClass()
    {
        // The class is created in currentOntology. The menu offers this only when the clicked
        // ontology is current, so contextFrame is that same ontology, which is then focused and
        // refreshed before the new class is focused. A null createdClass means nothing was created
        // and the view is left as it is.
        NewClassDialog dlg = new NewClassDialog(frame,
            currentOntology);
        if (dlg.createdClass != null)
        {
            focusedOntology = (KOntology) contextFrame;
            updateFocusedOntology();
            setFocusedFrame(dlg.createdClass);
        }
    }

    /**
     * Creates a relation (0), function (1), procedure (2) or axiom (3) in the current ontology.
     */
    void createFrame(int kind)
    {
        // Same pattern as createClass for the four other frame kinds; a kind outside 0 to 3 leaves
        // created null and does nothing.
        KFrame created = null;
        switch (kind)
        {
            case 0: created = new NewRelationDialog(frame, currentOntology).createdRelation; break;
            case 1: created = new NewFunctionDialog(frame, currentOntology).createdFunction; break;
            case 2: created = new NewProcedureDialog(frame, currentOntology).createdProcedure; break;
            case 3: created = new NewAxiomDialog(frame, currentOntology).createdAxiom; break;
        }
        if (created != null)
        {
            focusedOntology = (KOntology) contextFrame;
            updateFocusedOntology();
            setFocusedFrame(created);
        }
    }

    void createInstance()
    {
        // The instance is created in currentOntology under the clicked class, which may belong to
        // another ontology, since the popup also offers this for such classes.
        NewInstanceDialog dlg = new NewInstanceDialog(frame,
            currentOntology, (KClass) contextFrame);        
        if (dlg.createdInstance != null)
        {
            updateFocusedOntology();
            setFocusedFrame(dlg.createdInstance);
        }
    }

    void createSubClass()
    {
        // The new subclass goes into currentOntology under the clicked class, and the view is
        // refreshed and focused on it only if one was created.
        NewClassDialog dlg = new NewClassDialog(frame,
            currentOntology, (KClass) contextFrame);
        if (dlg.createdClass != null)
        {
            updateFocusedOntology();
            setFocusedFrame(dlg.createdClass);            
        }
    }

    void createSlot()
    {
        // The owning class is focused rather than the slot, since slot nodes exist only while
        // bShowSlots is on.
        NewSlotDialog dlg = new NewSlotDialog(frame,
            currentOntology, (KClass) contextFrame);
        if (dlg.createdSlot != null)
        {
            updateFocusedOntology();
            setFocusedFrame(dlg.createdSlot.getMemberOf());
        }
    }

    void addSuperOntology()
    {
        // result is true when the dialog changed the super-ontologies; the ontology tree is
        // rebuilt because it is shaped by sub-ontology lists, and the ontology is made current
        // again.
        AddSuperOntologyDialog dlg = new AddSuperOntologyDialog(frame,
            Apollo.repository, (KOntology) contextFrame);
        if (dlg.result)
        {
            updateOntologiesTree();
            setCurrentOntology((KOntology) contextFrame);
        }
    }

    void removeSuperOntology()
    {
        // Same refresh as addSuperOntology when the dialog reports a change.
        RemoveSuperOntologyDialog dlg = new RemoveSuperOntologyDialog(frame,
            (KOntology) contextFrame);
        if (dlg.result)
        {
            updateOntologiesTree();
            setCurrentOntology((KOntology) contextFrame);
        }
    }

    void addSuperClass()
    {    	
        // Candidate superclasses come from the clicked class's own ontology; on success the view
        // is refreshed and the class refocused.
        AddSuperClassDialog dlg = new AddSuperClassDialog(frame,
            contextFrame.getOntology(), (KClass) contextFrame);
        if (dlg.result)
        {
            updateFocusedOntology();
            setFocusedFrame(contextFrame);
        }
    }

    void removeSuperClass()
    {
        // The dialog receives the view's iNotation value; on success the view is refreshed and the
        // class refocused.
        RemoveSuperClassDialog dlg = new RemoveSuperClassDialog(frame,
            (KClass) contextFrame, iNotation);
        if (dlg.result)
        {
            updateFocusedOntology();
            setFocusedFrame(contextFrame);
        }
    }

    void deleteFrame()
    {
        // Asks for confirmation, then deletes by type through the owning ontology, or through the
        // owning class for slots; any answer other than YES keeps the frame.
        int result = JOptionPane.showConfirmDialog(this, Messages.getString("OntologyView.Do_you_really_want_to_delete_frame___130")+contextFrame.getName()+"\" ?", //$NON-NLS-1$ //$NON-NLS-2$
            Messages.getString("OntologyView.Delete_frame___132"), JOptionPane.YES_NO_OPTION, //$NON-NLS-1$
            JOptionPane.QUESTION_MESSAGE);
        if (result != JOptionPane.YES_OPTION)
            return;
        switch (contextFrame.getType())
        {
            case KFrame.CLASS:
                contextFrame.getOntology().deleteClass(contextFrame.getName());
                break;
            case KFrame.INSTANCE:
                KInstance ins = (KInstance) contextFrame;
                ins.getOntology().deleteInstance(ins.getInstanceOf(), ins.getName());
                break;
            case KFrame.SLOT:
                KClass owner = (KClass) ((KSlot) contextFrame).getMemberOf();
                owner.deleteSlot(contextFrame.getName(), true);
                break;
            case KFrame.RELATION:
                contextFrame.getOntology().deleteRelation(contextFrame.getName());
                break;
            case KFrame.FUNCTION:
                contextFrame.getOntology().deleteFunction(contextFrame.getName());
                break;
            case KFrame.PROCEDURE:
                contextFrame.getOntology().deleteProcedure(contextFrame.getName());
                break;
            case KFrame.AXIOM:
                contextFrame.getOntology().deleteAxiom(contextFrame.getName());
                break;
            case KFrame.RULE:
                contextFrame.getOntology().deleteRule(contextFrame.getName());
                break;
        }
        // After the refresh, a deleted frame that was focused clears the focus, and a deleted slot
        // that was not focused refocuses its class.
        updateFocusedOntology();
        if (focusedFrame == contextFrame)
            setFocusedFrame(null);
        else if (contextFrame.getType() == KFrame.SLOT)
            setFocusedFrame(((KSlot) contextFrame).getMemberOf());
    }

    protected void loadSettings()
    {
        // Reads the flags from the user preference node of this class's package; keys with no
        // stored value take the DEFAULT_ values. Nothing is redrawn here; the flags take effect at
        // the next rebuild.
        Preferences prefs = Preferences.userNodeForPackage(OntologyView.class);

        bGroupClasses = prefs.getBoolean(
            NAME_GROUP_CLASSES, DEFAULT_GROUP_CLASSES);
        bShowAllInheritedClasses = prefs.getBoolean(
            NAME_SHOW_ALL_INHERITED_CLASSES, DEFAULT_SHOW_ALL_INHERITED_CLASSES);
        bShowSlots = prefs.getBoolean(
            NAME_SHOW_SLOTS, DEFAULT_SHOW_SLOTS);
        bShowClassList = prefs.getBoolean(
            NAME_SHOW_CLASS_LIST, DEFAULT_SHOW_CLASS_LIST);
        bShowAllClasses = prefs.getBoolean(
            NAME_SHOW_ALL_CLASSES, DEFAULT_SHOW_ALL_CLASSES);
    }

    protected void saveSettings()
    {
        // Writes the five flags under the same keys that loadSettings reads.
        Preferences prefs = Preferences.userNodeForPackage(OntologyView.class);

        prefs.putBoolean(NAME_GROUP_CLASSES, bGroupClasses);
        prefs.putBoolean(NAME_SHOW_ALL_INHERITED_CLASSES, bShowAllInheritedClasses);
        prefs.putBoolean(NAME_SHOW_SLOTS, bShowSlots);
        prefs.putBoolean(NAME_SHOW_CLASS_LIST, bShowClassList);
        prefs.putBoolean(NAME_SHOW_ALL_CLASSES, bShowAllClasses);
    }

    class OntologyViewConfigurationPage extends ConfigurationPage
    {
        /**
         * One checkbox per display flag; showSettings fills them from the flags, and they change
         * the view only through applySettings.
         */
        JCheckBox cbShowAllInheritedClasses = new JCheckBox(
            Messages.getString("OntologyView.Show_all_inherited_classes_9")); //$NON-NLS-1$
        JCheckBox cbGroupClasses;
        JCheckBox cbShowSlots;
        JCheckBox cbShowClassList;
        JCheckBox cbShowAllClasses;

        public OntologyViewConfigurationPage()
        {
            addItem(cbShowAllInheritedClasses);
            cbGroupClasses = new JCheckBox(
                Messages.getString("OntologyView.Group_classes_10")); //$NON-NLS-1$
            addItem(cbGroupClasses);
            cbShowSlots = new JCheckBox(
                Messages.getString("OntologyView.Show_slots_instead_of_instances_11")); //$NON-NLS-1$
            addItem(cbShowSlots);
            cbShowClassList = new JCheckBox(
                Messages.getString("OntologyView.Show_list_of_all_classes_12")); //$NON-NLS-1$
            addItem(cbShowClassList);
            cbShowAllClasses = new JCheckBox(Messages
                .getString("OntologyView.Show_classes_in_Apollo_1.x_style_13")); //$NON-NLS-1$
            addItem(cbShowAllClasses);
            addSpacer();
        }

        public void showSettings()
        {
            // Copies the current flags into the checkboxes so the page opens showing the live
            // state.
            cbShowAllInheritedClasses.setSelected(bShowAllInheritedClasses);
            cbGroupClasses.setSelected(bGroupClasses);
            cbShowSlots.setSelected(bShowSlots);          
            cbShowClassList.setSelected(bShowClassList);
            cbShowAllClasses.setSelected(bShowAllClasses);          
        }

        public void applySettings()
        {
            // Only flags whose checkbox differs are toggled, so unchanged settings cause no
            // rebuild, and each changed flag rebuilds the frame tree once.
            if (bShowAllInheritedClasses != cbShowAllInheritedClasses.isSelected())
                toggleShowAllInheritedClasses();
            if (bGroupClasses != cbGroupClasses.isSelected())
                toggleGroupClasses();
            if (bShowSlots != cbShowSlots.isSelected())
                toggleShowSlots();
            if (bShowClassList != cbShowClassList.isSelected())
                toggleShowClassList();
            if (bShowAllClasses != cbShowAllClasses.isSelected())
                toggleShowAllClasses();
        }

        public void applyDefaultSettings()
        {
            // Resets only the checkboxes; the flags keep their values until applySettings runs.
            cbShowAllInheritedClasses.setSelected(DEFAULT_SHOW_ALL_INHERITED_CLASSES);
            cbGroupClasses.setSelected(DEFAULT_GROUP_CLASSES);
            cbShowSlots.setSelected(DEFAULT_SHOW_SLOTS);           
            cbShowClassList.setSelected(DEFAULT_SHOW_CLASS_LIST);
            cbShowAllClasses.setSelected(DEFAULT_SHOW_ALL_CLASSES);
            updatePanels();
        }

        public String getPageName()
        {
            // The page carries the same title as the view.
            return TITLE;
        }
    }

    /**
     * Frame tree
     */
    class FrameTree extends RestorableTree
    {
        /**
         * 
         * @param model TreeModel
         */
        public FrameTree(TreeModel model)
        {
            super(model);
        }

        /**
         * @param path frame tree's path
         * @return true if path is editable
         */
        public boolean isPathEditable(TreePath path)
        {
            // The check also stores the node's frame in contextFrame, which editingStopped later
            // renames. A frame is editable only when its ontology is current and editable; the
            // root node is not a FrameTreeNode and never is.
            boolean bEditable = true;
            Object node = path.getLastPathComponent();
            if ((node != null) && (node instanceof FrameTreeNode))
            {
                contextFrame = ((FrameTreeNode) node).getFrame();
                if (contextFrame != null)
                {
                    bEditable = contextFrame.getOntology() == currentOntology;
                    bEditable &= contextFrame.getOntology().isEditable();
                }
            }
            else
                bEditable = false;
            return bEditable;
        }

        protected boolean nodesAreEqual(DefaultMutableTreeNode node1,
            DefaultMutableTreeNode node2)
        {
            // Equality means wrapping the same frame object. The tree is rebuilt with new nodes
            // between saveState and restoreState, so only this kind of comparison can pair old
            // nodes with new ones.
            return ((FrameTreeNode) node1).getFrame() ==
                ((FrameTreeNode) node2).getFrame();
        }
    }

    /**
     * Ontology tree
     */
    class OntologyTree extends RestorableTree
    {
        /**
         * 
         * @param model TreeModel
         */
        public OntologyTree(TreeModel model)
        {
            super(model);
        }

        /**
         * @param path ontology tree's path
         * @return true if path is editable
         */
        public boolean isPathEditable(TreePath path)
        {
            boolean bEditable = true;
            Object node = path.getLastPathComponent();
            if ((node != null) && (node instanceof OntologyTreeNode))
            {
                // Stores the mapping and its ontology for the rename; an ontology is editable only
                // when it is loaded, current and editable.
                contextMapping = ((OntologyTreeNode) node).getOntologyMapping();
                bEditable = contextMapping.bLoaded;
                contextFrame = contextMapping.ontology;
                if (bEditable)
                {
                    bEditable &= contextMapping.ontology == currentOntology;
                    bEditable &= contextMapping.ontology.isEditable();
                }
            }
            else
                bEditable = false;
            return bEditable;
        }

        protected boolean nodesAreEqual(DefaultMutableTreeNode node1,
            DefaultMutableTreeNode node2)
        {
            // Nodes match when they hold the same mapping object, for the same reason as in
            // FrameTree.
            return ((OntologyTreeNode) node1).getOntologyMapping() ==
                ((OntologyTreeNode) node2).getOntologyMapping();
        }
    }

    /**
     * This editor updates and shows icon according to selected tree cell type
     */
    class FrameTreeCellEditor extends DefaultTreeCellEditor
    {
        /**
         * 
         * @param tree JTree
         * @param renderer DefaultTreeCellRenderer
         */
        public FrameTreeCellEditor(JTree tree, DefaultTreeCellRenderer renderer)
        {
            super(tree, renderer);
        }
              
        public Component getTreeCellEditorComponent(JTree tree,
            Object value, boolean sel, boolean expanded, boolean leaf, int row)
        {
            // Also sets contextFrame. For FrameTreeNode values the editing icon is picked by frame
            // type, with the edited icon for a dirty ontology; other values keep the renderer's
            // current icons.
            if (value instanceof FrameTreeNode) 
            {
                contextFrame = ((FrameTreeNode) value).getFrame();
                switch (contextFrame.getType())
                {
                    case KFrame.ONTOLOGY:
                        if (((KOntology) contextFrame).isDirty())
                            editingIcon = ontologyEditedIcon;
                        else
                            editingIcon = ontologyIcon;
                        break;
                    case KFrame.CLASS:
                        editingIcon = classIcon;
                        break;
                    case KFrame.INSTANCE:
                        editingIcon = instanceIcon;
                        break;
                    case KFrame.SLOT:
                        editingIcon = slotIcon;
                        break;
                    case KFrame.RELATION:
                        editingIcon = relationIcon;
                        break;
                    case KFrame.FUNCTION:
                        editingIcon = functionIcon;
                        break;
                    case KFrame.PROCEDURE:
                        editingIcon = procedureIcon;
                        break;
                    case KFrame.AXIOM:
                        editingIcon = axiomIcon;
                        break;
                    case KFrame.RULE:
                        editingIcon = ruleIcon;
                        break;
                }
                ((FrameTreeCellRenderer) renderer).updateIcon(editingIcon);
            }
            // The chosen icon was given to the renderer as leaf, open and closed icon before this
            // call, because DefaultTreeCellEditor takes its editing icon from those renderer
            // icons.
            return super.getTreeCellEditorComponent(
                tree, value, sel, expanded, leaf, row);
        }
    }

    /**
     * This renderer aligns every tree cell depending on type of selected frame
     */
    class FrameTreeCellRenderer extends DefaultTreeCellRenderer
    {
        /**
         * Frame tree renderer
         * 
         * @param tree JTree
         * @param value Object
         * @param sel true if frame is selected
         * @param expanded true if frame is expanded
         * @param leaf true if frame is leaf
         * @param row int
         * @param hasFocus true if frame has focus
         * @return Component
         */
        public Component getTreeCellRendererComponent(JTree tree,
            Object value, boolean sel, boolean expanded, boolean leaf, int row,
            boolean hasFocus)
        {
            // The same component draws every cell, so the font is reset to plain each time before
            // the per-type styling.
            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf,
                row, hasFocus);          
            setFont(fontPlain);
            if (value instanceof FrameTreeNode)
            {
                FrameTreeNode node = (FrameTreeNode) value;
                switch (node.getFrame().getType())
                {
                    case KFrame.CLASS:
                    {
                        // Class nodes follow the same status colours and fonts as the class list
                        // renderer.
                        KClass cl = (KClass) node.getFrame();
                        if (cl.getOntology() != focusedOntology)
                        {
                            setFont(fontItalic);
                            setForeground(classColor);
                        }
                        else
                        {
                            if (cl.getStatus() >= KFrame.STATUS_DEFINED)
                                if (cl.isLocalTopClass())
                                {
                                    setForeground(topClassColor);
                                    setFont(fontBold);
                                }
                                else
                                    setForeground(classColor);
                            else
                            {
                                if (cl.getStatus() == KFrame.STATUS_UNDEFINED)
                                {
                                    setForeground(undefinedColor);
                                    setFont(fontBold);
                                }
                                if (cl.getStatus() == KFrame.STATUS_CONFLICT)
                                {
                                    setForeground(conflictColor);
                                    setFont(fontBold);
                                }
                            }
                        }
                        updateIcon(classIcon);
                        break;
                    }
                    case KFrame.INSTANCE:
                        // Instance nodes follow the same rules as the list renderer's instances.
                        KInstance in = (KInstance) node.getFrame();
                        if (in.getOntology() != focusedOntology)
                        {
                            setFont(fontItalic);
                            setForeground(instanceColor);
                        }
                        if (in.getStatus() >= KFrame.STATUS_DEFINED)
                            setForeground(instanceColor);
                        else
                        {
                            setForeground(undefinedColor);
                            if (in.getOntology() == focusedOntology)
                                setFont(fontBold);
                        }
                        updateIcon(instanceIcon);
                        break;
                    case KFrame.SLOT:
                        // Slot nodes only change the icon; the colours stay as the superclass set
                        // them.
                        KSlot sl = (KSlot) node.getFrame();
                        updateIcon(slotIcon);
                        break;
                    case KFrame.RELATION:
                        // The remaining frame kinds keep the plain font, with their own colour and
                        // icon.
                        setForeground(relationColor);
                        updateIcon(relationIcon);
                        break;
                    case KFrame.FUNCTION:
                        setForeground(functionColor);
                        updateIcon(functionIcon);
                        break;
                    case KFrame.PROCEDURE:
                        setForeground(procedureColor);
                        updateIcon(procedureIcon);
                        break;
                    case KFrame.AXIOM:
                        setForeground(axiomColor);
                        updateIcon(axiomIcon);
                        break;
                    case KFrame.RULE:
                        setForeground(ruleColor);
                        updateIcon(ruleIcon);
                        break;
                }
            }
            else if (value instanceof OntologyTreeNode)
            {
                // Ontology nodes start plain black with the normal icon; a mapping with
                // lastModified 0 gets the NA icon, otherwise a changed mapping gets the changed
                // icon. Loaded ontologies are bold, blue when current, and use the edited icon
                // when dirty, overriding the others.
                OntologyTreeNode node = (OntologyTreeNode) value;
                OntologyMapping mapping = node.getOntologyMapping();
                setForeground(ontologyColor);
                updateIcon(ontologyIcon);
                if (mapping.lastModified == 0)
                    updateIcon(ontologyNAIcon);
                else if (mapping.changed)
                    updateIcon(ontologyChangedIcon);
                if (mapping.bLoaded)
                {
                    setFont(fontBold);
                    if (mapping.ontology == currentOntology)
                        setForeground(currentOntologyColor);
                    if (mapping.ontology.isDirty())
                        updateIcon(ontologyEditedIcon);
                }
            }
            else
            {
                // Anything else is the frame tree's visible root, drawn bold with the ontology
                // icon.
                setForeground(ontologyColor);
                setFont(fontBold);
                updateIcon(ontologyIcon);
            }
            return this;
        }

        public void updateIcon(Icon icon)
        {
            // Setting the leaf, open and closed icons as well keeps the icon the same whatever the
            // node's state, and lets the cell editor read it back.
            setIcon(icon);
            setLeafIcon(icon);
            setOpenIcon(icon);
            setClosedIcon(icon);
        }
    }

    /**
     * Frame tree node
     */
    class FrameTreeNode extends DefaultMutableTreeNode
    {
       /**
        * Frame shown by the node, also stored as its user object; toString shows its name.
        */
       KFrame frame = null;

        /**
         * Children are built on the first getChildCount and kept. The toggles rebuild all nodes
         * through updateFramesTree, so cached children are replaced when a flag changes that way.
         */
        protected boolean hasLoaded = false;

        public FrameTreeNode(KFrame frame)
        {
            super(frame);
            this.frame = frame;
        }

        public int getChildCount()
        {
            if (!hasLoaded)
                loadChildren();
            return super.getChildCount();
        }

        public boolean isLeaf()
        {
            // Computed from the model without loading children: a class is a leaf when it has no
            // direct subclasses and no slots (with bShowSlots on) or no instances (with it off).
            // Example: 2 subclasses and 0 slots with bShowSlots on gives size 2, so not a leaf.
            // Every other frame kind is a leaf.
            boolean bIsLeaf = true;
            KClass c;
            int size;
            switch (frame.getType())
            {
                case KFrame.CLASS:
                    c = (KClass) frame;
                    size = c.getDirectSubClasses().size();
                    if (bShowSlots)
                        size += c.getSlots().size();
                    else
                        size += c.getInstances().size();
                    bIsLeaf = (size == 0);
                    break;
            }
            return bIsLeaf;
        }

        /**
         * Builds child nodes for a class: direct subclasses first, then its slots when bShowSlots
         * is on, otherwise its instances except anonymous ones. counter keeps the insertion order
         * equal to the iteration order, and other frame kinds get no children.
         */
        protected void loadChildren()
        {
            KSlot s;
            KClass c;
            FrameTreeNode newNode;
            int counter = 0;
            logger.finest("loadChildren for " + frame.getName()); //$NON-NLS-1$
            switch (frame.getType())
            {
                case KFrame.CLASS:
                    Iterator i;
                    c = (KClass) frame;
                    i = c.getDirectSubClasses().getIterator();
                    while (i.hasNext())
                    {
                        newNode = new FrameTreeNode((KFrame) i.next());
                        insert(newNode, counter);
                        counter++;
                    }
                    if (bShowSlots)
                    {
                        i = c.getSlots().getIterator();
                        while (i.hasNext())
                        {
                            s = (KSlot) i.next();
                            newNode = new FrameTreeNode(s);
                            insert(newNode, counter);
                            counter++;
                        }
                    }
                    else
                    {
                        KFrame f;
                        i = c.getInstances().getIterator();
                        while (i.hasNext())
                        {
                            f = (KFrame) i.next();
                            if (!((KInstance) f).isAnonymous())
                            {
                                newNode = new FrameTreeNode(f);
                                insert(newNode, counter);
                                counter++;
                            }
                        }
                    }
                    break;
            }
            // Marked loaded even for kinds without children, so the load runs once per node.
            hasLoaded = true;
        }

        public String toString()
        {
            // The frame name is both the displayed label and the initial text of the cell editor.
            return frame.getName();
        }

        public KFrame getFrame()
        {
            return frame;
        }
    }

    /**
     * Ontology tree node
     */
    class OntologyTreeNode extends DefaultMutableTreeNode
    {
        /**
         * Mapping shown by the node, also stored as its user object.
         */
        OntologyMapping mapping = null;

        protected boolean hasLoaded = false;

        public OntologyTreeNode(OntologyMapping mapping)
        {
            super(mapping);
            this.mapping = mapping;
        }

        public int getChildCount()
        {
            if (!hasLoaded)
                loadChildren();
            return super.getChildCount();
        }

        public boolean isLeaf()
        {
            // The default mapping is not a leaf while no ontology is current; otherwise an
            // unloaded mapping is a leaf, and a loaded one is a leaf when its ontology has no
            // direct sub-ontologies.
            boolean bIsLeaf = true;
            if ((mapping == Apollo.repository.defaultMapping) &&
                (currentOntology == null))
            {
                bIsLeaf = false;
            }
            else if (mapping.bLoaded)
            {
                bIsLeaf = mapping.ontology.getDirectSubOntologies().size() == 0;
            }
            return bIsLeaf;
        }

        protected void loadChildren()
        {
            OntologyTreeNode newNode;
            Iterator i;
            OntologyMapping newMapping;
            int counter = 0;
            // The default mapping's children are all other mappings in the repository, in the
            // order the map returns its values.
            if (mapping == Apollo.repository.defaultMapping)
            {
                i = Apollo.repository.getOntologyMappings().values().iterator();
                while (i.hasNext())
                {
                    newMapping = (OntologyMapping) i.next();
                    if (newMapping != Apollo.repository.defaultMapping)
                    {
                        newNode = new OntologyTreeNode(newMapping);
                        insert(newNode, counter);
                        counter++;
                    }
                }
            }
            else if (mapping.bLoaded)
            {
                i = mapping.ontology.getDirectSubOntologies().getIterator();
                KOntology onto;
                while (i.hasNext())
                {
                    onto = (KOntology) i.next();
                    // Sub-ontologies without a repository mapping are left out of the tree.
                    newMapping = Apollo.repository.getOntologyMapping(onto.getName());
                    if (newMapping != null)
                    {
                        newNode = new OntologyTreeNode(newMapping);
                        insert(newNode, counter);
                        counter++;
                    }
                }
            }
            hasLoaded = true;
        }

        public String toString()
        {
            // Display and edit text; actionPerformed also reads it as the ontology name for remove
            // and info.
            return mapping.ontologyName;
        }

        public OntologyMapping getOntologyMapping()
        {
            return mapping;
        }
    }
}
