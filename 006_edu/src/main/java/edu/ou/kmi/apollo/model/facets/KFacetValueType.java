/*
 * Defines the ":VALUE-TYPE" facet, which names the types a slot's values may take; every class in
 * the default ontology is accepted as its value type. Setting the value first forwards the new
 * list to the slot's :VALUE facet, whose setValueType rejects non-primitive classes and rebuilds
 * the slot value. Only if that succeeds is the list stored here. The remaining accessors read or
 * replace inherited fields directly.
 */
package edu.ou.kmi.apollo.model.facets;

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

public class KFacetValueType extends KFacet {

    private static Logger    logger;
    public final static String NAME = ":VALUE-TYPE";
    public static String SHORT_NAME = Messages.getString("KFacetValueType.Value_type_3"); //$NON-NLS-1$

    static {
        logger = 
            Logging.getLogger("edu.ou.kmi.apollo.model.facets.KFacetValueType");
     }
    
    /**
     * Every class known to the default ontology becomes an allowed type here, instead of a single
     * class as in the other facets.
     */
    public KFacetValueType(KOntology onto, KSlot slot) {
        super(":VALUE-TYPE", onto, null, new KObjectMap(), slot);
        name = ":VALUE-TYPE";  //$NON-NLS-1$
        
        KOntology systemOntology = KOntology.defaultOntology;
        KObjectMap classes = systemOntology.getClasses();
        m_valueType = classes;        
    }
    
    public KObjectList getValue() {
        return super.getValue();
    }
    
    /**
     * Order matters here. The :VALUE facet is updated first, and if it throws
     * IncorrectValueException because a class is not primitive, the assignment is skipped, so this
     * facet keeps its old list and the exception never reaches the caller. A null value, or a slot
     * with no :VALUE facet, is stored without that check.
     */
    public void setValue(KObjectList value) {
        // update :VALUE property as well
        try {
            KFacet facetValue = m_parentSlot.findFacet(":VALUE");
            if (facetValue != null && value != null) {
                facetValue.setValueType(value.createMap());
            }
            m_value = value;
        } catch(IncorrectValueException ex) {
        }       
    }
    
    public KObjectMap getValueClass() {
        return m_valueClass;
    }
    
    public void setValueClass(KObjectMap valueClass) {
        m_valueClass = valueClass;
    }

    /**
     * Parsing is left to the superclass's string setter, which may throw before anything is
     * stored.
     */
    public void setValue(String strValue) throws ValueParsingException, IncorrectValueException {
        super.setValue(strValue);
    }

    public KSlot getParentSlot() {
        return m_parentSlot;
    }   

    /**
     * Narrows or widens the allowed types with no check; the constructor's default is every
     * ontology class.
     */
    public void setValueType(KObjectMap valueType) throws IncorrectValueException {
        m_valueType = valueType;
    }
    
    public static void updateShortName() {
        SHORT_NAME = Messages.getString("KFacetValueType.Value_type_3");
    }

}
