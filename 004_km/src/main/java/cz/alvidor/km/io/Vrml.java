/*
 * Writes a KnowledgeBase as an XML graph document. A graph element holds one node for each concept
 * and one edge for each relation, and the DOM is written out with indentation to the file named by
 * the "filename" parameter. Only saving is supported, and loadKB throws NotImplementedException.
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

public class Vrml implements IoInterface {

    public KnowledgeBase loadKB(final Properties parameters) throws IOException, KMException {
        throw new NotImplementedException();
    }

    public void saveKB(final KnowledgeBase kb, final Properties parameters) throws IOException, KMException {
        try {
            // Without a "filename" parameter the output goes to test.wrl, resolved against the
            // working directory.
            File file = new File(parameters.getProperty("filename", "test.wrl"));
    
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    
    
            Element graph = doc.createElement("graph");
            // The graph is marked with directed set to "0", even though each edge still records a
            // source and a target.
            graph.setAttribute("directed", "0");
            doc.appendChild(graph);
    
            for (Iterator itC = kb.getConcepts(); itC.hasNext();) {
                Concept c = (Concept)itC.next();
                Element node = doc.createElement("node");
                // Concept.toString supplies the node id, while the caption is used only as the
                // display label.
                node.setAttribute("id", c.toString());
                node.setAttribute("label", c.getCaption());
                graph.appendChild(node);
            }
    
            for (Iterator itR = kb.getRelations(); itR.hasNext();) {
                Relation r = (Relation)itR.next();
                Element edge = doc.createElement("edge");
                // Edge ends are written with toString, the same form used for the node ids, so
                // each edge can be matched to its nodes by id.
                edge.setAttribute("source", r.getSource().toString());
                edge.setAttribute("target", r.getTarget().toString());
                graph.appendChild(edge);
            }
    
            Source source = new DOMSource(doc);
            Result result = new StreamResult(file);
            Transformer xformer = TransformerFactory.newInstance().newTransformer();
            // Indentation only changes the layout of the output, not the graph it describes.
            xformer.setOutputProperty(OutputKeys.INDENT, "yes");
            xformer.transform(source, result);
        } catch (Exception e) {
            // Any failure, from parser setup to writing the file, is rethrown as a KMException
            // that carries the original message and cause.
            throw new KMException(e.getMessage(), e);
        }

    }
    
    public boolean supports(final String action) {
    	if (action.equals("save")) {
    		return true;
    	} else {
    		return false;
    	}
    }    
}
