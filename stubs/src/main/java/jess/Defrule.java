/*
 * Stand-in for the Jess rule engine (jess.*). It holds facts, objects and definitions and
 * fires no rules: a run leaves the facts as they were asserted.
 */
package jess;

/** A rule; compile-level only: the stand-in fires no rules, so it makes none. */
public abstract class Defrule {

	public abstract String getName();
}
