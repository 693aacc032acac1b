package edu.ou.kmi.apollo.model;

import edu.ou.kmi.apollo.model.exceptions.ModelException;
import edu.ou.kmi.util.Messages;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

/**
 * An ontology: a frame holding classes, instances, relations, functions, procedures, axioms and
 * rules, with super- and sub-ontologies. Every ontology lies under the default ontology, which
 * holds the primitive classes; a new ontology registers itself as its direct sub-ontology. Lookups
 * of classes and instances see the super-ontologies too; a local frame hides a same-named one
 * above it.
 */
public class KOntology extends KFrame
{
	/** the names of the primitive classes of the default ontology */
	static final String[] PRIMITIVES = {KClass.CLASS, KClass.INSTANCE, KClass.BOOLEAN, KClass.INTEGER,
		KClass.FLOAT, KClass.STRING, KClass.LIST, KClass.ANY, KClass.UNDEFINED};

	/** the root of all ontologies; it holds the primitive classes and cannot be edited */
	public static final KOntology defaultOntology = createDefaultOntology();

	protected KObjectMap classes = new KObjectMap();
	/** the instances, a list because instances of different classes may share a name */
	protected KObjectList instances = new KObjectList();
	protected KObjectMap relations = new KObjectMap();
	protected KObjectMap functions = new KObjectMap();
	protected KObjectMap procedures = new KObjectMap();
	protected KObjectMap axioms = new KObjectMap();
	protected KObjectMap rules = new KObjectMap();
	protected KObjectMap directSuperOntologies = new KObjectMap();
	protected KObjectMap directSubOntologies = new KObjectMap();
	/** frames referred to but not defined (status UNDEFINED) */
	protected KObjectList unknownReferences = new KObjectList();

	protected boolean dirty = false;
	protected boolean editable = true;
	protected Vector listeners = new Vector();

	public KOntology(String name)
	{
		super(ONTOLOGY, name, null);
		ontology = this;
		if (defaultOntology != null)
		{
			directSuperOntologies.add(defaultOntology);
			defaultOntology.directSubOntologies.add(this);
		}
	}

	static KOntology createDefaultOntology()
	{
		KOntology o = new KOntology("default"); //$NON-NLS-1$
		for (int i = 0; i < PRIMITIVES.length; i++)
			o.createClass(PRIMITIVES[i]);
		o.editable = false;
		o.dirty = false;
		return o;
	}

	// ---- flags and events ----

	public boolean isDirty()
	{
		return dirty;
	}

	public void setDirty(boolean value)
	{
		dirty = value;
	}

	public boolean isEditable()
	{
		return editable;
	}

	public void setEditable(boolean value)
	{
		editable = value;
	}

	public void addOntologyEventListener(OntologyEventListener listener)
	{
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void removeOntologyEventListener(OntologyEventListener listener)
	{
		listeners.remove(listener);
	}

	public void notifyOntologyEventListeners(OntologyEvent event)
	{
		Object[] copy = listeners.toArray();
		for (int i = 0; i < copy.length; i++)
			((OntologyEventListener) copy[i]).ontologyEdited(event);
	}

	/** marks the ontology changed and tells the listeners */
	protected void changed(int eventType)
	{
		setDirty(true);
		notifyOntologyEventListeners(new OntologyEvent(this, eventType));
	}

	// ---- contents ----

	public KObjectMap getClasses()
	{
		return classes;
	}

	public KObjectList getInstances()
	{
		return instances;
	}

	public KObjectMap getRelations()
	{
		return relations;
	}

	public KObjectMap getFunctions()
	{
		return functions;
	}

	public KObjectMap getProcedures()
	{
		return procedures;
	}

	public KObjectMap getAxioms()
	{
		return axioms;
	}

	public KObjectMap getRules()
	{
		return rules;
	}

	public KObjectList getUnknownReferences()
	{
		return unknownReferences;
	}

	// ---- super- and sub-ontologies ----

	public KObjectMap getDirectSuperOntologies()
	{
		return directSuperOntologies;
	}

	public KObjectMap getDirectSubOntologies()
	{
		return directSubOntologies;
	}

	/** all super-ontologies, the farthest first; a new list */
	public KObjectList getSuperOntologies()
	{
		KObjectList list = new KObjectList();
		Iterator i = directSuperOntologies.getIterator();
		while (i.hasNext())
		{
			KOntology o = (KOntology) i.next();
			addNew(list, o.getSuperOntologies());
			if (!list.contains(o))
				list.add(o);
		}
		return list;
	}

	/** all sub-ontologies, the nearest first; a new list */
	public KObjectList getSubOntologies()
	{
		KObjectList list = new KObjectList();
		Iterator i = directSubOntologies.getIterator();
		while (i.hasNext())
		{
			KOntology o = (KOntology) i.next();
			if (!list.contains(o))
				list.add(o);
			addNew(list, o.getSubOntologies());
		}
		return list;
	}

	static void addNew(KObjectList list, KObjectList more)
	{
		Iterator i = more.getIterator();
		while (i.hasNext())
		{
			KObject o = (KObject) i.next();
			if (!list.contains(o))
				list.add(o);
		}
	}

	/** the sub-ontology of that name, at any depth; null if there is none */
	public KOntology findSubOntology(String ontologyName)
	{
		return (KOntology) getSubOntologies().find(ontologyName);
	}

	/**
	 * Makes the ontology a direct super-ontology of this one. Direct super-ontologies that are
	 * already above it (such as the default ontology) stop being direct ones.
	 */
	public void addSuperOntology(KOntology superOntology) throws ModelException
	{
		if (superOntology == null || superOntology == this
			|| getSubOntologies().contains(superOntology))
			throw new ModelException(Messages.getString("KOntology.Cyclic_super-ontology___1") //$NON-NLS-1$
				+ (superOntology == null ? null : superOntology.getName()));
		KObjectList above = superOntology.getSuperOntologies();
		Iterator i = directSuperOntologies.getList().getIterator();
		while (i.hasNext())
		{
			KOntology o = (KOntology) i.next();
			if (above.contains(o))
			{
				directSuperOntologies.remove(o);
				o.directSubOntologies.remove(this);
			}
		}
		directSuperOntologies.add(superOntology);
		superOntology.directSubOntologies.add(this);
		changed(OntologyEvent.HIERARCHY_MODIFIED);
	}

	/**
	 * Takes the ontology out of the hierarchy: its direct sub-ontologies move under its direct
	 * super-ontologies.
	 */
	public void disconnect()
	{
		Iterator i = directSuperOntologies.getIterator();
		while (i.hasNext())
		{
			KOntology sup = (KOntology) i.next();
			sup.directSubOntologies.remove(this);
			Iterator j = directSubOntologies.getIterator();
			while (j.hasNext())
			{
				KOntology sub = (KOntology) j.next();
				sub.directSuperOntologies.add(sup);
				sup.directSubOntologies.add(sub);
			}
		}
		i = directSubOntologies.getIterator();
		while (i.hasNext())
			((KOntology) i.next()).directSuperOntologies.remove(this);
		directSuperOntologies.clear();
		directSubOntologies.clear();
		notifyOntologyEventListeners(new OntologyEvent(this, OntologyEvent.HIERARCHY_MODIFIED));
	}

	public void rename(String newName)
	{
		Iterator i = directSuperOntologies.getIterator();
		while (i.hasNext())
		{
			KOntology o = (KOntology) i.next();
			o.directSubOntologies.remove(name);
			o.directSubOntologies.add(newName, this);
		}
		i = directSubOntologies.getIterator();
		while (i.hasNext())
		{
			KOntology o = (KOntology) i.next();
			o.directSuperOntologies.remove(name);
			o.directSuperOntologies.add(newName, this);
		}
		name = newName;
		changed(OntologyEvent.FRAME_RENAMED);
	}

	// ---- classes ----

	/** the class of that name here or, failing that, in the nearest super-ontology holding one */
	public KClass findClass(String className)
	{
		KClass c = (KClass) classes.find(className);
		Iterator i = directSuperOntologies.getIterator();
		while (c == null && i.hasNext())
			c = ((KOntology) i.next()).findClass(className);
		return c;
	}

	/** a new class of this ontology; an existing class of the name here is returned instead */
	public KClass createClass(String className)
	{
		KClass c = (KClass) classes.find(className);
		if (c != null)
			return c;
		c = new KClass(className, this);
		c.addDefaultSlots();
		classes.add(c);
		changed(OntologyEvent.FRAME_ADDED);
		return c;
	}

	/**
	 * Deletes the class of this ontology: its instances and own slots go, its sub-classes move
	 * under its super-classes; while slots still refer to it, it stays as an undefined class.
	 */
	public void deleteClass(String className)
	{
		KClass c = (KClass) classes.find(className);
		if (c == null)
			return;
		c.disconnect();
		changed(OntologyEvent.FRAME_DELETED);
	}

	protected void removeClass(KClass c)
	{
		classes.remove(c.getName());
		unknownReferences.remove(c);
	}

	public void renameClass(String className, String newName)
	{
		KClass c = (KClass) classes.find(className);
		if (c == null)
			return;
		classes.remove(className);
		c.rename(newName);
		classes.add(c);
		changed(OntologyEvent.FRAME_RENAMED);
	}

	/** the classes of this ontology and of its super-ontologies but the default one */
	public KObjectMap getAllVisibleClasses()
	{
		KObjectMap result = new KObjectMap();
		result.addAll(classes);
		Iterator i = getSuperOntologies().getIterator();
		while (i.hasNext())
		{
			KOntology o = (KOntology) i.next();
			if (o != defaultOntology)
				addAbsent(result, o.classes);
		}
		return result;
	}

	static void addAbsent(KObjectMap map, KObjectMap more)
	{
		Iterator i = more.getIterator();
		while (i.hasNext())
			map.add((KObject) i.next());
	}

	/** the visible classes, with the primitive ones if asked for; a new collection */
	public Collection getAllAvailableClasses(boolean bIncludePrimitive)
	{
		Collection result = new LinkedList(getAllVisibleClasses().collection());
		if (bIncludePrimitive)
			result.addAll(defaultOntology.classes.collection());
		return result;
	}

	/** the classes a slot's value type can be: the primitive ones */
	public Collection getAvailableSlotTypes()
	{
		return new LinkedList(defaultOntology.classes.collection());
	}

	/** the classes an instance can be of */
	public Collection getAvailableInstanceTypes()
	{
		return getAllAvailableClasses(false);
	}

	// ---- instances ----

	/** the instance of that name here or, failing that, in the nearest super-ontology holding one */
	public KInstance findInstance(String instanceName)
	{
		KInstance in = (KInstance) instances.find(instanceName);
		Iterator i = directSuperOntologies.getIterator();
		while (in == null && i.hasNext())
			in = ((KOntology) i.next()).findInstance(instanceName);
		return in;
	}

	/**
	 * A new instance of the class in this ontology, with the class's template slots. It takes the
	 * place of an instance of the same name and class.
	 */
	public KInstance createInstance(KClass instanceOf, String instanceName)
	{
		if (instanceOf == null)
			return null;
		KInstance in = new KInstance(instanceName, this, instanceOf);
		KInstance old = instanceOf.findInstance(instanceName);
		if (old != null)
			instances.remove(old);
		instanceOf.addInstance(in);
		instances.add(in);
		in.updateInstanceSlots();
		changed(OntologyEvent.FRAME_ADDED);
		return in;
	}

	/**
	 * Deletes the instance of the class. While slots still refer to it, it stays as an undefined
	 * instance. Anonymous instances that were its values go with it unless referred to elsewhere.
	 */
	public void deleteInstance(KClass instanceOf, String instanceName)
	{
		KInstance in = instanceOf.findInstance(instanceName);
		if (in == null)
			return;
		if (in.findSlotsUsing().size() > 0)
			in.setStatus(STATUS_UNDEFINED);
		else
		{
			instanceOf.removeInstance(in);
			removeInstance(in);
			Iterator i = in.getSlots().getIterator();
			while (i.hasNext())
			{
				KObjectList values = ((KSlot) i.next()).getFacetValue(":VALUE"); //$NON-NLS-1$
				Iterator j = values == null ? null : values.getIterator();
				while (j != null && j.hasNext())
				{
					Object v = j.next();
					if (v instanceof KInstance && ((KInstance) v).isAnonymous())
						((KInstance) v).updateReferences();
				}
			}
		}
		changed(OntologyEvent.FRAME_DELETED);
	}

	public void renameInstance(KClass instanceOf, String instanceName, String newName)
	{
		KInstance in = instanceOf.findInstance(instanceName);
		if (in == null)
			return;
		instanceOf.removeInstance(in);
		in.setName(newName);
		instanceOf.addInstance(in);
		changed(OntologyEvent.FRAME_RENAMED);
	}

	/** takes the instance out of this ontology's list only */
	public void removeInstance(KInstance in)
	{
		instances.remove(in);
		unknownReferences.remove(in);
	}

	/** the instances of this ontology and of its super-ontologies */
	public KObjectList getAllVisibleInstances()
	{
		KObjectList result = new KObjectList(instances.collection());
		Iterator i = getSuperOntologies().getIterator();
		while (i.hasNext())
			result.addAll(((KOntology) i.next()).instances);
		return result;
	}

	// ---- relations, functions, procedures, axioms and rules: local only ----

	public KRelation findRelation(String frameName)
	{
		return (KRelation) relations.find(frameName);
	}

	public KFunction findFunction(String frameName)
	{
		return (KFunction) functions.find(frameName);
	}

	public KProcedure findProcedure(String frameName)
	{
		return (KProcedure) procedures.find(frameName);
	}

	public KAxiom findAxiom(String frameName)
	{
		return (KAxiom) axioms.find(frameName);
	}

	public KRule findRule(String frameName)
	{
		return (KRule) rules.find(frameName);
	}

	/** adds the frame unless one of its name is there, and returns the one that is there */
	protected KFrame create(KObjectMap map, KFrame frame)
	{
		KFrame old = (KFrame) map.find(frame.getName());
		if (old != null)
			return old;
		map.add(frame);
		changed(OntologyEvent.FRAME_ADDED);
		return frame;
	}

	public KRelation createRelation(String frameName)
	{
		return (KRelation) create(relations, new KRelation(frameName, this));
	}

	public KFunction createFunction(String frameName)
	{
		return (KFunction) create(functions, new KFunction(frameName, this));
	}

	public KProcedure createProcedure(String frameName)
	{
		return (KProcedure) create(procedures, new KProcedure(frameName, this));
	}

	public KAxiom createAxiom(String frameName)
	{
		return (KAxiom) create(axioms, new KAxiom(frameName, this));
	}

	public KRule createRule(String frameName)
	{
		return (KRule) create(rules, new KRule(frameName, this));
	}

	protected void delete(KObjectMap map, String frameName)
	{
		if (map.remove(frameName))
			changed(OntologyEvent.FRAME_DELETED);
	}

	public void deleteRelation(String frameName)
	{
		delete(relations, frameName);
	}

	public void deleteFunction(String frameName)
	{
		delete(functions, frameName);
	}

	public void deleteProcedure(String frameName)
	{
		delete(procedures, frameName);
	}

	public void deleteAxiom(String frameName)
	{
		delete(axioms, frameName);
	}

	public void deleteRule(String frameName)
	{
		delete(rules, frameName);
	}

	protected void rename(KObjectMap map, String frameName, String newName)
	{
		KObject o = map.find(frameName);
		if (o == null)
			return;
		map.remove(frameName);
		o.setName(newName);
		map.add(o);
		changed(OntologyEvent.FRAME_RENAMED);
	}

	public void renameRelation(String frameName, String newName)
	{
		rename(relations, frameName, newName);
	}

	public void renameFunction(String frameName, String newName)
	{
		rename(functions, frameName, newName);
	}

	public void renameProcedure(String frameName, String newName)
	{
		rename(procedures, frameName, newName);
	}

	public void renameAxiom(String frameName, String newName)
	{
		rename(axioms, frameName, newName);
	}

	public void renameRule(String frameName, String newName)
	{
		rename(rules, frameName, newName);
	}
}
