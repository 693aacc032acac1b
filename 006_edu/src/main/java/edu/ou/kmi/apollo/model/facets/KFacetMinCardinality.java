/*
 * Defines the ":MINIMUM-CARDINALITY" facet, which allows only values of the default ontology's
 * "integer" class. Getting and setting the value, including parsing from text, is passed to
 * KFacet, so checking against that type happens there. The class, parent-slot and type accessors
 * work on inherited fields directly. Apart from its name and message key, it matches the
 * maximum-cardinality facet, and nothing here checks that the minimum stays at or below the
 * maximum.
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

public class KFacetMinCardinality extends KFacet {

    private static Logger    logger;
    public static final String NAME = ":MINIMUM-CARDINALITY";
    /**
     * Mutable so that updateShortName can reload the localized label; otherwise it keeps the text
     * read at class load.
     */
    public static String SHORT_NAME = Messages.getString("KFacetMinCardinality.Min_cardinality_3"); //$NON-NLS-1$
    
    static {
        logger = 
            Logging.getLogger("edu.ou.kmi.apollo.model.facets.KFacetMinCardinality");
     }
    
    /**
     * The "integer" class must already be in KOntology.defaultOntology, because the type map is
     * filled from it when the facet is built.
     */
    public KFacetMinCardinality(KOntology onto, KSlot slot) {
        super(":MINIMUM-CARDINALITY", onto, null, new KObjectMap(), slot);
        name = ":MINIMUM-CARDINALITY";  //$NON-NLS-1$
        
        KOntology systemOntology = KOntology.defaultOntology;
        KClass clobj = (KClass) systemOntology.getClasses().find("integer");
        m_valueType = new KObjectMap();
        m_valueType.add(clobj);
    }

    public KObjectList getValue() {
        return super.getValue();
    }
    
    public void setValue(KObjectList value) {
        super.setValue(value);
    }
    public KObjectMap getValueClass() {
        return m_valueClass;
    }
    public void setValueClass(KObjectMap valueClass) {
        m_valueClass = valueClass;
    }

    /**
     * Parsing is left to the superclass's string setter, so its parse and type errors reach the
     * caller unchanged.
     */
    public void setValue(String strValue) throws ValueParsingException, IncorrectValueException {
        super.setValue(strValue);
    }

    public KSlot getParentSlot() {
        return m_parentSlot;
    }

    /**
     * Replaces the allowed types with no check, so a caller can widen the facet beyond integers.
     */
    public void setValueType(KObjectMap valueType) throws IncorrectValueException {
        m_valueType = valueType;
    }
    
    public static void updateShortName() {
        SHORT_NAME = Messages.getString("KFacetMinCardinality.Min_cardinality_3");
    }
}
