// Stand-in for the IS host API (com.wm.*): a small replacement written from the project's callers.
package com.wm.lang.ns;

/** A namespace name "folder.sub:node". */
public class NSName {
	private final String name;

	private NSName(String name) {
		this.name = name;
	}

	public static NSName create(String name) {
		return name == null ? null : new NSName(name);
	}

	/** The folder part before ':' (the whole name when there is no ':'). */
	public String getInterfaceName() {
		int i = name.indexOf(':');
		return i < 0 ? name : name.substring(0, i);
	}

	/** The node part after ':' (empty when there is no ':'). */
	public String getNodeName() {
		int i = name.indexOf(':');
		return i < 0 ? "" : name.substring(i + 1);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof NSName && ((NSName) o).name.equals(name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	@Override
	public String toString() {
		return name;
	}
}
