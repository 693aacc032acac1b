/*
 * Registers a fixed set of XML Schema datatypes in a backing ontology, publishes them through
 * public static fields, and creates further datatypes on demand. The constructor stores the
 * backing implementation and runs initialize, which makes this instance the static Ontology and
 * fetches six datatypes under XSD_NS. lookupResource then serves any key already present in the
 * backing ontology. It adds new datatypes only for string keys in that namespace.
 */
package com.att.gs.codip.ograph;

/**
 * XSD (XML Schema Datatype) Definitions.
 * @see com.att.gs.codip.ograph.OntologyManager
 * 
 *
 */
public class XSD extends OGBaseOntology implements OGOntology {

    /**
     * URI for the XSD 2000 Namespace.
     */
    public static final String XSD_URI_2000 = "http://www.w3.org/2000/10/XMLSchema";
    /**
     * URI for the XSD Namespace.
     */
    public static final String XSD_URI = "http://www.w3.org/2001/XMLSchema";
    /**
     * Namespace for XSD.
     */
    public static final String XSD_NS = XSD_URI + "#";

    /**
     * Set to this instance by initialize; replaced whenever another XSD instance is built.
     */
    public static OGOntology Ontology;
    
    public static OGDatatype xsd_string;
    public static OGDatatype xsd_double;
    public static OGDatatype xsd_long;
    public static OGDatatype xsd_real;
    public static OGDatatype xsd_integer;
    public static OGDatatype xsd_decimal;

    public XSD(OGOntology myImpl){
        this.myImpl = myImpl;
        initialize();
    }

    /**
     * Each datatype URI is XSD_NS plus a local name, so "string" yields XSD_NS followed by
     * "string", all tagged with the same comment.
     */
    public void initialize() {
        Ontology = this;
        Ontology.setComment("XML Schema Datatypes");
        xsd_string = myImpl.lookupDatatype(XSD_NS + "string", true);
        xsd_string.setComment("XML Schema Datatypes");
        xsd_double = myImpl.lookupDatatype(XSD_NS + "double", true);
        xsd_double.setComment("XML Schema Datatypes");
        xsd_long = myImpl.lookupDatatype(XSD_NS + "long", true);
        xsd_long.setComment("XML Schema Datatypes");
        xsd_real = myImpl.lookupDatatype(XSD_NS + "real", true);
        xsd_real.setComment("XML Schema Datatypes");
        xsd_integer = myImpl.lookupDatatype(XSD_NS + "integer", true);
        xsd_integer.setComment("XML Schema Datatypes");
        xsd_decimal = myImpl.lookupDatatype(XSD_NS + "decimal", true);
        xsd_decimal.setComment("XML Schema Datatypes");
    }
    
    /**
     * Does nothing; the URI is ignored.
     */
    public void morph(String uri){
    }

    /**
     * Returns an existing resource for any key, makes a new datatype only for a String starting
     * with XSD_NS, and otherwise returns null. For example, XSD_NS plus "boolean" that is not yet
     * present yields a new datatype. The same name under XSD_URI_2000 plus "#" yields null because
     * the prefix differs.
     */
    public OGResource lookupResource(Object key){
        OGResource ret = null;
        if (this.myImpl.containsResource(key)){
            ret = this.myImpl.getResource(key);
        } else {
            // Unknown XSD names are created on demand as datatypes
            if (key instanceof String){
                if (((String)key).startsWith(XSD_NS)){
                    ret = myImpl.lookupDatatype(key, true);
                }
            }
        }
        return ret;
    }
}
