package cz.alvidor.km.model;

/**
 * Relation HasValue.
 *
 * See Relation for details.
 *
 * HasValue is used for giving properties their values.
 */
@SuppressWarnings("serial")
public class HasValue extends Relation {
    /**
     * The arrow is the type tag in Relation.equals and toString and must be unique.
     */
    public static final String ARROW = "->";

    public HasValue(Concept s, Concept t) {
        super(s, t);
    }

    public String getTextArrow() {
        return ARROW;
    }
}
