package edu.ou.kmi.apollo.model;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * a linked list of KObjects.
 * 
 * @see KObjectMap
 */
public class KObjectList extends KObject implements KObjectStorage
{
  /** a linked list of KObjects */
  LinkedList storage = null;

  /**
   * constructs an empty object list.
   */
  public KObjectList()
  {
    // Keeps insertion order and allows duplicates. find, contains and remove scan the list in
    // order, so each costs time linear in its size.
    this.storage = new LinkedList();
  }

  public KObjectList(Collection c)
  {
    this.storage = new LinkedList(c);
  }

  /**
   * gets number of elements in list.
   */
  public int size()
  {
    return storage.size();
  }

  /**
   * appends an object.
   * @param the object.
   * @return FALSE on error, TRUE otherwise.
   */
  public boolean add(KObject object)
  {
    return storage.add(object);
  }

  /**
   * finds the first object with this name.
   * @param name of the object to find.
   * @return the object; null if there is none.
   */
  public KObject find(String name)
  {
    Iterator i = getIterator();
    while (i.hasNext())
    {
      KObject result = (KObject) i.next();
      if (result.getName().equals(name))
      {
        return result;
      }
    }
    return null;
  }

  public KObjectMap createMap()
  {
    KObjectMap result = new KObjectMap();
    java.util.Iterator i = getIterator();
    while (i.hasNext())
    {
      KObject o = (KObject) i.next();
      result.add(o);
    }
    return result;
  }

  /**
   * removes an object
   * @param object to remove.
   * @return FALSE if the object was removed, TRUE otherwise.
   */
  public boolean remove(KObject object)
  {
    // The result is inverted: false means the object was removed, true means it was not in the
    // list.
    return (false == storage.remove(object));
  }

  /**
   * removes an object
   * @param strObject name of the object to remove.
   * @return FALSE if the object was removed, TRUE otherwise.
   */
  public boolean remove(String strObject)
  {
    // An unknown name passes null to remove, which returns true unless the list holds a null
    // element.
    return this.remove(this.find(strObject));
  }

  /**
   * add new objects from a given list.
   * 
   * @param list of objects to add.
   * @return FALSE on error, TRUE on success.
   */
  public boolean addAll(KObjectList list)
  {
    // The elements themselves are shared, not copied.
    return this.storage.addAll(list.storage);
  }

  /**
   * appends the objects of the list parameter that are not equal by value
   * to an object of this list.
   * 
   * @param list
   *          is the KObjectList whose objects are merged into this list.
   * @return always FALSE.
   */
  public boolean mergeByValue(KObjectList list)
  {
    // Elements added earlier in this loop are already in this list, so repeats inside list are
    // appended once. Every element of both lists must be a KAbstractInstance, or the cast throws.
    boolean result = false;
    Iterator i = list.getIterator();
    while (i.hasNext())
    {
      KObject o = (KObject) i.next();
      KAbstractInstance absin1 = (KAbstractInstance) o;
      boolean contains = false;
      Iterator j = this.getIterator();
      while (j.hasNext())
      {
        KAbstractInstance absin2 = (KAbstractInstance) j.next();
        if (absin1.equals(absin2))
          contains = true;
      }
      if (!contains)
        this.add(o);
    }
    return result;
  }

  /**
   * replaces all object in the list by the objects from the list parameter.
   * 
   * @param list
   *          is the KObjectList from which the other objects are replaced.
   */
  public void copy(KObjectList list)
  {
    // Clearing comes first, so copy(this) leaves the list empty.
    storage.clear();
    storage.addAll(list.storage);
  }

  /**
   * @see KObjectStorage#getIterator
   */
  public Iterator getIterator()
  {
    // The returned ListIterator can remove or insert elements, which changes this list directly.
    return storage.listIterator();
  }

  public void clear()
  {
    storage.clear();
  }

  /**
   * get object from of that position in list; null if the index is out of range.
   */
  public KObject get(int index)
  {
    Object o = null;
    try
    {
      // A negative or too-large index gives null instead of an exception.
      o = storage.get(index);
    } catch (IndexOutOfBoundsException e)
    {
      return null;
    }
    return (KObject) o;
  }

  /**
   * does the list contain the given object ?.
   */
  public boolean contains(KObject object)
  {
    return storage.contains(object);
  }

  public boolean isHomogeneous(KClass type)
  {
    boolean result = true;
    Iterator i = getIterator();
    while (i.hasNext())
    {
      KAbstractInstance in = (KAbstractInstance) i.next();
      // The exact class or any subclass passes. An empty list counts as homogeneous.
      if ((in.getInstanceOf() != type) && (!in.getInstanceOf().isSubclass(type)))
      {
        result = false;
        break;
      }
    }
    return result;
  }

  public Collection collection()
  {
    // This is the live backing list, not a copy.
    return storage;
  }

  public String toString()
  {
    StringBuffer str = new StringBuffer();
    if (size() == 0)
    {
      str.append("");
    } else
    {
      java.util.Iterator i = getIterator();
      while (i.hasNext())
      {
        str.append(i.next().toString());
        if (i.hasNext())
        {
          str.append(", ");
        }
      }
    }
    return new String(str);
  }

  public boolean equals(Object obj)
  {
    if (obj instanceof KObjectList)
    {
      return equals(this, (KObjectList) obj);
    } else
    {
      return false;
    }
  }

  public static boolean equals(KObjectList list1, KObjectList list2)
  {
    boolean sameValues = true;
    // Order matters: the same instances in a different order are unequal. Two null arguments are
    // equal, but a single null is not.
    if (list1 != list2)
    {
      if (list1 != null && list2 != null)
      {
        if (list1.size() == list2.size())
        {
          Iterator i = list1.getIterator();
          Iterator j = list2.getIterator();
          while (i.hasNext())
          {
            KAbstractInstance absin1 = (KAbstractInstance) i.next();
            KAbstractInstance absin2 = (KAbstractInstance) j.next();
            if (absin1.getInstanceOf() != absin2.getInstanceOf())
            {
              sameValues = false;
              break;
            }
            else if (!absin1.equals(absin2))
            {
              sameValues = false;
              break;
            }
          }
        } else
        { // sizes differ
          sameValues = false;
        }
      } else
      { // one of the lists is null
        sameValues = false;
      }
    }
    return sameValues;
  }
}
