/*
 * Resource type for literals that adds a string value which can be set and read.
 */
package com.att.gs.codip.ograph;

public interface OGLiteral extends OGResource {
  public void setValue(String value);
  public String getValue();
}
