/*
 * Marks datatype resources and adds no members to the resource contract.
 */
package com.att.gs.codip.ograph;

public interface OGDatatype extends OGResource {

}
