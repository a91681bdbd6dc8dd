/*
 * Argument token for a dot-joined call chain, parsed into a Functions group.
 */
package com.zallador.rules.functions.parser;

public class FunctionsToken extends ArgumentToken {

	public FunctionsToken(String value) {
		super(value);
	}
}
