/*
 * Defines the read-only ":MEMBER-OF" facet, whose value may be a class or an instance; both of
 * those kinds are looked up in the default ontology. The constructor sets m_bReadOnly so the user
 * cannot change the facet, and getValue hands back the inherited m_value field as it is.
 */
package edu.ou.kmi.apollo.model.facets;

import edu.ou.kmi.apollo.model.KClass;
import edu.ou.kmi.apollo.model.KFacet;
import edu.ou.kmi.apollo.model.KObjectList;
import edu.ou.kmi.apollo.model.KObjectMap;
import edu.ou.kmi.apollo.model.KOntology;
import edu.ou.kmi.apollo.model.KSlot;
import edu.ou.kmi.util.Logging;
import edu.ou.kmi.util.Messages;

import java.util.logging.Logger;

public class KFacetMemberOf extends KFacet {

    private static Logger    logger;
    public final static String NAME = ":MEMBER-OF";
    public static String SHORT_NAME = Messages.getString("KFacetMemberOf.Member_of_3"); //$NON-NLS-1$
    
    static {
        logger = 
            Logging.getLogger("edu.ou.kmi.apollo.model.facets.KFacetMemberOf");
     }
    
    /**
     * Two entries go into the type map, so both the "class" and the "instance" classes count as
     * allowed value types.
     */
    public KFacetMemberOf(KOntology onto, KSlot slot) {
        super(":MEMBER-OF", onto, null, new KObjectMap(), slot);
        name = ":MEMBER-OF";  //$NON-NLS-1$
        
        KOntology systemOntology = KOntology.defaultOntology;
        KClass clobj = (KClass) systemOntology.getClasses().find("class");
        KClass clinst = (KClass) systemOntology.getClasses().find("instance");
        m_valueType = new KObjectMap();
        m_valueType.add(clobj);
        m_valueType.add(clinst);
        // restrict the user from changing this facet
        m_bReadOnly = true;
    }
    /**
     * Returns the stored list object itself, not a new list, so changes a caller makes to it reach
     * this facet.
     */
    public KObjectList getValue() {
        return m_value;
    }
    public static void updateShortName() {
        SHORT_NAME = Messages.getString("KFacetMemberOf.Member_of_3");
    }

}
