package edu.ou.kmi.apollo.model.inheritances;

import edu.ou.kmi.apollo.model.KClass;
import edu.ou.kmi.apollo.model.KFacet;
import edu.ou.kmi.apollo.model.KFrame;
import edu.ou.kmi.apollo.model.KInheritance;
import edu.ou.kmi.apollo.model.KInstance;
import edu.ou.kmi.apollo.model.KObjectList;
import edu.ou.kmi.apollo.model.KSlot;

import java.util.Iterator;

/**
 * Supersede inheritance: a facet's own value wins; without one, the value of the nearest
 * same-named facet of the same-named slot along the class precedence list wins. A slot of an
 * instance looks first at the instance's class. The results are never null.
 */
public class KSupersedeInheritance implements KInheritance
{
	public KObjectList getResultFacetValue(KFacet facet)
	{
		return getResultFacetValue(facet, getInheritedFacetValue(facet));
	}

	public KObjectList getResultFacetValue(KFacet facet, KObjectList inheritedValue)
	{
		KObjectList own = facet.getDefinedValue();
		if (own != null && own.size() > 0)
			return own;
		return inheritedValue == null ? new KObjectList() : inheritedValue;
	}

	public KObjectList getInheritedFacetValue(KFacet facet)
	{
		KSlot slot = facet.getParentSlot();
		// The owner is read from the :MEMBER-OF facet's own value, which is never inherited.
		KFacet memberOf = slot == null ? null : slot.findFacet(":MEMBER-OF"); //$NON-NLS-1$
		if (memberOf == null || memberOf == facet || memberOf.getDefinedValue() == null
			|| memberOf.getDefinedValue().size() == 0)
			return new KObjectList();
		KFrame owner = (KFrame) memberOf.getDefinedValue().get(0);
		KObjectList precedence = new KObjectList();
		if (owner instanceof KInstance)
		{
			KClass cls = ((KInstance) owner).getInstanceOf();
			precedence.add(cls);
			cls.getPrecedenceList(precedence);
		}
		else if (owner instanceof KClass)
			((KClass) owner).getPrecedenceList(precedence);

		Iterator i = precedence.getIterator();
		while (i.hasNext())
		{
			KSlot s = ((KClass) i.next()).findSlot(slot.getName());
			KFacet f = s == null ? null : s.findFacet(facet.getName());
			if (f != null && f.getDefinedValue() != null && f.getDefinedValue().size() > 0)
				return f.getDefinedValue();
		}
		return new KObjectList();
	}
}
