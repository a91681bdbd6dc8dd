package com.zallador.rules.functions.parser;

/**
 * One argument of a function call as written, quotes kept.
 */
public class ArgumentToken {

	private final String value;

	public ArgumentToken(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
