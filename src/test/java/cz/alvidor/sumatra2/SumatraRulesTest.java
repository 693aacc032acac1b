/*
 * Checks core designer behaviour in four areas: how parameter XML is parsed, written, saved and
 * read back; how records are copied between DataTransfer formats; whether shared-object ids stay
 * unique under concurrent creation; and how the schema canvas handles a failed project open and
 * module deletion. The XML tests build documents from inline strings with the XML prefix and
 * round-trip them through XMLParamParser. Transfer sets record formats without a canvas
 * connection. The last test drives a real MainFrame from the home rule with synthetic mouse
 * events.
 */
package cz.alvidor.sumatra2;

import static org.junit.Assert.*;

import cz.alvidor.sumatra2.gui.MainFrame;
import cz.alvidor.sumatra2.gui.dialogs.ListItemEditor;
import cz.alvidor.sumatra2.gui.optionsEditor.OptionTreeNode;
import cz.alvidor.sumatra2.gui.schemaDesigner.ConnectionObj;
import cz.alvidor.sumatra2.gui.schemaDesigner.ModuleObject;
import cz.alvidor.sumatra2.gui.schemaDesigner.SchemaGroup;
import cz.alvidor.sumatra2.gui.schemaDesigner.WorkPanel;
import cz.alvidor.sumatra2.ioUtils.MalformedXMLException;
import cz.alvidor.sumatra2.ioUtils.Param;
import cz.alvidor.sumatra2.ioUtils.ParamVector;
import cz.alvidor.sumatra2.ioUtils.XMLDoc;
import cz.alvidor.sumatra2.ioUtils.XMLParamParser;
import cz.alvidor.sumatra2.simulation.DataTransfer;
import cz.alvidor.sumatra2.simulation.Simulation;
import cz.alvidor.sumatra2.simulation.SumFieldInt;
import cz.alvidor.sumatra2.simulation.SumFieldString;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.DefaultListModel;

import org.junit.Rule;
import org.junit.Test;
import org.w3c.dom.Element;

/**
 * The rules the designer's jobs rest on: the parameter XML, data transfer between modules and the
 * project file.
 */
public class SumatraRulesTest {

	/**
	 * Supplies the MainFrame used by the project test through home.frame().
	 */
	@Rule
	public SumatraHome home = new SumatraHome();

	/**
	 * Declaration prepended to every inline document, so each string parses as a complete XML
	 * file.
	 */
	private static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

	@Test
	public void parameterXmlKeepsValuesAttributesOptionsAndLists() throws Exception {
		// Builds a GUI node with one Size param that carries a comment attribute and two Option
		// children, plus an Empty node that has no params.
		XMLParamParser structure = new XMLParamParser(XML + "<Options><GUI><Param name=\"Size\" comment=\"c\">"
				+ "<Option name=\"Init\" type=\"comboBox\">1</Option><Option name=\"Value\">2</Option></Param></GUI>"
				+ "<Empty/></Options>");
		OptionTreeNode root = (OptionTreeNode) structure.getDocumentTreeModel().getRoot();
		OptionTreeNode gui = (OptionTreeNode) root.getChildAt(0);
		assertEquals("/Options/GUI", gui.getStringPath());
		// A node without Param children yields null rather than an empty ParamVector.
		assertNull(((OptionTreeNode) root.getChildAt(1)).getParamVector());
		Param size = gui.getParamVector().getParam("Size");
		assertEquals("c", size.getAttributeValue("comment"));
		assertEquals("comboBox", size.getOptions().getAttributeValue("Init", "type"));
		assertEquals(2, size.getOptions().size());

		// Font holds a nested Size attribute and Items holds a list element, so both shapes must
		// survive saving and reloading.
		ParamVector values = new ParamVector();
		values.add(new Param("Font", "dialog", new Param[] {new Param("Size", 12)}));
		Param items = new Param("Items", "");
		DefaultListModel list = new DefaultListModel();
		list.addElement("a");
		list.addElement("b");
		items.setParamElement(ListItemEditor.convertModelToElement(list));
		values.add(items);
		XMLParamParser settings = new XMLParamParser(XML + "<Options/>");
		// Writes under the path read from the parsed structure, "/Options/GUI", into a document
		// that starts as a bare Options root.
		settings.writeParamVector(gui.getStringPath(), values);
		File file = File.createTempFile("settings", ".xml");
		settings.saveDocument(file.getPath());

		XMLParamParser read = new XMLParamParser(file);
		ParamVector readValues = read.getParamVector("/Options/GUI");
		assertEquals("dialog", readValues.getParamValue("Font"));
		// The attribute was written as the int 12 but is read back as the string "12".
		assertEquals("12", readValues.getAttributeValue("Font", "Size"));
		DefaultListModel readList = ListItemEditor.convertElementToModel(readValues.getParam("Items").getParamElement());
		assertEquals("[a, b]", readList.toString());
		// An absent path gives null instead of an exception.
		assertNull(read.getParamVector("/Options/Missing"));
	}

	@Test
	public void parametersAreWrittenUnderMissingNestedNodes() throws Exception {
		XMLParamParser settings = new XMLParamParser(XML + "<Options/>");
		ParamVector values = new ParamVector();
		values.add(new Param("Size", 12));
		// Neither GUI nor Fonts exists under the bare root, so writeParamVector has to create both
		// nodes before it writes Size.
		settings.writeParamVector("/Options/GUI/Fonts", values);
		assertEquals("12", settings.getParamVector("/Options/GUI/Fonts").getParamValue("Size"));
	}

	/** A transfer without a connection on the canvas, whose record format is set directly. */
	private static class Transfer extends DataTransfer {
		/**
		 * Passing null means no canvas connection; the constructor fails the test at once if the
		 * initial format is rejected.
		 */
		Transfer(String... typesAndNames) {
			super(null);
			assertTrue(format(typesAndNames));
		}

		/**
		 * Arguments come in type-then-name pairs, so the count must be even; an odd count reads
		 * past the end of the array.
		 */
		boolean format(String... typesAndNames) {
			Element format = XMLDoc.createSimpleCommand("recordformat");
			for (int i = 0; i < typesAndNames.length; i += 2) {
				XMLDoc.addFieldToFormat(format, typesAndNames[i], typesAndNames[i + 1]);
			}
			return processRecordFormat(format);
		}
	}

	@Test
	public void dataTransferCopiesFieldsByNameAndSkipsMissingOnes() {
		// The two formats share only "word", and in a different position, so copying has to match
		// fields by name, not by index.
		Transfer in = new Transfer(DataTransfer.STRING_TYPE, "word", DataTransfer.INT_TYPE, "n");
		Transfer out = new Transfer(DataTransfer.INT_TYPE, "count", DataTransfer.STRING_TYPE, "word");
		((SumFieldString) in.getRecord().getField("word")).setValue("x");
		((SumFieldInt) in.getRecord().getField("n")).setValue(3);
		// "n" has no counterpart in out, and "count" has no source, so count keeps its default of
		// 0.
		in.copyData(out);
		assertEquals("x", out.getRecord().getField("word").toString());
		assertEquals(0, ((SumFieldInt) out.getRecord().getField("count")).getValue());

		// a new format replaces the fields and their names
		assertTrue(out.format(DataTransfer.DOUBLE_TYPE, "ratio"));
		assertEquals(1, out.getRecord().getSize());
		assertNull(out.getRecord().getField("word"));
		assertEquals("Double", out.getRecord().getField("ratio").getType());
		// An unknown type name such as "Money" makes processRecordFormat return false.
		assertFalse(out.format(DataTransfer.STRING_TYPE, "a", "Money", "m"));
	}

	@Test
	public void modulesRunningAsThreadsGetSharedObjectIdsOfTheirOwn() throws Exception {
		// A simulation with no modules and no connections is enough to exercise the shared-object
		// registry.
		Simulation sim = new Simulation(null, new Vector(), new ConnectionObj[0]);
		Thread[] readers = new Thread[4];
		for (int i = 0; i < readers.length; i++) {
			readers[i] = new Thread(() -> {
				// Four threads each create 10000 objects, 40000 in total, all at the same time.
				for (int k = 0; k < 10000; k++) sim.createSharedObject(new Object());
			});
			readers[i].start();
		}
		for (Thread reader : readers) reader.join();
		// With ids counted from "0", 40000 distinct ids end at "39999"; a lost or duplicated id
		// under contention would leave that id unset.
		assertNotNull(sim.getSharedObject("39999"));
	}

	@Test
	public void projectKeepsItsSchemaWhenAFileIsNotAProjectAndDeletingAModuleFreesItsConnections() throws Exception {
		MainFrame frame = home.frame();
		WorkPanel panel = frame.getWorkPanel();
		ModuleObject source = panel.addModule(40, 40, frame.getModuleBrowser().getDefaultParamVector("source.xsum"));
		ModuleObject sink = panel.addModule(240, 120, frame.getModuleBrowser().getDefaultParamVector("sink.xsum"));
		// Press on the source's out gate 1, then drag to and release on the sink's in gate 1,
		// which makes the panel draw one connection.
		for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_DRAGGED, MouseEvent.MOUSE_RELEASED}) {
			Point p = id == MouseEvent.MOUSE_PRESSED ? source.getOutGatePoint(1) : sink.getInGatePoint(1);
			panel.dispatchEvent(new MouseEvent(panel, id, 0, InputEvent.BUTTON1_MASK, p.x, p.y, 1, false, MouseEvent.BUTTON1));
		}
		ConnectionObj connection = panel.getSchemaConnections()[0];
		assertSame(sink, connection.getEndModule());

		File notAProject = File.createTempFile("options", ".xml");
		Files.write(notAProject.toPath(), (XML + "<Options/>").getBytes());
		// An options file is valid XML but not a project, so openProject must throw
		// MalformedXMLException and leave both modules on the canvas.
		try {
			frame.openProject(notAProject.getPath());
			fail();
		} catch (MalformedXMLException e) {
			assertEquals(2, panel.getSchemaModules().size());
		}

		// Both modules join group G before only the sink is deleted.
		panel.selectAll();
		SchemaGroup group = panel.createGroup("G");
		panel.deselectAll();
		sink.setSelection(true);
		panel.deleteSelectedObjects();
		// The connection object stays in the schema with its begin module intact and its end set
		// to null, and the group drops the deleted sink.
		assertSame(connection, panel.getSchemaConnections()[0]);
		assertSame(source, connection.getBeginModule());
		assertNull(connection.getEndModule());
		assertFalse(group.getGroupModules().contains(sink));
		frame.dispose();
	}
}
