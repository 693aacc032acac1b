/*
 * A graph node that keeps its outgoing edges in a map keyed by edge ID and can carry several
 * types. The primary type is held via setType; extra types are rdf:type edges whose objects are
 * the type nodes, and isSingleTyped is cleared once such an edge is added. addType, removeType and
 * isType keep the two forms in step. RGCORE.RDF_type and RGCORE.Thing stay null until an RGCORE is
 * constructed.
 */
package com.att.gs.codip.resource.rgraph;

import com.att.gs.codip.resource.AbstractResource;
import com.att.gs.codip.resource.LogicalResource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class RGNode
       extends AbstractResource
       implements LogicalResource { 

  private LogicalResource delineatedType;

  private HashMap properties;

  private String ID;
  private String URI;
  private String namespace;
  private String localName;

  private RGraph containingRGraph;

  private boolean isSingleTyped;

  private static int UNIQUE_ID = 0;

  private static final String UNIQUE_TAG = "ATTGS";


  protected RGNode() {
    super();
    }

  /** Generate unique name **/

  protected RGNode( RGraph graph ) {
	// Generated names are graph URI + "#ATTGS" + counter; the counter is static and shared by all
	// graphs.
	this(
	    new StringBuffer( graph.getURI())
	            .append('#')
		    .append(UNIQUE_TAG)
		    .append(String.valueOf(UNIQUE_ID++)).toString(), graph );
        }

  /** ID = namespace + localName, where namespace ends with '#' **/

  public RGNode( String name, RGraph graph ) {
  	super();
	resourceInitialization(name, graph);
        }

  	/**
  	 * A name without '#' goes into the graph's namespace: for graph URI "G", "Foo" becomes ID
  	 * "G#Foo", while "#Thing" keeps namespace "#". Also binds the node to its graph and creates
  	 * its empty edge map.
  	 */
  	protected void resourceInitialization(String id, RGraph graph) {
    	/** id = name = ( namespace + '#' ( + localName ) **/
  		String namespace = id.substring(0,id.indexOf('#')+1);
    	String localName = id.substring(id.indexOf('#')+1);

    	if (namespace.length() == 0) {
    	  namespace = new StringBuffer(graph.getURI()).append('#').toString();
    	  }

    	setNamespace(namespace);
    	setLocalName(localName);
    	setID(namespace + localName);
    	this.containingRGraph = graph;
    	this.properties=new HashMap();
	isSingleTyped = true;
    }
  
  	public RGraph getContainingGraph(){
    	return containingRGraph;
	}


  /** USE CAREFULLY **/
  protected void morphID( String uri ) {
    try {
      setURI(uri);
      setNamespace(new StringBuffer(uri).append("#").toString());
      setID(new StringBuffer(getNamespace()).append(getLocalName()).toString());
      }
    catch (Exception e) { }
    }

  public String toString() {
    return getID();
    }

  public void setLabel(String label) {
    }

  public String getLabel() {
    return "";
    }

  public void setComment(String comment) {
    }

  public String getComment() {
    return "";
    }

  /**
   * Compares rdf:type edge objects by reference and ignores the primary type.
   */
  public boolean containsType(RGNode typeSpec){
  	boolean result = false;
  	Iterator typeNames = typeProperties();
  	while(typeNames.hasNext()){
  		Object typeProperty = typeNames.next();
  		if (typeSpec == ((RGEdge) typeProperty).getObject())
  			result = true;
  		}
	return result;
  }

  /**
   * Checks the primary type with equals, then, only after addType has cleared isSingleTyped, the
   * objects of the rdf:type edges.
   */
  public boolean isType( RGNode type ) {
    boolean result = false;
    if (type != null){
    	if ( type.equals(getType())) {
    	  result = true;
    	}
    	else {
    		if(!isSingleTyped){  
    			Iterator typeNames = typeProperties();
    			while(typeNames.hasNext()){
       				Object typeProperty = typeNames.next();
       				if (((RGEdge) typeProperty).getObject().equals(type))
	  				result = true;
    			}
    		}
    	}
    }
    return result;
  }


  /**
   * Adds an rdf:type edge only for a type not already held, leaving the primary type unchanged;
   * the exception is rdf:type itself, which also becomes primary.
   */
  public void addType( RGNode typeSpec){
  	if((typeSpec != null) && !isType(typeSpec)){
		addNewProperty(RGCORE.RDF_type, typeSpec);
		isSingleTyped = false;
		}
	if((typeSpec == RGCORE.RDF_type) && (typeSpec != getType()) ){
		setType(RGCORE.RDF_type);
	}
  }

	
  /**
   * Drops the rdf:type edge pointing at typeSpec. If typeSpec was primary, the first remaining
   * type object is promoted, or RGCORE.Thing when none remain. The node becomes single-typed again
   * when zero or one type edges were left.
   */
  public void removeType( RGNode typeSpec ) {
  	removeProperty(lookupPropertyForType(typeSpec));
  	if (getType() == typeSpec){ 
		Iterator result = typeProperties();
		if (result.hasNext()) {
	  		setType(((RGEdge)result.next()).getObject());
	  		if(!result.hasNext()){
				isSingleTyped=true;
			}
		}
		else{
			if(this instanceof RGEdge){
				setType(RGCORE.Thing);
			}
			else{
				setType(RGCORE.Thing);
			}
			isSingleTyped = true;
		}
	}
  }

  public Iterator types(){
  	HashMap result = new HashMap();
  	Iterator typeNames = typeProperties();
  	while(typeNames.hasNext()){
  		RGEdge typeProperty = (RGEdge)typeNames.next();
  		result.put(typeProperty, (typeProperty.getObject()));
  	}
  	return result.values().iterator();
  }

  private Iterator typeProperties(){
  	return getProperties(RGCORE.RDF_type).iterator();
  }

  private RGEdge lookupPropertyForType(RGNode typeObject){
  	if (typeObject != null){
  		Iterator typeNames = typeProperties();
  		while(typeNames.hasNext()){
  			RGEdge typeProperty = (RGEdge)typeNames.next();
  			if (typeObject == (typeProperty.getObject()))
  			return typeProperty;
  		}
    	}
    	return null;
  }
  	
  public RGEdge lookupProperty( Object key ) {
    return ( containsProperty(key) ?
       getProperty(key) : null );
    }

  /**
   * The edge comes from the containing graph, takes this node as subject and is stored under its
   * ID, replacing any edge already held under that ID.
   */
  public RGEdge addNewProperty( LogicalResource typeSpec, RGNode objectSpec){
  	RGEdge prop = containingRGraph.createEdge(typeSpec);
  	prop.setSubject(this);
  	prop.setObject(objectSpec);
  	addProperty(prop);
  	return prop;
  }

  public void addProperty(RGEdge prop){
  	properties.put(prop.getID(), prop);
  }

  public void removeProperty(RGEdge prop) {
    if (prop != null) {
    	properties.remove(prop.getID());
    	}
    }

  /**
   * properties is null for nodes built with the no-argument constructor, which skips
   * resourceInitialization; these accessors then return null or empty results.
   */
  public RGEdge getProperty( Object key ) {
    return (properties != null ? (RGEdge)properties.get(key) : null);
    }

  public RGEdge[] getProperties() {
    RGEdge[] typedArray = new RGEdge[0];
    if (properties != null) {
      return (RGEdge[])properties.values().toArray(typedArray);
      }
    else {
      return typedArray;
      }
    }

  public boolean containsProperty( Object key ) {
    return (properties != null && properties.containsKey(key));
    }

  public Iterator properties() {
    if (properties != null) {
      return properties.values().iterator();
      }
    else {
      return Collections.EMPTY_MAP.values().iterator();
      }
    }

  public Iterator properties(LogicalResource type) {
  	/** Use Map to prevent duplicates **/
  	HashMap result = new HashMap();
  	Iterator propertyNames = properties();
  	while(propertyNames.hasNext()){
  		RGEdge prop = (RGEdge)propertyNames.next();
  		// type is declared as LogicalResource, so this calls the inherited single-type isType
  		// rather than the RGNode overload, and only each edge's primary type is compared.
  		if (prop.isType(type))
  			result.put(prop,prop);
  	}
  	return result.values().iterator();
  }

  public Collection getProperties(LogicalResource type) {
  	List result = new ArrayList();
  	Iterator propertyNames = properties();
  	while(propertyNames.hasNext()){
  		RGEdge prop = (RGEdge)propertyNames.next();
  		// The same overload applies as above; typeProperties relies on this to collect edges whose
  		// primary type is RDF_type.
  		if (prop.isType(type))
  			result.add(prop);
  	}
  	return result;
  	}

} /** end RGNode **/
