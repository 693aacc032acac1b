/*
 * Defines the ":IS-SHARED" facet of a slot, whose only allowed value type is the "boolean" class
 * looked up in the default ontology. The facet keeps its value in the inherited m_value field. The
 * string setter turns text into a list through the inherited parseValue before storing it, and the
 * other accessors read or replace inherited fields without any checks.
 */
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

public class KFacetIsShared extends KFacet {

    private static Logger    logger;
    public static final String NAME = ":IS-SHARED";
    /**
     * Not final, so updateShortName can reload the localized label after the message resources
     * change; otherwise it is fixed once, when the class loads.
     */
    public static String SHORT_NAME = Messages.getString("KFacetIsShared.Is_shared_3"); //$NON-NLS-1$

    static {
        logger = Logging.getLogger("edu.ou.kmi.apollo.model.facets.KFacetIsShared");
    }

    /**
     * The slot given here becomes the parent returned by getParentSlot, and
     * KOntology.defaultOntology must already be set up, because its class map is read here.
     */
    public KFacetIsShared(KOntology onto, KSlot slot) {
        super(":IS-SHARED", onto, null, new KObjectMap(), slot);
        name = ":IS-SHARED"; //$NON-NLS-1$

        KOntology systemOntology = KOntology.defaultOntology;
        KClass clobj = (KClass) systemOntology.getClasses().find("boolean");
        m_valueType = new KObjectMap();
        m_valueType.add(clobj);
    }
    
    public KObjectList getValue() {
    	return m_value;
    }

    public KObjectMap getValueClass() {
        return m_valueClass;
    }
    
    public void setValueClass(KObjectMap valueClass) {
        m_valueClass = valueClass;
    }
    /**
     * parseValue runs before anything is stored, so the value is replaced only when parsing
     * returns without throwing ValueParsingException or IncorrectValueException.
     */
    public void setValue(String strValue) throws ValueParsingException, IncorrectValueException {
        setValue(parseValue(strValue));
    }

    public void setValue(KObjectList value) {
        m_value = value;
    }

    public KSlot getParentSlot() {
        return m_parentSlot;
    }

    /**
     * Replaces the allowed types with no check, unlike the :VALUE facet, which rejects
     * non-primitive types.
     */
    public void setValueType(KObjectMap valueType) throws IncorrectValueException {
        m_valueType = valueType;
    }

    public static void updateShortName() {
        SHORT_NAME = Messages.getString("KFacetIsShared.Is_shared_3");

    }
}
