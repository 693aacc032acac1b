package cz.alvidor.km.model;

/**
 * Relation HasDomain.
 *
 * See Relation for details.
 *
 * HasDomain is namely used to specify the domain (given property).
 */
@SuppressWarnings("serial")
public class HasDomain extends Relation {
    /**
     * Relation equality and text output use this arrow, so it must differ from every other
     * relation arrow.
     */
    public static final String ARROW = "-<|";

    public HasDomain(Concept s, Concept t) {
        super(s, t);
    }

    public String getTextArrow() {
        return ARROW;
    }
}
