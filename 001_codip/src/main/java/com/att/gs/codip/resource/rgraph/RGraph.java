/*
 * Keeps an in-memory graph of resources, edges and literals. Each entry is indexed by its ID in a
 * map for its kind and also in one shared nodes map, which getNode, lookupNode, morph and
 * copySubGraph use. The create and lookup methods return an entry already registered under the ID;
 * otherwise they build a new RGNode, RGEdge or RGLiteral bound to this graph and register it
 * through the matching add method. Each add writes the kind map and nodes together, and each
 * remove clears both, so the two indexes agree only while callers go through these methods. morph
 * re-keys every entry under a new ID, and copySubGraph follows edges from a start node into
 * another graph.
 */
package com.att.gs.codip.resource.rgraph;

import com.att.gs.codip.resource.LogicalResource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Extends RGNode, so the graph has its own ID, URI and type; commonInitialization sets that type
 * to the graph itself.
 */
public class RGraph extends RGNode {

	private Map resources;
	private Map edges;
	private Map literals;
	/**
	 * Union of the three maps above, keyed by the same IDs. If two kinds share an ID, only the
	 * most recent put is kept here.
	 */
	private Map nodes;
	/**
	 * Returned by getSourceURI. It starts as "mem:" followed by hashCode(), for example mem:12345,
	 * until setPhysicalURL replaces it.
	 */
	private String physicalURL;
	private Map containedGraphs;
	
	/**
	 * Leaves every map null, which is why each accessor below checks for null and then returns an
	 * empty iterator, null or false.
	 */
	protected RGraph() {
		super();
	}

	public RGraph(String id) {
		super();
		resources = new HashMap(10);
		edges = new HashMap(30);
		literals = new HashMap(11);
		nodes = new HashMap(53);
		setURI(id);
		resourceInitialization(id, this);
		commonInitialization(id);
	}

	public RGraph(String id, int estimatedSize, int predicateCount, int literalCount) {
		super();
		resources = new HashMap(estimatedSize);
		edges = new HashMap(predicateCount);
		literals = new HashMap(literalCount);
		// nodes is sized to the sum of the other three because it holds entries of every kind.
		nodes = new HashMap(estimatedSize+predicateCount+literalCount);
		resourceInitialization(id, this);
		commonInitialization(id);
	}

	public RGraph(String id, Comparator rgnodeSort) {
		super();
		// Each TreeMap sorts by the ID keys, so iteration follows the comparator's order. With no
		// comparator the keys' natural ordering is used, and the IDs must then be mutually
		// Comparable.
		if(rgnodeSort != null) {
			resources = new TreeMap(rgnodeSort);
			edges = new TreeMap(rgnodeSort);
			literals = new TreeMap(rgnodeSort);
			nodes = new TreeMap(rgnodeSort);
		} else {	
			resources = new TreeMap();
			edges = new TreeMap();
			literals = new TreeMap();
			nodes = new TreeMap();
		}
		resourceInitialization(id, this);
		commonInitialization(id);
	}
	
	private void commonInitialization(String id) {
		setType(this);
		physicalURL = new StringBuffer().append("mem:").append(Integer.toString(hashCode())).toString();
	}
	
	/**
	 * Any exception from setURI or setID is swallowed, so the node keeps whatever ID state was set
	 * before the failure.
	 */
	protected void morphID(String newID) {
		try {
			setURI(newID);
			setID(newID);
		} catch(Exception ex) {
		}
	}
	
	public void morph(String newID) {
		System.out.println(new StringBuffer().append("Morphing ").append(getID()).append(" into ").append(newID).toString());
		// Rejects a null or empty target before anything is re-keyed, leaving the graph unchanged.
		if((newID == null) || ("".equals(newID))) {
			System.err.println("WARNING - Ontology morph to null or empty URI prevented.");
			return;
		}
		if(nodes != null) {
			// Snapshot the nodes first, since re-keying them modifies the map
			ArrayList morphNodes = new ArrayList();
			Iterator i = nodes();
			while(i.hasNext()) morphNodes.add(i.next());
			Iterator n = morphNodes.iterator();
			while(n.hasNext()) {
				RGNode rgn = (RGNode)(n.next());
				// The node must leave its maps before morphID, because removal looks it up by
				// getID(). Removing after the ID changes would miss the old key and leave a stale
				// entry.
				if(rgn instanceof RGEdge)
					removeEdge((RGEdge)rgn);
				else if(rgn instanceof RGLiteral)
					removeLiteral((RGLiteral)rgn);
				else if(rgn instanceof LogicalResource)
					removeResource((LogicalResource)rgn);
				else
					removeNode(rgn);
				rgn.morphID(newID);
				// Re-registers the node through addNode under whatever ID it reports after
				// morphing.
				addNode(rgn);
			}
			morphNodes = null;
		}
		// The graph's own URI and ID change last, after all members have been re-keyed.
		setURI(newID);
		setID(newID);
	}
	
	public void setPhysicalURL(String physicalURL) {
		this.physicalURL = physicalURL;
	}
	
	public String getSourceURI() {
		return physicalURL;
	}
	
	public LogicalResource lookupResource(Object id) {
		return lookupResource(id, false);
	}
	
	public LogicalResource lookupResource(Object id, boolean forceCreation) {
		LogicalResource result = null;
		if(containsLogicalResource(id))
			result = getResource(id);
		if(result == null) {
			if(forceCreation) {
				// The cast means a non-String id throws ClassCastException, but only on this
				// creation path.
				result = new RGNode((String)id, this);
				addResource(result);
			} else
				result = RGCORE.Nothing;
		}
		return result;
	}
	
	public LogicalResource createResource() {
		LogicalResource result = new RGNode(this);
		addResource(result);
		return result;
	}
	
	public LogicalResource createResource(String id) {
		return lookupResource(id, true);
	}

	public LogicalResource createResource(LogicalResource type) {
		LogicalResource result = new RGNode(this);
		result.setType(type);
		addResource(result);
		return result;
	}
	
	/**
	 * An existing resource is returned as it is, so the type argument applies only to a newly
	 * built node.
	 */
	public LogicalResource createResource(LogicalResource type, String id) {
		LogicalResource result = getResource(id);
		if(result == null) {
			result = new RGNode(id, this);
			result.setType(type);
			addResource(result);
		}
		return result;
	}

	public void addResource(LogicalResource lr) {
		if(lr != null) {
			// Both maps use the same key, so a second resource with an equal ID replaces the first
			// in both.
			resources.put(lr.getID(), lr);
			nodes.put(lr.getID(), lr);
		}
	}

	public void removeResource(LogicalResource lr) {
		if((resources != null) && (lr != null)) {
			resources.remove(lr.getID());
			// removeNode clears only the shared index, which is why the resource map is cleared
			// first.
			removeNode((RGNode)lr);
		}
	}
	
	public LogicalResource getResource(Object id) {
		if(resources != null)
			return (LogicalResource)resources.get(id);
		else
			return null;
	}
	
	public boolean containsLogicalResource(Object id) {
		if(resources != null)
			return resources.containsKey(id);
		else
			return false;
	}
	
	public Iterator resources() {
		if(resources != null)
			return resources.values().iterator();
		else
			return Collections.EMPTY_LIST.iterator();
	}

	public Iterator resources(RGNode type) {
		if(resources != null) {
			// The local list shadows the field and holds a snapshot. Later changes to the graph do
			// not affect the returned iterator.
			ArrayList resources = new ArrayList();
			Iterator i = resources();
			while(i.hasNext()) {
				LogicalResource candidate = (LogicalResource)(i.next());
				// Types are compared with ==, so only the identical type object matches, not an
				// equal one.
				if((RGNode)(candidate.getType()) == type)
					resources.add(candidate);
			}
			return resources.iterator();
		} else
			return Collections.EMPTY_LIST.iterator();
	}

	public Collection getResources(RGNode type) {
		if(resources != null) {
			// Builds a new synchronized list on each call. Callers may change it without touching
			// the graph.
			List result = Collections.synchronizedList(new ArrayList());
			Iterator i = resources();
			while(i.hasNext()) {
				LogicalResource candidate = (LogicalResource)(i.next());
				if(candidate.getType() == type)
					result.add(candidate);
			}
			return result;
		} else
			return Collections.EMPTY_LIST;
	}

	public RGEdge createEdge(LogicalResource type) {
		RGEdge result = new RGEdge(this);
		result.setType(type);
		addEdge(result);
		return result;
	}

	/**
	 * Returns whatever lookupProperty finds for id, and applies the type only when a new edge has
	 * to be built.
	 */
	public RGEdge createEdge(LogicalResource type, String id) {
		RGEdge result = lookupProperty(id);
		if(result == null) {
			result = new RGEdge(id, this);
			result.setType(type);
			addEdge(result);
		}
		return result;
	}

	public void addEdge(RGEdge rge) {
		if(rge != null) {
			edges.put(rge.getID(), rge);
			nodes.put(rge.getID(), rge);
		}
	}

	public void removeEdge(RGEdge rge) {
		if((edges != null) && (rge != null)) {
			edges.remove(rge.getID());
			// As with resources, the edge map is cleared before the shared index.
			removeNode((RGNode)rge);
		}
	}
	
	public RGEdge getEdge(Object id) {
		if(edges != null)
			return (RGEdge)edges.get(id);
		else
			return null;
	}
	
	public boolean containsRGEdge(Object id) {
		if(edges != null)
			return edges.containsKey(id);
		else
			return false;
	}
	
	public Iterator properties() {
		if(edges != null)
			return edges.values().iterator();
		else
			return Collections.EMPTY_LIST.iterator();
	}

	public Iterator edges(RGNode type) {
		if(edges != null) {
			ArrayList edges = new ArrayList();
			Iterator i = properties();
			while(i.hasNext()) {
				RGEdge candidate = (RGEdge)(i.next());
				if((RGNode)(candidate.getType()) == type)
					edges.add(candidate);
			}
			return edges.iterator();
		} else
			return Collections.EMPTY_LIST.iterator();
	}

	public Collection getEdges(RGNode type) {
		if(edges != null) {
			List result = Collections.synchronizedList(new ArrayList());
			Iterator i = properties();
			while(i.hasNext()) {
				RGEdge candidate = (RGEdge)(i.next());
				if(candidate.getType() == type)
					result.add(candidate);
			}
			return result;
		} else
			return Collections.EMPTY_LIST;
	}
	
	public RGLiteral lookupLiteral(Object id) {
		return lookupLiteral(id, false);
	}
	
	private RGLiteral lookupLiteral(Object id, boolean forceCreation, RGNode baseLiteral) {
		return lookupLiteral(id, forceCreation);
	}
	
	public RGLiteral lookupLiteral(Object id, boolean forceCreation) {
		RGLiteral result = null;
		if(containsRGLiteral(id))
			result = getLiteral(id);
		if(result == null) {
			if(forceCreation) {
				// Like lookupResource, a non-String id throws here only when creation is forced.
				result = new RGLiteral((String)id, this);
				addLiteral(result);
			} else
				result = null;
		}
		return result;
	}
	
	public RGLiteral createLiteral() {
		RGLiteral result = new RGLiteral(this);
		addLiteral(result);
		return result;
	}

	public RGLiteral createLiteralByValue(String value) {
		// The ID comes from RGLiteral.genID(value). If that ID is already registered, the existing
		// literal is reused and its value is set again.
		RGLiteral result = createLiteral(RGLiteral.genID(value));
		result.setValue(value);
		return result;
	}

	public RGLiteral createLiteral(String id) {
		RGLiteral result = lookupLiteral(id);
		// A missing literal is shown by lookupLiteral returning null, which is the only case where
		// a new one is built.
		if(result == null) {
			result = new RGLiteral(id, this);
			addLiteral(result);
		}
		return result;
	}

	public RGLiteral createLiteral(LogicalResource type) {
		RGLiteral result = new RGLiteral(this);
		result.setType(type);
		addLiteral(result);
		return result;
	}

	public RGLiteral createLiteralByValue(LogicalResource type, String value) {
		RGLiteral result = createLiteral(type, RGLiteral.genID(value));
		result.setValue(value);
		return result;
	}

	public RGLiteral createLiteral(LogicalResource type, String id) {
		// An existing literal keeps its previous type, because the type is set only on a newly
		// built literal.
		RGLiteral result = lookupLiteral(id);
		if(result == null) {
			result = new RGLiteral(id, this);
			result.setType(type);
			addLiteral(result);
		}
		return result;
	}

	public void addLiteral(RGLiteral rgl) {
		if(rgl != null) {
			literals.put(rgl.getID(), rgl);
			nodes.put(rgl.getID(), rgl);
		}
	}

	public void removeLiteral(RGLiteral rgl) {
		if((literals != null) && (rgl != null)) {
			literals.remove(rgl.getID());
			removeNode((RGNode)rgl);
		}
	}
	
	public RGLiteral getLiteral(Object id) {
		if(literals != null)
			return (RGLiteral)literals.get(id);
		else
			return null;
	}
	
	public boolean containsRGLiteral(Object id) {
		if(literals != null)
			return literals.containsKey(id);
		else
			return false;
	}
	
	public Iterator literals() {
		if(literals != null)
			return literals.values().iterator();
		else
			return Collections.EMPTY_LIST.iterator();
	}

	public Iterator literals(LogicalResource type) {
		if(literals != null) {
			ArrayList literals = new ArrayList();
			Iterator i = literals();
			while(i.hasNext()) {
				RGLiteral candidate = (RGLiteral)(i.next());
				if((RGNode)(candidate.getType()) == type)
					literals.add(candidate);
			}
			return literals.iterator();
		} else
			return Collections.EMPTY_LIST.iterator();
	}

	public Collection getLiterals(LogicalResource type) {
		if(literals != null) {
			List result = Collections.synchronizedList(new ArrayList());
			Iterator i = literals();
			while(i.hasNext()) {
				RGLiteral candidate = (RGLiteral)(i.next());
				if(candidate.getType() == type)
					result.add(candidate);
			}
			return result;
		} else
			return Collections.EMPTY_LIST;
	}

	public RGNode lookupNode(Object id) {
		RGNode result = null;
		if(containsRGNode(id))
			result = getNode(id);
		return result;
	}

	private RGNode lookupNode(Object id, Map registryHint) {
		RGNode result = null;
		if(containsRGNode(id))
			result = getNode(id);
		return result;
	}
	
	/**
	 * Dispatches on the runtime class. RGEdge and RGLiteral are tested before the general
	 * LogicalResource case, so edges and literals return to their own maps.
	 */
	private void addNode(RGNode rgn) {
		if(rgn instanceof RGEdge)
			addEdge((RGEdge)rgn);
		else
			if(rgn instanceof RGLiteral)
				addLiteral((RGLiteral)rgn);
			else
				if(rgn instanceof LogicalResource)
					addResource((LogicalResource)rgn);
				else
					if(rgn instanceof RGraph)
						nodes.put(rgn.getURI(), rgn);
	}

	/**
	 * Touches only the shared index. The public remove methods clear the kind map before calling
	 * this.
	 */
	private void removeNode(RGNode rgn) {
		if((nodes != null) && (rgn != null)) {
			nodes.remove(rgn.getID());
		}
	}
	
	public RGNode getNode(Object id) {
		if(nodes != null)
			return (RGNode)nodes.get(id);
		else
			return null;
	}
	
	public boolean containsRGNode(Object id) {
		if(nodes != null)
			return nodes.containsKey(id);
		else
			return false;
	}
	
	public Iterator nodes() {
		if(nodes != null)
			return nodes.values().iterator();
		else
			return Collections.EMPTY_LIST.iterator();
	}

	public Iterator nodes(RGNode type) {
		if(nodes != null) {
			ArrayList nodes = new ArrayList();
			Iterator i = nodes();
			while(i.hasNext()) {
				RGNode candidate = (RGNode)(i.next());
				if((RGNode)(candidate.getType()) == type)
					nodes.add(candidate);
			}
			return nodes.iterator();
		} else
			return Collections.EMPTY_LIST.iterator();
	}

	public Collection getNodes(RGNode type) {
		if(nodes != null) {
			List result = Collections.synchronizedList(new ArrayList());
			Iterator i = nodes();
			while(i.hasNext()) {
				RGNode candidate = (RGNode)(i.next());
				if(candidate.getType() == type)
					result.add(candidate);
			}
			return result;
		} else
			return Collections.EMPTY_LIST;
	}
	
	/**
	 * Only nodes and edges registered in this graph are copied. Skipping objects the copy already
	 * holds, or that were already visited, is what stops recursion on cycles. A null subject throws.
	 */
	public void copySubGraph(RGNode subject, RGraph copy) {
		copySubGraph(subject, copy, new HashSet());
	}

	/**
	 * The walk goes depth-first over a node's properties. The copy graph receives the same node
	 * and edge objects, not duplicates of them.
	 */
	private void copySubGraph(RGNode subject, RGraph copy, Set visited) {
		// Set.add returns false for a node already seen, which ends that branch.
		if(!visited.add(subject))
			return;
		// The subject is added only if this graph has its ID, but its edges are still examined.
		if(containsRGNode(subject.getID()))
			copy.addNode(subject);
		if(subject.properties().hasNext()) {
			Iterator i = subject.properties();
			while(i.hasNext()) {
				RGEdge property = (RGEdge)(i.next());
				// Only edges registered in this graph are followed, so edges owned elsewhere are
				// neither copied nor walked.
				if(containsRGNode(property.getID())) {
					copy.addNode(property);
					RGNode object = property.getObject();
					// A target whose ID the copy already holds is not entered again. A null object
					// throws here.
					if(!copy.containsRGNode(object.getID()))
						copySubGraph(object, copy, visited);
				}
			}
		}
	}
	
}
