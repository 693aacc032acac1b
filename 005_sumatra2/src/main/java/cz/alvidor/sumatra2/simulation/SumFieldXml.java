package cz.alvidor.sumatra2.simulation;

import org.w3c.dom.Node;

/**
 * The Class SumFieldXml implements the SumField for xml values
 * 
 */
public class SumFieldXml extends SumField {

	/** The value. */
	Node value;

	/**
	 * Instantiates a new sum field xml.
	 */
	public SumFieldXml() {
		clearValue();
	}

	/**
	 * Instantiates a new sum field xml.
	 * 
	 * @param name name of the field variable
	 */
	public SumFieldXml(String name) {
		clearValue();
		setName(name);
	}

	public String getType() {
		return "XML";
	}

	/**
	 * Clear value.
	 */
	public void clearValue() {
		// Cleared value is null.
		value = null;
	}

	/**
	 * Sets the value of field.
	 * 
	 * @param v value
	 */
	public void setValue(Node v) {
		value = v;
	}

	/**
	 * Sets the value.
	 * 
	 * @param val value
	 */
	public void setValue(SumField val) {
		// Fields of any other type are ignored.
		if (val instanceof SumFieldXml)
			setValue(((SumFieldXml) val).getValue());
	}

	/**
	 * Gets the value of field.
	 * 
	 * @return value value
	 */
	public Node getValue() {
		return value;
	}

	public String toString() {
		// A cleared value is shown as "null".
		return String.valueOf(value);
	}	
}
