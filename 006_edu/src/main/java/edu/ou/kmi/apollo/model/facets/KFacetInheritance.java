package edu.ou.kmi.apollo.model.facets;

import edu.ou.kmi.apollo.model.KClass;
import edu.ou.kmi.apollo.model.KFacet;
import edu.ou.kmi.apollo.model.KObjectList;
import edu.ou.kmi.apollo.model.KObjectMap;
import edu.ou.kmi.apollo.model.KOntology;
import edu.ou.kmi.apollo.model.KSlot;
import edu.ou.kmi.apollo.model.exceptions.IncorrectValueException;
import edu.ou.kmi.apollo.model.exceptions.ValueParsingException;
import edu.ou.kmi.apollo.model.types.KString;
import edu.ou.kmi.util.Logging;
import edu.ou.kmi.util.Messages;

import java.util.logging.Logger;

/**
 * This facet controls the way a facet from a parent slot (or facet) is
 * combined with the facet's value on the local slot.
 * 
 * Default: "supersede"
 * 
 */

public class KFacetInheritance extends KFacet
{
	private static Logger logger = Logging.getLogger(KFacetInheritance.class.getName());
	// Constants
	/** The framework identifier for a inheritance facet */
	public static final String NAME = ":INHERITANCE";
	/** The single word or phrase that identifies the Inheritance in a user interface */
	public static String SHORT_NAME = Messages.getString("KFacetInheritance.Inheritance_3");

	/** The name of the initial value of the facet */
	public static final String INIT_VALUE = "supersede";

	/**
	 * The value type is string. The constructor does not store INIT_VALUE in m_value; the default
	 * is only available from getFacetInitValue().
	 */
	public KFacetInheritance(KOntology ontology, KSlot parentSlot) {
		super(NAME, ontology, null, new KObjectMap(), parentSlot);
		name = NAME;
		getOntology();
		KOntology tempOntology = KOntology.defaultOntology;
		KClass klass = (KClass) (tempOntology.getClasses().find("string"));
		m_valueType = new KObjectMap();
		m_valueType.add(klass);
	}

	/**
	 * Builds a new one-element list on each call, so changing it never alters INIT_VALUE or later
	 * results.
	 */
	public KObjectList getFacetInitValue() {
		// The init value is the default value.
		KString o = new KString(INIT_VALUE);
		KObjectList list = new KObjectList();
		list.add(o);
		return list;
	}
	
	/**
	 * Returns the stored list directly, not a copy, and bypasses KFacet.getValue().
	 */
	public KObjectList getValue() {
		return m_value;
	}

	/**
	 * Stores the list as given. Nothing checks that it holds a string or a known inheritance mode.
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

	public void setValue(String strValue) throws ValueParsingException, IncorrectValueException {
		// parse the string and set the value; parse errors are thrown to the caller
		KObjectList value = null;
		value = parseValue(strValue);
		// Reached only if parsing succeeded, so a bad string leaves the old value unchanged.
		setValue(value);
	}

	/*
	 * Reloads SHORT_NAME from the resource file, so it can be shown in a
	 * different language than the value.
	 */
	public static void updateShortName() {
		SHORT_NAME = Messages.getString("KFacetInheritance.Inheritance_3");
	}	
	public KSlot getParentSlot(){
		return m_parentSlot;
	}
	/**
	 * Replaces the string type set in the constructor with whatever map is given.
	 */
	public void setValueType(KObjectMap valueType) throws IncorrectValueException {
		m_valueType = valueType;
	}

}
