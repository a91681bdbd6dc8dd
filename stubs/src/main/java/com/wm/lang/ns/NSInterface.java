// Stand-in for the IS host API (com.wm.*): a small replacement written from the project's callers.
package com.wm.lang.ns;

/** A folder node of the namespace. */
public class NSInterface extends NSNode {
	public NSInterface(Namespace ns, NSName name) {
		super(ns, name);
	}
}
