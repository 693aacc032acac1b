/*
 * Base class that holds one DOM Document, which subclasses load from a file or a template string,
 * navigate by slash-separated paths, edit and write back to disk. Loading and template creation
 * both replace the shared doc field, so one of them must run before any helper that resolves paths
 * against doc's root element. Path lookups go through selectSingleNode, while createPathOfNodes,
 * createNode and createNodes build missing elements along a path. The static helpers work on any
 * node, so callers can use them without an instance.
 */
package cz.alvidor.sumatra2.ioUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public abstract class XMLDoc {

	/**
	 * Null until loadDocument or createNewDocument succeeds; every protected helper that touches
	 * it assumes one of those has run.
	 */
	protected Document doc;

	// Keeps parsed documents from resolving external entities.
	private static void disableExternalEntities(DocumentBuilderFactory factory) throws ParserConfigurationException {
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	}

	/**
	 * Reads the first five bytes to check whether the file starts with "<?xml"; if it does not,
	 * the file is reopened and its first three bytes are skipped before parsing. A SAXException
	 * from that attempt triggers a second parse of the whole file, declared as windows-1250; only
	 * a failure of that retry is reported as malformed. After each successful parse, blank text
	 * nodes are stripped.
	 */
	public void loadDocument(String filename) throws MalformedXMLException {
		try {
			FileInputStream stream = new FileInputStream(filename);
			byte[] header = new byte[5];
			String expected_header = "<?xml";
			// A file shorter than five bytes leaves unfilled zero bytes in header, so the
			// comparison fails and the skip path is taken.
			stream.read(header);
			stream.close();
			if (new String(header).equals(expected_header)) {
				stream = new FileInputStream(filename);
			} else {
				stream = new FileInputStream(filename);
				stream.skip(3);
			}
			InputSource source = new InputSource(stream);
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			disableExternalEntities(docBuilderFactory);
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			doc = docBuilder.parse(source);
			removeIgnorableSpace(doc.getDocumentElement());
		} catch (SAXException ex) {
			try {
				FileInputStream stream = new FileInputStream(filename);
				InputSource source = new InputSource(stream);
				source.setEncoding("windows-1250");
				DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
				disableExternalEntities(docBuilderFactory);
				DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
				doc = docBuilder.parse(source);
				removeIgnorableSpace(doc.getDocumentElement());				
			} catch (SAXException exc) {
				throw new MalformedXMLException("Soubor " + filename + " nem\u00e1 XML strukturu.");
			} catch (IOException exc) {
				throw new MalformedXMLException("Soubor " + filename + " nelze p\u00f8e\u00e8\u00edst.");
			} catch (ParserConfigurationException e) {
				throw new MalformedXMLException("Could not get xml parser instance.");
			}
		} catch (IOException ex) {
			throw new MalformedXMLException("Soubor " + filename + " nelze p\u00f8e\u00e8\u00edst.");
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses the template string into doc; unlike loadDocument, it keeps whitespace-only text
	 * nodes.
	 */
	public void createNewDocument(String template) throws MalformedXMLException {
		try {
			StringReader sr = new StringReader(template);
			InputSource source = new InputSource(sr);
			source.setEncoding("UTF-8");
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			disableExternalEntities(docBuilderFactory);
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			doc = docBuilder.parse(source);			
		} catch (SAXException ex) {
			throw new MalformedXMLException("Soubor nem\u00e1 XML strukturu.");
		} catch (IOException ex) {
			throw new MalformedXMLException("Soubor nelze p\u00f8e\u00e8\u00edst.");
		} catch (ParserConfigurationException e) {
			throw new MalformedXMLException("Could not get xml parser instance.");
		}
	}


	/**
	 * Creates any missing parent directories first, then writes doc through an identity
	 * Transformer; the stream is closed in finally even when transform fails. An IOException whose
	 * message contains "Access is denied" maps to its own message, and every other IO error,
	 * including a failed mkdirs, maps to a generic save error.
	 */
	public void saveDocument(String filename) throws MalformedXMLException {
		try {
			File f = new File(filename);
			if (f.getParent() != null) {
				if (!f.getParentFile().exists()) {
					if (!f.getParentFile().mkdirs()) {
						throw new IOException("Nelze vytvo\u00f8it adres\u00e1\u00f8ovou strukturu pro tuto cestu:\n" + filename);
					}
				}
			}
			FileOutputStream fos = new FileOutputStream(filename);
			try {
				TransformerFactory tFactory = TransformerFactory.newInstance();
				Transformer transformer = tFactory.newTransformer();
				DOMSource source = new DOMSource(doc);
				StreamResult result = new StreamResult(fos);
				transformer.transform(source, result);
			} finally {
				fos.close();
			}
		} catch (IOException ex) {
			if (ex.getMessage().indexOf("Access is denied") != -1) throw new MalformedXMLException("P\u00f8\u00edstup k souboru byl odep\u00f8en.");
			throw new MalformedXMLException("Soubor nelze ulo\u009eit.");
		} catch (TransformerConfigurationException e) {
			throw new MalformedXMLException("Could not configure txml transformer.");
		} catch (TransformerException e) {
			throw new MalformedXMLException("Transformer error - transforming xml.");
		}

	}

	public String toString() {
		new StringWriter();

		return "AA";
	}

	/**
	 * Walks the sibling chain from e, recursing into each node's children first, and removes every
	 * text node that is blank after trim. The next sibling is captured before the removal because
	 * a detached node no longer links to it. For example, in <a> <b/> </a> both blank text nodes
	 * around b disappear.
	 */
	private void removeIgnorableSpace(Node e) {
		while (e != null) {
			if (e.hasChildNodes()) {
				removeIgnorableSpace(e.getFirstChild());
			}
			if (e.getNodeType() == Node.TEXT_NODE) {
				String s = e.getNodeValue();
				if (s.trim().equals("")) {
					Node tmp = e.getNextSibling();
					e.getParentNode().removeChild(e);
					e = tmp;
					continue;
				}
			}
			e = e.getNextSibling();
		}
	}

	private String convertString(String s) {
		StringBuffer o = new StringBuffer("");
		int poz, i, last = 0;
		poz = s.indexOf("&#", last);
		while (poz >= 0) {
			o.append(s.substring(last, poz));
			i = new Integer(s.substring(poz + 2, poz + 5));
			o.append((char) i);
			last = poz + 6;
			poz = s.indexOf("&#", last);
		}
		o.append(s.substring(last));
		return o.toString();
	}

	/**
	 * Returns only the first direct TEXT_NODE child, so an element holding only CDATA or child
	 * elements, or a null node, yields "".
	 */
	public final static String getElementValue(Node elem) {
		if (elem != null) {
			if (elem.hasChildNodes()) {
				Node kid;
				for (kid = elem.getFirstChild(); kid != null; kid = kid.getNextSibling()) {
					if (kid.getNodeType() == Node.TEXT_NODE) {
						return kid.getNodeValue();
					}
				}
			}
		}
		return "";
	}

	/**
	 * Result entries line up with the list order, with "" for nodes that have no text child.
	 */
	protected String[] getElementValues(NodeList nl) {
		String[] types = new String[nl.getLength()];
		for (int i = 0; i < nl.getLength(); i++) {
			types[i] = getElementValue(nl.item(i));
		}
		return types;
	}

	/**
	 * An existing text child is overwritten with new_str, or, when new_str is empty, the whole
	 * element is removed from its parent. Without a text child, a new text node is appended, even
	 * for an empty string.
	 */
	public final static void setElementValue(Node elem, String new_str) {
		if (elem != null) {
			if (elem.hasChildNodes()) {
				Node kid;
				for (kid = elem.getFirstChild(); kid != null; kid = kid.getNextSibling()) {
					if (kid.getNodeType() == Node.TEXT_NODE) {
						if (new_str.equals("")) {
							elem.getParentNode().removeChild(elem);
						} else {
							kid.setNodeValue(new_str);
						}
						return;
					}
				}
			}
			elem.appendChild(elem.getOwnerDocument().createTextNode(new_str));
		}
	}

	/**
	 * Appends value[i] as an extra text node to the i-th node, beside any existing text rather
	 * than replacing it; value needs at least as many entries as the list has nodes.
	 */
	protected void setElementValues(NodeList list, String[] value) {
		try {
			int j = 0;
			for (int i = 0; i < list.getLength(); i++) {
				list.item(i).appendChild(doc.createTextNode(value[j]));
				j++;
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null element, a missing attribute map or a missing attribute all surface as
	 * NullPointerException and yield "", as does a null value.
	 */
	protected String getAttributeValue(Node elem, String attr_name) {
		try {
			NamedNodeMap nmp = elem.getAttributes();
			Node n = nmp.getNamedItem(attr_name);
			return (n.getNodeValue() == null) ? "" : n.getNodeValue();
		} catch (NullPointerException e) {
			return "";
		}
	}

	/**
	 * "/" returns the root. "/x/y" finds or builds "/x" and appends a fresh y under it, so
	 * repeated calls create same-named siblings. "/y" resolves its empty parent to the root and
	 * appends y there. A path ending in "/", or one with no slash, returns null, and a path not
	 * starting with "/" ends up in the SAXException catch and also returns null.
	 */
	protected Node createNode(String s) {
		try {
			Element elem;

			if (s.equals("/")) {
				return doc.getDocumentElement();
			} else if (s.indexOf('/') != -1) {
				int lastIndex = s.lastIndexOf('/');
				if (lastIndex == s.length() - 1) {
					return null;
				}
				String parent = s.substring(0, lastIndex);
				String child = s.substring(lastIndex + 1);
				Node tmpnode = selectSingleNode(doc.getDocumentElement(), parent);
				if (tmpnode == null) {
					tmpnode = createPathOfNodes(parent);
				}

				elem = doc.createElement(child);
				tmpnode.appendChild(elem);
				return elem;
			}
			return null;
		} catch (SAXException e) {
			e.printStackTrace();
		}
		return null;
	}

	protected Node createNode(Node parentNode, String s) {
		Element elem;
		elem = doc.createElement(s);
		parentNode.appendChild(elem);
		return elem;
	}

	/**
	 * Resolves "/a/b" from the left, taking the first child with each name. A segment equal to the
	 * current node's own name matches that node, so "/cfg/item" from a root named cfg finds its
	 * first item child. If an inner step is missing, null is returned.
	 */
	public static Node selectSingleNode(Node contextNode, String path) throws SAXException {
		if (path.equals("")) {
			return contextNode;
		}
		if (!path.startsWith("/")) {
			throw new SAXException("Wrong relative path.");
		}

		// Recursion peels off the last segment: "/a/b" resolves "/a" first, which in turn resolves
		// "" to contextNode.
		String parent = path.substring(0, path.lastIndexOf("/"));
		String nodeName = path.substring(path.lastIndexOf("/") + 1, path.length());
		Node node = selectSingleNode(contextNode, parent);
		if (node == null) {
			return null;
		}
		if (node.getNodeName().equals(nodeName)) {
			return node;
		}
		NodeList nodeList = node.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node child = nodeList.item(i);
			if (child.getNodeName().equals(nodeName)) {
				return child;
			}
		}
		return null;
	}

	/**
	 * Null when path does not resolve; otherwise the direct children of the resolved node named
	 * nodeName, not deeper descendants.
	 */
	public static NodeList selectNodeList(Node contextNode, String path, String nodeName) throws SAXException {
		Node node = selectSingleNode(contextNode, path);
		if (node == null) {
			return null;
		}
		return selectNodeList(node, nodeName);
	}

	/**
	 * Matches are kept in document order, and an empty CustomNodeList, not null, comes back when
	 * nothing matches.
	 */
	public static NodeList selectNodeList(Node parentNode, String nodeName) {
		CustomNodeList cNodeList = new CustomNodeList();
		NodeList allNodes = parentNode.getChildNodes();
		for (int i = 0; i < allNodes.getLength(); i++) {
			Node child = allNodes.item(i);
			if (child.getNodeName().equals(nodeName)) {
				cNodeList.addNode(child);
			}
		}
		return cNodeList;
	}

	/**
	 * Returns the node at path if one exists; otherwise it builds the parent path recursively and
	 * appends one new element for the last segment. For "/cfg/a/b" under a root named cfg with no
	 * a child, it creates a under the root, then b under a. A single segment such as "/x" is
	 * appended directly to the root.
	 */
	protected Node createPathOfNodes(String path) throws SAXException {
		Node tmpParentNode;

		if (path.equals("/")) {
			return doc.getDocumentElement();
		}
		tmpParentNode = selectSingleNode(doc.getDocumentElement(), path);
		if (tmpParentNode != null) {
			return tmpParentNode;
		} else {
			String child = null;
			if (path.lastIndexOf("/") > 0) {
				String parent = path.substring(0, path.lastIndexOf('/'));
				child = path.substring(path.lastIndexOf('/') + 1);
				tmpParentNode = createPathOfNodes(parent);
				Element elem = doc.createElement(child);
				tmpParentNode.appendChild(elem);
				return elem;
			} else {
				Element elem = doc.createElement(path.substring(path.lastIndexOf('/') + 1));
				doc.getDocumentElement().appendChild(elem);
				return elem;
			}
		}
	}

	/**
	 * Finds or builds the parent path of s and removes every child named by the last segment. It
	 * then appends count empty elements with that name, so the returned list holds exactly count
	 * nodes. After removing a match, the loop steps back to the previous sibling so that iteration
	 * continues. A matching first child has no previous sibling, so it is kept in kid2 and removed
	 * after the loop.
	 */
	protected NodeList createNodes(int count, String s) {
		try {
			Node tmpnode;
			Node kid1, kid2 = null;
			Node kid;
			String parent = s.substring(0, s.lastIndexOf('/'));
			String child = s.substring(s.lastIndexOf('/') + 1);

			tmpnode = selectSingleNode(doc.getDocumentElement(), parent);
			if (tmpnode == null) {
				tmpnode = createPathOfNodes(parent);
			}

			if (tmpnode.hasChildNodes()) {
				for (kid = tmpnode.getFirstChild(); kid != null; kid = kid.getNextSibling()) {
					if (child.compareTo(kid.getNodeName()) == 0) {
						kid1 = kid.getPreviousSibling();
						if (kid1 == null)
						{
							kid2 = kid;
						}
						else {
							tmpnode.removeChild(kid);
							kid = kid1;
						}
					}
				}
			}

			if (kid2 != null) {
				tmpnode.removeChild(kid2);
			}

			for (int i = 0; i < count; i++) {
				tmpnode.appendChild(doc.createElement(child));
			}

			return selectNodeList(tmpnode, child);
		} catch (SAXException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same removal-and-refill as the path variant, applied to a given parent, so the result holds
	 * exactly count elements named type.
	 */
	protected NodeList createNodes(Node parentNode, int count, String type) {
		Node kid1, kid2 = null;
		Node kid;

		if (parentNode.hasChildNodes()) {
			for (kid = parentNode.getFirstChild(); kid != null; kid = kid.getNextSibling()) {
				if (kid.getNodeName().equals(type)) {
					kid1 = kid.getPreviousSibling();
					if (kid1 == null) {
						kid2 = kid;
					}
					else {
						parentNode.removeChild(kid);
						kid = kid1;
					}
				}
			}
		}

		if (kid2 != null) {
			parentNode.removeChild(kid2);
		}

		for (int i = 0; i < count; i++) {
			parentNode.appendChild(doc.createElement(type));
		}

		return selectNodeList(parentNode, type);
	}
	/**
	 * Each call builds a new empty Document only to own the element, so the element must be
	 * imported or adopted before it is appended into another document. On an error it prints the
	 * failure and returns null.
	 */
	public static Element createSimpleCommand(String name) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			Document doc = factory.newDocumentBuilder().newDocument();
			return doc.createElement(name);
		} catch (Exception e) {
			System.out.println("Unexpected error Simulation.createSimpleCommand(), " + e.getMessage());
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * Creates the field in recformat's own document, so appending needs no import. The name
	 * becomes its text through setElementValue, and an empty name leaves an empty text node.
	 */
	public static Element addFieldToFormat(Element recformat, String type, String name){
		
		Element field = recformat.getOwnerDocument().createElement("field");
		XMLDoc.setElementValue(field, name);
		field.setAttribute("type", type);
		recformat.appendChild(field);		
		return field;
	}

}
