package cz.alvidor.sumatra2.ioUtils;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A NodeList built by hand, for node selections that are not live children of one node.
 */
public class CustomNodeList implements NodeList {

	private ArrayList nodes = new ArrayList();

	public void addNode(Node node) {
		nodes.add(node);
	}

	public Node item(int index) {
		if (index < 0 || index >= nodes.size()) {
			return null;
		}
		return (Node) nodes.get(index);
	}

	public int getLength() {
		return nodes.size();
	}
}
