// Stand-in for the IS host API (com.wm.*): a small replacement written from the project's callers.
package com.wm.util;

/** A qualified XML name; compile-level only, like the schema types that give it. */
public abstract class QName {
	public abstract String getNCName();

	public abstract String getNamespace();
}
