package edu.ou.kmi.apollo.editor;

import edu.fenmetia.gl.util.FileExtensionFilter;
import edu.ou.kmi.apollo.core.Apollo;
import edu.ou.kmi.apollo.core.IOPlugin;
import edu.ou.kmi.apollo.core.OntologyMapping;
import edu.ou.kmi.apollo.core.Plugin;
import edu.ou.kmi.apollo.core.RepositoryClient;
import edu.ou.kmi.apollo.core.RepositoryException;
import edu.ou.kmi.apollo.model.KOntology;
import edu.ou.kmi.util.ConfigurationPage;
import edu.ou.kmi.util.CustomSplitPane;
import edu.ou.kmi.util.Messages;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

/**
 * The editor's window: the root view, holding the ontology view and the focus view, with the
 * menus and the toolbar of the views and of the editor plugins. It owns the commands on
 * ontologies and projects.
 */
public class Editor extends GUIView {

  /** The texts of the editor's window and dialogs. */
  static ResourceBundle current_bundle = ResourceBundle.getBundle("edu.ou.kmi.apollo.editor.Editor"); //$NON-NLS-1$

  OntologyView ontologyView;
  FocusView focusView;
  CustomSplitPane sppnMain;

  /** The plugins of the plugin manager that are editor plugins. */
  List editorPlugins = new LinkedList();

  /** The commands of the File menu, null standing for a separator. */
  EditorAction[] fileActions;

  /**
   * Builds the window, docks the views in it and opens the editor plugins. The repository must be
   * set up (Apollo.initComponents).
   */
  public Editor() {
    super(null, "Editor", current_bundle.getString("title") + " " + Apollo.VERSION, //$NON-NLS-1$
          new Dimension(1000, 700));
    Iterator i = Apollo.pluginManager.getPlugins().values().iterator();
    while (i.hasNext()) {
      Object plugin = i.next();
      if (plugin instanceof EditorPlugin)
        editorPlugins.add(plugin);
    }
    setupActions();
    ontologyView = new OntologyView(this);
    focusView = new FocusView(this);
    sppnMain = new CustomSplitPane(JSplitPane.HORIZONTAL_SPLIT, 0.35);
    sppnMain.setLeftComponent(ontologyView);
    sppnMain.setRightComponent(focusView);
    setLayout(new BorderLayout());
    add(sppnMain, BorderLayout.CENTER);
    // Docking rebuilds the toolbars, which creates the views' toolbar actions anew; the menus are
    // built afterwards so that they hold the same actions.
    ontologyView.setDocked(true);
    focusView.setDocked(true);
    // The new actions are enabled as the views' state says.
    ontologyView.updateFocusedOntology();
    focusView.updateFocusedFrame();
    JMenuBar menuBar = new JMenuBar();
    menuBar.add(createMenu("fileMenu", fileActions)); //$NON-NLS-1$
    menuBar.add(createMenu("viewMenu", ontologyView.getMenuActions())); //$NON-NLS-1$
    EditorAction.addMenuActions(focusView.getMenuActions(), menuBar.getMenu(1));
    if (!editorPlugins.isEmpty()) {
      JMenu mnuPlugins = createMenu("pluginsMenu", null); //$NON-NLS-1$
      for (i = editorPlugins.iterator(); i.hasNext();)
        EditorAction.addMenuActions(((EditorPlugin) i.next()).getMenuActions(), mnuPlugins);
      menuBar.add(mnuPlugins);
    }
    frame.setJMenuBar(menuBar);
    frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    frame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        quit();
      }
    });
    for (i = editorPlugins.iterator(); i.hasNext();)
      ((EditorPlugin) i.next()).open();
  }

  /**
   * Starts the editor: the plugins and the repository, then the window.
   */
  public static void main(String[] args) {
    Apollo.initComponents();
    new Editor().frame.setVisible(true);
  }

  JMenu createMenu(String key, EditorAction[] actions) {
    JMenu menu = new JMenu(current_bundle.getString(key));
    EditorAction.addMenuActions(actions, menu);
    return menu;
  }

  void setupActions() {
    fileActions = new EditorAction[] {
      new EditorAction(EditorAction.NORMAL, Messages.getString("OntologyView.Create_new_ontology_51")) { //$NON-NLS-1$
        public void executeAction(ActionEvent e) { newOntology(); }
      },
      new EditorAction(EditorAction.NORMAL, current_bundle.getString("openOnto")) { //$NON-NLS-1$
        public void executeAction(ActionEvent e) { openOntology(true); }
      },
      new EditorAction(EditorAction.NORMAL, Messages.getString("OntologyView.Import_ontology_52")) { //$NON-NLS-1$
        public void executeAction(ActionEvent e) { openOntology(false); }
      },
      new EditorAction(EditorAction.NORMAL, current_bundle.getString("commit")) { //$NON-NLS-1$
        public void executeAction(ActionEvent e) { commit(); }
      },
      new EditorAction(EditorAction.NORMAL, current_bundle.getString("saveAs")) { //$NON-NLS-1$
        public void executeAction(ActionEvent e) { saveOntologyAs(); }
      },
      new EditorAction(EditorAction.NORMAL, Messages.getString("OntologyView.Export_ontology_53")) { //$NON-NLS-1$
        public void executeAction(ActionEvent e) {
          if (currentOntology != null)
            doExportOntologies(currentOntology.getName());
        }
      },
      null,
      new EditorAction(EditorAction.NORMAL, current_bundle.getString("openProject")) { //$NON-NLS-1$
        public void executeAction(ActionEvent e) { openProject(); }
      },
      new EditorAction(EditorAction.NORMAL, current_bundle.getString("saveProject")) { //$NON-NLS-1$
        public void executeAction(ActionEvent e) { saveProject(); }
      },
      null,
      new EditorAction(EditorAction.NORMAL, current_bundle.getString("settings")) { //$NON-NLS-1$
        public void executeAction(ActionEvent e) { showSettings(); }
      },
      null,
      new EditorAction(EditorAction.NORMAL, current_bundle.getString("quit")) { //$NON-NLS-1$
        public void executeAction(ActionEvent e) { quit(); }
      }
    };
  }

  //
  // Commands on ontologies.
  //

  /**
   * Asks for a name and a format, and makes the new ontology current. Its file is named after it,
   * in the project's folder (the working folder for a project never saved).
   */
  public void newOntology() {
    NewOntologyDialog dlg = new NewOntologyDialog(frame);
    if ((dlg.ontologyName == null) || (dlg.ontologyName.length() == 0) || (dlg.formatName == null))
      return;
    KOntology ontology = new KOntology(dlg.ontologyName);
    IOPlugin plugin = (IOPlugin) Apollo.repository.pluginsIO.get(dlg.formatName);
    File folder = (Apollo.projectPathProperty == null) ? null
        : Apollo.projectPathProperty.getAbsoluteFile().getParentFile();
    File file = new File(folder, dlg.ontologyName + "." + plugin.getDefaultExtension()); //$NON-NLS-1$
    try {
      Apollo.repository.addOntologyMapping(ontology, file.getAbsolutePath(), dlg.formatName);
    } catch (RepositoryException ex) {
      showError(ex);
      return;
    }
    setCurrentOntology(ontology);
    notifyApolloEventListeners(new ApolloEvent(this, ontology, ApolloEvent.ONTOLOGY_CREATED));
  }

  /**
   * Reads an ontology from a file chosen by the user and adds it to the project.
   * @param bOpen true to open a file in a format that is both read and written, false to import
   *        one in any input format
   */
  public void openOntology(boolean bOpen) {
    Object[] formats = bOpen ? Apollo.repository.getBothFormats() : Apollo.repository.getInputFormats();
    JFileChooser fc = new JFileChooser(Apollo.lastFile);
    fc.setAcceptAllFileFilterUsed(false);
    List filters = new LinkedList();
    for (int i = 0; i < formats.length; i++) {
      IOPlugin plugin = (IOPlugin) Apollo.repository.pluginsIO.get(formats[i]);
      FileExtensionFilter filter = new FileExtensionFilter("." + plugin.getDefaultExtension(), //$NON-NLS-1$
          formats[i] + Messages.getString("RepositoryClient._files_22")); //$NON-NLS-1$
      filters.add(filter);
      fc.addChoosableFileFilter(filter);
      if (formats[i].equals(Apollo.DEFAULT_FILTER_FORMAT))
        fc.setFileFilter(filter);
    }
    if (fc.showOpenDialog(frame) != JFileChooser.APPROVE_OPTION)
      return;
    String formatName = (String) formats[filters.indexOf(fc.getFileFilter())];
    Apollo.lastFile = fc.getSelectedFile();
    String fileName = Apollo.lastFile.getAbsolutePath();
    try {
      KOntology ontology = Apollo.repository.loadOntologyEx(fileName, formatName);
      ontology.setDirty(false);
      Apollo.repository.addOntologyMapping(ontology, fileName, formatName);
      setCurrentOntology(ontology);
    } catch (RepositoryException ex) {
      showError(ex);
    }
  }

  /**
   * Exports an ontology of the project in the format chosen by the user.
   * @param ontologyName the name of the ontology
   */
  public void doExportOntologies(String ontologyName) {
    ExportOntologyDialog dlg = new ExportOntologyDialog(frame);
    if (!dlg.bAccepted)
      return;
    try {
      Apollo.repository.exportOntology(Apollo.repository.checkout(ontologyName), dlg.formatName,
                                       dlg.bRecursively, this);
    } catch (RepositoryException ex) {
      showError(ex);
    }
  }

  /**
   * Removes an ontology from the project, once the user confirms it. Its file stays.
   * @param ontologyName the name of the ontology
   */
  public void doRemoveOntology(String ontologyName) {
    if (JOptionPane.showConfirmDialog(frame, current_bundle.getString("removeOntoQ") + " \"" //$NON-NLS-1$
          + ontologyName + "\" ?", Messages.getString("OntologyView.Remove_ontology_54"), //$NON-NLS-1$
          JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
      return;
    OntologyMapping mapping = Apollo.repository.getOntologyMapping(ontologyName);
    try {
      Apollo.repository.removeOntologyMapping(ontologyName);
    } catch (RepositoryException ex) {
      showError(ex);
      return;
    }
    if ((mapping != null) && (mapping.ontology != null) && (mapping.ontology == currentOntology))
      setCurrentOntology(null);
    else
      ontologyView.updateOntologiesTree();
  }

  /**
   * Renames an ontology of the project and writes it to its file.
   * @param oldName the name of the ontology
   * @param newName its new name, which no other ontology may have
   */
  public void doRenameOntology(String oldName, String newName) {
    try {
      if (Apollo.repository.findOntology(newName))
        throw new RepositoryException(Messages.getString("NewOntologyDialog.Ontology___10") + newName //$NON-NLS-1$
            + Messages.getString("NewOntologyDialog.__already_exists._n_11") //$NON-NLS-1$
            + Messages.getString("NewOntologyDialog.Please_select_a_different_name._12")); //$NON-NLS-1$
      Apollo.repository.rename(oldName, newName);
    } catch (RepositoryException ex) {
      showError(ex);
    }
  }

  /**
   * Writes the current ontology to its file, keeping the former one as a backup.
   */
  void commit() {
    if (currentOntology == null)
      return;
    try {
      Apollo.repository.commit(currentOntology.getName());
      notifyApolloEventListeners(new ApolloEvent(this, currentOntology, ApolloEvent.ONTOLOGY_SAVED));
    } catch (RepositoryException ex) {
      showError(ex);
    }
  }

  /**
   * Writes the current ontology to a file chosen by the user, in the default format; the file
   * chooser starts in the folder of its present file.
   */
  void saveOntologyAs() {
    if (currentOntology == null)
      return;
    OntologyMapping mapping = Apollo.repository.getOntologyMapping(currentOntology.getName());
    Apollo.ontologyPathProperty = new File(mapping.fileName).getAbsoluteFile();
    try {
      Apollo.repository.saveOntologyAs(currentOntology, false, this);
      notifyApolloEventListeners(new ApolloEvent(this, currentOntology, ApolloEvent.ONTOLOGY_SAVED));
    } catch (RepositoryException ex) {
      showError(ex);
    }
  }

  //
  // Commands on projects.
  //

  /**
   * Adds the ontologies of a project file chosen by the user to the project.
   */
  void openProject() {
    JFileChooser fc = projectChooser();
    if (fc.showOpenDialog(frame) != JFileChooser.APPROVE_OPTION)
      return;
    try {
      Apollo.repository.LoadRepositoryContent(fc.getSelectedFile().getAbsolutePath());
      Apollo.projectPathProperty = fc.getSelectedFile();
    } catch (RepositoryException ex) {
      showError(ex);
    }
    ontologyView.updateOntologiesTree();
  }

  /**
   * Writes the project file; a project never saved is first given a file by the user.
   */
  void saveProject() {
    if (Apollo.projectPathProperty == null) {
      JFileChooser fc = projectChooser();
      if (fc.showSaveDialog(frame) != JFileChooser.APPROVE_OPTION)
        return;
      String fileName = fc.getSelectedFile().getAbsolutePath();
      if (!fileName.endsWith("." + RepositoryClient.REPOSITORY_EXT)) //$NON-NLS-1$
        fileName += "." + RepositoryClient.REPOSITORY_EXT; //$NON-NLS-1$
      Apollo.projectPathProperty = new File(fileName);
      RepositoryClient.repositoryFileName = fileName;
    }
    try {
      Apollo.repository.saveRepositoryContent();
    } catch (RepositoryException ex) {
      showError(ex);
    }
    ontologyView.updateOntologiesTree();
  }

  JFileChooser projectChooser() {
    JFileChooser fc = new JFileChooser(Apollo.projectPathProperty);
    fc.setAcceptAllFileFilterUsed(false);
    fc.setFileFilter(new FileExtensionFilter("." + RepositoryClient.REPOSITORY_EXT, //$NON-NLS-1$
        RepositoryClient.REPOSITORY_EXT_DESC));
    return fc;
  }

  //
  // Settings and quit.
  //

  /**
   * Returns the settings pages of the views and the plugins.
   * @return the list of ConfigurationPage objects
   */
  public List getConfigurationPages() {
    List pages = new LinkedList();
    pages.addAll(ontologyView.getConfigurationPages());
    pages.addAll(focusView.getConfigurationPages());
    for (Iterator i = editorPlugins.iterator(); i.hasNext();) {
      List pluginPages = ((EditorPlugin) i.next()).getConfigurationPages();
      if (pluginPages != null)
        pages.addAll(pluginPages);
    }
    for (Iterator i = Apollo.pluginManager.getPlugins().values().iterator(); i.hasNext();) {
      Plugin plugin = (Plugin) i.next();
      if (!(plugin instanceof EditorPlugin) && plugin.configPage != null)
        pages.add(plugin.configPage);
    }
    return pages;
  }

  /**
   * Shows the settings dialog: a tab for each page. OK applies every page, Defaults puts the
   * shown page's defaults in its fields.
   */
  void showSettings() {
    final List pages = getConfigurationPages();
    final JDialog dlg = new JDialog(frame, current_bundle.getString("settings"), true); //$NON-NLS-1$
    dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    final JTabbedPane tabs = new JTabbedPane();
    for (Iterator i = pages.iterator(); i.hasNext();) {
      ConfigurationPage page = (ConfigurationPage) i.next();
      page.showSettings();
      tabs.add(page.getPageName(), page);
    }
    final JButton btnOk = new JButton(current_bundle.getString("ok")); //$NON-NLS-1$
    final JButton btnDefaults = new JButton(current_bundle.getString("defaults")); //$NON-NLS-1$
    JButton btnCancel = new JButton(current_bundle.getString("cancel")); //$NON-NLS-1$
    ActionListener listener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (e.getSource() == btnDefaults) {
          ((ConfigurationPage) tabs.getSelectedComponent()).applyDefaultSettings();
          return;
        }
        if (e.getSource() == btnOk)
          for (Iterator i = pages.iterator(); i.hasNext();)
            ((ConfigurationPage) i.next()).applySettings();
        dlg.dispose();
      }
    };
    JPanel pnlButtons = new JPanel();
    JButton[] buttons = {btnOk, btnDefaults, btnCancel};
    for (int i = 0; i < buttons.length; i++) {
      buttons[i].addActionListener(listener);
      pnlButtons.add(buttons[i]);
    }
    dlg.getContentPane().add(tabs, BorderLayout.CENTER);
    dlg.getContentPane().add(pnlButtons, BorderLayout.SOUTH);
    dlg.pack();
    dlg.setLocationRelativeTo(frame);
    dlg.setVisible(true);
  }

  /**
   * Quits, once the user confirms it when the project or an ontology has unsaved changes. The
   * views save their settings and the editor plugins are closed.
   */
  void quit() {
    boolean bDirty = Apollo.repository.getDirty();
    for (Iterator i = Apollo.repository.getOntologyMappings().values().iterator(); i.hasNext();) {
      OntologyMapping mapping = (OntologyMapping) i.next();
      bDirty |= mapping.bLoaded && mapping.ontology.isEditable() && mapping.ontology.isDirty();
    }
    if (bDirty && (JOptionPane.showConfirmDialog(frame, current_bundle.getString("quitQ"), //$NON-NLS-1$
          current_bundle.getString("quit"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)) //$NON-NLS-1$
      return;
    dispose();
    for (Iterator i = editorPlugins.iterator(); i.hasNext();)
      ((EditorPlugin) i.next()).close();
    Apollo.quit();
  }

  void showError(Exception ex) {
    JOptionPane.showMessageDialog(frame, ex.getMessage(), current_bundle.getString("errorDlg"), //$NON-NLS-1$
                                  JOptionPane.ERROR_MESSAGE);
  }

  //
  // PluggableGUI stuff.
  //

  public EditorAction[] getMenuActions() {
    return fileActions;
  }

  /**
   * The editor plugins' toolbar actions; the docked views add their own.
   */
  public EditorAction[] getToolBarActions() {
    List actions = new LinkedList();
    for (Iterator i = editorPlugins.iterator(); i.hasNext();) {
      EditorAction[] act = ((EditorPlugin) i.next()).getToolBarActions();
      if (act != null)
        actions.addAll(Arrays.asList(act));
    }
    return actions.isEmpty() ? null : (EditorAction[]) actions.toArray(new EditorAction[0]);
  }
}
