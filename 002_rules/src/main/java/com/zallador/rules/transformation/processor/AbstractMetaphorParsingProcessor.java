/*
 * Base for processors that rewrite a parsed XML document of a rule asset and return the result as
 * bytes. The constructor parses the stream once, keeps the DOM, and builds a
 * namespace-URI-to-prefix map from the root element. Subclasses then locate nodes with the search
 * helpers, edit them in place, rename them into the document's own prefixes, and produce the
 * output in process().
 */
package com.zallador.rules.transformation.processor;

import com.zallador.rules.transformation.DocumentParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactoryConfigurationError;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public abstract class AbstractMetaphorParsingProcessor {

	/**
	 * Matches a lowercase hexadecimal UUID in groups of 8, 4, 4, 4 and 12 characters separated by
	 * hyphens; uppercase hex digits do not match.
	 */
	public static final String UUID_PATTERN = "[a-f0-9]{8}-[a-f0-9]{4}-[a-f0-9]{4}-[a-f0-9]{4}-[a-f0-9]{12}";

	public static final String METAPHOR_NS = "http://com.zallador.rules/metaphor";

	public static final String DECISION_TABLE_NS = "http://com.zallador.rules/dt";

	public static final String DTREE_NS = "http://com.zallador.rules/dtree";

	private final DocumentParser parser;

	private final Map<String, String> prefixNameSpaceMapping;

	private Document doc;

	/**
	 * Order is required: the parser must exist before its document can be taken, and the document
	 * must be set before readPrefixes reads its root element.
	 */
	public AbstractMetaphorParsingProcessor(InputStream is)
			throws SAXException, IOException, ParserConfigurationException {
		this.parser = new DocumentParser(is);
		this.doc = getParser().getDocument();
		this.prefixNameSpaceMapping = readPrefixes();
	}

	protected abstract ByteArrayOutputStream process()
			throws TransformerConfigurationException,
			TransformerFactoryConfigurationError, TransformerException;

	private Map<String, String> readPrefixes() {
		Map<String, String> prefixes = new HashMap<String, String>();
		// namespace declarations are the xmlns attributes of the root element
		NamedNodeMap attributes = doc.getDocumentElement().getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			Node item = attributes.item(i);
			if (item.getPrefix() != null && item.getPrefix().equals("xmlns")) {
				prefixes.put(item.getNodeValue(), item.getLocalName());
			}
		}
		return prefixes;
	}

	/**
	 * Removes only the first direct child element with that local name, whatever its namespace;
	 * nothing happens when there is no such child.
	 */
	protected static void removeChildNode(Node parent, String childNodeName) {
		List<Node> nodes = findAllChildNodesWithName(parent, childNodeName);
		if (nodes.size() > 0) {
			parent.removeChild(nodes.get(0));
		}
	}

	protected String getPrefixForNamespace(String namespace) {
		return prefixNameSpaceMapping.get(namespace);
	}

	/**
	 * Keeps the local name and applies the prefix declared for the namespace on the root.
	 * Precondition: the namespace must be declared there with a prefix, since the prefix comes
	 * only from that map.
	 */
	protected void correctPrefix(Node node, String namespace) {
		getDocument().renameNode(node, namespace,
				getPrefixForNamespace(namespace) + ":" + node.getLocalName());
	}

	/**
	 * Scans direct children only, keeping element nodes whose local name matches regardless of
	 * namespace, in document order.
	 */
	protected static List<Node> findAllChildNodesWithName(Node parent,
			String elementName) {
		List<Node> results = new ArrayList<Node>();
		for (int i = 0; i < parent.getChildNodes().getLength(); i++) {
			Node item = parent.getChildNodes().item(i);
			if (item.getNodeType() == Node.ELEMENT_NODE && item.getLocalName().equals(elementName)) {
				results.add(item);
			}
		}
		return results;
	}

	/**
	 * Searches the whole document, not just one subtree, in document order for elements with this
	 * namespace and local name.
	 */
	protected List<Node> findAllNodes(String ns, String elementName) {
		List<Node> results = new ArrayList<>();
		NodeList nodes = doc.getElementsByTagNameNS(ns, elementName);
		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
				results.add(nodes.item(i));
			}
		}
		return results;
	}

	/**
	 * The attribute is looked up by plain name rather than by namespace, and the comparison is
	 * exact and case-sensitive, so a value "a" does not match "A"; elements without the attribute
	 * are dropped.
	 */
	protected List<Node> findAllNodesWithAttributeValue(String ns,
			String elementName, String attrName, String attrValue) {
		List<Node> nodes = findAllNodes(ns, elementName);
		return nodes
				.stream()
				.filter(node -> {
					Node attribute = node.getAttributes().getNamedItem(
							attrName);
					if (attribute != null) {
						return attribute.getTextContent().equals(attrValue);
					}
					return false;

				}).collect(Collectors.toList());
	}

	protected Document getDocument() {
		return this.doc;
	}

	protected DocumentParser getParser() {
		return parser;
	}

}
