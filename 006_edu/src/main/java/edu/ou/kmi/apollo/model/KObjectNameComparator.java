package edu.ou.kmi.apollo.model;

import java.text.Collator;
import java.util.Comparator;

/**
 * The comparator that compares two KObject's names.
 * @see java.util.Comparator
 */
public class KObjectNameComparator implements Comparator
{
    /** Used to do the string comparison. */
    public static final Collator collator = Collator.getInstance();
    
    /**
     * A single shared instance; it holds no state of its own besides the shared collator.
     */
    public static final KObjectNameComparator instance = new KObjectNameComparator();

    /**
     * Compares the names of two KObjects with the collator.
     * @see java.util.Comparator
     */
    public int compare(Object o1, Object o2)
    {
        // The collator uses the default locale at class load. Both arguments must be KObjects with
        // non-null names.
        int result = KObjectNameComparator.collator.compare(
            ((KObject)o1).getName(), ((KObject)o2).getName());
        return result;
    }

    public static final KObjectNameComparator getInstance()
    {
        return KObjectNameComparator.instance;
    }
}
