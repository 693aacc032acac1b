package edu.ou.kmi.apollo.core;

import edu.ou.kmi.util.Messages;

/**
 * Classes of type FormatException are used to report
 * format errors in data files.
 */
public class FormatException extends RuntimeException {

	/**
	 * Constructs an instance of <code>FormatException</code>
	 * with the specified detail message.
	 * @param errorMessage the detailed message.
	 * @param position the position of the error in the input stream
	 */
	public FormatException(String errorMessage, String position) {
		// Message is the localized prefix, the position, " :", a newline, then errorMessage.
		// Unchecked, so parsers need not declare it.
		super(Messages.getString("FormatException.Syntax_error_in_the_input_stream_at__1")
			+position+" :\n"+errorMessage);
	}
}
