/*
 * Contract for a graph resource: identity parts (ID, URI, namespace, local name), a settable label
 * and comment, and one type with a membership test.
 */
package com.att.gs.codip.resource;

public interface LogicalResource {

  public String getID();

  public void setLabel(String label);

  public String getLabel();

  public void setComment(String comment);

  public String getComment();

  public String getURI();

  public String getNamespace();

  public String getLocalName();

  public void setType( LogicalResource type );

  public LogicalResource getType();

  public boolean isType( LogicalResource type );

  public boolean isLiteralType();

  } /** end LogicalResource **/
