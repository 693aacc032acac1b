package cz.alvidor.sumatra2.simulation;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * The Class SumFieldDateTime implements SumField for datetime type
 * 
 */
public class SumFieldDateTime extends SumField {

	/** The value. */
	private Calendar value;

	/**
	 * Instantiates a new sum field datetime.
	 */
	public SumFieldDateTime() {
		clearValue();
	}

	/**
	 * Instantiates a new sum field datetime.
	 * 
	 * @param name name of the field variable
	 */
	public SumFieldDateTime(String name) {
		clearValue();
		setName(name);
	}

	public String getType() {
		return "DateTime";
	}

	/**
	 * Clear value.
	 */
	public void clearValue() {
		// Cleared value is a new calendar set to the current time, not null.
		value = new GregorianCalendar();
	}

	/**
	 * Sets the value of field.
	 * 
	 * @param v value
	 */
	public void setValue(Calendar v) {
		// Stores the given calendar reference itself.
		value = v;
	}

	public void setValue(String value, String valueMask) {
		//TODO: implement
	}

	/**
	 * Sets the value.
	 * 
	 * @param val value
	 */
	public void setValue(SumField val) {
		if (val instanceof SumFieldDateTime)
			setValue(((SumFieldDateTime) val).getValue());
	}

	/**
	 * Gets the value of field.
	 * 
	 * @return value value
	 */
	public Calendar getValue() {
		return value;
	}

	public String toString() {
		// Uses Calendar.toString.
		return String.valueOf(value);
	}

}
