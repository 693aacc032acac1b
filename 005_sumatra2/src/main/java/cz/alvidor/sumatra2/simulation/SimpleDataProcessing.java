package cz.alvidor.sumatra2.simulation;

import cz.alvidor.sumatra2.ioUtils.ParamVector;

import org.w3c.dom.Element;

/**
 * Default skeleton for processing Data.
 * Descendants of this class MUST override processData functions, where data and metadata processing should
 * be implemented.
 * 
 * 
 */

public abstract class SimpleDataProcessing implements DataProcessingInterface {
	
	
	protected Simulation sim = null;
	protected ParamVector paramVector = null;
	protected DataTransfer output = null;
	protected SumRecord outputRecord = null;
	protected boolean defaultCopyMetaData = true;
	protected boolean defaultCopyRecordFormat = true;
	
	protected boolean isInitialized = false;

	/**
	 * Only marks the object initialized; subclasses extend this.
	 */
	public void initialize() {
		isInitialized = true;
	}

	public void prepareFormat(){};
	
	public void checkInitialized(){
		if(!isInitialized) {
			// Lazy initialization on first data if "initialize" has not arrived yet; the flag is
			// set again in case an override skips super.
			initialize();
			isInitialized = true;
		}
	}
	
	public void start() {
	}

	public void stop() {
		// The simulation drops this module and stops once none remain; sim must already be set.
		sim.reportFinish(this);
	}
	
	public void eof() {
		// An eof from any input stops the whole module.
		stop();
	}

	/**
	 * This processes input connection. In this case it does really nothing. To process outputs the
	 * function outputRecord->addField must be used to define how many fields will be in output record.
	 * After that, all other inputs must be connected (it isn't necessary for outputs) and all initializations 
	 * must be done.
	 * 
	 * @param connection - DataTransfer from which the connection comes
	 */
	public void addInputConnection(DataTransfer connection) {
	}

	/**
	 * Registers an input, the same as addInputConnection. Identifies the input connection by name
	 * 
	 * @param port the name of port, the input connection comes
	 * @param connection Input connection.
	 */
	public void addInputConnection(String port, DataTransfer connection) {
		addInputConnection(connection);
	}

	/**
	 * Registers the output connection.
	 * 
	 * @param connection
	 *                   Output connection.
	 */
	public void addOutputConnection(DataTransfer connection) {
		// Only one output is kept; a later call replaces it.
		output = connection;
		outputRecord = connection.getRecord();
	}

	/**
	 * Registers an output. Identifies the output connection by name
	 * 
	 * @param port the name of port, the output connection comes
	 * @param connection Output connection.
	 */
	public void addOutputConnection(String port, DataTransfer connection) {
		addOutputConnection(connection);
	}

	/**
	 * This processes metadata from the simulation or from a connection.
	 * The parameter from defines which connection is it (null for the simulation).
	 */
	public boolean processMetaData(DataTransfer from, Element metadata) {
		// Blocks while the simulation is paused, before any command is handled.
		sim.canContinue();
		String command = metadata.getTagName();
		boolean toReturn = false;
		// A null sender means a simulation command; unknown simulation commands return false.
		if (from == null){ // Commands from the simulation come
			if (command.equals("initialize")) {
				initialize();
				toReturn = true;
			} else if (command.equals("start")) { // start
				start();
				toReturn = true;
			} else if (command.equals("stop")) { // stopping
				stop();
				toReturn = true;
			} else if(command.equals("prepareformat")){
				prepareFormat();
				toReturn = true;
			}
		} else { // Commands from connections are coming
			// Connection metadata, eof included, is forwarded when defaultCopyMetaData is set;
			// recordformat also needs defaultCopyRecordFormat. The forwarding result replaces
			// toReturn.
			boolean copyMetadata = defaultCopyMetaData;
			if (command.equals("eof")) { //eof from input connection
				eof();
				toReturn = true;
			} else if(command.equals("recordformat")){
				processRecordFormat(from, metadata);
				copyMetadata = copyMetadata && defaultCopyRecordFormat;
			}
			if (copyMetadata && output != null){
				toReturn = copyMetadata(metadata);
			}
		}
		return toReturn;
	}
	
	boolean copyMetadata(Element metadata){
		return output.processMetaData(metadata);
	}

	protected boolean processRecordFormat(DataTransfer from, Element metadata){
		return false;
	};
	/**
	 * Current object processes incomming data. It is necessary to override this
	 * function - this is main function, where processing is done.
	 * 
	 * @param
	 *            metadata Data to process
	 */
    public void processData(DataTransfer from, SumRecord record, Element metadata) {
	}
    
    public void setSimulation(Simulation sim){
		this.sim = sim;
	}
    
    public void setParameteres(ParamVector paramVector){
    	this.paramVector = paramVector;
	}
    
	public boolean processMetaDataBack(DataTransfer from, Element metadata) {
		return false;
	}

}
