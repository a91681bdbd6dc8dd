// Stand-in for the IS host API (com.wm.*): a small replacement written from the project's callers.
// Compile-level only: the stand-in host does not run flow maps.
package com.wm.lang.flow;

import com.wm.data.IData;

/** Sets a value in the pipeline. */
public class FlowMapSet {
	public void set(IData pipeline) {
		throw new UnsupportedOperationException("The stand-in host does not run flow maps");
	}
}
