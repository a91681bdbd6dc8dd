// Stand-in for the IS host API (com.wm.*): a small replacement written from the project's callers.
package com.wm.util;

/** A table of rows; getItems gives the rows as an array. */
public class Table {
	private final Object[] items;

	public Table(Object[] items) {
		this.items = items;
	}

	public Object getItems() {
		return items;
	}
}
