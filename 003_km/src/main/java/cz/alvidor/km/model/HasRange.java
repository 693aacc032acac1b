package cz.alvidor.km.model;

/**
 * Relation HasRange.
 *
 * See Relation for details.
 *
 * HasRange is namely used to specify the range (given property).
 */
@SuppressWarnings("serial")
public class HasRange extends Relation {
    /**
     * Relation equality compares arrows, so this must stay distinct from the other relation types.
     */
    public static final String ARROW = "-[]";

    public HasRange(Concept s, Concept t) {
        super(s, t);
    }

    public String getTextArrow() {
        return ARROW;
    }
}
