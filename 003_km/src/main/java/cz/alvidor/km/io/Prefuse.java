/*
 * Writes a knowledge base as an XML graph for the Prefuse viewer. saveKB builds a DOM with one
 * node per concept and one edge per relation, then writes it to a file with indentation. Loading
 * is not implemented, and supports accepts only "save".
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

import javax.xml.parsers.DocumentBuilder;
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
 * Writes PREFUSE viewer readable file.
 * <p/>
 * Reader readable file contains only concepts and relations.
 * File format is similar to GML and graphML file format used in other graph viewers.
 * File is not:
 * <br/>&lt;graph count="9" directed="0"&gt;
 * but
 * <br/>&lt;graph directed="0"&gt;
 */
public class Prefuse implements IoInterface {
    public KnowledgeBase loadKB(Properties parameters) throws IOException, KMException {
        throw new NotImplementedException();
    }

    /**
     * The filename parameter defaults to test.xml. Any failure while building or writing the
     * document is rethrown as a KMException that carries the original message and cause.
     */
    public void saveKB(KnowledgeBase kb, Properties parameters) throws IOException, KMException {
        try {
            File file = new File(parameters.getProperty("filename", "test.xml"));
            DocumentBuilder dbuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document doc = dbuilder.newDocument();

            Element graph = doc.createElement("graph");
            graph.setAttribute("directed", "0");
            doc.appendChild(graph);
            Iterator itC = kb.getConcepts();
            while (itC.hasNext()) {
                Concept c = (Concept) itC.next();
                Element node = doc.createElement("node");
                // Node ids use the concept's toString, the same text used for edge endpoints
                // below. Edges therefore match their nodes only while that text is distinct for
                // each concept.
                node.setAttribute("id", c.toString());
                node.setAttribute("label", c.getCaption());
                graph.appendChild(node);
            }
            Iterator itR = kb.getRelations();
            while (itR.hasNext()) {
                Relation r = (Relation) itR.next();
                // Only the two endpoints are written; the edge does not record what kind of
                // relation it is.
                Element edge = doc.createElement("edge");
                edge.setAttribute("source", r.getSource().toString());
                edge.setAttribute("target", r.getTarget().toString());
                graph.appendChild(edge);
            }
            // save result
            Source source = new DOMSource(doc);
            Result result = new StreamResult(file);
            // A transformer created without a stylesheet copies the DOM tree unchanged into the
            // file.
            Transformer xformer = TransformerFactory.newInstance().newTransformer();
            xformer.setOutputProperty(OutputKeys.INDENT, "yes");
            xformer.transform(source, result);
        } catch (Exception e) {
            throw new KMException(e.getMessage(), e);
        }

    }

    public boolean supports(String action) {
        return action.equals("save");
    }
}
