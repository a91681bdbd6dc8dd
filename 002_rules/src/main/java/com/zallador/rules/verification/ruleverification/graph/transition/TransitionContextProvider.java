/*
 * Keeps context objects in insertion order and finds them by type: a lookup returns the first
 * stored object that is an instance of the requested class.
 */
package com.zallador.rules.verification.ruleverification.graph.transition;

import java.util.LinkedList;
import java.util.List;

/**
 * default implementation of the {@link ITrasitionContextProvider}
 * 
 * 
 */
public class TransitionContextProvider implements ITrasitionContextProvider {

	private static class ProviderEntry<T> {
		private T obj;

		public T getObj() {
			return obj;
		}

		public void setObj(T obj) {
			this.obj = obj;
		}

		public boolean isAssinable(Class<? extends T> c) {
			return c.isAssignableFrom(obj.getClass());
		}

		public ProviderEntry(T o) {
			this.obj = o;
		}
	}

	private final List<ProviderEntry<ITransitionContext>> entries = new LinkedList<ProviderEntry<ITransitionContext>>();

	@Override
	public void registerContext(ITransitionContext obj) {
		boolean found = false;
		for (ProviderEntry<ITransitionContext> e : entries) {
			// Replaces each stored object that is an instance of the new object's class; a new
			// entry is appended only when none is.
			if (e.isAssinable(obj.getClass())) {
				e.setObj(obj);
				found = true;
			}
		}
		if (!found) {
			entries.add(new ProviderEntry<ITransitionContext>(obj));
		}
	}

	@Override
	public <T extends ITransitionContext> T getContext(Class<T> cls) {
		for (ProviderEntry<ITransitionContext> e : entries) {
			if (e.isAssinable(cls)) {
				return (T) e.getObj();
			}
		}
		// No stored object matches the requested type.
		return null;
	}

}
