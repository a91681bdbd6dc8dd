package com.zallador.rules.functions;

import org.apache.commons.text.StringEscapeUtils;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.StringLiteral;

/**
 * Essentially this is a wrapper class that creates a StringLiteral, mainly so that we can call getLiteralValue(), getEscapedValue()
 *
 *
 */
public class FunctionsStringLiteral {

	private AST ast = null;
	private String literal;
	private StringLiteral stringLiteral;

	/**
	 * Accepts a String that may contain Java escape sequences
	 * @param literal
	 */
	public FunctionsStringLiteral(String literal) {
		this.literal = literal;
		if (literal != null) {
		  // Unescaped once, so getEscapedValue re-escapes it and getLiteralValue returns the raw
		  // characters. A null literal stays null.
		  this.literal = StringEscapeUtils.unescapeJava(literal); // Un-escape to place into a StringLiteral
		}
	}

	public String getLiteralValue() {
		if (literal == null) return null;
		createStringLiteral();
		return stringLiteral.getLiteralValue();
	}
	public String getEscapedValue() {
		if (literal == null) return null;
		createStringLiteral();
		return stringLiteral.getEscapedValue();
	}

	/**
	 * The AST is created once per instance; a fresh StringLiteral is built on every call.
	 */
	private void createStringLiteral() {
		if (ast == null) {
			// Fixed at the Java 8 language level.
			ast = AST.newAST(AST.JLS8);
		}
		stringLiteral = ast.newStringLiteral();
		stringLiteral.setLiteralValue(literal);
	}

    /**
     * Just a static method to return the literal's value
     * @param literal
     */
    public static String getLiteralValue(String literal) {
    	return getJavaString(literal);
    }
    /**
     * Just a static method to return the literal's escapedValue
     * @param literal
     */
    public static String getEscapedValue(String literal) {
    	// The escaped value includes the enclosing double quotes: a"b gives "a\"b".
    	return getEscapedJavaString(literal);
    }
	/**
	 * Get the value of a String when used as a Java  string ie. without escaped characters such as escaped single or double quotes, unicode chars, etc.
	 * @param value
	 */
	public static String getJavaString(String value) {
		FunctionsStringLiteral stringLiteral = new FunctionsStringLiteral(value);
		return stringLiteral.getLiteralValue();
	}
	/**
	 * Get the value as it would appear within the quotes <code>'"</code> of a String literal
	 * @param value
	 */
	public static String getEscapedJavaString(String value) {
		FunctionsStringLiteral stringLiteral = new FunctionsStringLiteral(value);
		return stringLiteral.getEscapedValue();
	}

}
