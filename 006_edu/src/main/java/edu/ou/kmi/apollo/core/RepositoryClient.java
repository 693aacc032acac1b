package edu.ou.kmi.apollo.core;

import edu.fenmetia.gl.util.FileExtensionFilter;
import edu.ou.kmi.apollo.model.KObjectList;
import edu.ou.kmi.apollo.model.KOntology;
import edu.ou.kmi.util.Messages;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * RepositoryClient provides repository functionality
 */
public class RepositoryClient {
  
  /**
   * These element and attribute names are used both to read and to write repository files, so
   * changing any of them makes existing files unreadable.
   */
  public static final String ROOT_ELEMENT = "repository";
  public static final String ONTOLOGY_ELEMENT = "ontology";
  public static final String NAME_ATTRIBUTE = "name";
  public static final String FILENAME_ATTRIBUTE = "filename";
  public static final String FORMAT_ATTRIBUTE = "format";
  public static final String CHANGED_ATTRIBUTE = "changed";
  
  //repository file
  
  /**
   * name of the new repository (untitled project)
   */
  final public static String NEW_REPOSITORY_NAME = "new-repository";
  /**
   * current name of the repositiory
   */
  public static String repositoryFileName = NEW_REPOSITORY_NAME;
  /**
   * default extension for the repository
   */
  public static String REPOSITORY_EXT="Apollo";
  /**
   * description of the extension format
   */
  public static String REPOSITORY_EXT_DESC = "Apollo project files";
  /**
   * installed IO plugins by name
   */
  public Map pluginsIO = null;
  /**
   * list of all acitve ontology mappings
   */
  Map ontologyMappings = null;
  /**
   * standard non-modified ontology
   */
  public OntologyMapping defaultMapping = null;
  /**
   * true if the repository has been modified
   */
  protected boolean dirty = false;
  
  /**
   * These arrays hold plugin names and are filled by setupFormats. bothFormats lists plugins that
   * can both read and write.
   */
  Object [] inputFormats = null;
  Object [] outputFormats = null;
  Object [] bothFormats = null;
  
  public RepositoryClient() {
    setupFormats();
    
    /*
     * set up default ontology (not stored in a repository)
     */
    ontologyMappings = new TreeMap();
    // The default ontology gets an empty file and format and lastModified -1. It is marked loaded
    // so that checkout returns it without reading any file. saveRepositoryContent never writes it
    // out.
    defaultMapping = new OntologyMapping(KOntology.defaultOntology.getName(),
                                  "", "", -1);
    defaultMapping.ontology = KOntology.defaultOntology;
    defaultMapping.bLoaded = true;
    ontologyMappings.put(KOntology.defaultOntology.getName(), defaultMapping);
    
    /*
     * current repository is a clean one after the start
     */
    dirty = false;
  }
  
  /**
   * Charge the dirty flag to mark the repository data modified
   * @param value true if the value should be set as dirty
   */
  public void setDirty(boolean value) {
    dirty = value;
  }
  
  /**
   * Return repository dirty status
   * @return true if the data has been modified
   */
  public boolean getDirty() {
    return dirty;
  }
  
  /**
   * Load the repository description file
   * @param contentFileName name of the local file containing repository description
   * @throw RepositoryException signalize load error
   */
  public void LoadRepositoryContent(String contentFileName)
    throws RepositoryException {
    SAXBuilder builder = null;
    Document contentDocument = null;
    
    // tmpFile exists?
    File tmpFile = new File(contentFileName);
    if (!tmpFile.canRead()) {
      throw new RepositoryException(Messages.getString("RepositoryClient.Can__t_read_the_repository_content_file,_using_defaults._12")); //$NON-NLS-1$
    }
    
    // store new repository project name
    repositoryFileName = contentFileName;
    
    try {
      // Create the builder, external entities are not resolved
      builder = new SAXBuilder();
      builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
      builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      contentDocument = builder.build(contentFileName);
      Iterator i = contentDocument.getRootElement().getChildren().iterator();
      while (i.hasNext()) {
        Element ontologyElement = (Element)i.next();
        
        // check element type
        if (!ontologyElement.getName().equals(ONTOLOGY_ELEMENT)) {
          throw new RepositoryException(Messages.getString("RepositoryClient.Unknown_element____16") + ontologyElement.getName()); //$NON-NLS-1$
        }
        
        String ontologyName = ontologyElement.getAttribute(NAME_ATTRIBUTE).getValue();
        String fileName = ontologyElement.getAttribute(FILENAME_ATTRIBUTE).getValue();
        String formatName = ontologyElement.getAttribute(FORMAT_ATTRIBUTE).getValue();
        // check, if the ontology path is relative from the project file
        {
          // The file name is joined onto the repository file's directory and used only if that
          // file exists; otherwise the stored name is kept as written. For example, repository
          // "/home/u/p.Apollo" with filename "onts/a.xml" becomes "/home/u/onts/a.xml" when that
          // file exists. An absolute filename usually produces a joined path that does not exist,
          // so it is kept unchanged.
          File repFile = (new File(repositoryFileName)).getAbsoluteFile();
          File ontFile = new File(repFile.getParent() + File.separator + fileName);
          if (ontFile.exists()) {
            fileName = ontFile.getAbsolutePath();
          }
        }
        
        // take last modified from the changed attribute
        long lastModif = 0;
        // A missing or non-numeric changed attribute leaves lastModif at 0, and loading continues.
        try {
          String lastModifiedText = ontologyElement.getAttribute(CHANGED_ATTRIBUTE).getValue();
          lastModif = Long.parseLong(lastModifiedText);
        } catch (Exception e) {
          // lastModified not presented in the Apollo file or invalid, ignore error
        }
        
        // The whole load is rejected if any entry names a format with no installed IO plugin.
        // Mappings put into the table before that entry stay in it.
        if (!pluginsIO.containsKey(formatName)) {
          throw new RepositoryException(
              Messages.getString("RepositoryClient.Format___13") + formatName + //$NON-NLS-1$
              Messages.getString("RepositoryClient.__of_the_file___14") + fileName + //$NON-NLS-1$
              Messages.getString("RepositoryClient.__is_not_supported._15")); //$NON-NLS-1$
        }
        
        // create a new ontology mapping
        OntologyMapping mapping = new OntologyMapping(ontologyName, fileName, formatName, lastModif);
        // A later entry with the same name replaces the earlier one. The TreeMap keeps names
        // sorted.
        ontologyMappings.put(ontologyName, mapping);
      }
      
      setDirty(false);
    } catch (RepositoryException e) {
      throw new RepositoryException(Messages.getString("RepositoryClient.Repository_file_corrupt,_using_defaults._n_17") + e.getMessage()); //$NON-NLS-1$
    } catch (JDOMException e) {
      throw new RepositoryException(Messages.getString("RepositoryClient.Exception_during_parsing_repository._n_18") + e.getMessage()); //$NON-NLS-1$
    } catch (IOException e) {
      throw new RepositoryException(Messages.getString("RepositoryClient.Exception_during_parsing_repository._n_18") + e.getMessage());  //$NON-NLS-1$
    }
    
  }
  
  public void setupFormats() {
    /*
     * create hashtable with installed IO plugins only
     */
    pluginsIO = new TreeMap();
    Iterator i = Apollo.pluginManager.getPlugins().values().iterator();
    while (i.hasNext()) {
      Plugin p = (Plugin)i.next();
      if (p instanceof IOPlugin) {
        pluginsIO.put(p.getName(), p);
      }
    }
    
    i = pluginsIO.values().iterator();
    LinkedList inputList = new LinkedList();
    LinkedList outputList = new LinkedList();
    LinkedList bothList = new LinkedList();
    while (i.hasNext()) {
      IOPlugin plugin = (IOPlugin)i.next();
      switch (plugin.getIOType()) {
        case IOPlugin.OUTPUT :
          outputList.add(plugin.getName());
          break;
        case IOPlugin.INPUT :
          inputList.add(plugin.getName());
          break;
        case IOPlugin.BOTH :
          inputList.add(plugin.getName());
          outputList.add(plugin.getName());
          bothList.add(plugin.getName());
          break;
      }
    }
    
    inputFormats = inputList.toArray();
    outputFormats = outputList.toArray();
    bothFormats = bothList.toArray();
  }
  
  /**
   * Checkout of the given ontology. Parse the file and store parsed
   * tree in the KOntology object.
   * @param ontologyName name of the ontology
   * @return KOntology if exists, null if not
   */
  public KOntology checkout(String ontologyName)
    throws RepositoryException {
    KOntology ontology = null;
    OntologyMapping mapping = getOntologyMapping(ontologyName);
    
    /*
     * does ontologyName exist?
     */
    if (mapping == null) {
      return null;
    }
    
    /*
     * was ontology already loaded into the memory?
     */
    if (mapping.bLoaded) {
      return mapping.ontology;
    }
    
    /*
     * the ontology may already be present as a sub-ontology of the
     * default ontology
     */
    ontology = KOntology.defaultOntology.findSubOntology(ontologyName);
    if (ontology != null) {
      mapping.bLoaded = true;
      mapping.ontology = ontology;
      return ontology;
    }
    
    /*
     * load ontology into the memory
     */
    ontology = loadOntology(mapping);
    // A freshly read ontology matches its file, so it starts out not dirty.
    ontology.setDirty(false);
    
    /*
     * store resulting information into the hashtable
     */
    mapping.bLoaded = true;
    mapping.ontology = ontology;
    
    return ontology;
  }
  
  /**
   * SaveBase() procedure. Save the file, out of which the ontology
   * was loaded. No ask is generated
   * @param ontologyName name of the ontology
   */
  public void commit(String ontologyName) throws RepositoryException {
    OntologyMapping mapping = getOntologyMapping(ontologyName);
    // The ontology must already be in the table and checked out. The assert is only checked when
    // assertions are enabled.
    assert(mapping.bLoaded);
    
    // create backup file
    File oldFile = new File(mapping.fileName);
    // Only one backup is kept. An older ".bck" file is deleted first so that the rename can
    // succeed.
    File backupFile = new File(mapping.fileName+".bck");
    if (oldFile.exists()) {
      if (backupFile.exists()) {
        backupFile.delete();
      }
      // A failed backup rename only shows a warning, and the save still goes ahead.
      if (!oldFile.renameTo(backupFile)) {
        JOptionPane.showMessageDialog(null,Messages.getString("RepositoryClient.It_was_not_possible_to_create_backup_file_!_20"));//$NON-NLS-1$
      }
    }
    
    // save new file
    try {
      saveOntology(mapping.ontology, mapping.fileName, mapping.formatName);
    } catch (RepositoryException _e) {
      // On a failed save, the backup is moved back over the partly written file.
      backupFile.renameTo(oldFile);
      throw _e; // restore the backup and rethrow
    }
  }
  
  /**
   * Rename ontology in the hashtable and save the ontology to its file.
   * @param ontologyName name of the original ontology
   * @param newName new name of the ontology
   */
  public void rename(String ontologyName, String newName) throws RepositoryException {
    OntologyMapping mapping = getOntologyMapping(ontologyName);
    assert(mapping.bLoaded);
    
    // modify the hash table
    ontologyMappings.remove(ontologyName);
    mapping.ontology.rename(newName);
    mapping.ontologyName = newName;
    ontologyMappings.put(newName, mapping);
    setDirty(true);
    
    // The ontology is written back to its existing file and format under the new name.
    saveOntology(mapping.ontology, mapping.fileName, mapping.formatName);
  }
  
  /**
   * addOntologyMapping() procedure. Add new member in the
   * ontology table. Add only if the checkout() procedure
   * was not used before. No ask is generated.
   * @param ontology instance of the KOntology
   * @param fileName name of the file the ontology was loaded from
   * @param formatName format the ontology was loaded from
   */
  public void addOntologyMapping(KOntology ontology, String fileName, String formatName)
    throws RepositoryException {
    // Any mapping already stored under this name is replaced. The -1 lastModified stays until
    // saveRepositoryContent takes the file's time.
    OntologyMapping mapping = new OntologyMapping(ontology.getName(),
                                           fileName, formatName, -1);
    ontologyMappings.put(ontology.getName(), mapping);
    
    /*
     * store ontology information into the hashtable
     */
    mapping.bLoaded = true;
    mapping.ontology = ontology;
    
    setDirty(true);
  }
  
  /**
   * removeOntologyMapping() procedure. Remove existing member
   * from the ontology table.
   * @param ontologyName name of the ontology
   */
  public void removeOntologyMapping(String ontologyName) throws RepositoryException {
    // No file is deleted. An absent name still marks the repository dirty.
    ontologyMappings.remove(ontologyName);
    setDirty(true);
  }
  
  /* Import/Export support */
  
  /**
   * Export the ontology with or without all sub-ontologies.
   * It is possible only to export the ontology, not the whole
   * repository.
   * <pre>
   *  a)
   *             export that              a)
   *   Root         ==>                   b        external to the
   *   /                                 c        current repository
   *  b     <- inclusive sub-ontology    /\
   *  /\                                d  e     external to the
   *  c  d                                 f     current repository
   *     /\
   *    e  f
   * </pre>
   * @param ontology instance of the KOntology pointed in the Tree
   * @param formatName name of the export format
   * @param recursively true if even sub-ontologies have to be exported
   * @param parent parent for the JFileChooser dialog
   */
  public void exportOntology(KOntology ontology, String formatName,
                             boolean recursively, JComponent parent)
    throws RepositoryException {
    
    JFileChooser fc = new JFileChooser();
    IOPlugin plugin = ((IOPlugin)pluginsIO.get(formatName));
    
    FileExtensionFilter filter = new FileExtensionFilter(
      "."+plugin.strDefaultExtension,
      formatName + Messages.getString("RepositoryClient._files_22") //$NON-NLS-1$
    );
    
    fc.addChoosableFileFilter(filter);
    fc.setAcceptAllFileFilterUsed(false);
    fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
    if (recursively) {
      // Each super-ontology plus the ontology itself gets its own dialog, and the default ontology
      // is skipped. Cancelling a dialog skips only that ontology.
      KObjectList list = ontology.getSuperOntologies();
      list.add(ontology);
      Iterator i = list.getIterator();
      while (i.hasNext()) {
        KOntology on = (KOntology)i.next();
        if (on != KOntology.defaultOntology) {
          // Each dialog starts where the previous export went.
          fc.setCurrentDirectory(Apollo.ontologyPathProperty);
          
          File tmpFile = new File(on.getName()+"."+plugin.getDefaultExtension());
          fc.setSelectedFile(tmpFile);
          
          fc.setDialogTitle(Messages.getString("RepositoryClient.Exporting_ontology___24") + on.getName() +Messages.getString("RepositoryClient.__into_the_file___25")); //$NON-NLS-1$ //$NON-NLS-2$
          if (fc.showDialog(parent, 
                            Messages.getString("RepositoryClient.Export_26")) ==  //$NON-NLS-1$
                            JFileChooser.APPROVE_OPTION) {
            Apollo.ontologyPathProperty = fc.getSelectedFile();
            String fileName = Apollo.ontologyPathProperty.getAbsolutePath();
            // The mask is appended only when the whole absolute path has no dot. For example,
            // "/home/u.x/onto" stays unchanged because of the dot in the directory name.
            if (fileName.lastIndexOf(".") == -1) {
              fileName = fileName + filter.getMask();
            }
            Apollo.ontologyPathProperty = new File(fileName);
            if (Apollo.ontologyPathProperty.exists()) {
              if (JOptionPane.showConfirmDialog(fc, 
                    Messages.getString("RepositoryClient.File_already_exists._nOverwrite___28"),  //$NON-NLS-1$
                    Messages.getString("RepositoryClient.Overwite_file_29"), JOptionPane.YES_NO_OPTION, //$NON-NLS-1$
                    JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION) {
                // Declining to overwrite ends the whole export, including any ontologies not yet
                // asked about.
                return;
              }
            }
            
            // Export writes a copy only. The repository mapping and its dirty flag are left
            // unchanged.
            saveOntology(on, fileName, formatName);
          }
        }
      }
    } else {
      
      fc.setCurrentDirectory(Apollo.ontologyPathProperty);
      
      File tmpFile = new File(ontology.getName()+"."+plugin.getDefaultExtension());
      fc.setSelectedFile(tmpFile);
      fc.setDialogTitle(Messages.getString("RepositoryClient.Exporting_ontology___31") + ontology.getName() +Messages.getString("RepositoryClient.__into_the_file___32")); //$NON-NLS-1$ //$NON-NLS-2$
      if (fc.showDialog(parent,
                        Messages.getString("RepositoryClient.Export_33")) ==  //$NON-NLS-1$
                        JFileChooser.APPROVE_OPTION) {
        Apollo.ontologyPathProperty = fc.getSelectedFile();
        String fileName = Apollo.ontologyPathProperty.getAbsolutePath();
        if (fileName.lastIndexOf(".") == -1) {
          fileName = fileName + filter.getMask();
        }
        Apollo.ontologyPathProperty = new File(fileName);
        if (Apollo.ontologyPathProperty.exists()) {
          if (JOptionPane.showConfirmDialog(fc,
                Messages.getString("RepositoryClient.File_already_exists._nOverwrite___35"), //$NON-NLS-1$
                Messages.getString("RepositoryClient.Overwite_file_36"), JOptionPane.YES_NO_OPTION, //$NON-NLS-1$
                JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION) {
            return;
          }
        }
        saveOntology(ontology, fileName, formatName);
      }
    }
  }
  
  /**
   * loadOntologyEx() procedure. Try to load the specified file as
   * an ontology, but do not check if the ontology name is the same
   * as the one stored in a repository.
   *
   * @param fileName name of the file to read the ontology from
   * @param formatName name of the input format
   * @return instance of the ontology loaded from the file
   */
  public KOntology loadOntologyEx(String fileName, String formatName)
    throws RepositoryException {
    /*
     * initialize variables
     */
    IOPlugin plugin = null;
    FileInputStream file = null;
    KOntology ontology = null;
    
    /*
     * load plugin for the defined format
     */
    plugin = ((IOPlugin)pluginsIO.get(formatName));
    
    /*
     * open the input and load ontology
     */
    try {
      file = new FileInputStream(fileName);
    } catch (FileNotFoundException e) {
      throw new RepositoryException(Messages.getString("RepositoryClient.Cannot_read_file__n__37") + fileName + "\"."); //$NON-NLS-1$ //$NON-NLS-2$
    }

    plugin.setStream(file);
    // The last used path is updated before reading, so later file dialogs start from this file.
    Apollo.ontologyPathProperty = new File(fileName);
    try {
      ontology = plugin.readOntology(this);
    } catch (Exception e) {
      try { file.close(); } catch (IOException ex) { }
      throw new RepositoryException(Messages.getString("RepositoryClient.Cannot_load_ontology_from_the_file__n__39") + fileName + Messages.getString("RepositoryClient.__nin_format___40") + formatName + "\".\n\n" + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
    }
    
    try {
      file.close();
    } catch (IOException e) {
      throw new RepositoryException(Messages.getString("RepositoryClient.Cannot_close_the_file__n__42") + fileName + "\"."); //$NON-NLS-1$ //$NON-NLS-2$
    }
    
    // The null check comes after the stream is closed, so a plugin that returns nothing still
    // releases the file.
    if (ontology == null) {
      throw new RepositoryException(Messages.getString("RepositoryClient.Unknown_load_error._Possibly_plug-in_error_44")); //$NON-NLS-1$
    }
    
    return ontology;
  }
  
  /**
   * loadOntology() procedure. Load the ontology and check if the
   * name is the same as the one stored in a table. It the name
   * is not the same, the user has to accept the change, if it is
   * not accepted, the ontology is not loaded.
   *
   * @param mapping mapping information
   * @return KOntology instance if loaded
   */
  public KOntology loadOntology(OntologyMapping mapping) throws RepositoryException {
    KOntology ontology = loadOntologyEx(mapping.fileName, mapping.formatName);
    
    // When the file holds a differently named ontology, the user must accept the new name.
    // Rejection throws and leaves the table unchanged.
    if (!mapping.ontologyName.equals(ontology.getName())) {
      int result = JOptionPane.showConfirmDialog(null, Messages.getString("RepositoryClient.Ontology___45") + mapping.ontologyName + Messages.getString("RepositoryClient.__nhas_been_renamed_to___46") + ontology.getName() + "\"\n" + Messages.getString("RepositoryClient.Do_you_accept_changes_and_continue__48"), Messages.getString("RepositoryClient.Ontology_renamed__49"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
      if (result != JOptionPane.YES_OPTION) {
        throw new RepositoryException(Messages.getString("RepositoryClient.Renamed_ontology_has_been_rejected._50")); //$NON-NLS-1$
      }
      
      /*
       * Rename hashtable key
       */
      ontologyMappings.remove(mapping.ontologyName);
      mapping.ontologyName = ontology.getName();
      ontologyMappings.put(mapping.ontologyName, mapping);
      setDirty(true);
    }
    
    return ontology;
  }
  
  /**
   * SaveBase() procedure. Save the ontology to the given file
   * in specified format. No ask is generated.
   * For a load only format plugin the user is first asked to save
   * the ontology in the default format.
   *
   * @param ontology instance of the KOntology
   * @param fileName name of the file to save the ontology to
   * @param formatName name of the output format
   */
  public void saveOntology(KOntology ontology, String fileName, String formatName)
    throws RepositoryException {
    /*
     * initialize variables
     */
    IOPlugin plugin = null;
    FileOutputStream file = null;
    
    /*
     * load plugin for the defined format
     */
    plugin = ((IOPlugin)pluginsIO.get(formatName));
    int ioType = plugin.getIOType();
    IOPlugin pluginAlias = plugin;
    if (ioType == IOPlugin.INPUT) {
      saveOntologyAs(ontology, false, null);
      return;
    }
    
    /*
     * open the output and save ontology
     */
    try {
      // Opening the stream creates or truncates the file before anything is written, which is why
      // commit moves the old file aside first.
      file = new FileOutputStream(fileName);
    } catch (FileNotFoundException e) {
      throw new RepositoryException(Messages.getString("RepositoryClient.Cannot_write_to_the_file__n__51") + fileName + "\"."); //$NON-NLS-1$ //$NON-NLS-2$
    }

    plugin.setStream(file);
    try {
      plugin.writeOntology(ontology);
      // The ontology is marked clean only after writeOntology returns normally.
      ontology.setDirty(false);
    } catch (IOPluginException e) {
      try { file.close(); } catch (IOException ex) { }
      throw new RepositoryException(e.getMessage());
    } catch (Exception e) {
      try { file.close(); } catch (IOException ex) { }
      throw new RepositoryException(Messages.getString("RepositoryClient.Can_not_write_ontology___53") + ontology.getName() + "\".");  //$NON-NLS-1$//$NON-NLS-2$
    }
    
    try {
      file.close();
    } catch (IOException e) {
      throw new RepositoryException(Messages.getString("RepositoryClient.Cannot_close_the_file__n__55") + fileName + "\"."); //$NON-NLS-1$ //$NON-NLS-2$
    }
  }
  
  /**
   * SaveBase() procedure. Ask the use into which file the
   * ONLY default format is to be saved, and then save the file in it
   * @param ontology instance of the KOntology
   * @param recursively true if the related ontologies have to be saved recursively
   * @param parent way how to access the parent for the JFileChooser dialog
   */
  public void saveOntologyAs(KOntology ontology, boolean recursively, JComponent parent)
    throws RepositoryException {
    // Save As always uses the default format plugin, whatever format the ontology was loaded from.
    String formatName = Apollo.DEFAULT_FILTER_FORMAT;
    JFileChooser fc = new JFileChooser();
    IOPlugin plugin = ((IOPlugin)pluginsIO.get(formatName));
    
    FileExtensionFilter filter = new FileExtensionFilter(
      "."+plugin.strDefaultExtension,
      formatName + Messages.getString("RepositoryClient._files_58") //$NON-NLS-1$
    );
    
    fc.addChoosableFileFilter(filter);
    fc.setAcceptAllFileFilterUsed(false);
    fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
    // The dialog starts in the directory of the last used file.
    if (Apollo.ontologyPathProperty != null)
      fc.setCurrentDirectory(Apollo.ontologyPathProperty.getParentFile());
    if (recursively) {
      KObjectList list = ontology.getSuperOntologies();
      list.add(ontology);
      Iterator i = list.getIterator();
      while (i.hasNext()) {
        KOntology on = (KOntology)i.next();
        if (on != KOntology.defaultOntology) {
          OntologyMapping mapping = getOntologyMapping(on.getName());
          // Ontologies without a mapping are not part of the repository and are skipped without a
          // dialog.
          if (mapping != null) {
            File tmpFile = new File(on.getName()+"."+plugin.getDefaultExtension());
            fc.setSelectedFile(tmpFile);
            
            fc.setDialogTitle(Messages.getString("RepositoryClient.Save_ontology___60") + on.getName() +Messages.getString("RepositoryClient.__as___61")); //$NON-NLS-1$ //$NON-NLS-2$
            if (fc.showDialog(parent, 
                              Messages.getString("RepositoryClient.Save_As_62")) ==  //$NON-NLS-1$
                              JFileChooser.APPROVE_OPTION) {
              Apollo.ontologyPathProperty = fc.getSelectedFile();
              String fileName = Apollo.ontologyPathProperty.getAbsolutePath();
              if (fileName.lastIndexOf(".") == -1) {
                fileName = fileName + filter.getMask();
              }
              Apollo.ontologyPathProperty = new File(fileName);
              if (Apollo.ontologyPathProperty.exists()) {
                if (JOptionPane.showConfirmDialog(fc, 
                      Messages.getString("RepositoryClient.File_already_exists._nOverwrite___64"),  //$NON-NLS-1$
                      Messages.getString("RepositoryClient.Overwite_file_65"), JOptionPane.YES_NO_OPTION, //$NON-NLS-1$
                      JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION) {
                  // Declining to overwrite stops the save of this and all remaining ontologies.
                  return;
                }
              }
              // The mapping is switched to the new file and format before writing, and the
              // repository is marked dirty because its file list changed.
              mapping.fileName = fileName;
              mapping.formatName = plugin.getName();
              saveOntology(on, fileName, formatName);
              setDirty(true);
            }
          }
        }
      }
    } else {
      OntologyMapping mapping = getOntologyMapping(ontology.getName());
      if (mapping != null) {
        File tmpFile = new File(ontology.getName()+"."+plugin.getDefaultExtension());
        fc.setSelectedFile(tmpFile);
        
        fc.setDialogTitle(Messages.getString("RepositoryClient.Save_ontology___67") + ontology.getName() +Messages.getString("RepositoryClient.__as___68")); //$NON-NLS-1$ //$NON-NLS-2$
        if (fc.showDialog(parent, 
                          Messages.getString("RepositoryClient.Save_As_69")) ==  //$NON-NLS-1$
                          JFileChooser.APPROVE_OPTION) {
          Apollo.ontologyPathProperty = fc.getSelectedFile();
          String fileName = Apollo.ontologyPathProperty.getAbsolutePath();
          if (fileName.lastIndexOf(".") == -1) {
            fileName = fileName + filter.getMask();
          }
          Apollo.ontologyPathProperty = new File(fileName);
          if (Apollo.ontologyPathProperty.exists()) {
            if (JOptionPane.showConfirmDialog(fc, 
                  Messages.getString("RepositoryClient.File_already_exists._nOverwrite___71"),
                  Messages.getString("RepositoryClient.Overwite_file_72"), JOptionPane.YES_NO_OPTION,
                  JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION) {
              return;
            }
          }
          mapping.fileName = fileName;
          mapping.formatName = plugin.getName();
          saveOntology(ontology, fileName, formatName);
          setDirty(true);
        }
      }
    }
  }
  
  /**
   * IsOntologyLoaded() procedure. Check if the given ontology is present
   * in the repository.
   * @param ontologyName name of the ontology
   * @return true if exists
   */
  public boolean findOntology(String ontologyName) {
    boolean bOntologyExists;
    
    // This is also true for sub-ontologies of the default ontology that have no mapping of their
    // own.
    bOntologyExists = ontologyMappings.get(ontologyName) != null;
    if (!bOntologyExists) {
      bOntologyExists = KOntology.defaultOntology.findSubOntology(ontologyName) != null;
    }
    
    return bOntologyExists;
  }
  
  /**
   * getOntologyMapping() procedure. Return ontology mapping (a piece
   * of code between the ontology name and the appropriate KOntology
   * instance)
   * @param ontologyName name of the ontology
   * @return an instance of the ontology mapping
   */
  public OntologyMapping getOntologyMapping(String ontologyName) {
    return (OntologyMapping)ontologyMappings.get(ontologyName);
  }
  
  /**
   * getOntologyMappings() procedure. Return all ontology mappings
   * @return a set of ontology mappings
   */
  public Map getOntologyMappings() {
    // This returns the live table, so callers' changes affect the repository directly.
    return ontologyMappings;
  }
  
  /**
   * setOntologyMappings() procedure. Set all ontology mappings
   * @param ontologyMappings set for the repository
   */
  public void setOntologyMappings(Map ontologyMappings) throws RepositoryException {
    // The repository file is rewritten immediately with the new table.
    this.ontologyMappings = ontologyMappings;
    saveRepositoryContent();
  }
  
  /**
   * getAllOntologyNames() procedure. Return all ontology names stored
   * in the current repository.
   * @return collection of the ontology names
   */
  public Collection getAllOntologyNames() {
    // This is a live, sorted key view while the table is the TreeMap built here.
    return ontologyMappings.keySet();
  }
  public Object [] getInputFormats() {
    return inputFormats;
  }
  
  public Object [] getOutputFormats() {
    return outputFormats;
  }
  
  public Object [] getBothFormats() {
    return bothFormats;
  }
  
  public void saveRepositoryContent() throws RepositoryException {
    /*
     * create the document tree
     */
    Element root = new Element(ROOT_ELEMENT);
    Document contentDocument = new Document(root);
    
    // An empty table, or one holding only the default mapping, writes a repository element with no
    // children.
    if (ontologyMappings.size() > 0) {
      Iterator i = ontologyMappings.values().iterator();
      while (i.hasNext()) {
        OntologyMapping o = (OntologyMapping)i.next();
        
        // Save only relative paths. Thus the local file name
        // has to be computed from repository name
        String ontologyFileName = getRelativePath(new File(repositoryFileName), new File(o.fileName));
        
        // The default ontology is never written, because it is recreated by the constructor.
        if (o != defaultMapping) {
          Element ontologyElement = new Element(ONTOLOGY_ELEMENT);
          ontologyElement.setAttribute(NAME_ATTRIBUTE,
                                       o.ontologyName);
          ontologyElement.setAttribute(FILENAME_ATTRIBUTE,
                                       ontologyFileName);
          ontologyElement.setAttribute(FORMAT_ATTRIBUTE,
                                       o.formatName);
          
          /*
           * take last modified from the file, if it exists
           */
          long lm = o.lastModified;
          File tmpFile = new File(o.fileName);
          if (tmpFile.exists()) {
            lm = tmpFile.lastModified();
          }
          
          /*
           * store last modified and reset the changed flag
           */
          o.lastModified = lm;
          o.changed = false;
          ontologyElement.setAttribute(CHANGED_ATTRIBUTE,
                                       Long.toString(lm));
          
          root.addContent(ontologyElement);
        }
      }
    }
    
    FileOutputStream file = null;
    try {
      file = new FileOutputStream(repositoryFileName);
    } catch (FileNotFoundException e) {
      throw new RepositoryException(Messages.getString("RepositoryClient.Can__t_open_file__n__73") + repositoryFileName + Messages.getString("RepositoryClient.__for_writing._74")); //$NON-NLS-1$ //$NON-NLS-2$
    }
    
    try {
      // Create JDOM XML outputter
      XMLOutputter outputter = new XMLOutputter();
      outputter.setNewlines(true);
      outputter.setIndent("   ");
      
      // Output document
      outputter.output(contentDocument, file);
      
      // The dirty flag is cleared only after the document has been fully written.
      setDirty(false);
    } catch (Exception e) {
      e.printStackTrace();
      try { file.close(); } catch (IOException ex) { }
      throw new RepositoryException(Messages.getString("RepositoryClient.JDOM_error_75"));  //$NON-NLS-1$
    }
    
    try {
      file.close();
    } catch (IOException e) {
      throw new RepositoryException(Messages.getString("RepositoryClient.Couldn__t_close_the_file__n__76") + repositoryFileName + "\"."); //$NON-NLS-1$ //$NON-NLS-2$
    }
  }
  
  /**
   * Return the relative file name, computed in relation from the file.
   * The parent of the file is assumed to be the base directory
   *
   * @return the relative path of the file
   */
  private static String getRelativePath(File from, File to) {
    // Example: from "/home/u/p.Apollo" and to "/home/u/onts/a.xml" give base "/home/u/" and result
    // "onts/a.xml". A target "/data/a.xml" lies outside the base, so its absolute path is
    // returned. A bare from name such as "p.Apollo" has no parent, and the exception this raises
    // also yields the absolute path.
    try {
      // start compare from the BASE
      String fromAbsolueFileName = from.getParentFile().getAbsolutePath()+File.separator;
      
      // compare from-to files
      String toAbsolueFileName = to.getAbsolutePath();
      
      String result = null;
      
      // does the "to" consists from this fromAbsoluteFileName? ie. is in
      // some directory under the fromAbsoluteFileName
      if (toAbsolueFileName.startsWith(fromAbsolueFileName)) {
        // enough is the relative path of ontology mapping from repository's
        // current directory
        result = toAbsolueFileName.substring(fromAbsolueFileName.length());
        
        // all is O.K. Relative paths works...
        if ((fromAbsolueFileName+result).equals(toAbsolueFileName)) {
          return result;
        }
      }
      // no relative path can be used, use absolute
      return to.getAbsolutePath();
    } catch (Exception e) {
      return to.getAbsolutePath();
    }
  }
  
  public static void main(String[] args) {
  }
  
}
