package com.zallador.rules.functions;

/**
 * Counts the arguments shown while an expression is abbreviated. Once the limit is reached the
 * rest of an infix expression is shown as "...".
 */
public class ArgumentCount {

	private static final int LIMIT = 3;

	private int count;

	public void increment() {
		count++;
	}

	public boolean hasReachedLimit() {
		return count == LIMIT;
	}

	public boolean hasExceededLimit() {
		return count > LIMIT;
	}
}
