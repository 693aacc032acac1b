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
 * The Default facet specifies a default value for a slot. Its value may be of
 * any type.
 * 
 */

public class KFacetDefaultValue extends KFacet
{
	private static Logger logger = Logging.getLogger(KFacetDefaultValue.class.getName());
	// Constants
	/** The framework identifier for a default value facet */
	public static final String NAME = ":DEFAULT-VALUE";
	/** The single word or phrase that identifies the DefaultValue facet in a user interface */
	public static String SHORT_NAME = Messages.getString("KFacetDefaultValue.Default_Value_3");

	/**
	 * The value type is the "any" class of the default ontology, so a value of any type fits this
	 * facet.
	 */
	public KFacetDefaultValue(KOntology ontology, KSlot parentSlot) {
		super(NAME, ontology, null, new KObjectMap(), parentSlot);
		name = NAME;
		getOntology();
		KOntology tempOntology = KOntology.defaultOntology;
		KClass klass = (KClass) (tempOntology.getClasses().find("any"));
		m_valueType = new KObjectMap();
		m_valueType.add(klass);
	}

	/*
	 * Reloads SHORT_NAME from the resource file, so it can be shown in a
	 * different language than the value.
	 */
	public static void updateShortName() {
		SHORT_NAME = Messages.getString("KFacetDefaultValue.Default_Value_3");
	}

	/**
	 * Returns the stored list itself rather than going through super.getValue(), so callers can
	 * change the facet's value through it.
	 */
	public KObjectList getValue() {
		return m_value;
	}

	/**
	 * Stores the list as given, with no check against m_valueType.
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
	 * parseValue runs before anything is stored. If it throws, the previous value stays in place.
	 */
	public void setValue(String strValue) throws ValueParsingException, IncorrectValueException {
		KObjectList value = null;
		value = parseValue(strValue);
		// Resolves to the KObjectList overload above, which only assigns the field.
		setValue(value);
	}
	public KSlot getParentSlot(){
		return m_parentSlot;
	}
	public void setValueType(KObjectMap valueType) throws IncorrectValueException {
		m_valueType = valueType;
	}

}
