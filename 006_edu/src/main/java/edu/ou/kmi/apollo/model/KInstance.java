package edu.ou.kmi.apollo.model;

import edu.ou.kmi.util.Logging;

import java.util.Iterator;
import java.util.logging.Logger;

/**
 * class KInstance is an instance described in a genericOntology
 *
 */
public class KInstance extends KFrame implements KAbstractInstance
{

  /** the class this instance is of */
  protected KClass instanceOf = null;

  /** true: instance is deleted by updateReferences if no slot references it */
  protected boolean bAnonymous = false;

  public final static char ANONYMOUS_PREFIX = '_';

  private static Logger logger = Logging.getLogger("edu.ou.kmi.apollo.model.KInstance");

  /**
   * The first argument is passed unchanged to KFrame; procedures, relations and rules pass 8, 6
   * and 10 instead.
   */
  protected KInstance(String name, KOntology ontology, KClass instanceOf)
  {
    super(3, name, ontology);
    this.instanceOf = instanceOf;
  }

  public KSlot copySlot(KSlot slot)
  {
    logger.finest(this.name + this.id + ".copySlot " + slot.getName());
    // The new slot is added to this instance before any facet is set, so it is already attached
    // while its facets are filled.
    KSlot s = new KSlot(slot.getName(), this.ontology, this);
    this.addSlot(s);

    s.addDefaultFacets();
    java.util.Iterator i = slot.getFacets().getIterator();
    while (i.hasNext())
    {
      KFacet f = (KFacet) i.next();
      // Value, default value, value type and inheritance are never copied; the copy keeps what
      // addDefaultFacets gave them. A facet whose status on the new slot is 2 also keeps its
      // current value.
      if (
        (!f.getName().equals(":VALUE"))
          && (!f.getName().equals(":DEFAULT-VALUE"))
          && (!f.getName().equals(":VALUE-TYPE"))
          && (!f.getName().equals(":INHERITANCE"))
          && (s.getFacet(f.getName()).getStatus() != STATUS_REDEFINED))
      {
        s.setFacetValue(f.getName(), f.getValue());
      }
    }
    s.setInherited(true);
    return s;
  }

  public void renameSlot(String slotName, String newName)
  {
    KSlot slot = this.findSlot(slotName);
    // The slot must leave under its old name and return under the new one; renaming it while it is
    // still stored would leave it filed under the old name.
    removeSlot(slot);
    slot.setName(newName);
    addSlot(slot);
  }

  public KClass getInstanceOf()
  {
    return this.instanceOf;
  }

  /**
   * find all slots in the ontology, its sub- and super-ontologies that reference this instance
   */
  public KObjectList findSlotsUsing()
  {
    KObjectList list = new KObjectList();
    KObjectList list2 = new KObjectList();
    // Only this ontology and its direct sub- and super-ontologies are searched. The list is not
    // deduplicated, so an ontology named twice is searched twice and its slots are reported twice.
    list2.add(this.ontology);
    list2.addAll(this.ontology.getSubOntologies());
    list2.addAll(this.ontology.getSuperOntologies());

    java.util.Iterator i = list2.getIterator();
    while (i.hasNext())
    {
      KOntology o = (KOntology) i.next();
      // search classes
      java.util.Iterator j = o.getClasses().getIterator();
      while (j.hasNext())
      {
        java.util.Iterator k = ((KClass) j.next()).getSlots().getIterator();
        while (k.hasNext())
        {
          KSlot s = (KSlot) k.next();
          // Only slots whose value type is named "instance" can hold a reference to this instance.
          if (s.getValueType().getName().equals("instance"))
          {
            // do not consider :VALUE = (* ?value) for determining if the instance is referenced
            // it is not necessary to update reference of instances that use * in their ':VALUE' facet
            if ((!s.getFacet(":VALUE").isInferial()))
            {
              KObjectList ob = s.getValue();
              if (ob != null)
                if (ob.contains(this))
                {
                  list.add(s);
                }
            }
          }
        }
      }
      // search instances
      j = o.getInstances().getIterator();
      while (j.hasNext())
      {
        java.util.Iterator k = ((KInstance) j.next()).getSlots().getIterator();
        while (k.hasNext())
        {
          KSlot s = (KSlot) k.next();
          if (s.getValueType().getName().equals("instance"))
          {
            // do not consider :VALUE = (* ?value) for determining if the instance is referenced
            // it is not necessary to update reference of instances that use * in their ':VALUE' facet
            if (!s.getFacet(":VALUE").isInferial())
            {
              KObjectList ob = s.getValue();
              if (ob != null)
              { // do not check for referential integrity in this case!
                if (ob.contains(this))
                {
                  list.add(s);
                }
              }
            }
          }
        } // for all slots
      } // for all instances
    } // for all ontologies
    return list;
  }

  /**
   * if this instance is deleted or anonymous, delete it from the ontology
   * unless a slot in the ontology still references it
   */
  public void updateReferences()
  {
    // Nothing happens unless status is 0 or the instance is anonymous.
    if ((status == STATUS_UNDEFINED) || (bAnonymous))
    {
      java.util.Iterator i = findSlotsUsing().getIterator();
      boolean referenced = false;
      while (i.hasNext())
      {
        KSlot sl = (KSlot) i.next();
        // Rechecked here because a slot's value may have changed since findSlotsUsing returned it.
        if (sl.getValue().contains(this))
          referenced = true;
      }
      if (!referenced)
      {
        this.ontology.deleteInstance(instanceOf, name);
      }
    }
  }

  public boolean isAnonymous()
  {
    return bAnonymous;
  }

  public void setAnonymous(boolean value)
  {
    bAnonymous = value;
  }

  public boolean equals(KAbstractInstance instance)
  {
    // Identity only: two distinct instances with the same name and class are not equal. This
    // overloads Object.equals rather than overriding it.
    return (this == instance);
  }

  public String getNameInNotation(int notation)
  {
    String nameInNotation = name;
    // Notation 0 gives the bare name. Any other notation adds the class prefix, e.g. class Person
    // and instance joe give "Person:joe".
    if (notation != 0)
    {
      nameInNotation = instanceOf.getNameInNotation(notation) + ":" + this.name;
    }
    return nameInNotation;
  }

  /**
   * look for template slots of the instanceOf-class and
   * copy them to the instance's slots.
   */
  public void updateInstanceSlots()
  {
    KClass type = this.getInstanceOf();
    java.util.Iterator i = type.getSlots().getIterator();
    while (i.hasNext())
    {
      KSlot sl = (KSlot) i.next();
      if (sl.isTemplate())
      {
        this.copySlot(sl);
        KSlot newSl = (KSlot) this.getSlots().find(sl.getName());
      }
    }
  }

  /**
   * returns the full name of instance (e.g. Class:Instance).
   * 
   * @return name of instance.
   */
  public String getFullName()
  {
    // For example, instance joe of class Person gives "Person:joe" if the class's full name is
    // "Person".
    return getInstanceOf().getFullName() + ":" + name;
  }
}
