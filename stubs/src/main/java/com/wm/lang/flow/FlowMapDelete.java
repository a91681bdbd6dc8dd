// Stand-in for the IS host API (com.wm.*): a small replacement written from the project's callers.
// Compile-level only: the stand-in host does not run flow maps.
package com.wm.lang.flow;

import com.wm.data.IData;

/** Deletes a pipeline field in two steps: mark, then delete the marked. */
public class FlowMapDelete {
	public void markDelete(IData pipeline) {
		throw new UnsupportedOperationException("The stand-in host does not run flow maps");
	}

	public void deleteMarker(IData pipeline) {
		throw new UnsupportedOperationException("The stand-in host does not run flow maps");
	}
}
