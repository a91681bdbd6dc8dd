// Stand-in for the IS host API (com.wm.*): a small replacement written from the project's callers.
package com.wm.lang.ns;

/** A package of the host's namespace. */
public class NSPackage {
	private final String name;

	public NSPackage(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
