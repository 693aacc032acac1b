/*
 * Loads a DAML+OIL ontology through the ograph OntologyManager and turns every class and every
 * property into a concept in its own namespace, named and captioned by its local name. When the
 * "system-concepts" parameter is "true", two extra concepts, Class and Property, are added in
 * namespace system:daml, and each loaded class or property is linked to the matching one by
 * InstanceOf. Only loading is supported; saveKB throws NotImplementedException.
 */
package cz.alvidor.km.io;

import com.att.gs.codip.ograph.OGClass;
import com.att.gs.codip.ograph.OGOntology;
import com.att.gs.codip.ograph.OGProperty;
import com.att.gs.codip.ograph.OntologyManager;
import com.att.gs.codip.ograph.imp.OntologyManagerImp;

import cz.alvidor.km.model.Concept;
import cz.alvidor.km.model.InstanceOf;
import cz.alvidor.km.model.KnowledgeBase;
import cz.alvidor.km.utils.KMException;
import cz.alvidor.km.utils.NotImplementedException;

import java.io.IOException;
import java.util.Iterator;
import java.util.Properties;

/**
 * class to load KnowledgeBase from DAML+OIL files
 *
 */
public class DAML implements IoInterface {

    protected boolean onlyDirs = false;

    /**
     * save KnowledgeBase to the target (typically filename)
     */
    public void saveKB(KnowledgeBase kb, Properties parameters)
        throws IOException, KMException {
        throw new NotImplementedException();
    }

    /**
     * Load KnowledgeBase from DAML+OIL file
     */
    public KnowledgeBase loadKB(Properties parameters)
        throws IOException, KMException {
        KnowledgeBase kb = new KnowledgeBase();
        // The "source" parameter is required; without it, toString throws NullPointerException.
        String source = parameters.get("source").toString();
        boolean doSystemConcepts = false;
        String doSystemConceptsStr = (String)parameters.get("system-concepts");
        // The match ignores case, so "TRUE" also enables the flag; an absent value or any other
        // text leaves it off.
        if (doSystemConceptsStr != null && doSystemConceptsStr.equalsIgnoreCase("true")) {
            doSystemConcepts = true;
        }
        // These stay null unless the flag is on, and they are only read under that same flag.
        Concept cClass = null;
        Concept cProperty = null;
        if (doSystemConcepts) {
            cClass = new Concept("system:daml", "Class");
            kb.addConcept(cClass);
            cProperty = new Concept("system:daml", "Property");
            kb.addConcept(cProperty);
        }
        // create daml manager
        OntologyManager theOntoManager = new OntologyManagerImp("RDF2OGRPH", "DAML");
        theOntoManager.getDAML();
        // create daml ontology
        OGOntology theSrcOnto = theOntoManager.createOntology(source);
        // create Concepts from classes
        Iterator it = theSrcOnto.classes();
        while (it.hasNext()) {
            OGClass cls = (OGClass)it.next();
            // Concept takes the namespace first and the name second; the local name also serves as
            // the caption.
            Concept concept = new Concept(cls.getNamespace(), cls.getLocalName());
            concept.setCaption(cls.getLocalName());
            kb.addConcept(concept);
            if (doSystemConcepts) {
                kb.addRelation(new InstanceOf(concept, cClass));
            }
        }
        // create Concepts from properties
        Iterator itProp = theSrcOnto.properties();
        while (itProp.hasNext()) {
            OGProperty prop = (OGProperty)itProp.next();
            Concept concept = new Concept(prop.getNamespace(), prop.getLocalName());
            concept.setCaption(prop.getLocalName());
            kb.addConcept(concept);
            if (doSystemConcepts) {
                kb.addRelation(new InstanceOf(concept, cProperty));
            }
        }
        return kb;
    }

    /**
     *
     * @return true iff the specified action is supported
     */
    public boolean supports(String action) {
        return (action.equals("load"));
    }

}
