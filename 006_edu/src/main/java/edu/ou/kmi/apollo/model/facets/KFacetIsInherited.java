package edu.ou.kmi.apollo.model.facets;

import edu.ou.kmi.apollo.model.KClass;
import edu.ou.kmi.apollo.model.KFacet;
import edu.ou.kmi.apollo.model.KObjectList;
import edu.ou.kmi.apollo.model.KObjectMap;
import edu.ou.kmi.apollo.model.KOntology;
import edu.ou.kmi.apollo.model.KSlot;
import edu.ou.kmi.apollo.model.types.KBoolean;
import edu.ou.kmi.util.Logging;
import edu.ou.kmi.util.Messages;

import java.util.logging.Logger;

/**
 * This facet indicates whether the slot is inherited from a parent.
 * This facet is read-only.
 * 
 */

public class KFacetIsInherited extends KFacet {
	
    private static Logger logger = Logging.getLogger("edu.ou.kmi.apollo.model.facets.KFacetIsReadOnly");

    // Constants
    /** The framework identifier for a KFacetIsInherited facet */   
    public static final String NAME = ":IS-INHERITED";
    /** The single word or phrase that identifies the Is-Inherited facet in a user interface */
    public static String SHORT_NAME = Messages.getString("KFacetIsInherited.Is_inherited_3");

    /**
     * Constructor for KFacetIsInherited
     * 
     * @param ontology
     *            the ontology of the facet
     * @param parentSlot
     *            the slot this facet belongs to
     */
    public KFacetIsInherited(KOntology ontology, KSlot parentSlot) {
        super(NAME, ontology, null, new KObjectMap(), parentSlot);
        name = NAME;
        getOntology();
    	KOntology tempOntology = KOntology.defaultOntology;
    	KClass	klass = (KClass) (tempOntology.getClasses().find("boolean"));
		
		m_valueType = new KObjectMap();
		m_valueType.add(klass);
		// Read-only because the value is derived from the parent slot on each read.
		m_bReadOnly = true;
    }

    public KObjectList getValue() {
    	// Reflects the slot's current inherited state. Throws NullPointerException if
    	// getParentSlot() returns null.
    	KBoolean b = new KBoolean(getParentSlot().isInherited());
    	// A fresh one-element list each call, so changes to it never reach the slot.
    	KObjectList list = new KObjectList();
    	list.add(b);
        return list;    	
	}

	/*
	 * Reloads SHORT_NAME from the resource file, so it can be shown in a
	 * different language than the value.
	 */
	public static void updateShortName() {
		SHORT_NAME = Messages.getString("KFacetIsInherited.Is_inherited_3");
	}
}
