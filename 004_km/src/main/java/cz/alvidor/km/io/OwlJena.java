/*
 * Reads an OWL document with Jena into an in-memory ontology model and copies its classes and
 * properties into a KnowledgeBase as concepts, then adds the relations between them. Loading runs
 * in a fixed order: named classes, properties, subclass links, and last the subproperty, domain
 * and range links. The relation passes look concepts up in the knowledge base, so the concept
 * passes must run first. When the "system-concepts" parameter is true, createSystemOntology builds
 * the base knowledge base and fills the shared c* fields, and classes and properties also become
 * InstanceOf those system concepts. Only loading is supported.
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
 * Loads OWL documents using Jena library.  
 */
public class OwlJena implements IoInterface {

    /** Original OWL type of a concept */
    public static final String OWLTYPE = "owl-type";
	/** OWL type of an OwlClass concept */
    public static final String TYPE_OWL_CLASS = "OwlClass";
	/** OWL type of an RdfsClass concept */
    public static final String TYPE_RDFS_CLASS = "RdfsClass";
	/** OWL type of an Property concept */
    public static final String TYPE_PROPERTY = "Property";
	/** OWL type of an DatatypeProperty concept */
    public static final String TYPE_DATATYPE_PROPERTY = "DatatypeProperty";
	/** OWL type of an ObjectProperty concept */
    public static final String TYPE_OBJECT_PROPERTY = "ObjectProperty";
	/** OWL type of an FunctionalProperty concept */
    public static final String TYPE_FUNCTIONAL_PROPERTY = "FunctionalProperty";
	/** OWL type of an TransitiveProperty concept */
    public static final String TYPE_TRANSITIVE_PROPERTY = "TransitiveProperty";
	/** OWL type of an Resource concept */
    public static final String TYPE_RESOURCE = "Resource";
	/** OWL type of an OwlInstance concept */
    public static final String TYPE_OWL_INSTANCE = "OwlInstance";
	/** OWL type of an RdfsInstance concept */
    public static final String TYPE_RDFS_INSTANCE = "RdfsInstance";
	
	/** OWL type of an Assignment concept */
	public static final String TYPE_ASSIGNMENT = "Assignment";
	/** OWL type of an Literal concept */
	public static final String TYPE_LITERAL = "Literal";

	public static final String TYPE_DATATYPE = "Datatype";
	public static final String TYPE_RDF_TYPE = "Type";
	public static final String TYPE_THING = "Thing";
	public static final String TYPE_RESTRICTION = "Restriction";
	public static final String TYPE_LIST_MEMBER = "ListMember";
	
    
    // these are special synthetical concepts (root concepts for instances, called file objects)
    // they get usually prefix 'system'
    
    public Concept cClass = null;
    /**
     * Set by createSystemOntology; loadKB and processProperties use them as InstanceOf targets and
     * as the type concepts handed to loadProperties.
     */
    public Concept cProperty = null;
    public Concept cObjectProperty = null;
    public Concept cDatatypeProperty = null;
    public Concept cFunctionalProperty = null;
    public Concept cSubProperty = null;
    public Concept cSubClass = null;
    public Concept cDomain = null;
    public Concept cRange = null;
    public Concept cResource = null;
    public Concept cThing = null;
    

    public OwlJena() {
        super();
    }


    /* (non-Javadoc)
     * @see cz.alvidor.km.io.IoInterface#loadKB()
     */
    public KnowledgeBase loadKB(final Properties parameters) throws IOException, 
		KMException  {
        KnowledgeBase kb = new KnowledgeBase();
        // "source" must be present; Jena reads the document from this location.
        String source = parameters.get("source").toString();
        boolean doSystemConcepts = false;
        String doSystemConceptsStr = (String)parameters.get("system-concepts");
        // The comparison ignores case, so "TRUE" also turns the system concepts on; a missing
        // parameter leaves them off.
        if (doSystemConceptsStr != null
            && doSystemConceptsStr.equalsIgnoreCase("true")) {
            doSystemConcepts = true;
        }
        if (doSystemConcepts) {
            // Replaces the empty knowledge base, so loaded concepts end up in one base with the
            // system concepts and their namespaces.
            kb = createSystemOntology();
        }
        // OWL_MEM keeps the model in memory with no inference reasoner attached, so the listings
        // below report what the document states.
        OntModel model = ModelFactory.createOntologyModel(
            OntModelSpec.OWL_MEM, null);
        model.read(source);
        
        
        /* *** classes *** */
        
        for (Iterator it = model.listNamedClasses(); it.hasNext();) {
            OntClass cls = (OntClass)it.next();
            System.out.println("label: " + cls.getLabel(null) +
                               ", localname: " + cls.getLocalName() +
                               ", ns: " + cls.getNameSpace());
            // The concept is built before the check, but only classes that have a local name are
            // added.
            Concept concept = new Concept(cls.getNameSpace(), cls.getLocalName());
            concept.setCaption(cls.getLocalName());
            if (cls.getLocalName() != null) {
                concept.setProperty(OWLTYPE, TYPE_OWL_CLASS);
                kb.addConcept(concept);
                if (doSystemConcepts) {                 
                    kb.addRelation(new InstanceOf(concept, cClass));
                }
            }
        }  
        
        

        /* *** properties *** */
        // at first object properties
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
        
        

        /* *** sub-class relations *** */
        
        for (Iterator it = model.listClasses(); it.hasNext();) {
            OntClass cls = (OntClass)it.next();
            System.out.println(cls.getLocalName());
            if (cls.getLocalName() != null) {
                // The argument true asks Jena for direct subclasses only, so a link is added to
                // the immediate parent rather than to every ancestor.
                for (Iterator itSub = cls.listSubClasses(true); itSub.hasNext();) {
                    OntClass sub = (OntClass)itSub.next();
                    // Both ends are found through probe concepts built from namespace and local
                    // name, so the relation uses the instances stored during the class pass.
                    Concept from = kb.getConcept(new Concept(sub.getNameSpace(), sub.getLocalName()));
                    Concept to = kb.getConcept(new Concept(cls.getNameSpace(), cls.getLocalName()));
                    if (sub.getLocalName() != null) {
                        kb.addRelation(new SubclassOf(from, to));
                    }
                }
            }
        }  
        
        
        /* *** sub-property relations, domain and range*** */

        
        itProp = model.listDatatypeProperties();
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
	 * Creates one concept for each property, captioned with its local name. When a type concept is
	 * given, the property copies the type's owl-type and becomes InstanceOf that type.
	 */
	private void loadProperties(final KnowledgeBase kb, 
                           	final Iterator itProp, 
                           	final Concept type) {
        
        // type is only set when the system concepts were created
        if (type != null) {
            System.out.println("Type: " + type.getName());
        }

        for (; itProp.hasNext();) {
            OntProperty prop = (OntProperty)itProp.next();
            System.out.println("label: " + prop.getLabel(null) +
                               ", localname: " + prop.getLocalName() +
                               ", ns: " + prop.getNameSpace());
            Concept concept = new Concept(prop.getNameSpace(), prop.getLocalName());
            concept.setCaption(prop.getLocalName());
            if (type != null) {
                // Copying the value from the type concept keeps the property's owl-type in step
                // with the label set in createSystemOntology.
                concept.setProperty(OWLTYPE, type.getProperty(OWLTYPE));
            }
            kb.addConcept(concept);
            if (type != null) {
                kb.addRelation(new InstanceOf(concept, type));
            }
	    }
    }

    /**
     * For each named property, adds SubclassOf from each direct subproperty, then HasDomain and
     * HasRange links. Any domain or range class that the class pass did not store is created here.
     */
    private void processProperties(final KnowledgeBase kb, 
                              	final Iterator itProp, 
                              	final boolean doSystemConcepts) {
        for (; itProp.hasNext();) {
            OntProperty prop = (OntProperty)itProp.next();
            System.out.println(prop.getLocalName());
            if (prop.getLocalName() != null) {            
				// sub-prop
				for (Iterator itSub = prop.listSubProperties(true); itSub.hasNext();) {
					OntProperty sub = (OntProperty)itSub.next();
					Concept from = kb.getConcept(new Concept(sub.getNameSpace(), sub.getLocalName()));
					Concept to = kb.getConcept(new Concept(prop.getNameSpace(), prop.getLocalName()));
					if (sub.getLocalName() != null) {                        
						kb.addRelation(new SubclassOf(from, to));
					}
				} 
				// domain
				Concept from = kb.getConcept(new Concept(prop.getNameSpace(), prop.getLocalName()));
				OntResource domain = prop.getDomain();
				// A domain without a local name, such as an anonymous class expression, is
				// skipped.
				if (domain != null && domain.getLocalName() != null) {
					Concept to = kb.getConcept(new Concept(domain.getNameSpace(), domain.getLocalName()));
					System.out.println(domain.getLocalName());
					// A null lookup is treated as "not stored yet". The class is then created with
					// owl-type OwlClass and, with system concepts on, linked InstanceOf cClass,
					// just as in the class pass.
					if (to == null) {
						to = new Concept(domain.getNameSpace(), domain.getLocalName());
						to.setProperty(OWLTYPE, TYPE_OWL_CLASS);
						kb.addConcept(to);
						if (doSystemConcepts) { 
							kb.addRelation(new InstanceOf(to, cClass));
						}
					}
					kb.addRelation(new HasDomain(from, to));
				}
            	// range
				OntResource range = prop.getRange();
				// Any present range is used, and a class that is not stored yet is created the
				// same way as a missing domain.
				if (range != null) {
					Concept to = kb.getConcept(new Concept(range.getNameSpace(), range.getLocalName()));
					System.out.println(range.getLocalName());
					if (to == null) {
						to = new Concept(range.getNameSpace(), range.getLocalName());
						to.setProperty(OWLTYPE, TYPE_OWL_CLASS);
						kb.addConcept(to);
						if (doSystemConcepts) { 
							kb.addRelation(new InstanceOf(to, cClass));
						}
					}
					kb.addRelation(new HasRange(from, to));
				}
            }
        }
    }


    /**
     * Builds a knowledge base that holds only the system namespaces and the OWL and RDF meta
     * concepts, and stores these concepts in the c* fields for loadKB. Each owl-type literal set
     * here equals one of the TYPE_ constants, and loadProperties copies these values onto property
     * concepts.
     */
    public KnowledgeBase createSystemOntology() {
        KnowledgeBase kb = new KnowledgeBase();
        kb.addSystemNamespace("system:owl");
        kb.addSystemNamespace("system:rdf");
        kb.addSystemNamespace("system:rdfs");


        // Meta concepts live in the namespaces just registered as system namespaces, which keeps
        // them apart from the loaded ontology's namespaces.
        cClass = new Concept("system:owl", "Class");
        cClass.setProperty(OWLTYPE, "OwlClass");
        kb.addConcept(cClass);

        cObjectProperty = new Concept("system:owl", "ObjectProperty");
        cObjectProperty.setProperty(OWLTYPE, "ObjectProperty");
        kb.addConcept(cObjectProperty);

        cDatatypeProperty = new Concept("system:owl", "DatatypeProperty");
        cDatatypeProperty.setProperty(OWLTYPE, "DatatypeProperty");
        kb.addConcept(cDatatypeProperty);

        cFunctionalProperty = new Concept("system:owl", "FunctionalProperty");
        cFunctionalProperty.setProperty(OWLTYPE, "FunctionalProperty");
        kb.addConcept(cFunctionalProperty);
        
        cResource = new Concept("system:rdf", "resource");
        cResource.setProperty(OWLTYPE, "Resource");
        kb.addConcept(cResource);
        
        cProperty = new Concept("system:rdfs", "Property");
        cProperty.setProperty(OWLTYPE, "Property");
         kb.addConcept(cProperty);

         cThing = new Concept("system:owl", "Thing");

        return kb;
    }


    /* (non-Javadoc)
     * @see cz.alvidor.km.io.IoInterface#saveKB()
     */
    public void saveKB(final KnowledgeBase kb, final Properties parameters) 
    	throws IOException, KMException {
        throw new NotImplementedException();
    }

    /**
     * Only "load" is accepted; every other action returns false.
     */
    public boolean supports(final String action) {
    	if (action.equals("load")) {
    		return true;
    	} else {
    		return false;
    	}
    }    }
