package edu.ou.kmi.apollo.core.output;

/**
 * <code>IllegalFrameOutputException</code> is run-time exception thrown when
 * unsuitable KFrame object is passed to <code>RDFXMLOutputter</code> for
 * outputting as RDF/XML.
 *
 * @see edu.ou.kmi.apollo.core.output.RDFXMLOutputter
 *
 */
public class IllegalFrameOutputException extends IllegalArgumentException {

    /**
     * Constructs a  <code>IllegalFrameOutputException</code> with no
     * reason message.
     */
    public IllegalFrameOutputException() {
        // Unchecked as an IllegalArgumentException subclass, so outputter methods can throw it
        // without declaring it, and generic argument handlers catch it.
        super();
    }

    /**
     * Constructs a  <code>IllegalFrameOutputException</code> with the
     * specified detail message.
     *
     * @param   msg   the detail message.
     */
    public IllegalFrameOutputException(String msg) {
        super(msg);
    }
}
