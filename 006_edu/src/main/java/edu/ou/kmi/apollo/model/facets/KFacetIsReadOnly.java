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
 * This facet indicates whether the slot is read-only.
 * 
 * TERM = :IS-READ-ONLY
 * 
 */

public class KFacetIsReadOnly extends KFacet
{
	private static Logger logger = Logging.getLogger(KFacetIsReadOnly.class.getName());
	// Constants
	/** The framework identifier for a read-only facet */
	public static final String NAME = ":IS-READ-ONLY";
	/** The single word or phrase that identifies the Read-Only in a user interface */
	public static String SHORT_NAME = Messages.getString("KFacetIsReadOnly.Is_read_only_3");

	/**
	 * The value type is the boolean class of the default ontology. The cast fails if find returns
	 * a non-KClass.
	 */
	public KFacetIsReadOnly(KOntology ontology, KSlot parentSlot) {
		super(NAME, ontology, null, new KObjectMap(), parentSlot);
		name = NAME;
		getOntology();
		KOntology tempOntology = KOntology.defaultOntology;
		KClass	klass = (KClass) (tempOntology.getClasses().find("boolean"));

		m_valueType = new KObjectMap();
		m_valueType.add(klass);
		// This is the facet's own read-only flag. It is separate from the slot's read-only state,
		// which getValue reports.
		m_bReadOnly =true;
	}

	public KObjectList getValue() {
		// It returns the current state of read only property of the slot.
		KBoolean b = new KBoolean(getParentSlot().isReadOnly());
    	// A fresh one-element list each call. Throws NullPointerException above if getParentSlot()
    	// returns null.
    	KObjectList list = new KObjectList();
    	list.add(b);
        return list;    	
	}

	/*
	 * Reloads SHORT_NAME from the resource file, so it can be shown in a
	 * different language than the value.
	 */
	public static void updateShortName() {
		SHORT_NAME = Messages.getString("KFacetIsReadOnly.Is_read_only_3");
	}	
}
