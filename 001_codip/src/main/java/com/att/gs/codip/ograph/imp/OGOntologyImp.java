/*
 * Holds an ontology's classes, properties, literals and datatypes in one map per kind, keyed by
 * resource ID, and mirrors every entry in a combined resources map; ontologies it imports sit in a
 * separate map. Lookups check the local maps first, then search the imports unless the key starts
 * with "#", and can create and file a missing entry. Every constructor builds the maps,
 * initialises the resource part, sets the source URI and registers the ontology with
 * OntologyManagerImp under that URI. The add methods keep each kind map and the resources map in
 * step, and morph re-files every resource under a new URI.
 */
package com.att.gs.codip.ograph.imp;

import com.att.gs.codip.ograph.OGClass;
import com.att.gs.codip.ograph.OGDatatype;
import com.att.gs.codip.ograph.OGLiteral;
import com.att.gs.codip.ograph.OGOntology;
import com.att.gs.codip.ograph.OGPropInstance;
import com.att.gs.codip.ograph.OGProperty;
import com.att.gs.codip.ograph.OGResource;
import com.att.gs.codip.ograph.OWL;

import edu.unika.aifb.rdf.api.model.Resource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Each class, property, literal and datatype added here is stored twice under the same ID: in its
 * kind map and in resources.
 */
public class OGOntologyImp extends OGResourceImp implements OGOntology
{
 /**
  * Class ID to class; every entry is also in resources.
  */
 protected Map classes;
 protected Map properties;
 protected Map literals;
 protected Map datatypes;
 protected Map imports;
 /**
  * Union of the four kind maps, plus any ontology passed to addResource; removeResource only takes
  * entries out of this map.
  */
 protected Map resources;
 /**
  * Empty list whose iterator is returned when a map field is null, so the iterator methods never
  * return null.
  */
 private final ArrayList EMPTY_MAP =  new ArrayList(0);
 protected String applyToImports_XSLTURI = null;
  
/**
 * Leaves every map null, the URI unset and the ontology unregistered; the null checks in the
 * getters and iterators cover this state.
 */
protected OGOntologyImp() {}
   
 /**
  * Default capacities; the maps are built before commonInitialization registers this ontology, so
  * it is usable once other code can look it up.
  */
 public OGOntologyImp(String uri)
 {
   super();
   this.classes = new HashMap(10);
   this.properties = new HashMap(30);
   this.literals = new HashMap(11);
   this.datatypes = new HashMap(23);
   this.resources = new HashMap(53);
   this.imports = new HashMap(7);
   // resource initialization
   resourceInitialization(uri, this);
   // ontology initialization
   commonInitialization(uri);
 }
  
 public OGOntologyImp(String uri,
                      int classCapacity, int propertyCapacity,
                      int literalCapacity )
 {
   super();
   this.classes = new HashMap(classCapacity);
   this.properties = new HashMap(propertyCapacity);
   this.literals = new HashMap(literalCapacity);
   this.datatypes = new HashMap(23);
   // Sized to the sum because resources holds every entry of the three kind maps; for example 10,
   // 30 and 11 give 51.
   this.resources = new HashMap(classCapacity+propertyCapacity+literalCapacity);
   this.imports = new HashMap(7);
   // resource initialization
   resourceInitialization(uri, this);
   // ontology initialization
   commonInitialization(uri);
 }

  /**
   * Sorted maps make classes(), properties(), literals() and resources() iterate in key order;
   * with a null comparator the natural order is used, so all keys must be mutually Comparable, as
   * String IDs are.
   */
  public OGOntologyImp(String uri, Comparator c)
  {
    super();
    // use the given Comparator, if any, to order the sorted maps
    if (c != null)
    {
      this.classes = new TreeMap(c);
      this.properties = new TreeMap(c);
      this.literals = new TreeMap(c);
      this.resources = new TreeMap(c);
    }
    else
    {
      this.classes = new TreeMap();
      this.properties = new TreeMap();
      this.literals = new TreeMap();
      this.resources = new TreeMap();
    }
    // Datatypes and imports are always put in hash maps
    this.datatypes = new HashMap(23);
    // These two stay hash maps, so datatypes() and imports() have no defined order even here.
    this.imports = new HashMap(7);
    // resource initialization
    resourceInitialization(uri, this);
    // ontology initialization
    commonInitialization(uri);
  }

  /**
   * Normalises and sets the source URI, warns on bad or duplicate URIs, then registers this
   * ontology.
   */
  private void commonInitialization(String uri)
  {
    // Null and "" are treated alike: the source URI becomes "" and a warning is printed.
    if (uri != null && !("".equals(uri)))
    {
      setSourceURI(uri);
    }
    else
    {
      setSourceURI("");
      System.err.println("WARNING - Ontology with null or empty URI created.");
    }
    // A duplicate only warns; registration below still happens, and it uses the URI as given,
    // which may be null, not the normalised "".
    if (OntologyManagerImp.containsManagedOntology(uri))
    {
      System.err.println("WARNING - Ontology with duplicate URI created.");
      System.err.println(uri);
    }
    OntologyManagerImp.putManagedOntology(uri, this);
  }
  
  /**
   * Sets the URI and discards any exception setSourceURI throws.
   */
  protected void morphID(String newURI)
  {
    try {
      this.setSourceURI(newURI);
    } catch (Exception e) {}
  }

  /**
   * Renames the ontology and re-files every resource under its changed ID, then registers under
   * the new URI.
   */
  public void morph(String newURI)
  {
    System.out.println("Morphing "+getID()+" into "+newURI);
    // A null or empty target changes nothing apart from the warning.
    if (newURI != null && !("".equals(newURI)))
    {
      if (resources != null)
      {
        // Snapshot first, because the loop below removes and re-adds map entries, and changing a
        // HashMap or TreeMap while iterating its values view fails.
        ArrayList morphableResources = new ArrayList();
        for (Iterator i = this.resources(); i.hasNext(); )
        {
          morphableResources.add((OGResource) i.next());
        }
        for (Iterator i = morphableResources.iterator(); i.hasNext(); )
        {
          OGResource res = (OGResource) i.next();
          // The entry must be removed under the old ID before morphID changes it, or the old key
          // would stay mapped.
          resources.remove(res.getID());
          if (res instanceof OGClass) classes.remove(res.getID());
          else if (res instanceof OGProperty) properties.remove(res.getID());
          else if (res instanceof OGLiteral) literals.remove(res.getID());
          else if (res instanceof OGDatatype) datatypes.remove(res.getID());
          ((OGResourceImp)res).morphID(newURI);
          // addResource files the resource under its new ID in both its kind map and resources; an
          // ontology entry goes back into resources only.
          this.addResource(res);
        }
        morphableResources = null;
      }
      // The ontology's own URI changes only after its resources are re-keyed.
      setSourceURI(newURI);
      OntologyManagerImp.putManagedOntology(newURI, this);
    }
    else
    {
      System.err.println("WARNING - Ontology morph to null or empty URI prevented.");
    }
  }
  
  public void setSourceURI (String newSourceURI) 
  {
    setURI(newSourceURI);
  }
  
  public String getSourceURI() 
  {
    return getURI();
  }

  /**
   * Stores v as the value of the owl:versionInfo property instance, creating one on the first
   * call.
   */
  public void setVersionInfo(String v)
  {
    OGLiteral l = null;
    Collection coll = getPropInstances(OWL.versionInfo);
    // No version yet: a literal whose ID is derived from v is created and attached.
    if ( coll.isEmpty() )
    {
      l = getOntology().createLiteralByValue(v);
      this.addNewPropInstance(OWL.versionInfo, l);
    }
    else
    {
      // Only the first existing instance is updated, in place; its object is expected to be an
      // OGLiteral.
      l  = (OGLiteral) ((OGPropInstance) coll.iterator().next()).getObject();
      l.setValue(v);
    }
  }
  /**
   * Returns "" when no owl:versionInfo instance exists, else the first instance's literal value.
   */
  public String getVersionInfo()
  {
    String v = "";
    OGLiteral l = null;
    Collection coll = getPropInstances(OWL.versionInfo);
    if ( coll.isEmpty() )
    {
    }
    else
    {
      l = (OGLiteral) ((OGPropInstance) coll.iterator().next()).getObject();
      v = l.getValue();
    }
    return v;
  }

  public OGClass lookupClass(Object key)
  {
      return lookupClass(key, false);
  }

  /**
   * Looks up or creates the class, then copies the given RDF resource into it; the cast and
   * copyRDF expect a real OGClassImp result.
   */
  OGClass lookupClass(Object key, boolean createIfNew, Resource rdfSkeleton)
  {
    OGClassImp u = (OGClassImp) lookupClass(key, createIfNew);
    u.copyRDF(rdfSkeleton);
    return u;
  }

  /**
   * Resolution order: local classes, then imports for keys not starting with "#", then create or
   * return OWL.Nothing.
   */
  public OGClass lookupClass(Object key, boolean createIfNew) 
  {
    OGClass u = null;
    // The key is cast to String only in the import branch, so a local hit accepts any key type.
    if (containsClass(key))
    {
      u = getClass(key);
    }
    else if (!((String)key).startsWith("#") && imports != null)
    {
      // try all imports until locator is found
      Iterator iterator = imports();
      // The first import returning a non-null resource wins; each import's lookupResource also
      // searches that import's own imports.
      while (iterator.hasNext())
      {
        // Whatever an import holds under this key is expected to be a class.
        u = (OGClass) ((OGOntology) iterator.next()).lookupResource(key);
        if (u != null) break;
      }
    }

    if (u == null)
    {
      if (createIfNew)
      {
        u = new OGClassImp((String) key, this);
        this.addClass(u);
      }
      else
      {
        // Unlike the other lookups, a miss here returns the OWL.Nothing sentinel rather than null.
        u = OWL.Nothing;
      }
    }
    return u;
  }

  public OGClass createClass () 
  {
    OGClassImp u = new OGClassImp(this);
    this.addClass(u);
    return u;
  }
  
  /**
   * Returns an existing local or imported class if found; only a miss creates and adds a new one
   * here.
   */
  public OGClass createClass (String key) 
  {
    return lookupClass(key, true);
  }
  
  public OGClass createClass (OGResource type)
  {
    OGClass c = new OGClassImp(this);
    c.setType(type);
    this.addClass(c);
    return c;
  }

  /**
   * An existing class is returned unchanged and its type is not set: createClass(T, "#A") when
   * "#A" exists gives the old "#A" with its old type.
   */
  public OGClass createClass (OGResource type, String key)
  {
    OGClass c = lookupClass(key, false);
    if (c == OWL.Nothing)
    {
      c = new OGClassImp(key, this);
      c.setType(type);
      this.addClass(c);
    }
    return c;
  }

  /**
   * A class whose ID is already used by another kind replaces that entry in resources only; the
   * other kind map keeps its own entry.
   */
  public void addClass (OGClass u)
  {
    if (u != null)
    {
      classes.put(u.getID(), u);
      resources.put(u.getID(), u);
    }
  }
  
  /**
   * Removes from classes, then removeResource drops the class and its property instances from
   * resources.
   */
  public void removeClass (OGClass u)
  {
    if (classes != null && u != null)
    {
      classes.remove(u.getID());
      removeResource(u);
    }
  }
  
  public OGClass getClass (Object key)
  {
    if (classes != null)
      return (OGClass) classes.get(key);
    else return null;
  }
  
  public boolean containsClass (Object key)
  {
    if (classes != null)
    {
      return classes.containsKey(key);
    }
    else return false;
  }
  
  public Iterator classes() {
    if (classes != null)
      return classes.values().iterator();
    else
      return EMPTY_MAP.iterator();
  }

  /**
   * Type match is by object identity, so type must be the very object returned by getType; the
   * result is a snapshot list, so the maps may change while it is iterated.
   */
  public Iterator classes(OGResource type)
  {
    if (classes != null)
    {
      ArrayList typeClasses = new ArrayList();
      for (Iterator i = this.classes(); i.hasNext();)
      {
        OGClass cls = (OGClass) i.next();
        if (cls.getType() == type)
        {
          typeClasses.add(cls);
        }
      }
      return typeClasses.iterator();
    }
    else return EMPTY_MAP.iterator();
  }

  /**
   * Same filter as classes(type), returned as a synchronized snapshot list; an immutable empty
   * list when classes is null.
   */
  public Collection getClasses(OGResource type)
  {
    if (classes != null)
    {
      List typeClasses = Collections.synchronizedList(new ArrayList());
      for (Iterator i = this.classes(); i.hasNext();)
      {
        OGClass cls = (OGClass) i.next();
        if (cls.getType() == type)
        {
          typeClasses.add(cls);
        }
      }
      return typeClasses;
    }
    else return Collections.EMPTY_LIST;
  }

  public OGDatatype lookupDatatype(Object key)
  {
    return lookupDatatype(key, false);
  }

  /**
   * Looks up or creates, then copies the RDF resource; a miss without creation gives null, which
   * the cast passes and copyRDF cannot use.
   */
  OGDatatype lookupDatatype(Object key, boolean createIfNew, Resource rdfSkeleton)
  {
    OGDatatypeImp u = (OGDatatypeImp) lookupDatatype(key, createIfNew);
    u.copyRDF(rdfSkeleton);
    return u;
  }
  
  /**
   * Same order as lookupClass, but a miss without creation returns null.
   */
  public OGDatatype lookupDatatype(Object key, boolean createIfNew) 
  {
    OGDatatype d = null;
    if (containsDatatype(key))
    {
      d = getDatatype(key);
    }
    else if (!((String)key).startsWith("#") && imports != null)
    {
      Iterator iterator = this.imports();
      while (iterator.hasNext())
      {
        d = (OGDatatype) ((OGOntology) iterator.next()).lookupResource(key);
        if (d != null) break;
      }
    }
    if (d == null)
    {
      if (createIfNew)
      {
        d = new OGDatatypeImp((String) key, this);
        this.addDatatype(d);
      }
      else
      {
        d = null;
      }
    }
    return d;
  }

  public OGDatatype createDatatype() 
  {
    OGDatatypeImp d = new OGDatatypeImp(this);
    this.addDatatype(d);
    return d;
  }
  
  public OGDatatype createDatatype (String key) 
  {
    return lookupDatatype(key, true);
  }
  
  public OGDatatype createDatatype (OGResource type)
  {
    OGDatatype d = new OGDatatypeImp(this);
    d.setType(type);
    this.addDatatype(d);
    return d;
  }

  /**
   * The null test works because lookupDatatype reports a miss as null; an existing datatype keeps
   * its old type.
   */
  public OGDatatype createDatatype (OGResource type, String key) 
  {
    OGDatatype d = lookupDatatype(key, false);
    if (d == null)
    {
      d = new OGDatatypeImp(key, this);
      d.setType(type);
      this.addDatatype(d);
    }
    return d;
  }
  
  public void addDatatype (OGDatatype u) 
  {
    if (u != null)
    {
      datatypes.put(u.getID(), u);
      resources.put(u.getID(), u);
    }
  }
  
  public void removeDatatype (OGDatatype u) 
  {
    if (datatypes != null && u != null)
    {
      datatypes.remove(u.getID());
      removeResource(u);
    }
  }
  
  public OGDatatype getDatatype (Object key) 
  {
    if (datatypes != null)
      return (OGDatatype) datatypes.get(key);
    else return null;
  }
  
  public boolean containsDatatype (Object key)
  {
    if (datatypes != null)
    {
      return datatypes.containsKey(key);
    }
    else return false;
  }
  
  public Iterator datatypes() {
    if (datatypes != null)
      return datatypes.values().iterator();
    else
      return EMPTY_MAP.iterator();
  }

  /**
   * Identity match on type over a snapshot list.
   */
  public Iterator datatypes(OGResource type)
  {
    if (datatypes != null)
    {
      ArrayList typeDatatypes = new ArrayList();
      for (Iterator i = this.datatypes(); i.hasNext();)
      {
        OGDatatype datatype = (OGDatatype) i.next();
        if (datatype.getType() == type)
        {
          typeDatatypes.add(datatype);
        }
      }
      return typeDatatypes.iterator();
    }
    else return EMPTY_MAP.iterator();
  }

  public Collection getDatatypes(OGResource type)
  {
    if (datatypes != null)
    {
      List typeDatatypes = Collections.synchronizedList(new ArrayList());
      for (Iterator i = this.datatypes(); i.hasNext();)
      {
        OGDatatype datatype = (OGDatatype) i.next();
        if (datatype.getType() == type)
        {
          typeDatatypes.add(datatype);
        }
      }
      return typeDatatypes;
    }
    else return Collections.EMPTY_LIST;
  }

  public OGProperty lookupProperty(Object key)
  {
    return lookupProperty(key, false);
  }

  OGProperty lookupProperty(Object key, boolean createIfNew, Resource rdfSkeleton)
  {
    OGPropertyImp u = (OGPropertyImp) lookupProperty(key, createIfNew);
    u.copyRDF(rdfSkeleton);
    return u;
  }

  /**
   * Same resolution as lookupClass; a miss returns null unless createIfNew is set.
   */
  public OGProperty lookupProperty(Object key, boolean createIfNew) 
  {
    OGProperty p = null;
    if (containsProperty(key))
    {
      p = getProperty(key);
    }
    else if (!((String)key).startsWith("#") && imports != null)
    {
      Iterator iterator = imports();
      while (iterator.hasNext())
      {
        p = (OGProperty) ((OGOntology) iterator.next()).lookupResource(key);
        if (p != null) break;
      }
    }
    
    if (p == null)
    {
      if (createIfNew)
      {
        p = new OGPropertyImp((String) key, this);
        this.addProperty(p);
      }
      else
      {
        p = null;
      }
    }
    return p;
  }

  public OGProperty createProperty() 
  {
    OGPropertyImp p = new OGPropertyImp(this);
    this.addProperty(p);
    return p;
  }
  
  public OGProperty createProperty (String key) 
  {
    return lookupProperty(key, true);
  }
  
  public OGProperty createProperty (OGResource type)
  {
    OGProperty p = new OGPropertyImp(this);
    p.setType(type);
    this.addProperty(p);
    return p;
  }

  /**
   * A property instance is filed in the properties map, so properties() and getProperties include
   * it.
   */
  public OGPropInstance createPropInstance (OGResource type)
  {
    OGPropInstance p = new OGPropInstanceImp(this);
    p.setType(type);
    this.addProperty(p);
    return p;
  }

  /**
   * Checks only the local properties map, not imports; an existing entry under key must be an
   * OGPropInstance for the cast.
   */
  public OGPropInstance createPropInstance (OGResource type, String key)
  {
    OGPropInstance p = (OGPropInstance) getProperty(key);
    if (p == null)
    {
      p = new OGPropInstanceImp(key, this);
      p.setType(type);
      this.addProperty(p);
    }
    return p;
  }

  /**
   * Existing properties, local or imported, are returned without setting type.
   */
  public OGProperty createProperty (OGResource type, String key) 
  {
    OGProperty p = lookupProperty(key, false);
    if (p == null)
    {
      p = new OGPropertyImp(key, this);
      p.setType(type);
      this.addProperty(p);
    }
    return p;
  }
  
  public void addProperty (OGProperty u) 
  {
    if (u != null)
    {
      properties.put(u.getID(), u);
      resources.put(u.getID(), u);
    }
  }
  
  /**
   * Removes from properties, then from resources along with the property's own property instances.
   */
  public void removeProperty (OGProperty u) 
  {
    if (properties != null && u != null)
    {
      properties.remove(u.getID());
      removeResource(u);
    }
  }
  
  public OGProperty getProperty (Object key) 
  {
    if (properties != null)
      return (OGProperty) properties.get(key);
    else return null;
  }
  
  public boolean containsProperty (Object key)
  {
    if (properties != null)
    {
      return properties.containsKey(key);
    }
    else return false;
  }
  
  public Iterator properties() {
    if (properties != null)
      return properties.values().iterator();
    else
      return EMPTY_MAP.iterator();
  }

  public Iterator properties(OGResource type)
  {
    if (properties != null)
    {
      ArrayList typeProperties = new ArrayList();
      for (Iterator i = this.properties(); i.hasNext();)
      {
        OGProperty property = (OGProperty) i.next();
        if (property.getType() == type)
        {
          typeProperties.add(property);
        }
      }
      return typeProperties.iterator();
    }
    else return EMPTY_MAP.iterator();
  }

  public Collection getProperties(OGResource type)
  {
    if (properties != null)
    {
      List typeProperties = Collections.synchronizedList(new ArrayList());
      for (Iterator i = this.properties(); i.hasNext();)
      {
        OGProperty property = (OGProperty) i.next();
        if (property.getType() == type)
        {
          typeProperties.add(property);
        }
      }
      return typeProperties;
    }
    else return Collections.EMPTY_LIST;
  }

  public OGLiteral lookupLiteral(Object key)
  {
    return lookupLiteral(key, false);
  }

  OGLiteral lookupLiteral(Object key, boolean createIfNew, Resource rdfSkeleton)
  {
    OGLiteralImp u = (OGLiteralImp) lookupLiteral(key, createIfNew);
    u.copyRDF(rdfSkeleton);
    return u;
  }

  /**
   * Same resolution as lookupProperty for literals.
   */
  public OGLiteral lookupLiteral(Object key, boolean createIfNew) 
  {
    OGLiteral l = null;
    if (containsLiteral(key))
    {
      l = getLiteral(key);
    }
    else if (!((String)key).startsWith("#") && imports != null)
    {
      Iterator iterator = imports();
      while (iterator.hasNext())
      {
        l = (OGLiteral) ((OGOntology) iterator.next()).lookupResource(key);
        if (l != null) break;
      }
    }

    if (l == null)
    {
      if (createIfNew)
      {
        l = new OGLiteralImp((String) key, this);
        this.addLiteral(l);
      }
      else
      {
        l = null;
      }
    }
    return l;
  }

  public OGLiteral createLiteral() 
  {
    OGLiteralImp l = new OGLiteralImp(this);
    this.addLiteral(l);
    return l;
  }
  
  /**
   * The ID is generated from the value, so values with the same generated ID share one literal,
   * and a later call resets its value.
   */
  public OGLiteral createLiteralByValue (String value)
  {
    OGLiteral l = createLiteral(OGLiteralImp.genID(value));
    l.setValue(value);
    return l;
  }

  /**
   * Uses lookupLiteral, so a literal found in an import is returned without being added to this
   * ontology.
   */
  public OGLiteral createLiteral (String key) 
  {
    OGLiteral l = lookupLiteral(key);
    if (l == null)
    {
      l = new OGLiteralImp(key, this);
      this.addLiteral(l);
    }
    return l;
  }
  
  public OGLiteral createLiteral (OGResource type)
  {
    OGLiteral l = new OGLiteralImp(this);
    l.setType(type);
    this.addLiteral(l);
    return l;
  }

  public OGLiteral createLiteralByValue (OGResource type, String value)
  {
    OGLiteral l = createLiteral(type, OGLiteralImp.genID(value));
    l.setValue(value);
    return l;
  }

  /**
   * Creates and types a literal only on a miss; an existing one keeps its type.
   */
  public OGLiteral createLiteral (OGResource type, String key) 
  {
    OGLiteral l = lookupLiteral(key);
    if (l == null)
    {
      l = new OGLiteralImp(key, this);
      l.setType(type);
      this.addLiteral(l);
    }
    return l;
  }
  
  public void addLiteral (OGLiteral u) 
  {
    if (u != null)
    {
      literals.put(u.getID(), u);
      resources.put(u.getID(), u);
    }
  }
  
  public void removeLiteral (OGLiteral u) 
  {
    if (literals != null && u != null)
    {
      literals.remove(u.getID());
      removeResource(u);
    }
  }
  
  public OGLiteral getLiteral (Object key) 
  {
    if (literals != null)
      return (OGLiteral) literals.get(key);
    else return null;
  }
  
  public boolean containsLiteral (Object key)
  {
    if (literals != null)
    {
      return literals.containsKey(key);
    }
    else return false;
  }
  
  public Iterator literals() {
    if (literals != null)
      return literals.values().iterator();
    else
      return EMPTY_MAP.iterator();
  }

  public Iterator literals(OGResource type)
  {
    if (literals != null)
    {
      ArrayList typeLiterals = new ArrayList();
      for (Iterator i = this.literals(); i.hasNext();)
      {
        OGLiteral literal = (OGLiteral) i.next();
        if (literal.getType() == type)
        {
          typeLiterals.add(literal);
        }
      }
      return typeLiterals.iterator();
    }
    else return EMPTY_MAP.iterator();
  }

  public Collection getLiterals(OGResource type)
  {
    if (literals != null)
    {
      List typeLiterals = Collections.synchronizedList(new ArrayList());
      for (Iterator i = this.literals(); i.hasNext();)
      {
        OGLiteral literal = (OGLiteral) i.next();
        if (literal.getType() == type)
        {
          typeLiterals.add(literal);
        }
      }
      return typeLiterals;
    }
    else return Collections.EMPTY_LIST;
  }

  /**
   * Checks only direct imports, by the imported ontology's ID; no transitive search.
   */
  public OGOntology lookupImport(Object key)
  {
    OGOntology o = null;
    if (containsImport(key))
    {
      o = getImport(key);
    }
    return o;
  }
  
  /**
   * Keyed by the import's ID; adding another ontology with the same ID replaces the earlier one.
   */
  public void addImport (OGOntology u) 
  {
    if (u != null)
    {
      imports.put(u.getID(), u);
    }
  }
  
  public void removeImport (OGOntology u) 
  {
    if (imports != null && u != null)
    {
      imports.remove(u.getID());
    }
  }
  
  public OGOntology getImport (Object key) 
  {
    if (imports != null)
      return (OGOntology) imports.get(key);
    else return null;
  }
  
  /**
   * Returns a new array each call, or null only when imports is null.
   */
  public OGOntology[] getImports () 
  {
    if (imports != null)
      return (OGOntology[]) imports.values().toArray(new OGOntology[0]);
    else return null;
  }
  
  public boolean containsImport (Object key)
  {
    if (imports != null)
    {
      return imports.containsKey(key);
    }
    else return false;
  }
  
  public Iterator imports() {
    if (imports != null)
      return imports.values().iterator();
    else
      return EMPTY_MAP.iterator();
  }

  /**
   * Finds a resource locally, else depth-first through imports, guarding against import cycles;
   * "#" keys stay local.
   */
  public OGResource lookupResource(Object key)
  {
    OGResource r = null;
    if (containsResource(key))
    {
      r = getResource(key);
    }
    else if (!((String)key).startsWith("#") && imports != null)
    {
      // not found locally, so search the imports
      Map cycleBreaker = new HashMap(5);
      // Seeds the visited set with this ontology so a cycle leading back here stops.
      cycleBreaker.put(this, this);

      // try all imports until locator is found
      Iterator iterator = this.imports();
      while (iterator.hasNext())
      {
        OGOntology nextImp = (OGOntology) iterator.next();
        // OGOntologyImp imports share the visited map; other implementations are marked and
        // searched through their public lookup, which does not share it.
        if (nextImp instanceof OGOntologyImp)
        {
          r = ((OGOntologyImp)nextImp).lookupResource(key, cycleBreaker);
        }
        else
        {
          cycleBreaker.put(nextImp, nextImp);
          r = nextImp.lookupResource(key);
        }
        if (r != null) break;
      }
    }
    else
    {
      //Local references starting with "#" are not looked up in imports
    }
    return r;
  }

  /**
   * Cycle-aware search for imports: no "#" check, and this ontology is marked visited only after a
   * local miss. Example: A imports B and B imports A; A marks itself, B marks itself, skips A, and
   * the search ends with null.
   */
  OGResource lookupResource(Object key, Map cycleBreaker) 
  {
    OGResource r = null;
    if (containsResource(key))
    {
      r = getResource(key);
    }
    else if (imports != null)
    {
      // mark this ontology as searched
      cycleBreaker.put(this, this);
      Iterator iterator = this.imports();
      while (iterator.hasNext())
      {
        OGOntology nextImp = (OGOntology) iterator.next();
        // Already visited imports are skipped and r stays null, so the loop moves on.
        if (!cycleBreaker.containsKey(nextImp))
        {
          if (nextImp instanceof OGOntologyImp)
          {
            r = ((OGOntologyImp)nextImp).lookupResource(key, cycleBreaker);
          }
          else
          {
            cycleBreaker.put(nextImp, nextImp);
            r = nextImp.lookupResource(key);
          }
        }
        // else this ontology has already been searched
        if (r != null) break;
      }
    }
    return r;
  }

  /**
   * Dispatches to the matching add method; the class test comes first, so an object implementing
   * several interfaces is filed by the first match, and other kinds are ignored.
   */
  public void addResource (OGResource u) 
  {
    if (u instanceof OGClass) 
      addClass((OGClass)u);
    else if (u instanceof OGProperty) 
      addProperty((OGProperty)u);
    else if (u instanceof OGLiteral) 
      addLiteral((OGLiteral)u);
    else if (u instanceof OGDatatype) 
      addDatatype((OGDatatype)u);
    else if (u instanceof OGOntology) 
      resources.put(u.getID(), u);
  }
    
  /**
   * Each property instance of u is removed through removeProperty, which again calls
   * removeResource on it, before u itself leaves resources; kind maps are cleared by the calling
   * remove method.
   */
  public void removeResource (OGResource u) 
  {
    if (resources != null && u != null)
    {
      for (Iterator i = u.propInstances(); i.hasNext();)
      {
        removeProperty((OGPropInstance) i.next());
      }
      resources.remove(u.getID());
    } 
  }
  
  public OGResource getResource (Object key) 
  {
    if (resources != null)
      return (OGResource) resources.get(key);
    else return null;
  }
  
  public boolean containsResource (Object key)
  {
    if (resources != null)
    {
      return resources.containsKey(key);
    }
    else return false;
  }
  
  public Iterator resources() {
    if (resources != null)
      return resources.values().iterator();
    else
      return EMPTY_MAP.iterator();
  }

  /**
   * Identity match on type over a snapshot of all resources.
   */
  public Iterator resources(OGResource type)
  {
    if (resources != null)
    {
      ArrayList typeResources = new ArrayList();
      for (Iterator i = this.resources(); i.hasNext();)
      {
        OGResource resource = (OGResource) i.next();
        if (resource.getType() == type)
        {
          typeResources.add(resource);
        }
      }
      return typeResources.iterator();
    }
    else return EMPTY_MAP.iterator();
  }

  /**
   * Synchronized snapshot list of resources whose type is the given object.
   */
  public Collection getResources(OGResource type)
  {
    if (resources != null)
    {
      List typeResources = Collections.synchronizedList(new ArrayList());
      for (Iterator i = this.resources(); i.hasNext();)
      {
        OGResource resource = (OGResource) i.next();
        if (resource.getType() == type)
        {
          typeResources.add(resource);
        }
      }
      return typeResources;
    }
    else return Collections.EMPTY_LIST;
  }

  /**
   * Copies into o the resource res and, recursively, the property instances and objects reachable
   * from it that this ontology holds.
   */
  public void copySubOntology(OGResource res, OGOntologyImp o)
  {
    if ((this.containsResource(res.getID())))
    {
      o.addResource(res);
    }
    // Only property instances held here are copied; their objects are visited even when held
    // elsewhere, though only held ones get added.
    if (res.propInstances().hasNext())
    {
      Iterator iterator1 = res.propInstances();
      while (iterator1.hasNext())
      {
        OGPropInstance pi = (OGPropInstance) iterator1.next();
        if (this.containsResource(pi.getID()))
        {
          o.addResource(pi);
          OGResource pv = pi.getObject();
          // Skipping objects already in o stops cycles: for A -p-> B -q-> A, A, p, B and q are
          // added, then A is found in o and recursion ends.
          if (!(o.containsResource(pv.getID())))
          {
            copySubOntology(pv, o);
          }
        }
      }
    }
  }
}
