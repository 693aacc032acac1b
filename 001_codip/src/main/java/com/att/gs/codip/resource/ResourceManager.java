/*
 * Contract for an identified registry of LogicalResource objects. It covers lookup by name with an
 * optional create flag, creation with or without an ID, and add, remove and membership tests. It
 * also binds string aliases to resources and keeps parameter values addressed by a name and a
 * parameter key.
 */
package com.att.gs.codip.resource;

import java.util.Iterator;
import java.util.Map;

public interface ResourceManager {

  public String getID();

  public LogicalResource lookupResource( Object name);

  public LogicalResource lookupResource( Object name, boolean create);

  public LogicalResource createResource();

  public LogicalResource createResource(String id);

  public void addResource( LogicalResource r );

  public void removeResource( LogicalResource r );

  public LogicalResource getResource( Object name );

  public boolean containsResource( Object name );

  public Iterator resources();

  public boolean containsAlias( String alias );

  public void addAlias( String alias, LogicalResource r );

  public void removeAlias( String alias );

  public Iterator aliases();

  public Iterator aliases(LogicalResource r);

  public Map getParameters(String param);

  public Object lookupParameter(String name, String param);

  public void addParameter(String name, String param, Object value);

  public void removeParameter(String name, String param);

  }
