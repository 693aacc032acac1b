package cz.alvidor.sumatra2.gui.schemaDesigner;

/**
 * Class for storing the connection is in the form of pointers to modules and
 * information of III and OUT ports\
 * Schema undefined conectikon in this event <null, -1>
 *
 * 
 */

public class Connection {
	
	/** public constants - input gate */
    public static final int TO_INPUT_GATE = 1;
    /** public constants - output gate */
    public static final int TO_OUTPUT_GATE = 2;
    /** public constants - system gate */
	public static final int TO_SYSTEM_GATE = 3;
	
	
    /** number of connector */
    private int gate;
    /** refference on module */
    private ModuleObject obj;
    /** connectio type */
	private int type;
    
	/**
     * Constructor of connection
     * @param objPar      recors to module
     * @param gatePar        number recors a OUT ports
     */
    public Connection(ModuleObject objPar, int gatePar, int type) {
        this.obj = objPar;
        this.gate = gatePar;
        // The type is expected to be one of the TO_* constants; it is not checked.
        this.type = type;
    }
    
    /**
     * Method fot change conection
     * @param objPar      recors to module
     * @param gatePar        number recors a OUT ports
     */
    public void setConnection(ModuleObject objPar, int gatePar, int type){
    	this.obj = objPar;
    	this.gate = gatePar;
        this.type = type;
    }

    /**
     * Method for obtaining number III port
     * @return return number III port, -1 if no module is set
     */
    public int getGate(){
    	// With no module set, this reports -1 whatever gate is stored. This matches the undefined
    	// form <null, -1>.
    	if(obj==null)
    		return -1;
    	else
    		return gate;
    }
    
    /**
     * Method for  change reference at module
     * @param objPar new reference to module
     */
    public void setModuleObj(ModuleObject objPar){
       // Passing null makes getGate() return -1, but the stored gate is kept and comes back once a
       // module is set again.
       this.obj = objPar;
    }
    
    /**
     * Method for  change number III
     * @param gatePar new number III port
     */
    public void setGate(int gatePar){
       this.gate = gatePar;
    }
    
    /**
     * Method for obtaining type of connection
     * @return type
     */
    public int getType(){
    	 return( this.type );
    }
    
    /**
     * Method for obtaining reference to module
     * @return modulu obj
     */
    public ModuleObject getModuleObj(){
       return( this.obj );
    }
    
    /**
     * Methoda for dump endpoint of connection - obj + port number
     */
    public String toString(){
    	return( 
    			"Connection...\n" +
    			"  Module: "+ obj + "\n" +
				"  Gate: "+ gate + "\n"+
				"  Type: "+ type );
    }
    
    /**
     * Method for compare endpoint of connection - obj + port number
     * @param o is parameter that object compare to this or not
     * @return true or false
     */
    public boolean equals(Object o){
    	if(o instanceof Connection){
    		Connection conn = (Connection)o;
    		// The module is compared by reference (==), not by equals. The gate is read through
    		// getGate(), so two connections with no module match on gate even if their stored
    		// gates differ.
    		return (conn.getType() == this.getType() && conn.getModuleObj() == this.getModuleObj() && conn.getGate() == this.getGate());
    		
    	}else
    		return false;
    }
    
    
}
