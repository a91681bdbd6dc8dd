/*
 * Stand-in for the Jess rule engine (jess.*). It holds facts, objects and definitions and
 * fires no rules: a run leaves the facts as they were asserted.
 */
package jess;

/** A function read from a loaded file: its name, its parameter names and its text. */
public class Deffunction {

	private final String name;
	private final java.util.List<String> parameters;
	private final String text;

	public Deffunction(String name, java.util.List<String> parameters, String text) {
		this.name = name;
		this.parameters = parameters;
		this.text = text;
	}

	public String getName() {
		return name;
	}

	public java.util.List<String> getParameters() {
		return parameters;
	}

	@Override
	public String toString() {
		return text;
	}
}
