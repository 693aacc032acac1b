/*
 * Relation kind marked by the "-o" arrow; KnowledgeBase.getInstanceOf follows it from a concept to
 * its target.
 */
package cz.alvidor.km.model;

/**
 * Relation InstanceOf.
 *
 * See Relation for details.
 */
@SuppressWarnings("serial")
public class InstanceOf extends Relation {
    public static final String ARROW = "-o";

    public InstanceOf(Concept s, Concept t) {
        super(s, t);
    }

    public String getTextArrow() {
        return ARROW;
    }
}
