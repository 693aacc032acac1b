/*
 * A node linking a subject node to an object node; both constructors make the edge its own type
 * until setType replaces it.
 */
package com.att.gs.codip.resource.rgraph;

public class RGEdge
       extends RGNode {

  protected RGNode subject;
  protected RGNode object;

    protected RGEdge( RGraph graph ) {
       super(graph);
       setType(this);
       }

    public RGEdge( String name, RGraph graph ) {
        super(name,graph);
	setType(this);
        }

  public void setObject( RGNode object ) {
    this.object = object;
    }

  public RGNode getObject() {
    return object;
    }

  public void setSubject( RGNode subject ) {
    this.subject = subject;
    }

  public RGNode getSubject() {
    return subject;
    }

  } /** end RGEdge **/
