package edu.ou.kmi.apollo.core.output;

/**
 * <code>OutputterReportReceiver</code> interface is used as a callback interface
 * for receiving the reports about the non-fatal errors ans warnings occured
 * during the run of <code>RDFXMLOutputter</code> object.
 *
 * @see edu.ou.kmi.apollo.core.output.OutputterException
 *
 */
public interface OutputterReportReceiver {

    /**
     * Receives the exception object representing the given report
     * (method <code>getReport()</code> returns just the text of the report).
     * The object can be used to get some complementary information about the
     * report's circumstances.
     *
     * @param report   report on occured situation
     *
     * @see edu.ou.kmi.apollo.core.output.OutputterException#getReport
     */
    void reportReceiver(OutputterException report);
}
