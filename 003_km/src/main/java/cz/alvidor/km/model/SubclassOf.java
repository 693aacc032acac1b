/*
 * Relation kind marked by the "-|>" arrow, which Relation.equals compares together with the source
 * and target.
 */
package cz.alvidor.km.model;

/**
 * Relation SubclassOf.
 *
 * See Relation for details.
 */
@SuppressWarnings("serial")
public class SubclassOf extends Relation {
    public static final String ARROW = "-|>";

    public SubclassOf(Concept s, Concept t) {
        super(s, t);
    }

    public String getTextArrow() {
        return ARROW;
    }
}
