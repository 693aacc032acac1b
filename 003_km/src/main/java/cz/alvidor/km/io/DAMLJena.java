/*
 * Loads a DAML+OIL file with Jena into a KnowledgeBase that starts from a fixed system ontology of
 * type concepts, built by createSystemOntology, which also sets the c* fields that later steps
 * link to. Named classes become concepts tagged with daml-type OwlClass. Object, transitive,
 * datatype and then all other properties become concepts tagged with their type's daml-type and
 * linked to the type by InstanceOf, and the first list that names a property fixes its type. A
 * second pass adds SubclassOf for direct subclass and subproperty links, and HasDomain and
 * HasRange from each property, creating class concepts for targets that are not yet present.
 * Progress is printed to standard output.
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
 * class to load KnowledgeBase from DAML+OIL files
 *
 */
public class DAMLJena implements IoInterface {

    /**
     * Key of the concept property that records each concept's DAML kind; its values are the TYPE_
     * constants below.
     */
    public static final String DAMLTYPE = "daml-type";

    public static final String TYPE_DAML_CLASS = "OwlClass";
    public static final String TYPE_RDFS_CLASS = "RdfsClass";

    public static final String TYPE_PROPERTY = "Property";
    public static final String TYPE_DATATYPE_PROPERTY = "DatatypeProperty";
    public static final String TYPE_OBJECT_PROPERTY = "ObjectProperty";
    public static final String TYPE_RESOURCE = "Resource";

    /**
     * Type concepts set by createSystemOntology and null until it runs; the loaders link new
     * concepts to them with InstanceOf.
     */
    public Concept cDamlClass = null;
    public Concept cRdfsClass = null;
    public Concept cProperty = null;
    public Concept cObjectProperty = null;
    public Concept cDatatypeProperty = null;

    public Concept cFunctionalProperty = null;
    public Concept cSubProperty = null;
    public Concept cSubClass = null;
    public Concept cDomain = null;
    public Concept cRange = null;
    public Concept cResource = null;

    /**
     * Load KnowledgeBase from DAML+OIL file
     */
    public KnowledgeBase loadKB(Properties parameters)
        throws IOException, KMException {
        KnowledgeBase kb = new KnowledgeBase();
        String source = parameters.get("source").toString();
        boolean doSystemConcepts = false;
        String doSystemConceptsStr = (String)parameters.get("system-concepts");
        // The flag only controls the InstanceOf links from class concepts; property concepts are
        // linked to their type by loadProperties whether or not it is set.
        if (doSystemConceptsStr != null && doSystemConceptsStr.equalsIgnoreCase("true")) {
            doSystemConcepts = true;
        }
        // The system ontology replaces kb and also assigns the c* fields, so it must come before
        // any loading step below.
        kb = createSystemOntology();
        // create daml and rdfs models
        OntModel model = ModelFactory.createOntologyModel(OntModelSpec.DAML_MEM, null);
        model.read(source);
        OntModel modelRdfs = ModelFactory.createOntologyModel(OntModelSpec.RDFS_MEM, null);
        modelRdfs.read(source);
        // create Concepts from classes
        Iterator it = model.listNamedClasses();
        while (it.hasNext()) {
            OntClass cls = (OntClass)it.next();
            System.out.println("label: "+cls.getLabel(null)+", localname: "+cls.getLocalName()+", ns: "+cls.getNameSpace());
            Concept concept = new Concept(cls.getNameSpace(), cls.getLocalName());
            concept.setCaption(cls.getLocalName());
            // Classes without a local name are skipped.
            if (cls.getLocalName()!=null) {
                concept.setProperty("daml-type", "OwlClass");
                kb.addConcept(concept);
                if (doSystemConcepts) {
                    kb.addRelation(new InstanceOf(concept, cDamlClass));
                }
            }
        }
        // create Concepts from properties
        Iterator itProp = model.listObjectProperties();
        // Order matters because loadProperties skips names already present: a transitive property
        // that also appears as an object property keeps ObjectProperty, and listOntProperties
        // comes last, so only properties not seen before get the plain Property type.
        loadProperties(kb, itProp, cObjectProperty);
        itProp = model.listTransitiveProperties();
        loadProperties(kb, itProp, cObjectProperty);
        itProp = model.listDatatypeProperties();
        loadProperties(kb, itProp, cDatatypeProperty);
        itProp = model.listOntProperties();
        loadProperties(kb, itProp, cProperty);

        // process sub/super relations
        it = model.listClasses();
        while (it.hasNext()) {
            OntClass cls = (OntClass)it.next();
            System.out.println(cls.getLocalName());
            if (cls.getLocalName()!=null) {
                // true limits the listing to direct subclasses, so each SubclassOf added links one
                // level of the hierarchy.
                Iterator itSub = cls.listSubClasses(true);
                while (itSub.hasNext()) {
                    OntClass sub = (OntClass)itSub.next();
                    Concept from = kb.getConcept(new Concept(sub.getNameSpace(), sub.getLocalName()));
                    Concept to = kb.getConcept(new Concept(cls.getNameSpace(), cls.getLocalName()));
                    if (sub.getLocalName()!=null) {
                        kb.addRelation(new SubclassOf(from, to));
                    }
                }
            }
        }
        // A property that appears in more than one of these lists is processed once per list.
        itProp = model.listDatatypeProperties();
        processProperties(kb, itProp, doSystemConcepts);
        itProp = model.listObjectProperties();
        processProperties(kb, itProp, doSystemConcepts);
        itProp = model.listOntProperties();
        processProperties(kb, itProp, doSystemConcepts);
        return kb;
    }

    /**
     * Adds one concept per property not already in kb and copies the daml-type from the type
     * concept; for example, with cDatatypeProperty the new concept gets "DatatypeProperty".
     */
    private void loadProperties(KnowledgeBase kb, Iterator itProp, Concept type) {
        System.out.println("Type: "+type.getName());
        while (itProp.hasNext()) {
            OntProperty prop = (OntProperty)itProp.next();
            System.out.println("label: "+prop.getLabel(null)+", localname: "+prop.getLocalName()+", ns: "+prop.getNameSpace());
            Concept concept = new Concept(prop.getNameSpace(), prop.getLocalName());
            if (kb.getConcept(concept) != null) {
                continue;
            }
            concept.setCaption(prop.getLocalName());
            concept.setProperty("daml-type", type.getProperty("daml-type"));
            kb.addConcept(concept);
            kb.addRelation(new InstanceOf(concept, type));
        }        
    }
    
   
    /**
     * For each named property, adds SubclassOf links from its direct subproperties, then HasDomain
     * and HasRange links to its domain and range, creating missing target concepts as OwlClass.
     */
    private void processProperties(KnowledgeBase kb, Iterator itProp, boolean doSystemConcepts) {
        while (itProp.hasNext()) {
            OntProperty prop = (OntProperty)itProp.next();
            System.out.println(prop.getLocalName());
            if (prop.getLocalName()!=null) {
                Iterator itSub = prop.listSubProperties(true);
                while (itSub.hasNext()) {
                    OntProperty sub = (OntProperty)itSub.next();
                    Concept from = kb.getConcept(new Concept(sub.getNameSpace(), sub.getLocalName()));
                    Concept to = kb.getConcept(new Concept(prop.getNameSpace(), prop.getLocalName()));
                    if (sub.getLocalName()!=null) {
                        kb.addRelation(new SubclassOf(from, to));
                    }
                }
                
                Concept from = kb.getConcept(new Concept(prop.getNameSpace(), prop.getLocalName()));
                OntResource domain = prop.getDomain();
                // A domain without a local name, such as an anonymous class expression, adds no
                // HasDomain link.
                if (domain!=null && domain.getLocalName()!=null) {
                    Concept to = kb.getConcept(new Concept(domain.getNameSpace(), domain.getLocalName()));
                    System.out.println(domain.getLocalName());
                    // A domain class not loaded earlier is created here and tagged as a class, so
                    // the HasDomain link has a concept to point to.
                    if (to == null) {
                        to = new Concept(domain.getNameSpace(), domain.getLocalName());
                        to.setProperty("daml-type", TYPE_DAML_CLASS);
                        kb.addConcept(to);
                        if (doSystemConcepts) {
                            kb.addRelation(new InstanceOf(to, cDamlClass));
                        }
                    }
                    kb.addRelation(new HasDomain(from, to));
                }
                
                OntResource range = prop.getRange();
                if (range!=null) {
                    Concept to = kb.getConcept(new Concept(range.getNameSpace(), range.getLocalName()));
                    System.out.println(range.getLocalName());
                    if (to == null) {
                        to = new Concept(range.getNameSpace(), range.getLocalName());
                        to.setProperty("daml-type", TYPE_DAML_CLASS);
                        kb.addConcept(to);
                        if (doSystemConcepts) {
                            kb.addRelation(new InstanceOf(to, cDamlClass));
                        }
                    }
                    kb.addRelation(new HasRange(from, to));
                }
                
            }
        }
    }
    
    /**
     * Each call builds a new knowledge base with five type concepts and overwrites the fields;
     * only system:daml is registered as a system namespace, although cResource and cProperty use
     * system:rdf and system:rdfs.
     */
    public KnowledgeBase createSystemOntology() {
        KnowledgeBase kb = new KnowledgeBase();
        kb.addSystemNamespace("system:daml");
        cDamlClass = new Concept("system:daml", "Class");
        cDamlClass.setProperty("daml-type", "OwlClass");
        kb.addConcept(cDamlClass);
        cObjectProperty = new Concept("system:daml", "ObjectProperty");
        cObjectProperty.setProperty("daml-type", "ObjectProperty");
        kb.addConcept(cObjectProperty);
        cDatatypeProperty = new Concept("system:daml", "DatatypeProperty");
        cDatatypeProperty.setProperty("daml-type", "DatatypeProperty");
        kb.addConcept(cDatatypeProperty);
        cResource = new Concept("system:rdf", "resource");
        cResource.setProperty("daml-type", "Resource");
        kb.addConcept(cResource);
        cProperty = new Concept("system:rdfs", "Property");
        cProperty.setProperty("daml-type", "Property");
        kb.addConcept(cProperty);
        return kb;
    }
    
    /**
     * save KnowledgeBase to the target (typically filename)
     */
    public void saveKB(KnowledgeBase kb, Properties parameters)
        throws IOException, KMException {
        throw new NotImplementedException();
    }

    /**
     *
     * @return true iff the specified action is supported
     */
    public boolean supports(String action) {
        // Only "load" is supported; saveKB throws NotImplementedException.
        return (action.equals("load"));
    }

}
