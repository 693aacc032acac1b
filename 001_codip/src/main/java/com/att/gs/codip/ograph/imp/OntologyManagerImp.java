package com.att.gs.codip.ograph.imp;

import com.att.gs.codip.ograph.DAML;
import com.att.gs.codip.ograph.OGOntology;
import com.att.gs.codip.ograph.OWL;
import com.att.gs.codip.ograph.OntologyFactory;
import com.att.gs.codip.ograph.OntologyManager;
import com.att.gs.codip.ograph.RDFS;
import com.att.gs.codip.ograph.XSD;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * Use the OntologyFactory to interface with OntologyStorage systems 
 */
@SuppressWarnings({"unchecked","unused"})
public class OntologyManagerImp implements OntologyManager {

  private OntologyFactory theOntoFactory; //theOntologyFactoryImp
  private String ontoManID;
  private final String ontoManVersion = "Version 0.6";
  
  private String ontoManXSLT;  //used by theOntoFactory when creating ontologies
  
  private Map aliases; //keep-track of ontology URI aliases
  // Static, so every manager shares this registry and the four core ontologies; only aliases and
  // parameters belong to one manager.
  private static Map theOntologies = new HashMap(5);
  private Map parameters;

  // Static initializers run in text order, so each core ontology is registered right after it is
  // built. OWL comes last because it imports RDFS and XSD, which must already exist.
  static OGOntology theRDFSCore = (OGOntology) new RDFS(new OGOntologyImp("http://www.w3.org/2000/01/rdf-schema"));
  static {
    theOntologies.put("http://www.w3.org/2000/01/rdf-schema", theRDFSCore);
  }
  
  static OGOntology theXSDCore = (OGOntology) new XSD(new OGOntologyImp("http://www.w3.org/2001/XMLSchema"));
  static {
    theOntologies.put("http://www.w3.org/2001/XMLSchema", theXSDCore);
  }

  static OGOntology theDAMLCore = (OGOntology) new DAML(new OGOntologyImp("http://www.daml.org/2001/03/daml+oil"));
  static {
    theOntologies.put("http://www.daml.org/2001/03/daml+oil", theDAMLCore);
  }

  static OGOntology theOWLCore = (OGOntology) new OWL(new OGOntologyImp("http://www.w3.org/2002/07/owl"));
  static {
    theOntologies.put("http://www.w3.org/2002/07/owl", theOWLCore);
    theOWLCore.addImport(theRDFSCore); // attach RDFS to OWL
    theOWLCore.addImport(theXSDCore); // attach XSD to OWL
  }
 

  /**
   * Create an anonymous ontology manager (in memory ontologies) 
   * 
   * @param ID identifier of this manager
   * @param ontoFactType "DAML" selects the DAML factory, anything else the OWL factory
   */
  public OntologyManagerImp(String ID, String ontoFactType) {
    ontoManID = ID;
    aliases = new HashMap(5);
    parameters = new HashMap(5);
    // Only the exact string "DAML" selects the DAML factory; null or any other value gets OWL.
    if ("DAML".equals(ontoFactType))
      theOntoFactory = (OntologyFactory) new DAMLOntologyFactoryImp();
    else
      theOntoFactory = (OntologyFactory) new OWLOntologyFactoryImp();
  }

  /**
   * Create an anonymous ontology manager (in memory ontologies) 
   * 
   * @param ID identifier of this manager
   */
  public OntologyManagerImp(String ID) {
    this(ID, "OWL");
  }
  /**
   * Create an unnamed ontology manager (persistent ontology is unnecessary)
   */
  public OntologyManagerImp() {
    this("");
  }
  
  //////////////////////////////////////// public methods //////////////////////////////////////
  
  public String getVersionInfo() {
    return ontoManVersion;
  }

  public String getID() {
    return ontoManID;
  }
  
  public OGOntology getRDFS() {
    return lookupOntology("http://www.w3.org/2000/01/rdf-schema");
  }
  
  public OGOntology getDAML() {
    return lookupOntology("http://www.daml.org/2001/03/daml+oil");
  }
  
  public OGOntology getOWL() {
    return lookupOntology("http://www.w3.org/2002/07/owl");
  }

  public OGOntology getXSD() {
    return lookupOntology("http://www.w3.org/2001/XMLSchema");
  }

  public String getXSLT() {
    return ontoManXSLT;
  }
  
  // A per-ontology XSLURI parameter wins. When it is absent, null, or not a String (the cast
  // throws and is caught), the manager-wide XSLT is used.
  protected String getXSLT(String ontoURI) {
    String xslt = null;
    try {
      xslt = (String) lookupParameter(ontoURI, "XSLURI");
    } catch (Exception e) {
      xslt = ontoManXSLT;
    } 
    return xslt == null ? ontoManXSLT : xslt;
  }
  public void setXSLT(String xslt) {
    ontoManXSLT = xslt;
  }
    
  public void setApplyToImports(boolean applyImports) {
    theOntoFactory.setApplyToImports(applyImports);
  }
  
  static OGOntology getManagedOntology(Object key) {
    return (OGOntology) theOntologies.get(key);
  }

  static void putManagedOntology(Object key, OGOntology ontology) {
    theOntologies.put(key, ontology);
  }

  static boolean containsManagedOntology(Object key) {
    return theOntologies.containsKey(key);
  }
  
  ////////////////////////// OntologyManager Methods ///////////////////////////
  
  public OGOntology lookupOntology(Object key) {
    // Aliases are checked first. A hit in the shared registry is cached as an alias on this
    // manager, so containsOntology(key) turns true afterwards. The key must then be a String.
    ONTO_ALIAS oa1 = (ONTO_ALIAS) aliases.get(key);
    if (oa1 != null)
      return oa1.getOntology();
    if (theOntologies.containsKey(key)) {
      OGOntology op3 = (OGOntology) theOntologies.get(key);
      aliases.put(key, new ONTO_ALIAS((String) key, op3));
      return op3;
    }
    return null;
  }
   
  // The factory may return null; nothing is then registered and null is returned. Otherwise the
  // ontology is registered under its own URI and, in place of the placeholder, under baseURI.
  public OGOntology lookupOntology(Object baseURI, boolean create) {
    OGOntology ontology = lookupOntology(baseURI);
    if (create && ontology == null) {
      ontology = new OGOntologyImp((String) baseURI);
      ontology = theOntoFactory.createFromURI((String) baseURI, getXSLT((String) baseURI));
      if (ontology != null) {
        addOntology(ontology);
        putManagedOntology(baseURI, ontology);
      }
    }
    return ontology;
  }
  
  // *** Create Ontology methods *** 
  
  public OGOntology createOntology() {
    OGOntology ontology = new OGOntologyImp("This should be a unique URI string.");
    if (ontology != null)
      addOntology(ontology);
    return ontology;
  }
  
  /**
   * @param targetURI
   * @return  a newly created Ontology if the targetURI doesn't alias an Ontology 
   */
  public OGOntology createOntology(String targetURI) {
    OGOntology ontology = lookupOntology(targetURI, false); //does not create new ontology
    if (ontology == null) {
      ontology = createOntology(targetURI, true); //creates the ontology within the virtual Web
    }
    if (ontology != null)
      ontology.setSourceURI(targetURI);
    return ontology;
  }
    
  // With urispace true the ontology is resolved through lookupOntology(oURI, true) and may be an
  // existing one. With false a new in-memory ontology always replaces any registry entry under the
  // same URI.
  public OGOntology createOntology(String oURI, boolean urispace) { //plug into current URI space
    OGOntology ontology = null;
    if (urispace) {
      ontology = lookupOntology(oURI, true); //look in WebSpace
    } else {
      //new ontology in local memory
      ontology = new OGOntologyImp(oURI);
      addOntology(ontology);
    }
    if (ontology != null)
      ontology.setSourceURI(oURI);
    return ontology;
  }
  
  /**
   * @param targetID
   * @param sourceURI targetID is addFacts if targetID exists
   */
  public void addFacts(Object targetID, Object sourceURI) {
    // Returns without effect when targetID is unknown to this manager; the stylesheet is chosen by
    // the target's ID, not the source's.
    OGOntology ontologyTarget = lookupOntology(targetID);
    if (ontologyTarget == null) return;
    theOntoFactory.createFromURI((String) sourceURI, getXSLT((String) targetID));    
  }

  // Registered under its URI both as an alias here and in the shared registry, replacing any
  // earlier entry for that URI.
  public void addOntology(OGOntology op) {
    if (op != null) {
      aliases.put(op.getURI(), new ONTO_ALIAS(op.getURI(), op));
      theOntologies.put(op.getURI(), op);
    }
  }

  /**
   * @param op
   * @param newID
   */
  public void morphOntology(OGOntology op, String newID) {
    // A null or empty newID leaves everything unchanged. Otherwise the old entries are dropped
    // first, the ontology is morphed, then it is re-registered under its new URI.
    if (op != null) {
      if (newID == null || "".equals(newID))
        return;
      removeAlias(op.getID());
      theOntologies.remove(op.getID());
      op.morph(newID);
      addOntology(op);
    }
  }

  // Removes only this manager's aliases for op. The shared registry entry remains, so a later
  // lookupOntology by URI finds it and aliases it again.
  public void removeOntology(OGOntology op) {
    if (op != null) {
      // aliases(op) returns a separate set, so removing aliases inside this loop does not disturb
      // the iteration.
      Iterator i=aliases(op);
      while (i.hasNext()) {
        removeAlias(((ONTO_ALIAS)i.next()).getAlias());
      }
      return;
    }
  }

  public OGOntology getOntology(Object key) {
    return lookupOntology(key);
  }

  // Checks aliases only: an ontology in the shared registry that this manager never looked up
  // reports false.
  public boolean containsOntology(Object key) {
    return aliases.containsKey(key);
  }

  public Iterator ontologies() {
    return theOntologies.values().iterator();
  }

  public String lookupAlias(String alias) {
    if (containsAlias(alias)) {
      return ((ONTO_ALIAS)aliases.get(alias)).getOntology().getID();
    }
    return null;
  }

  public boolean containsAlias(String alias) {
    return aliases.containsKey(alias);
  }

  public void addAlias(String alias, OGOntology op) {
    // An existing alias is never overwritten.
    if (!containsAlias(alias)) {
      aliases.put(alias, new ONTO_ALIAS(alias, op));
    }
  }

  public void removeAlias(String alias) {
    if (containsAlias(alias)) {
      aliases.remove(alias);
    }
  }

  public Iterator aliases() {
    return aliases.values().iterator();
  }

  /**
   * @param op
   * @return all aliases associated with an ontology
   */
  public Iterator aliases(OGOntology op) {
    // Matched by identity, not equals.
    HashSet list = new HashSet();
    for (Iterator i=aliases(); i.hasNext(); ) {
      ONTO_ALIAS oa = (ONTO_ALIAS) i.next();
      if (oa.getOntology() == op) 
        list.add(oa);
    }
    return list.iterator();
  }

  // operations on ontology parameters stored outside of specific ontologies
  
  public Map getParameters(String ontoID) {
    // For a known ontology this is the live parameter map. Otherwise it is the immutable
    // Collections.EMPTY_MAP, so nothing can be added through it.
    return parameters.containsKey(ontoID) ? ((ONTO_PARMS) parameters.get(ontoID)).getParameters(): Collections.EMPTY_MAP;
  }

  public Object lookupParameter(String ontoID, String parmID) {
    return parameters.containsKey(ontoID) ? ((ONTO_PARMS) parameters.get(ontoID)).get(parmID): null;
  }
  
  /**
   * @param ontoID
   * @param parmID
   * @param parm
   */
  public void addParameter(String ontoID, String parmID, Object parm) {
    // The parameter holder for an ontology is created with its first parameter.
    if (parameters.containsKey(ontoID)) {
      ((ONTO_PARMS) parameters.get(ontoID)).put(parmID, parm);
    } else {
      ONTO_PARMS op = new ONTO_PARMS(ontoID);
      op.put(parmID, parm);
      parameters.put(ontoID, op);
    }
  }

  /**
   * @param ontoID
   * @param parmID
   */
  public void removeParameter(String ontoID, String parmID) {
    // An unknown ontology or parameter is ignored.
    if (parameters.containsKey(ontoID)) {
      ONTO_PARMS op = (ONTO_PARMS) parameters.get(ontoID);
      op.remove(parmID);
    }
  }

  ///////////////////////////////////////////// inner classes ///////////////////////////////////////
  
  /**
   * Keep track of ontological aliases
   */
  class ONTO_ALIAS {

    /**
     * One name pointing to an ontology; several aliases may point to the same ontology.
     */
    private String _alias;
    private OGOntology _ontology;
    
    ONTO_ALIAS(String alias, OGOntology op) {
      _alias = alias;
      _ontology = op;
    } 
    
    String getAlias() {
      return _alias;
    }
    
    OGOntology getOntology() {
      return _ontology;
    }
    
    public String toString() {
      return new StringBuffer().append(getAlias()).append(" for ").append(getOntology().getID()).toString();
    }     
  }

/**
 * Hold ontological parameters
 */
  class ONTO_PARMS {

    /**
     * Parameters for one ontology, such as the XSLURI read by getXSLT.
     */
    private String _ID; // this is an ontology URI
    private Map _parms;

    /**
     * @param id
     */
    ONTO_PARMS(String id) {
      _ID = id;
      _parms = new HashMap();
    }

    String getOntoID() {
      return _ID;
    }   
    
    Map getParameters() {
      return _parms;
    }

    /**
     * @param key
     */
    Object get(String key) {
      return _parms.get(key);
    }
    
    /**
     * @param key
     * @param value
     */
    void put(String key, Object value) {
      _parms.put(key, value);
    }
    
    /**
     * @param key
     */
    void remove(String key) {
      _parms.remove(key);
    }
    
    
    public String toString() {
      return new StringBuffer().append(getOntoID()).append(" parms ").append(getParameters()).toString();
    }
    
  }
  
}
