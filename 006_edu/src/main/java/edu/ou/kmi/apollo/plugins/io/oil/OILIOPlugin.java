/*
 * Writes an ontology as text: an XML prolog and an ontology element that wrap Lisp-style forms.
 * These are a defpackage and in-package header, then a defclass for each class, a
 * setf/make-instance for each instance, and a defun for each relation and function, followed by a
 * closing marker. writeOntology drives the order and hands each element to its writer. writeClass
 * calls writeSlot for the slots it keeps, and writeInstance and writeSlot use convertedValue to
 * render slot values. Every method raises the inherited iIndentation counter before nested lines
 * and lowers it by the same amount afterwards, so it leaves the counter as it found it.
 */
package edu.ou.kmi.apollo.plugins.io.oil;

import edu.ou.kmi.apollo.core.IOPlugin;
import edu.ou.kmi.apollo.model.KClass;
import edu.ou.kmi.apollo.model.KFacet;
import edu.ou.kmi.apollo.model.KFrame;
import edu.ou.kmi.apollo.model.KFunction;
import edu.ou.kmi.apollo.model.KInstance;
import edu.ou.kmi.apollo.model.KObject;
import edu.ou.kmi.apollo.model.KObjectList;
import edu.ou.kmi.apollo.model.KOntology;
import edu.ou.kmi.apollo.model.KRelation;
import edu.ou.kmi.apollo.model.KSlot;

import java.io.IOException;
import java.util.Iterator;

public class OILIOPlugin extends IOPlugin {
    /**
     * Value-type names that writeSlot and convertedValue compare against.
     */
    static final String OIL_BOOLEAN = "boolean";
    static final String OIL_INTEGER = "integer";
    static final String OIL_FLOAT   = "float";
    static final String OIL_STRING  = "string";
    static final String OIL_LIST    = "list";
    
    public OILIOPlugin() {
        name = "OIL";
        strDefaultExtension = "xml";
        // The plugin only writes; it is marked as an output type.
        iIOtype = OUTPUT;
    }
    
    public void writeOntology(KOntology ontology) throws IOException {
	Iterator i;
	writeIndented("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n");
	writeIndented("<!DOCTYPE ontology SYSTEM \"oil.dtd\">\n");
	writeIndented("<ontology>\n");
	// The package takes the prefixed ontology name, and the in-package form below reuses it so
	// that every later form falls inside this package.
	writeIndented("(defpackage " + addPrefix(ontology.getName()) + "\n");
        iIndentation++;
        writeIndented("(:use\n");
        iIndentation++;
        writeIndented("common-lisp");
        // list the super ontologies used by the package
        if ((ontology.getDirectSuperOntologies().find("default") == null) && (ontology.getDirectSuperOntologies().size() > 0)) {
	    // Each super ontology goes on its own line after common-lisp, because the newline is
	    // written before each name.
	    i = ontology.getDirectSuperOntologies().getIterator();
	    while(i.hasNext()) {
		KOntology o = (KOntology)i.next();
	        write("\n");
		writeIndented(addPrefix(o.getName()));
	    }
	}
        // This closes the :use list and the next write closes defpackage, with the counter lowered
        // between them so that it is back to its starting value.
        write(")\n");
	iIndentation--;
	write(")\n\n");
	iIndentation--;
	writeIndented("(in-package " + addPrefix(ontology.getName()) + ")\n\n");
	i = ontology.getClasses().getIterator();
	while(i.hasNext()) {
	    KClass c = (KClass)i.next();
	    // Classes and instances below STATUS_DEFINED are skipped; relations and functions are always
	    // written.
	    if (c.getStatus() >= KFrame.STATUS_DEFINED) {
		writeClass(c);
	        write("\n");
	    }
	}
	i = ontology.getInstances().getIterator();
	while(i.hasNext()) {
	    KInstance in = (KInstance)i.next();
	    if (in.getStatus() >= KFrame.STATUS_DEFINED) {
	        writeInstance(in);
	        write("\n");
	    }
	}
	i = ontology.getRelations().getIterator();
	while(i.hasNext()) {
	    KRelation re = (KRelation)i.next();
	    writeRelation(re);
	    write("\n");
	}
	i = ontology.getFunctions().getIterator();
	while(i.hasNext()) {
	    KFunction f = (KFunction)i.next();
	    writeFunction(f);
	    write("\n");
	}
	writeIndented(";; end of ontology " + addPrefix(ontology.getName()) + "\n");
	writeIndented("</ontology>\n");
    }

    public void writeClass(KClass wclass) throws IOException {
	Iterator i;
	// The direct superclasses are joined by single spaces inside parentheses, so a class with none
	// gets "()".
	writeIndented("(defclass " + addPrefix(wclass.getName()));
	write(" (");
	i = wclass.getDirectSuperClasses().getIterator();
	while(i.hasNext()) {
	    KClass c = (KClass)i.next();
	    write(addPrefix(c.getName()));
	    if (i.hasNext()) write(" ");
	}
	write(")\n");
	iIndentation++;
	writeIndented("(");
	i = wclass.getSlots().getIterator();
	// counter makes every kept slot after the first start with an indented space, while the first
	// follows the opening parenthesis directly.
	int counter = 0;
	boolean slotWritten = false;
	while(i.hasNext()) {
	    KSlot sl = (KSlot)i.next();
	    // A slot is kept when it is defined locally (neither inherited nor default), or when it is
	    // inherited or default but has status REDEFINED. For example, an inherited slot with any
	    // other status is skipped.
	    if (((sl.isInherited() == false) && (sl.isDefault() == false)) ||
	    	((sl.getStatus() == KFrame.STATUS_REDEFINED) && ((sl.isDefault() || (sl.isInherited()))))) {
	        if (counter != 0) writeIndented(" ");
	        writeSlot(sl);
	        counter++;
	        slotWritten = true;
	    }
	}
	// This runs only when a slot was kept; with no slots the list closes straight after the
	// opening parenthesis.
	if (slotWritten) writeIndented("");
	write(")\n");
	if (wclass.getDocumentation() != null) {
	    writeIndented("(:documentation \"" + wclass.getDocumentation() + "\")\n");
	}
	iIndentation--;
	writeIndented(")\n");
	// The relational text is written as it is after the closing parenthesis of defclass.
	if (wclass.getRelational() != null) writeIndented(wclass.getRelational());
    }
    
    public void writeInstance(KInstance instance) throws IOException {
	Iterator i;
	writeIndented("(setf " + addPrefix(instance.getName()) + "\n");
        iIndentation++;
        writeIndented("(make-instance '" + addPrefix(instance.getInstanceOf().getName()) + " \n");
        // Slot arguments sit two levels deeper than make-instance, and the same two levels are
        // removed before its closing parenthesis.
        iIndentation += 2;
	i = instance.getSlots().getIterator();
	while(i.hasNext()) {
	    KSlot sl = (KSlot)i.next();
	    KObjectList value = sl.getValue();
	    // Slots with a null or empty value list produce no argument.
	    if (value != null && value.size() > 0) {
		writeIndented(":" + addPrefix(sl.getName()) + " " + convertedValue(sl.getValueType().getName(), value) + "\n");
            }
	}
	if (instance.getDocumentation() != null) {
	    writeIndented(":documentation \"" + instance.getDocumentation() + "\"\n");
	}
	iIndentation -= 2;
	writeIndented(")\n");
	iIndentation--;
	writeIndented(")\n");
    }

    void writeSlot(KSlot slot) throws IOException {
	// This uses write, not writeIndented, because writeClass has already written the opening
	// parenthesis or the separating space on this line.
	write("(" + addPrefix(slot.getName()) + "\n");
	iIndentation++;
	writeIndented(":initarg :" + addPrefix(slot.getName()) + "\n");
	writeIndented(":accessor " + addPrefix(slot.getName()) + "\n");
        String typeName = slot.getValueType().getName();
	// The five built-in type names are kept as they are; any other type name goes through
	// addPrefix.
	if (typeName.equals(OIL_BOOLEAN)) typeName = "boolean";
	else if (typeName.equals(OIL_INTEGER)) typeName = "integer";
	else if (typeName.equals(OIL_FLOAT)) typeName = "float";
	else if (typeName.equals(OIL_STRING)) typeName = "string";
	else if (typeName.equals(OIL_LIST)) typeName = "list";
	else typeName = addPrefix(typeName);
	writeIndented(":type " + typeName + "\n");
	KFacet f = slot.findFacet(":VALUE");
	KObjectList value = f.getValue();
	// The initform is written only when the :VALUE facet is REDEFINED and has a value, and it is
	// converted with the possibly prefixed type name.
	if (f.getStatus() == KFrame.STATUS_REDEFINED && value != null) writeIndented(":initform " + convertedValue(typeName, value) + "\n");
	f = slot.findFacet(":DOCUMENTATION");
	value = f.getValue();
	if(value != null && value.size() > 0){
	    // The documentation is written through the value list's own toString, with no quotes added
	    // here.
	    writeIndented(":documentation " + value.toString() + "\n");
	}
	// The closing parenthesis is written before the counter drops, so it lines up with the slot
	// options.
	writeIndented(")\n");
	iIndentation--;
    }

    public void writeRelation(KRelation relation) throws IOException {
        // Relations are written as functions with an empty parameter list, and any intensional
        // text is put in the body as it is.
        write("(defun " + addPrefix(relation.getName()) + " ()\n");
        iIndentation++;
        if (relation.getDocumentation() != null) {
            writeIndented("\"" + relation.getDocumentation() + "\"\n");
	}
	if (relation.getIntensional() != null) writeIndented(relation.getIntensional());
	iIndentation--;
	write(")\n");
    }

    public void writeFunction(KFunction function) throws IOException {
        // Function bodies are put in as they are, after the optional quoted documentation string.
        write("(defun " + addPrefix(function.getName()) + " ()\n");
        iIndentation++;
        if (function.getDocumentation() != null) {
            writeIndented("\"" + function.getDocumentation() + "\"\n");
	}
	if (function.getBody() != null) writeIndented(function.getBody());
	iIndentation--;
	write(")\n");
    }
    
    protected String convertedValue(String typeName, KObjectList value) {
	String conv = "";
	// A list type or more than one value gives a quoted list: instances x and y become '( then the
	// prefixed x, a space, the prefixed y and ). A single value of any other type uses the list's
	// toString, and an empty list of type list gives '().
	if ((typeName.equals(OIL_LIST)) || (value.size() > 1)) {
	    conv += "'(";
	    Iterator i = value.getIterator();
	    while(i.hasNext()) {
		KObject obj = (KObject)i.next();
		if (obj instanceof KInstance) {
		    conv += addPrefix(obj.getName());
		}
		else {
		    conv += obj.toString();
		}
		if (i.hasNext()) conv += " ";
	    }
	    conv += ")";
	}
	else {
	    conv = value.toString();
	}
	return conv;
    }
}
