// Stand-in for the IS host API (com.wm.*): a small replacement written from the project's callers.
package com.wm.util;

/** A qualified XML name. */
public class QName {
	private final String namespace;
	private final String ncName;

	public QName(String namespace, String ncName) {
		this.namespace = namespace;
		this.ncName = ncName;
	}

	public String getNCName() {
		return ncName;
	}

	public String getNamespace() {
		return namespace;
	}

	@Override
	public String toString() {
		return namespace == null ? ncName : "{" + namespace + "}" + ncName;
	}
}
