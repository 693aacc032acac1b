package edu.ou.kmi.apollo.model.facets;

import edu.ou.kmi.apollo.model.KClass;
import edu.ou.kmi.apollo.model.KFacet;
import edu.ou.kmi.apollo.model.KObjectList;
import edu.ou.kmi.apollo.model.KObjectMap;
import edu.ou.kmi.apollo.model.KOntology;
import edu.ou.kmi.apollo.model.KSlot;
import edu.ou.kmi.apollo.model.types.KInteger;
import edu.ou.kmi.util.Logging;
import edu.ou.kmi.util.Messages;

import java.util.logging.Logger;

/**
 * This facet reports the conflict flag of its parent slot as an integer.
 * This facet is read-only.
 * 
 * CONFLICT = <integer>
 * 
 */

public class KFacetConflict extends KFacet
{
	private static Logger logger = Logging.getLogger(KFacetConflict.class.getName());
	// Constants
	/** The framework identifier for a conflict facet */
	public static final String NAME = ":CONFLICT";
	/** The single word or phrase that identifies the Conflict in a user interface */
	public static String SHORT_NAME = Messages.getString("KFacetConflict.Conflict_3");

	/**
	 * Same value type lookup as the other facets: the "integer" class of the default ontology.
	 */
	public KFacetConflict(KOntology ontology, KSlot parentSlot) {
		super(NAME, ontology, null, new KObjectMap(), parentSlot);
		name = NAME;
		getOntology();
		KOntology tempOntology = KOntology.defaultOntology;
		KClass klass = (KClass) (tempOntology.getClasses().find("integer"));
		m_valueType = new KObjectMap();
		m_valueType.add(klass);

		// Read-only because the value is derived from the parent slot and m_value is not used.
		m_bReadOnly = true;
	}

	/**
	 * Returns the parent slot's conflict flag.
	 * 
	 * @return a list holding the conflict flag as an integer.
	 */
	public KObjectList getValue() {
		// Built from the parent slot on every call, so it tracks the slot's current flag. Throws
		// NullPointerException if getParentSlot() returns null.
		KInteger i = new KInteger(getParentSlot().getConglictFlag());
		// A fresh one-element list each call, so changing the returned list does not touch the
		// slot.
		KObjectList list = new KObjectList();
		list.add(i);
		return list;
	}

	/*
	 * Reloads SHORT_NAME from the resource file, so it can be shown in a
	 * different language than the value.
	 */
	public static void updateShortName() {
		SHORT_NAME = Messages.getString("KFacetConflict.Conflict_3");
	}
	
}
