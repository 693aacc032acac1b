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
 * This facet indicates whether the slot is redefined.
 * This facet is read-only.
 * 
 */

public class KFacetIsRedefined extends KFacet
{
	private static Logger logger = Logging.getLogger("edu.ou.kmi.apollo.model.facets.KFacetIsReadOnly");
	// Constants
	/** The framework identifier for a KFacetIsRedefined facet */
	public static final String NAME = ":IS-REDEFINED";
	/** The single word or phrase that identifies the Is-Redefined facet in a user interface */
	public static String SHORT_NAME = Messages.getString("KFacetIsRedefined.Is_redefined_3");

	/**
	 * The value type is the boolean class of the default ontology, not of the given ontology.
	 */
	public KFacetIsRedefined(KOntology ontology, KSlot parentSlot) {
		super(NAME, ontology, null, new KObjectMap(), parentSlot);
		name = NAME;
		getOntology();
		KOntology tempOntology = KOntology.defaultOntology;
		KClass klass = (KClass) (tempOntology.getClasses().find("boolean"));

		m_valueType = new KObjectMap();
		m_valueType.add(klass);
		// Read-only because the value is derived from the parent slot, not stored.
		m_bReadOnly =true;
	}

	public KObjectList getValue() {
		// Read on every call, so it follows later changes to the slot. Throws NullPointerException
		// if getParentSlot() returns null.
		KBoolean b = new KBoolean(getParentSlot().isRedefined());
    	// A fresh list each call, so callers cannot change the slot through it.
    	KObjectList list = new KObjectList();
    	list.add(b);
        return list;    	
	}

	/*
	 * Reloads SHORT_NAME from the resource file, so it can be shown in a
	 * different language than the value.
	 */
	public static void updateShortName() {
		SHORT_NAME = Messages.getString("KFacetIsRedefined.Is_redefined_3");
	}
}
