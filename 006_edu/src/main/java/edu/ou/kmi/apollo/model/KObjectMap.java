package edu.ou.kmi.apollo.model;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

/**
 * a balanced tree of KObjects. Objects can be added and removed efficiently
 * (O(log n)).
 * 
 */
public class KObjectMap implements KObjectStorage
{
  /** a balanced tree of KObjects */
  TreeMap storage = null;

  /**
   * constructs an empty object map.
   */
  public KObjectMap()
  {
    // Keys are names in lower case, so lookup ignores case and names that differ only in case
    // collide. Iteration follows key order.
    this.storage = new TreeMap();
  }

  /**
   * gets number of elements in map.
   */
  public int size()
  {
    return this.storage.size();
  }

  /**
   * appends an object.
   * 
   * @return FALSE on error, TRUE otherwise.
   */
  public boolean add(String name, KObject object)
  {
    // An existing key keeps its object; the new one is rejected, not replaced.
    if (this.storage.containsKey(name.toLowerCase()))
    {
      return false;
    } else
    {
      this.storage.put(name.toLowerCase(), object);
      return true;
    }
  }

  /**
   * appends an object.
   * 
   * @param object
   *          the object.
   * @return FALSE on error, TRUE otherwise.
   */
  public boolean add(KObject object)
  {
    return this.add(object.getName(), object);
  }

  /**
   * removes an object
   */
  public boolean remove(String name)
  {
    if (!this.storage.containsKey(name.toLowerCase()))
    {
      return false;
    } else
    {
      this.storage.remove(name.toLowerCase());
      return true;
    }
  }

  /**
   * removes an object
   */
  public boolean remove(KObject object)
  {
    return this.remove(object.getName());
  }

  public void addAll(KObjectMap map)
  {
    // Unlike add, putAll overwrites an object that has the same key.
    this.storage.putAll(map.storage);
  }

  /**
   * gets an object
   */
  public KObject find(String name)
  {
    // Only find accepts a null name; add and remove call toLowerCase on it and would throw.
    if (name == null)
      return null;
    return (KObject) this.storage.get(name.toLowerCase());
  }

  public Collection collection()
  {
    return storage.values();
  }

  public KObject first()
  {
    // firstKey throws NoSuchElementException when the map is empty.
    return (KObject) storage.get(storage.firstKey());
  }

  /**
   * replaces all objects in the map by the objects from the map <code>map</code>.
   * 
   * @param map
   *          is the KObjectMap from which the other objects are replaced.
   */
  public void copy(KObjectMap map)
  {
    storage.clear();
    storage.putAll(map.storage);
  }

  /**
   * @see KObjectStorage#getIterator
   */
  public Iterator getIterator()
  {
    return storage.values().iterator();
  }

  /**
   * @see KObjectStorage#getIterator
   * first location superclasses, so that instance is topologically sorted
   */
  public Iterator getSortedIterator()
  {
    Iterator i = getIterator();
    boolean onlyClasses = true;
    while (i.hasNext() && onlyClasses)
    {
      onlyClasses = i.next() instanceof KClass;
    }
    if (onlyClasses)
    {
      // When the classes cannot be sorted, the method falls through to the fallback order below.
      KObjectList sorted = getSortedClasses(this.getList());
      if (sorted != null)
      {
        return sorted.getIterator();
      }
    }
    List list = new LinkedList(storage.values());
    // The fallback uses descending natural order, so all values must be mutually Comparable or the
    // sort throws ClassCastException.
    Collections.sort(list, Collections.reverseOrder());
    return list.iterator();
  }

  /**
   * returns an topologically by parent<-->children relation sorted list of the classes.
   * @param unsortedClasses the classes that should be sorted...
   * @return an topologically sorted list of the classes ; null in case of an error.
   */
  public static KObjectList getSortedClasses(KObjectList unsortedClasses)
  {
    KObjectList result = new KObjectList();
    Iterator itrUnsortedClasses = unsortedClasses.getIterator();
    int resultOldSize = -1;
    // Each pass adds every class whose superclasses are already placed or lie outside the input.
    // The loop stops once a pass adds nothing.
    while ((unsortedClasses.size() > 0) && (resultOldSize != result.size()))
    { /** iterate through unsorted classes as long as there are unsorted classes */
      resultOldSize = result.size();
      itrUnsortedClasses = unsortedClasses.getIterator();
      while (itrUnsortedClasses.hasNext())
      { /** go through unsorted classes */
        KClass cls = (KClass) itrUnsortedClasses.next();
        if (!result.contains(cls))
        { /** if class-obj has not been sorted */
          KObjectList superClasses = cls.getSuperClasses();
          Iterator itrSuperClasses = superClasses.getIterator();
          boolean bSuperClassesWritten = true;
          while (itrSuperClasses.hasNext() && bSuperClassesWritten)
          { /** go through super-classes obj */
            KClass superClass = (KClass) itrSuperClasses.next();
            if (unsortedClasses.contains(superClass) && !result.contains(superClass))
              bSuperClassesWritten = false; /** super-class is not yet in the sorted-class-list */
          }
          if (bSuperClassesWritten)
          { /** all super-classes have been ordered. */
            result.add(cls);
          }
        }
      }
    }
    // Classes left over lie on a superclass cycle, e.g. A under B and B under A; neither can be
    // placed, so null is returned.
    if (result.size() != unsortedClasses.size())
      return null; /** error in process */
    return result;
  }

  /**
   * get a list of the stored objects.
   */
  public KObjectList getList()
  {
    // The new list is filled from the map's values; adding to it or removing from it leaves the
    // map unchanged.
    return new KObjectList(this.storage.values());
  }

  public void clear()
  {
    this.storage.clear();
  }

  public String toString()
  {
    Iterator i = getIterator();
    String result = "";
    while (i.hasNext())
    {
      result += i.next().toString() + "\n";
    }
    return result;
  }
}
