package edu.ou.kmi.apollo.core.output;

import edu.ou.kmi.apollo.model.KFrame;

/**
 * <code>UnsuitableLanguageException</code> signals a fatal error caused by
 * a language unsuitable for the output.
 *
 **/
public class UnsuitableLanguageException extends OutputterException {

	/**
	 * Creates a new <code>UnsuitableLanguageException</code> instance.
	 *
     *@param   partOutput    the part of output constructed before the exception was thrown.
     */
	public UnsuitableLanguageException(Object partOutput) {
		// The message is only the localized "Fatal Error:" text, with no report detail.
		super(Strings.getString("Fatal Error:"), partOutput);
	}

    /**
	 * Creates a new <code>UnsuitableLanguageException</code> instance
     * specifying the circumstances of the exception.
	 *
     *@param   partOutput    the part of output constructed before the exception was thrown.
     *@param   reportSource   KFrame object that has been processed when the exception signaled.
     */
	public UnsuitableLanguageException(Object partOutput, KFrame reportSource) {
		// Here the frame's notation-1 name is the only added context, placed before the "Fatal
		// Error:" text.
		super(Strings.getString("Fatal Error:"), partOutput, reportSource);
	}

}
