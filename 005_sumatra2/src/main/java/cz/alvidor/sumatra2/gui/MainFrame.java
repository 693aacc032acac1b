/*
 * Builds the main application window and routes its menus to the schema canvas, the module browser
 * and the options dialog. The constructor creates the options dialog first, then the canvas and
 * the browser and toolbar that act on it, then the menus, and only then applies the options and
 * sets the run items' state. Project state is the current file path plus a modified flag: opening
 * or saving sets the path and clears the flag, setProjectModified sets it, and each change
 * refreshes the title. New, Open, Exit and the update center all pass through askToSave first,
 * which can cancel the step.
 */
package cz.alvidor.sumatra2.gui;

import cz.alvidor.sumatra2.gui.moduleBrowse.toolbar.MainToolBar;
import cz.alvidor.sumatra2.gui.moduleBrowse.tree.ModuleBrowser;
import cz.alvidor.sumatra2.gui.optionsEditor.OptionsDialog;
import cz.alvidor.sumatra2.gui.optionsEditor.TreePathException;
import cz.alvidor.sumatra2.gui.schemaDesigner.GroupMenu;
import cz.alvidor.sumatra2.gui.schemaDesigner.SchemaGroup;
import cz.alvidor.sumatra2.gui.schemaDesigner.WorkPanel;
import cz.alvidor.sumatra2.gui.schemaDesigner.settingDialogs.ProjectDescription;
import cz.alvidor.sumatra2.gui.sumatradoc.DocComposer;
import cz.alvidor.sumatra2.gui.sumatradoc.ModuleDocComposer;
import cz.alvidor.sumatra2.gui.dialogs.ListItemEditor;
import cz.alvidor.sumatra2.gui.updateCenter.UpdateWizard;
import cz.alvidor.sumatra2.ioUtils.MalformedXMLException;
import cz.alvidor.sumatra2.ioUtils.Param;
import cz.alvidor.sumatra2.ioUtils.ParamVector;
import cz.alvidor.sumatra2.ioUtils.ValuesParser;
import cz.alvidor.sumatra2.ioUtils.log.Log;
import cz.alvidor.sumatra2.loader.SumatraLoader;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.HashSet;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.DefaultListModel;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;

/**
 * The main window: the schema canvas ({@link WorkPanel}) beside the module browser, the module
 * toolbar above them, and the menus for the project, editing, running, groups, options, the log,
 * documentation and the update center.
 * <p>
 * Options are kept by an {@link OptionsDialog} over <code>Config/options.xml</code> (their
 * structure) and <code>Config/settings.xml</code> (the user's values), both in the working
 * directory, and applied when the window is built and each time the dialog closes.
 * </p>
 */
public class MainFrame extends JFrame {

	/**
	 * Both config paths are relative; the constructor resolves them against the user.dir working
	 * directory.
	 */
	public static final String OPTIONS_FILE = "Config/options.xml";

	public static final String SETTINGS_FILE = "Config/settings.xml";

	/**
	 * Node paths in the options tree; optionsVector reads the child options of a node, and
	 * GUI_OPTIONS also serves getOption and getDirectoryOption.
	 */
	public static final String GUI_OPTIONS = "/Options/GUI";

	public static final String UPDATE_CENTER_OPTIONS = "/Options/UpdateCenter";

	private static final String TITLE = "SumatraTT 2";

	/**
	 * The extension the file filter accepts, and the one added on save when the chosen name has no
	 * dot.
	 */
	private static final String PROJECT_EXTENSION = "xml";

	private SumatraLoader loader;

	private WorkPanel workPanel;

	private ModuleBrowser moduleBrowser;

	private MainToolBar mainToolBar;

	private OptionsDialog optionsDialog;

	private JFrame logFrame;

	private JMenu groupsMenu;

	private JMenuItem runItem;

	private JMenuItem pauseItem;

	private JMenuItem goItem;

	private JMenuItem stopItem;

	/**
	 * Path of the current project; null means a new project never saved, which makes Save ask for
	 * a file.
	 */
	private String projectFile;

	/**
	 * Set by setProjectModified and cleared by openProject and saveProject; askToSave only prompts
	 * while it is true.
	 */
	private boolean projectModified = false;

	/**
	 * Last directory chosen in the file chooser; it starts null, so the first chooser opens in the
	 * chooser's default directory.
	 */
	private File projectDirectory;

	/** The browser's icon size (as ModuleBrowser starts). */
	private int moduleIconSize = 20;

	/**
	 * Builds the window (not shown) with an empty project.
	 */
	public MainFrame(SumatraLoader loader) {
		this.loader = loader;
		String userDir = System.getProperty("user.dir");
		// Created before anything else because applyOptions, called at the end of the constructor,
		// reads all its values from this dialog.
		optionsDialog = new OptionsDialog(this, true, userDir + "/" + OPTIONS_FILE, userDir + "/" + SETTINGS_FILE);
		workPanel = new WorkPanel(this);
		// The browser and the toolbar both act on the canvas, so the canvas must exist before
		// them.
		moduleBrowser = new ModuleBrowser(workPanel);
		mainToolBar = new MainToolBar(workPanel);

		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(moduleBrowser),
				new JScrollPane(workPanel));
		// The browser pane gets 200 pixels and the canvas takes the rest of the width.
		splitPane.setDividerLocation(200);
		getContentPane().add(mainToolBar, BorderLayout.NORTH);
		getContentPane().add(splitPane, BorderLayout.CENTER);
		// initMenu must run before updateRunState, since it creates the run menu items that
		// updateRunState enables; the other order would hit null fields.
		initMenu();
		applyOptions();
		updateRunState();

		// Closing the window does nothing by itself; the listener calls quit, which keeps the
		// window open when the user cancels the save prompt.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				quit();
			}
		});
		setSize(900, 650);
		setLocationRelativeTo(null);
		updateTitle();
	}

	public SumatraLoader getLoader() {
		return loader;
	}

	public ModuleBrowser getModuleBrowser() {
		return moduleBrowser;
	}

	public MainToolBar getMainToolBar() {
		return mainToolBar;
	}

	public WorkPanel getWorkPanel() {
		return workPanel;
	}

	public OptionsDialog getOptionsDialog() {
		return optionsDialog;
	}

	/** The text area the log window shows (the log's window handler writes into it). */
	public JTextArea getLogTextArea() {
		// The log window and the "Log font" option both work on this one text area of the log's
		// window handler.
		return Log.getWindowHandler().getWindowStream().getTextArea();
	}

	public void setProjectModified() {
		projectModified = true;
		updateTitle();
	}

	public boolean isProjectModified() {
		return projectModified;
	}

	private void updateTitle() {
		// Example: projectFile "work/plan.xml" with unsaved changes gives the title "SumatraTT 2 -
		// plan.xml *".
		String name = projectFile == null ? "new project" : new File(projectFile).getName();
		setTitle(TITLE + " - " + name + (projectModified ? " *" : ""));
	}

	// ------------------------------------------------------------------ project

	/**
	 * @param fileName the project to open; null gives a new, empty project
	 */
	public void openProject(String fileName) throws MalformedXMLException {
		if (fileName == null) {
			workPanel.clearProject();
		} else {
			workPanel.loadProject(fileName);
		}
		// Reached only when loading succeeded; a MalformedXMLException from loadProject leaves the
		// old path and modified flag in place.
		projectFile = fileName;
		projectModified = false;
		updateTitle();
	}

	public void saveProject(String fileName) throws MalformedXMLException {
		// As in openProject, the path and flag change only after the canvas has written the file
		// without an exception.
		workPanel.saveProject(fileName);
		projectFile = fileName;
		projectModified = false;
		updateTitle();
	}

	private File chooseProjectFile(boolean save) {
		JFileChooser chooser = new JFileChooser(projectDirectory);
		chooser.setFileFilter(new ExtensionsFileFilter("SumatraTT projects", new String[] {PROJECT_EXTENSION}));
		// One chooser serves both Save and Open; any result other than approve, such as cancel or
		// a closed dialog, returns null.
		int result = save ? chooser.showSaveDialog(this) : chooser.showOpenDialog(this);
		if (result != JFileChooser.APPROVE_OPTION) {
			return null;
		}
		// The directory is remembered only on approve, so the next chooser opens where the user
		// last picked a file.
		projectDirectory = chooser.getCurrentDirectory();
		File file = chooser.getSelectedFile();
		// A name with no dot gets the extension, e.g. "plan" becomes "plan.xml"; "plan.v2" is kept
		// as typed because it already has a dot.
		if (save && !file.getName().contains(".")) {
			file = new File(file.getPath() + "." + PROJECT_EXTENSION);
		}
		return file;
	}

	/** @return false when the user cancels */
	private boolean askToSave() {
		// With no unsaved changes the caller may go on without a prompt.
		if (!projectModified) {
			return true;
		}
		int answer = JOptionPane.showConfirmDialog(this, "Save the changed project?", TITLE,
				JOptionPane.YES_NO_CANCEL_OPTION);
		if (answer == JOptionPane.YES_OPTION) {
			// Yes saves to the current file, or asks for one when there is none; a cancelled
			// chooser or a failed save returns false and so stops the caller.
			return saveAction(false);
		}
		// No lets the caller go on without saving; Cancel or closing the dialog returns false.
		return answer == JOptionPane.NO_OPTION;
	}

	private boolean saveAction(boolean saveAs) {
		String fileName = projectFile;
		// Save as, or a project with no file yet, asks for a path; cancelling the chooser returns
		// false and nothing is written.
		if (saveAs || fileName == null) {
			File file = chooseProjectFile(true);
			if (file == null) {
				return false;
			}
			fileName = file.getPath();
		}
		try {
			saveProject(fileName);
			return true;
		} catch (MalformedXMLException e) {
			showError("Could not save the project", e);
			return false;
		}
	}

	private void showError(String message, Exception e) {
		// The error goes both to the log, with its stack trace, and to a dialog that shows the
		// exception's message.
		Log.logger.log(Level.WARNING, message, e);
		JOptionPane.showMessageDialog(this, message + ":\n" + e.getMessage(), TITLE, JOptionPane.ERROR_MESSAGE);
	}

	private void editProjectDescription() {
		// The description is kept as params: "Project name", "Author", and one "Line" param per
		// row whose "Text" attribute holds that row.
		ParamVector vector = workPanel.getProjectDescriptionVector();
		ProjectDescription dialog = new ProjectDescription();
		dialog.setProjectName(ValuesParser.getParamValueIfPosible("Project name", "", vector));
		dialog.setAuthor(ValuesParser.getParamValueIfPosible("Author", "", vector));
		StringBuffer description = new StringBuffer();
		Param[] lines = vector.getParams("Line");
		// Rows are joined with newlines and no trailing one; a null array from getParams is
		// treated as no lines.
		for (int i = 0; lines != null && i < lines.length; i++) {
			description.append(i > 0 ? "\n" : "").append(lines[i].getAttributeValue("Text"));
		}
		dialog.setDescription(description.toString());
		// The fields are read back once setVisible returns; the params are rebuilt from them
		// whatever button closed the dialog, and the project is then marked modified.
		dialog.setVisible(true);
		ParamVector newVector = new ParamVector();
		newVector.add(new Param("Project name", dialog.getProjectName()));
		newVector.add(new Param("Author", dialog.getAuthor()));
		// Each parsed row becomes a "Line" param with an empty value and a "Text" child, the same
		// shape read above.
		String[] rows = ValuesParser.parseRows(dialog.getDescription());
		for (int i = 0; i < rows.length; i++) {
			newVector.add(new Param("Line", "", new Param[] {new Param("Text", rows[i])}));
		}
		workPanel.setProjectDescriptionVector(newVector);
		setProjectModified();
	}

	private void quit() {
		// Exits only when askToSave allows it; System.exit ends the whole program, not just this
		// window.
		if (askToSave()) {
			dispose();
			System.exit(0);
		}
	}

	// ------------------------------------------------------------------ running

	/** Starts the transformation of the whole schema. */
	public void transformationRun() {
		workPanel.simulationStart();
	}

	public boolean isTransformationRunning() {
		return workPanel.isSimulationRunning();
	}

	/** Enables the run menu items that fit whether a transformation runs. */
	public void updateRunState() {
		// Run is enabled only while no transformation runs, Pause, Continue and Stop only while
		// one runs; within this class it is called only at construction.
		boolean running = isTransformationRunning();
		runItem.setEnabled(!running);
		pauseItem.setEnabled(running);
		goItem.setEnabled(running);
		stopItem.setEnabled(running);
	}

	/** Rebuilds the Groups menu: one submenu per group of the schema. */
	public void updateGroupsMenu() {
		// The menu is cleared and filled again, so repeated calls never duplicate items.
		groupsMenu.removeAll();
		addItem(groupsMenu, "Create group from selection", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String name = JOptionPane.showInputDialog(MainFrame.this, "Group name", "Group");
				// A cancelled input dialog gives null and does nothing; a null result from
				// createGroup is shown to the user as an empty selection.
				if (name != null && workPanel.createGroup(name) == null) {
					JOptionPane.showMessageDialog(MainFrame.this, "Select the modules of the group first.");
				}
			}
		});
		Vector groups = workPanel.getSchemaGroups();
		// The separator goes in only when there is at least one group to list under it.
		if (!groups.isEmpty()) {
			groupsMenu.addSeparator();
		}
		for (int i = 0; i < groups.size(); i++) {
			SchemaGroup group = (SchemaGroup) groups.get(i);
			groupsMenu.add(new GroupMenu(group.getTitle(), group));
		}
	}

	// ------------------------------------------------------------------ options, log, documentation

	/** Shows the options dialog (modal); its values are applied when it closes. */
	public void showOptions() {
		// applyOptions runs once setVisible returns, so values edited in the dialog take effect
		// after it closes.
		optionsDialog.setVisible(true);
		applyOptions();
	}

	private String getOption(String path, String name, String defaultValue) {
		try {
			// Falls back from the user's value to the option's "Init" value, then to defaultValue;
			// an empty string counts as unset, and any exception, such as a path missing from the
			// options tree, also gives defaultValue.
			String value = optionsDialog.getParamValue(path, name);
			if (value == null || value.equals("")) {
				value = optionsDialog.getNodeParam(path, name).getOptions().getParamValue("Init");
			}
			return value == null ? defaultValue : value;
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/** Applies the GUI options to the browser, the canvas and the log window. */
	public void applyOptions() {
		ParamVector options = optionsVector(GUI_OPTIONS);
		// The browser is resized only when the size differs from the last one applied, which
		// starts at 20.
		int iconSize = ValuesParser.getParamValueIfPosible("Module icon size", moduleIconSize, options);
		if (iconSize != moduleIconSize) {
			moduleIconSize = iconSize;
			moduleBrowser.setModuleIconSize(iconSize, iconSize);
		}
		workPanel.setBackground(ValuesParser.getParamValueIfPosible("Background color", java.awt.Color.white, options));
		workPanel.setDefaultConnectionNotification(
				ValuesParser.getParamValueIfPosible("Connection notification", 1, options));
		// Example: "Monospaced,0,12" splits at the first and last commas into name "Monospaced",
		// style 0 (plain) and size 12; fewer than two commas or a non-number throws, which only
		// logs a warning and keeps the current font.
		String font = ValuesParser.getParamValueIfPosible("Log font", "Monospaced,0,12", options);
		try {
			int index1 = font.indexOf(",");
			int index2 = font.lastIndexOf(",");
			getLogTextArea().setFont(new Font(font.substring(0, index1),
					Integer.parseInt(font.substring(index1 + 1, index2)), Integer.parseInt(font.substring(index2 + 1))));
		} catch (Exception e) {
			Log.logger.warning("Could not parse font description");
		}
		// Repaints so a changed background shows at once.
		workPanel.repaint();
	}

	/** The options of a node with their values (the Init value where none is set). */
	private ParamVector optionsVector(String path) {
		ParamVector vector = new ParamVector();
		try {
			// One param per child option of the node, valued as getOption resolves it, or "" when
			// there is neither a value nor Init; a bad path logs a warning and returns an empty
			// vector.
			ParamVector options = optionsDialog.getNodeParamVector(path);
			for (int i = 0; i < options.size(); i++) {
				String name = options.getParam(i).getName();
				vector.add(new Param(name, getOption(path, name, "")));
			}
		} catch (TreePathException e) {
			Log.logger.warning(e.getMessage());
		}
		return vector;
	}

	/**
	 * @return the directory an option names (relative to the working directory), created if
	 *         missing, with a separator at the end
	 */
	private String getDirectoryOption(String name, String defaultValue) {
		// Example: option "doc/project" with working directory "/w" gives "/w/doc/project/", and
		// the directories are created if missing; an absolute path is used as given.
		File dir = new File(getOption(GUI_OPTIONS, name, defaultValue));
		if (!dir.isAbsolute()) {
			dir = new File(System.getProperty("user.dir"), dir.getPath());
		}
		dir.mkdirs();
		return dir.getPath() + File.separator;
	}

	/** Exports the project documentation (HTML pages and JPEG schema) after a confirmation. */
	public void exportProjectDocumentation() {
		HashSet letOut = new HashSet();
		try {
			// Names of parameters to leave out come from this option's list; if reading it fails
			// in any way, the set stays empty and every parameter is documented.
			Param hidden = optionsDialog.getNodeParam(GUI_OPTIONS, "Parameters left out of documentation");
			DefaultListModel model = ListItemEditor.convertElementToModel(hidden.getParamElement());
			for (int i = 0; i < model.size(); i++) {
				letOut.add(model.get(i));
			}
		} catch (Exception e) {
			Log.logger.log(Level.FINE, "No parameters are left out of documentation", e);
		}
		// The composer is created and not kept; it receives the canvas, the output directory
		// (default "doc/project") and the left-out names.
		new DocComposer(workPanel, getDirectoryOption("Project documentation directory", "doc/project"), letOut);
	}

	/** Exports the catalogue of the modules in the browser after a confirmation. */
	public void exportModuleDocumentation() {
		new ModuleDocComposer(moduleBrowser, getDirectoryOption("Module documentation directory", "doc/modules"));
	}

	/** Shows the window with the log. */
	public void showLogWindow() {
		// The log frame is built on first use and reused, so its text area is added to a frame
		// only once.
		if (logFrame == null) {
			logFrame = new JFrame("Log");
			logFrame.getContentPane().add(new JScrollPane(getLogTextArea()));
			logFrame.setSize(600, 300);
		}
		logFrame.setVisible(true);
	}

	public void showUpdateCenter() {
		ParamVector parameters = optionsVector(UPDATE_CENTER_OPTIONS);
		UpdateWizard wizard = new UpdateWizard(System.getProperty("user.dir"), parameters);
		wizard.setVisible(true);
		// After the wizard returns, the program exits only when the wizard reports it can close
		// and the user does not cancel the save prompt.
		if (wizard.canClose() && askToSave()) {
			dispose();
			System.exit(0);
		}
	}

	// ------------------------------------------------------------------ menus

	private static JMenuItem addItem(JMenu menu, String text, ActionListener listener) {
		// Returns the item so that callers such as the Run menu can keep it and enable or disable
		// it later.
		JMenuItem item = new JMenuItem(text);
		item.addActionListener(listener);
		menu.add(item);
		return item;
	}

	private void initMenu() {
		JMenuBar menuBar = new JMenuBar();

		JMenu projectMenu = new JMenu("Project");
		addItem(projectMenu, "New", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (askToSave()) {
					try {
						// A null path makes openProject clear the canvas and start a new, unnamed
						// project.
						openProject(null);
					} catch (MalformedXMLException ex) {
						showError("Could not create a project", ex);
					}
				}
			}
		});
		addItem(projectMenu, "Open...", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// askToSave runs before the chooser opens; cancelling either step leaves the
				// current project open.
				File file = askToSave() ? chooseProjectFile(false) : null;
				if (file != null) {
					try {
						openProject(file.getPath());
					} catch (MalformedXMLException ex) {
						showError("Could not open the project", ex);
					}
				}
			}
		});
		addItem(projectMenu, "Save", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				saveAction(false);
			}
		});
		addItem(projectMenu, "Save as...", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				saveAction(true);
			}
		});
		addItem(projectMenu, "Description...", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				editProjectDescription();
			}
		});
		projectMenu.addSeparator();
		addItem(projectMenu, "Export documentation", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				exportProjectDocumentation();
			}
		});
		addItem(projectMenu, "Export module catalogue", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				exportModuleDocumentation();
			}
		});
		projectMenu.addSeparator();
		addItem(projectMenu, "Exit", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				quit();
			}
		});
		menuBar.add(projectMenu);

		JMenu editMenu = new JMenu("Edit");
		addItem(editMenu, "Copy", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				workPanel.initCopyFunction();
			}
		});
		addItem(editMenu, "Paste", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				workPanel.pasteObjects();
			}
		});
		addItem(editMenu, "Delete", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				workPanel.deleteSelectedObjects();
			}
		});
		addItem(editMenu, "Select all", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				workPanel.selectAll();
			}
		});
		editMenu.addSeparator();
		addItem(editMenu, "Bring to front", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				workPanel.bringToFront();
			}
		});
		addItem(editMenu, "Send to back", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				workPanel.sendToBack();
			}
		});
		menuBar.add(editMenu);

		JMenu runMenu = new JMenu("Run");
		// The four run items are kept in fields because updateRunState switches them on and off.
		runItem = addItem(runMenu, "Run", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				transformationRun();
			}
		});
		pauseItem = addItem(runMenu, "Pause", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				workPanel.simulationPause();
			}
		});
		goItem = addItem(runMenu, "Continue", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				workPanel.simulationGo();
			}
		});
		stopItem = addItem(runMenu, "Stop", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				workPanel.simulationDestroy();
			}
		});
		menuBar.add(runMenu);

		groupsMenu = new JMenu("Groups");
		// The Groups menu is filled once here; later group changes need another call to
		// updateGroupsMenu.
		updateGroupsMenu();
		menuBar.add(groupsMenu);

		JMenu toolsMenu = new JMenu("Tools");
		addItem(toolsMenu, "Options...", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showOptions();
			}
		});
		addItem(toolsMenu, "Log window", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showLogWindow();
			}
		});
		addItem(toolsMenu, "Update center...", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showUpdateCenter();
			}
		});
		menuBar.add(toolsMenu);

		JMenu helpMenu = new JMenu("Help");
		addItem(helpMenu, "About", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JOptionPane.showMessageDialog(MainFrame.this, TITLE + "\nA designer of data transformations.", "About",
						JOptionPane.INFORMATION_MESSAGE);
			}
		});
		menuBar.add(helpMenu);

		setJMenuBar(menuBar);
	}
}
