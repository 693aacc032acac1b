package edu.ou.kmi.apollo.core;

/**
 * Exceptions caused by corrupted plugins, library, etc. Throw such an
 * exception with an appropriate message when you encounter an unrecoverable
 * problem in some plugins or library.
 */
public class ApolloException extends Exception {
	/**
	 * Checked exception, so every method throwing it must declare it.
	 */
	public ApolloException() {
	}
	
	public ApolloException (String msg) {
		super(msg);
	}
}
