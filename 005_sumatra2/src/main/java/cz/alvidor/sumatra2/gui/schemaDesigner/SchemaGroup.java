package cz.alvidor.sumatra2.gui.schemaDesigner;

import cz.alvidor.sumatra2.ioUtils.Param;
import cz.alvidor.sumatra2.ioUtils.ParamVector;
import cz.alvidor.sumatra2.ioUtils.ValuesParser;
import cz.alvidor.sumatra2.ioUtils.log.Log;
import cz.alvidor.sumatra2.simulation.Simulation;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.util.Vector;
import java.util.logging.Level;

/**
 * This class is intended to represent the groups Schema
 * To work Schema eg run or serialization, it is more convenient to have a set of modules
 * and their interconnected form the whole structure of thecarrying
 * The group keeps references to the individual modules and connections it consists of
 * and can run a simulation over them.
 * 
 * 
 */
public class SchemaGroup extends GraphicsObject {

	/** 
	 *  Size Insets of group border from componets
	 */
	private Insets insets;
	
	/** 
	 *  Simulation started over this group, null if the group was not run yet
	 */
	private Simulation simulation; 
	/**
	 * Linked list of modules that together constitute a group
	 */
	private Vector modules;
	/**
	 * Linked list of connections which are part of this group
	 */
	private Vector connections;
	
	/**
	 * Constructor of group 
	 * @param workPanel WorkPanel
	 */
	public SchemaGroup(WorkPanel workPanel){
		// Each group made this way gets its own empty vectors.
		this(workPanel, new Vector(), new Vector());
	}
	
	/**
	 * Constructor of group 
	 * @param workPanel WorkPanel
	 * @param modules linked list of modules
	 * @param connections linked list of connections
	 */
	public SchemaGroup(WorkPanel workPanel, Vector modules, Vector connections) {
		// Extreme bounds (MAX for the first corner, MIN for the second) let the first module added
		// replace all four edges. A group with no modules keeps these inverted bounds.
		super(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE,workPanel);
		// The vectors are kept by reference, so the caller's vectors change as modules and
		// connections are added.
		this.connections = connections;
		this.modules = modules;
		setBackgroundColor(Color.RED);
		setColor(Color.BLACK);
		this.insets = new Insets(15, 15, 15, 15);
	}

	/**
	 * Method for adding module to group
	 * @param object modul object
	 */
	public void addModuleObject(ModuleObject object) {
		// The bounds only ever grow, and there is no duplicate check. For example, with insets of
		// 15, a module with x1=100 added to a new group sets the group's x1 to 85.
		this.modules.add(object);

		// Grow the group bounds so that the module fits inside including the insets
		if (object.getX1() - insets.left < getX1())
			setX1(object.getX1() - insets.left);
		if (object.getY1() - insets.top < getY1()) 
			setY1(object.getY1() - insets.top);
		if (object.getX2() + insets.right > getX2())
			setX2(object.getX2() + insets.right);
		if (object.getY2() + insets.bottom > getY2()) 
			setY2(object.getY2() + insets.bottom);
	}

	/**
	 * Method for adding connection to group
	 * @param object connection object (ConnectionObj) of two modules of the group
	 */
	public void addConnection(ConnectionObj object) {
		// No duplicate check; the same connection added twice is listed twice.
		this.connections.add(object);
		// Group size is not changed, a connection always lies between two modules of the group
	} 

	/**
	 * Overridden method for rendering itself. The group is drawn as a number of rounded frames
	 * @param g graphics
	 */
	public void renderSelf(Graphics g) {
		// Drawn in the background color. Each module gets two frames the size of the module,
		// shifted 1 and 2 pixels right and down; the group's own bounds are not drawn here.
		g.setColor(getBackgroundColor());
		ModuleObject obj;
		for (int i = 0; i < modules.size(); i++) {
			obj = (ModuleObject) modules.get(i);
			for (int j = 1; j < 3; j++)
				g.drawRoundRect(obj.getX1() + j, obj.getY1() + j, obj.getWidth(), obj.getHeight(), 
						obj.getRoundCornerSize(), obj.getRoundCornerSize());
		}
	}

	/**
	 * Method returning the vector of all modules that are part of this group
	 * @return vector of modules that make up the group
	 */
	public Vector getGroupModules() {
		// Returns the live vector, so changes to it change the group.
		return this.modules;
	}

	/**
	 * Method returning the array of connections that are part of this group
	 * @return array of all connections that are part of this group
	 */
	public ConnectionObj[] getGroupConnections() {
		// A snapshot: connections added later do not appear in an array already returned.
		ConnectionObj[] connectionArray = new ConnectionObj[connections.size()];
		for (int i = 0; i < connectionArray.length; i++)
			connectionArray[i] = (ConnectionObj) connections.get(i);
		return connectionArray;
	}


	/**
	 * Implementing your own way calculations, to get status (move, resize, etc.)
	 * @param mE the mouse event
	 * @return the status of the group
	 */
	public int getState(MouseEvent mE) {
		// No group-specific adjustment, so the result is the base state.
		int state = super.getBaseState(mE);
		
		return state;
	}

	/**
	 * Method for calling up the simulation over the group
	 */
	public void run() {
		try {
			// Each run creates a new Simulation and replaces the previous reference; the earlier
			// one is not stopped here.
			simulation = new Simulation(getWorkPanel(), getGroupModules(),
					getGroupConnections());
			simulation.sendCommand("start");
		} catch (Exception e) {
			// Any failure is only logged, so callers such as the menu action never see it.
			Log.logger.log(Level.SEVERE, "Error initialization group "
					+ getTitle(), e);
		}
	}
	

	/**
	 * Method for the extraction of data from the object to be serialized
	 */
	public ParamVector getParamVector() {
		// Only module and connection IDs are stored. Position and appearance are read back by
		// parse from a separate graphics vector.
		ParamVector vector = new ParamVector();
		
		// Store the id of every module of the group
		Param p;
		ModuleObject moduleObject;
		for (int i = 0; i < modules.size(); i++) {
			moduleObject = (ModuleObject) this.modules.get(i);
			p = new Param("Module", moduleObject.getID());
			vector.add(p);
		}

		// Store the id of every connection of the group
		ConnectionObj connectionObject;
		for (int i = 0; i < connections.size(); i++) {
			connectionObject = (ConnectionObj) this.connections.get(i);
			p = new Param("Connection", connectionObject.getID());
			vector.add(p);
		}
		return vector;
	}

	/**
	 * parse of group 
	 * @param paramVector ParamVector
	 * @param graphicsVector ParamVector
	 * @param panel WorkPanel
	 * @return group
	 */
	public static SchemaGroup parse(ParamVector paramVector, ParamVector graphicsVector, WorkPanel panel) {
		// Load basic information about the group
		int xObjectID = ValuesParser.getParamValueIfPosible("Object ID",
				0, graphicsVector);
		// The defaults match the constructor's extreme bounds, so missing positions act as empty
		// bounds until modules are added.
		int xX1 = ValuesParser.getParamValueIfPosible("PosX1",
				Integer.MAX_VALUE, graphicsVector);
		int xY1 = ValuesParser.getParamValueIfPosible("PosY1",
				Integer.MAX_VALUE, graphicsVector);
		int xX2 = ValuesParser.getParamValueIfPosible("PosX2",
				Integer.MIN_VALUE, graphicsVector);
		int xY2 = ValuesParser.getParamValueIfPosible("PosY2",
				Integer.MIN_VALUE, graphicsVector);
		String xTitle = ValuesParser.getParamValueIfPosible("Title",
				"No title", graphicsVector);
		int xTitleOrientation = ValuesParser.getParamValueIfPosible(
				"Title orientation", 0,
				graphicsVector);
		boolean xShowTitle = ValuesParser.getParamValueIfPosible(
				"Show title", false,
				graphicsVector);
		int xRoundCornerSize = ValuesParser.getParamValueIfPosible(
				"Round corner size", 0,
				graphicsVector);
		boolean xShowBorder = ValuesParser.getParamValueIfPosible(
				"Show border", false,
				graphicsVector);
		Color xColor = ValuesParser.getParamValueIfPosible("Color",
				Color.BLACK, graphicsVector);
		Color xBackgroundColor = ValuesParser
				.getParamValueIfPosible("Background color", Color.RED,
						graphicsVector);

		// Once we have all the parameters create a group
		SchemaGroup group = new SchemaGroup(panel);
		group.setID(xObjectID);
		// Saved bounds are set before members are added. addModuleObject then only widens them, so
		// saved bounds that already enclose the modules stay unchanged.
		group.setX2( xX2 );
		group.setY2( xY2 );
		group.setX1( xX1 );
		group.setY1( xY1 );
		group.setTitle( xTitle );
		group.setTitleVisible( xShowTitle );
		group.setTitleOrientation( xTitleOrientation );
		group.setBorderVisible( xShowBorder );
		group.setRoundCornerSize( xRoundCornerSize );
		group.setColor( xColor );
		group.setBackgroundColor( xBackgroundColor );

		// Modules that are members of the leading workpanel
		Vector modules = panel.getSchemaModules();
		// Pull all the modules of the group field string id
		String[] moduleIDs = paramVector.getParamValues("Module");
		int id;
		// Go through each one and find out which these modules and add them to the group
		for (int i = 0; i < moduleIDs.length; i++) {
			try {
				// A non-numeric ID logs a warning and parsing continues with the next ID.
				id = Integer.parseInt(moduleIDs[i]);
				for (int j = 0; j < modules.size(); j++) {
					if (((ModuleObject) modules.get(j)).getID() == id) {
						group.addModuleObject((ModuleObject) modules.get(j));
					}
				}
			} catch (NumberFormatException e) {
				Log.logger.warning("Wrong connection specification for group "
						+ group.getTitle());
			}
		}
		// Join the fields of all connections 
		ConnectionObj[] connections = panel.getSchemaConnections();
		// Pull all the group connections in field string id
		String[] connectionIDs = paramVector.getParamValues("Connection");
		// Now go through the field connections and join the group allowing the previous number identifica
		for (int i = 0; i < connectionIDs.length; i++) {
			try {
				id = Integer.parseInt(connectionIDs[i]);
				for (int j = 0; j < connections.length; j++) {
					if (connections[j].getID() == id) {
						// Every panel connection with a matching ID is added, so repeated IDs add
						// it more than once.
						group.addConnection(connections[j]);
					}
				}
			} catch (NumberFormatException e) {
				Log.logger.warning("Wrong connection specification for group "
						+ group.getTitle());
			}
		}
		return group;
	}

}
