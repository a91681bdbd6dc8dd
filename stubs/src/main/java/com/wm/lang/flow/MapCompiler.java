// Stand-in for the IS host API (com.wm.*): a small replacement written from the project's callers.
// Compile-level only: the stand-in host does not run flow maps.
package com.wm.lang.flow;

import com.wm.lang.ns.NSRecord;

/** Turns a flow map into its ordered set/copy/delete steps. */
public class MapCompiler {
	public MapCompiler(FlowMap map) {
	}

	public void init(NSRecord source, NSRecord target) {
		throw new UnsupportedOperationException("The stand-in host does not run flow maps");
	}

	public Object[] getExecNodes() {
		throw new UnsupportedOperationException("The stand-in host does not run flow maps");
	}
}
