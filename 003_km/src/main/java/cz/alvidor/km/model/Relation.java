/*
 * Links a source concept to a target concept and carries properties of its own; each subclass
 * supplies only the arrow text. The arrow acts as the relation's kind: toString renders "source
 * arrow target", and equals requires the same arrow and equal endpoints.
 */
package cz.alvidor.km.model;

/**
 * A generic relation between two knowledge base concepts.
 */
@SuppressWarnings("serial")
public abstract class Relation extends GraphEntity implements RelationInterface {
    protected Concept source = null;
    protected Concept target = null;

    public Relation(Concept s, Concept t) {
        source = s;
        target = t;
    }

    public Concept getSource() {
        return source;
    }

    public Concept getTarget() {
        return target;
    }

    public void setSource(Concept concept) {
        source = concept;
    }

    public void setTarget(Concept concept) {
        target = concept;
    }

    /**
     * Get a symbolic graphical representation of the relation.
     */
    public abstract String getTextArrow();

    public String toString() {
        if ((source == null) || (target == null)) {
            System.out.println("NULL!!! " + source + getTextArrow() + target);
        }

        // A SubclassOf from "ex:Car" to "ex:Vehicle" renders as "ex:Car -|> ex:Vehicle", the form
        // KnowledgeBase.getRelation(String) matches against.
        return source.toString() + " " + getTextArrow() + " " + target.toString();
    }

    public boolean equals(Object obj) {
        if (obj == this) return true;

        if (obj instanceof Relation) {
            Relation r = (Relation) obj;
            return getTextArrow().equals(r.getTextArrow())
                    && getSource().equals(r.getSource())
                    && getTarget().equals(r.getTarget());
        }
        return false;
    }

}
