package edu.ou.kmi.apollo.model.facets;

import edu.ou.kmi.apollo.model.KClass;
import edu.ou.kmi.apollo.model.KFacet;
import edu.ou.kmi.apollo.model.KObjectList;
import edu.ou.kmi.apollo.model.KObjectMap;
import edu.ou.kmi.apollo.model.KOntology;
import edu.ou.kmi.apollo.model.KSlot;
import edu.ou.kmi.apollo.model.exceptions.IncorrectValueException;
import edu.ou.kmi.apollo.model.exceptions.ValueParsingException;
import edu.ou.kmi.util.Logging;
import edu.ou.kmi.util.Messages;

import java.util.logging.Logger;

/**
 * The Documentation facet contains a string that documents a slot.
 * 
 * DOCUMENTATION = <string>|{<string>+}
 * 
 */

public class KFacetDocumentation extends KFacet
{
	private static Logger logger = Logging.getLogger(KFacetDocumentation.class.getName());
	// Constants
	/** The framework identifier for a documentation facet */
	public static final String NAME = ":DOCUMENTATION";
	/** The single word or phrase that identifies the Documentation in a user interface */
	public static String SHORT_NAME = Messages.getString("KFacetDocumentation.Documentation_3");

	/**
	 * The value type is the "string" class of the default ontology. The cast fails if find returns
	 * a non-KClass.
	 */
	public KFacetDocumentation(KOntology ontology, KSlot parentSlot) {
		super(NAME, ontology, null, new KObjectMap(), parentSlot);
		name = NAME;
		getOntology();
		KOntology tempOntology = KOntology.defaultOntology;
		KClass klass = (KClass) (tempOntology.getClasses().find("string"));
		m_valueType = new KObjectMap();
		m_valueType.add(klass);
	}

	/**
	 * Unlike the default value facet, reads and writes go through KFacet rather than the field.
	 */
	public KObjectList getValue() {
		return super.getValue();
	}

	public void setValue(KObjectList value) {
		super.setValue(value);
	}

	/*
	 * Reloads SHORT_NAME from the resource file, so it can be shown in a
	 * different language than the value.
	 */
	public static void updateShortName() {
		SHORT_NAME = Messages.getString("KFacetDocumentation.Documentation_3");
	}
	public KObjectMap getValueClass() {
		return m_valueClass;
	}

	/**
	 * Keeps the caller's map itself, not a copy.
	 */
	public void setValueClass(KObjectMap valueClass) {
		this.m_valueClass = valueClass;
	}
	/**
	 * Parsing and storing are both left to KFacet.
	 */
	public void setValue(String strValue) throws ValueParsingException, IncorrectValueException {
		super.setValue(strValue);
	}
	public KSlot getParentSlot(){
		return m_parentSlot;
	}
	public void setValueType(KObjectMap valueType) throws IncorrectValueException {
		m_valueType = valueType;
	}

}
