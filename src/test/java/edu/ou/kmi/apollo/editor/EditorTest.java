/*
 * Drives the Apollo editor window through its menu items, dialogs and panels, one test per editing
 * job, on a single Editor built once for the class. The rule chain gives each test 60 seconds and
 * runs its body inside the event thread through invokeAndWait, then rethrows any failure on the
 * test thread. Dialogs opened by a command are answered by actions queued with Ui.script before
 * the command runs, each a dialog class followed by what to do with it, in the order the dialogs
 * are expected. Every test makes its own named ontology through ontology(), while the repository
 * and the editor stay shared.
 */
package edu.ou.kmi.apollo.editor;

import static org.junit.Assert.*;

import edu.ou.kmi.apollo.core.Apollo;
import edu.ou.kmi.apollo.core.OntologyMapping;
import edu.ou.kmi.apollo.model.KClass;
import edu.ou.kmi.apollo.model.KFrame;
import edu.ou.kmi.apollo.model.KInstance;
import edu.ou.kmi.apollo.model.KOntology;
import edu.ou.kmi.apollo.model.KSlot;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.DefaultCellEditor;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;
import org.junit.runners.model.Statement;

/** The editor's window under Xvfb: one test a job, then the rules they rest on. */
public class EditorTest {

  /** Each test runs in the event thread, as the window's commands do; the dialogs it opens are answered by Ui. */
  @Rule
  public RuleChain rules = RuleChain.outerRule(Timeout.seconds(60)).around((base, d) -> new Statement() {
    public void evaluate() throws Throwable {
      // The body runs on another thread and cannot throw from the lambda, so its failure is kept
      // here and rethrown where JUnit sees it.
      Throwable[] failure = {null};
      SwingUtilities.invokeAndWait(() -> {
        try { base.evaluate(); } catch (Throwable t) { failure[0] = t; }
      });
      if (failure[0] != null)
        throw failure[0];
    }
  });

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Built once on the event thread in start, then used by every test.
   */
  static Editor editor;
  static OntologyView view;

  @BeforeClass
  public static void start() throws Exception {
    // Components are initialized before the Editor is built.
    Apollo.initComponents();
    SwingUtilities.invokeAndWait(() -> {
      editor = new Editor();
      editor.frame.setVisible(true);
      view = editor.ontologyView;
    });
  }

  /** A new, current ontology of the project. */
  static KOntology ontology(String name) throws Exception {
    KOntology o = new KOntology(name);
    // Maps the ontology to target/name.xml in XML format, so commands that save or look up its
    // file have a mapping.
    Apollo.repository.addOntologyMapping(o, new File("target/" + name + ".xml").getAbsolutePath(), "XML");
    editor.setCurrentOntology(o);
    return o;
  }

  /** Types the name in the dialog's first field and presses OK. */
  static Consumer<Window> name(String name) {
    return w -> {
      Ui.find(w, JTextField.class, 0).setText(name);
      Ui.press(0).accept(w);
    };
  }

  /**
   * Renames through the view's tree-editing path: the context frame is the one renamed, and the
   * new name comes from the cell editor that is the event's source; a refused name ends in an
   * error dialog.
   */
  static void rename(KFrame frame, String newName) {
    view.contextFrame = frame;
    view.editingStopped(new ChangeEvent(new DefaultCellEditor(new JTextField(newName))));
  }

  /**
   * Finds a facet column by its header name and fails with the facet's name if none matches.
   */
  static int column(DefinitionPanel p, String facet) {
    for (int i = 0; i < p.tmFacets.getColumnCount(); i++)
      if (p.tmFacets.getColumnName(i).equals(facet))
        return i;
    throw new AssertionError(facet);
  }

  @Test
  public void startsWithItsTreesFocusViewMenusAndToolbar() {
    assertTrue(view.isShowing() && editor.focusView.isShowing());
    assertEquals("default", view.trOntologies.getPathForRow(0).getLastPathComponent().toString());
    // The class list is the first bottom tab and the undefined list the last.
    assertEquals(view.classScrollPane, view.bottomTabPane.getComponentAt(0));
    assertEquals(view.undefinedListScrollPane,
                 view.bottomTabPane.getComponentAt(view.bottomTabPane.getTabCount() - 1));
    assertEquals(Editor.current_bundle.getString("fileMenu"), editor.frame.getJMenuBar().getMenu(0).getText());
    assertEquals(view.actionShowSlots.getMenuItem().getParent(), editor.frame.getJMenuBar().getMenu(1).getPopupMenu());
    assertEquals(editor.toolBar, view.actionShowSlots.getToolBarItem().getParent());
    assertEquals(editor.toolBar, editor.focusView.actionHideClassesUsedPanel.getToolBarItem().getParent());
  }

  @Test
  public void framesAreCreatedRenamedAndDeleted() throws Exception {
    KOntology o = ontology("frames");
    view.contextFrame = o;
    // The script is queued before the click, because the click returns only once its dialog has
    // been answered.
    Ui.script(NewClassDialog.class, name("Person"));
    view.mnuiCreateClass.doClick();
    KClass person = o.findClass("Person");
    view.contextFrame = person;
    // Three dialogs for the three clicks below, answered in order: subclass Student of Person,
    // instance joe of Person, and an integer slot age.
    Ui.script(NewClassDialog.class, name("Student"), NewInstanceDialog.class, name("joe"),
        NewSlotDialog.class, (Consumer<Window>) w -> {
          ((NewSlotDialog) w).txtName.setText("age");
          ((NewSlotDialog) w).cmbType.setSelectedItem("integer");
          Ui.press(0).accept(w);
        });
    view.mnuiCreateSubClass.doClick();
    view.mnuiCreateInstance.doClick();
    view.mnuiCreateSlot.doClick();
    KClass student = o.findClass("Student");
    KInstance joe = person.findInstance("joe");
    assertTrue(student.isSubclass(person));
    assertNotNull(student.findSlot("age"));
    // A slot added to Person shows up on the existing subclass and instance too.
    assertNotNull(joe.findSlot("age"));
    view.contextFrame = o;
    Class<?>[] dialogs = {NewRelationDialog.class, NewFunctionDialog.class, NewProcedureDialog.class, NewAxiomDialog.class};
    // mnuiCreateFrames[k] matches dialogs[k]: relation f0, function f1, procedure f2 and axiom f3.
    for (int k = 0; k < 4; k++) {
      Ui.script(dialogs[k], name("f" + k));
      view.mnuiCreateFrames[k].doClick();
    }
    assertNotNull(o.findRelation("f0"));
    assertNotNull(o.findFunction("f1"));
    assertNotNull(o.findProcedure("f2"));
    assertNotNull(o.findAxiom("f3"));
    rename(person, "Human");
    rename(joe, "jane");
    rename(o.findProcedure("f2"), "p2");
    assertSame(person, o.findClass("Human"));
    assertSame(joe, person.findInstance("jane"));
    assertNotNull(o.findProcedure("p2"));
    // Deleting a slot of a class takes it from its sub-classes and instances, and marks the change.
    o.setDirty(false);
    view.contextFrame = person.findSlot("age");
    // Two confirmation dialogs, each answered with its first button.
    Ui.script(JDialog.class, Ui.press(0), JDialog.class, Ui.press(0));
    view.mnuiDeleteFrame.doClick();
    assertNull(student.findSlot("age"));
    assertNull(joe.findSlot("age"));
    assertTrue(o.isDirty());
    view.contextFrame = o.findAxiom("f3");
    view.mnuiDeleteFrame.doClick();
    assertNull(o.findAxiom("f3"));
  }

  @Test
  public void superClassesAndSuperOntologiesAreAddedAndRemoved() throws Exception {
    KOntology base = ontology("base");
    KClass thing = base.createClass("Thing");
    KOntology o = ontology("hierarchy");
    KClass a = o.createClass("A");
    view.contextFrame = o;
    // The combo is given the ontology object itself, not its name.
    Ui.script(AddSuperOntologyDialog.class, (Consumer<Window>) w -> {
      ((AddSuperOntologyDialog) w).cmbNewSuperOntology.setSelectedItem(base);
      Ui.press(0).accept(w);
    });
    view.mnuiAddSuperOntology.doClick();
    assertNotNull(o.getDirectSuperOntologies().find("base"));
    view.contextFrame = a;
    Ui.script(AddSuperClassDialog.class, (Consumer<Window>) w -> {
      ((AddSuperClassDialog) w).cmbNewSuperClass.setSelectedItem(thing);
      Ui.press(0).accept(w);
    }, RemoveSuperClassDialog.class, Ui.press(0));
    view.mnuiAddSuperClass.doClick();
    assertTrue(a.isSubclass(thing));
    view.mnuiRemoveSuperClass.doClick();
    assertFalse(a.isSubclass(thing));
    // Focusing a frame's owner ontology leaves the current ontology as it is.
    view.contextFrame = thing;
    view.mnuiFocusOntology.doClick();
    assertSame(base, view.focusedOntology);
    assertSame(o, view.currentOntology);
    // The last super-ontology removed, the default one is above again.
    view.contextFrame = o;
    Ui.script(RemoveSuperOntologyDialog.class, Ui.press(0));
    view.mnuiRemoveSuperOntology.doClick();
    assertNull(o.getDirectSuperOntologies().find("base"));
    // integer comes from the default ontology, reachable again once base is removed.
    assertNotNull(o.findClass("integer"));
  }

  @Test
  public void focusedClassIsDefinedSearchedAndItsFacetsEdited() throws Exception {
    KOntology o = ontology("facets");
    KClass car = o.createClass("Car");
    KSlot wheels = car.createTemplateSlot("wheels", "integer");
    editor.setFocusedFrame(car);
    DefinitionPanel p = editor.focusView.pnlDefinition;
    // Row 0 is the wheels slot; the :VALUE column is found by name because facet columns can vary.
    assertEquals("wheels", p.tblFacets.getValueAt(0, 0));
    int col = column(p, ":VALUE");
    p.tblFacets.editCellAt(0, col);
    ((FacetCellEditor) p.tblFacets.getCellEditor()).txtValue.setText("4");
    // Stopping the edit parses "4" into the slot's value.
    p.tblFacets.getCellEditor().stopCellEditing();
    assertEquals("4", DefinitionPanel.value2string(wheels.getValue()));
    // The check-box editor loads the cell, gives it back and restores it on cancel.
    FacetCellEditor box = new FacetCellEditor(p, FacetCellEditor.CHECKBOX);
    // A separate check-box editor is loaded with "true", cleared, then cancelled; its value must
    // return to "true".
    box.getTableCellEditorComponent(p.tblFacets, "true", true, 0, col);
    box.chbValue.setSelected(false);
    box.cancelCellEditing();
    assertEquals("true", box.getCellEditorValue());
    // Define: an undefined class listed among the undefined frames becomes defined.
    car.setStatus(KFrame.STATUS_UNDEFINED);
    view.undefinedList.updateList();
    // Index 0 is expected to be Car, and selecting it makes Car the focused frame.
    view.undefinedList.setSelectedIndex(0);
    assertSame(car, view.focusedFrame);
    view.contextFrame = car;
    view.mnuiDefineFrame.doClick();
    assertEquals(KFrame.STATUS_DEFINED, car.getStatus());
    // The filter "ca" must leave only Car in the class list.
    view.txfFilterText.setText("ca");
    assertEquals(1, view.classList.getModel().getSize());
    view.txfFilterText.setText("");
  }

  @Test
  public void settingsApplyAndViewTogglesChangeTheTree() throws Exception {
    KOntology o = ontology("settings");
    KClass box = o.createClass("Box");
    box.createTemplateSlot("size", "integer");
    boolean group = view.bGroupClasses;
    // The settings dialog's group check box is clicked and OK pressed; the test compares with the
    // value saved before, so either starting state works.
    Ui.script(JDialog.class, (Consumer<Window>) w -> {
      Ui.find(w, OntologyView.OntologyViewConfigurationPage.class, 0).cbGroupClasses.doClick();
      Ui.press(0).accept(w);
    });
    editor.showSettings();
    assertEquals(!group, view.bGroupClasses);
    assertTrue(editor.getConfigurationPages().contains(
        ((edu.ou.kmi.apollo.core.Plugin) Apollo.pluginManager.getPlugins().get("XML")).configPage));
    KClass crate = o.createClass("Crate");
    crate.addSuperClass(box);
    // Two passes check each toggle in both states; Box has 2 children with slots shown (size and
    // Crate) and 1 without (Crate).
    for (int n = 0; n < 2; n++) {
      view.actionShowSlots.getToolBarItem().doClick();
      assertEquals(view.bShowSlots, view.actionShowSlots.getState());
      assertEquals(view.bShowSlots ? 2 : 1, node(box).getChildCount());
      // In the 1.x style every class stands at the root.
      view.actionShowAllClasses.getMenuItem().doClick();
      // Crate appears among the root frames only while all classes are shown.
      assertEquals(view.bShowAllClasses, node(crate) != null);
    }
  }

  static OntologyView.FrameTreeNode node(KFrame frame) {
    // Looks only at the root's direct children and compares frames by identity; returns null when
    // none match.
    for (Enumeration e = view.nodeRootFrames.children(); e.hasMoreElements();) {
      Object node = e.nextElement();
      if (((OntologyView.FrameTreeNode) node).getFrame() == frame)
        return (OntologyView.FrameTreeNode) node;
    }
    return null;
  }

  @Test
  public void wrongEntriesGiveTheirErrorAndChangeNothing() throws Exception {
    KOntology o = ontology("errors");
    KClass c = o.createClass("C");
    int classes = o.getClasses().size();
    // Cleared so the counts below cover only this test's errors.
    Ui.errors.clear();
    view.contextFrame = o;
    // Four attempts for one click: an empty name, "a b", and inheriting from the unknown Nothing
    // each give an error, recorded by Ui.error at indices 0 to 2; the fourth dialog is cancelled
    // with button 1.
    Ui.script(NewClassDialog.class, name(""), JDialog.class, Ui.error,
        NewClassDialog.class, name("a b"), JDialog.class, Ui.error,
        NewClassDialog.class, (Consumer<Window>) w -> {
          ((NewClassDialog) w).cbInherits.setSelected(true);
          ((NewClassDialog) w).txtInherits.setText("Nothing");
          name("Ok").accept(w);
        }, JDialog.class, Ui.error, NewClassDialog.class, Ui.press(1));
    view.mnuiCreateClass.doClick();
    // The refused rename is error 3 and the unknown slot type Nope error 4, giving 5 in all.
    Ui.script(JDialog.class, Ui.error);
    rename(c, "no good");
    view.contextFrame = c;
    Ui.script(NewSlotDialog.class, (Consumer<Window>) w -> {
      ((NewSlotDialog) w).cmbType.setSelectedItem("Nope");
      name("s").accept(w);
    }, JDialog.class, Ui.error, NewSlotDialog.class, Ui.press(1));
    view.mnuiCreateSlot.doClick();
    assertNull(c.findSlot("s"));
    assertEquals(5, Ui.errors.size());
    assertTrue(Ui.errors.get(2).contains("Nothing"));
    assertEquals(classes, o.getClasses().size());
    assertSame(c, o.findClass("C"));
    // A value the facet cannot parse is refused.
    KSlot s = c.createTemplateSlot("n", "integer");
    editor.setFocusedFrame(c);
    DefinitionPanel p = editor.focusView.pnlDefinition;
    p.tblFacets.editCellAt(0, column(p, ":VALUE"));
    ((FacetCellEditor) p.tblFacets.getCellEditor()).txtValue.setText("four");
    // "four" cannot be parsed as an integer, so error 6 is shown and the slot's value stays empty.
    Ui.script(JDialog.class, Ui.error);
    p.tblFacets.getCellEditor().stopCellEditing();
    assertEquals(6, Ui.errors.size());
    assertEquals("", DefinitionPanel.value2string(s.getValue()));
    // A class typed after a refused one is looked up again.
    Ui.script(NewInstanceDialog.class, (Consumer<Window>) w -> {
      ((NewInstanceDialog) w).cmbClassName.setSelectedItem("integer");
      name("i").accept(w);
    }, JDialog.class, Ui.error, NewInstanceDialog.class, (Consumer<Window>) w -> {
      ((NewInstanceDialog) w).cmbClassName.setSelectedItem("C");
      Ui.press(0).accept(w);
    });
    // The dialog is built directly; its constructor returns once the script has answered it,
    // leaving createdInstance set.
    KInstance i = new NewInstanceDialog(editor.frame, o).createdInstance;
    assertNotNull(i);
    assertSame(i, c.findInstance("i"));
  }

  @Test
  public void subClassesPanelFocusesTheInstanceClicked() throws Exception {
    KOntology o = ontology("panel");
    KClass c = o.createClass("Dog");
    // An anonymous instance is added too; rex is selected by name, so its position in the list
    // does not matter.
    o.createInstance(c, "_1").setAnonymous(true);
    KInstance rex = o.createInstance(c, "rex");
    editor.setFocusedFrame(c);
    FocusView.SubClassesPanel p = editor.focusView.pnlSubClasses;
    p.lstFrames.setSelectedIndex(p.lstmFrames.indexOf("rex"));
    // A click count of 2 is passed straight to mouseClicked, which must focus the selected
    // instance.
    p.mouseClicked(new MouseEvent(p.lstFrames, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 2, false));
    assertSame(rex, p.focusedFrame);
  }

  @Test
  public void anonymousValueButtonKeepsItsPlaceAndOpensTheDefinitionDialog() throws Exception {
    KOntology o = ontology("anonymous");
    KClass car = o.createClass("Auto");
    car.createTemplateSlot("engine", "integer");
    editor.setFocusedFrame(car);
    DefinitionPanel p = editor.focusView.pnlDefinition;
    p.tblFacets.editCellAt(0, column(p, ":VALUE"));
    FacetCellEditor ed = (FacetCellEditor) p.tblFacets.getCellEditor();
    // Shown for value types outside the default ontology, which this model never gives a slot.
    ed.btnAnonymous.setVisible(true);
    // The editor gets a size and both panels are laid out, so the button's width shows it kept its
    // place.
    ed.setSize(300, 20);
    ed.doLayout();
    ed.pnlAux2.doLayout();
    assertTrue(ed.btnAnonymous.getWidth() > 0);
    // A warning first: the slot's value is not anonymous.
    Ui.script(JDialog.class, Ui.press(0), DefinitionDialog.class, Ui.press(1));
    ed.btnAnonymous.doClick();
    assertFalse(p.tblFacets.isEditing());
  }

  /** Picks the file in a file chooser and approves it. */
  static Consumer<Window> choose(File file) {
    return w -> {
      JFileChooser fc = Ui.find(w, JFileChooser.class, 0);
      fc.setSelectedFile(file);
      fc.approveSelection();
    };
  }

  static String read(File dir, String name) throws Exception {
    return new String(Files.readAllBytes(new File(dir, name).toPath()), "ISO-8859-1");
  }

  @Test
  public void ontologiesAndProjectsAreOpenedSavedAndExported() throws Exception {
    File dir = tmp.getRoot();
    // Both resources are copied; base is opened first so family's super-ontology resolves to the
    // loaded base.
    for (String name : new String[] {"base.xml", "family.xml"})
      Files.copy(getClass().getResourceAsStream("/edu/" + name), new File(dir, name).toPath());
    Ui.script(JDialog.class, choose(new File(dir, "base.xml")), JDialog.class, choose(new File(dir, "family.xml")));
    // Each call opens one file chooser: base.xml, then family.xml, which becomes current.
    editor.openOntology(true);
    editor.openOntology(false);
    KOntology family = GUIView.getCurrentOntology();
    assertEquals("family", family.getName());
    assertSame(Apollo.repository.checkout("base"), family.getDirectSuperOntologies().find("base"));
    family.createClass("Teacher");
    // Commit writes Teacher into family.xml; the backup keeps the earlier text without it.
    editor.commit();
    assertTrue(read(dir, "family.xml").contains("Teacher"));
    assertFalse(read(dir, "family.xml.bck").contains("Teacher"));
    Ui.script(JDialog.class, choose(new File(dir, "kin.xml")));
    editor.saveOntologyAs();
    assertTrue(read(dir, "kin.xml").contains("Teacher"));
    Object[] formats = Apollo.repository.getOutputFormats();
    // Each output format is chosen in the export dialog and written to i.out through the chooser;
    // every result must contain Teacher.
    for (int i = 0; i < formats.length; i++) {
      Object format = formats[i];
      Ui.script(ExportOntologyDialog.class, (Consumer<Window>) w -> {
        ((ExportOntologyDialog) w).cmbFormats.setSelectedItem(format);
        Ui.press(0).accept(w);
      }, JDialog.class, choose(new File(dir, i + ".out")));
      editor.doExportOntologies("family");
      assertTrue(String.valueOf(format), read(dir, i + ".out").contains("Teacher"));
    }
    // Cleared before saving; the chooser is given "p" and the file written is p.Apollo.
    Apollo.projectPathProperty = null;
    Ui.script(JDialog.class, choose(new File(dir, "p")));
    editor.saveProject();
    assertTrue(read(dir, "p.Apollo").contains("name=\"family\" filename=\"kin.xml\""));
    // The mapping is removed so openProject must restore it from the file, now pointing to kin.xml
    // after save-as.
    Apollo.repository.removeOntologyMapping("family");
    Ui.script(JDialog.class, choose(new File(dir, "p.Apollo")));
    editor.openProject();
    OntologyMapping mapping = Apollo.repository.getOntologyMapping("family");
    assertEquals(new File(dir, "kin.xml").getPath(), mapping.fileName);
    // A new ontology's file lies beside the project; rename refuses a name in use; remove.
    Ui.script(NewOntologyDialog.class, name("fresh"));
    editor.newOntology();
    // The new ontology's file lies in the project's folder.
    assertEquals(dir, new File(Apollo.repository.getOntologyMapping("fresh").fileName).getParentFile());
    Ui.errors.clear();
    Ui.script(JDialog.class, Ui.error);
    // family is already in use, so one error is recorded and fresh keeps its mapping.
    editor.doRenameOntology("fresh", "family");
    assertEquals(1, Ui.errors.size());
    assertNotNull(Apollo.repository.getOntologyMapping("fresh"));
    // The removal's confirmation is accepted; fresh was current, so no ontology is current
    // afterwards.
    Ui.script(JDialog.class, Ui.press(0));
    editor.doRemoveOntology("fresh");
    assertNull(Apollo.repository.getOntologyMapping("fresh"));
    assertNull(GUIView.getCurrentOntology());
  }
}
