package cz.alvidor.sumatra2.simulation;

/**
 * The Class SumFieldInt implements the SumField for integer values.
 */
public class SumFieldInt extends SumField {

    /** The value. */
    int value;

    /**
     * Instantiates a new sum field integer.
     */
    public SumFieldInt() {
        clearValue();
    }

    /**
     * Instantiates a new sum field integer.
     *
     * @param name name of the field variable
     */
    public SumFieldInt(String name) {
        clearValue();
        setName(name);
    }

    public String getType() {
        return "Integer";
    }

    public void clearValue() {
        // Cleared value is 0.
        value = 0;
    }

    /**
     * Sets the value.
     *
     * @param v value
     */
    public void setValue(int v) {
        value = v;
    }

    /**
     * Sets the value.
     *
     * @param val value
     */
    public void setValue(SumField val) {
        // Fields of any other type are ignored and the value is left unchanged.
        if (val instanceof SumFieldInt)
            setValue(((SumFieldInt) val).getValue());
    }

    /**
     * Gets the value.
     *
     * @return value value
     */
    public int getValue() {
        return value;
    }

    /**
     * Returns the unparsed value of fields.
     *
     * @return value value
     */
    public String toString() {
        // Decimal text of the value.
        return String.valueOf(value);
    }

}
