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
 * The Alias facet associates an alternative name with a frame, slot, constant, or facet.
 * 
 * ALIAS = <string> | {<string>+}
 * 
 */

public class KFacetAlias extends KFacet
{
	private static Logger logger = Logging.getLogger(KFacetAlias.class.getName());
	// Constants
	/** The framework identifier for a Alias facet */
	public static final String NAME = ":ALIAS";
	/** The single word or phrase that identifies the Alias in a user interface */
	public static String SHORT_NAME = Messages.getString("KFacetAlias.Alias_3");

	/**
	 * The value type comes from KOntology.defaultOntology, not from the ontology passed in. The
	 * cast throws ClassCastException if find returns anything but a KClass.
	 */
	public KFacetAlias(KOntology ontology, KSlot parentSlot) {
		super(NAME, ontology, null, new KObjectMap(), parentSlot);
		name = NAME;
		getOntology();
		KOntology tempOntology = KOntology.defaultOntology;
		KClass klass = (KClass) (tempOntology.getClasses().find("string"));

		// This runs after super(), so the facet's value type is the single "string" class whatever
		// the superclass constructor set.
		m_valueType = new KObjectMap();
		m_valueType.add(klass);
	}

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
		SHORT_NAME = Messages.getString("KFacetAlias.Alias_3");
	}

	public void setValue(String strValue) throws ValueParsingException, IncorrectValueException {
		super.setValue(strValue);
	}

}
