package edu.ou.kmi.apollo.model.facets;

import edu.ou.kmi.apollo.model.KClass;
import edu.ou.kmi.apollo.model.KFacet;
import edu.ou.kmi.apollo.model.KObjectList;
import edu.ou.kmi.apollo.model.KObjectMap;
import edu.ou.kmi.apollo.model.KOntology;
import edu.ou.kmi.apollo.model.KSlot;
import edu.ou.kmi.util.Logging;
import edu.ou.kmi.util.Messages;

import java.util.logging.Logger;

/**
 * This facet indicates whether a slot is defined.
 * TERM = :IS-DEFINED
 * 
 * This facet is read-only.
 * 
 */


public class KFacetIsDefined extends KFacet
{ 
	private static Logger logger = Logging.getLogger("edu.ou.kmi.apollo.model.facets.KFacetIsReadOnly");
	// Constants
	/** The framework identifier for a KFacetIsDefined facet */
	public static final String NAME = ":IS-DEFINED";
	/** The single word or phrase that identifies the Is-Defined facet in a user interface */
	public static String SHORT_NAME = Messages.getString("KFacetIsDefined.Is_defined_3");

	/**
	 * The value type is boolean, but getValue never returns a boolean.
	 */
	public KFacetIsDefined(KOntology ontology, KSlot parentSlot) {
		super(NAME, ontology, null, new KObjectMap(), parentSlot);
		name = NAME;
		getOntology();
		KOntology tempOntology = KOntology.defaultOntology;
		KClass klass = (KClass) (tempOntology.getClasses().find("boolean"));

		m_valueType = new KObjectMap();
		m_valueType.add(klass);
		// Read-only, and getValue ignores m_value, so nothing stored would be reported.
		m_bReadOnly =true;
	}

	/**
	 * A new list on each call, so adding to the returned list changes nothing in the facet.
	 */
	public KObjectList getValue() {
		
		// always an empty list of values
		KObjectList value = new KObjectList();
		return value;
	}

	/*
	 * Reloads SHORT_NAME from the resource file, so it can be shown in a
	 * different language than the value.
	 */
	public static void updateShortName() {
		SHORT_NAME = Messages.getString("KFacetIsDefined.Is_defined_3");
	}	
	
}
