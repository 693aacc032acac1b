package edu.ou.kmi.apollo.model;

import java.util.Collection;
import java.util.Iterator;

/**
 * a collection classes to hold KObject objects
 * references to objects are stored
 *
 */
public interface KObjectStorage 
{
    /**
     * The list implementation allows duplicates, but the map rejects a duplicate name, so size
     * after add depends on which is used.
     */
    public int size();

    /**
     * removes an object.
     * @param the name of the object to remove.
     */
    public boolean remove(String name);

    /**
     * Returns null when nothing matches. KObjectMap ignores case when matching, while KObjectList
     * needs an exact match.
     */
    public KObject find(String name);

    /**
     * @return a collection view of the stored objects.
     */
    public Collection collection();

    /** 
     * gets the list iterator.
     */
    public Iterator getIterator();

    /**
     * clears storage.
     */
    public void clear();
    
    /**
     * appends the object to the storage.
     * @param object the object.
     * @return whether successful.
     */
    public boolean add(KObject object);

    /**
     * removes the object from the storage.
     * @param the object to remove.
     */
    public boolean remove(KObject object);
}
