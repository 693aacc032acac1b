/*
 * Declares a property resource that can relate to other properties through subPropertyOf, which
 * can be read by key, as an array or through a raw Iterator.
 */
package com.att.gs.codip.ograph;

import java.util.Iterator;

public interface OGProperty extends OGResource {

	boolean pInstance();
	
	// sub-property management

	OGProperty lookupSubPropertyOf(Object key);
	void	   addSubPropertyOf(OGProperty sp);
	void       removeSubPropertyOf(OGProperty sp);

	OGProperty getSubPropertyOf(Object key);
	OGProperty [] getSubPropertyOf();
	boolean containsSubPropertyOf(Object key);
	Iterator subPropertyOf();
	Iterator subPropertyOf(OGResource sp);
}
