/*
 * Holds the concept and relation graph in two ordered Vectors, plus a list of namespace strings
 * registered as system ones. Lookups scan these vectors and match concepts either by equals,
 * meaning namespace and name, or by identity, depending on the method. The raw getters hand out
 * the live vectors, so edits made through them change the base itself. The text and HTML dumps
 * walk all concepts first and then all relations through the typed iterators.
 */
package cz.alvidor.km.model;

import cz.alvidor.km.model.iterators.ConceptIterator;
import cz.alvidor.km.model.iterators.RelationIterator;
import cz.alvidor.km.utils.StringUtils;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

/**
 * A class representing the knowledge base.
 * The knowledge base consists of concepts and relations (useful methods for accessing the concepts and relations are provided by the KnowledgeBase class).
 */
public class KnowledgeBase {

    String name = "";
    /**
     * Namespace strings registered through addSystemNamespace, in insertion order and without
     * duplicate checks.
     */
    Vector systemNamespaces = new Vector();
    /**
     * Stored concepts in insertion order; addConcept does not check for an equal concept, so
     * duplicates can exist.
     */
    Vector concepts = new Vector();
    /**
     * Stored relations in insertion order, typed as RelationInterface; several lookups cast them
     * to Relation.
     */
    Vector relations = new Vector();

    /**
     * Get the name (may be ad-hoc).
     */
    public String getName() {
        return name;
    }

    /**
     * Set the name (may be ad-hoc).
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Add a concept into the knowledge base.
     */
    public void addConcept(Concept c) {
        concepts.add(c);
    }

    public void removeConcept(Concept c) {
        // Vector.remove uses equals, so this removes the first concept with the same namespace and
        // name and leaves any relations that refer to it in place.
        concepts.remove(c);
    }

    public boolean removeRelation(Relation r) {
        // Removes the first relation equal to r, meaning the same arrow and equal endpoints, and
        // returns false if there is none.
        return relations.remove(r);
    }

    public void removeConceptWithRelations(Concept c) {
        // Matches are collected first and removed afterwards, because calling relations.remove
        // inside the iterator loop would throw ConcurrentModificationException.
        Vector rels = new Vector();

        Iterator it = relations.iterator();

        while (it.hasNext()) {
            RelationInterface rel = (RelationInterface) it.next();

            // Endpoints are compared with equals, so any relation touching a concept with the same
            // namespace and name is removed, even if it refers to a different instance.
            if (rel.getSource().equals(c) || rel.getTarget().equals(c)) {
                rels.addElement(rel);
            }
        }

        for (int i = 0; i < rels.size(); i++) {
            RelationInterface rel = (RelationInterface) rels.elementAt(i);
            relations.remove(rel);
        }

        concepts.remove(c);
    }
    
    public ConceptIterator getConcepts() {
        return new ConceptIterator(concepts.iterator());
    }

    public Vector getRawConcepts() {
        // Returns the live vector itself, so changes made through it act directly on this
        // knowledge base.
        return concepts;
    }

    public Vector getRawRelations() {
        return relations;
    }

    public Concept getConcept(Concept template) {
        // Maps a template built from a namespace and name to the stored instance, which the
        // identity-based lookups below need; returns null if no equal concept is stored.
        int index = concepts.indexOf(template);

        if (index < 0) {
            return null;
        } else {
            return ((Concept) concepts.get(index));
        }
    }

    /**
     * Add a relation into the knowledge base.
     */
    public void addRelation(RelationInterface rel) {
        relations.add(rel);
    }

    /**
     * Iterate through all relations.
     */
    public RelationIterator getRelations() {
        return new RelationIterator(relations.iterator());
    }

    /**
     * Get relation by name.
     */
    public Relation getRelation(String name) {
        for (int i = 0; i < relations.size(); i++) {
            // Matches against Relation.toString, so the name must have the form "source arrow
            // target", for example "ex:Car -|> ex:Vehicle".
            if (((RelationInterface) relations.get(i)).toString().equals(name)) {
                return (Relation) relations.get(i);
            }
        }

        return null;
    }

    /**
     * Get relation by template.
     */
    public Relation getRelation(Relation template) {
        for (int i = 0; i < relations.size(); i++) {
            // Relation.equals on the stored element: same arrow text and equal source and target.
            if (relations.get(i).equals(template)) {
                return (Relation) relations.get(i);
            }
        }

        return null;
    }

    /**
     * Return all relations from a concept.
     */
    public Vector getRelationsFrom(Concept c) {
        Vector res = new Vector();

        Iterator it = relations.iterator();

        while (it.hasNext()) {
            RelationInterface rel = (RelationInterface) it.next();

            // Identity, not equals: c must be the stored instance, for example one obtained from
            // getConcept, or nothing matches.
            if (rel.getSource() == c) {
                res.add(rel);
            }
        }

        return res;
    }

    /**
     * Return all relations to a concept.
     */
    public Vector getRelationsTo(Concept c) {
        Vector res = new Vector();

        Iterator it = relations.iterator();

        while (it.hasNext()) {
            RelationInterface rel = (RelationInterface) it.next();

            // Same identity rule as getRelationsFrom, applied to the target.
            if (rel.getTarget() == c) {
                res.add(rel);
            }
        }

        return res;
    }

    public Concept getInstanceOf(Concept c) {
        Iterator it = relations.iterator();

        while (it.hasNext()) {
            RelationInterface rel = (RelationInterface) it.next();

            // Returns the target of the first InstanceOf, in insertion order, whose source is this
            // exact instance; returns null if there is none.
            if ((rel.getSource() == c) && (rel instanceof InstanceOf)) {
                return rel.getTarget();
            }
        }

        return null;
    }

    public Concept getRangeOf(Concept c) {
        Iterator it = relations.iterator();

        while (it.hasNext()) {
            RelationInterface rel = (RelationInterface) it.next();

            // Same scan as getInstanceOf, but for the first HasRange relation.
            if ((rel.getSource() == c) && (rel instanceof HasRange)) {
                return rel.getTarget();
            }
        }

        return null;
    }

    /**
     * Generate text representation of the knowledge base graph to the given stream.
     */
    public void textFlush(OutputStream out) {
        // The writer uses the platform default charset.
        textFlush(new OutputStreamWriter(out));
    }

    public void textFlush(Writer out) {
        PrintWriter pw = new PrintWriter(out);
        pw.println("Concepts:");
        ConceptIterator ci = getConcepts();

        while (ci.hasNext()) {
            pw.println(ci.nextConcept().toDebugString());
        }

        pw.println("Relations:");

        RelationIterator ri = getRelations();

        while (ri.hasNext()) {
            pw.println(ri.nextRelation().toDebugString());
        }

        // Flushed, not closed: the caller may go on writing to the stream.
        pw.flush();
    }

    /**
     * Generate html representation of the knowledge base graph to the given stream.
     */
    public void htmlFlush(OutputStream out, Properties properties) {
        htmlFlush(new OutputStreamWriter(out), properties);
    }

    public void htmlFlush(Writer out, Properties properties) {
        // The concept or relation property named by colorify is looked up again in properties to
        // get a CSS style. For example, colorify=type, an entity with type=class and properties
        // class=color:red yields style='color:red'.
        String colorify = properties.getProperty("colorify");
        String title = properties.getProperty("title", "");

        PrintWriter pw = new PrintWriter(out);
        // headattributes, title, textbefore and textafter are written without escaping, so they
        // can carry markup.
        pw.println("<html><head>" + properties.getProperty("headattributes", "") + "<title>" + title + "</title></head><body>");

        if (title.length() > 0) {
            pw.println("<h1>" + title + "</h1>");
        }

        pw.println(properties.getProperty("textbefore", ""));

        pw.println("<p><table border=1><tr><th colspan=3>Concepts:</th></tr>");
        pw.println("<tr><th>namespace</th><th>name</th><th>attributes</th></tr>");

        ConceptIterator ci = getConcepts();

        while (ci.hasNext()) {
            Concept c = ci.nextConcept();
            String color = c.getProperty(colorify, "");

            if (color.length() > 0) {
                color = properties.getProperty(color, "");
            }

            if (color.length() > 0) {
                color = "style='" + color + "'";
            }

            // Cell text is HTML-escaped; the attributes cell is toDebugString without the id, that
            // is comma-separated key=value pairs.
            pw.println("<tr " + color + "><td>" + StringUtils.escapeHTML(c.getNameSpace()) + "&nbsp</td><td>" + StringUtils.escapeHTML(c.getName()) + "</td><td>"
                + StringUtils.escapeHTML(c.toDebugString(false, true)) + "&nbsp;</td></tr>");
        }

        pw.println("</table></p>");
        pw.println();
        pw.println("<p><table border=1><tr><th colspan=3>Relations:</th></tr>");
        pw.println("<tr><th>namespace</th><th>name</th><th>attributes</th></tr>");

        RelationIterator ri = getRelations();

        while (ri.hasNext()) {
            Relation rel = ri.nextRelation();
            String color = rel.getProperty(colorify, "");

            if (color.length() > 0) {
                color = properties.getProperty(color, "");
            }

            if (color.length() > 0) {
                color = "style='" + color + "'";
            }

            // For relations, the three columns hold the source, the arrow and the target.
            pw.println("<tr " + color + "><td>" + StringUtils.escapeHTML(rel.getSource().toString()) + "&nbsp;</td><td>" + StringUtils.escapeHTML(rel.getTextArrow()) + "</td><td>"
                + StringUtils.escapeHTML(rel.getTarget().toString()) + "&nbsp;</td></tr>");
        }

        pw.println("</table></p>");

        pw.println(properties.getProperty("textafter", ""));

        pw.println("</body></html>");
        // Unlike textFlush, this closes the PrintWriter and with it the underlying writer or
        // stream.
        pw.close();
    }

    public Iterator getSystemNamespaces() {
        return systemNamespaces.iterator();
    }

    public void addSystemNamespace(String newSystemNamespace) {
        systemNamespaces.add(newSystemNamespace);
    }

    //helper methods
    public boolean isSystemNamespace(String ns) {
        // Exact string match through equals on each registered namespace.
        return systemNamespaces.contains(ns);
    }
}
