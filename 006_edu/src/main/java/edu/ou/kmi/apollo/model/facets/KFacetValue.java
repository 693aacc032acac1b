/*
 * Defines the ":VALUE" facet, which holds a slot's actual value and stays in step with the slot's
 * ":VALUE-CLASS" and ":VALUE-TYPE" facets. At construction it copies those facets' current lists
 * into its own class and type maps. After that, getValueType and getValueClass read the sibling
 * facets again through the parent slot, while setValueType and setValueClass are the calls those
 * sibling facets use to push changes in. Changing the type rejects non-primitive classes, then
 * rebuilds the value from defaults for the new types plus the old entries.
 */
package edu.ou.kmi.apollo.model.facets;

import edu.ou.kmi.apollo.model.KClass;
import edu.ou.kmi.apollo.model.KFacet;
import edu.ou.kmi.apollo.model.KObjectList;
import edu.ou.kmi.apollo.model.KObjectMap;
import edu.ou.kmi.apollo.model.KOntology;
import edu.ou.kmi.apollo.model.KSlot;
import edu.ou.kmi.apollo.model.exceptions.IncorrectValueException;
import edu.ou.kmi.util.Logging;
import edu.ou.kmi.util.Messages;

import java.util.Iterator;
import java.util.logging.Logger;

public class KFacetValue extends KFacet {

    private static Logger logger    = Logging.getLogger("edu.ou.kmi.apollo.model.facets.KFacetValue");
    public static final String NAME = ":VALUE";
    public static String SHORT_NAME = Messages.getString("KFacetValue.Value_3"); //$NON-NLS-1$
    
    /**
     * Each sibling facet is read only if the slot already has it; a missing facet or a null list
     * leaves the matching map untouched.
     */
    public KFacetValue(KOntology onto, KSlot slot) {
        super(":VALUE", onto, null, new KObjectMap(), slot);
        name = ":VALUE"; //$NON-NLS-1$
        
        KOntology systemOntology = KOntology.defaultOntology;
        
        KFacet facetValueClass = slot.findFacet(":VALUE-CLASS");
        if (facetValueClass != null) {
            KObjectList classlist = facetValueClass.getValue();
            if (classlist != null) {
                m_valueClass = classlist.createMap();
            }
        }
        
        KFacet facetValueType = slot.findFacet(":VALUE-TYPE");
        if (facetValueType != null) {
            KObjectList typelist = facetValueType.getValue();
            if (typelist != null) {
                m_valueType = typelist.createMap();
            }
        }           
    }
    
    /**
     * Reads the m_valueClass field, not the sibling facet that getValueClass uses. Each class is
     * added together with the list from getSubClasses, so a class A with subclasses B and C gives
     * a result holding A, B and C.
     */
    public KObjectMap getAllValueClasses() {
        KObjectMap result = new KObjectMap();
        for (Iterator itrD = m_valueClass.getIterator();itrD.hasNext();) {
            KClass cls = (KClass) itrD.next();
            result.add(cls);
            KObjectList subclasses = cls.getSubClasses();
            for (Iterator itrA = subclasses.getIterator();itrA.hasNext();) {
                KClass subclass = (KClass) itrA.next();
                result.add(subclass);
            }
        }
        return result;
    }
    
    public void setValueClass(KObjectMap valueClass) {
        m_valueClass = valueClass;
    }       

    public KSlot getParentSlot() {
        return m_parentSlot;
    }   

    /**
     * Every new type must be primitive, and the check runs before any assignment, so a rejected
     * map leaves the old types and the old value in place.
     */
    public void setValueType(KObjectMap valueType) throws IncorrectValueException {
        for (Iterator itrValue = valueType.getIterator();itrValue.hasNext();) {
            KClass classObj = (KClass) itrValue.next();
            if (!classObj.isPrimitive()) {
                throw new IncorrectValueException(Messages.getString("KFacetValue.The_type_of_the_value_must_be_primitive._nClass___4") + //$NON-NLS-1$
                        classObj.getName() + 
                        Messages.getString("KFacetValue._is_not_primitive_!_5")); //$NON-NLS-1$
            }           
        }
        m_valueType = valueType;

        // The old value is saved first because the default-value call that follows overwrites it.
        // Reversing the two setValue calls would let the defaults replace the old entries instead
        // of the other way round.
        KObjectList oldSlotValue = getValue();

        // add default values for all new types
        setValue(getFacetInitValue());
        
        // add old values that are also suitable for new types;
        setValue(oldSlotValue);
    }
    
    public static void updateShortName() {
        SHORT_NAME = Messages.getString("KFacetValue.Value_3");
    }
    
    
    /**
     * Reads the types from the parent slot's :VALUE-TYPE facet on every call rather than from
     * m_valueType, so the slot must return a non-null list for that facet.
     */
    public KObjectMap getValueType() {
        KSlot parentSlot = getParentSlot();
        KObjectList valueType = parentSlot.getFacetValue(":VALUE-TYPE");
        return valueType.createMap();
    }
    
    /**
     * Like getValueType, this reads the live :VALUE-CLASS list from the parent slot and needs it
     * to be non-null.
     */
    public KObjectMap getValueClass() {
        KSlot parentSlot = getParentSlot();
        KObjectList valueType = parentSlot.getFacetValue(":VALUE-CLASS");
        return valueType.createMap();
    }
}
