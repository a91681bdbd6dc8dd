/*
 * Stand-in for the Jess rule engine (jess.*). It holds facts, objects and definitions and
 * fires no rules: a run leaves the facts as they were asserted.
 */
package jess;

public class Activation {

	private final Defrule rule;

	public Activation(Defrule rule) {
		this.rule = rule;
	}

	public Defrule getRule() {
		return rule;
	}
}
