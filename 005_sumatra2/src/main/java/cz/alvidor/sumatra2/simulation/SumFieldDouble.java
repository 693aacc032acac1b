package cz.alvidor.sumatra2.simulation;

/**
 * The Class SumFieldDouble implements the SumField for double types.
 * 
 */
public class SumFieldDouble extends SumField {

	/** The value. */
	double value;

	/**
	 * Instantiates a new sum field double.
	 */
	public SumFieldDouble() {
		clearValue();
	}

	public SumFieldDouble(String name) {
		clearValue();
		setName(name);
	}

	public String getType() {
		return "Double";
	}

	public void clearValue() {
		// Only the value is reset; isnull is left as it is.
		value = 0.0;
	}

	/**
	 * Sets the value.
	 * 
	 * @param v value
	 */
	public void setValue(double v) {
		// Only this setter clears isnull.
		isnull = false;
		value = v;
	}

	/**
	 * Sets the value.
	 * 
	 * @param val value
	 * @see cz.alvidor.sumatra2.simulation.SumField#setValue(cz.alvidor.sumatra2.simulation.SumField)
	 */
	public void setValue(SumField val) {
		// Fields of any other type are ignored.
		if (val instanceof SumFieldDouble) {
			this.setValue(((SumFieldDouble) val).getValue());
			isnull = val.isnull;
		}
	}

	/**
	 * Gets the value.
	 * 
	 * @return the value
	 */
	public double getValue() {
		return value;
	}

	/**
	 * To string.
	 * 
	 * @return the string
	 * @see cz.alvidor.sumatra2.simulation.SumField#toString()
	 */
	public String toString() {
		// Prints "null" while isnull is set.
		if(isnull) return "null";
		return String.valueOf(value);
	}

}
