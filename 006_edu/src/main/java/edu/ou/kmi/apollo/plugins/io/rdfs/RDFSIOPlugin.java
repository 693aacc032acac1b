/*
 * Serializes an in-memory ontology into an RDF Schema XML document. writeOntology writes the XML
 * prolog, the DOCTYPE entity declarations and the rdf:RDF root with its namespace attributes. It
 * then writes each defined class through writeClass, which also emits that class's properties
 * through writeSlot, and each defined instance through writeInstance, which formats slot values
 * with convertValue. Every writer shares the inherited iIndentation counter and raises and lowers
 * it in matched pairs, so nested calls line up. The relation, function, procedure, axiom and rule
 * writers emit Lisp-style defun forms rather than XML, and writeOntology itself does not call
 * them.
 */
package edu.ou.kmi.apollo.plugins.io.rdfs;

import edu.ou.kmi.apollo.core.IOPlugin;
import edu.ou.kmi.apollo.model.KAxiom;
import edu.ou.kmi.apollo.model.KClass;
import edu.ou.kmi.apollo.model.KFacet;
import edu.ou.kmi.apollo.model.KFrame;
import edu.ou.kmi.apollo.model.KFunction;
import edu.ou.kmi.apollo.model.KInstance;
import edu.ou.kmi.apollo.model.KObject;
import edu.ou.kmi.apollo.model.KObjectList;
import edu.ou.kmi.apollo.model.KOntology;
import edu.ou.kmi.apollo.model.KProcedure;
import edu.ou.kmi.apollo.model.KRelation;
import edu.ou.kmi.apollo.model.KRule;
import edu.ou.kmi.apollo.model.KSlot;
import edu.ou.kmi.apollo.model.types.KBoolean;
import edu.ou.kmi.apollo.model.types.KString;

import java.io.IOException;
import java.util.Iterator;

public class RDFSIOPlugin extends IOPlugin {

    //used XML types
    static final String RDF_BOOLEAN = "&rdfs;Literal";

    /**
     * Like RDF_BOOLEAN, this and the float, string and list constants hold the same entity
     * reference, so writeSlot gives every primitive slot type the range rdfs:Literal.
     */
    static final String RDF_INTEGER = "&rdfs;Literal";

    static final String RDF_FLOAT = "&rdfs;Literal";

    static final String RDF_STRING = "&rdfs;Literal";

    static final String RDF_LIST = "&rdfs;Literal";

    //namespace
    static String rdfNameSpace = "";

    /**
     * getNameSpace wraps a name in this prefix and the postfix, so "rdfs" becomes "&rdfs;", an
     * entity reference that the DOCTYPE block written by writeOntology resolves.
     */
    static String rdfNSPrefix = "&";

    static String rdfNSPostfix = ";";

    /**
     * strInstanceSeparator is the text that convertValue puts between a class name and an instance
     * name, and iIOtype declares this plugin a writer, which matches the absence of any reading
     * method here.
     */
    public RDFSIOPlugin() {
        super();
        name = "RDF Schema";
        strPrefix = "_";
        strInstanceSeparator = "_";
        strDefaultExtension = "rdfs";
        iIOtype = OUTPUT;
    }

    public void writeOntology(KOntology ontology) throws IOException {

        // Resetting to zero makes each export start at the left margin, whatever indentation an
        // earlier call left behind.
        iIndentation = 0;

        writeIndented("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n");
        writeIndented("<!DOCTYPE rdf:RDF [\n");
        iIndentation++;
        writeIndented("<!ENTITY rdf 'http://www.w3.org/1999/02/22-rdf-syntax-ns#'>\n");
        writeIndented("<!ENTITY rdfs 'http://www.w3.org/TR/1999/PR-rdf-schema-19990303#'>\n");

        // Super-ontologies get entities only when none of the direct ones is named "default"; each
        // entity maps the prefixed ontology name to that name followed by '#'.
        if (ontology.getDirectSuperOntologies().find("default") == null && ontology.getDirectSuperOntologies().size() > 0) {
            Iterator i = ontology.getDirectSuperOntologies().getIterator();
            while (i.hasNext()) {
                KOntology o = (KOntology) i.next();
                writeIndented("<!ENTITY " + addPrefix(o.getName()) + " '" + rdfNameSpace + addPrefix(o.getName()) + "#'>\n");
            }
        }
        // The ontology being written maps to '#', so references to its own classes resolve to
        // fragments within this document.
        writeIndented("<!ENTITY " + addPrefix(ontology.getName()) + " '#'>\n");
        iIndentation--;
        writeIndented("]>\n");
        writeIndented("<rdf:RDF\n");
        iIndentation++;
        writeIndented("xmlns:rdf=\"" + getNameSpace("rdf") + "\"\n");
        writeIndented("xmlns:rdfs=\"" + getNameSpace("rdfs") + "\"\n");

        // This test must stay identical to the one for the entity block, so that every xmlns
        // attribute refers to an entity that was actually declared.
        if (ontology.getDirectSuperOntologies().find("default") == null && ontology.getDirectSuperOntologies().size() > 0) {
            Iterator i = ontology.getDirectSuperOntologies().getIterator();
            while (i.hasNext()) {
                KOntology o = (KOntology) i.next();
                writeIndented("xmlns:" + addPrefix(o.getName()) + "=\"" + getNameSpace(addPrefix(o.getName())) + "\"");
            }
        }
        // The trailing ">" closes the rdf:RDF start tag that was opened across the preceding
        // attribute lines.
        writeIndented("xmlns:" + addPrefix(ontology.getName()) + "=\"" + getNameSpace(addPrefix(ontology.getName())) + "\">\n\n");

        iIndentation--;
        // Classes are written in sorted order, while instances below follow the list's plain
        // iteration order.
        Iterator i = ontology.getClasses().getSortedIterator();
        while (i.hasNext()) {
            KClass c = (KClass) i.next();
            // Only classes with STATUS_DEFINED or more are written; the same rule applies to instances
            // below.
            if (c.getStatus() >= KFrame.STATUS_DEFINED) writeClass(c);
        }
        writeIndented("<!-- Instances -->\n");
        i = ontology.getInstances().getIterator();
        while (i.hasNext()) {
            KInstance in = (KInstance) i.next();
            if (in.getStatus() >= KFrame.STATUS_DEFINED) writeInstance(in);
        }
        writeIndented("</rdf:RDF>\n");
    }

    public String getNameSpace(String value) {
        return rdfNSPrefix + value + rdfNSPostfix;
    }

    public String getNameSpace(KFrame wobject) {
        return rdfNSPrefix + addPrefix(wobject.getOntology().getName()) + rdfNSPostfix;
    }

    public void writeClass(KClass wclass) throws IOException {

        writeIndented("<rdfs:Class rdf:ID=\"" + addPrefix(wclass.getName()) + "\"");
        iIndentation++;
        writeIndented(">\n");
        Iterator i = wclass.getDirectSuperClasses().getIterator();
        // A class with no direct superclass is made a subclass of rdfs:Resource; a superclass C
        // from ontology o becomes "&" + addPrefix(o) + ";" + addPrefix(C).
        if (i.hasNext()) {
            while (i.hasNext()) {
                KClass c = (KClass) i.next();
                writeIndented("<rdfs:subClassOf rdf:resource=\"" + getNameSpace(c) + addPrefix(c.getName()) + "\"/>\n");
            }
        } else {
            writeIndented("<rdfs:subClassOf rdf:resource=\"" + getNameSpace("rdfs") + "Resource" + "\"/>\n");
        }
        if (wclass.getDocumentation() != null) {
            writeIndented("<rdfs:comment>\n");
            iIndentation++;
            writeIndented(escapeXml(wclass.getDocumentation()));
            iIndentation--;
            writeIndented("</rdfs:comment>\n");
        }
        iIndentation--;
        writeIndented("</rdfs:Class>\n");
        // Properties are written after the class element closes, so they appear as its siblings
        // under rdf:RDF and not nested inside it.
        i = wclass.getSlots().getIterator();
        while (i.hasNext()) {
            KSlot sl = (KSlot) i.next();
            // A slot is written when it is declared here, meaning neither inherited nor default,
            // or when it is inherited or default but redefined here, so an unchanged inherited
            // slot does not produce a second property for each subclass.
            if ((!sl.isInherited() && !sl.isDefault()) || (sl.getStatus() == KFrame.STATUS_REDEFINED && (sl.isDefault() || sl.isInherited()))) {

                writeSlot(sl, wclass);
            }
        }
    }

    public void writeInstance(KInstance instance) throws IOException {

        KClass wclass = instance.getInstanceOf();

        // The instance element is named by its class, qualified with the prefix of the class's
        // ontology, not the instance's.
        String localNs = addPrefix(wclass.getOntology().getName()) + ":";

        writeIndented("<" + localNs + addPrefix(wclass.getName()) + " ID=\"" + addPrefix(instance.getName()) + "\">\n");
        iIndentation++;
        Iterator i = instance.getSlots().getIterator();
        while (i.hasNext()) {
            KSlot sl = (KSlot) i.next();
            KObjectList value = sl.getValue();
            // Slots with a null value are skipped, but an empty list is still written, as an
            // element whose text convertValue leaves empty.
            if (value != null) {
                writeIndented("<" + localNs + addPrefix(sl.getName()) + ">\n");
                iIndentation++;
                // The slot's value type name lets convertValue decide whether an instance value
                // needs its class name in front of it.
                writeIndented(escapeXml(convertValue(sl.getValueType().getName(), value)) + "\n");
                iIndentation--;
                writeIndented("</" + localNs + addPrefix(sl.getName()) + ">\n");
            }
        }
        if (instance.getDocumentation() != null) {
            writeIndented("<rdfs:comment>\n");
            iIndentation++;
            writeIndented(escapeXml(instance.getDocumentation()) + "\n");
            iIndentation--;
            writeIndented("</rdfs:comment>\n");
        }
        iIndentation--;
        // The closing tag is rebuilt from the same parts as localNs, so it must stay in step with
        // the opening tag.
        writeIndented("</" + addPrefix(wclass.getOntology().getName()) + ":" + addPrefix(wclass.getName()) + ">\n");
    }

    void writeSlot(KSlot slot, KClass wclass) throws IOException {
        writeIndented("<rdf:Property rdf:ID=\"" + addPrefix(slot.getName()) + "\"");
        iIndentation++;
        writeIndented(">\n");

        // The domain's namespace comes from the slot's own ontology, while the local name comes
        // from the class that owns it.
        writeIndented("<rdfs:domain rdf:resource=\"" + getNameSpace(slot) + addPrefix(wclass.getName()) + "\"/>\n");

        String typeName = slot.getValueType().getName();
        // Primitive type names map to the literal constants; any other name is treated as a class,
        // so "person" becomes the slot ontology's entity followed by addPrefix("person").
        if (typeName.equals("boolean")) typeName = RDF_BOOLEAN; else if (typeName.equals("integer")) typeName = RDF_INTEGER; else if (typeName.equals("float")) typeName = RDF_FLOAT; else if (typeName.equals("string")) typeName = RDF_STRING; else if (typeName.equals("list")) typeName = RDF_LIST; else typeName = getNameSpace(slot) + addPrefix(typeName);

        writeIndented("<rdfs:range rdf:resource=\"" + typeName + "\"/>\n");
        KFacet f = slot.findFacet(":DOCUMENTATION");
        KObjectList value = f.getValue();

        // A null documentation value leaves out the rdfs:comment element entirely.
        if (value != null) {
            writeIndented("<rdfs:comment>\n");
            iIndentation++;
            writeIndented(escapeXml(value.toString()) + "\n");
            iIndentation--;
            writeIndented("</rdfs:comment>\n");
        }
        iIndentation--;
        writeIndented("</rdf:Property>\n");
    }

    void writeSlotVal(KSlot slot, KClass wclass) throws IOException {}

    private static String escapeXml(String s) {
        // The ampersand is replaced first so the ampersands introduced by the later replacements
        // are not escaped again; "a<b&c" becomes "a&lt;b&amp;c".
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * The defun has an empty parameter list; the documentation is inserted between plain quotes
     * without escaping, followed by the intensional definition text.
     */
    public void writeRelation(KRelation relation) throws IOException {
        write("(defun " + addPrefix(relation.getName()) + " ()\n");
        iIndentation++;
        if (relation.getDocumentation() != null) writeIndented("\"" + relation.getDocumentation() + "\"\n");
        if (relation.getIntensional() != null) writeIndented(relation.getIntensional());
        iIndentation--;
        write(")\n");
    }

    /**
     * Same defun shape as writeRelation, with the function body in place of the intensional
     * definition.
     */
    public void writeFunction(KFunction function) throws IOException {
        write("(defun " + addPrefix(function.getName()) + " ()\n");
        iIndentation++;
        if (function.getDocumentation() != null) writeIndented("\"" + function.getDocumentation() + "\"\n");
        if (function.getBody() != null) writeIndented(function.getBody());
        iIndentation--;
        write(")\n");
    }

    /**
     * Same defun shape as writeFunction, applied to a procedure's body.
     */
    public void writeProcedure(KProcedure procedure) throws IOException {
        write("(defun " + addPrefix(procedure.getName()) + " ()\n");
        iIndentation++;
        if (procedure.getDocumentation() != null) writeIndented("\"" + procedure.getDocumentation() + "\"\n");
        if (procedure.getBody() != null) writeIndented(procedure.getBody());
        iIndentation--;
        write(")\n");
    }

    /**
     * Same defun shape as writeFunction, applied to an axiom's body.
     */
    public void writeAxiom(KAxiom axiom) throws IOException {
        write("(defun " + addPrefix(axiom.getName()) + " ()\n");
        iIndentation++;
        if (axiom.getDocumentation() != null) writeIndented("\"" + axiom.getDocumentation() + "\"\n");
        if (axiom.getBody() != null) writeIndented(axiom.getBody());
        iIndentation--;
        write(")\n");
    }

    /**
     * Same defun shape as writeFunction, applied to a rule's body.
     */
    public void writeRule(KRule rule) throws IOException {
        write("(defun " + addPrefix(rule.getName()) + " ()\n");
        iIndentation++;
        if (rule.getDocumentation() != null) writeIndented("\"" + rule.getDocumentation() + "\"\n");
        if (rule.getBody() != null) writeIndented(rule.getBody());
        iIndentation--;
        write(")\n");
    }

    protected String convertValue(String typeName, KObjectList value) {
        String conv = "";
        if (value.size() != 0) {
            // A single value is written bare, while several values are wrapped Lisp-style, so
            // booleans true and false give "'(t nil)".
            if (value.size() > 1) conv = conv + "'(";
            Iterator i = value.getIterator();
            while (i.hasNext()) {
                KObject obj = (KObject) i.next();
                if (obj instanceof KInstance) {
                    KInstance ins = (KInstance) obj;
                    KClass cl = ins.getInstanceOf();
                    // The class name goes in front only when bCombineName is set and the
                    // instance's class differs from the slot's value type; an employee instance
                    // named bob in a person slot gives addPrefix("employee") + "_" +
                    // addPrefix("bob").
                    if (!cl.getName().equals(typeName) && bCombineName) {
                        conv = conv + addPrefix(cl.getName());
                        conv = conv + strInstanceSeparator;
                    }
                    conv = conv + addPrefix(ins.getName());
                } else if (obj instanceof KBoolean) {
                    conv = conv + (((KBoolean) obj).getValue() ? "t" : "nil");
                } else if (obj instanceof KString) {
                    String tmpStr = ((KString) obj).getValue();
                    // Strings are appended without quotes, so a string value reads the same as an
                    // instance name with that text.
                    conv = conv + tmpStr;
                } else {
                    conv = conv + obj.toString();
                }
                // The space goes only between items, so no trailing space comes before the closing
                // parenthesis.
                if (i.hasNext()) conv = conv + " ";
            }
            if (value.size() > 1) conv = conv + ")";
        }
        return conv;
    }
}
