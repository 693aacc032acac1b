package cz.alvidor.km.io;

import com.att.gs.codip.ograph.OGClass;
import com.att.gs.codip.ograph.OGOntology;
import com.att.gs.codip.ograph.OGPropInstance;
import com.att.gs.codip.ograph.OGProperty;
import com.att.gs.codip.ograph.OGResource;
import com.att.gs.codip.ograph.OntologyManager;
import com.att.gs.codip.ograph.RDFS;
import com.att.gs.codip.ograph.imp.OntologyManagerImp;
import com.att.gs.codip.resource.LogicalResource;

import cz.alvidor.km.model.Concept;
import cz.alvidor.km.model.HasDomain;
import cz.alvidor.km.model.HasRange;
import cz.alvidor.km.model.InstanceOf;
import cz.alvidor.km.model.KnowledgeBase;
import cz.alvidor.km.model.SubclassOf;
import cz.alvidor.km.utils.KMException;
import cz.alvidor.km.utils.NotImplementedException;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Properties;

/**
 * Load OWL knowledge bases via the codip ograph library.
 * 
 * <p>
 * <b>Parameters:</b><br>
 * parameter type="string" description="jmeno nebo url souboru so owl" name="source"<br>
 * parameter type="string" 
 * description="metoda oddelovani jmenneho prostoru a lokalniho jmena" 
 * name="nameparsing" default="#"<br>
 * source type="String" description="system concepts" name="system-concepts" default="false"
 * <p>
 * <b>Notes:</b><br>
 * The ograph library is used for source. In this library, the name of the
 * concept is composed of the NAMESPACE and LOCALNAME. That's the opposite to
 * the Brainflow where NS are separated by "/" and "#" and the local name is
 * rest of the concept name (e.g. mynamespace:first.owl#:Grades-Item).
 * <p>
 *  
 */
public class Owl implements IoInterface {
    public static String SPLIT_BY_HASH = "#";

    public static String SPLIT_BY_PATH = "#";

    protected String nameSplitting = "#";

    /**
     * @see cz.alvidor.km.io.IoInterface#loadKB(java.util.Properties)
     */
    public KnowledgeBase loadKB(Properties parameters) throws IOException, KMException {
        // vytvor novy knowledge base
        KnowledgeBase kb = new KnowledgeBase();

        // parametry
        String source = parameters.get("source").toString();
        nameSplitting = parameters.getProperty("nameparsing", "#");

        boolean doSystemConcepts = false;
        String doSystemConceptsStr = (String) parameters.get("system-concepts");
        if (doSystemConceptsStr != null && doSystemConceptsStr.equalsIgnoreCase("true"))
            doSystemConcepts = true;

        // add system concepts
        Concept cClass = null;
        Concept cProperty = null;
        // Class and Property in namespace system:owl act as types for the loaded concepts when
        // enabled.
        if (doSystemConcepts) {
            cClass = new Concept("system:owl", "Class");
            kb.addConcept(cClass);
            cProperty = new Concept("system:owl", "Property");
            kb.addConcept(cProperty);
        }

        OntologyManager theOntoManager = new OntologyManagerImp("RDF2OGRPH");
        OGOntology theSrcOnto = theOntoManager.createOntology(source);

        // class loader
        Iterator it = theSrcOnto.classes();
        // The first pass creates every class concept. Relation passes later look concepts up by
        // identity, so concepts must exist before relations.
        while (it.hasNext()) {
            OGClass cls = (OGClass) it.next();

            String label = cls.getLabel();
            String ns = identsOwl2BFNamespace(cls);
            String ln = identsOwl2BFLocalName(cls);

            System.out.println("label: " + label + ", localname: " + ln + ", ns: " + ns + ", ID=" + cls.getID());

            // The caption is the local name; the ontology label is only printed.
            Concept concept = new Concept(ns, ln);
            concept.setCaption(ln);
            kb.addConcept(concept);

            if (doSystemConcepts)
                kb.addRelation(new InstanceOf(concept, cClass));
        }

        // properties loader
        Iterator itProp = theSrcOnto.properties();
        while (itProp.hasNext()) {
            OGProperty prop = (OGProperty) itProp.next();

            String ns = identsOwl2BFNamespace(prop);
            String ln = identsOwl2BFLocalName(prop);

            Concept concept = new Concept(ns, ln);
            concept.setCaption(ln);
            kb.addConcept(concept);

            // Only properties for which pInstance() is false get an InstanceOf link to Property.
            if (doSystemConcepts && !prop.pInstance())
                kb.addRelation(new InstanceOf(concept, cProperty));

            OGPropInstance[] propsi = prop.getPropInstances();
            for (int i = 0; i < propsi.length; i++) {
                OGPropInstance propi = propsi[i];

                LogicalResource type = propi.getType();
                System.out.println("property: " + propi.getSubject().getID() + " -" + type.getLocalName() + "-> "
                        + propi.getObject().getID());

                OGResource subject = propi.getSubject();
                OGResource object = propi.getObject();
                // The lookup uses a new Concept with the same namespace and local name as the one
                // added, not that instance.
                Concept cSubject = kb.getConcept(identsOwl2BF(subject));
                Concept cObject = kb.getConcept(identsOwl2BF(object));

                // A range end not yet present, such as a datatype, is created as a concept.
                if (type == RDFS.range && cObject == null) {
                    cObject = identsOwl2BF(object);
                    cObject.setCaption(cObject.getName());
                    kb.addConcept(cObject);
                    if (doSystemConcepts)
                        kb.addRelation(new InstanceOf(cObject, cClass));
                }

                // Reference comparison with the library's constants. Other statement types are
                // printed but add no relation.
                if (type == RDFS.range)
                    kb.addRelation(new HasRange(cSubject, cObject));
                if (type == RDFS.domain)
                    kb.addRelation(new HasDomain(cSubject, cObject));
            }
        }

        // subclass/superproperty loader
        it = theSrcOnto.classes();

        // iterate over classes
        while (it.hasNext()) {
            // This separate pass runs after all class and property concepts exist, so superclasses
            // are found regardless of iteration order.
            OGClass cls = (OGClass) it.next();
            OGClass[] superclasses = cls.getSubClassOf();

            // iterate over superclasses
            for (int i = 0; i < superclasses.length; i++) {

                // add subclass relation
                Concept from = kb.getConcept(identsOwl2BF(cls));
                Concept to = kb.getConcept(identsOwl2BF(superclasses[i]));

                kb.addRelation(new SubclassOf(from, to));
            }
        }

        // iterate over properties
        itProp = theSrcOnto.properties();
        while (itProp.hasNext()) {
            OGProperty prop = (OGProperty) itProp.next();
            OGProperty[] props = prop.getSubPropertyOf();

            // iterate over superproperties
            for (int i = 0; i < props.length; i++) {

                // add subproperty relation
                Concept from = kb.getConcept(identsOwl2BF(prop));
                Concept to = kb.getConcept(identsOwl2BF(props[i]));

                // Subproperty links are stored as SubclassOf too, so by type they cannot be told
                // apart from class subclassing.
                kb.addRelation(new SubclassOf(from, to));
            }
        }

        return kb;
    }

    /**
     * Transform OWL concept to the BrainFlow format.
     * 
     * @param obj
     *            OWL object
     * @return transformed object
     */
    protected Concept identsOwl2BF(OGResource obj) {
        // Uses the same two helpers as loading, so lookups match the concepts created there.
        return new Concept(identsOwl2BFNamespace(obj),
                identsOwl2BFLocalName(obj));
    }

    /**
     * Retrieve namespace for object.
     * 
     * @param cls
     *            OWL object
     * @return namespace / URI
     */
    protected String identsOwl2BFNamespace(OGResource cls) {
        try {
            // Example: an ID ending in a.owl#Person gives namespace up to a.owl and local name
            // Person. Without a fragment, …/onto/Person gives namespace …/onto.
            URL url = new URL(cls.getID());
            File fpath = new File(url.getPath());
            String path = fpath.getParent();

            // With a fragment the whole path is the namespace. Without one, the last path segment
            // is dropped.
            if (url.getRef() != null)
                return new URL(url.getProtocol(), url.getHost(), url.getPort(),
                        url.getPath()).toString();
            else
                return new URL(url.getProtocol(), url.getHost(), url.getPort(),
                        path).toString();
        } catch (MalformedURLException e) {
            // IDs that are not URLs fall back to the library's own namespace.
            return cls.getNamespace();
        }
    }

    /**
     * Retrieve ShortName of the object
     * 
     * @param cls
     *            OWL object
     * @return local name (ShortName)
     */
    protected String identsOwl2BFLocalName(OGResource cls) {
        try {
            URL url = new URL(cls.getID());
            // The fragment wins; otherwise the last path segment is the local name.
            if (url.getRef() != null)
                return url.getRef();
            File fpath = new File(url.getPath());
            return fpath.getName();
        } catch (MalformedURLException e) {
            // For non-URL IDs the library's local name is used, matching the namespace fallback.
            return cls.getLocalName();
        }
    }

    /**
     * @see cz.alvidor.km.io.IoInterface#saveKB(cz.alvidor.km.model.KnowledgeBase,
     *         java.util.Properties)
     */
    public void saveKB(KnowledgeBase kb, Properties parameters) throws IOException, KMException {
        throw new NotImplementedException();
    }

    /**
     * @see cz.alvidor.km.io.IoInterface#supports(java.lang.String)
     */
    public boolean supports(String action) {
        // Load only; saveKB always throws.
        if (action.equals(IoInterface.SUPPORTS_LOAD))
            return true;

        return false;
    }

}
