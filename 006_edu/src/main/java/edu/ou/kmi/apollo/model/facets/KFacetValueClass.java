/*
 * Defines the ":VALUE-CLASS" facet, which lists the classes a slot's values must belong to; its
 * own allowed type is the default ontology's "class". Setting the value reduces the list to
 * non-primitive KClass objects, asks the owning class to refresh its slot list, and pushes the
 * reduced classes into the slot's :VALUE facet so the two agree. Primitive types go through the
 * :VALUE-TYPE facet instead, whose partner setter on :VALUE accepts only primitive classes.
 */
package edu.ou.kmi.apollo.model.facets;

import edu.ou.kmi.apollo.model.KClass;
import edu.ou.kmi.apollo.model.KFacet;
import edu.ou.kmi.apollo.model.KFrame;
import edu.ou.kmi.apollo.model.KObject;
import edu.ou.kmi.apollo.model.KObjectList;
import edu.ou.kmi.apollo.model.KObjectMap;
import edu.ou.kmi.apollo.model.KOntology;
import edu.ou.kmi.apollo.model.KSlot;
import edu.ou.kmi.apollo.model.exceptions.IncorrectValueException;
import edu.ou.kmi.util.Logging;
import edu.ou.kmi.util.Messages;

import java.util.Iterator;
import java.util.logging.Logger;

public class KFacetValueClass extends KFacet {

    private static Logger    logger;
    public static final String NAME = ":VALUE-CLASS";
    public static String SHORT_NAME = Messages.getString("KFacetValueClass.Value_Class_3"); //$NON-NLS-1$
   
    static {
        logger = 
            Logging.getLogger("edu.ou.kmi.apollo.model.facets.KFacetValueClass");
     }

    public KFacetValueClass(KOntology onto, KSlot slot) {
        super(":VALUE-CLASS", onto, null, new KObjectMap(), slot);
        name = ":VALUE-CLASS";  //$NON-NLS-1$
        
        KOntology systemOntology = KOntology.defaultOntology;
        KClass clobj = (KClass) systemOntology.getClasses().find("class");
        m_valueType = new KObjectMap();
        m_valueType.add(clobj);
    }
    
    /**
     * Non-class objects and primitive classes are dropped silently. For example, a list of a
     * non-primitive class P, a primitive class Q and a non-class object X stores only [P], and a
     * null input stores an empty list.
     */
    public void setValue(KObjectList value) {
        KObjectList filteredValue = new KObjectList();
        // keep only the non-primitive classes among the values
        if (value != null) {
            filteredValue = new KObjectList();
            for (Iterator i = value.getIterator();i.hasNext();) {
                KObject nthValue = (KObject) i.next();
                if (nthValue instanceof KClass) {
                    if (!((KClass)nthValue).isPrimitive()) {
                        filteredValue.add(nthValue);
                    }
                } 
            }
        }
        m_value = filteredValue;
        
        // signal to the parent class that slots have changed
        KFrame parentClass = getParentSlot().getMemberOf();
        // getMemberOf may return a frame that is not a class, and only a KClass owner has its slot
        // list refreshed.
        if (parentClass != null && parentClass instanceof KClass) {
            // force update of the parent class slot list

            ((KClass)parentClass).updateClassSlots();
        }
        
        
        KFacet facetValue = m_parentSlot.findFacet(":VALUE");
        // With a null input, the :VALUE facet keeps its previous classes even though this facet
        // now holds an empty list.
        if (facetValue != null && value != null) {
            facetValue.setValueClass(filteredValue.createMap());
        }
    }
    public KObjectMap getValueClass() {
        return m_valueClass;
    }
    
    public void setValueClass(KObjectMap valueClass) {
        m_valueClass = valueClass;
    }

    public KSlot getParentSlot() {
        return m_parentSlot;
    }   
    
    /**
     * Replaces the allowed types with no check against the "class" type set in the constructor.
     */
    public void setValueType(KObjectMap valueType) throws IncorrectValueException {
        m_valueType = valueType;
    }
    
    public static void updateShortName() {
        SHORT_NAME = Messages.getString("KFacetValueClass.Value_Class_3"); 
    }

}
