/*
 * Marks a resource as an RDFS datatype at construction. Neither constructor adds any state beyond
 * the base resource.
 */
package com.att.gs.codip.ograph.imp;

import com.att.gs.codip.ograph.OGDatatype;
import com.att.gs.codip.ograph.OGOntology;
import com.att.gs.codip.ograph.RDFS;

public class OGDatatypeImp extends OGResourceImp implements OGDatatype
{
	protected OGDatatypeImp(OGOntology onto) {
		super(onto); 
		setType(RDFS.Datatype);
	}
	
	public OGDatatypeImp(String id, OGOntology onto) {
		super(id, onto);
		setType(RDFS.Datatype);
	}

}
