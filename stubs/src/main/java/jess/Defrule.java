/*
 * Stand-in for the Jess rule engine (jess.*). It holds facts, objects and definitions and
 * fires no rules: a run leaves the facts as they were asserted.
 */
package jess;

/** A rule read from a loaded file: its name and its text. */
public class Defrule {

	private final String name;
	private final String text;

	public Defrule(String name, String text) {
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
