// Stand-in for the IS host API (com.wm.*): a small replacement written from the project's callers.
// Compile-level only: the stand-in host does not run flow maps.
package com.wm.lang.flow;

import com.wm.data.IData;

/** A flow map step: its set, copy and delete maps, loaded from its IData form. */
public class FlowMap {
	public FlowMap(IData data) {
	}

	public void setFromData(IData data) {
		throw new UnsupportedOperationException("The stand-in host does not run flow maps");
	}

	public FlowMapCopy[] getCopyMaps() {
		throw new UnsupportedOperationException("The stand-in host does not run flow maps");
	}

	public FlowMapDelete[] getDeleteMaps() {
		throw new UnsupportedOperationException("The stand-in host does not run flow maps");
	}

	public FlowMapSet[] getSetMaps() {
		throw new UnsupportedOperationException("The stand-in host does not run flow maps");
	}
}
