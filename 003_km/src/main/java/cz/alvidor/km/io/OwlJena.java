/*
 * Reads an OWL or RDF source through Jena into a new KnowledgeBase, optionally seeded by
 * createSystemOntology with concepts that stand for OWL class and property kinds. loadKB works in
 * passes: named classes become concepts, then properties from several Jena listings become
 * concepts via loadProperties, then direct subclass links become SubclassOf relations, and finally
 * processProperties adds sub-property, domain and range relations. The later passes find concepts
 * by namespace and local name, so they rely on the earlier passes having added them. The
 * type-concept fields are instance state set by createSystemOntology and read by the loading
 * helpers, so it must run first for properties to be typed.
 */
package cz.alvidor.km.io;

import com.hp.hpl.jena.ontology.OntClass;
import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.ontology.OntModelSpec;
import com.hp.hpl.jena.ontology.OntProperty;
import com.hp.hpl.jena.ontology.OntResource;
import com.hp.hpl.jena.rdf.model.ModelFactory;

import cz.alvidor.km.model.Concept;
import cz.alvidor.km.model.HasDomain;
import cz.alvidor.km.model.HasRange;
import cz.alvidor.km.model.InstanceOf;
import cz.alvidor.km.model.KnowledgeBase;
import cz.alvidor.km.model.SubclassOf;
import cz.alvidor.km.utils.KMException;
import cz.alvidor.km.utils.NotImplementedException;

import java.io.IOException;
import java.util.Iterator;
import java.util.Properties;

/**
 *  Interface to JENA library. Loads files in OWL or RDF format.
 * - classes and properties with URI names will be processed, anonymous
 * classes are ignored.
 */
public class OwlJena implements IoInterface {
    /**
     * Key of the concept property that records a concept's OWL kind; the TYPE_ constants are the
     * values stored under this key.
     */
    public static final String OWLTYPE       = "owl-type";
    public static final String TYPE_OWL_CLASS= "OwlClass";
    public static final String TYPE_RDFS_CLASS= "RdfsClass";
    public static final String TYPE_PROPERTY= "Property";
    public static final String TYPE_DATATYPE_PROPERTY= "DatatypeProperty";
    public static final String TYPE_OBJECT_PROPERTY= "ObjectProperty";
    public static final String TYPE_FUNCTIONAL_PROPERTY= "FunctionalProperty";
    public static final String TYPE_TRANSITIVE_PROPERTY= "TransitiveProperty";
    public static final String TYPE_RESOURCE = "Resource";
    public static final String TYPE_OWL_INSTANCE= "OwlInstance";
    public static final String TYPE_RDFS_INSTANCE= "RdfsInstance";
    public static final String TYPE_ASSIGNMENT= "Assignment";
    public static final String TYPE_LITERAL  = "Literal";
    public static final String TYPE_DATATYPE ="Datatype";
    public static final String TYPE_RDF_TYPE ="Type";
    public static final String TYPE_THING="Thing";
    public static final String TYPE_RESTRICTION ="Restriction";

    /**
     * Type concepts filled in by createSystemOntology. They stay null until it runs, and while
     * they are null loadProperties adds properties without an owl-type or an InstanceOf link.
     */
    public Concept cClass           = null;
    public Concept cProperty        = null;
    public Concept cObjectProperty  = null;
    public Concept cDatatypeProperty = null;
    public Concept cFunctionalProperty= null;
    public Concept cSubProperty     = null;
    public Concept cSubClass        = null;
    public Concept cDomain          = null;
    public Concept cRange           = null;
    public Concept cResource        = null;
    public Concept cThing           = null;

    /**
     * Needs a "source" parameter, which Jena reads as a location. A "system-concepts" value of
     * true, in any letter case, starts from the system ontology instead of an empty knowledge
     * base.
     */
    public KnowledgeBase loadKB(Properties parameters) throws IOException, KMException {
        KnowledgeBase kb = new KnowledgeBase();

        // A missing source parameter makes this line throw NullPointerException.
        String source = parameters.get("source").toString();
        boolean doSystemConcepts=false;
        String doSystemConceptsStr=(String)parameters.get("system-concepts");
        if (doSystemConceptsStr!=null && doSystemConceptsStr.equalsIgnoreCase("true")) {
            doSystemConcepts=true;
        }
        if (doSystemConcepts) {
            // Replaces the empty knowledge base and also sets the type-concept fields used by the
            // passes below.
            kb=createSystemOntology();
        }
        // OWL_MEM keeps the model in memory without an inference reasoner, so the listings reflect
        // stated facts only.
        OntModel model = ModelFactory.createOntologyModel( OntModelSpec.OWL_MEM, null );
        model.read( source );
        // Each named class becomes a concept keyed by namespace and local name, with the local
        // name as its caption and OwlClass as its owl-type.
        for (Iterator it = model.listNamedClasses(); it.hasNext(); ) {
            OntClass ocls = (OntClass) it.next();
            System.out.println("label: "+ocls.getLabel(null)+", localname: "+ocls.getLocalName()+", ns: "+ocls.getNameSpace());
            Concept concept = new Concept(ocls.getNameSpace(), ocls.getLocalName());
            concept.setCaption(ocls.getLocalName());
            if (ocls.getLocalName()!=null) {
                concept.setProperty(OWLTYPE, TYPE_OWL_CLASS);
                kb.addConcept(concept);
                if (doSystemConcepts)
                    kb.addRelation(new InstanceOf(concept, cClass));
            }
        }
        // Each listing tags its properties with a type concept. A property that appears in several
        // listings, such as an object property that is also transitive, goes to addConcept and
        // gets an InstanceOf relation once per listing. listOntProperties comes last and covers
        // every property under the generic Property type.
        Iterator itProp = model.listObjectProperties();
        loadProperties(kb, itProp, cObjectProperty);
        itProp = model.listSymmetricProperties();
        loadProperties(kb, itProp, cObjectProperty);
        itProp = model.listInverseFunctionalProperties();
        loadProperties(kb, itProp, cObjectProperty);
        itProp = model.listTransitiveProperties();
        loadProperties(kb, itProp, cObjectProperty);
        itProp = model.listDatatypeProperties();
        loadProperties(kb, itProp, cDatatypeProperty);
        itProp = model.listFunctionalProperties();
        loadProperties(kb, itProp, cFunctionalProperty);
        itProp = model.listOntProperties();
        loadProperties(kb, itProp, cProperty);
        // process class hierarchy
        for (Iterator it = model.listClasses(); it.hasNext(); ) {
            OntClass ocls = (OntClass) it.next();
            System.out.println(ocls.getLocalName());
            if (ocls.getLocalName()!=null) {
                for (Iterator itSub=ocls.listSubClasses(true);itSub.hasNext();) {
                    OntClass osub=(OntClass)itSub.next();
                    // getConcept looks up the stored concept that matches this namespace and local
                    // name, so relations point at concepts already in the knowledge base.
                    Concept from = kb.getConcept(new Concept(osub.getNameSpace(), osub.getLocalName()));
                    Concept to   = kb.getConcept(new Concept(ocls.getNameSpace(), ocls.getLocalName()));
                    if (osub.getLocalName()!=null)
                        kb.addRelation(new SubclassOf(from, to));
                }
            }
        }
        // process sub-properties
        itProp = model.listDatatypeProperties();
        // Sub-property, domain and range links are added in a separate pass, after every property
        // concept exists. listOntProperties covers all properties again, so those from the earlier
        // listings are processed a second time.
        processProperties(kb, itProp, doSystemConcepts);
        itProp = model.listObjectProperties();
        processProperties(kb, itProp, doSystemConcepts);
        itProp = model.listSymmetricProperties();
        processProperties(kb, itProp, doSystemConcepts);
        itProp = model.listOntProperties();
        processProperties(kb, itProp, doSystemConcepts);
        return kb;
    }

    /**
     * Adds one concept per property, copies the owl-type value of the given type concept, and
     * links the concept to that type by InstanceOf. With a null type the concept is added untyped.
     */
    private void loadProperties(KnowledgeBase kb, Iterator itProp, Concept type) {
        System.out.println("Type: "+(type!=null ? type.getName() : null));
        while (itProp.hasNext()) {
            OntProperty oprop = (OntProperty) itProp.next();
            System.out.println("label: "+oprop.getLabel(null)+", localname: "+oprop.getLocalName()+", ns: "+oprop.getNameSpace());
            Concept concept = new Concept(oprop.getNameSpace(), oprop.getLocalName());
            concept.setCaption(oprop.getLocalName());
            if (type!=null)
                concept.setProperty(OWLTYPE, type.getProperty(OWLTYPE));
            kb.addConcept(concept);
            if (type!=null)
                kb.addRelation(new InstanceOf(concept, type));
        }
    }

    /**
     * For each property with a local name, adds SubclassOf from each direct sub-property to it,
     * then HasDomain and HasRange to its domain and range. A domain or range class that is not yet
     * in the knowledge base is created as an OwlClass concept and is linked to cClass when system
     * concepts are on.
     */
    private void processProperties(KnowledgeBase kb, Iterator itProp, boolean doSystemConcepts) {
        while (itProp.hasNext()) {
            OntProperty oprop = (OntProperty) itProp.next();
            System.out.println(oprop.getLocalName());
            if (oprop.getLocalName()!=null) {
                // sub-properties
                for (Iterator itSub=oprop.listSubProperties(true);itSub.hasNext();) {
                    OntProperty osub=(OntProperty)itSub.next();
                    Concept from = kb.getConcept(new Concept(osub.getNameSpace(), osub.getLocalName()));
                    Concept to = kb.getConcept(new Concept(oprop.getNameSpace(), oprop.getLocalName()));
                    if (osub.getLocalName()!=null)
                        kb.addRelation(new SubclassOf(from, to));
                }
                // domains
                Concept from= kb.getConcept(new Concept(oprop.getNameSpace(), oprop.getLocalName()));
                // getDomain yields one resource, so a property declared with several domains is
                // linked to only one of them.
                OntResource domain=oprop.getDomain();
                if (domain!=null && domain.getLocalName()!=null) {
                    Concept to = kb.getConcept(new Concept(domain.getNameSpace(), domain.getLocalName()));
                    System.out.println(domain.getLocalName());
                    if (to==null) {
                        to=new Concept(domain.getNameSpace(), domain.getLocalName());
                        to.setProperty(OWLTYPE, TYPE_OWL_CLASS);
                        kb.addConcept(to);
                        if (doSystemConcepts)
                            kb.addRelation(new InstanceOf(to, cClass));
                    }
                    kb.addRelation(new HasDomain(from, to));
                }
                // ranges
                OntResource range=oprop.getRange();
                if (range!=null) {
                    Concept to = kb.getConcept(new Concept(range.getNameSpace(), range.getLocalName()));
                    System.out.println(range.getLocalName());
                    if (to==null) {
                        to=new Concept(range.getNameSpace(), range.getLocalName());
                        to.setProperty(OWLTYPE, TYPE_OWL_CLASS);
                        kb.addConcept(to);
                        if (doSystemConcepts)
                            kb.addRelation(new InstanceOf(to, cClass));
                    }
                    kb.addRelation(new HasRange(from, to));
                }

            }
        }
    }

    /**
     * Builds a fresh knowledge base with the three system namespaces and the type concepts. Each
     * concept is stored in its field so that later loading can type classes and properties.
     */
    public KnowledgeBase createSystemOntology() {
        KnowledgeBase kb = new KnowledgeBase();
        kb.addSystemNamespace("system:owl");
        kb.addSystemNamespace("system:rdf");
        kb.addSystemNamespace("system:rdfs");
        cClass          = new Concept("system:owl", "Class");
        cClass.setProperty(OWLTYPE, TYPE_OWL_CLASS);
        kb.addConcept(cClass);
        cObjectProperty = new Concept("system:owl", "ObjectProperty");
        cObjectProperty.setProperty(OWLTYPE, TYPE_OBJECT_PROPERTY);
        kb.addConcept(cObjectProperty);
        cDatatypeProperty=new Concept("system:owl", "DatatypeProperty");
        cDatatypeProperty.setProperty(OWLTYPE, TYPE_DATATYPE_PROPERTY);
        kb.addConcept(cDatatypeProperty);
        cFunctionalProperty=new Concept("system:owl", "FunctionalProperty");
        cFunctionalProperty.setProperty(OWLTYPE, TYPE_FUNCTIONAL_PROPERTY);
        kb.addConcept(cFunctionalProperty);
        cResource       = new Concept("system:rdf", "resource");
        cResource.setProperty(OWLTYPE, TYPE_RESOURCE);
        kb.addConcept(cResource);
        cProperty=new Concept("system:rdfs", "Property");
        cProperty.setProperty(OWLTYPE, TYPE_PROPERTY);
        kb.addConcept(cProperty);
        cThing=new Concept("system:owl", "Thing");
        return kb;
    }

    public void saveKB(KnowledgeBase kb, Properties parameters) throws IOException, KMException {
        throw new NotImplementedException();
    }

    /**
     * Only the exact action "load" returns true.
     */
    public boolean supports(String action) {
        return action.equals("load");
    }
}
