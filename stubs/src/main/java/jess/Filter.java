/*
 * Stand-in for the Jess rule engine (jess.*). It holds facts, objects and definitions and
 * fires no rules: a run leaves the facts as they were asserted.
 */
package jess;

public interface Filter {

	boolean accept(Object o);

	/** Accepts the objects that are instances of the given class or of a subclass of it. */
	class ByClass implements Filter {

		private final Class<?> clazz;

		public ByClass(Class<?> clazz) {
			this.clazz = clazz;
		}

		@Override
		public boolean accept(Object o) {
			return clazz.isInstance(o);
		}
	}
}
