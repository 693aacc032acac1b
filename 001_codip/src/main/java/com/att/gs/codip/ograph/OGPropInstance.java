/*
 * A property that also links a subject resource to an object resource.
 */
package com.att.gs.codip.ograph;

public interface OGPropInstance extends OGProperty {

	void setObject(OGResource O);
	OGResource getObject();
	
	void setSubject(OGResource S);
	OGResource getSubject();
}
