package cz.alvidor.sumatra2.gui.schemaDesigner.textWizard;

import java.util.Vector;

/**
 * This class holds one descriptor of one attibute of data source.
 */
public class DataSourceType {
	/**
	 * A name of data source data structure
	 */
	private String name;
	/**
	 * A vector of DataSourceAttType
	 */
	private Vector attributes;
	/**
	* Creates new Attribute Type with default type "Unknown" and empty attributes
	*/
	public DataSourceType(){
		name = "Unknown";
		attributes = new Vector();
	}
	/**
	 * Creates new Attribute Type with name <param>name</param> and empty attributes
	 */
	public DataSourceType(String name){
		this.name = name;
		attributes = new Vector();
	}
	
	/**
	 * Creates new Attribute Type from another one.
	 */
	public DataSourceType(DataSourceType dst){
		// The source name must not be null. Only the vector is new; its elements are the same
		// objects held by dst.
		this.name = new String(dst.getName());
		attributes = new Vector();
		// copies the element references, source attributes types are supposed to be read-only!
		for( int i=0; i<dst.getAttributes().size(); i++){
			attributes.add(dst.getAttributes().elementAt(i));
		}
	}
	public void setName(String name){
		this.name = name;
	}
	public String getName(){
		return name;
	}
	/**
	 * Stores the given vector itself, so later changes by the caller show here; getAttributes
	 * likewise returns the live vector.
	 */
	public void setAttributes(Vector attributes){
		this.attributes = attributes;
	}
	public Vector getAttributes(){
		return attributes;
	}
}
