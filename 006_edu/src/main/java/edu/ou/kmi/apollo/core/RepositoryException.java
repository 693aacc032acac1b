package edu.ou.kmi.apollo.core;

/**
 * Signals a failure of an operation that accesses the repository.
 *
 */
public class RepositoryException extends Exception {

    /**
     * A checked exception, so every caller that reaches the repository must catch or declare it.
     */
    public RepositoryException(String errorMessage) {
        super(errorMessage);
    }
}
