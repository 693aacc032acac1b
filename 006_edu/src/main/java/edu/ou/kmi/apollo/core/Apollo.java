package edu.ou.kmi.apollo.core;

import edu.ou.kmi.util.Logging;
import edu.ou.kmi.util.Messages;

import java.io.File;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/**
 * Apollo application class, encapsulates the core of the application
 * and provides a framework for other components. All methods in this class
 * are static. This class gets the first control over the system and executes
 * initialisation of the core components and tasks such as reading
 * configuration properties.
 */
public class Apollo {
	/* Application version */
	/**
	 * Application version
	 */
	public static final String VERSION = "0.1a9 RC1";
	/**
	 * Default format for opening/importing files
	 */
	public static String DEFAULT_FILTER_FORMAT = "XML";
	/**
	 * File that was last opened/saved
	 */
	public static File lastFile = null;

	/* Global Apollo properties */
	/**
	 * Name of the property holding the full path to the
	 * ontology file currently in use
	 */
	public static final String ONTOLOGY_PATH_PROPERTY_NAME = "ONTOLOGY_PATH";
	/**
	 * Full path to the ontology file currently in use
	 */
	public static File ontologyPathProperty = null;
	/**
	 * Name of the property holding the full path to the
	 * current project file
	 */
	public static final String PROJECT_PATH_PROPERTY_NAME = "PROJECT_PATH";
	/**
	 * Full path to the current project file
	 */
	public static File projectPathProperty = null;

	/* Main Apollo components */
	/**
	 * The plugin manager of the application
	 */
	public static PluginManager pluginManager = null;

	/**
	 * Repository
	 */
	public static RepositoryClient repository = null;
	
	/* Logging */
	/**
	 * Logger
	 */
	private static Logger logger = Logging.getLogger(
		"edu.ou.kmi.apollo.core.Apollo");
	
	/**
	 * Creates core components of Apollo
	 */
	public static void initComponents() {
		// The plugin manager is built first and stays set even if the repository fails.
		pluginManager = new PluginManager();
		// A repository failure is printed, logged and shown in a dialog, then swallowed:
		// repository stays null and callers must check it.
		try {
			repository = new RepositoryClient();
		} catch(Exception ex) {
			ex.printStackTrace();
			logger.severe(ex.getMessage());
			JOptionPane.showMessageDialog(null,ex.getMessage(),
		Messages.getString("Apollo.Repository_Error_4"),JOptionPane.ERROR_MESSAGE);
		}		
	}
	
	/**
	 * Quits the application
	 */
	public static void quit() {
		// Ends the JVM with status 0 at once; nothing here saves state first.
		System.exit(0);	
	}
}
