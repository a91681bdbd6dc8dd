/*
 * Checked exception carrying the message of a FunctionParser parse failure.
 */
package com.zallador.rules.functions.parser;

public class FunctionParseException extends Exception {

	private static final long serialVersionUID = 1L;

	public FunctionParseException(String message) {
		super(message);
	}
}
