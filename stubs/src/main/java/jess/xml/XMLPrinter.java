/*
 * Stand-in for the Jess rule engine's JessML writer (jess.xml.XMLPrinter). It checks that the
 * Jess code reads (balanced parentheses, closed strings) and writes each top-level form as the
 * text of a clp element inside a rulebase document; the stand-in's jess.Batch reads it back.
 */
package jess.xml;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

import jess.JessException;

public class XMLPrinter {

	public static final String NAMESPACE = "http://www.jessrules.com/JessML/1.0";

	public static final String CLP = "clp";

	private final PrintWriter out;

	public XMLPrinter(Writer writer) {
		this.out = writer instanceof PrintWriter ? (PrintWriter) writer : new PrintWriter(writer);
	}

	public void printFrontMatter() {
		out.print("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		out.print("<rulebase xmlns=\"" + NAMESPACE + "\">\n");
	}

	/** Reads the Jess code and writes its top-level forms; JessException when it does not read. */
	public void translateToXML(Reader reader) throws JessException {
		StringWriter clp = new StringWriter();
		try {
			reader.transferTo(clp);
		} catch (IOException e) {
			throw new JessException("XMLPrinter.translateToXML", "Cannot read the Jess code", e);
		}
		for (String form : jess.Batch.topLevelTexts(clp.toString())) {
			out.print("  <" + CLP + ">");
			out.print(escape(form));
			out.print("</" + CLP + ">\n");
		}
	}

	public void printBackMatter() {
		out.print("</rulebase>\n");
		out.flush();
	}

	public void close() {
		out.close();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
