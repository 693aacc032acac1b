package cz.alvidor.km.model;

import java.util.Enumeration;
import java.util.Properties;

/**
 * Generic graph entity.
 *
 * Has a collection of properties (as a Properties object).
 */
@SuppressWarnings("serial")
public class GraphEntity extends Properties {
    /**
     * Generate the entity and attributes as a single string
     */
    public String toDebugString() {
        return toDebugString(true, true);
    }

    /**
     * Generate the entity as a single string
     * @param showId if true, the entity id is displayed
     * @param showAttributes if true, the entity attributes are displayed
     */
    public String toDebugString(boolean showId, boolean showAttributes) {
        // Pairs come in Hashtable key order, not insertion order, e.g. "b=2,a=1".
        String id = toString();
        String str = "";
        String delim = "";
        for (Enumeration keys = keys(); keys.hasMoreElements();) {
            // Every key must be a String or this cast throws ClassCastException.
            String key = (String) keys.nextElement();
            str = str + delim + key + "=" + getProperty(key);
            delim = ",";
        }

        // With both flags false the result is null.
        String ret = null;
        if (showId) ret = id;
        if (showAttributes) {
            if (ret == null) {
                ret = str;
            } else {
                ret = ret + " [" + str + "]";
            }
        }

        return ret;
    }

    /**
     * Equality is by identity, replacing the content comparison inherited from Properties;
     * subclasses define their own.
     */
    public boolean equals(Object obj) {
        if (obj == this) return true;

        return false;
    }

    /**
     * Set the parameters to the values specified by the given Properties object
     */
    public void setProperties(Properties props) {
        // Entries are added or overwritten; keys already here but absent from props stay.
        Enumeration keys = props.keys();
        while (keys.hasMoreElements()) {
            String next = (String) keys.nextElement();
            setProperty(next, props.getProperty(next));
        }
    }

    public Enumeration getPropertyKeys() {
        return keys();
    }
}
