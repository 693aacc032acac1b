package cz.alvidor.sumatra2.loader;

import cz.alvidor.sumatra2.gui.MainFrame;
import cz.alvidor.sumatra2.ioUtils.log.Log;

import java.io.File;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Vector;
import java.util.logging.Level;

/**
 * Entry point: parses options, sets up logging, builds a class loader over the module and support
 * jars and starts MainFrame through it.
 */
public class RunSumatra {

	/**
	 * Holds the system loader until main replaces it with the SumatraLoader; code that reads it
	 * earlier gets the system loader.
	 */
	public static ClassLoader sumatraLoader = URLClassLoader.getSystemClassLoader();

	private static final String MODULE_DIR = "modules";

	private static final String SUPPORT_DIR = "support";

	private static final String RUN_SUMATRA_CLASS = "cz.alvidor.sumatra2.gui.MainFrame";

	private static Level logLevel = Level.INFO;

	private static String logFileName = System.getProperty("user.dir")
			+ "/sumatraTT.log";

	private static String projectFile = null;

	private static boolean console = false;

	/**
	 * Main method for RunSumatra. Sequentialy handles following parameters:
	 * <ol>
	 * <li>-logLevel off|all|default</li>
	 * <li>-logFile &lt;filename&gt;</li>
	 * <li>-project &lt;filename&gt;</li>
	 * <li>-console</li>
	 * <li>-help</li>
	 * </ol>
	 * 
	 * Logging is set up by {@link cz.alvidor.sumatra2.ioUtils.log.Log}.
	 * 
	 * @param args
	 *            the command line arguments
	 */
	public static void main(String[] args) {
		int i;

		// process command line parameters
		if (args.length > 0) {
			// Each branch advances i itself; an option uses one argument, or two if it takes a
			// value. Any bad option prints help and leaves main before logging is set up.
			for (i = 0; i < args.length;) {
				if (args[i].equalsIgnoreCase("-logLevel")) {
					// The pre-increment moves onto the option's value; if none is left, startup
					// stops.
					if (++i >= args.length) {
						System.out.println("Invalid value for -logLevel option");
						printHelp();
						return;
					}
					// Values are case-insensitive; "default" means INFO.
					if (args[i].equalsIgnoreCase("all")) {
						logLevel = Level.ALL;
					} else if (args[i].equalsIgnoreCase("off")) {
						logLevel = Level.OFF;
					} else if (args[i].equalsIgnoreCase("default")) {
						logLevel = Level.INFO;
					} else {
						System.out.println("Invalid value for -logLevel option");
						printHelp();
						return;
					}
					i++;
				} else if (args[i].equalsIgnoreCase("-logFile")) {
					if (++i >= args.length) {
						System.out.println("Invalid value for -logFile option");
						printHelp();
						return;
					} else {
						logFileName = args[i];
						i++;
					}
				} else if (args[i].equalsIgnoreCase("-project")) {
					if (++i >= args.length) {
						System.out.println("Invalid value for -project option");
						printHelp();
						return;
					} else {
						projectFile = args[i];
						i++;
					}
				} else if (args[i].equalsIgnoreCase("-console")) {
					i++;
					console = true;
				} else if (args[i].equalsIgnoreCase("-help")) {
					printHelp();
					return;
				} else {
					System.out.println("Invalid option: " + args[i]);
					printHelp();
					return;
				}
			}
		}

		// Must come before any use of Log.logger, including getAll, which logs.
		Log.init(logLevel, logFileName);

		// log initialised -> log info-level message
		Log.logger.info("Starting SumatraTT 2.");

		// retrieve list of classes needed for classloading
		Vector urlVector = getAll();
		// Module jars come before support jars, so the URL loader searches modules first.
		URL urlList[] = new URL[urlVector.size()];
		for (i = 0; i < urlList.length; i++) {
			urlList[i] = (URL) urlVector.get(i);
		}

		// get instance of SumatraLoader class
		MainFrame frame;
		try {
			// define class loader on top of the system class loader
			ClassLoader parentCL = URLClassLoader.getSystemClassLoader();
			// SumatraLoader adds no lookup of its own. With standard parent-first delegation,
			// classes on the system classpath win over the jars.
			sumatraLoader = new SumatraLoader(URLClassLoader.newInstance(
					urlList, parentCL));
			Class mainClass = sumatraLoader.loadClass(RUN_SUMATRA_CLASS);
			// MainFrame must have a public constructor that takes exactly a SumatraLoader.
			Constructor constructor = mainClass
					.getConstructor(sumatraLoader.getClass());
			// create instance
			Log.logger.info("Creating main class of SumatraTT 2 instance.");
			// The cast needs MainFrame to resolve to the same class here and in the new loader,
			// which holds when it comes from the system classpath.
			frame = (MainFrame) constructor
					.newInstance(new java.lang.Object[] { sumatraLoader });
			Log.logger.info("MainFrame instantiated - SumatraTT 2 is ready to use.");
			if (projectFile != null) {
				try {
					// A project that fails to open is only logged; startup goes on with the frame
					// as it is.
					frame.openProject(projectFile);
					Log.logger.info("Project '" + projectFile + "' loaded.");
				} catch (Exception e) {
					Log.logger.warning("Could not open project '" + projectFile
							+ "' entered from command line.");
					Log.logger.log(Level.FINEST, "Could not open project '"
							+ projectFile + "' entered from command line.", e);
				}
			} else {
				// no project given - open initial project
				frame.openProject(null);
			}
			if (console) {
				Log.logger.info("Starting transformation process...");
				frame.transformationRun();
				// while some schema is running, wait
				while (frame.isTransformationRunning()) {
				}
				Log.logger.info("Transformation process done.");
				// Windows opened by the transformation may keep the application running after
				// this.
				frame.dispose();
				Log.logger.info("Exiting main thread...");
				Log.logger
						.info("Some window invocated by transformation process my stay alive to see results.");
			} else {
				frame.show();
			}

		} catch (Exception e) {
			// Any failure here, including a missing class or constructor or an exception from
			// openProject(null) or the run, is logged and main returns.
			Log.logger.severe("Could not instance Sumatra main frame - " +
					e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Print out the help screen.
	 * 
	 */
	private static void printHelp() {
		System.out.println("Usage RunSumatra [-options]\n");
		System.out.println("where options include:");
		System.out.println("  -logLevel value");
		System.out.println("    available values are: [all,off,default]");
		System.out.println("  -logFile file");
		System.out.println("    log to specified file [default: sumatraTT.log]");
		System.out.println("  -project file");
		System.out.println("    load specified project file");
		System.out.println("  -console");
		System.out.println("    do not inicialize GUI, process " +
				" transformation schema only");
		System.out.println("      ---> testing");
		System.out.println("  -help");
		System.out.println("    print this help screen\n");
	}

	/**
	 * Generates a list of jar files from the modules directory. URLs of the
	 * jar files are added to the returned Vector.
	 * 
	 */
	private static Vector getModuleList() {
		Vector modules = new Vector();
		// create moduleDir - directory with modules of SumatraTT 2
		File moduleDir = new File(System.getProperty("user.dir") + "/"
				+ MODULE_DIR);
		Log.logger.info("Fetching list of modules.");
		addJarFiles(modules, moduleDir, 2);
		return modules;
	}

	/**
	 * Generates list of jar files from support directory. URLs of the jar
	 * files are added to the returned Vector.
	 * 
	 */
	private static Vector getSupportList() {
		Vector jars = new Vector();
		File moduleDir = new File(System.getProperty("user.dir") + "/"
				+ SUPPORT_DIR);
		Log.logger.info("Fetching list of support jars.");
		addJarFiles(jars, moduleDir, 2);
		return jars;
	}

	/**
	 * Return string containing required number of spaces.
	 * 
	 */
	private static String getIndentChars(int indent) {
		// For example, indent 3 gives three spaces; zero or a negative value gives an empty
		// string.
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < (indent); i++) {
			buffer.append(" ");
		}
		return buffer.toString();
	}

	/**
	 * Recursively enters the given directory, searching for files ending by
	 * .jar suffix.
	 * 
	 * @param vector
	 *            reference to the vector storing all found files(as a URL)
	 * @param directory
	 *            file representing directory in which .jar files are searched
	 * @param indent
	 *            number of spaces to use in printouts
	 */
	private static void addJarFiles(Vector vector, File directory, int indent) {
		Log.logger.fine("Loading " + directory.getName() + " directory.");
		File[] dirFiles = directory.listFiles();
		// listFiles gives null for a missing or unreadable directory, so an absent modules or
		// support directory adds no jars.
		if (dirFiles == null)
			return;
		for (int i = 0; i < dirFiles.length; i++) {
			String fname = dirFiles[i].getName();
			// skip hidden names
			if (fname.startsWith(".")) {
				continue;
			}
			// skip CVS directories
			if (fname.equals("CVS")) {
				continue;
			}
			// try to enter directories
			if (!dirFiles[i].isDirectory()) {
				// pick only jar files
				if (fname.endsWith(".jar")) {
					Log.logger.fine(fname);
					try {
						URL jarURL;
						// A URL that cannot be built only skips this jar.
						jarURL = dirFiles[i].toURL();
						vector.add(jarURL);
					} catch (java.net.MalformedURLException e) {
						Log.logger.warning("Exception "
								+ e.getMessage() + " for file "
								+ dirFiles[i].getPath());
					}
				}
			} else {
				// Subdirectories are searched without a depth limit, in the order listFiles
				// returns.
				addJarFiles(vector, dirFiles[i], indent + 2);
			}
		}
	}

	/**
	 * Generates prepared list of jar modules (modules and support).
	 * 
	 * @return a Vector containing all URLs to use
	 */
	private static Vector getAll() {
		Vector modules = getModuleList();
		Vector support = getSupportList();
		// Support jars are appended after the module jars in the vector from getModuleList.
		for (int i = 0; i < support.size(); i++) {
			modules.add(support.get(i));
		}
		return modules;
	}

}
