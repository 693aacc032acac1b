package com.att.gs.codip.ograph;

/**
* A logical extensional instance asserting that subject resource
* has a particular property with object value.
*/
public interface OGInstance {
  public String getID();
  /**
   * The object may be an OGLiteral, since OGLiteral extends OGResource.
   */
  public OGResource getObject();
  public OGResource getProperty();
  public OGResource getSubject();
}
