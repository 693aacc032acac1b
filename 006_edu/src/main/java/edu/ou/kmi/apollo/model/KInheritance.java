/*
 * Strategy for facet inheritance: names the merge and supersede modes, makes supersede the
 * default, and computes a facet's inherited value and its resulting value.
 */
package edu.ou.kmi.apollo.model;

public interface KInheritance
{
	public static final String MERGE = "merge"; //$NON-NLS-1$
	public static final String SUPERSEDE = "supersede";	 //$NON-NLS-1$
	public static final String DEFAULT_INHERITANCE = SUPERSEDE;
	public static final String[] modes = {MERGE, SUPERSEDE};
	public KObjectList getResultFacetValue(KFacet facet);
	public KObjectList getResultFacetValue(KFacet facet, KObjectList inheritedValue);
	public KObjectList  getInheritedFacetValue(KFacet facet);
}
