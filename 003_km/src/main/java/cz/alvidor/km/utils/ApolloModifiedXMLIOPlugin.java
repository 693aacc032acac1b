package cz.alvidor.km.utils;

import edu.ou.kmi.apollo.model.KOntology;
import edu.ou.kmi.apollo.plugins.io.xml.XMLIOPlugin;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The Apollo XML plugin as the knowledge base tools use it: it reads an ontology from a DOM
 * document that the caller has parsed, and it needs no repository, so the super-ontologies that
 * a file names are not checked out. Writing (setStream, writeOntology) is the plugin's own.
 */
public class ApolloModifiedXMLIOPlugin extends XMLIOPlugin {

    public KOntology readOntologyFromXML(Document doc) throws Exception {
        return convert2Model(doc);
    }

    protected void readSuperOntologies(Element elOntology, KOntology ontology) {
    }
}
