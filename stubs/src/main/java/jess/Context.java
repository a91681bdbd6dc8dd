/*
 * Stand-in for the Jess rule engine (jess.*). It holds facts, objects and definitions and
 * fires no rules: a run leaves the facts as they were asserted.
 */
package jess;

public class Context {

	private final Rete engine;

	public Context(Rete engine) {
		this.engine = engine;
	}

	public Rete getEngine() {
		return engine;
	}
}
