/*
 * Holds a literal resource, typed as an RDFS literal, with a string value that starts as null
 * until setValue is called.
 */
package com.att.gs.codip.ograph.imp;

import com.att.gs.codip.ograph.OGLiteral;
import com.att.gs.codip.ograph.OGOntology;
import com.att.gs.codip.ograph.RDFS;

public class OGLiteralImp extends OGResourceImp implements OGLiteral
{
	/**
	 * Builds an id from the string's hash in uppercase hex. For example, "a" hashes to 97, which
	 * gives "L61". Equal strings share an id, and different strings can also collide.
	 */
	static String genID(String s) { return "L" + Integer.toHexString(s.hashCode()).toUpperCase(); }
	
	protected OGLiteralImp(OGOntology onto) { 
		super(onto); 
		setType(RDFS.Literal);
		value = null;
	}
	
	public OGLiteralImp(String id, OGOntology onto) {
		super(id, onto);
		setID(id);
		setType(RDFS.Literal);
		value = null;
	}
	
	public void setValue(String val) {
		value = val;
	}
	
	public String getValue() {
		return value;
	}
	
	private String value;
}
