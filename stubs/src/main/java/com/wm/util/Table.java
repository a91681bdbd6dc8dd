// Stand-in for the IS host API (com.wm.*): a small replacement written from the project's callers.
package com.wm.util;

/** A table of rows; compile-level only: nothing in the stand-in host makes one. */
public abstract class Table {
	public abstract Object getItems();
}
