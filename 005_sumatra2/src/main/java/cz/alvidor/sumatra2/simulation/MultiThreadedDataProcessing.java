package cz.alvidor.sumatra2.simulation;

import cz.alvidor.sumatra2.ioUtils.XMLDoc;

import org.w3c.dom.Element;

/**
 * The Class MultiThreadedDataProcessing implements branching of datapath to more threads.
 * Descendant of this class must override at least processAllData function,
 * optionally processData - but it isn't recommended.
 * 
 */
public class MultiThreadedDataProcessing extends ThreadedDataProcessing {

	/** The metadata to process. */
	protected Element metadataToProcess;

	/** The stopping condition. */
	protected boolean stoppingCondition = false;

	/** The inputs. */
	protected DataTransfer inputs[] = null;

	/** The input. */
	protected DataTransfer input = null;

	/** The outputs. */
	protected DataTransfer outputs[] = null;

	/** The output. */
	protected DataTransfer output = null;

	/** The module threads. */
	protected Thread moduleThreads[] = null;

	/** The threads count. */
	protected int threadsCount = 0;
	
	/** constants for command*/
	public final int COMM_NOTHING = 0;
	public final int COMM_PROCESS_DATA = 1;
	public final int COMM_PROCESS_METADATA = 2;
	public final int COMM_CLOSE = -1;
	
	/** command to process */
	public int command = COMM_NOTHING;

	/**
	 * Instantiates a new multi threaded data processing.
	 * 
	 * @param threadsOnOutputs parameter that says if instance of this class creates thread for itself.
	 */
	public MultiThreadedDataProcessing(boolean threadsOnOutputs) {
		// Connection metadata is not forwarded automatically; eof reaches the outputs through the
		// worker threads in stop().
		defaultCopyMetaData = false;
		// Without threads per output, a single thread running this object is prepared here but not
		// started.
		if (!threadsOnOutputs) {
			moduleThreads = new Thread[1];
			moduleThreads[0] = new Thread(this);
		}
	}

	/**
	 * Instantiates a new multi threaded data processing.
	 */
	public MultiThreadedDataProcessing() {
		this(true);
	}

	/* (non-Javadoc)
	 * @see cz.alvidor.sumatra2.simulation.BasicDataProcessing#addInputConnection(cz.alvidor.sumatra2.simulation.DataTransfer)
	 */
	public void addInputConnection(DataTransfer input) {
		// The first input also becomes `input`, which getProcessingSource hands to every worker
		// thread.
		if (inputs == null) {
			inputs = new DataTransfer[1];
			inputs[0] = input;
			this.input = input;
		} else {
			DataTransfer newinputs[] = new DataTransfer[inputs.length + 1];
			for (int i = 0; i < inputs.length; i++) {
				newinputs[i] = inputs[i];
			}
			newinputs[inputs.length] = input;
			inputs = newinputs;
		}
	}

	/**
	 * Registers an output.
	 * 
	 * @param output
	 *                   Output connection.
	 */
	public void addOutputConnection(DataTransfer output) {
		if (outputs == null) {
			outputs = new DataTransfer[1];
			outputs[0] = output;
			this.output = output;
			// Slots are filled in initialize(), which rebuilds this array with one thread per
			// output.
			moduleThreads = new Thread[1];
		} else {
			DataTransfer newOutputs[] = new DataTransfer[outputs.length + 1];
			for (int i = 0; i < outputs.length; i++) {
				newOutputs[i] = outputs[i];
			}
			newOutputs[outputs.length] = output;

			// Kept the same length as outputs, because processOutputs and removeThread index both
			// arrays by the same i.
			Thread newModuleThreads[] = new Thread[outputs.length + 1];
			for (int i = 0; i < outputs.length; i++) {
				newModuleThreads[i] = moduleThreads[i];
			}

			outputs = newOutputs;
			moduleThreads = newModuleThreads;
		}
	}

	/**
	 * Gets the number of registered inputs.
	 * 
	 * @return the number of registered inputs.
	 */
	public int getInputsLength() {
		if (inputs == null) {
			return 0;
		}
		return inputs.length;
	}

	/**
	 * Gets the number of registered outputs.
	 * 
	 * @return the number of registered outputs.
	 */
	public int getOutputsLength() {
		if (outputs == null) {
			return 0;
		}
		return outputs.length;
	}

	/**
	 * Close outputs.
	 */
	public void closeOutputs() {
		Element eof = XMLDoc.createSimpleCommand("eof");
		for (int i = 0; i < outputs.length; i++) {
			try {
				outputs[i].processMetaData(eof);
			} catch (Exception e) {
				System.out.println("Unable to close!");
				e.printStackTrace();
			}
		}
	}

	/* (non-Javadoc)
	 * @see cz.alvidor.sumatra2.simulation.ThreadedDataProcessing#initialize()
	 */
	public synchronized void initialize() {
		// Starts one worker per output and waits after each start until that worker notifies from
		// run(), so every worker is parked in its own wait before the next starts. threadsCount
		// ends equal to outputs.length.
		threadsCount = 0;
		moduleThreads = new Thread[outputs.length];
		for (int i = 0; i < outputs.length; i++) {
			moduleThreads[i] = getProcessingSource(i);
			moduleThreads[i].start();
			threadsCount++;
			try {
				wait();
			} catch (InterruptedException e) {
				System.out.println("!!!" + e);
			}
		}
		isInitialized = true;
	}

	/* (non-Javadoc)
	 * @see cz.alvidor.sumatra2.simulation.ThreadedDataProcessing#stop()
	 */
	public void stop() {
		// First sends eof to every output through the workers, then COMM_CLOSE makes each worker
		// leave its loop, report once more and remove itself.
		command = COMM_PROCESS_METADATA;
		metadataToProcess = XMLDoc.createSimpleCommand("eof");
		processOutputs();
		command = COMM_CLOSE;
		processOutputs();
		stoppingCondition = true;
		super.stop();
	}

   	/* (non-Javadoc)
   	 * @see java.lang.Runnable#run()
   	 */
   	public synchronized void run() {
		getInputsLength();
		while (!stoppingCondition) {
			processData();
		}
		closeOutputs();
		cleanFinish();
	}
	
	/**
	 * Clean finish.
	 */
	public void cleanFinish(){
		input = null;
		outputs = null;
		paramVector = null;
	}
	
	/**
	 * gets position of a DataTransfer in internal array
	 * @param dt DataTransfer object, which
	 * position is being asked for
	 * @return position in array or -1 if not found
	 */
	
	public int getInputPosition(DataTransfer dt){
		// Compares by identity; requires at least one registered input.
		for(int i = 0; i<inputs.length; i++) if(inputs[i] == dt) return i;
		return -1;
	}
	

	int inRead = 0;
	public void processAllData() {};
	/**
	 * Barrier across inputs: each call counts one input, and the call that completes the set runs
	 * processAllData and wakes the rest. With 3 inputs, the first two callers wait and the third
	 * runs processAllData.
	 */
	public synchronized void synchroProcessData(DataTransfer from, SumRecord record, Element metadata) {
		inRead++;
		if (inRead == inputs.length) {
			processAllData();
			inRead = 0;
			notifyAll();
		} else
			try {
				wait();
			} catch (Exception e) {
			};
	}

	int Write = 0;
	/**
	 * Each worker calls this once per round; the last report resets the count and wakes the caller
	 * of processOutputs.
	 */
	public synchronized void addWritten() {
		Write++;
		if (Write >= threadsCount) {
			Write = 0;
			notifyAll();
		}}

	/**
	 * Lowers threadsCount so later rounds wait for fewer workers; processOutputs skips the null
	 * slot.
	 */
	public synchronized void removeThread(Thread thread) {
		for (int i = 0; i < outputs.length; i++) 
			if (moduleThreads[i] == thread) {
				moduleThreads[i] = null;				
				threadsCount--;
				break;
			}
	}
	
	public void processData(DataTransfer from, SumRecord record, Element metadata) {	
		checkInitialized();	
		synchroProcessData(from, record, metadata);
	}
	
	/**
	 * Wakes every live worker for one command, then waits until all have reported through
	 * addWritten. With no workers left it returns without waiting.
	 */
	public synchronized void processOutputs(){
		for(int i = 0; i < outputs.length; i++)
			if (moduleThreads[i] != null) 
			synchronized(moduleThreads[i]) {
				moduleThreads[i].notify();
			}	
		if (threadsCount > 0)
			try {wait();} catch (InterruptedException e) {System.out.println("!!!" + e);};
	}	
	
	
	/**
	 * Worker for one output; it reads command and metadataToProcess from the outer object, so both
	 * must be set before processOutputs.
	 */
	public class connectionSource extends Thread {		

		public MultiThreadedDataProcessing source;		
		public DataTransfer input;
		public DataTransfer output;

		public connectionSource(MultiThreadedDataProcessing s, DataTransfer in, DataTransfer out) {
			source = s;
			input = in;
			output = out;
		}

		/**
		 * Returns false only for COMM_CLOSE; COMM_NOTHING and unknown commands do nothing and keep
		 * the loop running.
		 */
		public boolean process() {
			switch (source.command) {
			case COMM_PROCESS_DATA  :  	
				input.copyData(output);
				output.processData(metadataToProcess);
				break;
			case COMM_PROCESS_METADATA:
				output.processMetaData(metadataToProcess);
				break;
			case COMM_CLOSE: return false;			
			}
			return true;
		}
		
		public void synchro() {
			try {
				synchronized(this) {
					// Reports while holding its own lock, so the next notify from processOutputs
					// cannot arrive before this wait.
					source.addWritten();
					this.wait();
				}
			} catch (InterruptedException e) {
				System.out.println("!!!" + e);
			}
		}

		public void run() {
			synchronized (this) {
			try {
				synchronized (source) {
					// Releases initialize(), which waits for this notify before starting the next
					// worker.
					source.notify();
				}
				this.wait();
			} catch (InterruptedException e) {
				System.out.println("!!!" + e);
			}}
			while (process())
				synchro();
			// Reports even on close so the waiting processOutputs round completes.
			source.addWritten();			
			source.removeThread(this);
		}
	}
	
	public Thread getProcessingSource(int index) {		
		// Every worker gets the first registered input and the output at this index.
		return new connectionSource(this, input, outputs[index]);			
	}	
}
