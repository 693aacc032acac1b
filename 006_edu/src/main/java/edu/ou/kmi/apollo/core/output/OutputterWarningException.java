package edu.ou.kmi.apollo.core.output;

import edu.ou.kmi.apollo.model.KFrame;

/**
 * <code>OutputterWarningException</code> is the type of the exception that signals
 * about the warning detected in outputter's run (e.g. about possibly illegal situation).
 *
 * @see edu.ou.kmi.apollo.core.output.RDFXMLOutputter
 *
 */
public class OutputterWarningException extends OutputterException {

	/**
	 * Constructs a <code>OutputterWarningException</code> with the specified
	 * detail message and the specified part of
	 * output constructed before the exception was thrown.
	 *
     * @param   report   message that describes the warning.
	 * @param   partOutput   the part of output.
	 */
	public OutputterWarningException(String report, Object partOutput) {
		// The localized "Warning:" text is prepended, so the text shows the severity as well as
		// the type.
		super(Strings.getString("Warning:") + report, partOutput);
	}

	/**
	 * Constructs a <code>OutputterWarningException</code> with the specified
	 * detail message, the specified part of
	 * output and the specified source of report.
	 *
     * @param   report   message that describes the warning.
	 * @param   partOutput   the part of output.
     * @param   reportSource  KFrame object on the source of which
     * the warning is related.
	 */
	public OutputterWarningException(String report, Object partOutput, KFrame reportSource) {
		// Through the superclass, the message becomes frame name, space, "Warning:" text, then
		// report.
		super(Strings.getString("Warning:") + report, partOutput, reportSource);
	}

}
