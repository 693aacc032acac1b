/*
 * Builds the fixed DAML+OIL vocabulary on top of a supplied ontology implementation and publishes
 * each term through a public static field. The constructor stores the implementation in the
 * inherited myImpl. Then initialize creates an Ontology resource reflectively from the
 * implementation's class, registers it, and fetches every class, datatype and property term by
 * full identifier from myImpl. Because DAML extends the delegating base, its own addResource and
 * setType calls also land on that implementation. Terms that point at one another are fetched in
 * dependency order, so a parent property exists before a child is linked under it.
 */
package com.att.gs.codip.ograph;

public class DAML extends OGBaseOntology implements OGOntology {

  static public final String RDF_URI = "http://www.w3.org/1999/02/22-rdf-syntax-ns";
  /**
   * Each namespace string is its base identifier plus '#', so appending a local name such as Thing
   * forms the full identifier handed to the lookups in initialize.
   */
  static public final String RDF_NS = RDF_URI + "#";
  static public final String RDFS_URI = "http://www.w3.org/2000/01/rdf-schema";
  static public final String RDFS_NS = RDFS_URI + "#";

  static public final String DAML_URI_2000_10 = "http://www.daml.org/2000/10/daml-ont";
  static public final String DAML_URI_2000_12 = "http://www.daml.org/2000/12/daml+oil";
  static public final String DAML_URI = "http://www.daml.org/2001/03/daml+oil";
  static public final String DAML_NS = DAML_URI + "#";

  /**
   * All term fields are static and so shared by every DAML instance. They stay null until a DAML
   * is constructed, and each later construction overwrites them with terms from the newest
   * implementation.
   */
  static public OGOntology Ontology;

  static public OGClass Thing;
  static public OGClass Nothing;
  static public OGDatatype Datatype;
  static public OGClass Class;
  static public OGClass Literal;
  static public OGProperty Property;
  static public OGProperty ObjectProperty;
  static public OGProperty DatatypeProperty;
  static public OGClass Disjoint;
  static public OGClass Restriction;
  static public OGProperty RestrictionP;
  static public OGProperty UniqueProperty;
  static public OGProperty TransitiveProperty;
  static public OGProperty UnambiguousProperty;
  static public OGClass List;
  static public OGProperty equivalentTo;
  static public OGProperty sameClassAs;
  static public OGProperty samePropertyAs;
  static public OGProperty sameIndividualAs;
  static public OGProperty differentIndividualFrom;
  static public OGProperty disjointWith;
  static public OGProperty unionOf;
  static public OGProperty disjointUnionOf;
  static public OGProperty intersectionOf;
  static public OGProperty complementOf;
  static public OGProperty oneOf;
  static public OGProperty onProperty;
  static public OGProperty toClass;
  static public OGProperty hasValue;
  static public OGProperty hasClass;
  static public OGProperty cardinality;
  static public OGProperty hasClassQ;
  static public OGProperty minCardinality;
  static public OGProperty maxCardinality;
  static public OGProperty minCardinalityQ;
  static public OGProperty maxCardinalityQ;
  static public OGProperty cardinalityQ;
  static public OGProperty inverseOf;
  static public OGProperty first;
  static public OGProperty rest;
  static public OGProperty item;
  static public OGProperty versionInfo;
  static public OGProperty imports;
  static public OGProperty type;
  static public OGProperty value;
  static public OGProperty label;
  static public OGProperty comment;
  static public OGProperty domain;
  static public OGProperty range;
  static public OGProperty subClassOf;
  static public OGProperty subPropertyOf;
  static public OGProperty seeAlso;
  static public OGProperty isDefinedBy;
  /**
   * RDF_type and RDFS_Class come from the RDF and RDFS namespaces and are separate objects from
   * the DAML-namespaced type property and Class class.
   */
  static public OGProperty RDF_type;
  static public OGClass RDFS_Class;

  /**
   * myImpl must be assigned before initialize runs, because every lookup and the reflective
   * constructor call go through it. With a null argument the reflective step fails inside the try,
   * and the first lookup after it throws a NullPointerException.
   */
  public DAML(OGOntology myImpl) {
    this.myImpl = myImpl;
    initialize();
  }

  /**
   * Public and can be run again: a second call builds a fresh Ontology object, registers it again
   * and reassigns every static field. Every lookup passes true as the add flag, and each result is
   * dereferenced at once through setComment, so a null return from myImpl throws.
   */
  public void initialize() {
    try {
      // build the Ontology resource with the implementation's own (String) constructor
      Object[] args = new Object[] { new String ("http://www.daml.org/2001/03/daml+oil#Ontology") };
      // Class here is java.lang.Class because it sits in a type position; the static field named
      // Class lives in a separate namespace. The array holds String.class, taken from the
      // argument.
      Class[] types = new Class[] { args[0].getClass()};
      // getConstructor matches exact parameter types, so the implementation's class needs a public
      // constructor taking one String. If there is none, or construction fails, the catch below
      // prints the error and Ontology keeps its previous value, which is null on the first run.
      Ontology = (OGOntology)myImpl.getClass().getConstructor(types).newInstance(args);
      Ontology.setComment("DAML");
      // The Ontology resource is typed as itself, the same self-typing later applied to Class and
      // Property.
      Ontology.setType(Ontology);
      addResource( Ontology );
      // The inherited setType forwards to myImpl, so it is the implementation itself that gets
      // typed as the Ontology resource.
      setType( Ontology );
    } catch (Exception e) {
      System.err.println("Constructor Failed in DAML.");
      e.printStackTrace(System.err);
    } 

    Class = myImpl.lookupClass( DAML.DAML_NS + "Class", true );
    Class.setComment("DAML+OIL Core");
    Class.setType(Class);

    Thing = myImpl.lookupClass( DAML.DAML_NS + "Thing", true );
    Thing.setComment("DAML+OIL Core");

    Nothing = myImpl.lookupClass( DAML.DAML_NS + "Nothing", true );
    Nothing.setComment("DAML+OIL Core");

    Literal = myImpl.lookupClass( DAML.DAML_NS + "Literal", true );
    Literal.setComment("DAML+OIL Core");

    // Datatype is the only term fetched through lookupDatatype, which is why its field is an
    // OGDatatype rather than an OGClass or OGProperty.
    Datatype = myImpl.lookupDatatype( DAML.DAML_NS + "Datatype", true );
    Datatype.setComment("DAML+OIL Core");

    Disjoint = myImpl.lookupClass( DAML.DAML_NS + "Disjoint", true );
    Disjoint.setComment("DAML+OIL Core");

    Restriction = myImpl.lookupClass( DAML.DAML_NS + "Restriction", true );
    Restriction.setComment("DAML+OIL Core");

    // RestrictionP is fetched as a property, unlike the Restriction class above, and it is the
    // only term tagged as an extension rather than core.
    RestrictionP = myImpl.lookupProperty( DAML.DAML_NS + "RestrictionP", true );
    RestrictionP.setComment("DAML+OIL Extension");

    List = myImpl.lookupClass( DAML.DAML_NS + "List", true );
    List.setComment("DAML+OIL Core");

    // Property must be assigned before the blocks that call addSubPropertyOf(Property). If moved
    // later, those calls would receive null, or on a rerun the term from the earlier run.
    Property = myImpl.lookupProperty( DAML.DAML_NS + "Property", true );
    Property.setComment("DAML+OIL Core");
    Property.setType(Property);

    subPropertyOf = myImpl.lookupProperty( DAML.DAML_NS + "subPropertyOf", true );
    subPropertyOf.setComment("DAML+OIL Core");

    ObjectProperty = myImpl.lookupProperty( DAML.DAML_NS + "ObjectProperty", true );
    ObjectProperty.setComment("DAML+OIL Core");
    ObjectProperty.addSubPropertyOf( Property );            

    DatatypeProperty = myImpl.lookupProperty( DAML.DAML_NS + "DatatypeProperty", true );
    DatatypeProperty.setComment("DAML+OIL Core");
    DatatypeProperty.addSubPropertyOf( Property );

    UniqueProperty = myImpl.lookupProperty( DAML.DAML_NS + "UniqueProperty", true );
    UniqueProperty.setComment("DAML+OIL Core");
    UniqueProperty.addSubPropertyOf( Property );

    TransitiveProperty = myImpl.lookupProperty( DAML.DAML_NS + "TransitiveProperty", true );
    TransitiveProperty.setComment("DAML+OIL Core");
    // TransitiveProperty and UnambiguousProperty hang under ObjectProperty, which gives a chain
    // such as TransitiveProperty to ObjectProperty to Property, so ObjectProperty must already be
    // set.
    TransitiveProperty.addSubPropertyOf( ObjectProperty );

    UnambiguousProperty = myImpl.lookupProperty( DAML.DAML_NS + "UnambiguousProperty", true );
    UnambiguousProperty.setComment("DAML+OIL Core");
    UnambiguousProperty.addSubPropertyOf( ObjectProperty );

    // From here on each property is only fetched and tagged. The one exception is isDefinedBy,
    // which is linked under seeAlso at the end.
    equivalentTo = myImpl.lookupProperty( DAML.DAML_NS + "equivalentTo", true );
    equivalentTo.setComment("DAML+OIL Core");

    minCardinality = myImpl.lookupProperty( DAML.DAML_NS + "minCardinality", true );
    minCardinality.setComment("DAML+OIL Core");

    maxCardinality = myImpl.lookupProperty( DAML.DAML_NS + "maxCardinality", true );
    maxCardinality.setComment("DAML+OIL Core");

    sameClassAs = myImpl.lookupProperty( DAML.DAML_NS + "sameClassAs", true );
    sameClassAs.setComment("DAML+OIL Core");

    samePropertyAs = myImpl.lookupProperty( DAML.DAML_NS + "samePropertyAs", true );
    samePropertyAs.setComment("DAML+OIL Core");

    sameIndividualAs = myImpl.lookupProperty( DAML.DAML_NS + "sameIndividualAs", true );
    sameIndividualAs.setComment("DAML+OIL Core");

    differentIndividualFrom = myImpl.lookupProperty( DAML.DAML_NS + "differentIndividualFrom", true );
    differentIndividualFrom.setComment("DAML+OIL Core");

    disjointWith = myImpl.lookupProperty( DAML.DAML_NS + "disjointWith", true );
    disjointWith.setComment("DAML+OIL Core");

    unionOf = myImpl.lookupProperty( DAML.DAML_NS + "unionOf", true );
    unionOf.setComment("DAML+OIL Core");

    disjointUnionOf = myImpl.lookupProperty( DAML.DAML_NS + "disjointUnionOf", true );
    disjointUnionOf.setComment("DAML+OIL Core");

    intersectionOf = myImpl.lookupProperty( DAML.DAML_NS + "intersectionOf", true );
    intersectionOf.setComment("DAML+OIL Core");

    complementOf = myImpl.lookupProperty( DAML.DAML_NS + "complementOf", true );
    complementOf.setComment("DAML+OIL Core");

    oneOf = myImpl.lookupProperty( DAML.DAML_NS + "oneOf", true );
    oneOf.setComment("DAML+OIL Core");

    onProperty = myImpl.lookupProperty( DAML.DAML_NS + "onProperty", true );
    onProperty.setComment("DAML+OIL Core");

    toClass = myImpl.lookupProperty( DAML.DAML_NS + "toClass", true );
    toClass.setComment("DAML+OIL Core");

    hasValue = myImpl.lookupProperty( DAML.DAML_NS + "hasValue", true );
    hasValue.setComment("DAML+OIL Core");

    hasClass = myImpl.lookupProperty( DAML.DAML_NS + "hasClass", true );
    hasClass.setComment("DAML+OIL Core");

    cardinality = myImpl.lookupProperty( DAML.DAML_NS + "cardinality", true );
    cardinality.setComment("DAML+OIL Core");

    hasClassQ = myImpl.lookupProperty( DAML.DAML_NS + "hasClassQ", true );
    hasClassQ.setComment("DAML+OIL Core");

    minCardinalityQ = myImpl.lookupProperty( DAML.DAML_NS + "minCardinalityQ", true );
    minCardinalityQ.setComment("DAML+OIL Core");

    maxCardinalityQ = myImpl.lookupProperty( DAML.DAML_NS + "maxCardinalityQ", true );
    maxCardinalityQ.setComment("DAML+OIL Core");

    cardinalityQ = myImpl.lookupProperty( DAML.DAML_NS + "cardinalityQ", true );
    cardinalityQ.setComment("DAML+OIL Core");

    inverseOf = myImpl.lookupProperty( DAML.DAML_NS + "inverseOf", true );
    inverseOf.setComment("DAML+OIL Core");

    first = myImpl.lookupProperty( DAML.DAML_NS + "first", true );
    first.setComment("DAML+OIL Core");

    rest = myImpl.lookupProperty( DAML.DAML_NS + "rest", true );
    rest.setComment("DAML+OIL Core");

    item = myImpl.lookupProperty( DAML.DAML_NS + "item", true );
    item.setComment("DAML+OIL Core");

    versionInfo = myImpl.lookupProperty( DAML.DAML_NS + "versionInfo", true );
    versionInfo.setComment("DAML+OIL Core");

    imports = myImpl.lookupProperty( DAML.DAML_NS + "imports", true );
    imports.setComment("DAML+OIL Core");

    type = myImpl.lookupProperty( DAML.DAML_NS + "type", true );
    type.setComment("DAML+OIL Core");

    value = myImpl.lookupProperty( DAML.DAML_NS + "value", true );
    value.setComment("DAML+OIL Core");

    domain = myImpl.lookupProperty( DAML.DAML_NS + "domain", true );
    domain.setComment("DAML+OIL Core");

    range = myImpl.lookupProperty( DAML.DAML_NS + "range", true );
    range.setComment("DAML+OIL Core");

    subClassOf = myImpl.lookupProperty( DAML.DAML_NS + "subClassOf", true );
    subClassOf.setComment("DAML+OIL Core");

    label = myImpl.lookupProperty( DAML.DAML_NS + "label", true );
    label.setComment("DAML+OIL Core");

    comment = myImpl.lookupProperty( DAML.DAML_NS + "comment", true );
    comment.setComment("DAML+OIL Core");

    seeAlso = myImpl.lookupProperty( DAML.DAML_NS + "seeAlso", true );
    seeAlso.setComment("DAML+OIL Core");

    isDefinedBy = myImpl.lookupProperty( DAML.DAML_NS + "isDefinedBy", true );
    isDefinedBy.setComment("DAML+OIL Core");
    // Relies on seeAlso being assigned just above. This is the only sub-property link outside the
    // Property branch.
    isDefinedBy.addSubPropertyOf( seeAlso );
    
    // The RDF and RDFS terms carry their vocabulary name as the comment instead of the DAML tag,
    // so the comment alone tells them apart.
    RDF_type = myImpl.lookupProperty( DAML.RDF_NS + "type", true );
    RDF_type.setComment("RDF");
    
    RDFS_Class = myImpl.lookupClass( DAML.RDFS_NS + "Class", true );
    RDFS_Class.setComment("RDFS");
    
  }
  public void morph(String morphOntology) {
  }
}
