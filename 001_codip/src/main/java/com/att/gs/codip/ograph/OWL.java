/*
 * Registers the OWL vocabulary in a backing ontology and publishes each term through public static
 * fields. The constructor stores the backing implementation and then runs initialize. initialize
 * builds the ontology resource reflectively from the implementation's class, then looks up or
 * creates each class, datatype and property under the OWL namespace and tags each with the comment
 * "OWL". Because the fields are static, every new instance overwrites them for all readers.
 * initialize reads RDFS.Property, which RDFS.initialize assigns, so an RDFS instance has to be
 * built first for the sub-property links to point at a real property.
 */
package com.att.gs.codip.ograph;

/**
 * OWL Object/Class/etc definitions.
 * @see com.att.gs.codip.ograph.OntologyManager
 *
 */
public class OWL extends OGBaseOntology implements OGOntology {

    /**
     * URI for the OWL Ontology.
     */
    public static final String OWL_URI = "http://www.w3.org/2002/07/owl";
    /**
     * Namespace for OWL.
     */
    public static final String OWL_NS = OWL_URI + "#";
    
    /**
     * Ontology resource created in initialize from the backing implementation's class; it is null
     * until a construction succeeds.
     */
    public static OGOntology Ontology;
    
    /**
     * Term handles obtained from myImpl; shared by every caller and replaced each time an OWL
     * instance initializes.
     */
    public static OGClass Class;
    public static OGClass Thing;
    public static OGClass Nothing;
    
    public static OGDatatype Datatype;
    public static OGClass Literal;
    
    public static OGProperty ObjectProperty;
    public static OGProperty DatatypeProperty;
    
	public static OGClass AllDifferent;
	public static OGClass Restriction;
    
    public static OGProperty FunctionalProperty;
    public static OGProperty InverseFunctionalProperty;
    public static OGProperty SymmetricProperty;
    public static OGProperty TransitiveProperty;
    public static OGProperty allValuesFrom;
    public static OGProperty backwardCompatibleWith;
    public static OGProperty cardinality;
    public static OGProperty complementOf;
    public static OGProperty differentFrom;
    public static OGProperty disjointWith;
    public static OGProperty distinctMembers;
    public static OGProperty equivalentClass;
    public static OGProperty equivalentProperty;
    public static OGProperty hasValue;
    public static OGProperty imports;
    public static OGProperty incompatibleWith;
    public static OGProperty intersectionOf;
    public static OGProperty inverseOf;
    public static OGProperty maxCardinality;
    public static OGProperty minCardinality;
    public static OGProperty oneOf;
    public static OGProperty onProperty;
    public static OGProperty priorVersion;
    public static OGProperty sameAs;
    public static OGProperty sameIndividualAs;
    public static OGProperty someValuesFrom;
    public static OGProperty unionOf;
    public static OGProperty versionInfo;

    
    /**
     * myImpl must be assigned before initialize runs, because every lookup there goes through that
     * field.
     */
    public OWL(OGOntology myImpl){
        this.myImpl = myImpl;
        initialize();
    }

    /**
     * Does nothing; the URI is ignored and the definitions stay as initialize left them.
     */
    public void morph(String uri) {
    }

    /**
     * Load up the definitions.
     */
    public void initialize(){
        // getConstructor only finds a public constructor whose parameter list matches exactly, so
        // the backing implementation's class must declare a public constructor taking a single
        // String.
        try {
            // Build the ontology resource through the implementation's String constructor
            Object[] args = new Object[1];
            args[0] = new String(OWL_NS + "Ontology");
            Class[] argTypes = new Class[1];
            // args[0].getClass() is String.class, so the lookup asks for a (String) constructor.
            argTypes[0] = args[0].getClass();
            Ontology = (OGOntology)myImpl.getClass().getConstructor(argTypes).newInstance(args);
            Ontology.setComment("OWL");
            // The new resource is typed as itself. It is then registered with this wrapper through
            // addResource and set as this wrapper's own type.
            Ontology.setType(Ontology);
            addResource(Ontology);
            setType(Ontology);
        } catch (Exception e){
            // A failure anywhere in the block is only logged. The term lookups below still run,
            // since none of them reads Ontology.
            System.err.println("Constructor Failed in OWL.");
            e.printStackTrace(System.err);
        }
        
        // Each term is fetched from myImpl with the flag set to true and tagged "OWL". owl:Class
        // is then typed as itself, the same self-typing used for the ontology resource.
        Class           = myImpl.lookupClass(OWL_NS + "Class", true);
        Class.setComment("OWL");
        Class.setType(Class);
        Thing           = myImpl.lookupClass(OWL_NS + "Thing", true);
        Thing.setComment("OWL");
        Nothing         = myImpl.lookupClass(OWL_NS + "Nothing", true);
        Nothing.setComment("OWL");
        
        Literal         = myImpl.lookupClass(OWL_NS + "Literal", true);
        Literal.setComment("OWL");
        // Datatype goes through lookupDatatype rather than lookupClass, so it is held as an
        // OGDatatype while Literal stays an OGClass.
        Datatype         = myImpl.lookupDatatype(OWL_NS + "Datatype", true);
        Datatype.setComment("OWL");
        
        AllDifferent         = myImpl.lookupClass(OWL_NS + "AllDifferent", true);
        AllDifferent.setComment("OWL");
        Restriction         = myImpl.lookupClass(OWL_NS + "Restriction", true);
        Restriction.setComment("OWL");
        
        ObjectProperty  = myImpl.lookupProperty(OWL_NS + "ObjectProperty", true);
        ObjectProperty.setComment("OWL");
        // RDFS.Property is read from the static field set by RDFS.initialize; if no RDFS instance
        // has been built yet, the argument passed here is null.
        ObjectProperty.addSubPropertyOf(RDFS.Property);
        DatatypeProperty= myImpl.lookupProperty(OWL_NS + "DatatypeProperty", true);
        DatatypeProperty.setComment("OWL");
        DatatypeProperty.addSubPropertyOf(RDFS.Property);
        
        FunctionalProperty = myImpl.lookupProperty(OWL_NS + "FunctionalProperty", true);
        FunctionalProperty.setComment("OWL");
        FunctionalProperty.addSubPropertyOf(RDFS.Property);
        InverseFunctionalProperty = myImpl.lookupProperty(OWL_NS + "InverseFunctionalProperty", true);
        InverseFunctionalProperty.setComment("OWL");
        InverseFunctionalProperty.addSubPropertyOf(RDFS.Property);
        SymmetricProperty = myImpl.lookupProperty(OWL_NS + "SymmetricProperty", true);
        SymmetricProperty.setComment("OWL");
        // These two become sub-properties of ObjectProperty rather than RDFS.Property, so
        // ObjectProperty has to be looked up earlier in this method.
        SymmetricProperty.addSubPropertyOf(ObjectProperty);
        TransitiveProperty = myImpl.lookupProperty(OWL_NS + "TransitiveProperty", true);
        TransitiveProperty.setComment("OWL");
        TransitiveProperty.addSubPropertyOf(ObjectProperty);
        // From here to the end, properties get only the comment and no sub-property link.
        allValuesFrom = myImpl.lookupProperty(OWL_NS + "allValuesFrom", true);
        allValuesFrom.setComment("OWL");
        backwardCompatibleWith = myImpl.lookupProperty(OWL_NS + "backwardCompatibleWith", true);
        backwardCompatibleWith.setComment("OWL");
        cardinality     = myImpl.lookupProperty(OWL_NS + "cardinality", true);
        cardinality.setComment("OWL");
        complementOf    = myImpl.lookupProperty(OWL_NS + "complementOf", true);
        complementOf.setComment("OWL");
        differentFrom    = myImpl.lookupProperty(OWL_NS + "differentFrom", true);
        differentFrom.setComment("OWL");
        disjointWith    = myImpl.lookupProperty(OWL_NS + "disjointWith", true);
        disjointWith.setComment("OWL");
        
        distinctMembers = myImpl.lookupProperty(OWL_NS + "distinctMembers", true);
        distinctMembers.setComment("OWL");
        equivalentClass = myImpl.lookupProperty(OWL_NS + "equivalentClass", true);
        equivalentClass.setComment("OWL");

        equivalentProperty  = myImpl.lookupProperty(OWL_NS + "equivalentProperty", true);
        equivalentProperty.setComment("OWL");
        hasValue    = myImpl.lookupProperty(OWL_NS + "hasValue", true);
        hasValue.setComment("OWL");
        imports    = myImpl.lookupProperty(OWL_NS + "imports", true);
        imports.setComment("OWL");
        incompatibleWith    = myImpl.lookupProperty(OWL_NS + "incompatibleWith", true);
        incompatibleWith.setComment("OWL");
        intersectionOf    = myImpl.lookupProperty(OWL_NS + "intersectionOf", true);
        intersectionOf.setComment("OWL");
        inverseOf    = myImpl.lookupProperty(OWL_NS + "inverseOf", true);
        inverseOf.setComment("OWL");
        maxCardinality    = myImpl.lookupProperty(OWL_NS + "maxCardinality", true);
        maxCardinality.setComment("OWL");
        minCardinality    = myImpl.lookupProperty(OWL_NS + "minCardinality", true);
        minCardinality.setComment("OWL");
        oneOf    = myImpl.lookupProperty(OWL_NS + "oneOf", true);
        oneOf.setComment("OWL");
        onProperty    = myImpl.lookupProperty(OWL_NS + "onProperty", true);
        onProperty.setComment("OWL");
        priorVersion    = myImpl.lookupProperty(OWL_NS + "priorVersion", true);
        priorVersion.setComment("OWL");
        sameAs    = myImpl.lookupProperty(OWL_NS + "sameAs", true);
        sameAs.setComment("OWL");
        sameIndividualAs    = myImpl.lookupProperty(OWL_NS + "sameIndividualAs", true);
        sameIndividualAs.setComment("OWL");
        someValuesFrom    = myImpl.lookupProperty(OWL_NS + "someValuesFrom", true);
        someValuesFrom.setComment("OWL");
        unionOf    = myImpl.lookupProperty(OWL_NS + "unionOf", true);
        unionOf.setComment("OWL");
        versionInfo    = myImpl.lookupProperty(OWL_NS + "versionInfo", true);
        versionInfo.setComment("OWL");
    }

}
