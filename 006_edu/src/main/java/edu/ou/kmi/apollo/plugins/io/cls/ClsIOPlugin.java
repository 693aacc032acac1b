/*
 * Writes an ontology as a plain text list of class names, one name per line, in the order of the
 * class map's sorted iterator. The constructor registers the plugin as output-only, with default
 * file extension cls.
 */
package edu.ou.kmi.apollo.plugins.io.cls;

import edu.ou.kmi.apollo.core.IOPlugin;
import edu.ou.kmi.apollo.model.KClass;
import edu.ou.kmi.apollo.model.KObjectMap;
import edu.ou.kmi.apollo.model.KOntology;

import java.io.IOException;
import java.util.Iterator;

public class ClsIOPlugin extends IOPlugin {
/**
 * Constructor.
 */
public ClsIOPlugin() {
	super();
	name="Class list (very simple plugin)";
	strDefaultExtension="cls";
	iIOtype=OUTPUT;
}
/**
 * Write ontology to output stream.
 */
public void writeOntology(KOntology ontology) throws IOException {
	KObjectMap cls=ontology.getClasses();
	Iterator i=cls.getSortedIterator();
	while (i.hasNext()) {
		KClass c=(KClass)i.next();
		write(c.getName()+"\n");
	}
}
}
