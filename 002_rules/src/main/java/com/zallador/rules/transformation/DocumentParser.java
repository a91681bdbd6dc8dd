/*
 * Parses the stream once in the constructor and keeps the resulting Document. Callers read and
 * change it through getDocument. writeDocumentToByteArray then serializes that same Document,
 * changes included.
 */
package com.zallador.rules.transformation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Reads an XML document into a namespace-aware DOM, and writes the (changed) DOM back as bytes.
 */
public class DocumentParser {

	private final Document document;

	public DocumentParser(InputStream is) throws SAXException, IOException, ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// With namespace awareness, each node keeps its namespace URI and local name, so
		// getNamespaceURI and getLocalName return them instead of null.
		factory.setNamespaceAware(true);
		DocumentBuilder builder = factory.newDocumentBuilder();
		this.document = builder.parse(is);
	}

	public Document getDocument() {
		return document;
	}

	public ByteArrayOutputStream writeDocumentToByteArray()
			throws TransformerConfigurationException, TransformerFactoryConfigurationError, TransformerException {
		TransformerFactory factory = TransformerFactory.newInstance();
		// With no stylesheet, the transformer copies the DOM to the output as it is.
		Transformer transformer = factory.newTransformer();
		// Sets both the written bytes and the XML declaration to UTF-8, whatever the input's
		// encoding was.
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Each call writes the Document's current state into a new stream, so it can be called
		// again after further changes.
		transformer.transform(new DOMSource(document), new StreamResult(out));
		return out;
	}
}
