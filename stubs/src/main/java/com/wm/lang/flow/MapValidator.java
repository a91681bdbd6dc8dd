// Stand-in for the IS host API (com.wm.*): a small replacement written from the project's callers.
// Compile-level only: the stand-in host does not run flow maps.
package com.wm.lang.flow;

/** Checks a flow map. */
public class MapValidator {
	public MapValidator(FlowMap map) {
	}

	public void validate() {
		throw new UnsupportedOperationException("The stand-in host does not run flow maps");
	}
}
