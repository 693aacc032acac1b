/*
 * Models a class resource whose subclass links are stored as subClassOf property instances on the
 * resource itself. Adding, removing and filtering go through the inherited property-instance
 * methods. Each id-based lookup rebuilds a map from these instances, so it always reflects the
 * current links.
 */
package com.att.gs.codip.ograph.imp;

import com.att.gs.codip.ograph.OGClass;
import com.att.gs.codip.ograph.OGOntology;
import com.att.gs.codip.ograph.OGPropInstance;
import com.att.gs.codip.ograph.OGResource;
import com.att.gs.codip.ograph.RDFS;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class OGClassImp extends OGResourceImp implements OGClass
{
	/**
	 * Both constructors tag the resource with the RDFS class type after the base constructor runs.
	 */
	protected OGClassImp(OGOntology onto) { 
		super(onto); 
		setType(RDFS.Class);
	}
	
	public OGClassImp(String id, OGOntology onto) {
		super(id, onto);
		setType(RDFS.Class);
	}
	
	/**
	 * For an unknown id this returns null. It scans the links twice, once for the check and once
	 * for the fetch.
	 */
	public OGClass lookupSubClassOf(Object id) {
		return containsSubClassOf(id) ? getSubClassOf(id) : null;
	}
	
	public void addSubClassOf(OGClass sub) { addNewPropInstance(RDFS.subClassOf, sub); }

    public void removeSubClassOf(OGClass sub)
    {
        Collection s = subClassPropInstances();
        for(Iterator it = s.iterator(); it.hasNext();)
        {
            OGPropInstance pij = (OGPropInstance)it.next();
            // Matches by reference, not equals. The break removes only the first matching link, so
            // any duplicate links to the same class remain.
            if(pij.getObject() == sub)
            {
                removePropInstance(pij);
                break;
            }
        }

    }

	public OGClass getSubClassOf(Object id) { return (OGClass)subClassMap().get(id); }
	
	public OGClass[] getSubClassOf() {
		Collection coll = subClassMap().values();
		// The array order follows the HashMap, so callers must not rely on it.
		return (OGClass[]) coll.toArray(new OGClass[0]);
	}
	
	
	public boolean containsSubClassOf(Object id) { return subClassMap().containsKey(id); } 
	
	public Iterator subClassOf() { return subClassMap().values().iterator(); }
	
	public Iterator subClassOf(OGResource ogtype)
	{
		Map res = new HashMap();
		Collection s = subClassPropInstances();
		for(Iterator it = s.iterator(); it.hasNext();) {
			OGPropInstance pij = (OGPropInstance) it.next();
			OGClass oc = (OGClass) pij.getObject();
			// The type check is by reference. Keying by property instance keeps one entry per
			// link, even when two links point to the same class.
			if(oc.getType() == ogtype) { res.put(pij, oc); }
		}		
		return res.values().iterator();
	}
	
	private Collection subClassPropInstances()
    {
        return getPropInstances(RDFS.subClassOf);
    }

    /**
     * Rebuilt on every call and keyed by the id of each class that this one is a subclass of.
     */
    private Map subClassMap()
    {
        Map res = new HashMap();
        Collection s =  subClassPropInstances();
        OGPropInstance pij;
        // The update clause runs after the body assigns pij. Links whose targets share an id
        // collapse to the last one seen.
        for(Iterator it = s.iterator(); it.hasNext(); res.put(((OGClass)pij.getObject()).getID(), (OGClass)pij.getObject()))
            pij = (OGPropInstance)it.next();
        return res;
    }

}
