// Stand-in for the IS host API (com.wm.*): a small replacement written from the project's callers.
package com.wm.lang.ns;

/** A node of the host's namespace, known by its name. */
public abstract class NSNode {
	/** Node type given to fields built outside a namespace. */
	public static final int NODE_UNKNOWN_TYPE = 0;

	protected NSName nsName;

	protected NSNode(Namespace ns, NSName name) {
		this.nsName = name;
	}

	public NSName getNSName() {
		return nsName;
	}
}
