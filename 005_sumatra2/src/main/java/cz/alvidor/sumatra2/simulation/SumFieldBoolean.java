package cz.alvidor.sumatra2.simulation;

/**
 * The Class SumFieldBoolean implements the SumField for boolean values
 * 
 */
public class SumFieldBoolean extends SumField {

	/** The value. */
	private boolean value;

	/**
	 * Instantiates a new sum field boolean.
	 */
	public SumFieldBoolean() {
		clearValue();
	}

	/**
	 * Instantiates a new sum field boolean.
	 * 
	 * @param name name of the field variable
	 */
	public SumFieldBoolean(String name) {
		clearValue();
		setName(name);
	}

	public String getType() {
		return "Boolean";
	}

	/**
	 * Clear value.
	 */
	public void clearValue() {
		// Cleared value is false.
		value = false;
	}

	/**
	 * Sets the value of field.
	 * 
	 * @param v value
	 */
	public void setValue(boolean v) {
		value = v;
	}

	/**
	 * Sets the value.
	 * 
	 * @param val value
	 */
	public void setValue(SumField val) {
		// Fields of any other type are ignored and the value is left unchanged.
		if (val instanceof SumFieldBoolean)
			setValue(((SumFieldBoolean) val).getValue());
	}

	/**
	 * Gets the value of field.
	 * 
	 * @return value value
	 */
	public boolean getValue() {
		return value;
	}

	public String toString() {
		return String.valueOf(value);
	}

}
