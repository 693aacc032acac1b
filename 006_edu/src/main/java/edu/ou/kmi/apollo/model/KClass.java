package edu.ou.kmi.apollo.model;

import edu.ou.kmi.apollo.model.exceptions.IncorrectTypeException;
import edu.ou.kmi.util.Logging;
import edu.ou.kmi.util.Messages;

import java.util.Collection;
import java.util.Iterator;
import java.util.logging.Logger;

public class KClass extends KFrame implements KAbstractInstance, Comparable {
	
	public static final String CLASS = "class";
	public static final String PROTOTYPE = "prototype";
	public static final String BOOLEAN = "boolean";
	public static final String INTEGER = "integer";
	public static final String FLOAT = "float";
	public static final String STRING = "string";
	public static final String LIST = "list";
	public static final String INSTANCE = "instance";
	public static final String ANY = "any";
	public static final String UNDEFINED = "undefined";
	
    protected KObjectMap directSuperClasses = null;
    
    protected KObjectMap directSubClasses = null;

    protected KObjectMap instances = null;
    
    protected String relational = null;
    
    private static Logger logger = Logging.getLogger("edu.ou.kmi.apollo.model.KClass");
    
    protected KClass(String name, KOntology ontology) {
        super(2, name, ontology);

        this.directSuperClasses = new KObjectMap();
        this.directSubClasses = new KObjectMap();
        this.instances = new KObjectMap();
    }

    
    protected void addDefaultSlots() {
        
    }
    
    
    protected void rename(String newName) {
        // Neighbours are re-keyed before this.name changes, because remove() looks the entry up
        // under the old name.
        Iterator i = this.directSuperClasses.getIterator();
        while (i.hasNext()) {
            KClass cl = (KClass)i.next();
            cl.directSubClasses.remove(this.name);
            cl.directSubClasses.add(newName, this);
        }
        i = this.directSubClasses.getIterator();
        while (i.hasNext()) {
            KClass cl = (KClass)i.next();
            cl.directSuperClasses.remove(this.name);
            cl.directSuperClasses.add(newName, this);
        }
        this.name = newName;
    }
    
    
    protected void disconnect() {
        // Make sure all instances are deleted
        KObjectMap map = new KObjectMap();
        // Iterates a copy, so this.instances can change while the instances are deleted.
        map.copy(this.instances);
        Iterator i = map.getIterator();
        while (i.hasNext()) {
            KInstance in = (KInstance)i.next();
            in.getOntology().deleteInstance(in.getInstanceOf(), in.getName());
        }
        
        // Delete the own (non-inherited, non-default) slots
        map.copy(this.slots);
        // Iterates a copy, since deleteSlot removes entries from this.slots during the loop.
        i = map.getIterator();
        while (i.hasNext()) {
            KSlot s = (KSlot)i.next();
            if (!s.isInherited() && !s.isDefault()) {
                deleteSlot(s.getName(), true);
                s.getValueType().updateReferences();
            }
        }
        // Each subclass is re-attached to every superclass before this class drops out of their
        // super lists. This keeps the hierarchy connected across the removed class.
        i = this.directSuperClasses.getIterator();
        while (i.hasNext()) {
            KClass c = (KClass)i.next();
            
            // Remove me as subclass of superclasses
            c.directSubClasses.remove(this.name);

            // Link my subclasses directly to my superclasses
            Iterator j = this.directSubClasses.getIterator();
            while (j.hasNext()) {
                KClass c2 = (KClass)j.next();
                c.directSubClasses.add(c2.getName(), c2);
                c2.directSuperClasses.add(c.getName(), c);
            }
        }
        i = this.directSubClasses.getIterator();
        while (i.hasNext()) {
            KClass c = (KClass)i.next();
            // Remove me as superclass of subclasses
            c.directSuperClasses.remove(this.name);
        }
        
        // Delete from ontology if not used by any slot
        KObjectList slotList = this.findSlotsUsing();
        if (slotList.size() == 0) {
            // delete from ontology
            this.ontology.removeClass(this);
        }
        else {
        	Iterator j = slotList.getIterator();
            while (j.hasNext()) {
                KSlot s = (KSlot)j.next();
                s.setValue((KObjectList)null);
            }
        	
            // keep in ontology but mark Status as deleted
            setStatus(STATUS_UNDEFINED);
            this.directSuperClasses.clear();
            this.directSubClasses.clear();
            this.instances.clear();
            this.slots.clear();
            this.relational = null;
        }
    }

    
    public KSlot createTemplateSlot(String slotName, String className) {
    	logger.finest(this.name+this.id+".createTemplateSlot "+slotName);
        KClass type = this.ontology.findClass(className);
        // A missing type class is created on the spot, so the slot never has a null type.
        if (type == null) {
        	logger.finest(className+Messages.getString("KClass._not_found_-_creating_13")); //$NON-NLS-1$
        	type = this.ontology.createClass(className);
        }
        
        KSlot s = new KSlot(slotName, this.ontology, this);
        s.setTemplate(true);
        
        // Check if type is a primitive class
        try {
        	// Names found in the default ontology are primitive: the default ontology's class of
        	// that name becomes the value type. Any other class is held through the "instance"
        	// value type with the class as its value class.
        	KClass primitive = KOntology.defaultOntology.findClass(type.getName());
        	if (primitive != null) {
        		// primitive class - set type to the default ontology's class
        		s.setValueType(primitive);
        	}
        	else {
        		// regular class - set value type to instance and type class
        		s.setValueType(KOntology.defaultOntology.findClass(KClass.INSTANCE));
        		s.setValueClass(type);
        	}
        } catch (IncorrectTypeException ex) {
        }
        
        // Returns null when addSlot refuses the slot. In that case no propagation or event
        // happens.
        if (!addSlot(s))
            return null;
        
        // Update sub-classes and instances
        this.updateClassSlots();
        
        this.ontology.setDirty(true);
        this.ontology.notifyOntologyEventListeners(new OntologyEvent(this.ontology, OntologyEvent.FRAME_ADDED));
        
        return s;
    }
    
    
    public void deleteSlot(String slotName, boolean propagate) {
        KSlot slot = this.findSlot(slotName);
        if (slot == null)
            return;

        removeSlot(slot);

        Iterator i = this.instances.getIterator();
        while (i.hasNext()) {
            KInstance in = (KInstance)i.next();
            in.deleteSlot(slotName);
        }
    
        //  Propagate to sub-classes
        if (propagate) {
            i = this.directSubClasses.getIterator();
            while (i.hasNext()) {
                KClass c = (KClass)i.next();
                c.deleteSlot(slotName, true);
            }
        }
        
        this.ontology.setDirty(true);
        this.ontology.notifyOntologyEventListeners(new OntologyEvent(this.ontology, OntologyEvent.FRAME_DELETED));
    }
    
    
    public void renameSlot(String slotName, String newName) {
        // TODO: must check name

        // Rename at this class
        KSlot slot = this.findSlot(slotName);
        this.removeSlot(slot);
        slot.setName(newName);
        addSlot(slot);
        
        // Propagate to instances and sub-classes
        Iterator i = this.instances.getIterator();
        while (i.hasNext()) {
            KInstance in = (KInstance)i.next();
            in.renameSlot(slotName, newName);
        }
    
        i = this.directSubClasses.getIterator();
        while (i.hasNext()) {
            KClass c = (KClass)i.next();
            c.renameSlot(slotName, newName);
        }
        
        this.ontology.setDirty(true);
        this.ontology.notifyOntologyEventListeners(new OntologyEvent(this.ontology, OntologyEvent.FRAME_RENAMED));
    }
    
    
    public KSlot copySlot(KSlot slot) {
    	logger.finest(this.name+this.id+".copySlot "+slot.getName());
    	
        // If exists, just set to be inherited
        KSlot s = this.findSlot(slot.getName());
        // An existing slot of the same name keeps its own settings and is only flagged as
        // inherited. A new slot copies just the template and shared flags.
        if (s == null) {
            // If it doesn't exist, create new one
            s = new KSlot(slot.getName(), this.ontology, this);
            s.setTemplate(slot.isTemplate());
            s.setShared(slot.isShared());
            addSlot(s);
        }
        
        s.setInherited(true);

        return s;
    }
    
    public void addSuperClass(KClass wclass) throws Exception {
        // Add an is-a relation between this class and wclass

    	addDirectSuperClass(wclass);
    	wclass.addDirectSubClass(this);
        
        this.ontology.setDirty(true);
        this.ontology.notifyOntologyEventListeners(new OntologyEvent(this.ontology, OntologyEvent.HIERARCHY_MODIFIED));
    }
    
    public void removeSuperClass(KClass wclass) {
    	// Remove the is-a relation between this class and wclass
    	removeDirectSuperClass(wclass);
		wclass.removeDirectSubClass(this);
		
		this.ontology.setDirty(true);
        this.ontology.notifyOntologyEventListeners(new OntologyEvent(this.ontology, OntologyEvent.HIERARCHY_MODIFIED));
    }
    
    public void addDirectSuperClass(KClass superClass) throws Exception {
        // Remove from list if already inherits from
        KObjectList list = superClass.getSuperClasses();
        // Drops any current direct superclass that is already an ancestor of the new one, so only
        // the most specific parents stay direct. For example, if C has direct super A and B is-a
        // A, adding B leaves C with just {B}.
        Iterator i = this.directSuperClasses.getList().getIterator();
        while (i.hasNext()) {
            KClass c = (KClass)i.next();
            if (list.contains(c)) {
                this.directSuperClasses.remove(c.getName());
                // Also remove me from superclass's sub-class list
                c.removeDirectSubClass(this);
            }
        }
    	this.directSuperClasses.add(superClass.getName(), superClass);
    	
    	KObjectList classes = new KObjectList();
    	classes.copy(this.directSuperClasses.getList());
    	classes.add(this);
        
        updateClassSlots();
    }
    
  /**
    * Gets groups of slots with the same name but different types among a group of classes
    * @param classes
    * @return KObjectList of KObjectLists of slots
    */
    public KObjectList getSameSlots(KObjectList classes) {
    	KObjectList slots = new KObjectList();
    	KObjectList result = new KObjectList();
    	Iterator i = classes.getIterator();
    	while (i.hasNext()) {
    		KClass c = (KClass)i.next();
    		slots.addAll(c.getSlots().getList());
    	}
    	int j = 0;
    	// j stays 0. Each pass removes the head slot and every slot with the same name, so the
    	// list shrinks until the loop ends. For example, a:integer, b:string, a:float gives the
    	// groups [a,a] and [b].
    	while (j < slots.size()) {
    		KSlot slot = (KSlot)slots.get(j);
    		String name = slot.getName();
    		// get slots with same name
    		KObjectList sameSlots = new KObjectList();
    		sameSlots.add(slot);
    		slots.remove(slot);
    		for (int k=0; k<slots.size(); k++) {
    			KSlot slot2 = (KSlot)slots.get(k);
    			String name2 = slot2.getName();
    			if (name.equals(name2)) {
    				sameSlots.add(slot2);
    				slots.remove(slot2);
    				k--;
    			}
    		}
    		result.add(sameSlots);
    	}
    	// remove group of slots with same type from result
    	for (int k=0; k<result.size(); k++) {
    		KObjectList sameSlots = (KObjectList)result.get(k);
    		boolean bSameType = true;
    		KClass firstType = ((KSlot)sameSlots.get(0)).getValueType();
    		for (int j2=1; j2<sameSlots.size(); j2++) {
    			// getValueType returns a KClass, so this calls the equals(KAbstractInstance)
    			// overload and compares identity.
    			bSameType &= firstType.equals(((KSlot)sameSlots.get(j2)).getValueType());
    		}
    		if (bSameType) {
    			result.remove(sameSlots);
    			k--;
    		}
    	}
    	return result;
    }
    
    public void removeDirectSuperClass(KClass superClass) {
        // remove it from the list
        this.directSuperClasses.remove(superClass.getName());
        
        // Slots are removed by name, together with the same-named slots of instances and
        // subclasses. Default slots are left in place.
        Iterator i = superClass.getSlots().getIterator();
        while (i.hasNext()) {
            KSlot s = (KSlot)i.next();
            if (!s.isDefault())
                this.deleteSlot(s.getName(), true);
        }
    }

    
    public void addDirectSubClass(KClass subClass) {
        // Remove from list if already inherits from
        KObjectList list = subClass.getSubClasses();
        // Drops any current direct subclass that is already a descendant of the new subclass,
        // keeping only the closest children in the map.
        Iterator i = this.directSubClasses.getList().getIterator();
        while (i.hasNext()) {
            KClass c = (KClass)i.next();
            if (list.contains(c))
                this.directSubClasses.remove(c.getName());
        }
        
        this.directSubClasses.add(subClass.getName(), subClass);
    }
    
    public void removeDirectSubClass(KClass subClass) {
    	// remove it from the list
        this.directSubClasses.remove(subClass.getName());
    }

    
    public KInstance findInstance(String instanceName) {
        KInstance result = (KInstance)this.instances.find(instanceName);
        return result;
    }
    
 
    public KInstance findInstance(String instanceName, KOntology ontology) {
        KInstance result = (KInstance)this.instances.find(instanceName);
        if (result != null) {
            KOntology instanceOntology = result.getOntology();
            // Check ontology visibility
            if (ontology != instanceOntology && ontology.getSuperOntologies().find(instanceOntology.getName()) == null)
                result = null;
        }
        return result;
    }
    
    public KInstance findInstance(String instanceName, boolean propagate, KOntology ont) {
        // Try local ontology first
        KInstance result = this.findInstance(instanceName, ont);
        
        // Avoid doing all this if we just want the current ontology only
        if (propagate) {
            // If not found, search sub-classes
            Iterator i = this.getSubClasses().getIterator();
            while (i.hasNext() && result == null) {
                KClass c = (KClass)i.next();
                result = c.findInstance(instanceName, ont);
            }
            
            // If not found, search lower ontologies
            if (this.getName().equals(KClass.INSTANCE))
                i = ont.getSubOntologies().getIterator();
            // This loop reuses the sub-class iterator, so it only searches lower ontologies when
            // this class is named "instance". For any other class the iterator is already
            // exhausted, or a result has been found, and the loop body never runs.
            while (i.hasNext() && result == null) {
                Iterator j = ((KOntology)i.next()).getClasses().getIterator();
                while (j.hasNext() && result == null) {
                    KClass c = (KClass)j.next();
                    result = c.findInstance(instanceName, ont);
                }
            }
        }
        
        // If not found, search also by class reference
        if (result == null) {
            KInstance foundInstance = ont.findInstance(instanceName);
            // isSubclass checks strict ancestors, so an instance of this very class is not matched
            // here. Only status-0 instances of subclasses are accepted.
            if ((foundInstance != null) && foundInstance.getInstanceOf().isSubclass(this) && foundInstance.getStatus() == STATUS_UNDEFINED)
                result = foundInstance;
        }
        
        return result;
    }

    public KInstance findInstance(String instanceName, boolean propagate) {
    	// Try local ontology first
    	KInstance result = this.findInstance(instanceName, ontology);
    	
    	// Avoid doing all this if we just want the current ontology only
    	if (propagate) {
    		// If not found, search sub-classes
    		Iterator i = this.getSubClasses().getIterator();
    		while (i.hasNext() && result == null) {
    			KClass c = (KClass)i.next();
    			result = c.findInstance(instanceName, ontology);
    		}
    		
    		// If not found, search lower ontologies
    		if (this.getName().equals(KClass.INSTANCE))
    			i = this.ontology.getSubOntologies().getIterator();
    		// This loop reuses the sub-class iterator, so lower ontologies are searched only from
    		// the class named "instance". For any other class the loop does nothing.
    		while (i.hasNext() && result == null) {
    			Iterator j = ((KOntology)i.next()).getClasses().getIterator();
    			while (j.hasNext() && result == null) {
    				KClass c = (KClass)j.next();
    				result = c.findInstance(instanceName, ontology);
    			}
    		}
    	}
    	
    	// If not found, search also by class reference
    	if (result == null) {
    		KInstance foundInstance = ontology.findInstance(instanceName);
    		if ((foundInstance != null) && foundInstance.getInstanceOf().isSubclass(this) && foundInstance.getStatus() == STATUS_UNDEFINED)
    			result = foundInstance;
    	}
    	
    	return result;
    }
    
    
    
    /**
     * True when there is no direct superclass in any ontology.
     */
    public boolean isGlobalTopClass() {
        // There are no super-classes in this ontology or any of its super ontologies
        return (this.directSuperClasses.size() == 0);
    }

    
    /**
     * True when no direct superclass belongs to this class's own ontology. Superclasses in other
     * ontologies are ignored.
     */
    public boolean isLocalTopClass() {
        // There are no super-classes in this ontology
        boolean result = true;
        
        Iterator i = this.directSuperClasses.getIterator();
        while (i.hasNext()) {
            KClass c = (KClass)i.next();
            if (c.getOntology() == this.ontology) {
                result = false;
                break;
            }
        }
        
        return result;
    }

    
    public KObjectList getSuperClasses() {
        KObjectList list = new KObjectList();
        
        Iterator i = this.directSuperClasses.getIterator();
        while (i.hasNext()) {
            KClass c = (KClass)i.next();
            // Ancestors are added before the direct superclass itself, so more general classes
            // come earlier in the list.
            list.addAll(c.getSuperClasses());    // recurse
            list.add(c);
        }
        
        return list;
    }
    
    
    public KObjectList getSubClasses() {
        KObjectList list = new KObjectList();
        
        Iterator i = this.directSubClasses.getIterator();
        while (i.hasNext()) {
            KClass c = (KClass)i.next();
            list.add(c);
            list.addAll(c.getSubClasses());    // recurse
        }
        
        return list;
    }
    
    
    public KObjectMap getInheritedSlots(KObjectMap localSlots) {
        // localSlots is an output parameter and must not be null. It receives every slot not
        // marked inherited.
        KObjectMap inheritedSlots = new KObjectMap();
        Iterator i = this.slots.getIterator();
        while (i.hasNext()) {
            KSlot s = (KSlot)i.next();
            if (s.isInherited())
                inheritedSlots.add(s.getName(), s);
            else
                localSlots.add(s.getName(), s);
        }
        
        return inheritedSlots;
    }

    
    public KObjectList findSlotsUsing() {
        KObjectList list = new KObjectList();

        // Searches this ontology together with its sub- and super-ontologies.
        KObjectList list2 = new KObjectList();
        list2.add(this.ontology);
        list2.addAll(this.ontology.getSubOntologies());
        list2.addAll(this.ontology.getSuperOntologies());
        
        Iterator i = list2.getIterator();
        while (i.hasNext()) {
            KOntology o = (KOntology)i.next();
            Iterator j = o.getClasses().getIterator();
            while (j.hasNext()) {
                KClass c = (KClass)j.next();
                
                Iterator k = c.getSlots().getIterator();
                while (k.hasNext()) {
                    KSlot s = (KSlot)k.next();
                    
                    // Slots of the "instance" type refer to classes through the :VALUE-CLASS
                    // facet. Class-typed slots refer to them through their value. Inferial facets
                    // are skipped in both cases.
                    if (s.getValueType().getName().equals(KClass.INSTANCE)) {
                    	if (!s.getFacet(":VALUE-CLASS").isInferial() && s.getFacet(":VALUE-CLASS").getValue().contains(this))
                    	{
                    		list.add(s);
                    	}
                    }
                    else if (s.getValueType().getName().equals(KClass.CLASS)) {
                    	KObjectList ob = s.getValue();
                    	if (!s.getFacet(":VALUE").isInferial() && ob != null && ob.contains(this)) {
                        	list.add(s);
                    	}
                    }
                }
            }

            // Also check slots of instances (class as value type)
            j = o.getInstances().getIterator();
            while (j.hasNext()) {
                KInstance c = (KInstance)j.next();
                
                Iterator k = c.getSlots().getIterator();
                while (k.hasNext()) {
                    KSlot s = (KSlot)k.next();
                    
                    if (s.getValueType().getName().equals(KClass.CLASS) && !s.getFacet(":VALUE").isInferial()) {
                    	KObjectList ob = s.getValue();
                    	if (ob != null && ob.contains(this)) {
                        	list.add(s);
                    	}
                    }
                }
            }
        }
        
        return list;
    }
    
    
    public KObjectList findClassesUsed() {
        // Keyed by name, so a class used by several slots is listed once.
        KObjectMap list = new KObjectMap();
        
        Iterator i = this.slots.getIterator();
        while (i.hasNext()) {
            KSlot s = (KSlot)i.next();
            KObjectList valueClass = s.getValueClass();
            Iterator j = valueClass.getIterator();
            while(j.hasNext()){
            	KClass cls = (KClass)j.next();
            	list.add(cls.getName(), cls);
            }
        }

        return list.getList();
    }


    public KObjectMap getDirectSuperClasses() {
        return this.directSuperClasses;
    }

    
    public KObjectMap getDirectSubClasses() {
        return this.directSubClasses;
    }

    
    public KObjectMap getInstances() {
        return this.instances;
    }
    
    
    /**
     * Gets instances from this class and all its child classes.
     * @param bIncludeSubontologies specifies whether or not instances from
     * child ontologies should be included in the result.
     * @return a list of all the instances of this class or one of its child
     * classes. If there are no instances, an empty list will be returned.
     */
    public KObjectList getAllInstances(boolean bIncludeSubontologies)
    {
    	KObjectList subClasses = getSubClasses();
    	// The class itself is included alongside all of its subclasses.
    	subClasses.add(this);
    	KObjectList result = new KObjectList();
    	Iterator itrSubclasses = subClasses.getIterator();
    	while (itrSubclasses.hasNext()) {
    		KClass subClass = (KClass)itrSubclasses.next();
    		Iterator itrInstances = subClass.getInstances().getList().getIterator();
    		while (itrInstances.hasNext()) {
    			KInstance inst = (KInstance)itrInstances.next();
    			// Without the flag, only instances whose ontology is this class's own ontology are
    			// returned.
    			if (bIncludeSubontologies || this.ontology == inst.getOntology())
    				result.add(inst);
    		}
    	}
    	return result;
    }


	public String getRelational() {
		return relational;
	}


	public void setRelational(String relational) {
		this.relational = relational;
        this.ontology.setDirty(true);
        this.ontology.notifyOntologyEventListeners(new OntologyEvent(this.ontology, OntologyEvent.VALUE_MODIFIED));
	}


    protected boolean addInstance(KInstance instance) {
        // If an instance with the same name exists
        // that is undefined we need to remove it.
        KInstance foundInstance = this.findInstance(instance.getName()); 
        // An undefined placeholder with the same name is replaced. A defined one stays, and add()
        // decides the outcome.
        if ((foundInstance != null) && !foundInstance.isDefined())
            removeInstance(foundInstance);
        return this.instances.add(instance.getName(), instance);
    }
    
    
    protected boolean removeInstance(KInstance instance) {
        return this.instances.remove(instance.getName());
    }
    
    
    public void updateReferences() {
        // A class is only deleted here if it was already marked undefined by disconnect and no slot
        // refers to it any longer.
        if (this.status == STATUS_UNDEFINED && this.findSlotsUsing().size() == 0)
            this.ontology.deleteClass(this.name);
    }
    
        
    public KClass getInstanceOf() {
        return KOntology.defaultOntology.findClass(CLASS);
    }
    
    
    public void getPrecedenceList(KObjectList list) {
        getPrecedenceList(list, null);
    }

    
    public void getPrecedenceList(KObjectList list, KSlot slot) {
        // The first loop moves each direct superclass to the end of the list, so later visits win
        // over earlier positions. The recursion only starts after all direct supers have been
        // placed.
        KObjectList sup = this.directSuperClasses.getList();

        Iterator i = sup.getIterator();
        while (i.hasNext()) {
            KClass c = (KClass)i.next();
            
            // Stop if a super-class lacks the slot
            if (slot != null && c.findSlot(slot.getName()) == null) {
                // If a slot is given, the walk stops at this level as soon as one direct
                // superclass lacks it. The remaining siblings and the recursion are skipped.
                return;
            }

            if (list.contains(c))
                list.remove(c);
            list.add(c);
        }
        
        i = sup.getIterator();
        while (i.hasNext()) {
            KClass c = (KClass)i.next();
            c.getPrecedenceList(list, slot);
        }
    }


    public Collection getAvailableSuperClasses() {
        Collection col = this.ontology.getAllAvailableClasses(false);
        // Ancestors, descendants and the class itself are excluded, so choosing one as a
        // superclass cannot create a cycle.
        col.removeAll(getSuperClasses().collection());
        col.removeAll(getSubClasses().collection());
        col.remove(this);
        
        return col;
    }

    
    /**
     * This overloads equals rather than overriding equals(Object), so hash-based collections still
     * use Object's identity equality. Both compare by identity.
     */
    public boolean equals(KAbstractInstance instance) {
        return this == instance;
    }

    
    public boolean isSubclass(KClass wclass) {
        // Check if wclass is in this class's list of super-classes
        return getSuperClasses().contains(wclass);
    }
    

    /**
     * KClass compareTo method compares two KClass objects. 
     * The cases are:
     * 1.- A class with STATUS_UNDEFINED is smaller than any class with another status.
     * 2.- A global top class is larger than any non global top class.
     * 3.- A local top class is larger than any non local top class.
     * 4.- The subclass is smaller than the superclass.
     * 5.- In any of the other cases it returns 0 
     *     (equal precedence).
     */
    public int compareTo(Object o) {
    	// The cast below throws ClassCastException for any argument that is not a KClass.
    	logger.fine(Messages.getString("KClass.KClass__compare__15")+this.name+Messages.getString("KClass._to__16")+o.toString()); //$NON-NLS-1$ //$NON-NLS-2$
    	
    	KClass otherClass = (KClass)o;
    	
    	// comparisons by status
    	if (this.status == STATUS_UNDEFINED) {
    		if (otherClass.getStatus() == STATUS_UNDEFINED) {
                return 0;
        	} else {
            	return -1;
        	}
    	} else {
    		if (otherClass.getStatus() == STATUS_UNDEFINED) {
    			return 1;
    		}
    	}
    	
    	// comparison of global top classes
    	if (this.isGlobalTopClass() && !otherClass.isGlobalTopClass())
        	return 1;
        if (!this.isGlobalTopClass() && otherClass.isGlobalTopClass())
        	return -1;
        
        // comparison of local top classes
        if (this.isLocalTopClass() && !otherClass.isLocalTopClass())
        	return 1;
        if (!this.isLocalTopClass() && otherClass.isLocalTopClass())
        	return -1;

        // sub-classes are in the lower part
        if (this.isSubclass(otherClass))
        	return -1;
        if (otherClass.isSubclass(this))
        	return 1;
        
        return 0;
    }
    
    
	/**
     * Returns the class name, prefixed with the ontology name in the given
     * notation unless the notation is 0.
     */
    public String getNameInNotation(int notation) {
        String nameInNotation = this.name;
        
        if (notation != 0) {
            // For example, notation 1 on class "Person" gives the ontology's name in that notation
            // followed by "/Person".
            nameInNotation = this.ontology.getNameInNotation(notation) + "/" + this.name;
        }
        
        return nameInNotation;
    }
    
    
    public boolean isPrimitive() {
        // Only classes of the default ontology count as primitive.
        return this.getOntology() == KOntology.defaultOntology;
    }


	public boolean isInherited()
	{
		// True as soon as there is at least one direct superclass, from any ontology.
		return (this.getDirectSuperClasses().size() > 0);
	}


	public void updateClassSlots()
	{
		// Get eligible slots from super-classes
		KObjectMap directSuperClasses = this.getDirectSuperClasses();
        Iterator i = directSuperClasses.getIterator();
        while (i.hasNext()) {
            KClass cl = (KClass)i.next();
            
            // Add template slots to this class
            Iterator j = cl.getSlots().getIterator();
            while (j.hasNext()) {
                KSlot sl = (KSlot)j.next();
                if (sl.isTemplate() && !sl.isDefault())
                    this.copySlot(sl);
            }
        }
        
    	// Detect slots with same name but different type
    	KObjectList sameSlots = getSameSlots(directSuperClasses.getList());
		// A name clash with differing types among the direct superclasses sets STATUS_CONFLICT.
		// Otherwise the status becomes STATUS_DEFINED, overwriting any previous status.
		if (sameSlots.size() > 0) {
			// there are conflicts, so these classes cannot inherit
			setStatus(STATUS_CONFLICT);
		} else {
			// no conflicts
			setStatus(STATUS_DEFINED);
		}
		
		// Update the slots of this class' instances
		i = this.getInstances().getIterator();
	    while (i.hasNext())
	        ((KInstance)i.next()).updateInstanceSlots();

	    // Propagate the changes to sub-classes
		i = this.getDirectSubClasses().getIterator();
	    while (i.hasNext())
	        ((KClass)i.next()).updateClassSlots();
	}


	public int getLocalMaxDepth() {
		return 0;
	}
}
