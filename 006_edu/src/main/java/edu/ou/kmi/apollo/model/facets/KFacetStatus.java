/*
 * Defines the read-only ":STATUS" facet, whose value is computed on every read rather than stored.
 * getValue wraps the parent slot's status in a KInteger and returns it as a one-element list, so
 * the facet reflects the slot's current status. The constructor sets m_bReadOnly because the value
 * belongs to the slot, not to this facet.
 */
package edu.ou.kmi.apollo.model.facets;

import edu.ou.kmi.apollo.model.KClass;
import edu.ou.kmi.apollo.model.KFacet;
import edu.ou.kmi.apollo.model.KObjectList;
import edu.ou.kmi.apollo.model.KObjectMap;
import edu.ou.kmi.apollo.model.KOntology;
import edu.ou.kmi.apollo.model.KSlot;
import edu.ou.kmi.apollo.model.types.KInteger;
import edu.ou.kmi.util.Logging;
import edu.ou.kmi.util.Messages;

import java.util.logging.Logger;

public class KFacetStatus extends KFacet {
    private static Logger logger = Logging.getLogger("edu.ou.kmi.apollo.model.facets.KFacetStatus");
    public static final String NAME = ":STATUS";
    public static String SHORT_NAME = Messages.getString("KFacetStatus.Status_3"); //$NON-NLS-1$
    
    /**
     * The integer type is still recorded so the facet describes its value kind in the same way as
     * the others.
     */
    public KFacetStatus(KOntology onto, KSlot slot) {
        super(":STATUS", onto, null, new KObjectMap(), slot);
        name = ":STATUS";  //$NON-NLS-1$       
        KOntology systemOntology = KOntology.defaultOntology;
        KClass clobj = (KClass) systemOntology.getClasses().find("integer");
        m_valueType = new KObjectMap();
        m_valueType.add(clobj);
        // restrict the user from changing this facet
        m_bReadOnly = true;
    }

    public KObjectList getValue() {
        // A new list is built on each call, so a slot whose status is 2 yields a fresh list
        // holding one KInteger of 2, and editing that list does not change the slot.
        KInteger status = new KInteger(getParentSlot().getStatus());
        KObjectList result = new KObjectList();
        result.add(status);
        return result;
    } 
    public static void updateShortName() {
        SHORT_NAME = Messages.getString("KFacetStatus.Status_3");
    }
}
