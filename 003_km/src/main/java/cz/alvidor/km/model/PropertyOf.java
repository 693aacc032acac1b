/*
 * Relation kind marked by the "-<" arrow; the arrow also takes part in deciding equality between
 * relations.
 */
package cz.alvidor.km.model;

/**
 * Relation PropertyOf.
 *
 * See Relation for details.
 */
@SuppressWarnings("serial")
public class PropertyOf extends Relation {
    public static final String ARROW = "-<";

    public PropertyOf(Concept s, Concept t) {
        super(s, t);
    }

    public String getTextArrow() {
        return ARROW;
    }
}
