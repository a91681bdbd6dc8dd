/*
 * Stand-in for the Jess rule engine (jess.*). It holds facts, objects and definitions and
 * fires no rules: a run leaves the facts as they were asserted.
 */
package jess;

/** A template: its name and, for a template made from a class, the class name. */
public class Deftemplate {

	private final String name;
	private final String className;

	public Deftemplate(String name, String className) {
		this.name = name;
		this.className = className;
	}

	public String getName() {
		return name;
	}

	public String getClassName() {
		return className;
	}

	@Override
	public String toString() {
		return "(deftemplate " + name + (className == null ? "" : " (declare (from-class " + className + "))") + ")";
	}
}
