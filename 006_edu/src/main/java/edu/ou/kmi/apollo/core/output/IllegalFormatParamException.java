package edu.ou.kmi.apollo.core.output;

/**
 * <code>IllegalFormatParamException</code> is run-time exception thrown when
 * some illegal parameter is set to <code>RDFFormat</code> object.
 *
 * @see edu.ou.kmi.apollo.core.output.RDFFormat
 *
 */
public class IllegalFormatParamException extends IllegalArgumentException {

    /**
     * Constructs a  <code>IllegalFormatParamException</code> with no
     * reason message.
     */
    public IllegalFormatParamException() {
        // Extends IllegalArgumentException, so it is unchecked and any handler for that base type
        // also catches it.
        super();
    }

    /**
     * Constructs a  <code>IllegalFormatParamException</code> with the
     * specified detail message.
     *
     * @param   msg   the detail message.
     */
    public IllegalFormatParamException(String msg) {
        super(msg);
    }
}
