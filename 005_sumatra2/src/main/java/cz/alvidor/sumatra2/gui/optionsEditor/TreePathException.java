package cz.alvidor.sumatra2.gui.optionsEditor;

/**
 * Exception thrown when bad pathString is input to Tree
 *
 */

public class TreePathException extends java.lang.Exception {

    /**
     * Constructs an <code>TreePathException</code> with no detail message.
     */

    public TreePathException() {
        super();
    }

    /**
     * Constructs an <code>TreePathException</code>.
     */
    public TreePathException(String s) {
        // s becomes the detail message returned by getMessage().
        super(s);
    }


}
