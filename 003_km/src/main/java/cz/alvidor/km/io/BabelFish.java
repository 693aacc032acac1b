/*
 * Converts a KnowledgeBase to and from an XML document whose root holds systemns, concept and
 * relation elements, and each concept and relation element carries nested prop elements for its
 * properties. Saving writes namespaces, then concepts, then relations. Loading reads them back in
 * the same order regardless of where they sit in the document, because each relation finds its
 * endpoints among the concepts already added, by namespace and name. A relation's type is stored
 * as its arrow text and mapped back to a relation class by a fixed six-way match. Any failure on
 * either path reaches the caller as KMException.
 */
package cz.alvidor.km.io;

import cz.alvidor.km.model.Concept;
import cz.alvidor.km.model.GraphEntity;
import cz.alvidor.km.model.HasDomain;
import cz.alvidor.km.model.HasRange;
import cz.alvidor.km.model.HasValue;
import cz.alvidor.km.model.InstanceOf;
import cz.alvidor.km.model.KnowledgeBase;
import cz.alvidor.km.model.PropertyOf;
import cz.alvidor.km.model.Relation;
import cz.alvidor.km.model.SubclassOf;
import cz.alvidor.km.model.iterators.ConceptIterator;
import cz.alvidor.km.model.iterators.RelationIterator;
import cz.alvidor.km.utils.KMException;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * class to load/save KnowledgeBase to/from BabelFish XML
 *
 */
public class BabelFish implements IoInterface {

    /**
     * Load KnowledgeBase from the source (typically filename)
     */
    public KnowledgeBase loadKB(Properties parameters) throws KMException {
        // Both the parse and every later lookup run inside this try, so any failure, including a
        // missing file name or a malformed file, reaches the caller as KMException.
        try {
            // "source" as the other readers take it; testBabelFishXML names it "filename"
            String source = parameters.getProperty("source", parameters.getProperty("filename"));

            KnowledgeBase kb = new KnowledgeBase();
            // do not resolve external entities
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setExpandEntityReferences(false);
            // The String overload of parse takes a URI, so a plain file name is resolved as a
            // relative URI; a null source makes it throw, and that is wrapped below like every
            // other failure.
            Document doc = dbf.newDocumentBuilder().parse(source);
            Element root = doc.getDocumentElement();
            // getElementsByTagName searches all descendants in document order, so systemns
            // elements are found at any depth, not only directly under the root.
            NodeList nss = root.getElementsByTagName("systemns");
            for (int i=0 ; i<nss.getLength() ; i++) {
                // A systemns element without a name attribute makes getNamedItem return null, and
                // the resulting NullPointerException aborts the whole load.
                kb.addSystemNamespace(nss.item(i).getAttributes().
                    getNamedItem("name").getNodeValue());
            }
            // All concepts are added before any relation is built, because loadRelationFromXML
            // resolves both endpoints through kb.getConcept.
            NodeList concepts = root.getElementsByTagName("concept");
            for (int i=0; i<concepts.getLength() ; i++) {
                Element concept = (Element)concepts.item(i);
                loadConceptFromXML(kb, concept);
            }
            NodeList relations = root.getElementsByTagName("relation");
            for (int i=0; i<relations.getLength() ; i++) {
                Element relation = (Element)relations.item(i);
                loadRelationFromXML(kb, relation);
            }
            return kb;
        } catch (Exception e) {
            // The original exception is kept as the cause, so parser errors and lookup failures
            // can still be told apart.
            throw new KMException("Unable to load BabelFish from XML", e);
        }
    }

    /**
     * [de]serialize properties of a graph entity
     */
    protected void saveProperties(Element node, GraphEntity ge) {
        // Each key is written as one prop element with name and value attributes, using the key's
        // toString and the value from getProperty.
        Enumeration props = ge.getPropertyKeys();
        while (props.hasMoreElements()) {
            String pname = props.nextElement().toString();
            String value = ge.getProperty(pname);
            Element elem = node.getOwnerDocument().createElement("prop");
            node.appendChild(elem);
            elem.setAttribute("name", pname);
            elem.setAttribute("value", value);
        }
    }

    /**
     * Reads back what saveProperties wrote; the search covers all descendants of node, and each
     * prop found is passed to setProperty in document order.
     */
    protected void loadProperties(Element node, GraphEntity ge) {
        NodeList props = node.getElementsByTagName("prop");
        for (int i=0 ; i<props.getLength() ; i++)  {
            Element prop = (Element)props.item(i);
            String name = prop.getAttribute("name");
            String value = prop.getAttribute("value");
            ge.setProperty(name, value);
        }
    }

    /**
     * [de]serialize a concept
     */
    protected void saveConceptToXML(Element parent, Concept concept) {
        // The name, namespace and caption attributes written here are exactly the ones
        // loadConceptFromXML reads back.
        Element node = parent.getOwnerDocument().createElement("concept");
        parent.appendChild(node);
        node.setAttribute("name", concept.getName());
        node.setAttribute("namespace", concept.getNameSpace());
        node.setAttribute("caption", concept.getCaption());
        saveProperties(node, concept);
    }

    protected void loadConceptFromXML(KnowledgeBase kb, Element node) {
        Concept concept = new Concept();
        concept.setName(node.getAttribute("name"));
        concept.setNameSpace(node.getAttribute("namespace"));
        concept.setCaption(node.getAttribute("caption"));
        loadProperties(node, concept);
        kb.addConcept(concept);
    }

    /**
     * Endpoints are stored only as namespace and name pairs, not as nested concept elements, so a
     * loaded file needs the matching concept elements for its relations to resolve.
     */
    protected void saveRelationToXML(Element parent, Relation relation) {
        Element node = parent.getOwnerDocument().createElement("relation");
        parent.appendChild(node);
        node.setAttribute("sourcens", relation.getSource().getNameSpace());
        node.setAttribute("sourcename", relation.getSource().getName());
        node.setAttribute("targetns", relation.getTarget().getNameSpace());
        node.setAttribute("targetname", relation.getTarget().getName());
        node.setAttribute("type", relation.getTextArrow());
        saveProperties(node, relation);
    }

    protected void loadRelationFromXML(KnowledgeBase kb, Element node) {
        // The probe Concept is built from namespace and name, and getConcept returns the instance
        // already held by kb so the relation links to it.
        Concept src = kb.getConcept(new Concept(
            node.getAttribute("sourcens"), node.getAttribute("sourcename")));
        Concept trg = kb.getConcept(new Concept(
            node.getAttribute("targetns"), node.getAttribute("targetname")));
        String type = node.getAttribute("type");
        Relation relation;
        // These arrow strings must stay equal to what each relation class returns from
        // getTextArrow, or a saved file will not load back; for example "-|>" becomes SubclassOf.
        if (type.equals("-<|")) {
            relation = new HasDomain(src, trg);
        } else if (type.equals("-[]")) {
            relation = new HasRange(src, trg);
        } else if (type.equals("->")) {
            relation = new HasValue(src, trg);
        } else if (type.equals("-o")) {
            relation = new InstanceOf(src, trg);
        } else if (type.equals("-<")) {
            relation = new PropertyOf(src, trg);
        } else if (type.equals("-|>")) {
            relation = new SubclassOf(src, trg);
        } else {
            // An unknown arrow is reported on standard error and that one relation is skipped,
            // while loading continues with the remaining elements.
            System.err.println("Error: Unable to load relation "+type+"!!!");
            return;
        }
        loadProperties(node, relation);
        kb.addRelation(relation);
    }

    /**
     * save KnowledgeBase to the target (typically filename)
     */
    public void saveKB(KnowledgeBase kb, Properties parameters)
        throws IOException, KMException {
        // The filename is read before the try, so a missing "filename" parameter ends in
        // NullPointerException instead of KMException.
        String filename = parameters.get("filename").toString();
        try {
            // init output
            Document doc = DocumentBuilderFactory.newInstance().
                        newDocumentBuilder().newDocument();
            // The root is never appended to doc; the transform below serializes this element
            // subtree directly through a DOMSource.
            Element root = doc.createElement("knowledgebase");
            Iterator nss = kb.getSystemNamespaces();
            while (nss.hasNext()) {
                String ns = nss.next().toString();
                Element nse = doc.createElement("systemns");
                nse.setAttribute("name", ns);
                root.appendChild(nse);
            }
            // first pass over concepts
            ConceptIterator cIt = kb.getConcepts();
            while (cIt.hasNext()) {
                Concept c = cIt.nextConcept();
                saveConceptToXML(root, c);
            }
            // second pass over relations
            RelationIterator rIt = kb.getRelations();
            while (rIt.hasNext()) {
                Relation r = rIt.nextRelation();
                saveRelationToXML(root, r);
            }
            // now write out
            Transformer trans =
                TransformerFactory.newInstance().newTransformer();
            // "indent" is the standard output-key name, asking the transformer to break and indent
            // the output lines.
            trans.setOutputProperty("indent", "yes");
            DOMSource src = new DOMSource(root);
            FileOutputStream out = new FileOutputStream(filename);
            // The stream is closed even when transform fails; the exception then reaches the outer
            // catch.
            try {
                StreamResult res = new StreamResult(out);
                trans.transform(src, res);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            // Here the cause is folded into the message text as a string instead of being chained.
            throw new KMException(
                "Unable to export ontology to BabelFish XML! "+e);
        }
    }

    /**
     *
     * @return true iff the specified action is supported
     */
    public boolean supports(String action) {
        // Any action other than "load" or "save" gives false; a null action throws
        // NullPointerException.
        return (action.equals("load") || action.equals("save"));
    }

}
