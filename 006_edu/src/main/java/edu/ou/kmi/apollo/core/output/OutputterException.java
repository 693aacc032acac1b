package edu.ou.kmi.apollo.core.output;

import edu.ou.kmi.apollo.model.KFrame;

/**
 * <code>OutputterException</code> is the base type of exceptions occured during
 * the run of <code>RDFXMLOutputter</code> object.
 *
 * @see edu.ou.kmi.apollo.core.output.RDFXMLOutputter
 *
 */
public class OutputterException extends RuntimeException {

	/**
	 * Whatever partial result the outputter passes is kept as given, and may be null.
	 */
	final private Object partialOutput;
    final private KFrame reportSource;

	/**
	 * Constructs a <code>OutputterException</code> with the specified detail
	 * message and the specified part of output constructed before
	 * the exception was thrown.
	 *
	 * @param   report   message that describes the error.
	 * @param   partOutput   the part of output.
	 */
	public OutputterException(String report, Object partOutput) {
		super(report);
		partialOutput = partOutput;
        // Null means no frame was being processed when the problem was found.
        reportSource = null;
	}

	/**
	 * Constructs a <code>OutputterException</code> with the specified detail
	 * message, the specified part of output and the specified source 
     * of report (KFrame object being currently processed).
	 *
	 * @param   report   message that describes the error.
	 * @param   partOutput   the part of output.
     * @param   reportSource  KFrame object on the source of which the processing
     * has been stopped.
	 */
	public OutputterException(String report, Object partOutput,
                              KFrame reportSource) {
		// With a frame, the message begins with its name in notation 1 and a space. A null frame
		// adds nothing and behaves like the two-argument constructor.
		super(((reportSource != null) ?
         (reportSource.getNameInNotation(1) +
          " ") : "") + report);
		partialOutput = partOutput;
        this.reportSource = reportSource;
	}

	/**
	 * Returns the report message describing the error.
	 */
	public String getReport() {
		// This is the full message, including any frame name and severity prefix added by the
		// constructors.
		return getMessage();
	}

	/**
	 * Returns the part of output constructed before
	 * the exception was thrown.
	 */
	public Object getPartialOutput() {
		return partialOutput;
	}

    /**
     * Returns the source of report.
     */
    public KFrame getReportSource() {
        return reportSource;
    }

}
