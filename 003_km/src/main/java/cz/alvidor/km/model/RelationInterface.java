/*
 * Read access to a relation's two endpoint concepts and its arrow text.
 */
package cz.alvidor.km.model;

public interface RelationInterface {
    public abstract Concept getSource();

    public abstract Concept getTarget();

    public abstract String getTextArrow();
}
