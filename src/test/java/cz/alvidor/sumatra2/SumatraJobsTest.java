/*
 * Drives the designer's main jobs in a fresh copy of its home, which the SumatraHome rule provides
 * for each test. Tests build a MainFrame over the two test module jars. They place and connect
 * modules with mouse events sent straight to the work panel, then check one job: a console run,
 * saving and reopening a project, options kept across restarts, the update center, documentation
 * export, or the start script. Dialogs that would block are answered from another thread through
 * SumatraHome.answer, which is armed before the call that opens them. RECORDS is what the sink
 * must collect from the source.
 */
package cz.alvidor.sumatra2;

import static org.junit.Assert.*;

import cz.alvidor.sumatra2.gui.Dialogs;
import cz.alvidor.sumatra2.gui.MainFrame;
import cz.alvidor.sumatra2.gui.dialogs.ListItemEditor;
import cz.alvidor.sumatra2.gui.moduleBrowse.toolbar.ModuleToggleButton;
import cz.alvidor.sumatra2.gui.moduleBrowse.tree.ModuleBrowser;
import cz.alvidor.sumatra2.gui.optionsEditor.OptionsDialog;
import cz.alvidor.sumatra2.gui.schemaDesigner.ConnectionObj;
import cz.alvidor.sumatra2.gui.schemaDesigner.GraphicsObject;
import cz.alvidor.sumatra2.gui.schemaDesigner.ModuleObject;
import cz.alvidor.sumatra2.gui.schemaDesigner.WorkPanel;
import cz.alvidor.sumatra2.gui.schemaDesigner.additionalGraphics.ImageObj;
import cz.alvidor.sumatra2.gui.schemaDesigner.additionalGraphics.NoteObj;
import cz.alvidor.sumatra2.gui.schemaDesigner.settingDialogs.FontChooser;
import cz.alvidor.sumatra2.gui.updateCenter.UpdateWizard;
import cz.alvidor.sumatra2.ioUtils.log.Log;
import cz.alvidor.sumatra2.loader.RunSumatra;
import cz.alvidor.sumatra2.sumatraUtils.MakeStartingFile;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;
import java.util.function.Predicate;
import java.util.logging.Level;

import javax.imageio.ImageIO;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Rule;
import org.junit.Test;

import stubs.updatecenter.UpdateServer;

/**
 * The designer's jobs, each through its own classes as RunSumatra joins them.
 */
public class SumatraJobsTest {

	/**
	 * A new copy of the home for each test; it is the working directory during the test and is
	 * removed afterwards, so saved options and output files never pass from one test to the next.
	 */
	@Rule
	public SumatraHome home = new SumatraHome();

	/**
	 * The source sends each word of its Words value a,b,c with its index from 0, and the sink
	 * records "word n".
	 */
	private static final List<String> RECORDS = Arrays.asList("a 0", "b 1", "c 2");

	private static void mouse(WorkPanel panel, int id, Point p, int modifiers, int clicks) {
		// BUTTON3_MASK in the modifiers makes a right click, and anything else a left one;
		// dispatchEvent delivers the event to the panel before it returns, so each step has taken
		// effect by the next line.
		panel.dispatchEvent(new MouseEvent(panel, id, System.currentTimeMillis(), modifiers, p.x, p.y, clicks,
				false, (modifiers & InputEvent.BUTTON3_MASK) != 0 ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1));
	}

	/**
	 * Press and release at one point; clicks sets the click count, so 2 makes the second half of a
	 * double click.
	 */
	private static void click(WorkPanel panel, Point p, int modifiers, int clicks) {
		mouse(panel, MouseEvent.MOUSE_PRESSED, p, modifiers, clicks);
		mouse(panel, MouseEvent.MOUSE_RELEASED, p, modifiers, clicks);
	}

	/**
	 * The drag jumps from the press point to the release point with a single MOUSE_DRAGGED event
	 * in between.
	 */
	private static void drag(WorkPanel panel, Point from, Point to) {
		mouse(panel, MouseEvent.MOUSE_PRESSED, from, InputEvent.BUTTON1_MASK, 1);
		mouse(panel, MouseEvent.MOUSE_DRAGGED, to, InputEvent.BUTTON1_MASK, 1);
		mouse(panel, MouseEvent.MOUSE_RELEASED, to, InputEvent.BUTTON1_MASK, 1);
	}

	/**
	 * Depth first; a component of the right type that fails the test is still searched inside.
	 * Returns null when nothing matches.
	 */
	private static <T extends Component> T find(Container c, Class<T> type, Predicate<T> test) {
		for (Component k : c.getComponents()) {
			if (type.isInstance(k) && test.test(type.cast(k))) {
				return type.cast(k);
			}
			T found = k instanceof Container ? find((Container) k, type, test) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The editor beside an option's label in the options dialog. */
	private static Component editor(OptionsDialog dialog, String option) {
		// Expects each editor to come right after its label among the parent's children; an option
		// with no such label gives a NullPointerException here.
		JLabel label = find(dialog.getContentPane(), JLabel.class, l -> option.equals(l.getText()));
		List<Component> row = Arrays.asList(label.getParent().getComponents());
		return row.get(row.indexOf(label) + 1);
	}

	/** Source and sink placed from the toolbar and the browser, joined output to input. */
	private static ConnectionObj sourceToSink(MainFrame frame) {
		WorkPanel panel = frame.getWorkPanel();
		// The toolbar button with the tooltip source arms a source module, and the click at (40,
		// 40) places it.
		find(frame.getMainToolBar(), ModuleToggleButton.class, b -> "source".equals(b.getToolTipText())).doClick();
		click(panel, new Point(40, 40), InputEvent.BUTTON1_MASK, 1);
		ModuleBrowser browser = frame.getModuleBrowser();
		// Every browser node named sink is selected while the tree is walked, which arms a sink
		// for the click at (240, 120).
		Enumeration nodes = ((DefaultMutableTreeNode) browser.getModel().getRoot()).depthFirstEnumeration();
		while (nodes.hasMoreElements()) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
			if ("sink".equals(node.toString())) {
				browser.setSelectionPath(new TreePath(node.getPath()));
			}
		}
		click(panel, new Point(240, 120), InputEvent.BUTTON1_MASK, 1);
		Vector modules = panel.getSchemaModules();
		assertEquals(2, modules.size());
		// Dragging from the source's output gate 1 to the sink's input gate 1 makes the schema's
		// first and only connection, which is returned.
		drag(panel, ((ModuleObject) modules.get(0)).getOutGatePoint(1), ((ModuleObject) modules.get(1)).getInGatePoint(1));
		return panel.getSchemaConnections()[0];
	}

	@Test
	public void runSumatraHandlesItsOptionsAndRunsAProjectOnTheConsole() throws Exception {
		MainFrame frame = home.frame();
		sourceToSink(frame);
		// Saved inside the temporary home, so the project is removed along with it after the test.
		File project = new File(home.dir, "p.xml");
		frame.saveProject(project.getPath());
		frame.dispose();

		// System.out is captured only around the three usage calls and is restored in finally,
		// even if one of them throws.
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			RunSumatra.main(new String[] {"-help"});
			RunSumatra.main(new String[] {"-bogus"});
			RunSumatra.main(new String[] {"-logLevel"});
		} finally {
			System.setOut(old);
		}
		String printed = out.toString();
		// Each of -help, an unknown option and -logLevel without a value prints the usage once;
		// splitting on the heading gives one more part than there are headings, so four parts mean
		// three.
		assertEquals(3, printed.split("Usage RunSumatra").length - 1);
		assertTrue(printed.contains("Invalid option: -bogus") && printed.contains("Invalid value for -logLevel option"));

		File log = new File(home.dir, "run.log");
		// Runs without a window; the sink has all three records once main returns, and the log
		// ends the run with its closing line.
		RunSumatra.main(new String[] {"-logLevel", "all", "-logFile", log.getPath(), "-project", project.getPath(), "-console"});
		assertEquals(RECORDS, SumatraHome.received);
		assertTrue(new String(Files.readAllBytes(log.toPath())).contains("Transformation process done."));
	}

	@Test
	public void designedSchemaIsSavedAndOpensAgainUnchanged() throws Exception {
		MainFrame frame = home.frame();
		WorkPanel panel = frame.getWorkPanel();
		ConnectionObj connection = sourceToSink(frame);
		assertEquals(ConnectionObj.STATUS_OK, connectionStatus(panel, connection));

		// a fracture point: double click on the selected line, then drag it away
		Point begin = connection.getBeginPoint();
		Point end = connection.getEndPoint();
		// Integer midpoint: a begin of (60, 40) and an end of (240, 120) give (150, 80).
		Point middle = new Point((begin.x + end.x) / 2, (begin.y + end.y) / 2);
		click(panel, middle, InputEvent.BUTTON1_MASK, 1);
		click(panel, middle, InputEvent.BUTTON1_MASK, 2);
		drag(panel, middle, new Point(middle.x, middle.y + 80));
		// One fracture point brings the connection's Point values to three.
		assertEquals(3, connection.getGraphicsParamVector().getParamValues("Point").length);

		// Additional shapes 1 to 6, placed 90 pixels apart on one row; the shape and the mouse
		// action are set again before each click.
		for (int shape = 1; shape <= 6; shape++) {
			panel.setObjectToAdd(WorkPanel.OBJECT_ADDITIONAL, shape);
			panel.setMouseAction(0);
			click(panel, new Point(20 + shape * 90, 300), InputEvent.BUTTON1_MASK, 1);
		}
		Vector objects = panel.getSchemaObjects();
		// Two modules and six shapes make eight objects; shape k sits at index k + 1, so the
		// rectangle of shape 1 is at 2, the note of shape 5 at 6 and the image of shape 6 at 7.
		assertEquals(8, objects.size());
		GraphicsObject rectangle = (GraphicsObject) objects.get(2);
		NoteObj note = (NoteObj) objects.get(6);

		// A click 5 pixels inside the note's corner selects it before the title and note settings
		// are changed.
		click(panel, new Point(note.getX1() + 5, note.getY1() + 5), InputEvent.BUTTON1_MASK, 1);
		panel.setTitle("A note");
		panel.setTitleVisible(true);
		note.setNote("first line\nsecond line");
		note.setNoteFont(new Font("Serif", Font.BOLD, 14));
		note.setBackgroundColor(new Color(10, 20, 30));

		File picture = File.createTempFile("picture", ".png");
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
		// Armed before loadImage opens the chooser: a helper thread polls for a shown
		// JFileChooser, selects the 40x30 picture and approves it.
		SumatraHome.answer(JFileChooser.class, chooser -> {
			chooser.setSelectedFile(picture);
			chooser.approveSelection();
		});
		ImageObj image = (ImageObj) objects.get(7);
		image.loadImage();
		// A width of 40 shows the chosen picture was loaded; its path is kept as the Image file
		// parameter, so a save stores it.
		assertEquals(40, image.getWidth());
		assertEquals(picture.getPath(), image.getGraphicsParamVector().getParamValue("Image file"));

		click(panel, new Point(rectangle.getX1() + 5, rectangle.getY1() + 5), InputEvent.BUTTON1_MASK, 1);
		panel.setRoundCornerSize(12);
		ModuleObject source = (ModuleObject) panel.getSchemaModules().get(0);
		// The rectangle gets round corners, then Ctrl adds the source to the selection; copy and
		// paste duplicate both, giving ten objects and a third module named source.
		click(panel, new Point(source.getX1() + 5, source.getY1() + 5), InputEvent.CTRL_MASK | InputEvent.BUTTON1_MASK, 1);
		panel.initCopyFunction();
		panel.pasteObjects();
		assertEquals(10, panel.getSchemaObjects().size());
		assertEquals("source", ((ModuleObject) panel.getSchemaModules().get(2)).getModuleName());
		// The deletion acts on the current selection; the reload below must find eight objects
		// again.
		panel.deleteSelectedObjects();
		click(panel, new Point(rectangle.getX1() + 5, rectangle.getY1() + 5), InputEvent.BUTTON1_MASK, 1);
		panel.bringToFront();
		// Bringing the rectangle to the front shows up as the rectangle moving to the end of the
		// object list.
		assertSame(rectangle, panel.getSchemaObjects().lastElement());

		// All objects form one group named Pipeline, which the reload must restore.
		panel.selectAll();
		assertNotNull(panel.createGroup("Pipeline"));

		File first = File.createTempFile("project", ".xml");
		File second = File.createTempFile("project", ".xml");
		frame.saveProject(first.getPath());
		// The project is opened into the same panel, so its objects, groups and connections are
		// read from it again afterwards.
		frame.openProject(first.getPath());
		assertEquals(8, panel.getSchemaObjects().size());
		assertEquals(1, panel.getSchemaGroups().size());
		ConnectionObj loaded = panel.getSchemaConnections()[0];
		assertSame(panel.getSchemaModules().get(1), loaded.getEndModule());
		frame.saveProject(second.getPath());
		// Saving the reopened project must give the same text, so one load and save cycle neither
		// loses nor reorders anything.
		assertEquals(new String(Files.readAllBytes(first.toPath())), new String(Files.readAllBytes(second.toPath())));
		frame.dispose();
	}

	@Test
	public void cancelledImageChooserLeavesTheImageObjectAsItWas() throws Exception {
		MainFrame frame = home.frame();
		WorkPanel panel = frame.getWorkPanel();
		panel.setObjectToAdd(WorkPanel.OBJECT_ADDITIONAL, 6);
		panel.setMouseAction(0);
		click(panel, new Point(40, 40), InputEvent.BUTTON1_MASK, 1);
		ImageObj image = (ImageObj) panel.getSchemaObjects().get(0);
		// The image object's width before any picture is chosen.
		int width = image.getWidth();
		File picture = File.createTempFile("picture", ".png");
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
		// The helper selects a file and then cancels; the selection must be ignored.
		SumatraHome.answer(JFileChooser.class, chooser -> {
			chooser.setSelectedFile(picture);
			chooser.cancelSelection();
		});
		image.loadImage();
		assertEquals(width, image.getWidth());
		// No Image file parameter is stored when the chooser is cancelled.
		assertNull(image.getGraphicsParamVector().getParamValue("Image file"));
		frame.dispose();
	}

	@Test
	public void fontChooserKeepsAnUnlistedSizeWhenTheStyleIsChosen() throws Exception {
		Dialogs.edt(() -> {
			FontChooser chooser = new FontChooser((Frame) null, false, new Font("Serif", Font.PLAIN, 13));
			((JList) Dialogs.field(chooser, "listFontStyle")).setSelectedIndex(1);
			// Index 1 of the style list gives BOLD; the 13-point size must survive the style
			// change.
			assertEquals(13, chooser.getCustomFont().getSize());
			assertEquals(Font.BOLD, chooser.getCustomFont().getStyle());
			chooser.dispose();
		});
	}

	private static String connectionStatus(WorkPanel panel, ConnectionObj connection) {
		// checkStatus refreshes the status message before it is read.
		connection.checkStatus();
		return connection.getStatusMsg();
	}

	@Test
	public void transformationRunsFromTheWindow() throws Exception {
		MainFrame frame = home.frame();
		ConnectionObj connection = sourceToSink(frame);
		// The run goes on after transformationRun returns; awaitRun polls at most 200 times, 50 ms
		// apart, about 10 seconds, so the assertion after it catches a run that never ended.
		frame.transformationRun();
		SumatraHome.awaitRun(frame);
		assertFalse(frame.isTransformationRunning());
		assertEquals(RECORDS, SumatraHome.received);
		// After the run, the connection reports the OK status.
		assertEquals(ConnectionObj.STATUS_OK, connection.getStatusMsg());
		frame.dispose();
	}

	@Test
	public void optionsOfEachKindAreAppliedAndFoundAfterARestart() throws Exception {
		MainFrame frame = home.frame();
		OptionsDialog dialog = frame.getOptionsDialog();
		// The first JTree in the dialog; selecting row 1 brings up the option editors that are
		// found below by their labels.
		JTree tree = find(dialog.getContentPane(), JTree.class, t -> true);
		tree.setSelectionRow(1);
		for (String[] edit : new String[][] {{"Module icon size", "24"}, {"Background color", "10,20,30"},
				{"Project documentation directory", "docs"}}) {
			JTextField field = (JTextField) editor(dialog, edit[0]);
			field.setText(edit[1]);
			// postActionEvent fires the field's action, as Enter would, which commits the typed
			// value.
			field.postActionEvent();
		}
		((JComboBox) editor(dialog, "Connection notification")).setSelectedItem("100");
		// The log font is set through the dialog as name, style, size; style 1 is bold, as the
		// restarted frame's log font shows.
		dialog.setParamValue(MainFrame.GUI_OPTIONS, "Log font", "Serif,1,14");
		DefaultListModel list = new DefaultListModel();
		list.addElement("Words");
		// A list-valued option is stored as an element built from a list model.
		dialog.getNodeParam(MainFrame.GUI_OPTIONS, "Parameters left out of documentation")
				.setParamElement(ListItemEditor.convertModelToElement(list));
		// Close first and then applyOptions: the dialog must keep the values, and applyOptions
		// puts them into the frame's work panel.
		find(dialog.getContentPane(), JButton.class, b -> "Close".equals(b.getText())).doClick();
		frame.applyOptions();
		assertEquals(new Color(10, 20, 30), frame.getWorkPanel().getBackground());
		assertEquals(100, frame.getWorkPanel().getDefaultConnectionNotification());
		frame.dispose();

		// A second frame in the same home must read the options saved by the first, so they were
		// stored in the home.
		MainFrame restarted = home.frame();
		OptionsDialog options = restarted.getOptionsDialog();
		assertEquals("24", options.getParamValue(MainFrame.GUI_OPTIONS, "Module icon size"));
		assertEquals("docs", options.getParamValue(MainFrame.GUI_OPTIONS, "Project documentation directory"));
		assertEquals("100", options.getParamValue(MainFrame.GUI_OPTIONS, "Connection notification"));
		assertEquals(new Font("Serif", 1, 14), restarted.getLogTextArea().getFont());
		assertEquals(new Color(10, 20, 30), restarted.getWorkPanel().getBackground());
		assertEquals("Words", ListItemEditor.convertElementToModel(options.getNodeParam(MainFrame.GUI_OPTIONS,
				"Parameters left out of documentation").getParamElement()).get(0));
		restarted.dispose();
	}

	@Test
	public void updateCenterAsksTheServerOfTheOptions() throws Exception {
		// The stub server serves the updateCenter test resource folder; it is created with port 0,
		// and getPort gives the port it listens on.
		UpdateServer server = new UpdateServer(new File(getClass().getResource("/updateCenter").toURI()), 0);
		new Thread(server).start();
		MainFrame frame = home.frame();
		// The port is set in the options before showUpdateCenter, which reads it from there.
		frame.getOptionsDialog().setParamValue(MainFrame.UPDATE_CENTER_OPTIONS, "ServerPort", String.valueOf(server.getPort()));
		// showUpdateCenter runs on its own thread while the wizard is open; that thread is joined
		// only after Cancel closes the wizard.
		Thread shown = Dialogs.later(() -> {
			frame.showUpdateCenter();
			return null;
		}, new Object[1]);
		UpdateWizard wizard = Dialogs.window(UpdateWizard.class);
		Dialogs.clickLater(Dialogs.field(wizard, "btnNext"));
		Dialogs.edt(() -> assertEquals(3, ((JTable) Dialogs.field(wizard, "moduleTable")).getRowCount()));
		Dialogs.clickLater(Dialogs.field(wizard, "btnCancel"));
		shown.join();
		server.close();
		frame.dispose();
	}

	@Test
	public void documentationOfTheProjectAndTheModuleCatalogueIsExported() throws Exception {
		MainFrame frame = home.frame();
		sourceToSink(frame);
		// Armed before each export so the confirmation dialog the export shows is answered Yes.
		SumatraHome.answerYes();
		frame.exportProjectDocumentation();
		File doc = new File(home.dir, "doc/project");
		String main = new String(Files.readAllBytes(new File(doc, "main.html").toPath()));
		// main.html must link module-1.html and name the source's processing class.
		assertTrue(main.contains("module-1.html") && main.contains(SumatraHome.Source.class.getName()));
		String module = new String(Files.readAllBytes(new File(doc, "module-0.html").toPath()));
		assertTrue(module.contains("Words") && !module.contains("xSum"));
		assertEquals(frame.getWorkPanel().getSchemaModules().size(), 2);
		assertNotNull(ImageIO.read(new File(doc, "projectSchema.jpg")));

		SumatraHome.answerYes();
		frame.exportModuleDocumentation();
		File modules = new File(home.dir, "doc/modules");
		assertTrue(new File(modules, "index.html").exists());
		assertNotNull(ImageIO.read(new File(modules, "Test/source.jpg")));
		frame.dispose();
	}

	@Test
	public void logWindowShowsTheLogAndTheStartScriptIsWritten() throws Exception {
		// The logger is pointed at this home's run.log, since SumatraHome only sets it up when
		// none exists yet.
		Log.init(Level.INFO, new File(home.dir, "run.log").getPath());
		MainFrame frame = home.frame();
		frame.showLogWindow();
		Log.logger.info("seen in the window");
		assertTrue(frame.getLogTextArea().getText().contains("seen in the window"));
		frame.dispose();

		// An empty jar under support/lib must appear in run.bat's classpath, written with the
		// platform's separator and followed by a semicolon.
		new File(home.dir, "support/lib").mkdirs();
		new File(home.dir, "support/lib/extra.jar").createNewFile();
		MakeStartingFile.main(new String[0]);
		String script = new String(Files.readAllBytes(new File(home.dir, "run.bat").toPath()));
		assertTrue(script, script.contains("support" + File.separator + "lib" + File.separator + "extra.jar;"));
		// The script must end with the ./ classpath entry and then the RunSumatra main class.
		assertTrue(script.endsWith("./ cz.alvidor.sumatra2.loader.RunSumatra"));
	}
}
