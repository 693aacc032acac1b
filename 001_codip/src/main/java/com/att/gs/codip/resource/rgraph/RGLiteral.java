/*
 * A node carrying a string value, typed as itself.
 */
package com.att.gs.codip.resource.rgraph;

public class RGLiteral
       extends RGNode {

  private String value;

  /**
   * Builds "_:" plus the upper-case hex hash: a hashCode of 255 gives "_:FF".
   */
  static String genID(String obj) {
    int hashCode = obj.hashCode();
    String tmp =  Integer.toHexString(hashCode);
    return new StringBuffer("_:").append(tmp.toUpperCase()).toString();
    }

    protected RGLiteral( RGraph graph ) {
       super(graph);
       setType(this);
       this.value = null;
       }

    public RGLiteral( String name, RGraph graph ) {
        super(name,graph);
        // Replaces the namespace-plus-local-name ID set by the superclass, so a name such as
        // "_:FF" stays the ID exactly.
        setID(name);
	setType(this);
        this.value = null;
        }

  public void setValue( String value ) {
    this.value = value;
    }

  public String getValue() {
    return value;
    }

  } /** end RGLiteral **/
