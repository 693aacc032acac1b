/*
 * Converts between an OWL/RDFS ontology read and written with Jena and the project's KnowledgeBase
 * of concepts and typed relations. Loading parses one source twice, into an OWL model and an RDFS
 * model, and builds the system concepts held in static fields. It then adds classes, properties,
 * subclass links, domains and ranges, individuals with their property assignments, and finally
 * class descriptions and restrictions. Every concept carries an "owl-type" property, and later
 * steps, the saver and the Mapping rules all decide on that value. Saving can first classify the
 * KB through a Mapping, then writes classes, properties, individuals, restrictions and class
 * descriptions into a fresh OWL model and serialises it as RDF/XML. The static fields are set by
 * createSystemOntology, so it (through loadKB) must run before the restriction and description
 * helpers that compare against them.
 */
package cz.alvidor.km.io;

import com.hp.hpl.jena.ontology.AllValuesFromRestriction;
import com.hp.hpl.jena.ontology.EnumeratedClass;
import com.hp.hpl.jena.ontology.HasValueRestriction;
import com.hp.hpl.jena.ontology.Individual;
import com.hp.hpl.jena.ontology.IntersectionClass;
import com.hp.hpl.jena.ontology.ObjectProperty;
import com.hp.hpl.jena.ontology.OntClass;
import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.ontology.OntModelSpec;
import com.hp.hpl.jena.ontology.OntProperty;
import com.hp.hpl.jena.ontology.OntResource;
import com.hp.hpl.jena.ontology.Restriction;
import com.hp.hpl.jena.ontology.SomeValuesFromRestriction;
import com.hp.hpl.jena.ontology.UnionClass;
import com.hp.hpl.jena.rdf.model.Literal;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.RDFList;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.RDFWriter;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.rdf.model.StmtIterator;
import com.hp.hpl.jena.vocabulary.OWL;
import com.hp.hpl.jena.vocabulary.RDFS;

import cz.alvidor.km.model.Concept;
import cz.alvidor.km.model.HasDomain;
import cz.alvidor.km.model.HasRange;
import cz.alvidor.km.model.HasValue;
import cz.alvidor.km.model.InstanceOf;
import cz.alvidor.km.model.KnowledgeBase;
import cz.alvidor.km.model.PropertyOf;
import cz.alvidor.km.model.Relation;
import cz.alvidor.km.model.SubclassOf;
import cz.alvidor.km.model.iterators.ConceptIterator;
import cz.alvidor.km.utils.KMException;
import cz.alvidor.km.utils.Mapping;

import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

public class OwlRdfsJena implements IoInterface {

    /**
     * When true, loadKB and loadInstances print timestamped progress lines to standard output;
     * loadInstances prints two lines for every assignment it creates, so output grows with the
     * number of property statements on individuals.
     */
    protected boolean dodebug = true;         // output early execution marks for debug

    /**
     * Key of the concept property that records which kind of ontology element a concept stands
     * for. Values set in this class include "OwlClass", "RdfsClass", "Assignment", "OwlInstance",
     * "Literal", "Restriction", "ListMember", "Datatype" and the property kinds. The save passes
     * and the Mapping rules select concepts by this value.
     */
    public static final String OWLTYPE = "owl-type";

    /**
     * Labels handed to loadInstances to say which of the two parsed models it is reading.
     */
    public static final String OWL_MODEL = "Owl";
    public static final String RDFS_MODEL = "Rdfs";

    public static final String TYPE_CLASS = "class";
    public static final String TYPE_INSTANCE = "instance";
    public static final String TYPE_PROPERTY = "property";
    public static final String TYPE_ASSIGNMENT = "assignment";
    public static final String TYPE_LITERAL = "literal";

    /**
     * Prefix for fallback namespaces: when a parsed source declares no owl, rdfs or rdf prefix,
     * createSystemOntology uses "system:owl", "system:rdfs" or "system:rdf", so isSystemConcept
     * always has a non-null namespace to compare against.
     */
    public static final String SYSTEM = "system:";

    public static final String VALUE = "Value";

    /**
     * System concepts shared statically by every instance of this class. Each createSystemOntology
     * call replaces them, and checks such as type.equals(cUnionOf) or type.equals(cOnProperty)
     * compare against the set from the latest call.
     */
    public static Concept cOwlClass = null;
    public static Concept cRdfsClass = null;

    public static Concept cProperty = null;
    public static Concept cObjectProperty = null;
    public static Concept cDatatypeProperty = null;
    public static Concept cFunctionalProperty = null;
    public static Concept cTransitiveProperty = null;

    public static Concept cSubProperty = null;
    public static Concept cSubClass = null;
    public static Concept cDomain = null;
    public static Concept cRange = null;

    public static Concept cResource = null;

    public static Concept cDatatype = null;
    public static Concept cLiteral = null;

    public static Concept cType = null;
    public static Concept cThing = null;

    public static Concept cRestriction = null;
    public static Concept cOnProperty = null;
    public static Concept cHasValue = null;
    public static Concept cAllValuesFrom = null;
    public static Concept cSomeValuesFrom = null;

    public static Concept cIntersectionOf = null;
    public static Concept cUnionOf = null;
    public static Concept cOneOf = null;

    /**
     * Namespaces taken from the "owl", "rdfs" and "rdf" prefixes of the last loaded source. Being
     * static, they survive between loads and are also what isSystemConcept uses while saving.
     */
    public static String owlNS = null;
    public static String rdfsNS = null;
    public static String rdfNS = null;

    protected String baseNS = "http://kb.example/test_out.owl#";

    /*
     * ontology mapping
     */
    Mapping mapping;

    /**
     * Load the knowledge base from the given source
     *
     * @param parameters define source parameters
     * @return loaded knowledge base
     * @throws IOException
     * @throws KMException
     */
    public KnowledgeBase loadKB(Properties parameters) throws IOException, KMException {
        KnowledgeBase kb = new KnowledgeBase();

        // The "source" entry is required: when it is absent, get returns null and toString throws
        // NullPointerException. The string is handed to Jena's read as a location to fetch and
        // parse.
        String source = parameters.get("source").toString();


        // render or not system concepts
        boolean doSystemConcepts = false;
        // Only the text "true", in any letter case, turns system concepts on; a missing entry or
        // any other value leaves them off. When on, loaded classes and properties also get
        // InstanceOf links to their system concept, and the flag reaches processClassDescriptions
        // as "informed", so restrictions and descriptions become assignment nodes instead of extra
        // superclasses.
        String doSystemConceptsStr = parameters.getProperty("system-concepts", "false");
        if (doSystemConceptsStr.equalsIgnoreCase("true")) {
            doSystemConcepts = true;
        }

        /*
         * Load the OWL model
         */
        OntModel model = ModelFactory.createOntologyModel(OntModelSpec.OWL_MEM, null);

        if (dodebug)
            System.out.println("DEBUG: OWL parsing start -- " + new Date());

        // OWL_MEM has no reasoner attached, so the list calls below return what the source
        // asserts, not inferred classes or instances.
        model.read(source);
        // The prefix is read after parsing so it reflects what the source declares; Jena returns
        // null for a prefix the source does not define.
        owlNS = model.getNsPrefixURI("owl");

        if (dodebug)
            System.out.println("DEBUG: RDFS parsing start -- " + new Date());
        /*
         * Load the RDFS model
         */
        OntModel modelRdfs = ModelFactory.createOntologyModel(OntModelSpec.RDFS_MEM, null);
        // The same source is parsed a second time under the RDFS profile, whose listClasses and
        // listOntProperties report resources typed rdfs:Class and rdf:Property, which the OWL
        // profile's named-class and object/datatype property lists do not cover.
        modelRdfs.read(source);
        rdfsNS = modelRdfs.getNsPrefixURI("rdfs");
        rdfNS = modelRdfs.getNsPrefixURI("rdf");

        if (dodebug)
            System.out.println("DEBUG: OWL parsing end -- " + new Date());

        /*
         * Create core system Ontology first
         */
        kb = createSystemOntology(doSystemConcepts);		// system ontology define

        if (dodebug)
            System.out.println("DEBUG: OWL define  owl classes -- " + new Date());

        /**********************
         *  Process OWL model *
         **********************/
        Iterator it = model.listNamedClasses();
        // Each named OWL class becomes a concept keyed by namespace and local name, captioned with
        // the local name and typed "OwlClass".
        while (it.hasNext()) {
            OntClass cls = (OntClass) it.next();
            Concept concept = new Concept(cls.getNameSpace(), cls.getLocalName());
            concept.setCaption(cls.getLocalName());
            concept.setProperty(OWLTYPE, "OwlClass");
            kb.addConcept(concept);
            if (doSystemConcepts) {
                kb.addRelation(new InstanceOf(concept, cOwlClass));
            }
        }
        if (dodebug)
            System.out.println("DEBUG: OWL define rdfs classes -- " + new Date());

        /**********************
         * Process RDFS model *
         **********************/
        it = modelRdfs.listClasses();
        // The RDFS class list includes anonymous classes, whose local name is null; they are
        // skipped. A class already added by the OWL pass is offered again here as "RdfsClass";
        // what happens to a key already present is decided inside KnowledgeBase.addConcept.
        while (it.hasNext()) {
            OntClass cls = (OntClass) it.next();
            Concept concept = new Concept(cls.getNameSpace(), cls.getLocalName());
            concept.setCaption(cls.getLocalName());
            if (cls.getLocalName() != null) {
                concept.setProperty(OWLTYPE, "RdfsClass");
                kb.addConcept(concept);
                if (doSystemConcepts) {
                    kb.addRelation(new InstanceOf(concept, cRdfsClass));
                }
            }
        }

        Iterator itProp;

        if (dodebug)
            System.out.println("DEBUG: OWL now define all object properties -- " + new Date());

        /**********************
         *  OWL load properties *
         **********************/
        itProp = model.listObjectProperties();
        // Object properties are loaded first, then datatype properties, then RDFS properties.
        // loadProperties skips a key it already holds, so the first pass to see a property fixes
        // its owl-type: an owl:ObjectProperty that the RDFS model also reports stays
        // "ObjectProperty" rather than becoming "Property".
        loadProperties(kb, itProp, cObjectProperty, doSystemConcepts);

        if (dodebug)
            System.out.println("DEBUG: OWL now define all datatype properties -- " + new Date());
        itProp = model.listDatatypeProperties();
        loadProperties(kb, itProp, cDatatypeProperty, doSystemConcepts);

        /**********************
         * RDFS load properties
         **********************/
        if (dodebug)
            System.out.println("DEBUG: OWL loadProperties -- " + new Date());
        itProp = modelRdfs.listOntProperties();
        loadProperties(kb, itProp, cProperty, doSystemConcepts);

        /*****************************
         *  OWL load subclass relations
         ****************************/
        if (dodebug)
            System.out.println("DEBUG: OWL iterate all OWL classes to get subClassOf relations -- " + new Date());
        // Runs after all classes exist so both ends resolve through getConcept.
        // listSubClasses(true) gives direct subclasses only, so each asserted link is added once
        // under its parent, not once under every ancestor. Anonymous parents such as restrictions
        // are skipped by the null name check, and anonymous subclasses by the check at the add.
        it = model.listClasses();
        while (it.hasNext()) {
            OntClass cls = (OntClass) it.next();
            if (cls.getLocalName() != null) {
                Iterator itSub = cls.listSubClasses(true);
                while (itSub.hasNext()) {
                    OntClass sub = (OntClass) itSub.next();

                    // Lookups use a throwaway key concept; the concept returned by getConcept is
                    // the stored one, so the relation points at concepts already in the KB.
                    Concept from = kb.getConcept(new Concept(sub.getNameSpace(), sub.getLocalName()));
                    Concept to = kb.getConcept(new Concept(cls.getNameSpace(), cls.getLocalName()));
                    if (sub.getLocalName() != null) {
                        kb.addRelation(new SubclassOf(from, to));
                    }
                }
            }
        }


        /*****************************
         *  RDFS load subclass relations
         ****************************/

        if (dodebug)
            System.out.println("DEBUG: OWL iterate all RDFS classes to get subClassOf relations -- " + new Date());
        // Same direct-subclass pass over the RDFS model; a link seen by both models is offered
        // twice, and duplicate handling is left to addRelation.
        it = modelRdfs.listClasses();
        while (it.hasNext()) {
            OntClass cls = (OntClass) it.next();
            if (cls.getLocalName() != null) {
                Iterator itSub = cls.listSubClasses(true);
                while (itSub.hasNext()) {
                    OntClass sub = (OntClass) itSub.next();

                    Concept from = kb.getConcept(new Concept(sub.getNameSpace(), sub.getLocalName()));
                    Concept to = kb.getConcept(new Concept(cls.getNameSpace(), cls.getLocalName()));
                    if (sub.getLocalName() != null) {
                        kb.addRelation(new SubclassOf(from, to));
                    }
                }
            }
        }


        /*****************************
         *  load property relations
         ****************************/
        if (dodebug)
            System.out.println("DEBUG: OWL processProperties listDatatypeProperties -- " + new Date());
        // Subproperty, domain and range links are added only after every class and property
        // concept exists, so their targets resolve to the stored concepts when they were declared.
        itProp = model.listDatatypeProperties();
        processProperties(kb, itProp, doSystemConcepts);

        if (dodebug)
            System.out.println("DEBUG: OWL processProperties listObjectProperties -- " + new Date());
        itProp = model.listObjectProperties();
        processProperties(kb, itProp, doSystemConcepts);

        if (dodebug)
            System.out.println("DEBUG: OWL processProperties listOntProperties -- " + new Date());
        itProp = modelRdfs.listOntProperties();

        processProperties(kb, itProp, doSystemConcepts);
        /***
         * load instances from OWL
         */
        if (dodebug)
            System.out.println("DEBUG: OWL loadInstances OWL -- " + new Date());
        // Instances come after ranges because each assignment value is typed from the property's
        // HasRange relations, which processProperties has just added.
        loadInstances(kb, model, OWL_MODEL);

        /***
         * load instances from RDFS
         */
        if (dodebug)
            System.out.println("DEBUG: OWL loadInstances RDFS -- " + new Date());
        loadInstances(kb, modelRdfs, RDFS_MODEL);

        /***
         * load OWL class descriptions
         */
        if (dodebug)
            System.out.println("DEBUG: OWL processClassDescriptions -- " + new Date());
        // Class descriptions and restrictions come last since they point at named classes,
        // properties and individuals created above.
        processClassDescriptions(kb, model, doSystemConcepts);
        return kb;
    }

    /**
     * For each named class it first handles at most one description, checked in the order
     * intersection, union, enumeration, then every direct superclass that is a restriction. A
     * class whose restriction handling throws is remembered, and a second pass walks all
     * restrictions in the model and retries for remembered classes that the restriction has as a
     * subclass. Restrictions already handled for such a class before the exception are processed
     * again in that retry.
     */
    private void processClassDescriptions(KnowledgeBase kb, OntModel model, boolean informed) {
        Iterator it;
        it = model.listNamedClasses();
        Vector errClasses = new Vector();	// classes that generate exceptions during restriction processing
        while (it.hasNext()) {
            OntClass cls = (OntClass) it.next();
            if (cls.isIntersectionClass()) {	// IntersectionClass
                addClassDescription(kb, cls, cIntersectionOf, informed);
            } else if (cls.isUnionClass()) {   // UnionClass
                addClassDescription(kb, cls, cUnionOf, informed);
            } else if (cls.isEnumeratedClass()) {  // EnumeratedClass
                addClassDescription(kb, cls, cOneOf, informed);
            }
            try {
                // Direct superclasses only; an anonymous restriction superclass found here is
                // handed to addRestriction together with the class it constrains.
                Iterator i = cls.listSuperClasses(true);
                while (i.hasNext()) {
                    OntClass sup = (OntClass) i.next();
                    if (sup.isRestriction()) {
                        addRestriction(kb, cls, sup.asRestriction(), informed);     // a restriction
                    }
                }
            }    // catch exception
            catch (Exception e) {
                errClasses.addElement(cls);
            }
        }

        // add restrictions for all error classes first try
        Iterator i = model.listRestrictions();
        while (i.hasNext()) {
            Restriction res = (Restriction) i.next();
            for (int j = 0; j < errClasses.size(); j++) {
                OntClass errCls = (OntClass) errClasses.elementAt(j);
                if (res.hasSubClass(errCls)) {
                    try {
                        addRestriction(kb, errCls, res, informed);
                    } catch (Exception e) {
                        // a restriction that still cannot be processed is skipped
                    }
                }
            }
        }

    }

    /**
     * Create a structured ontology object from properties describing a class
     * (NOTE: node X is created by this procedure with name such as A-unionOf or ASSIGN-A:unionOf)
     *
     * @param kb
     * @param ocls
     * @param type description type (intersectionOf, unionOf or oneOf)
     * @param informed if true the description is stored as an assignment, otherwise as a superclass
     */
    public void addClassDescription(KnowledgeBase kb, OntClass ocls, Concept type, boolean informed) {
        // The described class must already be a stored concept, since its name builds the node
        // name below; the named-class pass in loadKB guarantees that for classes from
        // listNamedClasses.
        Concept cls = kb.getConcept(new Concept(ocls.getNameSpace(), ocls.getLocalName()));


        /*
          * Create extended concept
          */
        Concept node;
        // Example for class A with owl:unionOf: informed gives an Assignment named
        // "ASSIGN-A:unionOf" that is an instance of the unionOf system concept and attached to A
        // by PropertyOf; otherwise an OwlClass named "A-unionOf" is created and made a superclass
        // of A.
        if (informed) {
            node = new Concept(ocls.getNameSpace(), "ASSIGN-" + cls.getName() + ":" + type.getName());
            node.setCaption("ASSIGN-" + cls.getName() + ":" + type.getName());
            node.setProperty(OWLTYPE, "Assignment");
            kb.addConcept(node);
            kb.addRelation(new InstanceOf(node, type));
            kb.addRelation(new PropertyOf(node, cls));
        } else {
            node = new Concept(ocls.getNameSpace(), cls.getName() + "-" + type.getName());
            node.setCaption(cls.getName() + "-" + type.getName());
            node.setProperty(OWLTYPE, "OwlClass");
            kb.addConcept(node);
            kb.addRelation(new SubclassOf(cls, node));
        }


        // get members
        Iterator it = null;
        // Enumerated classes leave the iterator null, so the loop below does nothing and their
        // members are taken from the oneOf block further down.
        if (ocls.isIntersectionClass()) {
            IntersectionClass icls = ocls.asIntersectionClass();
            it = icls.listOperands();
        } else if (ocls.isUnionClass()) {
            UnionClass ucls = ocls.asUnionClass();
            it = ucls.listOperands();
        }
        while (it != null && it.hasNext()) {
            OntClass acls = (OntClass) it.next();
            // Named operands become members; an operand that is a restriction is instead handed to
            // addRestriction as a restriction on the described class itself.
            if (!acls.isRestriction()) {
                // add member if not exists
                Concept c = kb.getConcept(new Concept(acls.getNameSpace(), acls.getLocalName()));
                // An operand only referenced here, not declared as a named class, is created on
                // the spot as an OwlClass.
                if (c == null) {
                    c = new Concept(acls.getNameSpace(), acls.getLocalName());
                    c.setCaption(acls.getLocalName());
                    c.setProperty(OWLTYPE, "OwlClass");
                    kb.addConcept(c);
                }


                // Informed, each member hangs off the node by HasValue. Otherwise a union member
                // becomes a subclass of "A-unionOf", and for an intersection "A-intersectionOf"
                // becomes a subclass of every operand; as A is a subclass of the node, A ends up
                // below all intersection operands.
                if (informed) {
                    kb.addRelation(new HasValue(node, c));
                } else {
                    if (type.equals(cUnionOf)) {
                        kb.addRelation(new SubclassOf(c, node));
                    } else if (type.equals(cIntersectionOf)) {
                        kb.addRelation(new SubclassOf(node, c));
                    }
                }
            } else {


                // try to add a restriction

                addRestriction(kb, ocls, acls.asRestriction(), informed);
            }
        }


        if (ocls.isEnumeratedClass()) {
            EnumeratedClass ecls = ocls.asEnumeratedClass();
            // getOneOf yields an RDF list whose iterator returns RDFNode objects, which may be
            // literals as well as resources.
            Iterator ei = ecls.getOneOf().iterator();
            while (ei.hasNext()) {
                RDFNode anode = (RDFNode) ei.next();
                // Members that cannot be viewed as an Individual are skipped.
                if (anode.canAs(Individual.class)) {
                    Individual mem = anode.as(Individual.class);
                    Concept c = new Concept(mem.getNameSpace(), mem.getLocalName());
                    c.setCaption(mem.getLocalName());
                    kb.addConcept(c);
                    // Informed, the member is marked "ListMember", is an instance of owl:Thing and
                    // is a value of the assignment; otherwise it is an "OwlInstance" of the
                    // "A-oneOf" class.
                    if (informed) {
                        kb.addRelation(new HasValue(node, c));
                        kb.addRelation(new InstanceOf(c, cThing));
                        c.setProperty(OWLTYPE, "ListMember");
                    } else {
                        kb.addRelation(new InstanceOf(c, node));
                        c.setProperty(OWLTYPE, "OwlInstance");
                    }
                }
            }
        }


    }


    /**
     * Add restriction <code>res</code> to the class <code>cls</code>
     * (NOTE: res is a restriction - subClassOf relation is not established)
     *
     * @param cls
     * @param res
     * @param informed
     */
    public void addRestriction(KnowledgeBase kb, OntClass cls, Restriction res, boolean informed) {
        // The informed form is built by addRestrictionInformed; everything below produces the
        // reduced form.
        if (informed) {
            addRestrictionInformed(kb, cls, res);
            return;
        }
        Concept c;
        // The reduced form keeps only allValuesFrom and hasValue restrictions; someValuesFrom and
        // any other kind return before a concept is made.
        if (!res.isAllValuesFromRestriction() && !res.isHasValueRestriction()) {
            return;
        }

        // add assignments only
        c = kb.getConcept(new Concept(cls.getNameSpace(), cls.getLocalName()));
        Concept prop = kb.getConcept(new Concept(res.getOnProperty().getNameSpace(), res.getOnProperty().getLocalName()));

        // add a reduced assignment
        Concept assign = new Concept(prop.getNameSpace(), "ASSIGN-" + c.getName() + ":" + prop.getName());
        assign.setProperty(OWLTYPE, "Assignment");
        assign.setCaption("ASSIGN-" + c.getName() + ":" + prop.getName());
        kb.addConcept(assign);
        kb.addRelation(new PropertyOf(assign, c));
        kb.addRelation(new InstanceOf(assign, prop));


        // add value
        // AllValuesFrom
        if (res.isAllValuesFromRestriction()) {
            AllValuesFromRestriction av = res.asAllValuesFromRestriction();
            Concept val;
            try {
                // it is EnumeratedClass
                OntClass values = (OntClass) av.getAllValuesFrom();
                if (values.isEnumeratedClass()) {
                    // add all members
                    EnumeratedClass ec = values.asEnumeratedClass();
                    // Each oneOf member becomes a separate value of one assignment; a member not
                    // yet in the KB is created as an OwlInstance, and the return skips the
                    // single-value handling.
                    Iterator li = ec.getOneOf().iterator();
                    while (li.hasNext()) {
                        Resource rval = (Resource) li.next();
                        Concept val_member = kb.getConcept(new Concept(rval.getNameSpace(), rval.getLocalName()));
                        if (val_member == null) {
                            val_member = new Concept(rval.getNameSpace(), rval.getLocalName());
                            val_member.setProperty(OWLTYPE, "OwlInstance");
                            kb.addConcept(val_member);
                        }
                        kb.addRelation(new HasValue(assign, val_member));
                    }
                    return;
                } else {
                    // it is not enumerated
                    val = kb.getConcept(new Concept(av.getAllValuesFrom().getNameSpace(),
							av.getAllValuesFrom().getLocalName()));
                    if (val == null) {
                        val = new Concept(av.getAllValuesFrom().getNameSpace(), av.getAllValuesFrom().getLocalName());
                        val.setProperty(OWLTYPE, "OwlClass");
                        kb.addConcept(val);
                    }
                    kb.addRelation(new HasValue(assign, val));

                }
            }
            // not a class -> a datatype
            catch (Exception e) {
                val = new Concept(av.getAllValuesFrom().getNameSpace(), av.getAllValuesFrom().getLocalName());
                val.setProperty(OWLTYPE, "OwlClass");
                kb.addConcept(val);
                kb.addRelation(new HasValue(assign, val));
            }
        }

        // hasValue
        else if (res.isHasValueRestriction()) {
            HasValueRestriction hv = res.asHasValueRestriction();
            Concept val;
            // An individual value is found by namespace and local name or created as an
            // OwlInstance, then becomes the assignment's value.
            if (hv.getHasValue().canAs(Individual.class)) {
                Individual ival = (Individual) hv.getHasValue();
                val = kb.getConcept(new Concept(ival.getNameSpace(), ival.getLocalName()));
                if (val == null) {
                    val = new Concept(ival.getNameSpace(), ival.getLocalName());
                    val.setProperty(OWLTYPE, "OwlInstance");
                    kb.addConcept(val);
                }
                kb.addRelation(new HasValue(assign, val));

            } else {
                // literal or unknown
				if (hv.getHasValue().canAs(Literal.class)) {
					Literal lval = (Literal) hv.getHasValue();
					// Literals are keyed by datatype URI and lexical form, so every occurrence of
					// the same typed value shares one concept; for example, the integer 5 becomes
					// the concept named "5" in the integer datatype's namespace. A plain literal
					// has no datatype URI, so its namespace is null.
					val = kb.getConcept(new Concept(lval.getDatatypeURI(), lval.getLexicalForm()));
					if (val == null) {
						val = new Concept(lval.getDatatypeURI(), lval.getLexicalForm());
						val.setCaption(lval.getLexicalForm());
						val.setProperty(OWLTYPE, "Literal");
						kb.addConcept(val);
					}
					kb.addRelation(new HasValue(assign, val));

				}
            }
        }
    }

    /**
     * Builds a restriction node per restriction. Example: A restricting hasTopping gives
     * "A-Restriction-hasTopping", an instance of owl:Restriction and a superclass of A.
     * "ASSIGN-A-Restriction-hasTopping:onProperty" points at the property, and a second assignment
     * named after the kind points at the filler or value; both are attached to the node by
     * PropertyOf. saveRestrictions reads this exact shape back, and two restrictions on the same
     * class and property share one node name.
     */
    public void addRestrictionInformed(KnowledgeBase kb, OntClass cls, Restriction res) {
        Concept c;

        // Only allValuesFrom, someValuesFrom and hasValue are kept; any other kind returns before
        // a concept is created.
        if (!res.isAllValuesFromRestriction() && !res.isHasValueRestriction()
				&& !res.isSomeValuesFromRestriction()) {
            return;
        }
        Concept r = new Concept(cls.getNameSpace(), cls.getLocalName() + "-" + cRestriction.getName() + "-" + res.getOnProperty().getLocalName());
        r.setCaption(cls.getLocalName() + "-" + cRestriction.getName() + "-" + res.getOnProperty().getLocalName());
        r.setProperty(OWLTYPE, "Restriction");
        kb.addConcept(r);
        kb.addRelation(new InstanceOf(r, cRestriction));
        c = kb.getConcept(new Concept(cls.getNameSpace(), cls.getLocalName()));
        kb.addRelation(new SubclassOf(c, r));

        Concept onProp = new Concept(cls.getNameSpace(), "ASSIGN-" + r.getName() + ":" + cOnProperty.getName());
        onProp.setCaption("ASSIGN-" + r.getName() + ":" + cOnProperty.getName());
        onProp.setProperty(OWLTYPE, "Assignment");
        kb.addConcept(onProp);
        kb.addRelation(new InstanceOf(onProp, cOnProperty));
        Concept prop = kb.getConcept(new Concept(res.getOnProperty().getNameSpace(), res.getOnProperty().getLocalName()));
        kb.addRelation(new PropertyOf(onProp, r));
        kb.addRelation(new HasValue(onProp, prop));


        // add value
        // AllValuesFrom or SomeValuesFrom
        if (res.isAllValuesFromRestriction() || res.isSomeValuesFromRestriction()) {
            // values receives the filler and typeAssign the assignment that will hold it; both
            // branches below fill them in the same shape, differing only in the system concept
            // used and in the name suffix.
            Resource values = null;
            Concept typeAssign = null;

            if (res.isAllValuesFromRestriction()) {
                AllValuesFromRestriction av = res.asAllValuesFromRestriction();
                typeAssign = new Concept(cls.getNameSpace(), "ASSIGN-" + r.getName() + ":" + cAllValuesFrom.getName());
                typeAssign.setCaption("ASSIGN-" + r.getName() + ":" + cAllValuesFrom.getName());
                typeAssign.setProperty(OWLTYPE, "Assignment");
                kb.addConcept(typeAssign);
                kb.addRelation(new InstanceOf(typeAssign, cAllValuesFrom));
                values = av.getAllValuesFrom();
            } else {
                SomeValuesFromRestriction sv = res.asSomeValuesFromRestriction();
                typeAssign = new Concept(cls.getNameSpace(), "ASSIGN-" + r.getName() + ":" + cSomeValuesFrom.getName());
                typeAssign.setCaption("ASSIGN-" + r.getName() + ":" + cSomeValuesFrom.getName());
                typeAssign.setProperty(OWLTYPE, "Assignment");
                kb.addConcept(typeAssign);
                kb.addRelation(new InstanceOf(typeAssign, cSomeValuesFrom));
                values = sv.getSomeValuesFrom();
            }


            // values given by a class
            if (values instanceof OntClass) {
                // it is not a datatype
                OntClass valCls = (OntClass) values;
                if (valCls.isEnumeratedClass()) {
                    // add all members
                    EnumeratedClass ec = valCls.asEnumeratedClass();
                    // The PropertyOf link to the restriction node is added before the members, and
                    // the return that follows skips the named-class handling.
                    kb.addRelation(new PropertyOf(typeAssign, r));
                    Iterator li = ec.getOneOf().iterator();
                    while (li.hasNext()) {
                        Resource rval = (Resource) li.next();
                        Concept val = kb.getConcept(new Concept(rval.getNameSpace(), rval.getLocalName()));
                        if (val == null) {
                            val = new Concept(rval.getNameSpace(), rval.getLocalName());
                            val.setProperty(OWLTYPE, "OwlInstance");
                            kb.addConcept(val);
                        }
                        kb.addRelation(new HasValue(typeAssign, val));
                    }
                    return;
                } else {
                    // it is not enumerated
                    Concept val = kb.getConcept(new Concept(valCls.getNameSpace(),
                            valCls.getLocalName()));
                    if (val == null) {
                        val = new Concept(valCls.getNameSpace(), valCls.getLocalName());
                        val.setProperty(OWLTYPE, "OwlClass");
                        kb.addConcept(val);
                    }
                    kb.addRelation(new PropertyOf(typeAssign, r));
                    kb.addRelation(new HasValue(typeAssign, val));

                }
            }
            // not a class -> a datatype
            else {
                // A datatype filler is always created fresh here rather than looked up, and is
                // typed with the same "owl-type" key as OWLTYPE.
                Concept val = new Concept(values.getNameSpace(), values.getLocalName());
                val.setProperty("owl-type", "OwlClass");
                kb.addConcept(val);
                kb.addRelation(new PropertyOf(typeAssign, r));
                kb.addRelation(new HasValue(typeAssign, val));
            }
        }

        // hasValue
        else if (res.isHasValueRestriction()) {
            HasValueRestriction hv = res.asHasValueRestriction();
			// The hasValue assignment is created and typed before the value is examined, so a
			// value that is neither an individual nor a literal leaves it without PropertyOf or
			// HasValue links.
			Concept hasVal = new Concept(cls.getNameSpace(), "ASSIGN-" + r.getName() + ":"
					+ cHasValue.getName());
			hasVal.setCaption("ASSIGN-" + r.getName() + ":" + cHasValue.getName());
			hasVal.setProperty(OWLTYPE, "Assignment");
			kb.addConcept(hasVal);
			kb.addRelation(new InstanceOf(hasVal, cHasValue));
            Concept val;
            // individual
            if (hv.getHasValue().canAs(Individual.class)) {
                Individual ival = (Individual) hv.getHasValue();
                val = kb.getConcept(new Concept(ival.getNameSpace(), ival.getLocalName()));
                if (val == null) {
                    val = new Concept(ival.getNameSpace(), ival.getLocalName());
                    val.setProperty(OWLTYPE, "OwlInstance");
                    kb.addConcept(val);
                }
				// Only an individual or a literal value gets both the PropertyOf link to the
				// restriction node and the HasValue link; the literal branch keys its value the
				// same way as the reduced form.
				kb.addRelation(new PropertyOf(hasVal, r));
				kb.addRelation(new HasValue(hasVal, val));

            } else {
                // literal or unknown
				if (hv.getHasValue().canAs(Literal.class)) {
					Literal lval = (Literal) hv.getHasValue();
					val = kb.getConcept(new Concept(lval.getDatatypeURI(), lval.getLexicalForm()));
					if (val == null) {
						val = new Concept(lval.getDatatypeURI(), lval.getLexicalForm());
						val.setCaption(lval.getLexicalForm());
						val.setProperty(OWLTYPE, "Literal");
						kb.addConcept(val);
					}
					kb.addRelation(new PropertyOf(hasVal, r));
					kb.addRelation(new HasValue(hasVal, val));
				}
            }
        }
    }


    /*
     * Create concepts for properties of a model
     */
    private void loadProperties(KnowledgeBase kb, Iterator itProp, Concept type, boolean doSystemConcepts) {

        // Each property is created with the owl-type of the system concept passed in, so
        // cObjectProperty gives "ObjectProperty" and cProperty gives "Property"; the InstanceOf
        // link to that system concept is added only when system concepts are on.
        while (itProp.hasNext()) {
            OntProperty prop = (OntProperty) itProp.next();


            Concept c = new Concept(prop.getNameSpace(), prop.getLocalName());
            // A property already loaded by an earlier pass keeps its first concept and owl-type.
            if (kb.getConcept(c) != null) continue;		// property exists

            Concept concept = new Concept(prop.getNameSpace(), prop.getLocalName());
            concept.setCaption(prop.getLocalName());

            concept.setProperty(OWLTYPE, type.getProperty(OWLTYPE));
            kb.addConcept(concept);
            if (doSystemConcepts) {
                kb.addRelation(new InstanceOf(concept, type));
            }
        }
    }

    /*
     * Add subproperty, domain and range relations of properties of a model
     */
    private void processProperties(KnowledgeBase kb, Iterator itProp, boolean doSystemConcepts) {

        while (itProp.hasNext()) {
            OntProperty prop = (OntProperty) itProp.next();

            if (prop.getLocalName() != null) {
                // Direct subproperties are stored as SubclassOf from the subproperty to this
                // property; saveProperties writes such links back as rdfs:subPropertyOf.
                Iterator itSub = prop.listSubProperties(true);
                while (itSub.hasNext()) {
                    OntProperty sub = (OntProperty) itSub.next();

                    Concept from = kb.getConcept(new Concept(sub.getNameSpace(), sub.getLocalName()));
                    Concept to = kb.getConcept(new Concept(prop.getNameSpace(), prop.getLocalName()));
                    if (sub.getLocalName() != null) {
                        kb.addRelation(new SubclassOf(from, to));
                    }
                }


                // domain
                Concept from = kb.getConcept(new Concept(prop.getNameSpace(), prop.getLocalName()));
                // getDomain returns a single domain, so a property with several declared domains
                // keeps one of them. An anonymous domain has a null local name and is skipped; a
                // domain class not yet loaded is created as an RdfsClass.
                OntResource domain = prop.getDomain();
                if (domain != null && domain.getLocalName() != null) {
                    Concept to = kb.getConcept(new Concept(domain.getNameSpace(), domain.getLocalName()));
                    if (to == null) {
                        to = new Concept(domain.getNameSpace(), domain.getLocalName());

                        to.setProperty(OWLTYPE, "RdfsClass");
                        kb.addConcept(to);
                        if (doSystemConcepts) {
                            kb.addRelation(new InstanceOf(to, cRdfsClass));
                        }
                    }
                    kb.addRelation(new HasDomain(from, to));
                }

                // range
                OntResource range = prop.getRange();
                // A missing range target is typed from the property: "Datatype" when the
                // property's owl-type is "DatatypeProperty", "RdfsClass" otherwise. Example: a
                // datatype property ranging over a string datatype, with system concepts off, adds
                // neither the concept nor the HasRange; with them on it adds both plus an
                // InstanceOf to rdfs:Datatype.
                if (range != null) {
                    Concept to = kb.getConcept(new Concept(range.getNameSpace(), range.getLocalName()));

                    if (to == null) {
                        to = new Concept(range.getNameSpace(), range.getLocalName());
                        // a datatype
                        if (from.getProperty(OWLTYPE).equals("DatatypeProperty")) {
                            to.setProperty(OWLTYPE, "Datatype");
                        } else {
                            to.setProperty(OWLTYPE, "RdfsClass");
                        }
                        if (doSystemConcepts) {
                            kb.addConcept(to);
                            if (from.getProperty(OWLTYPE).equals("DatatypeProperty")) {
                                kb.addRelation(new InstanceOf(to, cDatatype));
                            } else {
                                kb.addRelation(new InstanceOf(to, cRdfsClass));
                            }

                            kb.addRelation(new HasRange(from, to));
                        }
                        // without system concepts, datatype ranges are not added
                        else if (!from.getProperty(OWLTYPE).equals("DatatypeProperty")) {
                            kb.addConcept(to);
                            kb.addRelation(new HasRange(from, to));
                        }
                    } else {
                        // A range target that already exists is linked directly, whatever the
                        // property kind.
                        kb.addRelation(new HasRange(from, to));
                    }
                }
            }
        }
    }


    /**
     * Two passes over the named classes: the first creates every individual with an InstanceOf to
     * each class that lists it; the second turns each individual's statements into assignments, so
     * values that point at other individuals find them already created. An individual of several
     * classes is visited once per class in both passes.
     */
    private void loadInstances(KnowledgeBase kb, OntModel model, String modelType) {
        Iterator it;
        if (dodebug)
            System.out.println("DEBUG: OWL loadInstances listNamedClasses -- " + new Date());
        it = model.listNamedClasses();
        while (it.hasNext()) {
            OntClass cls = (OntClass) it.next();

            /*
            * Create instances for each class
            */
            Iterator itInst = cls.listInstances();
            while (itInst.hasNext()) {
                Individual ind = (Individual) itInst.next();
                Concept inst = new Concept(ind.getNameSpace(), ind.getLocalName());
                inst.setCaption(ind.getLocalName());
                inst.setProperty(OWLTYPE, "OwlInstance");
                kb.addConcept(inst);
                kb.addRelation(new InstanceOf(inst, kb.getConcept(new Concept(cls.getNameSpace(), cls.getLocalName()))));

            }
        }

        /*
        * Create assignments of property values. Related property class must be retrieved as an instance of
        * a property linking the assignment with a value
        */
        if (dodebug)
            System.out.println("DEBUG: OWL add values of properties to instances -- " + new Date());
        it = model.listNamedClasses();
        while (it.hasNext()) {
            OntClass ocls = (OntClass) it.next();

            /*
            * For all instances
            */
            Iterator itInst = ocls.listInstances();
            while (itInst.hasNext()) {
                Individual ind = (Individual) itInst.next();
                Concept inst = kb.getConcept(new Concept(ind.getNameSpace(), ind.getLocalName()));

                /*
                * Get all assignments as statements for each instance
                */
                StmtIterator itProp = ind.listProperties();

                while (itProp.hasNext()) {
                    Statement stmt = itProp.nextStatement();
                    Property oprop = stmt.getPredicate();
                    Concept tempprop = new Concept(oprop.getNameSpace(), oprop.getLocalName());
                    Concept prop = kb.getConcept(tempprop);

                    // property rdf:type and it is class concept
                    if (prop != null && oprop.getLocalName().equals("type") && isSystemConcept(prop)) {
                        if (stmt.getObject() instanceof Resource) {        // just for sure
                            Resource res = stmt.getResource();
                            Concept cls = kb.getConcept(new Concept(res.getNameSpace(), res.getLocalName()));
                            // add if new
                            if (cls == null) {
                                cls = new Concept(res.getNameSpace(), res.getLocalName());
                                cls.setCaption(res.getLocalName());
                                cls.setProperty(OWLTYPE, "OwlClass");
                                kb.addConcept(cls);
                            }
                            // create an instanceof class if there is no such relation
                            Relation instanceOf = new InstanceOf(inst, cls);
                            if (kb.getRelation(instanceOf) == null) {
                                kb.addRelation(instanceOf);
                            }
                            continue;
                        }
                    } else if (prop == null || isSystemConcept(prop)) {
                        continue;
                    }

                    if (dodebug)
                        System.out.println("DEBUG: OWL create assigment i.e. instance of a property -- " + new Date());
                    // create an assigment i.e. instance of a property
                    Concept assign = new Concept(oprop.getNameSpace(), "ASSIGN-" + inst.getName() + ":" + oprop.getLocalName());
                    assign.setProperty(OWLTYPE, "Assignment");
                    kb.addConcept(assign);
                    kb.addRelation(new InstanceOf(assign, kb.getConcept(new Concept(oprop.getNameSpace(), oprop.getLocalName()))));
                    // main property is virtual process now as class of this assignment
                    kb.addRelation(new PropertyOf(assign, inst));

                    if (dodebug)
                        System.out.println("DEBUG: OWL add value of the assignment -- " + new Date());
                    /*
                    * add value of the assignment
                    */
                    Concept val;

                    //	 resource
                    if (stmt.getObject() instanceof Resource) {
                        // A resource value is looked up by namespace and local name or created as
                        // an OwlInstance.
                        Resource res = stmt.getResource();
                        val = kb.getConcept(new Concept(res.getNameSpace(), res.getLocalName()));
                        if (val == null) {
                            val = new Concept(res.getNameSpace(), res.getLocalName());
                            val.setCaption(res.getLocalName());
                            val.setProperty(OWLTYPE, "OwlInstance");
                            kb.addConcept(val);
                        }
                    }
                    // literal
                    else {
                        // A literal value is keyed by datatype URI and lexical form, the same key
                        // the restriction code uses, so equal values are shared.
                        Literal lit = stmt.getLiteral();
                        val = kb.getConcept(new Concept(lit.getDatatypeURI(), lit.getLexicalForm()));
                        if (val == null) {
                            val = new Concept(lit.getDatatypeURI(), lit.getLexicalForm());
                            val.setCaption(lit.getLexicalForm());
                            val.setProperty(OWLTYPE, "Literal");
                            kb.addConcept(val);
                        }
                    }
                    kb.addRelation(new HasValue(assign, val));

                    /*
				    * iterator over all HasRange for the statement property
				    */
                    Concept objClass = kb.getConcept(new Concept(oprop.getNameSpace(), oprop.getLocalName()));

                    // Every HasRange of the statement's property types the value: a value of a
                    // property ranging over class T becomes an instance of T, and this applies to
                    // literal values as well.
                    Vector rels = kb.getRelationsFrom(objClass);


                    for (int i = 0; i < rels.size(); i++) {
                        Relation rel = (Relation) rels.elementAt(i);
                        if (rel instanceof HasRange) {
                            kb.addRelation(new InstanceOf(val, rel.getTarget()));
                        }
                    }
				    if (dodebug)
	                    System.out.println("DEBUG: OWL goint to the next -- " + new Date());

                }
            }
        }
    }


    /**
     * Create core ontology related to the OWL ontology. System ontology starts with "system:" is contain set of
     * instances that do not need not to be in the graph and used just to describe connections between real concepts.
     * Creation of these instances can be omitted based on the system-concepts parameter.
     *
     * @param doSystemConcepts
     */
    public KnowledgeBase createSystemOntology(boolean doSystemConcepts) {
        // Returns a new KB and rebuilds every static system concept on each call. With system
        // concepts off the KB holds no concepts, but the namespaces are still registered and the
        // fields still set, because later code compares against them.
        KnowledgeBase kb = new KnowledgeBase();

        // set default namespace
        if (owlNS == null) {
            owlNS = SYSTEM + "owl";
        }
        if (rdfsNS == null) {
            rdfsNS = SYSTEM + "rdfs";
        }
        if (rdfNS == null) {
            rdfNS = SYSTEM + "rdf";
        }

        // Registered in every case, whatever the flag; what the KB does with system namespaces is
        // up to KnowledgeBase.
        kb.addSystemNamespace(owlNS);
        kb.addSystemNamespace(rdfNS);
        kb.addSystemNamespace(rdfsNS);

        // System concepts and properties
        cOwlClass = new Concept(owlNS, "Class");
        cOwlClass.setProperty(OWLTYPE, "OwlClass");

        cRdfsClass = new Concept(rdfsNS, "Class");
        cRdfsClass.setProperty(OWLTYPE, "RdfsClass");

        cObjectProperty = new Concept(owlNS, "ObjectProperty");
        cObjectProperty.setProperty(OWLTYPE, "ObjectProperty");

        cDatatypeProperty = new Concept(owlNS, "DatatypeProperty");
        cDatatypeProperty.setProperty(OWLTYPE, "DatatypeProperty");

        cFunctionalProperty = new Concept(owlNS, "FunctionalProperty");
        cFunctionalProperty.setProperty(OWLTYPE, "FunctionalProperty");

        cTransitiveProperty = new Concept(owlNS, "TransitiveProperty");
        cTransitiveProperty.setProperty(OWLTYPE, "TransitiveProperty");


        cResource = new Concept(rdfNS, "Resource");
        cResource.setProperty(OWLTYPE, "Resource");

        cProperty = new Concept(rdfsNS, "Property");
        cProperty.setProperty(OWLTYPE, "Property");

        cDatatype = new Concept(rdfsNS, "Datatype");
        cDatatype.setProperty(OWLTYPE, "Datatype");

        cLiteral = new Concept(rdfsNS, "Literal");
        cLiteral.setProperty(OWLTYPE, "Literal");

        cType = new Concept(rdfNS, "type");
        cType.setProperty(OWLTYPE, "Property");

        cThing = new Concept(owlNS, "Thing");
        cThing.setProperty(OWLTYPE, "OwlClass");


        // restriction concepts
        cRestriction = new Concept(owlNS, "Restriction");
        cRestriction.setProperty(OWLTYPE, "OwlClass");

        cOnProperty = new Concept(owlNS, "onProperty");
        cOnProperty.setProperty(OWLTYPE, "Property");

        cHasValue = new Concept(owlNS, "hasValue");
        cHasValue.setProperty(OWLTYPE, "Property");

        cAllValuesFrom = new Concept(owlNS, "allValuesFrom");
        cAllValuesFrom.setProperty(OWLTYPE, "Property");

        cSomeValuesFrom = new Concept(owlNS, "someValuesFrom");
        cSomeValuesFrom.setProperty(OWLTYPE, "Property");

        cIntersectionOf = new Concept(owlNS, "intersectionOf");
        cIntersectionOf.setProperty(OWLTYPE, "Property");

        cUnionOf = new Concept(owlNS, "unionOf");
        cUnionOf.setProperty(OWLTYPE, "Property");

        cOneOf = new Concept(owlNS, "oneOf");
        cOneOf.setProperty(OWLTYPE, "Property");

        if (doSystemConcepts) {
            // create relations to the system concept
            kb.addConcept(cOwlClass);
            kb.addConcept(cOneOf);
            kb.addConcept(cUnionOf);
            kb.addConcept(cIntersectionOf);
            kb.addConcept(cSomeValuesFrom);
            kb.addConcept(cAllValuesFrom);
            kb.addConcept(cHasValue);
            kb.addConcept(cOnProperty);
            kb.addConcept(cRestriction);
            // The only relations in the system ontology: Restriction is a subclass of owl:Class
            // and Thing is an instance of it.
            kb.addRelation(new SubclassOf(cRestriction, cOwlClass));
            kb.addConcept(cThing);
            kb.addRelation(new InstanceOf(cThing, cOwlClass));
            kb.addConcept(cType);
            kb.addConcept(cRdfsClass);

            kb.addConcept(cObjectProperty);
            kb.addConcept(cDatatypeProperty);
            kb.addConcept(cFunctionalProperty);
            kb.addConcept(cTransitiveProperty);
            kb.addConcept(cResource);
            kb.addConcept(cProperty);
            kb.addConcept(cDatatype);
            kb.addConcept(cLiteral);
        }
        return kb;
    }

    /**
     * Tells if the concept has related system namespace.
     * @param c concept
     * @return true if is a system concept, false otherwise
     */
    protected boolean isSystemConcept(Concept c) {
        // Exact string comparison against the current static namespaces; a concept with a null
        // namespace is never treated as a system concept.
        if (c.getNameSpace() != null && (c.getNameSpace().equals(owlNS) || c.getNameSpace().equals(rdfNS) || c.getNameSpace().equals(rdfsNS))) {
            return true;
        } else {
            return false;
        }
    }


	/*
     * Classify KB. The knowledge base is "asserted" i.e. not classified
	 */

    public void classifyKB(KnowledgeBase kb) throws KMException {
        // Classification means building the owl-type rule set and applying it through the Mapping.
        classifyKBByMapping(kb);
    }

    /*
     * Classify KB. The knowledge base is "asserted" i.e. not classified
	 */

    public void classifyKBByMapping(KnowledgeBase kb) throws KMException {
        /**
         * First create a mapping
         */
        mapping = createValidator();
        mapping.doMapping(kb);
    }

    /**
     * Create validator
     *
     * @return the validator
     */
    public Mapping createValidator() {
        // Each rule takes a source owl-type value, a relation class and a target owl-type value.
        Mapping mapping = new Mapping(OWLTYPE);
        mapping.addRule("OwlClass", SubclassOf.class, "OwlClass");
        mapping.addRule("ObjectProperty", SubclassOf.class, "OwlClass");
		mapping.addRule("ObjectProperty", HasRange.class, "OwlClass");
		mapping.addRule("ObjectProperty", HasDomain.class, "OwlClass");
        mapping.addRule("ObjectProperty", HasRange.class, "ObjectProperty");
		mapping.addRule("ObjectProperty", HasDomain.class, "ObjectProperty");
		mapping.addRule("Assignment", PropertyOf.class, "OwlInstance");
		mapping.addRule("Assignment", PropertyOf.class, "OwlClass");
		mapping.addRule("Assignment", HasValue.class, "OwlInstance");
		mapping.addRule("Assignment", HasValue.class, "OwlClass");
		mapping.addRule("ObjectProperty", HasValue.class, "OwlInstance");
		mapping.addRule("ObjectProperty", HasValue.class, "OwlClass");
		mapping.addRule("OwlInstance", InstanceOf.class, "OwlClass");
		mapping.addRule("Assignment", InstanceOf.class, "ObjectProperty");
        return mapping;
    }

    /**
     * Convert the knowledge base to an ontology saved in OWL format
     *
     * @param parameters
     * @throws IOException
     * @throws KMException
     */
    public void saveKB(KnowledgeBase kb, Properties parameters) throws IOException, KMException {

        // The "filename" entry is required; a missing one throws NullPointerException. The
        // ontology goes to this path, and the classification log to the same path plus ".log".
        String target = parameters.get("filename").toString();
        String baseUri = null;
        // This fixed base becomes the default namespace prefix and the xml:base of the written
        // file.
        baseUri = "http://kb.example/apollo#";

        boolean doSystemConcepts = false;
        String doSystemConceptsStr = parameters.getProperty("system-concepts", "false");
        if (doSystemConceptsStr.equalsIgnoreCase("true")) {
            doSystemConcepts = true;
        }

        /**
         * Run classifier to determine structure
         */
        if (!doSystemConcepts) {
            // Classification runs only with system concepts off; FileWriter replaces any existing
            // log file.
            classifyKB(kb);
            FileWriter fw = new FileWriter(target + ".log");
			fw.write(mapping.getErrorLog());
            fw.close();
        }

        OntModel model = ModelFactory.createOntologyModel(OntModelSpec.OWL_MEM, null);


        /**********************************
         * First create model i.e. classes
         **********************************/


        ConceptIterator ci = kb.getConcepts();
        Vector classes = new Vector();
        Vector concepts = new Vector();
        // A Vector keeps the created classes so the later passes can iterate over them, and
        // another the concept each class was made from, at the same index.
        while (ci.hasNext()) {
            Concept concept = ci.nextConcept();

            // add if owl class
            if ("OwlClass".equals(concept.getProperty(OWLTYPE)) ||
					"RdfsClass".equals(concept.getProperty(OWLTYPE))) {
                if (!isSystemConcept(concept)) {

                    // create an OntClass object
                    OntClass cls = model.createClass(getFullConceptName(concept.getNameSpace(), concept.getName()));
                    classes.addElement(cls);
                    concepts.addElement(concept);

                }
            }
        }
        // subclass relations
        for (int i = 0; i < classes.size(); i++) {
            OntClass ocls = (OntClass) classes.elementAt(i);
            Concept cls = (Concept) concepts.elementAt(i);
            Iterator it = kb.getRelationsFrom(cls).iterator();
            while (it.hasNext()) {
                Relation rel = (Relation) it.next();
                if (rel instanceof SubclassOf) {
                    OntClass acls = model.getOntClass(getFullConceptName(rel.getTarget().getNameSpace(),
							rel.getTarget().getName()));
                    if (acls != null) {
                        ocls.addSuperClass(acls);
                    }
                }
            }
        }


        /*********************************
         * Create model for all properties of classes
         **********************************/
        saveProperties(kb, model);

        /*********************************
         * Create model for all instances of classes
         **********************************/
        saveInstances(kb, model);

        /*********************************
         * Create restrictions
         **********************************/
        saveRestrictions(kb, model, classes, concepts);

        /*********************************
         * Create class descriptions
         **********************************/
        saveClassDescriptions(kb, model, classes);

        // save the model
        RDFWriter writer = model.getWriter("RDF/XML-ABBREV");
        writer.setProperty("showXmlDeclaration", "true");
        writer.setProperty("relativeURIs", "same-document");
        if (baseUri != null) {
            model.setNsPrefix("", baseUri);

            writer.setProperty("xmlBase", baseUri);
			// The stream is closed in finally, so a failing write still releases the file.
			FileOutputStream out = new FileOutputStream(target);
			try {
				writer.write(model, out, baseUri);
			} finally {
				out.close();
			}

        } else {
            FileOutputStream out = new FileOutputStream(target);
            try {
                model.write(out, "RDF/XML-ABBREV");
            } finally {
                out.close();
            }
        }

    }

    /**
     * For each Assignment it finds the class it is attached to (PropertyOf) and its kind (the
     * InstanceOf target, read as a property). Only intersectionOf, unionOf and oneOf are turned
     * into class descriptions, with the HasValue targets as members.
     */
    private void saveClassDescriptions(KnowledgeBase kb, OntModel model, Vector classes) {
        ConceptIterator ci;
        ci = kb.getConcepts();
        while (ci.hasNext()) {
            Concept assign = ci.nextConcept();

            // add if assignment
            if ("Assignment".equals(assign.getProperty(OWLTYPE))) {
                Iterator it = kb.getRelationsFrom(assign).iterator();
                OntClass cls = null;
                Property prop = null;
                while (it.hasNext()) {
                    Relation rel = (Relation) it.next();
                    if (rel instanceof PropertyOf) {
                        cls = model.getOntClass(rel.getTarget().getNameSpace() + rel.getTarget().getName());
                    } else if (rel instanceof InstanceOf) {
                        prop = model.getProperty(rel.getTarget().getNameSpace(), rel.getTarget().getName());
                    }
                }

                if (prop.equals(OWL.intersectionOf) || prop.equals(OWL.unionOf) || prop.equals(OWL.oneOf)) {
                    it = kb.getRelationsFrom(assign).iterator();
                    // cons prepends, so members end up in the reverse order of the relations; the
                    // order of operands carries no meaning for these OWL constructs.
                    RDFList members = model.createList();
                    while (it.hasNext()) {
                        Relation rel = (Relation) it.next();
                        if (rel instanceof HasValue) {
                            members = members.cons(model.getResource(rel.getTarget().getNameSpace() + rel.getTarget().getName()));
                        }
                    }

                    if (cls != null && prop != null) {

                        // validate if intsersectionOf || unionOf instances >=2
                        if (members.size() < 2) {
                            if (prop.equals(OWL.intersectionOf) || prop.equals(OWL.unionOf)) {
                                // add cls restrictions as second operand
                                Iterator si = cls.listSuperClasses(true);
                                while (si.hasNext()) {
                                    OntClass sup = (OntClass) si.next();
                                    if (sup.isRestriction()) {
                                        // remove a single superclass and add it into the second operand
                                        cls.removeSuperClass(sup);
                                        members = members.cons(sup);
                                    }
                                }
                            }
                        }

                        // A description still under two members, a single-member oneOf included,
                        // is left as a plain class.
                        if (members.size() < 2) continue;


                        if (prop.equals(OWL.intersectionOf)) {
                            // The conversion rewrites the existing class in place, giving it the
                            // operand list as its definition.
                            cls.convertToIntersectionClass(members);
                        } else if (prop.equals(OWL.unionOf)) {
                            cls.convertToUnionClass(members);
                        } else if (prop.equals(OWL.oneOf)) {
                            cls.convertToEnumeratedClass(members);
                        }
                    }
                }


            }
        }

    }

    /**
     * For each saved class it follows SubclassOf links to "Restriction" nodes, collects the
     * assignments attached to each node by PropertyOf, and reads them as onProperty,
     * allValuesFrom, someValuesFrom or hasValue by their InstanceOf target. A complete restriction
     * is then created as an anonymous superclass of the class.
     */
    private void saveRestrictions(KnowledgeBase kb, OntModel model, Vector classes, Vector concepts) {
        for (int i = 0; i < classes.size(); i++) {
            OntClass ocls = (OntClass) classes.elementAt(i);

            Concept cls = (Concept) concepts.elementAt(i);
            Iterator it = kb.getRelationsFrom(cls).iterator();
            while (it.hasNext()) {
                // State is reset for each relation, so a relation that is not a restriction link
                // leaves oprop and restrictType null and produces nothing.
                Property oprop = null;
                Vector vals = new Vector();
                Individual ind = null;
                Concept restrictType = null;

                // restriction
                Relation rel = (Relation) it.next();
                if (rel instanceof SubclassOf) {
                    Concept res = rel.getTarget();
                    if ("Restriction".equals(res.getProperty(OWLTYPE))) {

                        Iterator ai = kb.getRelationsTo(res).iterator();
                        while (ai.hasNext()) {
                            Relation po = (Relation) ai.next();
                            if (po instanceof PropertyOf) {
                                Concept assign = po.getSource();
                                Iterator rf = kb.getRelationsFrom(assign).iterator();
                                Concept type = null;
                                Vector values = new Vector();
                                while (rf.hasNext()) {
                                    Relation r = (Relation) rf.next();
                                    if (r instanceof InstanceOf) {
                                        type = r.getTarget();
                                    } else if (r instanceof HasValue) {
                                        values.addElement(r.getTarget());
                                    }
                                }

                                // onProperty
                                if (type.equals(cOnProperty)) {
                                    Concept val = (Concept) values.firstElement();
                                    oprop = model.getProperty(val.getNameSpace(), val.getName());
                                } else if (type.equals(cAllValuesFrom) || type.equals(cSomeValuesFrom)) {
                                    restrictType = type;
                                    vals.addAll(values);
                                } else if (type.equals(cHasValue)) {
                                    restrictType = type;
                                    // just one instance
                                    Concept val = (Concept) values.firstElement();
                                    // getIndividual gives null when the value was not written as
                                    // an individual, so a hasValue on a literal produces no
                                    // restriction.
                                    ind = model.getIndividual(
                                            getFullConceptName(val.getNameSpace(), val.getName()));
                                }
                            }
                        }
                    }
                }

                Object o = null;
                // value
                if (vals.size() != 1) {

                    // try to add those values as an enumerated class
                    RDFList list = model.createList();
                    for (int j = 0; j < vals.size(); j++) {
                        Concept aval = (Concept) vals.elementAt(j);
                        Individual ival = model.getIndividual(
                                getFullConceptName(aval.getNameSpace(), aval.getName()));
                        if (ival != null) {
                            list = list.cons(ival);
                        }
                    }

                    // add enumerated class only if there are some individuals
                    if (!list.isEmpty()) {
                        o = model.createEnumeratedClass(null, list);
                    }
                }
                // single value
                else {
                    // A single value is used only if it exists as a class in the model; otherwise
                    // o stays null and no allValuesFrom or someValuesFrom restriction is made.
                    Concept aval = (Concept) vals.firstElement();
                    o = model.getOntClass(getFullConceptName(aval.getNameSpace(), aval.getName()));
                }

                // create restriction of onProperty exists and restriction type is defined
                if (oprop != null && restrictType != null) {
                    // restriction
                    Object o1 = null;
                    // allValuesFrom and someValuesFrom need a filler and hasValue needs an
                    // individual; the restriction is created without a URI, so it is written as a
                    // blank node.
                    if (restrictType.equals(cAllValuesFrom) && o != null) {
                        o1 = model.createAllValuesFromRestriction(null, oprop, (Resource) o);
                    } else if (restrictType.equals(cSomeValuesFrom) && o != null) {
                        o1 = model.createSomeValuesFromRestriction(null, oprop, (Resource) o);
                    } else if (restrictType.equals(cHasValue) && ind != null) {
                        o1 = model.createHasValueRestriction(null, oprop, ind);
                    }

                    // add restriction as a superclass
                    if (o1 != null) {
                        ocls.addSuperClass((Resource) o1);
                    }
                }
            }
        }
    }

    /**
     * Only the owl-types "ObjectProperty", "FunctionalProperty" and "TransitiveProperty" are
     * written as properties; null is stored for other concepts so the props and concepts vectors
     * stay aligned by index.
     */
    private void saveProperties(KnowledgeBase kb, OntModel model) {

        ConceptIterator ci = kb.getConcepts();
        Object o;
        Vector props = new Vector();
        Vector concepts = new Vector();
        while (ci.hasNext()) {
            Concept prop = ci.nextConcept();
            o = null;
            if (isSystemConcept(prop)) continue;

            if ("ObjectProperty".equals(prop.getProperty(OWLTYPE))) {
                o = model.createObjectProperty(getFullConceptName(prop.getNameSpace(), prop.getName()));
            } else if ("FunctionalProperty".equals(prop.getProperty(OWLTYPE))) {
                // The true flag makes a functional object property.
                o = model.createObjectProperty(getFullConceptName(prop.getNameSpace(), prop.getName()), true);
            } else if ("TransitiveProperty".equals(prop.getProperty(OWLTYPE))) {
                o = model.createTransitiveProperty(getFullConceptName(prop.getNameSpace(), prop.getName()));
            }

            // store property
            props.addElement(o);
            concepts.addElement(prop);
            if (o != null) {
                // domain and range
                Iterator it = kb.getRelationsFrom(prop).iterator();
                while (it.hasNext()) {
                    Relation rel = (Relation) it.next();
                    // The cast holds for all three kinds, because a transitive property is an
                    // object property in Jena's API. Domain and range targets are written as
                    // resources, whether or not they were created as classes.
                    if (rel instanceof HasDomain) {
						((ObjectProperty) o).addDomain(model.getResource(getFullConceptName(
								rel.getTarget().getNameSpace(), rel.getTarget().getName())));
					} else if (rel instanceof HasRange) {
						((ObjectProperty) o).addRange(model.getResource(getFullConceptName(
								rel.getTarget().getNameSpace(), rel.getTarget().getName())));
					}
				}
            }
        }

        // subpropertyOf relations
        for (int i = 0; i < props.size(); i++) {
            OntProperty oprop = (OntProperty) props.elementAt(i);
            if (oprop != null) {

                Concept prop = (Concept) concepts.elementAt(i);
                Iterator it = kb.getRelationsFrom(prop).iterator();
                while (it.hasNext()) {
                    Relation rel = (Relation) it.next();
                    if (rel instanceof SubclassOf) {
                        OntProperty aprop = model.getOntProperty(getFullConceptName(rel.getTarget().getNameSpace(),
								rel.getTarget().getName()));
                        if (aprop != null) {
                            oprop.addProperty(RDFS.subPropertyOf, aprop);
                        }
                    }
                }
            }
        }
    }

    /**
     * One createIndividual call per InstanceOf relation, so an instance of several classes gets
     * several rdf:type statements; a class not present in the model falls back to owl:Thing.
     */
    private void saveInstances(KnowledgeBase kb, OntModel model) {
        ConceptIterator ci;
        ci = kb.getConcepts();
        while (ci.hasNext()) {
            Concept inst = ci.nextConcept();

            if ("OwlInstance".equals(inst.getProperty(OWLTYPE))) {

                // get class of this instance
                Iterator it = kb.getRelationsFrom(inst).iterator();
                while (it.hasNext()) {
                    Relation rel = (Relation) it.next();
                    if (rel instanceof InstanceOf) {
                        Concept cls = rel.getTarget();
                        // find mapped class in model
                        Resource ocls = model.getOntClass(getFullConceptName(cls.getNameSpace(), cls.getName()));
                        if (ocls == null) {
                            ocls = OWL.Thing;
                        }
                        model.createIndividual(getFullConceptName(inst.getNameSpace(), inst.getName()), ocls);
                    }
                }
            }
        }

        /*
         * Classifier classifies the assignment as InstanceOf replica of a domain properyy.
         */

        ci = kb.getConcepts();
        // Second pass: each Assignment whose subject and values are individuals becomes property
        // statements between them.
        while (ci.hasNext()) {
            Concept assign = ci.nextConcept();

            // add if assignment
            if ("Assignment".equals(assign.getProperty(OWLTYPE))) {
                Iterator it = kb.getRelationsFrom(assign).iterator();
                Individual ind = null;
                Vector objs = new Vector();
                Property prop = null;
                while (it.hasNext()) {
                    Relation rel = (Relation) it.next();
                    if (rel instanceof PropertyOf) {
                        ind = model.getIndividual(getFullConceptName(rel.getTarget().getNameSpace(),
								rel.getTarget().getName()));
                    } else if (rel instanceof HasValue && rel.getTarget().getNameSpace() != null) {
                        Individual obj = model.getIndividual(getFullConceptName(rel.getTarget().getNameSpace(),
								rel.getTarget().getName()));
                        if (obj != null) {
                            objs.addElement(obj);
                        }
                    } else if (rel instanceof InstanceOf) {
                        prop = model.getProperty(rel.getTarget().getNameSpace(), rel.getTarget().getName());
                    }
                }

                // The assignment is written as a triple only when both ends are individuals in the
                // model. Literal values and assignments attached to classes or restriction nodes
                // leave ind null or no object individual and are skipped.
                if (ind != null && prop != null && !objs.isEmpty()) {
                    // Assignments typed by owl, rdf or rdfs properties are not written as
                    // statements.
                    if (!isSystemConcept(new Concept(prop.getNameSpace(), prop.getLocalName()))) {

                        // set assignment if not a system property
                        for (int i = 0; i < objs.size(); i++) {
                            ind.addProperty(prop, (Individual) objs.elementAt(i));
                        }
                    }
                }
            }
        }
    }

    /**
     * Reports which actions this class handles: only "load" and "save".
     */
    public boolean supports(String action) {
        return action.equals("load") || action.equals("save");
    }

    /**
     * Joins namespace and local name, adding '#' only when the namespace ends in neither '#' nor
     * '/': "base" and "A" give "base#A", and "base#" and "A" also give "base#A". A null namespace
     * throws NullPointerException.
     */
    private String getFullConceptName(String namespace, String localName) {
        String fullName;
        if (namespace.endsWith("#") || namespace.endsWith("/")) {
            fullName = namespace + localName;
        } else {
            fullName = namespace + "#" + localName;
        }
        return fullName;
    }

}
