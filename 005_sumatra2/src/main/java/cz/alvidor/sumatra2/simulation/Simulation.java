package cz.alvidor.sumatra2.simulation;

import cz.alvidor.sumatra2.gui.schemaDesigner.ConnectionObj;
import cz.alvidor.sumatra2.gui.schemaDesigner.ModuleObject;
import cz.alvidor.sumatra2.gui.schemaDesigner.WorkPanel;
import cz.alvidor.sumatra2.ioUtils.XMLDoc;
import cz.alvidor.sumatra2.ioUtils.log.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * Class Simulation represents Simulation process.
 * 
 * 
 */

public class Simulation {

	/** The transfers. */
	protected DataTransfer transfers[];
	
	/** The processes. */
	protected DataProcessingInterface processes[];

	/** The paused. */
	protected boolean paused = false;
	
	/** The finish simulation. */
	protected boolean finishSimulation = false;
	
	/** The connections. */
	protected ConnectionObj connections[];
	
	/** The workpanel. */
	protected WorkPanel workpanel;
	

	/**
	 * Maps each processing object to the module it was created from.
	 */
	protected Map procsToAppearence = new HashMap();
	
	/**
	 * The boolean variable is used to determine whether start command has been already sent to all components
	 * It is sent once, after all parameters are set, and simulation is ready to begin the work
	 *   
	 */
	protected boolean alreadyStarted = false;
	
	/** The shared objects. */
	protected Map sharedObjects = new HashMap(50);

	/** The Constant START_COMMAND. */
	public static final String START_COMMAND = "start";
	
	/** The Constant STOP_COMMAND. */
	public static final String STOP_COMMAND = "stop";

	/**
	 * Instantiates a new simulation. Creates all object, which will be needed by the simulation.
	 * 
	 * @param workpanel the workpanel
	 * @param modules the modules
	 * @param connections the connections
	 */
	public Simulation(WorkPanel workpanel, Vector modules, ConnectionObj connections[]) throws Exception {
		this.workpanel = workpanel;
		this.connections = connections;
		// One transfer per connection, sharing the connection's index.
		this.transfers = new DataTransfer[connections.length];
		for (int i = 0; i < this.transfers.length; i++) {
			this.transfers[i] = new DataTransfer(connections[i]);
		}
		this.processes = new DataProcessingInterface[modules.size()];
		for (int i = 0; i < this.processes.length; i++) {
			// A module that fails to build is logged and left null; every later loop skips null
			// slots.
			try{
				ModuleObject module = (ModuleObject)modules.get(i); 
				DataProcessingInterface dpi = module.getProcessingObject();
				procsToAppearence.put(dpi, module);
				processes[i] = dpi;
				processes[i].setParameteres(module.getParamVector());
				processes[i].setSimulation(this);
			}catch(Exception e){
				String name = ((ModuleObject)modules.get(i)).getParamVector().getParamValue("Name");
				Log.logger.severe(getClass().getName() + ":Simulation - unable to create processing object " + name + ": " + e);
				Log.logger.throwing(getClass().getName(), "Simulation - unable to create processing object " + name, e); 
				processes[i] = null;
			}
		}
		for (int i = 0; i < connections.length; i++) {	
			ModuleObject beginModule = connections[i].getBeginModule();
			ModuleObject endModule = connections[i].getEndModule();
			if(beginModule !=null && endModule != null){
				// Checking if object was correctly created
				int index = modules.indexOf(beginModule);
				if(processes[index] != null){
					String sourcePort = String.valueOf(connections[i].getBeginConnection().getGate());
					String targetPort = String.valueOf(connections[i].getEndConnection().getGate());
					int from = index;
					int to = modules.indexOf(endModule);
					if(processes[from] != null && processes[to] != null){
						// The output is registered on the source before the input on the target.
						processes[from].addOutputConnection(sourcePort, transfers[i]);
						transfers[i].setFrom(processes[from]);
						processes[to].addInputConnection(targetPort, transfers[i]);
						transfers[i].setTo(processes[to]);
					}			
					// Status is reset whenever the source module exists, even if the target was
					// not connected.
					connections[i].setStatusMsg("Running...");
					connections[i].resetRecordCounter();
				}	
			}
		}
		// Initializing all processes
		Element init = XMLDoc.createSimpleCommand("initialize");
		// All modules are initialized in a full pass before any is asked to prepare its format.
		for (int i = 0; i < processes.length; i++) {
			if(processes[i] != null)
				processes[i].processMetaData(null, init);
		}
		// Letting all processes prepare their record formats
		Element prepareformat = XMLDoc.createSimpleCommand("prepareformat");
		for (int i = 0; i < processes.length; i++) {
			if(processes[i] != null)
				processes[i].processMetaData(null, prepareformat);
		}
	}

	public boolean wasStarted(){
		return alreadyStarted;
	}
	
	/**
	 * Send command.
	 * 
	 * @param command the command
	 */
	public void sendCommand(String command) {
		Element start = XMLDoc.createSimpleCommand(command);
		for (int i = 0; i < processes.length; i++) {
			if(processes[i] != null)
				processes[i].processMetaData(null, start);
		}
		// Only "start" marks the simulation as started.
		if(command.equals(START_COMMAND))
			alreadyStarted = true;
	}

	/**
	 * Pause the simulation.
	 */
	public synchronized void pause() {
		paused = true;
	}

	/**
	 * Notify that simulation may be resumed.
	 */
	public synchronized void go() {
		paused = false;
		this.notifyAll();
	}

	/**
	 * Can the simulation continue? This function must be called
	 * in processMetaData function of every component.
	 */
	public synchronized void canContinue() {
		// Re-checks after each wake; an interruption is printed and waiting continues.
		while (paused)
			try {
				wait();
			} catch (InterruptedException e) {
				System.out.println("Interruption " + e.getMessage());
			}
	}

	/**
	 * Finish simulation.
	 * 
	 * @return true, if a request to finish simulation received
	 */
	public synchronized boolean finishThread() {
		return finishSimulation;
	}

	/**
	 * Destroys an instance of simulation
	 */
	public void destroy() {
		finishSimulation = true;
		// Releases paused modules first, because processMetaData calls canContinue and would block
		// the stop command.
		go();
		System.out.print("Stopping working processes:");		
		Element stop = XMLDoc.createSimpleCommand(STOP_COMMAND);
		for (int i = 0; i < processes.length; i++) {
			if(processes[i] != null){
				// Each module is stopped separately so one failure does not skip the rest.
				try{
					processes[i].processMetaData(null, stop);
					System.out.print(".");
				}catch(Exception e){
					System.out.println("Error stopping module: " + e.getMessage());
					e.printStackTrace();
				};
			}
		}		
		finishConnections();			
		System.out.println("done");
	}

	/**
	 * Finish connections.
	 */
	protected void finishConnections(){
		for (int i = 0; i < connections.length; i++) 			
			connections[i].setStatusMsg("Connection done.");		
	}
	
	/**
	 * Finish a process pipeline. Method ideally should be called after each process finishes. It stops the simulation
	 * when no module stays active.
	 */
	public synchronized void reportFinish(DataProcessingInterface dp){
		System.out.println("Finishing module: " + dp);
		int count = 0;
		// Removes dp and counts the remaining modules; the last one to report calls
		// simulationStop. Reporting an unknown module removes nothing.
		for (int i = 0; i < processes.length; i++) 
			if(processes[i] != null){
				if(processes[i] == dp) processes[i] = null;
				else count++;
			}
		if(count == 0) 
			workpanel.simulationStop();
		else
			System.out.println("" + count +" modules stay active");
	}	
	
	/**
	 * Gets the workpanel.
	 * 
	 * @return the workpanel
	 */
	public WorkPanel getWorkPanel(){
		return workpanel;
	}
	
	/**
	 * Create shared object.
	 * 
	 * @param o the o
	 * 
	 * @return the string
	 */
	
	public synchronized String createSharedObject(Object o){
		// The id is the current map size as text, giving "0", "1", "2" in order of creation.
		String id = String.valueOf(sharedObjects.size());
		sharedObjects.put(id, o);
		return id;
	}
	
	/**
	 * Gets the shared object.
	 * 
	 * @param id the id
	 * 
	 * @return the shared object
	 */
	public synchronized Object getSharedObject(String id){
		return sharedObjects.get(id);
	}
	
	public ModuleObject getModuleObjectByProcessing(DataProcessingInterface dpi){
		return (ModuleObject)procsToAppearence.get(dpi);
	}
}
