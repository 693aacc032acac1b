package edu.ou.kmi.apollo.model;

import java.util.EventObject;

/**
 * Event sent to OntologyEventListeners. Its source is always the KOntology given to the
 * constructor, which getOntology relies on when it casts. There is no type code 5.
 */
public class OntologyEvent extends EventObject {

    /** A frame was added to the ontology */
    public static final int FRAME_ADDED = 0;

    /** A frame was deleted from the ontology */
    public static final int FRAME_DELETED = 1;

    /** A frame was moved in the ontology */
    public static final int FRAME_MOVED = 2;

    /** A frame was renamed in the ontology */
    public static final int FRAME_RENAMED = 3;

    /** The hierarchy of the ontology was modified */
    public static final int HIERARCHY_MODIFIED = 4;

    /** A value in the ontology was modified */
    public static final int VALUE_MODIFIED = 6;

    /**
     * Holds one of the constants above.
     */
    int eventType;

    public OntologyEvent(KOntology ontology, int eventType) {
        super(ontology);
        this.eventType = eventType;
    }

    public int getType() {
        return eventType;
    }

    public KOntology getOntology() {
        return (KOntology) source;
    }
}
