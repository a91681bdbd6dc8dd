/*
 * Stand-in for the Jess rule engine (jess.*). It holds facts, objects and definitions and
 * fires no rules: a run leaves the facts as they were asserted.
 */
package jess;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/** Loads a file of Jess code (CLP text, or a JessML rulebase document as XMLPrinter writes it). */
public class Batch {

	private Batch() {
	}

	/**
	 * Reads the file through the engine's class loader, else from the file system, and records the
	 * definitions its top-level forms make; other forms are evaluated. Returns the value of the last
	 * form.
	 */
	public static Value batch(String fileName, String charset, Rete engine, Context context) throws JessException {
		byte[] bytes = read(fileName, engine);
		String text = new String(bytes, Charset.forName(charset));
		if (text.startsWith("\uFEFF")) {
			text = text.substring(1);
		}
		if (text.trim().startsWith("<")) {
			text = clpOf(bytes, fileName);
		}
		Value result = Value.NIL;
		for (JessReader.TopLevel top : JessReader.readAll(text)) {
			result = engine.define(top);
		}
		return result;
	}

	private static byte[] read(String fileName, Rete engine) throws JessException {
		try {
			ClassLoader loader = engine.getClassLoader();
			String resource = fileName.startsWith("/") ? fileName.substring(1) : fileName;
			InputStream in = loader == null ? null : loader.getResourceAsStream(resource);
			if (in != null) {
				try (InputStream is = in) {
					return is.readAllBytes();
				}
			}
			File file = new File(fileName);
			if (!file.isFile()) {
				throw new JessException("batch", "Cannot open file", fileName);
			}
			return Files.readAllBytes(file.toPath());
		} catch (IOException e) {
			throw new JessException("batch", "Cannot read file " + fileName, e);
		}
	}

	/** The Jess code held in the clp elements of a rulebase document. */
	private static String clpOf(byte[] bytes, String fileName) throws JessException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(bytes));
			NodeList clps = doc.getElementsByTagNameNS("*", jess.xml.XMLPrinter.CLP);
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < clps.getLength(); i++) {
				sb.append(clps.item(i).getTextContent()).append('\n');
			}
			return sb.toString();
		} catch (Exception e) {
			throw new JessException("batch", "Cannot read the rulebase document " + fileName, e);
		}
	}

	/** The source texts of the top-level forms; JessException when the code does not read. */
	public static List<String> topLevelTexts(String clp) throws JessException {
		List<String> texts = new ArrayList<String>();
		for (JessReader.TopLevel top : JessReader.readAll(clp)) {
			texts.add(top.text);
		}
		return texts;
	}
}
