/*
 * Holds the schema in three vectors: groups, then modules and additional graphics, then
 * connections. Paint loops run from front to back, and hit tests run from back to front, so the
 * object drawn last is found first. A mouse press picks an action through a WorkPanelState
 * (insert, move, resize, draw a connection, drag a selection rectangle). Drags carry the action
 * out using lastPoint, draggedObject and draggedConnection, and the release ends it, returning to
 * selection. Every object kind takes its ID from the one nextID counter, which loadProject raises
 * past the highest ID read. Edits end in projectChanged. A run builds a Simulation from a module
 * vector and a connection array, guarded by simulationRunning.
 */
package cz.alvidor.sumatra2.gui.schemaDesigner;

import cz.alvidor.sumatra2.gui.MainFrame;
import cz.alvidor.sumatra2.gui.schemaDesigner.additionalGraphics.AdditionalGraphicsObj;
import cz.alvidor.sumatra2.gui.schemaDesigner.additionalGraphics.ArrowObj;
import cz.alvidor.sumatra2.gui.schemaDesigner.additionalGraphics.DiamondObj;
import cz.alvidor.sumatra2.gui.schemaDesigner.additionalGraphics.ImageObj;
import cz.alvidor.sumatra2.gui.schemaDesigner.additionalGraphics.NoteObj;
import cz.alvidor.sumatra2.gui.schemaDesigner.additionalGraphics.RectangleObj;
import cz.alvidor.sumatra2.gui.schemaDesigner.additionalGraphics.SmileObj;
import cz.alvidor.sumatra2.gui.sumatradoc.GraphicsObjectImageExporter;
import cz.alvidor.sumatra2.ioUtils.MalformedXMLException;
import cz.alvidor.sumatra2.ioUtils.MouseCursorControl;
import cz.alvidor.sumatra2.ioUtils.ParamVector;
import cz.alvidor.sumatra2.ioUtils.ValuesParser;
import cz.alvidor.sumatra2.ioUtils.XMLDoc;
import cz.alvidor.sumatra2.ioUtils.XMLParamParser;
import cz.alvidor.sumatra2.ioUtils.log.Log;
import cz.alvidor.sumatra2.simulation.Simulation;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Vector;
import java.util.function.Consumer;
import java.util.logging.Level;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The schema canvas: holds, paints and edits the modules, the connections between their gates,
 * the groups and the additional graphics of a project, saves and loads them as XML and runs the
 * schema as a {@link Simulation}.
 * <p>
 * Objects are painted in list order (groups first, connections last); bringing to front or sending
 * to back reorders the list. Every module, connection and additional object gets a project-wide
 * ID from 1 up; connections and groups refer to modules by it in the project file.
 * </p>
 */
public class WorkPanel extends JPanel {

	/** Object type for {@link #setObjectToAdd}: a module, given by its template's parameters. */
	public static final int OBJECT_MODULE = 0;

	/** Object type for {@link #setObjectToAdd}: an additional graphics object, by its shape code. */
	public static final int OBJECT_ADDITIONAL = 4;

	/**
	 * Pixels a pasted copy is shifted right and down from its source. saveAsJPEG also adds it as a
	 * margin beyond the farthest right and bottom edges.
	 */
	private static final int PASTE_OFFSET = 20;

	/**
	 * Element names of the project file. The Project root holds Description, Parameters, Objects
	 * (with Module or Object children), Connections (with Connection children) and Groups (with
	 * Group children). Each entry has a Graphics child, and modules and groups also have a Params
	 * child.
	 */
	private static final String PROJECT = "Project";
	private static final String DESCRIPTION = "Description";
	private static final String PARAMETERS = "Parameters";
	private static final String OBJECTS = "Objects";
	private static final String MODULE = "Module";
	private static final String CONNECTIONS = "Connections";
	private static final String CONNECTION = "Connection";
	private static final String GROUPS = "Groups";
	private static final String GROUP = "Group";
	private static final String OBJECT = "Object";
	private static final String PARAMS = "Params";
	private static final String GRAPHICS = "Graphics";

	/**
	 * Owner window. The panel tells it of changes (modified flag, groups menu, run state) and
	 * takes the module browser and the toolbar from it.
	 */
	private MainFrame frame;

	/** Modules and additional graphics, in painting order. */
	private Vector objects = new Vector();
	/**
	 * Connections between module gates, painted after all objects so they lie on top of them.
	 */
	private Vector connections = new Vector();
	/**
	 * Groups, painted first so they lie under everything else.
	 */
	private Vector groups = new Vector();

	/**
	 * Written to and read from the Description and Parameters elements of the project file.
	 */
	private ParamVector projectDescriptionVector = new ParamVector();
	private ParamVector projectParamVector = new ParamVector();

	/**
	 * Current mouse action and its cursor. It is set on each press and reset to STATE_SELECT on
	 * release unless the action is insertion.
	 */
	private WorkPanelState state = new WorkPanelState();
	private MouseCursorControl cursors = new MouseCursorControl();

	/**
	 * What the next press in insert mode places: moduleToAdd when the type is OBJECT_MODULE,
	 * shapeToAdd when it is OBJECT_ADDITIONAL.
	 */
	private int objectToAddType = OBJECT_MODULE;
	private ParamVector moduleToAdd;
	private int shapeToAdd;

	/**
	 * Next ID to give out. Modules, additional graphics, connections and groups all draw from it,
	 * so their IDs do not repeat across kinds. clearProject resets it to 1.
	 */
	private int nextID = 1;

	/** The object under a move or resize, the connection being drawn or edited. */
	private GraphicsObject draggedObject;
	private ConnectionObj draggedConnection;
	/**
	 * Mouse position at the last press or handled drag step. Drag deltas are measured from it, and
	 * the popup's Add diamond item places its shape there.
	 */
	private Point lastPoint;
	/**
	 * selectRect is non-null only while a selection rectangle is being dragged; paintComponent
	 * draws it, and the release clears it.
	 */
	private Point selectStart;
	private Rectangle selectRect;
	/**
	 * Set by any handled drag step, so a release after a move or resize marks the project
	 * modified.
	 */
	private boolean moved;

	/** Copied objects: per object its parameters (modules only) and its graphics parameters. */
	private Vector clipboard = new Vector();

	private Simulation simulation;
	/**
	 * Keeps simulationStart from starting a second run; simulationStop clears it.
	 */
	private volatile boolean simulationRunning = false;

	private Image moduleDefaultIcon;
	private Image moduleStateIcon;
	private int defaultConnectionNotification = 1;

	private JPopupMenu panelPopupMenu;

	public WorkPanel(MainFrame frame) {
		this.frame = frame;
		setBackground(Color.white);
		// The panel reports a fixed 2000 by 1500 preferred size, wherever its objects lie.
		setPreferredSize(new Dimension(2000, 1500));
		// ImageIcon loads these file paths relative to the working directory.
		moduleDefaultIcon = new ImageIcon("support/icons/no_icon.gif").getImage();
		moduleStateIcon = new ImageIcon("support/icons/module_state.gif").getImage();
		initPanelPopupMenu();
		// One adapter is registered both as mouse listener and as motion listener, so presses,
		// releases, drags and moves all reach the panel handlers.
		MouseAdapter mouse = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				panelMousePressed(e);
			}

			public void mouseDragged(MouseEvent e) {
				panelMouseDragged(e);
			}

			public void mouseReleased(MouseEvent e) {
				panelMouseReleased(e);
			}

			public void mouseMoved(MouseEvent e) {
				panelMouseMoved(e);
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
		// module templates dragged from the browser or the toolbar come as their template name
		new DropTarget(this, DnDConstants.ACTION_COPY, new DropTargetAdapter() {
			public void drop(DropTargetDropEvent e) {
				try {
					// The drop is accepted before the transfer data is read, as drag and drop
					// requires.
					e.acceptDrop(DnDConstants.ACTION_COPY);
					String templateName = (String) e.getTransferable().getTransferData(DataFlavor.stringFlavor);
					// Looks up the template by the dropped name; an unknown name gives null, and
					// no module is placed.
					ParamVector template = getFrame().getModuleBrowser().getDefaultParamVector(templateName);
					if (template != null) {
						addModule(e.getLocation().x, e.getLocation().y, template);
					}
					// Reports success only when a module was placed.
					e.dropComplete(template != null);
				} catch (Exception ex) {
					// A failure to read or cast the transfer data, or to build the module, is
					// logged, and the drop is reported as failed.
					Log.logger.log(Level.WARNING, "Could not drop module", ex);
					e.dropComplete(false);
				}
			}
		}, true);
	}

	public MainFrame getFrame() {
		return frame;
	}

	/**
	 * @return the modules in painting order (a new vector)
	 */
	public Vector getSchemaModules() {
		Vector modules = new Vector();
		for (int i = 0; i < objects.size(); i++) {
			if (objects.get(i) instanceof ModuleObject) {
				modules.add(objects.get(i));
			}
		}
		return modules;
	}

	public ConnectionObj[] getSchemaConnections() {
		return (ConnectionObj[]) connections.toArray(new ConnectionObj[connections.size()]);
	}

	/**
	 * @return the modules and the additional graphics, in painting order (a new vector)
	 */
	public Vector getSchemaObjects() {
		// A copy of the list: reordering it leaves the schema's painting order unchanged, while
		// the objects in it are shared.
		return new Vector(objects);
	}

	public Vector getSchemaGroups() {
		return new Vector(groups);
	}

	public ParamVector getProjectDescriptionVector() {
		return projectDescriptionVector;
	}

	public void setProjectDescriptionVector(ParamVector vector) {
		// Stores the given vector itself, without a copy.
		projectDescriptionVector = vector;
	}

	public ParamVector getProjectParamVector() {
		return projectParamVector;
	}

	public int getDefaultConnectionNotification() {
		return defaultConnectionNotification;
	}

	/** Records passed on a connection between two repaints of it (values below 1 are ignored). */
	public void setDefaultConnectionNotification(int notification) {
		if (notification > 0) {
			defaultConnectionNotification = notification;
		}
	}

	public Image getModuleDefaultIcon() {
		return moduleDefaultIcon;
	}

	public Image getModuleStateIcon() {
		return moduleStateIcon;
	}

	// ------------------------------------------------------------------ adding objects

	/**
	 * Places a module made from the template's parameters with its top left corner at (x, y).
	 * Parameters marked onlyXSumValue stay in the template.
	 * 
	 * @return the new module
	 */
	public ModuleObject addModule(int x, int y, ParamVector template) {
		ModuleObject module = ModuleObject.getModuleAppearance(this, new ParamVector(template, true));
		// moveTopLeft takes a shift, so the gap between the wanted corner and the module's current
		// one is passed. For example, a module built at (10, 10) and placed at (100, 40) moves by
		// (90, 30).
		module.moveTopLeft(x - module.getX1(), y - module.getY1());
		addObject(module);
		return module;
	}

	/**
	 * Places a new additional graphics object with its top left corner at (x, y).
	 * 
	 * @param shape 1 rectangle, 2 arrow, 3 diamond, 4 smile, 5 note, 6 image
	 * @return the new object, or null for an unknown shape
	 */
	public AdditionalGraphicsObj addAdditionalGraphics(int x, int y, int shape) {
		AdditionalGraphicsObj obj;
		// Each shape starts at a fixed size from (x, y). For example, a rectangle at (100, 40)
		// spans to (180, 90), and a diamond at the same point spans to (160, 100). The note gets
		// only its corner and a title.
		switch (shape) {
			case 1:
				obj = new RectangleObj(x, y, x + 80, y + 50, this);
				break;
			case 2:
				obj = new ArrowObj(x, y, x + 60, y + 30, this);
				break;
			case 3:
				obj = new DiamondObj(x, y, x + 60, y + 60, this);
				break;
			case 4:
				obj = new SmileObj(x, y, x + 50, y + 50, this);
				break;
			case 5:
				obj = new NoteObj("Note", x, y, this);
				break;
			case 6:
				obj = new ImageObj(x, y, x + 60, y + 60, this);
				break;
			default:
				return null;
		}
		addObject(obj);
		return obj;
	}

	private void addObject(GraphicsObject obj) {
		// Appended last, the new object is painted on top and found first by clicks.
		obj.setID(nextID++);
		objects.add(obj);
		projectChanged();
	}

	/**
	 * Chooses what a click on the panel places (once the mouse action is insertion).
	 * 
	 * @param type {@link #OBJECT_MODULE}
	 * @param template the module's template parameters
	 */
	public void setObjectToAdd(int type, ParamVector template) {
		// Stores the template itself; addModule builds each placed module from a new ParamVector
		// made from it.
		objectToAddType = type;
		moduleToAdd = template;
	}

	/**
	 * @param type {@link #OBJECT_ADDITIONAL}
	 * @param shape see {@link #addAdditionalGraphics}
	 */
	public void setObjectToAdd(int type, int shape) {
		objectToAddType = type;
		shapeToAdd = shape;
	}

	/**
	 * @param action a WorkPanelState ID: STATE_INSERT places the chosen object at the next click,
	 *            STATE_SELECT selects
	 */
	public void setMouseAction(int action) {
		// Insertion shows the insert cursor and every other action the default one. The cursor is
		// kept in the state and also set on the panel.
		state.setState(action);
		if (action == WorkPanelState.STATE_INSERT) {
			state.setCursor(cursors.getCursor(MouseCursorControl.CURSOR_INSERT));
		} else {
			state.setCursor(Cursor.getDefaultCursor());
		}
		setCursor(state.getCursor());
	}

	// ------------------------------------------------------------------ selection and editing

	private Vector getSelectedObjects() {
		Vector selected = new Vector();
		for (int i = 0; i < objects.size(); i++) {
			if (((GraphicsObject) objects.get(i)).isSelected()) {
				selected.add(objects.get(i));
			}
		}
		return selected;
	}

	public void deselectAll() {
		setAllSelected(false);
	}

	public void selectAll() {
		setAllSelected(true);
	}

	private void setAllSelected(boolean selected) {
		// Covers objects and connections; groups have no selection flag here.
		for (int i = 0; i < objects.size(); i++) {
			((GraphicsObject) objects.get(i)).setSelection(selected);
		}
		for (int i = 0; i < connections.size(); i++) {
			((ConnectionObj) connections.get(i)).setSelection(selected);
		}
		repaint();
	}

	/**
	 * Deletes the selected objects and connections. Connections keep their other end; ends on a
	 * deleted module come loose. Deleted modules leave their groups.
	 */
	public void deleteSelectedObjects() {
		Vector selected = getSelectedObjects();
		// Walks backwards, so removing index i does not shift the indexes still to visit.
		// Unselected connections get checkDelete while the selected modules are still in objects.
		for (int i = connections.size() - 1; i >= 0; i--) {
			ConnectionObj connection = (ConnectionObj) connections.get(i);
			if (connection.isSelected()) {
				connections.remove(i);
			} else {
				connection.checkDelete();
			}
		}
		// Each group's module list drops the deleted modules; the groups themselves stay in
		// groups.
		for (int i = 0; i < groups.size(); i++) {
			((SchemaGroup) groups.get(i)).getGroupModules().removeAll(selected);
		}
		// selected holds modules and additional graphics alike, so both kinds go.
		objects.removeAll(selected);
		projectChanged();
	}

	/** Copies the selected modules and additional graphics to the clipboard. */
	public void initCopyFunction() {
		// Replaces the previous clipboard. Connections are not copied, since getSelectedObjects
		// reads objects only.
		clipboard.clear();
		Vector selected = getSelectedObjects();
		for (int i = 0; i < selected.size(); i++) {
			GraphicsObject obj = (GraphicsObject) selected.get(i);
			// A null first entry marks an additional graphics object. Module parameters are copied
			// at copy time.
			clipboard.add(new ParamVector[] {obj instanceof ModuleObject ? new ParamVector(obj.getParamVector()) : null,
					obj.getGraphicsParamVector()});
		}
	}

	/** Adds a copy of each clipboard object, moved a little and selected. */
	public void pasteObjects() {
		deselectAll();
		for (int i = 0; i < clipboard.size(); i++) {
			ParamVector[] copied = (ParamVector[]) clipboard.get(i);
			// Both vectors are copied again for each paste; parseObject then makes a module or a
			// shape from them.
			GraphicsObject obj = parseObject(copied[0] == null ? null : new ParamVector(copied[0]), new ParamVector(copied[1]));
			// For example, an object copied at (100, 50) is pasted at (120, 70).
			obj.moveTopLeft(PASTE_OFFSET, PASTE_OFFSET);
			obj.setSelection(true);
			addObject(obj);
		}
		// Snaps connection ends onto gates, including gates of the new copies.
		snapAllConnections();
	}

	public void bringToFront() {
		// removeAll and addAll move the selection to the end of the list, keeping the selected
		// objects' order among themselves. The end is painted last and hit first.
		Vector selected = getSelectedObjects();
		objects.removeAll(selected);
		objects.addAll(selected);
		projectChanged();
	}

	public void sendToBack() {
		Vector selected = getSelectedObjects();
		objects.removeAll(selected);
		// Putting the selection at index 0 paints it first, under the rest.
		objects.addAll(0, selected);
		projectChanged();
	}

	/** Applies an edit to each selected object, then repaints. */
	private void editSelected(Consumer<GraphicsObject> edit) {
		// projectChanged runs even when nothing is selected.
		Vector selected = getSelectedObjects();
		for (int i = 0; i < selected.size(); i++) {
			edit.accept((GraphicsObject) selected.get(i));
		}
		projectChanged();
	}

	public void setTitle(final String title) {
		editSelected(obj -> obj.setTitle(title));
	}

	public void setTitleOrientation(final int orientation) {
		editSelected(obj -> obj.setTitleOrientation(orientation));
	}

	public void setTitleVisible(final boolean visible) {
		editSelected(obj -> obj.setTitleVisible(visible));
	}

	public void setBorderVisible(final boolean visible) {
		editSelected(obj -> obj.setBorderVisible(visible));
	}

	public void setRoundCornerSize(final int size) {
		editSelected(obj -> obj.setRoundCornerSize(size));
	}

	/** Moves the connection ends that sit on gates back onto their gates. */
	public void snapAllConnections() {
		for (int i = 0; i < connections.size(); i++) {
			((ConnectionObj) connections.get(i)).snapEndsToObject();
		}
	}

	// ------------------------------------------------------------------ groups

	/**
	 * Makes a group of the selected modules and the selected connections between them.
	 * 
	 * @return the group, or null when no module is selected
	 */
	public SchemaGroup createGroup(String name) {
		// Modules are scanned in painting order, and the group receives them in that order.
		Vector modules = getSchemaModules();
		SchemaGroup group = new SchemaGroup(this);
		group.setTitle(name);
		for (int i = 0; i < modules.size(); i++) {
			ModuleObject module = (ModuleObject) modules.get(i);
			if (module.isSelected()) {
				group.addModuleObject(module);
			}
		}
		// With no selected module, no group is made and nextID is not advanced.
		if (group.getGroupModules().isEmpty()) {
			return null;
		}
		// A connection joins only if it is selected and both its ends are modules of the group. A
		// loose end gives a null module, which the group's list does not contain.
		for (int i = 0; i < connections.size(); i++) {
			ConnectionObj connection = (ConnectionObj) connections.get(i);
			if (connection.isSelected() && group.getGroupModules().contains(connection.getBeginModule())
					&& group.getGroupModules().contains(connection.getEndModule())) {
				group.addConnection(connection);
			}
		}
		// The group's ID is taken after its members are known.
		group.setID(nextID++);
		groups.add(group);
		frame.updateGroupsMenu();
		projectChanged();
		return group;
	}

	public void disposeGroup(SchemaGroup group) {
		// Only the group goes; its modules and connections stay in the schema.
		groups.remove(group);
		frame.updateGroupsMenu();
		projectChanged();
	}

	// ------------------------------------------------------------------ painting and export

	protected void paintComponent(Graphics g) {
		// super clears the background before the schema is drawn.
		super.paintComponent(g);
		paintSchema(g);
		// The selection rectangle is drawn over the schema.
		if (selectRect != null) {
			g.setColor(Color.gray);
			g.drawRect(selectRect.x, selectRect.y, selectRect.width, selectRect.height);
		}
	}

	private void paintSchema(Graphics g) {
		for (int i = 0; i < groups.size(); i++) {
			((SchemaGroup) groups.get(i)).renderSelf(g);
		}
		for (int i = 0; i < objects.size(); i++) {
			((GraphicsObject) objects.get(i)).renderSelf(g);
		}
		for (int i = 0; i < connections.size(); i++) {
			((ConnectionObj) connections.get(i)).renderSelf(g);
		}
	}

	/**
	 * Saves the whole schema (unselected, from the origin to its right and bottom edges) as JPEG.
	 */
	public void saveAsJPEG(File file, float quality) {
		// Starting at 1 gives an empty schema a 1 by 1 image, since a BufferedImage needs a
		// positive size.
		int width = 1;
		int height = 1;
		for (int i = 0; i < objects.size(); i++) {
			GraphicsObject obj = (GraphicsObject) objects.get(i);
			// For example, an object ending at (400, 300) makes the image at least 420 by 320
			// pixels. The image always starts at the origin.
			width = Math.max(width, obj.getX2() + PASTE_OFFSET);
			height = Math.max(height, obj.getY2() + PASTE_OFFSET);
		}
		for (int i = 0; i < connections.size(); i++) {
			Point max = ((ConnectionObj) connections.get(i)).getMaxPoint();
			width = Math.max(width, max.x + PASTE_OFFSET);
			height = Math.max(height, max.y + PASTE_OFFSET);
		}
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, width, height);
		// The selection is remembered, cleared so no selection marks reach the image, restored
		// after painting, and the panel is repainted.
		Vector selected = getSelectedObjects();
		Vector selectedConnections = new Vector();
		for (int i = 0; i < connections.size(); i++) {
			if (((ConnectionObj) connections.get(i)).isSelected()) {
				selectedConnections.add(connections.get(i));
			}
		}
		deselectAll();
		paintSchema(g);
		for (int i = 0; i < selected.size(); i++) {
			((GraphicsObject) selected.get(i)).setSelection(true);
		}
		for (int i = 0; i < selectedConnections.size(); i++) {
			((ConnectionObj) selectedConnections.get(i)).setSelection(true);
		}
		repaint();
		g.dispose();
		// Writes the finished image to the file's path at the given quality.
		new GraphicsObjectImageExporter("").exportImageAbsolutePath(image, file.getPath(), quality);
	}

	// ------------------------------------------------------------------ mouse

	private void panelMousePressed(MouseEvent e) {
		Point p = e.getPoint();
		lastPoint = p;
		// The left button is read from the event's modifier mask.
		boolean left = (e.getModifiers() & MouseEvent.BUTTON1_MASK) != 0;
		// In insert mode, a press places the chosen object and ends insertion. With no module
		// template set, nothing is placed, but the mode still ends and the toolbar icons are
		// deselected.
		if (state.getStateID() == WorkPanelState.STATE_INSERT) {
			if (objectToAddType == OBJECT_MODULE && moduleToAdd != null) {
				addModule(p.x, p.y, moduleToAdd);
			} else if (objectToAddType == OBJECT_ADDITIONAL) {
				addAdditionalGraphics(p.x, p.y, shapeToAdd);
			}
			setMouseAction(WorkPanelState.STATE_SELECT);
			frame.getMainToolBar().deselectAllIcons();
			return;
		}
		// Handles are tried only for a plain left press. A Ctrl press or another button goes
		// straight to click selection.
		if (left && !e.isControlDown()) {
			// handles of selected objects: resize corners, moving, connection points
			for (int i = connections.size() - 1; i >= 0; i--) {
				ConnectionObj connection = (ConnectionObj) connections.get(i);
				int s = connection.getState(e);
				// A connection state of 7 makes that connection draggedConnection under
				// STATE_DRAW_CONNECTION. A state of 10 on a single click switches to STATE_MOVE
				// without a dragged connection. Other states fall through.
				if (s == 7 || (s == 10 && e.getClickCount() == 1)) {
					state.setState(s == 7 ? WorkPanelState.STATE_DRAW_CONNECTION : WorkPanelState.STATE_MOVE);
					draggedConnection = s == 7 ? connection : null;
					return;
				}
			}
			for (int i = objects.size() - 1; i >= 0; i--) {
				GraphicsObject obj = (GraphicsObject) objects.get(i);
				int s = obj.getState(e);
				// A state in the range STATE_RESIZE_TOP_LEFT to STATE_MOVE grabs this object: the
				// object handles the click, the panel takes the state, and the object becomes
				// draggedObject.
				if (s >= WorkPanelState.STATE_RESIZE_TOP_LEFT && s <= WorkPanelState.STATE_MOVE) {
					obj.mouseClick(e);
					state.setState(s);
					draggedObject = obj;
					return;
				}
			}
			// a gate starts a new connection
			for (int i = objects.size() - 1; i >= 0; i--) {
				if (!(objects.get(i) instanceof ModuleObject)) {
					continue;
				}
				Connection gate = ((ModuleObject) objects.get(i)).getConnection(e);
				if (gate != null) {
					// Deselects everything first, so the new connection counts as unselected,
					// which later drag and release code relies on.
					deselectAll();
					ConnectionObj connection = new ConnectionObj(this);
					connection.addPoint(new Point(p));
					connection.addPoint(new Point(p));
					connection.setBeginConnection(gate);
					// Two points at the press: the drag moves the last one, and snapping pulls the
					// first onto the begin gate.
					connection.snapEndsToObject();
					// The ID is taken here, so a press that ends as a mere click still uses up an
					// ID.
					connection.setID(nextID++);
					connections.add(connection);
					draggedConnection = connection;
					state.setState(WorkPanelState.STATE_DRAW_CONNECTION);
					return;
				}
			}
		}
		// selection by click: the topmost object under the mouse
		Object hit = null;
		// Objects are hit-tested by their bounding box, topmost first. Connections are tried only
		// when no object was hit.
		for (int i = objects.size() - 1; i >= 0 && hit == null; i--) {
			GraphicsObject obj = (GraphicsObject) objects.get(i);
			if (p.x >= obj.getX1() && p.x <= obj.getX2() && p.y >= obj.getY1() && p.y <= obj.getY2()) {
				hit = obj;
			}
		}
		for (int i = connections.size() - 1; i >= 0 && hit == null; i--) {
			ConnectionObj connection = (ConnectionObj) connections.get(i);
			// The selection flag is saved and put back around the line test, so testing alone
			// leaves it as it was.
			boolean wasSelected = connection.isSelected();
			if (connection.getLineMouseOverIndex(p) >= 0) {
				hit = connection;
			}
			connection.setSelection(wasSelected);
		}
		// The selection stays on Ctrl, or on a non-left press over something already selected.
		// Otherwise it is cleared before the hit object handles the click.
		boolean keep = e.isControlDown() || (!left && hit != null && isSelected(hit));
		if (!keep) {
			deselectAll();
		}
		if (hit instanceof GraphicsObject) {
			((GraphicsObject) hit).mouseClick(e);
		} else if (hit instanceof ConnectionObj) {
			((ConnectionObj) hit).mouseClick(e);
		} else if (!left) {
			panelPopupMenu.show(this, p.x, p.y);
		} else {
			selectStart = p;
			selectRect = new Rectangle(p);
			state.setState(WorkPanelState.STATE_DRAW_SELECT_RECT);
		}
		repaint();
	}

	private static boolean isSelected(Object obj) {
		// The hit is either a GraphicsObject or a ConnectionObj, so any other value is cast as a
		// connection.
		return obj instanceof GraphicsObject ? ((GraphicsObject) obj).isSelected() : ((ConnectionObj) obj).isSelected();
	}

	private void panelMouseDragged(MouseEvent e) {
		Point p = e.getPoint();
		// In states the switch does not handle, the drag is ignored and lastPoint stays at the
		// press.
		int dx = p.x - lastPoint.x;
		int dy = p.y - lastPoint.y;
		switch (state.getStateID()) {
			// Selected objects and selected connections shift by the same step. Snapping then
			// pulls the connection ends attached to moved modules along.
			case WorkPanelState.STATE_MOVE:
				Vector selected = getSelectedObjects();
				for (int i = 0; i < selected.size(); i++) {
					((GraphicsObject) selected.get(i)).moveTopLeft(dx, dy);
				}
				for (int i = 0; i < connections.size(); i++) {
					ConnectionObj connection = (ConnectionObj) connections.get(i);
					if (connection.isSelected()) {
						connection.moveTopLeft(dx, dy);
					}
				}
				snapAllConnections();
				break;
			// Each resize case sets the corner or edges under the mouse and leaves the other
			// corner as it was.
			case WorkPanelState.STATE_RESIZE_TOP_LEFT:
				draggedObject.setTopLeft(p.x, p.y);
				break;
			case WorkPanelState.STATE_RESIZE_TOP_RIGHT:
				draggedObject.setX2(p.x);
				draggedObject.setY1(p.y);
				break;
			case WorkPanelState.STATE_RESIZE_BOTTOM_LEFT:
				draggedObject.setX1(p.x);
				draggedObject.setY2(p.y);
				break;
			case WorkPanelState.STATE_RESIZE_BOTTOM_RIGHT:
				draggedObject.setRightBottom(p.x, p.y);
				break;
			case WorkPanelState.STATE_DRAW_CONNECTION:
				// A new connection with no end gate yet drags its last point. A selected, existing
				// connection moves the point being edited.
				if (draggedConnection.getEndConnection() == null && !draggedConnection.isSelected()) {
					draggedConnection.setLastPoint(p);
				} else {
					draggedConnection.movePoint(p);
				}
				break;
			case WorkPanelState.STATE_DRAW_SELECT_RECT:
				// Rebuilt from the start corner at each step, so dragging back past it still gives
				// a positive size. For example, a start at (50, 50) and the mouse at (20, 80) give
				// x 20, y 50, width 30, height 30.
				selectRect = new Rectangle(selectStart);
				selectRect.add(p);
				break;
			default:
				return;
		}
		moved = true;
		// Resizing moves a module's gates, so connection ends are snapped again.
		if (state.getStateID() >= WorkPanelState.STATE_RESIZE_TOP_LEFT && state.getStateID() <= WorkPanelState.STATE_RESIZE_BOTTOM_RIGHT) {
			snapAllConnections();
		}
		lastPoint = p;
		repaint();
	}

	private void panelMouseReleased(MouseEvent e) {
		int stateID = state.getStateID();
		if (stateID == WorkPanelState.STATE_DRAW_CONNECTION) {
			// The topmost module's gate under the mouse, or null.
			Connection gate = getGateAt(e);
			if (!draggedConnection.isSelected()) {
				// a new connection ends on the gate under the mouse, if any; a mere click makes none
				draggedConnection.setEndConnection(gate);
				// A release within 3 pixels of the begin point counts as a click, and the new
				// connection is removed.
				if (draggedConnection.getBeginPoint().distance(e.getPoint()) < 3) {
					connections.remove(draggedConnection);
				}
			} else if (draggedConnection.isLastPointMoving()) {
				draggedConnection.setConnection(gate);
			} else {
				// Other points go through checkPointDelete.
				draggedConnection.checkPointDelete();
			}
			snapAllConnections();
			projectChanged();
		} else if (stateID == WorkPanelState.STATE_DRAW_SELECT_RECT) {
			// Opposite corners of the selection rectangle, passed to each object and connection
			// for selection.
			Point pLT = selectRect.getLocation();
			Point pRB = new Point(selectRect.x + selectRect.width, selectRect.y + selectRect.height);
			for (int i = 0; i < objects.size(); i++) {
				((GraphicsObject) objects.get(i)).selectRectangle(pLT, pRB);
			}
			for (int i = 0; i < connections.size(); i++) {
				((ConnectionObj) connections.get(i)).selectRectangle(pLT, pRB);
			}
			selectRect = null;
		} else if (moved) {
			projectChanged();
		}
		// Insert mode survives the release, and every other action returns to selection.
		if (stateID != WorkPanelState.STATE_INSERT) {
			state.setState(WorkPanelState.STATE_SELECT);
		}
		moved = false;
		draggedObject = null;
		draggedConnection = null;
		repaint();
	}

	private Connection getGateAt(MouseEvent e) {
		// Topmost first, so overlapping modules give the gate of the one drawn last.
		for (int i = objects.size() - 1; i >= 0; i--) {
			if (objects.get(i) instanceof ModuleObject) {
				Connection gate = ((ModuleObject) objects.get(i)).getConnection(e);
				if (gate != null) {
					return gate;
				}
			}
		}
		return null;
	}

	private void panelMouseMoved(MouseEvent e) {
		// Insert mode keeps its insert cursor while the mouse moves.
		if (state.getStateID() == WorkPanelState.STATE_INSERT) {
			return;
		}
		int cursor = MouseCursorControl.CURSOR_DEFAULT;
		// The topmost object with a handle under the mouse sets the cursor. States 2 and 5 give
		// CURSOR_CONNECT, 6 and 9 give CURSOR_RESIZE_TOP_LEFT, 7 and 8 give
		// CURSOR_RESIZE_TOP_RIGHT, and 10 gives CURSOR_MOVE. Any other state keeps the default
		// cursor.
		for (int i = objects.size() - 1; i >= 0 && cursor == MouseCursorControl.CURSOR_DEFAULT; i--) {
			int s = ((GraphicsObject) objects.get(i)).getState(e);
			if (s == 2 || s == 5) {
				cursor = MouseCursorControl.CURSOR_CONNECT;
			} else if (s == 6 || s == 9) {
				cursor = MouseCursorControl.CURSOR_RESIZE_TOP_LEFT;
			} else if (s == 7 || s == 8) {
				cursor = MouseCursorControl.CURSOR_RESIZE_TOP_RIGHT;
			} else if (s == 10) {
				cursor = MouseCursorControl.CURSOR_MOVE;
			}
		}
		setCursor(cursor == MouseCursorControl.CURSOR_DEFAULT ? Cursor.getDefaultCursor() : cursors.getCursor(cursor));
	}

	private void initPanelPopupMenu() {
		panelPopupMenu = new JPopupMenu();
		addPopupItem("Paste", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				pasteObjects();
			}
		});
		addPopupItem("Select all", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectAll();
			}
		});
		addPopupItem("Add diamond", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Shape 3 is the diamond, placed at lastPoint, the press that opened this menu.
				addAdditionalGraphics(lastPoint.x, lastPoint.y, 3);
			}
		});
	}

	private void addPopupItem(String text, ActionListener listener) {
		JMenuItem item = new JMenuItem(text);
		item.addActionListener(listener);
		panelPopupMenu.add(item);
	}

	private void projectChanged() {
		// Common ending of every edit: marks the project modified in the frame and repaints.
		frame.setProjectModified();
		repaint();
	}

	// ------------------------------------------------------------------ running

	/**
	 * Runs a simulation of the given modules and connections; nothing runs for no modules.
	 */
	private void simulationStart(Vector modules, ConnectionObj[] schemaConnections) {
		// A start while a run is going on is ignored.
		if (simulationRunning) {
			return;
		}
		if (modules.isEmpty()) {
			Log.logger.info("The schema has no module to run.");
			return;
		}
		try {
			// The flag is set before the Simulation is built, so a failure while building or
			// starting goes through simulationStop, which clears it again.
			simulationRunning = true;
			simulation = new Simulation(this, modules, schemaConnections);
			simulation.sendCommand(Simulation.START_COMMAND);
		} catch (Exception e) {
			Log.logger.log(Level.SEVERE, "Could not start the transformation", e);
			simulationStop();
		}
		// Reached after a successful start and after a failed one, so the frame shows the current
		// run state either way.
		frame.updateRunState();
	}

	/** Runs the whole schema. */
	public void simulationStart() {
		simulationStart(getSchemaModules(), getSchemaConnections());
	}

	public void simulationPause() {
		if (simulation != null) {
			simulation.pause();
		}
	}

	public void simulationGo() {
		if (simulation != null) {
			simulation.go();
		}
	}

	/** Stops the running modules and ends the simulation. */
	public void simulationDestroy() {
		// The field is read once into a local, so the null check and the destroy call see the same
		// object.
		Simulation running = simulation;
		if (running != null) {
			running.destroy();
		}
		simulationStop();
	}

	/**
	 * The simulation has ended (its last module reported finish, or it was stopped).
	 */
	public void simulationStop() {
		// Clears the simulation and the flag, then lets the frame update its run controls.
		simulation = null;
		simulationRunning = false;
		frame.updateRunState();
		repaint();
	}

	public boolean isSimulationRunning() {
		return simulationRunning;
	}

	/**
	 * A module's own command from its Setup menu.
	 * 
	 * @param command 1 runs the module with the part of the schema downstream of it
	 */
	public void performModuleCommand(ModuleObject module, int command) {
		if (command != 1) {
			return;
		}
		// modules is both the result and the work queue: the outer loop bound grows as end modules
		// are appended. Each module is expanded once, so cycles end.
		Vector modules = new Vector();
		Vector pipeline = new Vector();
		modules.add(module);
		for (int i = 0; i < modules.size(); i++) {
			for (int j = 0; j < connections.size(); j++) {
				ConnectionObj connection = (ConnectionObj) connections.get(j);
				// For example, with A to B, B to C and A to C, starting at A gives modules A, B
				// and C and all three connections. A connection with a loose end is skipped.
				if (connection.getBeginModule() == modules.get(i) && connection.getEndModule() != null) {
					pipeline.add(connection);
					if (!modules.contains(connection.getEndModule())) {
						modules.add(connection.getEndModule());
					}
				}
			}
		}
		simulationStart(modules, (ConnectionObj[]) pipeline.toArray(new ConnectionObj[pipeline.size()]));
	}

	// ------------------------------------------------------------------ project file

	/** Empties the schema and the project description. */
	public void clearProject() {
		objects.clear();
		connections.clear();
		groups.clear();
		clipboard.clear();
		projectDescriptionVector = new ParamVector();
		projectParamVector = new ParamVector();
		// Restarts IDs at 1 for the new schema.
		nextID = 1;
		frame.updateGroupsMenu();
		repaint();
	}

	/**
	 * Writes the project: its description and parameters, then in painting order the modules (their
	 * parameters and graphics) and additional graphics objects, the connections and the groups.
	 */
	public void saveProject(String fileName) throws MalformedXMLException {
		// A new document with an empty Project root, filled below and saved to the file.
		XMLParamParser parser = new XMLParamParser("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><" + PROJECT + "/>");
		Node root = parser.getDoc().getDocumentElement();
		parser.writeParamVector(appendElement(root, DESCRIPTION), projectDescriptionVector);
		parser.writeParamVector(appendElement(root, PARAMETERS), projectParamVector);
		Node objectsNode = appendElement(root, OBJECTS);
		// Objects are written in painting order, so loading restores their stacking.
		for (int i = 0; i < objects.size(); i++) {
			GraphicsObject obj = (GraphicsObject) objects.get(i);
			boolean isModule = obj instanceof ModuleObject;
			writeObject(parser, appendElement(objectsNode, isModule ? MODULE : OBJECT),
					isModule ? obj.getParamVector() : null, obj.getGraphicsParamVector());
		}
		Node connectionsNode = appendElement(root, CONNECTIONS);
		for (int i = 0; i < connections.size(); i++) {
			ConnectionObj connection = (ConnectionObj) connections.get(i);
			// Connections have graphics parameters only; groups carry both vectors.
			writeObject(parser, appendElement(connectionsNode, CONNECTION), null, connection.getGraphicsParamVector());
		}
		Node groupsNode = appendElement(root, GROUPS);
		for (int i = 0; i < groups.size(); i++) {
			SchemaGroup group = (SchemaGroup) groups.get(i);
			writeObject(parser, appendElement(groupsNode, GROUP), group.getParamVector(), group.getGraphicsParamVector());
		}
		parser.saveDocument(fileName);
	}

	private static Node appendElement(Node parent, String name) {
		// appendChild returns the node it appended, so the new element can be filled at once.
		return parent.appendChild(parent.getOwnerDocument().createElement(name));
	}

	private static void writeObject(XMLParamParser parser, Node node, ParamVector params, ParamVector graphics) {
		// A null params gives no Params element. On load it reads back as an empty vector, which
		// parseObject treats as a non-module.
		if (params != null) {
			parser.writeParamVector(appendElement(node, PARAMS), params);
		}
		parser.writeParamVector(appendElement(node, GRAPHICS), graphics);
	}

	/**
	 * Replaces the schema by the project in the file.
	 */
	public void loadProject(String fileName) throws MalformedXMLException {
		XMLParamParser parser = new XMLParamParser(new File(fileName));
		// The root is checked before the schema is cleared, so a rejected file leaves the current
		// schema in place.
		if (parser.getDoc() == null || !parser.getDoc().getDocumentElement().getNodeName().equals(PROJECT)) {
			throw new MalformedXMLException("Not a project file: " + fileName);
		}
		clearProject();
		Element root = parser.getDoc().getDocumentElement();
		projectDescriptionVector = readVector(parser, root, DESCRIPTION);
		projectParamVector = readVector(parser, root, PARAMETERS);
		Node objectsNode = XMLDoc.selectNodeList(root, OBJECTS).item(0);
		// Element children of the first Objects element are read in document order; text nodes
		// between them are skipped.
		for (Node kid = objectsNode == null ? null : objectsNode.getFirstChild(); kid != null; kid = kid.getNextSibling()) {
			if (kid.getNodeType() == Node.ELEMENT_NODE) {
				objects.add(parseObject(readVector(parser, kid, PARAMS), readVector(parser, kid, GRAPHICS)));
			}
		}
		NodeList list = children(root, CONNECTIONS, CONNECTION);
		for (int i = 0; i < list.getLength(); i++) {
			// Connections are parsed after all objects, so the module list they are given is
			// complete.
			connections.add(ConnectionObj.parseConnectionObj(readVector(parser, list.item(i), GRAPHICS),
					this, getSchemaModules()));
		}
		list = children(root, GROUPS, GROUP);
		for (int i = 0; i < list.getLength(); i++) {
			// Groups are parsed last, after the modules and connections.
			groups.add(SchemaGroup.parse(readVector(parser, list.item(i), PARAMS),
					readVector(parser, list.item(i), GRAPHICS), this));
		}
		for (int i = 0; i < objects.size(); i++) {
			// nextID ends one past the highest ID read. For example, IDs 1, 4 and 9 leave it at
			// 10.
			nextID = Math.max(nextID, ((GraphicsObject) objects.get(i)).getID() + 1);
		}
		for (int i = 0; i < connections.size(); i++) {
			nextID = Math.max(nextID, ((ConnectionObj) connections.get(i)).getID() + 1);
		}
		for (int i = 0; i < groups.size(); i++) {
			nextID = Math.max(nextID, ((GraphicsObject) groups.get(i)).getID() + 1);
		}
		// Pulls loaded connection ends onto their gates.
		snapAllConnections();
		frame.updateGroupsMenu();
		repaint();
	}

	private static NodeList children(Node root, String listName, String name) {
		// Looks for the named elements under the first list element, or from the root when there
		// is none.
		Node list = XMLDoc.selectNodeList(root, listName).item(0);
		return XMLDoc.selectNodeList(list != null ? list : root, name);
	}

	private static ParamVector readVector(XMLParamParser parser, Node node, String name) {
		Node child = XMLDoc.selectNodeList(node, name).item(0);
		// The first match is read; a missing element gives an empty vector.
		return child == null ? new ParamVector() : parser.getParamVector(child);
	}

	/**
	 * Makes a module (when it has parameters) or an additional graphics object (by its Shape).
	 */
	private GraphicsObject parseObject(ParamVector params, ParamVector graphics) {
		// Any non-empty parameter vector makes a module.
		if (params != null && params.size() > 0) {
			return ModuleObject.parse(params, graphics, this);
		}
		// The shape code is read from Shape, with 0 passed as the fallback. Codes 1 to 6 match
		// addAdditionalGraphics.
		switch (ValuesParser.getParamValueIfPosible("Shape", 0, graphics)) {
			case 1:
				return RectangleObj.parse(graphics, this);
			case 2:
				return ArrowObj.parse(graphics, this);
			case 3:
				return DiamondObj.parse(graphics, this);
			case 4:
				return SmileObj.parse(graphics, this);
			case 5:
				return NoteObj.parse(graphics, this);
			case 6:
				return ImageObj.parse(graphics, this);
			default:
				// A code outside 1 to 6 goes to the general additional graphics parser.
				return AdditionalGraphicsObj.parseAdditionalGraphicsObj(graphics, this);
		}
	}
}
