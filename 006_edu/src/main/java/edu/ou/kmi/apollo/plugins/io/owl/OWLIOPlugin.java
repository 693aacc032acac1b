/*
 * Writes an ontology as pretty-printed RDF/XML through RDFXMLOutputter. It uses one static
 * RDFFormat and one static DebugConsole shared by every instance: the console edits the format and
 * shows the outputter's reports.
 */
package edu.ou.kmi.apollo.plugins.io.owl;

import edu.ou.kmi.apollo.core.IOPlugin;
import edu.ou.kmi.apollo.core.output.RDFFormat;
import edu.ou.kmi.apollo.core.output.RDFXMLOutputter;
import edu.ou.kmi.apollo.model.KOntology;

/**
 * Generates OWL code for a KModel.
 */
public class OWLIOPlugin extends IOPlugin
{
    static DebugConsole console = new DebugConsole(null, false);
    static RDFFormat format = new RDFFormat();

    /** Create the plugin */
    public OWLIOPlugin() {
	name = "OWL";
	strDefaultExtension = "rdf";
    }
    
    /** Generate OWL for an ontology */
    public void writeOntology(KOntology ontology) throws java.io.IOException {
	// The console is cleared before it is shown, so its log holds only this run.
	console.clear();
	console.show();
	RDFXMLOutputter outputter = new RDFXMLOutputter(format, org.jdom.output.Format.getPrettyFormat());
	outputter.setReportReceiver(console);
	outputter.output(ontology, out);
    }
    
    public static void main(String[] args) {
    }
}
