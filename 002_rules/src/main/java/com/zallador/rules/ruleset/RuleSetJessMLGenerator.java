/*
 * Builds a Jess startEngine deffunction that calls one sequential-processing function for each
 * named decision, then converts that rule-language text to JessML XML through Jess's XMLPrinter.
 * The string overload collects the XML in memory and decodes it as UTF-8, which matches the
 * encoding the stream overload writes. Any failure during translation is wrapped in a
 * RuleConversionException.
 */
package com.zallador.rules.ruleset;

import com.zallador.rules.metaphor.AbstractJessMLConverter;
import com.zallador.rules.metaphor.RuleConversionException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.List;

import jess.xml.XMLPrinter;

/**
 * Generator for ruleset related files to JessML.
 * 
 */
public final class RuleSetJessMLGenerator {

	private static final String OPEN = "(";
	private static final String CLOSE = ")";
	private static final String CRNL = "\r\n";
	private static final String UNDERSCORE = "_";
	private static final String SEQUENTIAL_FUNCTION_SUFFIX = "sequentialProcessing";

	private static final String BEGIN_START_FUNCTION = OPEN + "deffunction startEngine ()" + CRNL;

	/**
	 * Create the start function for sequential processing mode.
	 */
	public static String createStartRuleSetSequentialProcessing(List<String> decisionEntities) throws RuleConversionException {

		StringBuffer clp = new StringBuffer();

		clp.append(BEGIN_START_FUNCTION);

		// Calls are emitted in list order: each name adds a comment line and then a call to its
		// escaped name plus "_sequentialProcessing". An empty list yields a function with no
		// calls.
		for (String name : decisionEntities) {
			// generate function name
			 String functionName = AbstractJessMLConverter.escapeSpaces(name)
					+ UNDERSCORE + SEQUENTIAL_FUNCTION_SUFFIX;

			String comment = ";--- " + name + " ---;";
			String callFunction = OPEN + functionName + CLOSE + CRNL;
			clp.append(comment + CRNL + callFunction);
		}

		// Closes the parenthesis opened by BEGIN_START_FUNCTION, so the text stays a single
		// balanced form.
		clp.append(CLOSE + CRNL);

		return toJessML(clp.toString());
	}

	/**
	 * Transform clip to JessML.
	 * 
	 * @param clp
	 *            as text
	 * @return as JessML text
	 * @throws RuleConversionException
	 */
	public static String toJessML(String clp) throws RuleConversionException {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		toJessML(os, clp);
		return os.toString(StandardCharsets.UTF_8);
	}

	/**
	 * Transform clip to JessML.
	 * 
	 * @param os
	 * @param clp
	 *            as text
	 * @throws RuleConversionException
	 */
	public static void toJessML(OutputStream os, String clp) throws RuleConversionException {
		String encoding = "UTF-8";

		PrintWriter printWriter;
		try {
			printWriter = new PrintWriter(new OutputStreamWriter(os, encoding));
			printWriter.flush();

			XMLPrinter printer = new XMLPrinter(printWriter);
			ByteArrayInputStream inputStream = null;
			inputStream = new ByteArrayInputStream(clp.getBytes(encoding));
			// Front matter, the translated body and back matter must be printed in this order to
			// produce a complete document around the body.
			printer.printFrontMatter();
			printer.translateToXML(new InputStreamReader(inputStream, encoding));
			printer.printBackMatter();
			printer.close();
		} catch (Exception e) {
			throw new RuleConversionException("", e);
		}
	}

}
