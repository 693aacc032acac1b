package cz.alvidor.sumatra2.simulation;

/**
 * The Class SumFieldString implements a SumField for the String type
 */
public class SumFieldString extends SumField {

    /**
     * The value.
     */
    String value;

    /**
     * Instantiates a new sum field string.
     */
    public SumFieldString() {
        clearValue();
    }

    /**
     * Instantiates a new sum field string.
     *
     * @param name name
     */
    public SumFieldString(String name) {
        clearValue();
        setName(name);
    }

    public String getType() {
        return "String";
    }

    public void clearValue() {
        // Cleared value is the empty string, not null.
        value = "";
    }

    /**
     * Sets the value.
     *
     * @param v the v
     */
    public void setValue(String v) {
        value = v;
    }

    /**
     * Sets the value.
     *
     * @param val field to take value from it
     */
    public void setValue(SumField val) {
        // Fields of any other type are ignored.
        if (val instanceof SumFieldString)
            setValue(((SumFieldString) val).getValue());
    }

    /**
     * Gets the value.
     *
     * @return the value
     */
    public String getValue() {
        return value;
    }

    /**
     * To string.
     *
     * @return value
     */
    public String toString() {
        // Returns the stored string itself; this is null after setValue(null).
        return value;
    }

}
