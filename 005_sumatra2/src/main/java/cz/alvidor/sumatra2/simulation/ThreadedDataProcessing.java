package cz.alvidor.sumatra2.simulation;

import cz.alvidor.sumatra2.ioUtils.XMLDoc;

import org.w3c.dom.Element;

/**
 * Basic Data processing component providing its own thread for processing data.
 * Descendants of this class MUST override processData function, where main method for data
 * processing should be implemented.
 * 
 * 
 */
public class ThreadedDataProcessing extends BasicDataProcessing implements Runnable {

   	/** The module thread. */
	protected Thread moduleThread = null;

	/** The stopping condition. */
	protected volatile boolean stoppingCondition = false;

	/**
	 * Instantiates a new threaded data processing.
	 */
	public ThreadedDataProcessing(){
		// Created here and named by toString(), but started only in start().
		moduleThread = new Thread(this, this.toString());
	}
	

	/**
	 * Close outputs.
	 */
	public void closeOutputs(){
		Element eof = XMLDoc.createSimpleCommand("eof");
		// Null outputs are skipped, and a failing output does not stop eof reaching the others.
		for(int i = 0; i < outputs.length; i++){
			if(outputs[i] != null){
				try{
					outputs[i].processMetaData(eof);
				}catch(Exception e){
					System.out.println("ThreadedDataProcessing.closeOutputs: Unable to close!");
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Initialize.
	 * 
	 * @see cz.alvidor.sumatra2.simulation.SimpleDataProcessing#initialize()
	 */
	public synchronized void initialize() {
		super.initialize();
	}

	/**
	 * Stop simulation.
	 * 
	 * @see cz.alvidor.sumatra2.simulation.BasicDataProcessing#stop()
	 */
	public void stop() {
		// Set before super.stop() so run() leaves its loop after the current processData call.
		stoppingCondition = true;
		super.stop();
	}

	/**
	 * Process data. This is main method where one must implement data processing. The result of processing
	 * must be sent to all registered outputs
	 */
   	public void processData(){
	};



   	/* (non-Javadoc)
   	 * @see java.lang.Runnable#run()
   	 */
   	public synchronized void run() {
		// run() holds this object's lock for the whole loop, so other synchronized methods on it
		// block until the loop ends.
		while (!stoppingCondition) 
			processData();
		closeOutputs();
		cleanFinish();
	}
	
	/**
	 * Clean finish.
	 */
	public void cleanFinish(){
		input = null;
		paramVector = null;
	}

	/* (non-Javadoc)
	 * @see cz.alvidor.sumatra2.simulation.BasicDataProcessing#start()
	 */
	public void start() {
		super.start();
		// The base start runs before the thread begins processing.
		moduleThread.start();
	}
}
