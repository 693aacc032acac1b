/*
 * Finds plug-ins by scanning the plugins folder under Environment.home when constructed. Each file
 * there is opened as a jar, and the Main-Class named in its manifest is loaded with a
 * JarClassLoader. That class is instantiated through its no-argument constructor and cast to
 * Plugin. Plug-ins are kept in a TreeMap keyed by their own getName, and any file failing a step
 * is logged and skipped.
 */
package edu.ou.kmi.apollo.core;

import edu.ou.kmi.util.Environment;
import edu.ou.kmi.util.JarClassLoader;
import edu.ou.kmi.util.Logging;
import edu.ou.kmi.util.Messages;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.logging.Logger;

/**
 * A <code>PluginManager</code> object manages all the plug-ins available.
 * 
 */
public class PluginManager {
	static final String PLUGINS_LOCATION = Environment.home+"plugins";
	
    /** the logger */
    private static Logger logger = Logging.getLogger("edu.ou.kmi.apollo.core.PluginManager");
    
	Map plugins = null;
	
	
	/** Constructor */
	public PluginManager() {
		scanPlugins();
	}
	
	/**
	 * Scans the plugins directory for packaged plugin files.
	 * 
	 */
	public void scanPlugins() {
		logger.info(Messages.getString("PluginManager.Scanning_for_plug-ins..._3"));
		// Each scan starts from an empty map, so plug-ins found earlier are dropped.
		plugins = new TreeMap();

		File pluginsDirectory = new File(PLUGINS_LOCATION+File.separator);
		File[] pluginFiles = pluginsDirectory.listFiles();				
		// listFiles returns null when the folder is missing or is not a directory.
		if(pluginFiles == null) {
			logger.info(Messages.getString("PluginManager.No_plugin_has_been_found_at___4") + PLUGINS_LOCATION + File.separator + "\".");
			return;
		}		
		
		JarFile pluginFile = null;
		for(int i=0; i<pluginFiles.length; i++) {
			logger.fine(Messages.getString("PluginManager.loading__6") + pluginFiles[i].getAbsolutePath());
			try {
				pluginFile = new JarFile(pluginFiles[i].getAbsolutePath());
				// A jar without a manifest makes getManifest return null. The resulting exception
				// lands in the catch below, and that file is skipped.
				String mainClassName = pluginFile.getManifest().getMainAttributes().getValue(Attributes.Name.MAIN_CLASS);
				logger.fine(Messages.getString("PluginManager.main_class____7") + mainClassName);				
				JarClassLoader jarLoader = new JarClassLoader(pluginFile.getName());
				Class pluginClass = jarLoader.loadClass(mainClassName);
				// Needs a public no-argument constructor. A class that is not a Plugin fails the
				// cast and is skipped the same way.
				Plugin plugin = (Plugin)pluginClass.newInstance();
				String pluginName = plugin.getName();
				logger.info(Messages.getString("PluginManager.adding_plug-in____8") + pluginName);
				// A later file with the same plug-in name replaces the earlier one, and listFiles
				// gives no guaranteed order.
				plugins.put(pluginName, plugin);
			 } catch (Exception ex) {
				 logger.fine(Messages.getString("PluginManager.skipping__9") + pluginFiles[i]);
			 } finally {
				 if(pluginFile != null) {
					 try {
						 pluginFile.close();
					 } catch (Exception closeEx) {
						 logger.fine(Messages.getString("PluginManager.skipping__9") + pluginFiles[i]);
					 }
					 // Reset so that the finally block of a later file whose open fails does not
					 // close this jar again.
					 pluginFile = null;
				 }
			 }			
		}
	}
	
	
	/**
	 * Gets the plug-ins found by the <code>PluginManager</code>
	 * 
	 * @return A <code>Map</code> object containing the plug-ins by name
	 */
	public Map getPlugins() {
		return plugins;
	}
	
}
