/*
 * Exports a knowledge base as GraphXML for a hypergraph viewer, and loading throws
 * NotImplementedException. saveKB builds a DOM document whose GraphXML root holds one graph
 * element. It adds a node for each concept and then an edge for each relation, and writes the
 * result with an identity Transformer to the file named by the filename parameter. Nodes and edges
 * are linked only by the toString text of concepts. An edge's source or target therefore matches a
 * node's name when both come from the same concept's toString.
 */
package cz.alvidor.km.io;

import cz.alvidor.km.model.Concept;
import cz.alvidor.km.model.KnowledgeBase;
import cz.alvidor.km.model.Relation;
import cz.alvidor.km.utils.KMException;
import cz.alvidor.km.utils.NotImplementedException;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Save results to the hypergraph viewer XML format
 * <p>
 * Parameters: filename
 *  
 */
public class Hypergraph implements IoInterface {

    /**
     * @see cz.alvidor.km.io.IoInterface#loadKB(java.util.Properties)
     */
    public KnowledgeBase loadKB(Properties parameters)
            throws IOException, KMException {
        throw new NotImplementedException();
    }

    /**
     * @see cz.alvidor.km.io.IoInterface#saveKB(cz.alvidor.km.model.KnowledgeBase,
     *         java.util.Properties)
     */
    public void saveKB(KnowledgeBase kb, Properties parameters)
            throws IOException, KMException {
        try {
            // Without a filename parameter the output goes to test.xml, resolved against the
            // working directory.
            File file = new File(parameters.getProperty("filename", "test.xml"));

            // creation of the XML document
            Document doc = DocumentBuilderFactory.newInstance()
                    .newDocumentBuilder().newDocument();

            Element root = doc.createElement("GraphXML");
            doc.appendChild(root);
            Element graph = doc.createElement("graph");
            root.appendChild(graph);

            Iterator itC = kb.getConcepts();
            while (itC.hasNext()) {
                Concept c = (Concept) itC.next();

                // The name attribute holds c.toString() as the node identity that edges refer to,
                // while the caption goes into the nested label text.
                Element node2 = doc.createElement("node");
                node2.setAttribute("name", c.toString());
                graph.appendChild(node2);
                Element label = doc.createElement("label");
                node2.appendChild(label);
                label.appendChild(doc.createTextNode(c.getCaption()));
            }

            Iterator itR = kb.getRelations();
            while (itR.hasNext()) {
                Relation r = (Relation) itR.next();

                Element edge = doc.createElement("edge");
                // Edges point to nodes only through the toString text of each endpoint, and
                // nothing here checks that a matching node was written.
                edge.setAttribute("source", r.getSource().toString());
                edge.setAttribute("target", r.getTarget().toString());
                graph.appendChild(edge);
            }

            // save
            Source source = new DOMSource(doc);
            Result result = new javax.xml.transform.stream.StreamResult(file);
            Transformer xformer = TransformerFactory.newInstance()
                    .newTransformer();
            // This makes the serializer emit a DOCTYPE declaration with GraphXML.dtd as its system
            // identifier.
            xformer.setOutputProperty("doctype-system", "GraphXML.dtd");
            xformer.setOutputProperty(OutputKeys.INDENT, "yes");
            xformer.transform(source, result);
        } catch (Exception e) {
            // Any failure is rethrown as KMException with the original as its cause, whether it
            // comes from parser setup, the transform or file output. Callers therefore never get
            // an IOException from this method.
            throw new KMException(e.getMessage(), e);
        }
    }

    /**
     * @see cz.alvidor.km.io.IoInterface#supports(java.lang.String)
     */
    public boolean supports(String action) {
        // Only the save action is supported.
        if (action.equals(IoInterface.SUPPORTS_SAVE))
            return true;

        return false;
    }

}
