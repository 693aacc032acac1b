package edu.ou.kmi.apollo.model.facets;

import edu.ou.kmi.apollo.model.KClass;
import edu.ou.kmi.apollo.model.KFacet;
import edu.ou.kmi.apollo.model.KObjectList;
import edu.ou.kmi.apollo.model.KObjectMap;
import edu.ou.kmi.apollo.model.KOntology;
import edu.ou.kmi.apollo.model.KSlot;
import edu.ou.kmi.apollo.model.exceptions.IncorrectValueException;
import edu.ou.kmi.apollo.model.exceptions.ValueParsingException;
import edu.ou.kmi.apollo.model.types.KBoolean;
import edu.ou.kmi.util.Logging;
import edu.ou.kmi.util.Messages;

import java.util.logging.Logger;

/**
 * This facet indicates whether the local slot or facet specializes the
 * inherited slot.
 * 
 */

public class KFacetIsOwn extends KFacet
{
	private static Logger logger = Logging.getLogger(KFacetIsOwn.class.getName());
	// Constants
	/** The framework identifier for a KFacetIsOwn facet */
	public static final String NAME = ":IS-OWN";
	/** The single word or phrase that identifies the Is-Own facet in a user interface */
	public static String SHORT_NAME = Messages.getString("KFacetIsOwn.Is_own_3");

	/**
	 * Unlike the inherited, defined and redefined facets, this one is not made read-only. Its
	 * value is stored in m_value, not derived from the slot.
	 */
	public KFacetIsOwn(KOntology ontology, KSlot parentSlot) {
		super(NAME, ontology, null, new KObjectMap(), parentSlot);
		name = NAME;
		getOntology();
		KOntology tempOntology = KOntology.defaultOntology;
		KClass klass = (KClass) (tempOntology.getClasses().find("boolean"));

		m_valueType = new KObjectMap();
		m_valueType.add(klass);
	}

	/**
	 * Stores the list as given, without checking it against the boolean value type.
	 */
	public void setValue(KObjectList value) {
		this.m_value = value;
	}
	public KObjectMap getValueClass() {
		return m_valueClass;
	}

	public void setValueClass(KObjectMap valueClass) {
		this.m_valueClass = valueClass;
	}
	/**
	 * Swaps in a new one-element list rather than editing the old one, so lists already handed out
	 * keep their previous content.
	 */
	public void setValue(boolean b) {
		this.m_value = new KObjectList();
		this.m_value.add(new KBoolean(b));
	}
	public void setValue(String strValue) throws ValueParsingException, IncorrectValueException {
		// parse the string and set the value; parse errors are thrown to the caller
		KObjectList value = null;
		value = parseValue(strValue);
		// Reached only after a successful parse, so a bad string leaves the old value in place.
		setValue(value);
	}
	/*
	 * Reloads SHORT_NAME from the resource file, so it can be shown in a
	 * different language than the value.
	 */
	public static void updateShortName() {
		SHORT_NAME = Messages.getString("KFacetIsOwn.Is_own_3");
	}
	public KSlot getParentSlot(){
		return m_parentSlot;
	}
	/**
	 * Replaces the boolean type set in the constructor with whatever map is given.
	 */
	public void setValueType(KObjectMap valueType) throws IncorrectValueException {
		m_valueType = valueType;
	}

}
