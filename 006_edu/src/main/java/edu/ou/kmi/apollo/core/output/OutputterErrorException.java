package edu.ou.kmi.apollo.core.output;

import edu.ou.kmi.apollo.model.KFrame;

/**
 * <code>OutputterErrorException</code> is the type of the exception that signals
 * about the error detected in outputter's run (e.g. about creating illegal
 * RDF construct).
 *
 * @see edu.ou.kmi.apollo.core.output.RDFXMLOutputter
 *
 */
public class OutputterErrorException extends OutputterException {

	/**
	 * Set once by either constructor and kept apart from the message text.
	 */
	final private int errorCode;

	/**
	 * Constructs a <code>OutputterErrorException</code> with the specified code
	 * of the error, the specified detail message and the specified part of
	 * output constructed before the exception was thrown.
	 *
	 * @param   errCode   error code number.
     * @param   report   message that describes the error.
	 * @param   partOutput   the part of output.
	 */
	public OutputterErrorException(int errCode, String report, Object partOutput) {
		// The localized "Error:" text is prepended, so getReport returns that prefix followed by
		// the report.
		super(Strings.getString("Error:") + report, partOutput);
        errorCode = errCode;
	}

	/**
	 * Constructs a <code>OutputterErrorException</code> with the specified code
	 * of the error, the specified detail message, the specified part of
	 * output and the specified source of report (KFrame object being currently processed).
	 *
	 * @param   errCode   error code number.
     * @param   report   message that describes the error.
	 * @param   partOutput   the part of output.
     * @param   reportSource  KFrame object on the source of which the processing has been stopped.
	 */
	public OutputterErrorException(int errCode, String report,
     Object partOutput, KFrame reportSource) {
		// The superclass further puts the frame's notation-1 name and a space in front, giving
		// name, "Error:" text, then report.
		super(Strings.getString("Error:") + report, partOutput, reportSource);
        errorCode = errCode;
	}

	/**
	 * Returns the code of the error.
	 */
	public int getCode() {
		return errorCode;
	}

}
