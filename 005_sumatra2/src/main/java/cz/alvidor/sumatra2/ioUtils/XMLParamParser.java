package cz.alvidor.sumatra2.ioUtils;

import cz.alvidor.sumatra2.gui.optionsEditor.OptionTreeNode;
import cz.alvidor.sumatra2.ioUtils.log.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.swing.tree.DefaultTreeModel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Reads and writes parameter vectors in XML. A parameter is a <code>Param</code> element: its
 * <code>name</code> attribute is the parameter name, its text the value and its other attributes
 * the parameter's attributes. Its <code>Option</code> children (same form) are the parameter's
 * options, and a <code>List</code> child holds a list value (the parameter's element).
 * <p>
 * A module template (.xsum) is a root holding Params; the options structure is a tree of
 * elements (root <code>Options</code>) whose leaves hold Params; a module catalogue is a root
 * with one element of Params per module.
 * </p>
 * A document that cannot be read leaves the parser empty; the reason is logged.
 */
public class XMLParamParser extends XMLDoc {

	public static final String PARAM = "Param";

	public static final String OPTION = "Option";

	public static final String NAME = "name";

	private static final String LIST = "List";

	public XMLParamParser(File file) {
		try {
			loadDocument(file.getPath());
		} catch (MalformedXMLException e) {
			Log.logger.warning(e.getMessage());
		}
	}

	/**
	 * @param xml the document itself as text
	 */
	public XMLParamParser(String xml) {
		try {
			createNewDocument(xml);
		} catch (MalformedXMLException e) {
			Log.logger.warning(e.getMessage());
		}
	}

	public XMLParamParser(InputStream stream) {
		try {
			createNewDocument(new String(stream.readAllBytes(), "UTF-8"));
		} catch (MalformedXMLException e) {
			Log.logger.warning(e.getMessage());
		} catch (IOException e) {
			Log.logger.warning("Could not read parameters: " + e.getMessage());
		}
	}

	public Document getDoc() {
		return doc;
	}

	/**
	 * @return the Params directly under the root, e.g. a module template's
	 */
	public ParamVector getTemplateParamVector() {
		return getParamVector(doc.getDocumentElement());
	}

	/**
	 * @param path "/Root/Node..." from the root element
	 * @return the Params of that node, or null when there is no such node
	 */
	public ParamVector getParamVector(String path) {
		try {
			Node node = selectSingleNode(doc.getDocumentElement(), path);
			return node == null ? null : getParamVector(node);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * @return the Params that are children of node, in document order
	 */
	public ParamVector getParamVector(Node node) {
		return readParams(node, PARAM);
	}

	private static ParamVector readParams(Node node, String elementName) {
		ParamVector vector = new ParamVector();
		for (Node kid = node.getFirstChild(); kid != null; kid = kid.getNextSibling()) {
			if (kid.getNodeType() != Node.ELEMENT_NODE || !kid.getNodeName().equals(elementName)) {
				continue;
			}
			Element element = (Element) kid;
			Param param = new Param(element.getAttribute(NAME), getElementValue(element));
			NamedNodeMap attributes = element.getAttributes();
			for (int i = 0; i < attributes.getLength(); i++) {
				Node attribute = attributes.item(i);
				if (!attribute.getNodeName().equals(NAME)) {
					param.setAttributeValue(attribute.getNodeName(), attribute.getNodeValue());
				}
			}
			ParamVector options = readParams(element, OPTION);
			if (options.size() > 0) {
				param.setOptions(options);
			}
			Node list = selectNodeList(element, LIST).item(0);
			param.setParamElement(list != null ? (Element) list : element);
			vector.add(param);
		}
		return vector;
	}

	/**
	 * Appends the vector's Params to the node at path, creating the path's missing nodes.
	 */
	public void writeParamVector(String path, ParamVector paramVector) {
		try {
			writeParamVector(createPathOfNodes(path), paramVector);
		} catch (SAXException e) {
			Log.logger.warning("Could not write parameters to " + path + ": " + e.getMessage());
		}
	}

	/**
	 * Appends the vector's Params (values, attributes and list values; not options) to node.
	 */
	public void writeParamVector(Node node, ParamVector paramVector) {
		for (int i = 0; i < paramVector.size(); i++) {
			Param param = paramVector.getParam(i);
			Element element = doc.createElement(PARAM);
			element.setAttribute(NAME, param.getName());
			Param[] attributes = param.getAttributes();
			for (int j = 0; attributes != null && j < attributes.length; j++) {
				element.setAttribute(attributes[j].getName(), attributes[j].getValue());
			}
			if (param.getValue() != null && param.getValue().length() > 0) {
				element.appendChild(doc.createTextNode(param.getValue()));
			}
			Element list = param.getParamElement();
			if (list != null && list.getNodeName().equals(LIST)) {
				element.appendChild(doc.importNode(list, true));
			}
			node.appendChild(element);
		}
	}

	/**
	 * @return the element tree as OptionTreeNodes; a node holding Params gets them as its
	 *         parameter vector, any other node none
	 */
	public DefaultTreeModel getDocumentTreeModel() {
		return new DefaultTreeModel(createTreeNode(doc.getDocumentElement()));
	}

	private OptionTreeNode createTreeNode(Node node) {
		ParamVector params = getParamVector(node);
		OptionTreeNode treeNode = new OptionTreeNode(node.getNodeName(), params.size() > 0 ? params : null);
		for (Node kid = node.getFirstChild(); kid != null; kid = kid.getNextSibling()) {
			if (kid.getNodeType() == Node.ELEMENT_NODE && !kid.getNodeName().equals(PARAM)) {
				treeNode.add(createTreeNode(kid));
			}
		}
		return treeNode;
	}

	/**
	 * @return one ParamVector per element under the root (e.g. per module of a catalogue)
	 */
	public Vector getModulesVector() {
		Vector modules = new Vector();
		for (Node kid = doc.getDocumentElement().getFirstChild(); kid != null; kid = kid.getNextSibling()) {
			if (kid.getNodeType() == Node.ELEMENT_NODE) {
				modules.add(getParamVector(kid));
			}
		}
		return modules;
	}
}
