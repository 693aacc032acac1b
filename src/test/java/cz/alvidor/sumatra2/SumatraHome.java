package cz.alvidor.sumatra2;

import cz.alvidor.sumatra2.gui.MainFrame;
import cz.alvidor.sumatra2.ioUtils.XMLDoc;
import cz.alvidor.sumatra2.ioUtils.log.Log;
import cz.alvidor.sumatra2.loader.SumatraLoader;
import cz.alvidor.sumatra2.simulation.BasicDataProcessing;
import cz.alvidor.sumatra2.simulation.DataTransfer;
import cz.alvidor.sumatra2.simulation.SumFieldInt;
import cz.alvidor.sumatra2.simulation.SumFieldString;
import cz.alvidor.sumatra2.simulation.SumRecord;
import cz.alvidor.sumatra2.simulation.ThreadedDataProcessing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Vector;
import java.util.function.Consumer;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.logging.Level;
import java.util.stream.Stream;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.rules.ExternalResource;
import org.w3c.dom.Element;

/**
 * A copy of the designer's home folder (005_sumatra2/home) in a temporary folder, made the working
 * directory while a test runs (a JUnit rule), with two module jars: a source sending three records and a sink collecting them.
 */
public class SumatraHome extends ExternalResource {

	/** What the sink received, one "word n" per record. */
	public static final List received = new Vector();

	private final String workingDirectory = System.getProperty("user.dir");

	public File dir;

	protected void before() throws Exception {
		// the home is a folder of its own in the temporary one, so what lands beside it goes too
		dir = new File(Files.createTempDirectory("sumatra").toFile(), "home");
		Path from = new File("005_sumatra2/home").getAbsoluteFile().toPath();
		try (Stream<Path> paths = Files.walk(from)) {
			for (Path p : (Iterable<Path>) paths::iterator) {
				if (p.startsWith(from.resolve("modules")) && p.getNameCount() > from.getNameCount() + 1) {
					continue; // modules built into the home folder (the km ones) stay out
				}
				Path to = dir.toPath().resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(to);
				} else {
					Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		new File(dir, "modules/Test").mkdirs();
		moduleJar("source", 0, 1, Source.class.getName());
		moduleJar("sink", 1, 0, Sink.class.getName());
		System.setProperty("user.dir", dir.getPath());
		if (Log.logger == null) {
			Log.init(Level.INFO, new File(dir, "test.log").getPath());
		}
		received.clear();
	}

	protected void after() {
		System.setProperty("user.dir", workingDirectory);
		try (Stream<Path> paths = Files.walk(dir.getParentFile().toPath())) {
			paths.sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		} catch (java.io.IOException e) {
			// a temporary folder left behind
		}
	}

	private void moduleJar(String name, int inputs, int outputs, String processingClass) throws Exception {
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		manifest.getMainAttributes().put(new Attributes.Name("xsum"), name + ".xsum");
		try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(dir, "modules/Test/" + name + ".jar")), manifest)) {
			jar.putNextEntry(new JarEntry(name + ".xsum"));
			jar.write(("<Template><Param name=\"Name\">" + name + "</Param>"
					+ "<Param name=\"Inputs number\">" + inputs + "</Param>"
					+ "<Param name=\"Outputs number\">" + outputs + "</Param>"
					+ "<Param name=\"Icon\">" + name + ".gif</Param>"
					+ "<Param name=\"JavaProcessingClass\">" + processingClass + "</Param>"
					+ "<Param name=\"Words\" comment=\"What the source sends\">a,b,c</Param></Template>").getBytes("UTF-8"));
			jar.putNextEntry(new JarEntry(name + ".gif"));
			jar.write(Files.readAllBytes(new File(dir, "support/icons/no_icon_small.gif").toPath()));
			jar.putNextEntry(new JarEntry(name + ".html"));
			jar.write(("<html><body>The " + name + " module.</body></html>").getBytes("UTF-8"));
		}
	}

	/** The frame as RunSumatra builds it: through a loader over the module and support jars. */
	public MainFrame frame() throws Exception {
		File[] jars = new File(dir, "modules/Test").listFiles();
		URL[] urls = new URL[jars.length];
		for (int i = 0; i < jars.length; i++) {
			urls[i] = jars[i].toURI().toURL();
		}
		SumatraLoader loader = new SumatraLoader(URLClassLoader.newInstance(urls, ClassLoader.getSystemClassLoader()));
		MainFrame[] frame = new MainFrame[1];
		SwingUtilities.invokeAndWait(() -> frame[0] = new MainFrame(loader));
		return frame[0];
	}

	/** Answers the next confirmation dialog with Yes, from another thread. */
	public static void answerYes() {
		answer(JOptionPane.class, pane -> pane.setValue(JOptionPane.YES_OPTION));
	}

	/** From another thread, waits for a shown component of the type and acts on it. */
	public static <T extends Component> void answer(Class<T> type, Consumer<T> action) {
		new Thread(() -> {
			for (int i = 0; i < 200; i++) {
				for (Window w : Window.getWindows()) {
					T found = w.isShowing() ? find(w, type) : null;
					if (found != null) {
						SwingUtilities.invokeLater(() -> action.accept(found));
						return;
					}
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		}).start();
	}

	private static <T extends Component> T find(Container c, Class<T> type) {
		for (Component k : c.getComponents()) {
			T found = type.isInstance(k) ? type.cast(k) : k instanceof Container ? find((Container) k, type) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Waits until the frame's transformation has ended. */
	public static void awaitRun(MainFrame frame) throws InterruptedException {
		for (int i = 0; i < 200 && frame.isTransformationRunning(); i++) {
			Thread.sleep(50);
		}
	}

	/** Sends a record format (word: String, n: Integer) and one record per word of its Words. */
	public static class Source extends ThreadedDataProcessing {
		public void processData() {
			Element format = XMLDoc.createSimpleCommand("recordformat");
			XMLDoc.addFieldToFormat(format, DataTransfer.STRING_TYPE, "word");
			XMLDoc.addFieldToFormat(format, DataTransfer.INT_TYPE, "n");
			output.processMetaData(format);
			String[] words = paramVector.getParamValue("Words").split(",");
			for (int i = 0; i < words.length; i++) {
				((SumFieldString) output.getRecord().getField("word")).setValue(words[i]);
				((SumFieldInt) output.getRecord().getField("n")).setValue(i);
				output.processData(null);
			}
			stop();
		}
	}

	/** Collects each record it receives; the end of its input ends it. */
	public static class Sink extends BasicDataProcessing {
		public void processData(DataTransfer from, SumRecord record, Element metadata) {
			received.add(record.getField("word") + " " + record.getField("n"));
		}
	}
}
