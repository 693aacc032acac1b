package cz.alvidor.km.utils;

/**
 * Error of the knowledge base tools (loading, saving, transforming).
 */
@SuppressWarnings("serial")
public class KMException extends Exception {
    public KMException(String message) {
        super(message);
    }

    public KMException(String message, Throwable cause) {
        super(message, cause);
    }
}
