/*
 * Base for resources identified by a string ID split into a namespace ending at the first '#' and
 * a local name. It stores those parts, an optional URI and a single delineated type, and treats
 * two resources as equal when they share an ID.
 */
package com.att.gs.codip.resource;

public abstract class AbstractResource {

  /** uri->ID->namespace->localName **/
  private String ID;
  private String URI;
  private String namespace;
  private String localName;

  protected LogicalResource delineatedType; 
  protected boolean isSingleTyped = true;

  protected AbstractResource() {
    super();
    }

  public AbstractResource( String id ) {
    this();
    resourceInitialization(id);
    }

  protected void resourceInitialization( String id ) {

    /** id = namespace + '#' + localName **/

    int idx = id.indexOf('#') + 1;

    String namespace = "";
    String localName = "";

    if (idx > 0) {
      namespace = id.substring(0,idx);
      localName = id.substring(idx);
      }
    else {
      namespace = id;
      }
    
    if (namespace.length() == 0) {
      namespace = "#";
      }

    setNamespace(namespace);
    setLocalName(localName);

    setID(namespace + localName);
    }

  protected void setID( String name ) {
    ID = name;
    }

  public String getID() {
    return ID;
    }

  protected void setURI( String name ) {
    URI = name;
    }

  public String getURI() {
    return URI;
    }

  protected void setNamespace( String name ) {
    namespace = name;
    }

  public String getNamespace() {
    return namespace;
    }

  protected void setLocalName( String name ) {
    localName = name;
    }

  public String getLocalName() {
    return localName;
    }


  /**
   * Equal when identical, or when the argument is a LogicalResource with the same ID.
   */
  public boolean equals( Object object ) {
    boolean result = (super.equals(object) 
                      || ( object != null
                        && object instanceof LogicalResource
                        && ID.equals( ((LogicalResource)object).getID())));
    return result;
    }


  public void setType( LogicalResource type ) {
    delineatedType = type;
    }

  public LogicalResource getType() {
    return delineatedType;
    }

  public boolean isType( LogicalResource type ) {
    boolean result = false;
    if (type != null && type.equals(getType())) {
      result = true;
      }

    return result;
    }

  public boolean isLiteralType() {
    return false;
    }
  } /** end AbstractResource **/
