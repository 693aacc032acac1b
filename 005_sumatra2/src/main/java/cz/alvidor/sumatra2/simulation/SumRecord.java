package cz.alvidor.sumatra2.simulation;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Element;

/**
 * Class SumRecord represent a record of data (database record). It contains all
 * values of fields and methods to retrieve values from fields.
 */
public class SumRecord {
	// DECLARATIONS OF FIELD VARIABLES
	/** The fields of a record. */
	private ArrayList fields = new ArrayList();

	/** The list of names of fields. */
	private HashMap names = new HashMap();

	/** The metadata (e.g. EOF), which can be sent with a record. */
	private Element metadata;

	/**
	 * Clone this object.
	 * 
	 * @return a clone of this instance.
	 * 
	 * @throws CloneNotSupportedException
	 *                    if the object's class does not support the Cloneable
	 *                    interface. Subclasses that override the clone method can
	 *                    also throw this exception to indicate that an instance
	 *                    cannot be cloned.
	 * 
	 * @see java.lang.Cloneable
	 */
	protected Object clone() throws CloneNotSupportedException {
		Object retValue;
		retValue = super.clone();
		return retValue;
	}

	/**
	 * Returns String representation of the Object.
	 * 
	 * @return a String representation of the object.
	 */
	public String toString() {
		String retValue;
		retValue = super.toString();
		return retValue;
	}

	/**
	 * Adds new field.
	 * 
	 * @param field
	 *                Field to add.
	 */
	public void addField(SumField field) {
		fields.add(field);
		// A name maps to the index of the field just added; a duplicate name points to the latest
		// field, while the earlier one stays reachable by position.
		names.put(field.getName(), new Integer(fields.size() - 1));
	}

	/**
	 * Remove all fields of this record.
	 */
	public void removeAllFields() {
		fields.clear();
		names.clear();
	}

	/**
	 * Returns the field with given name, if exists.
	 * 
	 * @param name
	 *                name of this field
	 * @return the field with the given name, if exists.
	 */
	public SumField getField(String name) {
		// A name that was not added gives null, so callers can skip missing fields.
		Integer position = (Integer) names.get(name);
		return position == null ? null : getField(position.intValue());
	}

	/**
	 * Returns the field with given position, if exists.
	 * 
	 * @param position
	 *                position of this field
	 * @return the field with the given position, if exists.
	 */
	public SumField getField(int position) {
		// Throws IndexOutOfBoundsException outside 0 to getSize()-1.
		return (SumField) fields.get(position);
	}

	/**
	 * Sets the field with given position, if exists
	 * 
	 * @param position
	 *                position of the field to change
	 * @param fld
	 *                Field to set
	 */
	public void setField(int position, SumField fld) {
		// The name map is not updated, so a lookup by the old name returns whatever field now sits
		// at this position.
		fields.set(position, fld);
	}

	/**
	 * Returns a position of a field in the queue.
	 * 
	 * @param name
	 *                name of the field
	 * @return a position of a field
	 */
	public int getFieldPosition(String name) {
		return ((Integer) names.get(name)).intValue();
	}

	/**
	 * Gets a size of the record.
	 * 
	 * @return a size of record.
	 */
	public int getSize() {
		return fields.size();
	}
}
