/*
 * Keeps an in-memory graph of concepts and relations and writes it out as plain text or as an HTML
 * page of two tables. Concepts are held twice: a Vector keeps insertion order for iteration and
 * output, and a TreeMap keyed by the concept itself lets getConcept find the stored instance with
 * the same namespace and name. The add and remove methods update both together. Relations live
 * only in a Vector and are found by linear scan. Some lookups match by equals, while
 * getRelationsFrom, getRelationsTo, getInstanceOf and getRangeOf match by reference identity.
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
import java.util.TreeMap;
import java.util.Vector;

public class KnowledgeBase
{
	String name = "";

	Vector systemNamespaces = new Vector();
	Vector concepts = new Vector();
	/**
	 * Ordered by Concept.compareTo, so keys are unique per namespace and name; must stay in step
	 * with concepts.
	 */
	TreeMap conceptsMap = new TreeMap();
	Vector relations = new Vector();
	
	public String getName() { return (name); }
	public void setName(String name) { this.name = name; }

	public void addConcept(Concept c) {
		concepts.add(c);
		// The value is the concept itself, so getConcept returns this instance. A second concept
		// with the same namespace and name replaces the map value but is appended to the Vector
		// again.
		conceptsMap.put(c,c);
	}
	
	public void removeConcept(Concept c) {
		// Vector.remove drops only the first element equal by namespace and name, which need not
		// be c itself.
		concepts.remove(c);
		conceptsMap.remove(c);
	}
	
	public boolean removeRelation(Relation r) {
		return (relations.remove(r));
	}
	
	/**
	 * Matching relations are collected first and removed in a second loop, because removing from
	 * relations while its iterator is running would throw ConcurrentModificationException.
	 * Matching uses equals, so relations to any equal concept go too.
	 */
	public void removeConceptWithRelations(Concept c) {
		Vector rels = new Vector();
		Iterator it = relations.iterator();
		while (it.hasNext()) {
			RelationInterface rel = (RelationInterface)it.next();
			if (rel.getSource().equals(c) || rel.getTarget().equals(c)) rels.addElement(rel);
		}
		for (int i = 0; i < rels.size(); i++) {
			RelationInterface rel = (RelationInterface)rels.elementAt(i);
			relations.remove(rel);
		}
		concepts.remove(c);
		conceptsMap.remove(c);
	}
	
	public ConceptIterator getConcepts() {
		return (new ConceptIterator(concepts.iterator()));
	}
	
	/**
	 * Returns the live Vector; changes made through it skip conceptsMap.
	 */
	public Vector getRawConcepts() {
		return (concepts);
	}
	public Vector getRawRelations() {
		return (relations);
	}
		
	/**
	 * A fresh template such as new Concept("a","b") finds the stored a:b instance; null if absent.
	 */
	public Concept getConcept(Concept template) {
		return ((Concept)conceptsMap.get(template));
	}
	
	public void addRelation(RelationInterface rel) {
		relations.add(rel);
	}
	
	public RelationIterator getRelations() {
		return (new RelationIterator(relations.iterator()));
	}
	
	/**
	 * Compares each relation's toString with name and returns the first match.
	 */
	public Relation getRelation(String name) {
		for (int i = 0; i < relations.size(); i++) {
			if (relations.get(i).toString().equals(name)) return ((Relation)relations.get(i));
		}
		return (null);
	}
	
	public Relation getRelation(Relation template) {
		for (int i = 0; i < relations.size(); i++) {
			if (relations.get(i).equals(template)) return ((Relation)relations.get(i));
		}
		return (null);
	}
	
	/**
	 * Uses ==, so pass the stored instance (e.g. from getConcept), not an equal copy.
	 */
	public Vector getRelationsFrom(Concept c) {
		Vector res = new Vector();
		Iterator it = relations.iterator();
		while (it.hasNext()) {
			RelationInterface rel = (RelationInterface)it.next();
			if (rel.getSource()==c) res.add(rel);
		}
		return (res);
	}
	
	public Vector getRelationsTo(Concept c) {
		Vector res = new Vector();
		Iterator it = relations.iterator();
		while (it.hasNext()) {
			RelationInterface rel = (RelationInterface)it.next();
			if (rel.getTarget()==c) res.add(rel);
		}
		return (res);
	}
	
	/**
	 * Returns the target of the first InstanceOf relation whose source is c, or null.
	 */
	public Concept getInstanceOf(Concept c) {
		Iterator it = relations.iterator();
		while (it.hasNext()) {
			RelationInterface rel = (RelationInterface)it.next();
			if (rel.getSource()==c && rel instanceof InstanceOf) return (rel.getTarget()); 
		}
		return (null);
	}
	
	public Concept getRangeOf(Concept c) {
		Iterator it = relations.iterator();
		while (it.hasNext()) {
			RelationInterface rel = (RelationInterface)it.next();
			if (rel.getSource()==c && rel instanceof HasRange) return (rel.getTarget()); 
		}
		return (null);
	}

	/**
	 * The OutputStreamWriter uses the platform default charset.
	 */
	public void textFlush(OutputStream out) {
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
		// Flushed, not closed: callers go on writing to the stream (System.out) or close it.
		pw.flush();
	}
	public void htmlFlush(OutputStream out, Properties properties) {
		htmlFlush(new OutputStreamWriter(out),properties);
	}
	/**
	 * Row colour takes two steps: the entity property named by "colorify" gives a key, and that
	 * key in properties gives the CSS. For example, colorify=type, a concept with type=person and
	 * person=color:red give style='color:red'. The title, headattributes, textbefore and textafter
	 * values are written as given; only cell text goes through escapeHTML.
	 */
	public void htmlFlush(Writer out, Properties properties) {
		String colorify = properties.getProperty("colorify");
		String title = properties.getProperty("title","");
		
		PrintWriter pw = new PrintWriter(out);
		pw.println(
			"<html><head>"+properties.getProperty("headattributes","")+"<title>"+title+"</title>"
			+"</head><body>");
		if (title.length()>0) pw.println(
			"<h1>"+title+"</h1>");
		pw.println(properties.getProperty("textbefore",""));
		
		pw.println("<p><table border=1><tr><th colspan=3>Concepts:</th></tr>");
		pw.println("<tr><th>namespace</th><th>name</th><th>attributes</th></tr>");
		ConceptIterator ci = getConcepts();
		String color;
		while (ci.hasNext()) {
			Concept c = ci.nextConcept();
			color = c.getProperty(colorify,"");
			if (color.length()>0) color = properties.getProperty(color,"");
			if (color.length()>0) color = "style='"+color+"'";
			pw.println("<tr "+color+"><td>"+StringUtils.escapeHTML(c.getNameSpace())+"&nbsp</td><td>"+StringUtils.escapeHTML(c.getName())+"</td><td>"+StringUtils.escapeHTML(c.toDebugString(false,true))+"&nbsp;</td></tr>");
		}
		pw.println("</table></p>");
		pw.println();

		pw.println("<p><table border=1><tr><th colspan=3>Relations:</th></tr>");
		pw.println("<tr><th>namespace</th><th>name</th><th>attributes</th></tr>");
		RelationIterator ri = getRelations();
		while (ri.hasNext()) {
			Relation rel = ri.nextRelation();
			color = rel.getProperty(colorify,"");
			if (color.length()>0) color = properties.getProperty(color,"");
			if (color.length()>0) color = "style='"+color+"'";
			pw.println("<tr "+color+"><td>"+StringUtils.escapeHTML(rel.getSource().toString())+"&nbsp;</td><td>"+StringUtils.escapeHTML(rel.getTextArrow())+"</td><td>"+StringUtils.escapeHTML(rel.getTarget().toString())+"&nbsp;</td></tr>");
		}
		pw.println("</table></p>");
		pw.println(properties.getProperty("textafter",""));

		pw.println("</body></html>");
		pw.flush();
	}

	/**
	 * Namespaces are matched by equals and may be added more than once.
	 */
	public Iterator getSystemNamespaces()	{ return systemNamespaces.iterator(); }
	public void addSystemNamespace(String newSystemNamespace) { systemNamespaces.add(newSystemNamespace); }
	public boolean isSystemNamespace(String ns) { return systemNamespaces.contains(ns); }

}
