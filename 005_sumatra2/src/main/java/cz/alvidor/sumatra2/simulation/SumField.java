package cz.alvidor.sumatra2.simulation;

/**
 * One named, typed value of a {@link SumRecord}. Each SumField* subclass holds its own value type
 * and copies only from a field of the same type.
 */
public abstract class SumField {

	/** Set while the field holds no value; subclasses clear it when a value is set. */
	protected boolean isnull = false;

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** @return the type name as used in record formats (see the DataTransfer type constants) */
	public abstract String getType();

	/** Resets the value to the type's empty value. */
	public abstract void clearValue();

	/** Copies the value of a field of the same type; other types are ignored. */
	public abstract void setValue(SumField val);
}
