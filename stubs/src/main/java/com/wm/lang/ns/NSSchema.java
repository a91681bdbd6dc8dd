// Stand-in for the IS host API (com.wm.*): a small replacement written from the project's callers.
package com.wm.lang.ns;

/** A schema node of the namespace (named in Namespace signatures only). */
public class NSSchema extends NSNode {
	public NSSchema(Namespace ns, NSName name) {
		super(ns, name);
	}
}
