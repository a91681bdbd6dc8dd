/*
 * Stand-in for the Jess rule engine (jess.*). It holds facts, objects and definitions and
 * fires no rules: a run leaves the facts as they were asserted.
 */
package jess;

/** A function read from a loaded file: its name and its text. */
public class Deffunction {

	private final String name;
	private final String text;

	public Deffunction(String name, String text) {
		this.name = name;
		this.text = text;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return text;
	}
}
