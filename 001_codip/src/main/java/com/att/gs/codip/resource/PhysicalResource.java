/*
 * A logical resource that also reports a physical location URL.
 */
package com.att.gs.codip.resource;

public interface PhysicalResource
     extends LogicalResource {


  public String getPhysicalURL();

  }
