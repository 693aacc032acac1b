package edu.ou.kmi.util;

/**
 * Checks the names of frames.
 */
public class StringChecker
{
	/**
	 * True for a name that starts with a letter and goes on with letters, digits, '-' and '_'.
	 */
	public static boolean checkName(String name)
	{
		return name != null && name.matches("\\p{L}[\\p{L}\\p{N}_-]*"); //$NON-NLS-1$
	}
}
