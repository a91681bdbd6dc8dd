// Stand-in for the IS host API (com.wm.*): a small replacement written from the project's callers.
package com.wm.lang.ns;

/** The kind of a service (named in Namespace signatures only). */
public class NSServiceType {
	private final String type;

	public NSServiceType(String type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return type;
	}
}
