package edu.ou.kmi.apollo.model.facets;

import edu.ou.kmi.apollo.model.KClass;
import edu.ou.kmi.apollo.model.KFacet;
import edu.ou.kmi.apollo.model.KObjectMap;
import edu.ou.kmi.apollo.model.KOntology;
import edu.ou.kmi.apollo.model.KSlot;
import edu.ou.kmi.apollo.model.exceptions.IncorrectValueException;
import edu.ou.kmi.util.Logging;
import edu.ou.kmi.util.Messages;

import java.util.logging.Logger;

/**
 * This facet restricts the number of values that a slot may have.
 * 
 * CARDINALITY = <integer>
 * 
 */

public class KFacetCardinality extends KFacet
{
	private static Logger logger = Logging.getLogger(KFacetCardinality.class.getName());
	// Constants
	/** The framework identifier for a cardinality facet */
	public static final String NAME = ":CARDINALITY";
	/** The single word or phrase that identifies the Cardinality in a user interface */
	public static String SHORT_NAME = Messages.getString("KFacetCardinality.Cardinality_3");

	/**
	 * The value type is the "integer" class of KOntology.defaultOntology, not of the given
	 * ontology. The cast fails if find returns a non-KClass.
	 */
	public KFacetCardinality(KOntology ontology, KSlot parentSlot) {
		super(NAME, ontology, null, new KObjectMap(), parentSlot);
		name = NAME;
		getOntology();
		KOntology tempOntology = KOntology.defaultOntology;
		KClass klass = (KClass) (tempOntology.getClasses().find("integer"));

		m_valueType = new KObjectMap();
		m_valueType.add(klass);
	}

	/*
	 * Reloads SHORT_NAME from the resource file, so it can be shown in a
	 * different language than the value.
	 */
	public static void updateShortName() {
		SHORT_NAME = Messages.getString("KFacetCardinality.Cardinality_3");
	}

	public KObjectMap getValueClass() {
		return m_valueClass;
	}

	/**
	 * Keeps the caller's map itself, not a copy, so later changes to that map show through.
	 */
	public void setValueClass(KObjectMap valueClass) {
		this.m_valueClass = valueClass;
	}
	public KSlot getParentSlot(){
		return m_parentSlot;
	}
	/**
	 * Stores the map as given. Nothing here throws, but callers must still handle
	 * IncorrectValueException.
	 */
	public void setValueType(KObjectMap valueType) throws IncorrectValueException {
		m_valueType = valueType;
	}
}
