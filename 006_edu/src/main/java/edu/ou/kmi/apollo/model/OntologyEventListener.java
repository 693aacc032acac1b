package edu.ou.kmi.apollo.model;

import java.util.EventListener;

/**
 * Implementations tell kinds of change apart by event.getType().
 */
public interface OntologyEventListener extends EventListener {
    /**
     * Called whenever a change occurs in a model.
     */
    public void ontologyEdited(OntologyEvent event);
}
