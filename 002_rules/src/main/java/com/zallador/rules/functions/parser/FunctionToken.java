package com.zallador.rules.functions.parser;

/**
 * A single function call: the whole call text, the name before the parenthesis and the
 * argument text between the parentheses.
 */
public class FunctionToken extends ArgumentToken {

	private final String function;

	private final String arguments;

	public FunctionToken(String fullFunction, String function, String arguments) {
		super(fullFunction);
		this.function = function;
		this.arguments = arguments;
	}

	public String getFunction() {
		return function;
	}

	public String getArguments() {
		return arguments;
	}
}
