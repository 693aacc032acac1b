/*
 * Identifies a knowledge-base node by an optional namespace and a name, on top of the property map
 * it inherits from GraphEntity. Equality and hashing use only namespace and name. Two instances
 * with different captions or properties are therefore equal, and Vector lookups treat them as the
 * same concept.
 */
package cz.alvidor.km.model;

/**
 * A concept in the knowledge base.
 *
 * Concepts are compared by namespace and name.
 */
@SuppressWarnings("serial")
public class Concept extends GraphEntity {
    protected String namespace = null;
    protected String name = "";
    protected String caption = null;

    public Concept() {
    }

    public Concept(String ns, String n) {
        namespace = ns;
        name = n;
    }

    public void setName(String n) {
        name = n;
    }

    public void setNameSpace(String ns) {
        namespace = ns;
    }

    public String getName() {
        return name;
    }

    public String getNameSpace() {
        return namespace;
    }

    public void setCaption(String c) {
        caption = c;
    }

    public String getCaption() {
        if (caption == null) {
            return toString();
        } else {
            return caption;
        }
    }

    public String toString() {
        // A null namespace drops the prefix: namespace "ex" with name "Car" gives "ex:Car", and no
        // namespace gives just "Car".
        return (namespace == null ? "" : (namespace + ":")) + name;
    }

    public boolean equals(Object obj) {
        if (obj == this) return true;

        if (obj instanceof Concept) {
            Concept c = (Concept) obj;
            // the namespace may be null
            boolean sameNameSpace = (getNameSpace() == null)
                    ? (c.getNameSpace() == null)
                    : getNameSpace().equals(c.getNameSpace());
            return sameNameSpace
                    && getName().equals(c.getName());
        }
        return false;
    }

    public int hashCode() {
        int h = (getNameSpace() == null) ? 0 : getNameSpace().hashCode();
        // Hashes the same two fields that equals compares, so equal concepts always get equal hash
        // codes.
        return 31 * h + ((getName() == null) ? 0 : getName().hashCode());
    }

    public Object clone() {
        Concept c = new Concept(getNameSpace(), getName());
        // getCaption falls back to toString, so a clone of an uncaptioned concept gets that text
        // set as an explicit caption.
        c.setCaption(getCaption());
        c.setProperties(this);
        return c;
    }

}
