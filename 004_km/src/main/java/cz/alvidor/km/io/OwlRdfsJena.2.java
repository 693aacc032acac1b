/*
 * Converts an OWL/RDFS ontology into the project's KnowledgeBase of concepts and typed relations,
 * and writes a KnowledgeBase back out as OWL in RDF/XML. loadKB parses the source twice, once with
 * an OWL profile and once with an RDFS profile, then builds the vocabulary concepts held in the
 * static fields. It then adds, in stages, classes, properties, subclass/subproperty/domain/range
 * links, individuals with their property values, and finally class descriptions and restrictions.
 * Each stage looks up concepts made by the earlier ones, so the order matters. Property values and
 * restriction parts become "Assignment" concepts linked by PropertyOf, InstanceOf and HasValue.
 * saveKB optionally validates through Mapping, then rebuilds an OntModel from each concept's
 * owl-type tag, one kind of element per pass.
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

/**
 * Handles both reading and writing for the IoInterface; supports reports exactly the two actions
 * "load" and "save".
 */
public class OwlRdfsJena implements IoInterface {

    /**
     * When true, loadKB and loadInstances print a timestamped DEBUG line to standard output before
     * each stage; the field starts out true.
     */
    protected boolean dodebug=true;
    /**
     * Key under which every concept stores its kind tag, such as "OwlClass", "Assignment",
     * "OwlInstance" or "Literal". saveKB and the Mapping rules choose what to do by this tag, so
     * loaders must set it on every concept they add.
     */
    public static final String OWLTYPE = "owl-type";
    /**
     * Labels handed to loadInstances together with the OWL model and the RDFS model respectively.
     */
    public static final String OWL_MODEL = "Owl";
    public static final String RDFS_MODEL = "Rdfs";
    public static final String TYPE_CLASS = "class";
    public static final String TYPE_INSTANCE = "instance";
    public static final String TYPE_PROPERTY = "property";
    public static final String TYPE_ASSIGNMENT = "assignment";
    public static final String TYPE_LITERAL = "literal";
    /**
     * Prefix for fallback namespaces built by createSystemOntology when the parsed source declares
     * no owl, rdfs or rdf prefix; for example the owl namespace becomes "system:owl".
     */
    public static final String SYSTEM = "system:";
    public static final String VALUE = "Value";

    /**
     * Vocabulary concepts shared by all instances of this class. createSystemOntology replaces
     * them on each call, and loaders compare against them with equals and use them as relation
     * targets. Relations can point at them even when they were not added to the knowledge base
     * because system concepts were off.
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
     * Namespace URIs taken from the source's owl, rdfs and rdf prefixes. loadKB overwrites them on
     * every load, and createSystemOntology fills in a "system:" fallback for any that are null.
     * isSystemConcept compares concept namespaces against these strings.
     */
    public static String owlNS = null;
    public static String rdfsNS = null;
    public static String rdfNS = null;
    protected String baseNS = "http://ontology.example/test_out.owl#";
    /**
     * Mapping built by the latest classifyKBByMapping call; saveKB reads its error log right after
     * classifyKB.
     */
    Mapping mapping;
    /**
     * Lazily filled caches of Class objects. Each use site is a ternary that calls loadClass only
     * while the field is still null, so every Class.forName lookup runs at most once per class.
     */
    static Class individualClass;
    static Class literalClass;
    static Class subclassOfClass;
    static Class hasRangeClass;
    static Class hasDomainClass;
    static Class propertyOfClass;
    static Class hasValueClass;
    static Class instanceOfClass;

    /**
     * This method must parse ontology source and construct KB.
     */
    public KnowledgeBase loadKB(Properties parameters) throws IOException, KMException {
        KnowledgeBase kb = new KnowledgeBase();
        // The "source" entry must be present; its string form is the location Jena reads the
        // ontology from.
        String source = parameters.get("source").toString();
        boolean doSystemConcepts = false;
        // Only a value equal to "true", in any case, turns system concepts on; a missing entry or
        // any other value leaves them off. With them on, vocabulary concepts are added to the
        // knowledge base and InstanceOf links to them are created.
        String doSystemConceptsStr = parameters.getProperty("system-concepts", "false");
        if (doSystemConceptsStr.equalsIgnoreCase("true")) {
            doSystemConcepts = true;
        }

        // parse OWL ontology
        OntModel model = ModelFactory.createOntologyModel(OntModelSpec.OWL_MEM, null);
        if (dodebug){
            System.out.println("DEBUG: OWL parsing start -- "+new Date());
        }
        model.read(source);
        // getNsPrefixURI returns null when the source declares no "owl" prefix;
        // createSystemOntology later replaces null with the fallback.
        owlNS = model.getNsPrefixURI("owl");
        if (dodebug){
            System.out.println("DEBUG: RDFS parsing start -- "+new Date());
        }
        // parse RDFS ontology
        OntModel modelRdfs = ModelFactory.createOntologyModel(OntModelSpec.RDFS_MEM, null);
        modelRdfs.read(source);
        rdfsNS = modelRdfs.getNsPrefixURI("rdfs");
        rdfNS = modelRdfs.getNsPrefixURI("rdf");
        if (dodebug){
            System.out.println("DEBUG: OWL parsing end -- "+new Date());
        }
        // Has to run after the three prefix reads above, because the vocabulary concepts are built
        // in owlNS, rdfsNS and rdfNS. Its result replaces the empty knowledge base created at the
        // start.
        kb = createSystemOntology(doSystemConcepts);

        // first all owl classes
        if (dodebug){
            System.out.println("DEBUG: OWL define  owl classes -- "+new Date());
        }
        // listNamedClasses leaves out anonymous classes, so every class here has a local name and
        // becomes an "OwlClass" concept.
        Iterator it = model.listNamedClasses();
        while (it.hasNext()) {
            OntClass cls = (OntClass)it.next();
            Concept concept = new Concept(cls.getNameSpace(),cls.getLocalName());
            concept.setCaption(cls.getLocalName());
            concept.setProperty(OWLTYPE, "OwlClass");
            kb.addConcept(concept);
            if (doSystemConcepts){
                kb.addRelation(new InstanceOf(concept,cOwlClass));
            }
        }

        // then all rdfs classes
        if (dodebug){
            System.out.println("DEBUG: OWL define rdfs classes -- "+new Date());
        }

        // Unlike the named-class listing above, this RDFS listing can return anonymous classes,
        // which the null local-name test below drops.
        it = modelRdfs.listClasses();
        while (it.hasNext()) {
            OntClass cls = (OntClass)it.next();
            Concept concept = new Concept(cls.getNameSpace(),cls.getLocalName());
            concept.setCaption(cls.getLocalName());
            // skip anonymous classes without a local name
            if (cls.getLocalName()!=null)
            {
                concept.setProperty(OWLTYPE, "RdfsClass");
                kb.addConcept(concept);
                if (doSystemConcepts){
                    kb.addRelation(new InstanceOf(concept,cRdfsClass));
                }
            }
        }

        // first all object properties
        if (dodebug){
            System.out.println("DEBUG: OWL now define all object properties -- "+new Date());
        }
        // Properties are loaded as object properties first, then datatype properties, then RDFS
        // properties. loadProperties skips names already present, so a property keeps the tag of
        // the first list it appears in: an owl:ObjectProperty that the RDFS model also lists stays
        // "ObjectProperty" and not "Property".
        Iterator itProp = model.listObjectProperties();
        loadProperties(kb,itProp,cObjectProperty,doSystemConcepts);

        if (dodebug){
            System.out.println("DEBUG: OWL now define all datatype properties -- "+new Date());
        }
        // now all datatype properties
        itProp = model.listDatatypeProperties();
        loadProperties(kb,itProp,cDatatypeProperty,doSystemConcepts);
        
        // now all rdfs properties
        if (dodebug){
            System.out.println("DEBUG: OWL loadProperties -- "+new Date());
        }
        itProp = modelRdfs.listOntProperties();
        loadProperties(kb,itProp,cProperty,doSystemConcepts);

        // and all subClassOf relations
        if (dodebug){
            System.out.println("DEBUG: OWL iterate all OWL classes to get subClassOf relations -- "+new Date());
        }
        // This pass runs only after every class concept exists, so both ends of each link are
        // found by getConcept. listSubClasses(true) yields only direct subclasses, and anonymous
        // subclasses are dropped by the null local-name test.
        it = model.listClasses();
        while (it.hasNext()) {
            OntClass cls = (OntClass)it.next();
            if (cls.getLocalName()!=null) {
                Iterator itSub = cls.listSubClasses(true);
                while (itSub.hasNext()) {
                    OntClass sub = (OntClass)itSub.next();
                    // Building a Concept with a null local name only creates a lookup key; the
                    // relation is added only when the subclass is named.
                    Concept from = kb.getConcept(new Concept(sub.getNameSpace(),sub.getLocalName()));
                    Concept to = kb.getConcept(new Concept(cls.getNameSpace(),cls.getLocalName()));
                    if (sub.getLocalName()!=null) {
                        kb.addRelation(new SubclassOf(from,to));
                    }
                }
            }
        }

        if (dodebug){
            System.out.println("DEBUG: OWL iterate all RDFS classes to get subClassOf relations -- "+new Date());
        }
        // Same direct-subclass pass over the RDFS view, so links asserted in RDFS terms are picked
        // up as well.
        it = modelRdfs.listClasses();
        while (it.hasNext()) {
            OntClass cls = (OntClass)it.next();
            if (cls.getLocalName()!=null) {
                Iterator itSub = cls.listSubClasses(true);
                while (itSub.hasNext()) {
                    OntClass sub = (OntClass)itSub.next();
                    Concept from = kb.getConcept(new Concept(sub.getNameSpace(),sub.getLocalName()));
                    Concept to = kb.getConcept(new Concept(cls.getNameSpace(),cls.getLocalName()));
                    if (sub.getLocalName()!=null) {
                        kb.addRelation(new SubclassOf(from,to));
                    }
                }
            }
        }

        // iterate properties of all types, get domain and range
        if (dodebug){
            System.out.println("DEBUG: OWL processProperties listDatatypeProperties -- "+new Date());
        }
        // Runs after all properties and classes are loaded, so subproperty, domain and range ends
        // resolve to existing concepts where the source declared them. Range concepts created for
        // one property are reused by later ones.
        itProp = model.listDatatypeProperties();
        processProperties(kb,itProp, doSystemConcepts);
        
        if (dodebug){
            System.out.println("DEBUG: OWL processProperties listObjectProperties -- "+new Date());
        }
        itProp = model.listObjectProperties();
        processProperties(kb,itProp, doSystemConcepts);

        if (dodebug){
            System.out.println("DEBUG: OWL processProperties listOntProperties -- "+new Date());
        }
        itProp = modelRdfs.listOntProperties();
        processProperties(kb,itProp, doSystemConcepts);

        // Individuals
        if (dodebug){
            System.out.println("DEBUG: OWL loadInstances OWL -- "+new Date());
        }
        // Individuals come after classes and properties because InstanceOf targets, the predicate
        // lookups that filter statements, and the HasRange links used to type values all need to
        // exist already.
        loadInstances(kb, model, OWL_MODEL);
        if (dodebug){
            System.out.println("DEBUG: OWL loadInstances RDFS -- "+new Date());
        }
        loadInstances(kb, modelRdfs, RDFS_MODEL);

        //process class descriptions
        if (dodebug){
            System.out.println("DEBUG: OWL processClassDescriptions -- "+new Date());
        }
        // Class descriptions come last, since they look up class, property and individual concepts
        // made by every earlier stage.
        processClassDescriptions(kb, model, doSystemConcepts);

        return kb;
    }

    /**
     * Method loads restrictions that create part of class definitions. It maps OWL containers to new concepts, and list their members as children concepts.
     *
     * @param kb
     * @param model
     * @param informed
     */
    private void processClassDescriptions(KnowledgeBase kb, OntModel model, boolean informed) {
        // For each named class, an intersection, union or enumeration becomes a description
        // through addClassDescription. Each direct superclass that is a restriction is then handed
        // to addRestriction.
        Iterator it = model.listNamedClasses();
        // Collects classes whose superclass handling threw, so they can be matched against
        // restrictions by the slower scan below.
        Vector errClasses = new Vector();
        while (it.hasNext()) {
            OntClass cls = (OntClass)it.next();
            // A class is treated as at most one kind of description, checked in the order
            // intersection, union, enumeration.
            if (cls.isIntersectionClass()) {addClassDescription(kb, cls, cIntersectionOf, informed);}
            else if (cls.isUnionClass()) {addClassDescription(kb, cls, cUnionOf, informed);}
            else if (cls.isEnumeratedClass()) {addClassDescription(kb, cls, cOneOf, informed);}

            // Any exception while listing or handling the superclasses, including one thrown
            // inside addRestriction, puts the class on the fallback list.
            try {
                Iterator i = cls.listSuperClasses(true);
                while (i.hasNext()) {
                    OntClass sup = (OntClass)i.next();
                    if (sup.isRestriction()) {
                        addRestriction(kb, cls, sup.asRestriction(), informed);
                    }
                }
            } catch (Exception e) {
                errClasses.addElement(cls);
            }
        }
        // classes whose superclasses could not be listed are matched against all restrictions
        Iterator i = model.listRestrictions();
        while (i.hasNext()) {
            Restriction res = (Restriction)i.next();
            for (int j=0;j<errClasses.size();j++) {
                OntClass errCls = (OntClass)errClasses.elementAt(j);
                if (res.hasSubClass(errCls)) {
                    addRestriction(kb, errCls, res, informed);
                }
            }
        }
    }

    /**
     * Builds one node for a class's intersectionOf, unionOf or oneOf description and links its
     * members. When informed, the node is an Assignment "ASSIGN-<class>:<type>" that is an
     * instance of the type concept and PropertyOf the class, and each member is linked by
     * HasValue. Otherwise the node is an "OwlClass" named "<class>-<type>" that the class
     * subclasses. For example, Parent as unionOf(Mother, Father) without informed gives
     * "Parent-unionOf", with Parent, Mother and Father each SubclassOf it.
     */
    public void addClassDescription(KnowledgeBase kb, OntClass ocls, Concept type, boolean informed) {

        // The described class is always named here because callers pass classes from
        // listNamedClasses, so its concept was created during loading.
        Concept cls = kb.getConcept(new Concept(ocls.getNameSpace(),ocls.getLocalName()));
        Concept node; // temp concept
        // create concept for the whole description
        if (informed) {
            node = new Concept(
                    ocls.getNameSpace(),
                    "ASSIGN-"+cls.getName()+":"+
                    type.getName());
            node.setCaption("ASSIGN-"+cls.getName()+":"+
                    type.getName());
            node.setProperty(OWLTYPE, "Assignment");
            kb.addConcept(node);
            kb.addRelation(new InstanceOf(node, type));
            kb.addRelation(new PropertyOf(node, cls));
        } else {
            node = new Concept(ocls.getNameSpace(),
                    cls.getName()+"-"+
                    type.getName());
            node.setCaption(cls.getName()+"-"+
                    type.getName());
            node.setProperty(OWLTYPE, "OwlClass");
            kb.addConcept(node);
            kb.addRelation(new SubclassOf(cls, node));
        }

        // Only intersections and unions have operands; for an enumeration `it` stays null and the
        // loop is skipped, and its members are handled further down.
        Iterator it = null;
        if (ocls.isIntersectionClass()) {
            IntersectionClass icls = ocls.asIntersectionClass();
            it = icls.listOperands();
        } else if (ocls.isUnionClass()) {
            UnionClass ucls = ocls.asUnionClass();
            it = ucls.listOperands();
        }
        while (it!=null && it.hasNext()) {
            OntClass acls = (OntClass)it.next();
            // Named operands reuse an existing concept or get a new "OwlClass" one. A restriction
            // operand is not a member: it is attached as a restriction of the described class
            // itself.
            if (!acls.isRestriction()) {
                Concept c = kb.getConcept(new Concept(acls.getNameSpace(),acls.getLocalName()));
                if (c==null) {
                    c = new Concept(acls.getNameSpace(),acls.getLocalName());
                    c.setCaption(acls.getLocalName());
                    c.setProperty(OWLTYPE, "OwlClass");
                    kb.addConcept(c);
                }

                // add relation
                if (informed) {
                    kb.addRelation(new HasValue(node,c));
                } else {
                    // The direction of the link depends on the description: union members become
                    // subclasses of the node, while the intersection node becomes a subclass of
                    // each member. oneOf never reaches this branch, since only unions and
                    // intersections yield operands.
                    if (type.equals(cUnionOf)) {
                        kb.addRelation(new SubclassOf(c,node));
                    } else if (type.equals(cIntersectionOf)) {
                        kb.addRelation(new SubclassOf(node,c));
                    }
                }
            } else {
                addRestriction(kb, ocls, acls.asRestriction(), informed);
            }
        }

        // Enumeration members that cannot be viewed as an Individual are skipped. Each accepted
        // member gets a new concept, without checking first for an existing one.
        if (ocls.isEnumeratedClass()) {
            EnumeratedClass ecls = ocls.asEnumeratedClass();
            Iterator ei = ecls.getOneOf().iterator();
            while (ei.hasNext()) {
                RDFNode anode = (RDFNode)ei.next();
                // canAs checks the view first, so the following `as` call does not fail for this
                // node.
                if (anode.canAs(individualClass==null?individualClass=loadClass("com.hp.hpl.jena.ontology.Individual"):individualClass)) {
                    Individual mem = (Individual)anode.as(individualClass==null?individualClass=loadClass("com.hp.hpl.jena.ontology.Individual"):individualClass);
                    Concept c = new Concept(mem.getNameSpace(),mem.getLocalName());
                    c.setCaption(mem.getLocalName());
                    kb.addConcept(c);

                    // add relation
                    if (informed) {
                        kb.addRelation(new HasValue(node,c));
                        kb.addRelation(new InstanceOf(c,cThing));
                        c.setProperty(OWLTYPE, "ListMember");
                    } else {
                        kb.addRelation(new InstanceOf(c,node));
                        c.setProperty(OWLTYPE, "OwlInstance");
                    }
                }
            }
        }
    }

    /**
     * Informed mode delegates to addRestrictionInformed. Uninformed mode handles only
     * allValuesFrom and hasValue; any other restriction kind adds nothing. It produces the same
     * Assignment shape that loadInstances builds for individual property values,
     * "ASSIGN-<class>:<property>", PropertyOf the class and InstanceOf the property, so the
     * restriction reads as a class-level property value.
     */
    public void addRestriction(KnowledgeBase kb, OntClass cls, Restriction res, boolean informed) {
        if (informed) {
            addRestrictionInformed(kb, cls, res);
        } else {
            if (res.isAllValuesFromRestriction() || res.isHasValueRestriction()) {
                Concept c = kb.getConcept(new Concept(cls.getNameSpace(),cls.getLocalName()));
                // The restricted property's concept has to exist already, which the property
                // loading stages of loadKB provide for properties the source declares.
                Concept prop = kb.getConcept(new Concept(res.getOnProperty().getNameSpace(),res.getOnProperty().getLocalName()));
                Concept assign = new Concept(prop.getNameSpace(),"ASSIGN-"+c.getName()+":"+
                        prop.getName());
                assign.setProperty(OWLTYPE, "Assignment");
                assign.setCaption("ASSIGN-"+c.getName()+":"+
                        prop.getName());
                kb.addConcept(assign);
                kb.addRelation(new PropertyOf(assign,c));
                kb.addRelation(new InstanceOf(assign,prop));
                // For an allValuesFrom filler that is an enumeration, each listed resource becomes
                // a value, tagged "OwlInstance" if new. Any other filler class becomes a single
                // value itself.
                if (res.isAllValuesFromRestriction()) {
                    AllValuesFromRestriction av = res.asAllValuesFromRestriction();
                    try {
                        // If the filler is not an OntClass object, the cast throws. The catch
                        // block below then builds a new "OwlClass" concept straight from the
                        // filler's namespace and local name, without looking for an existing one.
                        OntClass values = (OntClass)av.getAllValuesFrom();
                        if (values.isEnumeratedClass()) {
                            EnumeratedClass ec = values.asEnumeratedClass();
                            Iterator li = ec.getOneOf().iterator();
                            while (li.hasNext()) {
                                Resource rval = (Resource)li.next();
                                Concept val = kb.getConcept(new Concept(rval.getNameSpace(),rval.getLocalName()));
                                if (val==null) {
                                    val = new Concept(rval.getNameSpace(),rval.getLocalName());
                                    val.setProperty(OWLTYPE, "OwlInstance");
                                    kb.addConcept(val);
                                }
                                kb.addRelation(new HasValue(assign,val));
                            }
                        } else {
                            Concept val = kb.getConcept(new Concept(av.getAllValuesFrom().getNameSpace(),av.getAllValuesFrom().getLocalName()));
                            if (val==null) {
                                val = new Concept(av.getAllValuesFrom().getNameSpace(),av.getAllValuesFrom().getLocalName());
                                val.setProperty(OWLTYPE, "OwlClass");
                                kb.addConcept(val);
                            }
                            kb.addRelation(new HasValue(assign,val));
                        }
                    } catch (Exception e) {
                        Concept val = new Concept(av.getAllValuesFrom().getNameSpace(),av.getAllValuesFrom().getLocalName());
                        val.setProperty(OWLTYPE, "OwlClass");
                        kb.addConcept(val);
                        kb.addRelation(new HasValue(assign,val));
                    }
                } else if (res.isHasValueRestriction()) {
                    // A hasValue individual becomes an "OwlInstance" value. A literal becomes a
                    // "Literal" concept keyed by its datatype URI as namespace and its lexical
                    // form as name, so equal typed literals share one concept; a plain literal has
                    // a null datatype URI and so a null namespace.
                    HasValueRestriction hv = res.asHasValueRestriction();
                    if (hv.getHasValue().canAs(individualClass==null?individualClass=loadClass("com.hp.hpl.jena.ontology.Individual"):individualClass)) {
                        Individual ival = (Individual)hv.getHasValue();
                        Concept val = kb.getConcept(new Concept(ival.getNameSpace(),ival.getLocalName()));
                        if (val==null) {
                            val = new Concept(ival.getNameSpace(),ival.getLocalName());
                            val.setProperty(OWLTYPE, "OwlInstance");
                            kb.addConcept(val);
                        }
                        kb.addRelation(new HasValue(assign,val));
                    } else if (hv.getHasValue().canAs(literalClass==null?literalClass=loadClass("com.hp.hpl.jena.rdf.model.Literal"):literalClass)) {
                        Literal lval = (Literal)hv.getHasValue();
                        Concept val = kb.getConcept(new Concept(lval.getDatatypeURI(),lval.getLexicalForm()));
                        if (val==null) {
                            val = new Concept(lval.getDatatypeURI(),lval.getLexicalForm());
                            val.setCaption(lval.getLexicalForm());
                            val.setProperty(OWLTYPE, "Literal");
                            kb.addConcept(val);
                        }
                        kb.addRelation(new HasValue(assign,val));
                    }
                }
            }
        }
    }

    /**
     * Mirrors the OWL restriction structure. It creates a node "<class>-Restriction-<property>",
     * an instance of owl:Restriction, that the class subclasses. An onProperty Assignment points
     * to the property, and an allValuesFrom, someValuesFrom or hasValue Assignment points to the
     * fillers; both are PropertyOf the node. For example, Pizza restricted on hasTopping
     * allValuesFrom Topping gives node "Pizza-Restriction-hasTopping" and assignments
     * "ASSIGN-Pizza-Restriction-hasTopping:onProperty" and "...:allValuesFrom". This is the layout
     * saveRestrictions reads back.
     */
    public void addRestrictionInformed(KnowledgeBase kb, OntClass cls, Restriction res) {
        if (res.isAllValuesFromRestriction() || res.isHasValueRestriction() || res.isSomeValuesFromRestriction()) {
            // create new restriction node
            Concept r = new Concept(cls.getNameSpace(), cls.getLocalName()+"-"+
                    cRestriction.getName()+"-"+
                    res.getOnProperty().getLocalName());
            r.setCaption(cls.getLocalName()+"-"+
                    cRestriction.getName()+"-"+
                    res.getOnProperty().getLocalName());
            r.setProperty(OWLTYPE, "Restriction");
            kb.addConcept(r);
            // Two restrictions of the same class on the same property produce the same node and
            // assignment names.
            kb.addRelation(new InstanceOf(r, cRestriction));
            Concept c = kb.getConcept(new Concept(cls.getNameSpace(), cls.getLocalName()));
            kb.addRelation(new SubclassOf(c, r));

            // common structure
            Concept onProp = new Concept(cls.getNameSpace(), "ASSIGN-"+ r.getName()+":"+cOnProperty.getName());
            onProp.setCaption("ASSIGN-"+ r.getName()+":"+cOnProperty.getName());
            onProp.setProperty(OWLTYPE, "Assignment");
            kb.addConcept(onProp);
            kb.addRelation(new InstanceOf(onProp, cOnProperty));
            // The property concept is looked up, not created, so it has to have been loaded by the
            // property stages of loadKB.
            Concept prop = kb.getConcept(new Concept(res.getOnProperty().getNameSpace(), res.getOnProperty().getLocalName()));
            kb.addRelation(new PropertyOf(onProp, r));
            kb.addRelation(new HasValue(onProp, prop));

            if (res.isAllValuesFromRestriction() || res.isSomeValuesFromRestriction()) {
                Resource values = null;
                Concept typeAssign = null;
                if (res.isAllValuesFromRestriction()) {
                    AllValuesFromRestriction av = res.asAllValuesFromRestriction();
                    typeAssign = new Concept(cls.getNameSpace(), "ASSIGN-"+ r.getName()+":"+cAllValuesFrom.getName());
                    typeAssign.setCaption("ASSIGN-"+ r.getName()+":"+cAllValuesFrom.getName());
                    typeAssign.setProperty(OWLTYPE, "Assignment");
                    kb.addConcept(typeAssign);
                    kb.addRelation(new InstanceOf(typeAssign, cAllValuesFrom));
                    values = av.getAllValuesFrom();
                } else {
                    SomeValuesFromRestriction sv = res.asSomeValuesFromRestriction();
                    typeAssign = new Concept(cls.getNameSpace(), "ASSIGN-"+ r.getName()+":"+cSomeValuesFrom.getName());
                    typeAssign.setCaption("ASSIGN-"+ r.getName()+":"+cSomeValuesFrom.getName());
                    typeAssign.setProperty(OWLTYPE, "Assignment");
                    kb.addConcept(typeAssign);
                    kb.addRelation(new InstanceOf(typeAssign, cSomeValuesFrom));
                    values = sv.getSomeValuesFrom();
                }
                // An enumerated filler contributes one HasValue per listed resource. A named
                // filler class contributes a single HasValue. A filler that is not an OntClass
                // object gets a new "OwlClass" concept from its names.
                if (values instanceof OntClass) {
                    OntClass valCls = (OntClass)values;
                    if (valCls.isEnumeratedClass()) {
                        EnumeratedClass ec = valCls.asEnumeratedClass();
                        kb.addRelation(new PropertyOf(typeAssign, r));
                        Iterator li = ec.getOneOf().iterator();
                        while (li.hasNext()) {
                            Resource rval = (Resource)li.next();
                            Concept val = kb.getConcept(new Concept(rval.getNameSpace(),rval.getLocalName()));
                            if (val==null) {
                                val = new Concept(rval.getNameSpace(),rval.getLocalName());
                                val.setProperty(OWLTYPE, "OwlInstance");
                                kb.addConcept(val);
                            }
                            kb.addRelation(new HasValue(typeAssign,val));

                        }
                    } else {
                        Concept val = kb.getConcept(new Concept(valCls.getNameSpace(),valCls.getLocalName()));
                        if (val==null) {
                            val = new Concept(valCls.getNameSpace(),valCls.getLocalName());
                            val.setProperty(OWLTYPE, "OwlClass");
                            kb.addConcept(val);
                        }
                        kb.addRelation(new PropertyOf(typeAssign,r));
                        kb.addRelation(new HasValue(typeAssign,val));
                    }
                } else {
                    Concept val = new Concept(values.getNameSpace(),values.getLocalName());
                    val.setProperty(OWLTYPE, "OwlClass");
                    kb.addConcept(val);
                    kb.addRelation(new PropertyOf(typeAssign, r));
                    kb.addRelation(new HasValue(typeAssign,val));
                }

            } else if (res.isHasValueRestriction()) {
                HasValueRestriction hv = res.asHasValueRestriction();
                Concept hasVal = new Concept(cls.getNameSpace(), "ASSIGN-"+ r.getName()+":"+cHasValue.getName());
                hasVal.setCaption("ASSIGN-"+ r.getName()+":"+cHasValue.getName());
                hasVal.setProperty(OWLTYPE, "Assignment");
                kb.addConcept(hasVal);
                kb.addRelation(new InstanceOf(hasVal, cHasValue));
                // If the hasValue object is neither an individual nor a literal, the hasValue
                // Assignment gets no PropertyOf link, so saveRestrictions never reaches it.
                if (hv.getHasValue().canAs(individualClass==null?individualClass=loadClass("com.hp.hpl.jena.ontology.Individual"):individualClass)) {
                    Individual ival = (Individual)hv.getHasValue();
                    Concept val = kb.getConcept(new Concept(ival.getNameSpace(),ival.getLocalName()));
                    if (val==null) {
                        val = new Concept(ival.getNameSpace(),ival.getLocalName());
                        val.setProperty(OWLTYPE, "OwlInstance");
                        kb.addConcept(val);
                    }
                    kb.addRelation(new PropertyOf(hasVal,r));
                    kb.addRelation(new HasValue(hasVal,val));
                } else if (hv.getHasValue().canAs(literalClass==null?literalClass=loadClass("com.hp.hpl.jena.rdf.model.Literal"):literalClass)) {
                    Literal lval = (Literal)hv.getHasValue();
                    Concept val = kb.getConcept(new Concept(lval.getDatatypeURI(),lval.getLexicalForm()));
                    if (val==null) {
                        val = new Concept(lval.getDatatypeURI(),lval.getLexicalForm());
                        val.setCaption(lval.getLexicalForm());
                        val.setProperty(OWLTYPE, "Literal");
                        kb.addConcept(val);
                    }
                    kb.addRelation(new PropertyOf(hasVal,r));
                    kb.addRelation(new HasValue(hasVal,val));
                }
            }
        }
    }

    /**
     * Creates one concept per property not yet in the knowledge base, copying the owl-type tag of
     * the vocabulary concept passed as `type`. That tag is "ObjectProperty", "DatatypeProperty" or
     * "Property" for the three calls in loadKB.
     */
    private void loadProperties(KnowledgeBase kb, Iterator itProp, Concept type, boolean doSystemConcepts) {
        while (itProp.hasNext()) {
            OntProperty prop = (OntProperty)itProp.next();
            Concept c = new Concept(prop.getNameSpace(),prop.getLocalName());
            // Skipping names already present means the first property list that contains a
            // property decides its tag.
            if (kb.getConcept(c)!=null) continue;
            Concept concept = new Concept(prop.getNameSpace(),prop.getLocalName());
            concept.setCaption(prop.getLocalName());
            concept.setProperty(OWLTYPE, type.getProperty(OWLTYPE));
            kb.addConcept(concept);

            if (doSystemConcepts){
                kb.addRelation(new InstanceOf(concept,type));
            }
        }
    }

    /**
     * For each named property, this records direct subproperties as SubclassOf links, which
     * saveProperties later writes back as rdfs:subPropertyOf, and then adds one domain and one
     * range. Jena's getDomain and getRange each return a single resource even when several are
     * declared.
     */
    private void processProperties(KnowledgeBase kb, Iterator itProp, boolean doSystemConcepts) {
        while (itProp.hasNext()) {
            OntProperty prop = (OntProperty)itProp.next();
            if (prop.getLocalName()!=null) {
                Iterator itSub = prop.listSubProperties(true);
                while (itSub.hasNext()) {
                    OntProperty sub = (OntProperty)itSub.next();
                    Concept from = kb.getConcept(new Concept(sub.getNameSpace(),sub.getLocalName()));
                    Concept to = kb.getConcept(new Concept(prop.getNameSpace(),prop.getLocalName()));
                    if (sub.getLocalName()!=null) {
                        kb.addRelation(new SubclassOf(from,to));
                    }
                }
                Concept from = kb.getConcept(new Concept(prop.getNameSpace(),prop.getLocalName()));

                // A domain with no concept yet becomes a new "RdfsClass" concept, and an instance
                // of rdfs:Class when system concepts are on.
                OntResource domain = prop.getDomain();
                if (domain!=null) {
                    Concept to = kb.getConcept(new Concept(domain.getNameSpace(),domain.getLocalName()));
                    if (to==null) {
                        to = new Concept(domain.getNameSpace(),domain.getLocalName());
                        to.setProperty(OWLTYPE, "RdfsClass");
                        kb.addConcept(to);
                        if (doSystemConcepts){
                            kb.addRelation(new InstanceOf(to,cRdfsClass));
                        }
                    }
                    kb.addRelation(new HasDomain(from, to));
                }

                // A range that already has a concept is linked directly. A new range is tagged
                // "Datatype" for datatype properties and "RdfsClass" otherwise. With system
                // concepts on it is always added and typed. With them off, a datatype range such
                // as xsd:string is dropped entirely, leaving no concept and no HasRange.
                OntResource range = prop.getRange();
                if (range!=null) {
                    Concept to = kb.getConcept(new Concept(range.getNameSpace(),range.getLocalName()));
                    if (to==null) {
                        to = new Concept(range.getNameSpace(),range.getLocalName());
                        if (from.getProperty(OWLTYPE).equals("DatatypeProperty")) {
                            to.setProperty(OWLTYPE, "Datatype");
                        } else {
                            to.setProperty(OWLTYPE, "RdfsClass");
                        }
                        if (doSystemConcepts) {
                            kb.addConcept(to);
                            // if the property is data type property, then its range is inference "instance of" relation
                            if (from.getProperty(OWLTYPE).equals("DatatypeProperty")) {
                                kb.addRelation(new InstanceOf(to, cDatatype));
                            } else {
                                kb.addRelation(new InstanceOf(to, cRdfsClass));
                            }
                            kb.addRelation(new HasRange(from, to));
                        } else {
                            // without system concepts, the range is added only for non-datatype properties
                            if (!from.getProperty(OWLTYPE).equals("DatatypeProperty")) {
                                kb.addConcept(to);
                                kb.addRelation(new HasRange(from,to));
                            }
                        }
                    } else {
                        kb.addRelation(new HasRange(from,to));
                    }
                }
            }
        }
    }

    /**
     * Works in two passes over the named classes. The first creates every individual with
     * InstanceOf its class. The second turns each statement about an individual into either a type
     * link or an Assignment. Because every individual already exists before values are linked,
     * object values that are individuals resolve to the concepts from the first pass.
     */
    private void loadInstances(KnowledgeBase kb, OntModel model, String modelType) {
        Iterator it;

        //first, list all individuals and their types
        if (dodebug){
            System.out.println("DEBUG: OWL loadInstances listNamedClasses -- "+new Date());
        }
        it = model.listNamedClasses();
        while (it.hasNext()) {
            OntClass cls = (OntClass)it.next();

            // An individual listed under several classes is added once per class, with an
            // InstanceOf link to each.
            Iterator itInst = cls.listInstances();
            while (itInst.hasNext()) {
                Individual ind = (Individual)itInst.next();
                Concept inst = new Concept(ind.getNameSpace(),ind.getLocalName());
                inst.setCaption(ind.getLocalName());
                inst.setProperty(OWLTYPE, "OwlInstance");
                kb.addConcept(inst);

                kb.addRelation(new InstanceOf(inst, kb.getConcept(new Concept(cls.getNameSpace(),cls.getLocalName()))));
            }
        }

        //second, add all properties with their values...
        if (dodebug){
            System.out.println("DEBUG: OWL add values of properties to instances -- "+new Date());
        }
        it = model.listNamedClasses();
        while (it.hasNext()) {
            OntClass ocls = (OntClass)it.next();
            // An individual listed under several classes is visited once per class in this pass as
            // well, so its statements are handled that many times.
            Iterator itInst = ocls.listInstances();
            while (itInst.hasNext()) {
                Individual ind = (Individual)itInst.next();
                Concept inst = kb.getConcept(new Concept(ind.getNameSpace(),ind.getLocalName()));
                StmtIterator itProp = ind.listProperties();
                while (itProp.hasNext()) {
                    Statement stmt = itProp.nextStatement();
                    Property oprop = stmt.getPredicate();
                    Concept tempprop = new Concept(oprop.getNameSpace(),oprop.getLocalName());
                    Concept prop = kb.getConcept(tempprop);
                    // if this is type == class
                    if (prop!=null && oprop.getLocalName().equals("type") && isSystemConcept(prop)) {
                        if (stmt.getObject() instanceof Resource) {
                            Resource res = stmt.getResource();
                            Concept cls = kb.getConcept(new Concept(res.getNameSpace(),res.getLocalName()));
                            if (cls==null) {
                                cls = new Concept(res.getNameSpace(),res.getLocalName());
                                cls.setCaption(res.getLocalName());
                                cls.setProperty(OWLTYPE, "OwlClass");
                                kb.addConcept(cls);
                            }
                            Relation instanceOf = new InstanceOf(inst, cls);
                            if (kb.getRelation(instanceOf)==null) kb.addRelation(instanceOf);
                            continue;
                        }
                        //skip system properties
                    } else if(prop==null || isSystemConcept(prop)) {
                        continue;
                    }
                    //each statement creates its own Assignment
                    if (dodebug){
                        System.out.println("DEBUG: OWL create assigment i.e. instance of a property -- "+new Date());
                    }
                    // The name is "ASSIGN-<individual>:<property local name>" in the property's
                    // namespace. For example, john hasFriend mary gives "ASSIGN-john:hasFriend",
                    // PropertyOf john, InstanceOf hasFriend and HasValue mary. A second value of
                    // the same property on the same individual yields the same name.
                    Concept assign = new Concept(oprop.getNameSpace(),"ASSIGN-"+inst.getName()+":"+oprop.getLocalName());
                    assign.setProperty(OWLTYPE, "Assignment");
                    kb.addConcept(assign);
                    kb.addRelation(new InstanceOf(assign, kb.getConcept(new Concept(oprop.getNameSpace(),oprop.getLocalName()))));
                    kb.addRelation(new PropertyOf(assign,inst));

                    if (dodebug){
                        System.out.println("DEBUG: OWL add value of the assignment -- "+new Date());
                    }

                    Concept val;
                    // A resource value reuses its concept or becomes a new "OwlInstance". A
                    // literal value becomes a "Literal" concept keyed by datatype URI and lexical
                    // form, shared by equal literals.
                    if (stmt.getObject() instanceof Resource) {
                        Resource res = stmt.getResource();
                        val = kb.getConcept(new Concept(res.getNameSpace(),res.getLocalName()));
                        if (val==null) {
                            val = new Concept(res.getNameSpace(),res.getLocalName());
                            val.setCaption(res.getLocalName());
                            val.setProperty(OWLTYPE, "OwlInstance");
                            kb.addConcept(val);
                        }
                    } else {
                        Literal lit = stmt.getLiteral();
                        val = kb.getConcept(new Concept(lit.getDatatypeURI(),lit.getLexicalForm()));
                        if (val==null) {
                            val = new Concept(lit.getDatatypeURI(),lit.getLexicalForm());
                            val.setCaption(lit.getLexicalForm());
                            val.setProperty(OWLTYPE, "Literal");
                            kb.addConcept(val);
                        }
                    }
                    kb.addRelation(new HasValue(assign, val));

                    // the value becomes an instance of each range of the property
                    Concept objClass = kb.getConcept(new Concept(oprop.getNameSpace(),oprop.getLocalName()));
                    // Relies on the HasRange links made by processProperties. With system concepts
                    // off, datatype ranges were never linked, so literal values get no InstanceOf
                    // here.
                    Vector rels = kb.getRelationsFrom(objClass);
                    for (int i=0;i<rels.size();i++) {
                        Relation rel = (Relation)rels.elementAt(i);
                        if (rel instanceof HasRange) {
                            kb.addRelation(new InstanceOf(val, rel.getTarget()));
                        }
                    }
                    if (dodebug){
                        System.out.println("DEBUG: OWL goint to the next -- "+new Date());
                    }
                }
            }
        }
    }

    /**
     * Builds new vocabulary concepts into the static fields on every call, first filling in a
     * "system:" namespace for any of the three that is null. The concepts are added to the
     * returned knowledge base only when system concepts are on, but loaders still use them as
     * relation targets either way.
     */
    public KnowledgeBase createSystemOntology(boolean doSystemConcepts){
        KnowledgeBase kb = new KnowledgeBase();
        if (owlNS==null) {
            owlNS = SYSTEM+"owl";
        }
        if (rdfsNS==null) {
            rdfsNS = SYSTEM+"rdfs";
        }
        if (rdfNS==null) {
            rdfNS = SYSTEM+"rdf";
        }

        // The three namespaces are registered as system namespaces whether or not the vocabulary
        // concepts themselves are added.
        kb.addSystemNamespace(owlNS);
        kb.addSystemNamespace(rdfNS);
        kb.addSystemNamespace(rdfsNS);


        // Each vocabulary concept carries an owl-type tag; loadProperties copies the tags of
        // cObjectProperty, cDatatypeProperty and cProperty onto loaded properties.
        cOwlClass = new Concept(owlNS,"Class");
        cOwlClass.setProperty(OWLTYPE, "OwlClass");
        cRdfsClass = new Concept(rdfsNS,"Class");
        cRdfsClass.setProperty(OWLTYPE, "RdfsClass");
        cObjectProperty = new Concept(owlNS,"ObjectProperty");
        cObjectProperty.setProperty(OWLTYPE, "ObjectProperty");
        cDatatypeProperty = new Concept(owlNS,"DatatypeProperty");
        cDatatypeProperty.setProperty(OWLTYPE, "DatatypeProperty");
        cFunctionalProperty = new Concept(owlNS,"FunctionalProperty");
        cFunctionalProperty.setProperty(OWLTYPE, "FunctionalProperty");
        cTransitiveProperty = new Concept(owlNS,"TransitiveProperty");
        cTransitiveProperty.setProperty(OWLTYPE, "TransitiveProperty");
        cResource = new Concept(rdfNS,"Resource");
        cResource.setProperty(OWLTYPE, "Resource");

        cProperty = new Concept(rdfsNS,"Property");
        cProperty.setProperty(OWLTYPE, "Property");
        cDatatype = new Concept(rdfsNS,"Datatype");
        cDatatype.setProperty(OWLTYPE, "Datatype");
        cLiteral = new Concept(rdfsNS,"Literal");
        cLiteral.setProperty(OWLTYPE, "Literal");

        cType = new Concept(rdfNS, "type");
        cType.setProperty(OWLTYPE, "Property");

        cThing = new Concept(owlNS,"Thing");
        cThing.setProperty(OWLTYPE, "OwlClass");
        cRestriction = new Concept(owlNS,"Restriction");
        cRestriction.setProperty(OWLTYPE, "OwlClass");
        cOnProperty = new Concept(owlNS,"onProperty");
        cOnProperty.setProperty(OWLTYPE, "Property");
        cHasValue = new Concept(owlNS,"hasValue");
        cHasValue.setProperty(OWLTYPE, "Property");
        cAllValuesFrom = new Concept(owlNS,"allValuesFrom");
        cAllValuesFrom.setProperty(OWLTYPE, "Property");
        cSomeValuesFrom = new Concept(owlNS,"someValuesFrom");
        cSomeValuesFrom.setProperty(OWLTYPE, "Property");
        cIntersectionOf = new Concept(owlNS,"intersectionOf");
        cIntersectionOf.setProperty(OWLTYPE, "Property");
        cUnionOf = new Concept(owlNS,"unionOf");
        cUnionOf.setProperty(OWLTYPE, "Property");
        cOneOf = new Concept(owlNS,"oneOf");
        cOneOf.setProperty(OWLTYPE, "Property");


        if (doSystemConcepts){
            kb.addConcept(cOwlClass);
            kb.addConcept(cOneOf);
            kb.addConcept(cUnionOf);
            kb.addConcept(cIntersectionOf);
            kb.addConcept(cSomeValuesFrom);
            kb.addConcept(cAllValuesFrom);
            kb.addConcept(cHasValue);
            kb.addConcept(cOnProperty);
            kb.addConcept(cRestriction);
            // Restriction as a subclass of owl:Class and Thing as an instance of owl:Class are the
            // only links created among the vocabulary concepts.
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
     * True when the namespace exactly equals one of the three current static namespace strings. A
     * null namespace gives false.
     */
    protected boolean isSystemConcept(Concept c) {
        if (c.getNameSpace()!=null && (c.getNameSpace().equals(owlNS) || c.getNameSpace().equals(rdfNS) || c.getNameSpace().equals(rdfsNS))) {
            return true;
        }
        return false;
    }

    /**
     * This method validates the KB using the mapping rules.
     */
    public void classifyKB(KnowledgeBase kb) throws KMException {
        //doing the MAPPING
        classifyKBByMapping(kb);
    }

    /**
     * Builds a new Mapping on every call and keeps it in the field, so saveKB can read the error
     * log of this run.
     */
    public void classifyKBByMapping(KnowledgeBase kb) throws KMException {
        //create a validation bundle
        mapping = createValidator();
        mapping.doMapping(kb);
    }

    // create the mapping rules used for validation
    public Mapping createValidator(){
        Mapping mapping = new Mapping(OWLTYPE);

        //OWLCLASS
        mapping.addRule("OwlClass", subclassOfClass==null?subclassOfClass=loadClass("cz.alvidor.km.model.SubclassOf"):subclassOfClass, "OwlClass");

        //OBJECTPROPERTY
        mapping.addRule("ObjectProperty", subclassOfClass==null?subclassOfClass=loadClass("cz.alvidor.km.model.SubclassOf"):subclassOfClass, "OwlClass");
        mapping.addRule("ObjectProperty", hasRangeClass==null?hasRangeClass=loadClass("cz.alvidor.km.model.HasRange"):hasRangeClass, "OwlClass");
        mapping.addRule("ObjectProperty", hasDomainClass==null?hasDomainClass=loadClass("cz.alvidor.km.model.HasDomain"):hasDomainClass, "OwlClass");
        mapping.addRule("ObjectProperty", hasRangeClass==null?hasRangeClass=loadClass("cz.alvidor.km.model.HasRange"):hasRangeClass, "ObjectProperty");
        mapping.addRule("ObjectProperty", hasDomainClass==null?hasDomainClass=loadClass("cz.alvidor.km.model.HasDomain"):hasDomainClass, "ObjectProperty");

        //ASSIGNMENT
        mapping.addRule("Assignment", propertyOfClass==null?propertyOfClass=loadClass("cz.alvidor.km.model.PropertyOf"):propertyOfClass, "OwlInstance");
        mapping.addRule("Assignment", propertyOfClass==null?propertyOfClass=loadClass("cz.alvidor.km.model.PropertyOf"):propertyOfClass, "OwlClass");
        mapping.addRule("Assignment", hasValueClass==null?hasValueClass=loadClass("cz.alvidor.km.model.HasValue"):hasValueClass, "OwlInstance");
        mapping.addRule("Assignment", hasValueClass==null?hasValueClass=loadClass("cz.alvidor.km.model.HasValue"):hasValueClass, "OwlClass");

        //OBJECTPROPERTY
        mapping.addRule("ObjectProperty", hasValueClass==null?hasValueClass=loadClass("cz.alvidor.km.model.HasValue"):hasValueClass, "OwlInstance");
        mapping.addRule("ObjectProperty", hasValueClass==null?hasValueClass=loadClass("cz.alvidor.km.model.HasValue"):hasValueClass, "OwlClass");

        //OWLINSTANCE
        mapping.addRule("OwlInstance", instanceOfClass==null?instanceOfClass=loadClass("cz.alvidor.km.model.InstanceOf"):instanceOfClass, "OwlClass");

        //ASSIGNMENT
        mapping.addRule("Assignment", instanceOfClass==null?instanceOfClass=loadClass("cz.alvidor.km.model.InstanceOf"):instanceOfClass, "ObjectProperty");

        return mapping;
    }


    public void saveKB(KnowledgeBase kb, Properties parameters) throws IOException, KMException {
        // The "filename" entry must be present. The validation log goes next to the output as
        // filename plus ".log", for example "out.owl.log".
        String target = parameters.get("filename").toString();
        String baseUri = null;
        // The base URI is fixed here. It becomes the default prefix and the xml:base of the
        // written file.
        baseUri = "http://ontology.example/apollo#";
        boolean doSystemConcepts = false;
        String doSystemConceptsStr = parameters.getProperty("system-concepts", "false");
        if (doSystemConceptsStr.equalsIgnoreCase("true")) {
            doSystemConcepts = true;
        }
        // do mapping only if not writting out system-concepts
        if (!doSystemConcepts){
            classifyKB(kb);

            //save validation errors
            FileWriter fw = new FileWriter(target+".log");
            fw.write(mapping.getErrorLog());
            fw.close();
        }
        

        // A fresh OWL model is filled by the passes below. Properties are written before
        // instances, instances before restrictions because hasValue and enumeration lookups use
        // getIndividual, and restrictions before class descriptions, which may absorb restriction
        // superclasses.
        OntModel model = ModelFactory.createOntologyModel(OntModelSpec.OWL_MEM, null);

        ConceptIterator ci = kb.getConcepts();
        Vector classes = new Vector();
        while (ci.hasNext()) {
            Concept concept = ci.nextConcept();
            // Only concepts tagged "OwlClass" or "RdfsClass" outside the system namespaces become
            // classes. The `classes` vector is the list that the superclass and restriction passes
            // walk.
            if ("OwlClass".equals(concept.getProperty(OWLTYPE))
                    || "RdfsClass".equals(concept.getProperty(OWLTYPE))) {
                if (!isSystemConcept(concept)){
                    OntClass cls = model.createClass(this.getFullConceptName(concept.getNameSpace(), concept.getName()));
                    classes.addElement(cls);
                }
            }
        }
        
        // set superclasses
        for (int i=0;i<classes.size();i++) {
            OntClass ocls = (OntClass)classes.elementAt(i);
            // The concept is found again from the namespace and local name that Jena splits out of
            // the class URI.
            Concept cls = kb.getConcept(new Concept(ocls.getNameSpace(),ocls.getLocalName()));
            
            Iterator it = kb.getRelationsFrom(cls).iterator();
            while (it.hasNext()) {
                Relation rel = (Relation)it.next();
                if (rel instanceof SubclassOf) {
                    // Only superclasses already created as classes get linked. Restriction nodes,
                    // tagged "Restriction", resolve to null here and are written by
                    // saveRestrictions instead.
                    OntClass acls = model.getOntClass(this.getFullConceptName(rel.getTarget().getNameSpace(),rel.getTarget().getName()));
                    if (acls!=null) {
                        ocls.addSuperClass(acls);
                    }
                }
            }
        }
        
        // save properties
        saveProperties(kb, model);

        // save classes instances
        saveInstances(kb, model);

        // save restrictions
        saveRestrictions(kb, model, classes);

        // Class description caused by intersectionof, unionof and oneof
        saveClassDescriptions(kb, model, classes);

        // WRITE MODEL
        RDFWriter writer = model.getWriter("RDF/XML-ABBREV");
        writer.setProperty("showXmlDeclaration", "true");
        writer.setProperty("relativeURIs", "same-document");
        if (baseUri!=null) {
            model.setNsPrefix("",baseUri);
            writer.setProperty("xmlBase", baseUri);
            // The stream is closed in finally, so it is released even when writing fails.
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
     * Reads back the informed Assignment layout from addClassDescription. The PropertyOf target
     * gives the class, the InstanceOf target gives the property, and for intersectionOf, unionOf
     * or oneOf the HasValue targets become a list that the class is converted to. Class and member
     * URIs here join namespace and name directly, without the "#" that getFullConceptName inserts.
     */
    private void saveClassDescriptions(KnowledgeBase kb, OntModel model, Vector classes) {
        
        ConceptIterator ci = kb.getConcepts();
        while (ci.hasNext()) {
            Concept assign = ci.nextConcept();
            if ("Assignment".equals(assign.getProperty(OWLTYPE))) {
                Iterator it = kb.getRelationsFrom(assign).iterator();
                OntClass cls = null;
                Property prop = null;
                while (it.hasNext()) {
                    Relation rel = (Relation)it.next();
                    if (rel instanceof PropertyOf) {
                        cls = model.getOntClass(rel.getTarget().getNameSpace()+rel.getTarget().getName());
                    } else if (rel instanceof InstanceOf) {
                        prop = model.getProperty(rel.getTarget().getNameSpace(), rel.getTarget().getName());
                    }
                }
                
                // Only Assignments whose type is one of the three description properties are
                // handled; property-value and restriction Assignments fall through untouched.
                if (prop.equals(OWL.intersectionOf) || prop.equals(OWL.unionOf) || prop.equals(OWL.oneOf)) {
                    it = kb.getRelationsFrom(assign).iterator();
                    RDFList members = model.createList();
                    while (it.hasNext()) {
                        Relation rel = (Relation)it.next();
                        if (rel instanceof HasValue) {
                            // cons prepends, so the list ends up in reverse of the relation order:
                            // targets A, B, C give the list (C B A).
                            members = members.cons(model.getResource(rel.getTarget().getNameSpace()+rel.getTarget().getName()));
                        }
                    }
                    if (cls!=null && prop!=null ) {
                        // with fewer than two members, restriction superclasses are moved into the list
                        if (members.size()<2 && (prop.equals(OWL.intersectionOf) || prop.equals(OWL.unionOf))) {
                            Iterator si = cls.listSuperClasses(true);
                            while (si.hasNext()) {
                                OntClass sup = (OntClass)si.next();
                                if (sup.isRestriction()) {
                                    cls.removeSuperClass(sup);
                                    members = members.cons(sup);
                                }
                            }
                        }
                        // still fewer than two members: skip this description
                        if (members.size()<2) continue;
                        if (prop.equals(OWL.intersectionOf)) {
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
     * For each saved class, every SubclassOf link to a concept tagged "Restriction" is read
     * through the Assignments that are PropertyOf it. onProperty gives the property, allValuesFrom
     * or someValuesFrom gives the fillers, and hasValue gives an individual. The result is an
     * anonymous restriction added as a superclass of the class.
     */
    private void saveRestrictions(KnowledgeBase kb, OntModel model, Vector classes) {
        for (int i=0;i<classes.size();i++) {
            OntClass ocls = (OntClass)classes.elementAt(i);
            Concept cls = kb.getConcept(new Concept(ocls.getNameSpace(),ocls.getLocalName()));

            Iterator it = kb.getRelationsFrom(cls).iterator();
            while (it.hasNext()) {
                // The state is reset for every relation of the class, so each restriction node
                // yields at most one restriction. Non-SubclassOf relations leave it empty and
                // create nothing.
                Property oprop = null;
                Vector vals = new Vector();
                Individual ind = null;
                Concept restrictType = null;

                Relation rel = (Relation)it.next();
                if (rel instanceof SubclassOf) {
                    Concept res = rel.getTarget();
                    if ("Restriction".equals(res.getProperty(OWLTYPE))) {
                        Iterator ai = kb.getRelationsTo(res).iterator();
                        while (ai.hasNext()) {
                            Relation po = (Relation)ai.next();
                            if (po instanceof PropertyOf) {
                                Concept assign = po.getSource();

                                Iterator rf = kb.getRelationsFrom(assign).iterator();
                                Concept type = null;
                                Vector values = new Vector();
                                while (rf.hasNext()) {
                                    Relation r = (Relation)rf.next();
                                    if (r instanceof InstanceOf) {
                                        type = r.getTarget();
                                    } else if (r instanceof HasValue) {
                                        values.addElement(r.getTarget());
                                    }
                                }

                                if (type.equals(cOnProperty)) {
                                    // Only the first value of an onProperty Assignment is used.
                                    Concept val = (Concept)values.firstElement();
                                    oprop = model.getProperty(val.getNameSpace(), val.getName());
                                } else if (type.equals(cAllValuesFrom) || type.equals(cSomeValuesFrom)) {
                                    restrictType = type;
                                    vals.addAll(values);
                                } else if (type.equals(cHasValue)) {
                                    restrictType = type;
                                    Concept val = (Concept)values.firstElement();
                                    //TODO what if it is not instance?
                                    ind = model.getIndividual(this.getFullConceptName(val.getNameSpace(), val.getName()));
                                }
                            }
                        }
                    }
                }
                Object o = null;
                // A single filler is always looked up as a class, and stays null if no such class
                // was saved. Several fillers form an anonymous enumeration of those that exist as
                // individuals; for example, the two values red and green loaded from oneOf(red,
                // green) become oneOf(red, green) again.
                if (vals.size()==1) {
                    Concept aval = (Concept)vals.firstElement();
                    o = model.getOntClass(this.getFullConceptName(aval.getNameSpace(), aval.getName()));
                } else {
                    // With no fillers at all, this branch builds an empty list and leaves o null.
                    RDFList list = model.createList();
                    for (int j=0;j<vals.size();j++) {
                        Concept aval = (Concept)vals.elementAt(j);
                        //TODO what if it is not instance
                        Individual ival = model.getIndividual(this.getFullConceptName(aval.getNameSpace(), aval.getName()));
                        if (ival!=null) {
                            list = list.cons(ival);
                        }
                    }
                    if (!list.isEmpty()) {
                        o = model.createEnumeratedClass(null, list);
                    }
                }
                // A restriction is created only when both the property and the restriction kind
                // were found. hasValue also needs a resolved individual, and the other two kinds
                // need a non-null filler.
                if (oprop!=null && restrictType!=null) {
                    Object o1 = null;
                    if (restrictType.equals(cAllValuesFrom) && o!=null) {
                        o1 = model.createAllValuesFromRestriction(null, oprop, (Resource)o);
                    } else if (restrictType.equals(cSomeValuesFrom) && o!=null) {
                        o1 = model.createSomeValuesFromRestriction(null, oprop, (Resource)o);
                    } else if (restrictType.equals(cHasValue) && ind!=null) {
                        o1 = model.createHasValueRestriction(null, oprop, ind);
                    }
                    if (o1!=null) {
                        // The anonymous restriction becomes a superclass; saveClassDescriptions
                        // may later move it into an intersection or union list.
                        ocls.addSuperClass((Resource)o1);
                    }
                }
            }
        }
    }

    /**
     * Only concepts tagged "ObjectProperty", "FunctionalProperty" or "TransitiveProperty" become
     * properties here. Concepts with other tags add null to props and get no domain, range or
     * subproperty statements.
     */
    private void saveProperties(KnowledgeBase kb, OntModel model) {
        ConceptIterator ci = kb.getConcepts();
        Vector props = new Vector();
        while (ci.hasNext()) {
            Concept prop = ci.nextConcept();
            Object o = null;
            if (!isSystemConcept(prop)){
                //TODO other types
                if ("ObjectProperty".equals(prop.getProperty(OWLTYPE))) {
                    o = model.createObjectProperty(this.getFullConceptName(prop.getNameSpace(), prop.getName()));
                } else if ("FunctionalProperty".equals(prop.getProperty(OWLTYPE)) ) {
                    // The true flag makes the object property functional as well.
                    o = model.createObjectProperty(this.getFullConceptName(prop.getNameSpace(), prop.getName()), true);
                } else if ("TransitiveProperty".equals(prop.getProperty(OWLTYPE)) ) {
                    o = model.createTransitiveProperty(this.getFullConceptName(prop.getNameSpace(), prop.getName()));
                }
                // Nulls are stored as well; the second loop skips them.
                props.addElement(o);
                if (o!=null) {
                    Iterator it = kb.getRelationsFrom(prop).iterator();
                    while (it.hasNext()) {
                        Relation rel = (Relation)it.next();
                        // Domain and range targets are referenced by URI as plain resources,
                        // whether or not they were written as classes.
                        if (rel instanceof HasDomain) {
                            ((ObjectProperty)o).addDomain(model.getResource(this.getFullConceptName(rel.getTarget().getNameSpace(),rel.getTarget().getName())));
                        } else if (rel instanceof HasRange) {
                            ((ObjectProperty)o).addRange(model.getResource(this.getFullConceptName(rel.getTarget().getNameSpace(),rel.getTarget().getName())));
                        }
                    }
                }
            }
        }
        // This second pass runs only after every property exists, so getOntProperty can resolve
        // subproperty targets. SubclassOf links between property concepts, created by
        // processProperties, become rdfs:subPropertyOf statements.
        for (int i=0;i<props.size();i++) {
            OntProperty oprop = (OntProperty)props.elementAt(i);
            if (oprop!=null) {
                Concept prop = kb.getConcept(new Concept(oprop.getNameSpace(),oprop.getLocalName()));
                Iterator it = kb.getRelationsFrom(prop).iterator();
                while (it.hasNext()) {
                    Relation rel = (Relation)it.next();
                    if (rel instanceof SubclassOf) {
                        OntProperty aprop = model.getOntProperty(this.getFullConceptName(rel.getTarget().getNameSpace(),rel.getTarget().getName()));
                        if (aprop!=null) {
                            oprop.addProperty(RDFS.subPropertyOf, aprop);
                        }
                    }
                }
            }
        }
    }

    /**
     * Works in two passes. The first creates an individual for each InstanceOf of every
     * "OwlInstance" concept, typed by the target class if it was saved and by owl:Thing otherwise,
     * so several InstanceOf links give several types. The second turns Assignments into property
     * statements between those individuals.
     */
    private void saveInstances(KnowledgeBase kb, OntModel model) {
        ConceptIterator ci = kb.getConcepts();
        while (ci.hasNext()) {
            Concept inst = ci.nextConcept();
            if ("OwlInstance".equals(inst.getProperty(OWLTYPE))) {
                Iterator it = kb.getRelationsFrom(inst).iterator();
                while (it.hasNext()) {
                    Relation rel = (Relation)it.next();
                    if (rel instanceof InstanceOf) {
                        Concept cls = rel.getTarget();
                        Resource ocls = model.getOntClass(this.getFullConceptName(cls.getNameSpace(), cls.getName()));
                        if (ocls==null) {
                            ocls = OWL.Thing;
                        }
                        model.createIndividual(this.getFullConceptName(inst.getNameSpace(), inst.getName()), ocls);
                    }
                }
            }
        }

        // In this pass, PropertyOf gives the subject, HasValue gives the object and InstanceOf
        // gives the property. If an Assignment has several HasValue links, the last one wins.
        ci = kb.getConcepts();
        while (ci.hasNext()) {
            Concept assign = ci.nextConcept();
            if ("Assignment".equals(assign.getProperty(OWLTYPE))) {
                Iterator it = kb.getRelationsFrom(assign).iterator();
                Individual ind = null;
                Individual obj = null;
                Property prop = null;
                while (it.hasNext()) {
                    Relation rel = (Relation)it.next();
                    if (rel instanceof PropertyOf) {
                         ind = model.getIndividual(this.getFullConceptName(rel.getTarget().getNameSpace(),rel.getTarget().getName()));
                    } else if (rel instanceof HasValue && rel.getTarget().getNameSpace()!=null) {
                        obj = model.getIndividual(this.getFullConceptName(rel.getTarget().getNameSpace(),rel.getTarget().getName()));
                    } else if (rel instanceof InstanceOf) {
                        prop = model.getProperty(rel.getTarget().getNameSpace(), rel.getTarget().getName());
                    }
                }
                // system properties are skipped
                if (ind!=null && prop!=null && obj!=null && !isSystemConcept(new Concept(prop.getNameSpace(),prop.getLocalName()))) {
                    ind.addProperty(prop, obj);
                }
            }
        }
    }

    public boolean supports(String action) {
        // The match is case-sensitive and exact.
        return action.equals("load") || action.equals("save");
    }

    //
    // Help methods
    //
    private String getFullConceptName(String namespace, String localName) {
        // Joins with "#" unless the namespace already ends with "#" or "/": "ns" and "A" give
        // "ns#A", "ns#" gives "ns#A", and "ns/" gives "ns/A". The namespace must not be null.
        String fullName;
        if ((namespace.endsWith("#")) || (namespace.endsWith("/"))) {
            fullName = namespace+localName;
        } else {
            fullName = namespace+"#"+localName;
        }
        return fullName;
    }

    // helper - classLoad method
    static Class loadClass(String className) {
        // A ClassNotFoundException is rethrown as NoClassDefFoundError with the original as cause.
        // Being an unchecked error, it lets the ternary cache expressions call this method without
        // a throws clause.
        try { return Class.forName(className); }
        catch(ClassNotFoundException e) { throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e); }
    }

}
