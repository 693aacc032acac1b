package cz.alvidor.km.utils;

/**
 * Thrown by a format that does not offer the requested operation (see IoInterface.supports).
 */
@SuppressWarnings("serial")
public class NotImplementedException extends KMException {
    public NotImplementedException() {
        super("Not implemented");
    }
}
