// Stand-in for the IS host API (com.wm.*): a small replacement written from the project's callers.
// Compile-level only: the stand-in host does not run flow maps.
package com.wm.lang.flow;

import com.wm.data.IData;

/** Copies a pipeline value from one field to another. */
public class FlowMapCopy {
	public boolean isSameFieldCopy() {
		throw new UnsupportedOperationException("The stand-in host does not run flow maps");
	}

	public void copy(IData target, IData source) {
		throw new UnsupportedOperationException("The stand-in host does not run flow maps");
	}
}
