// Stand-in for the IS host API (com.wm.*): a small replacement written from the project's callers.
package com.wm.data;

/** An ordered key/value document; keys may repeat. */
public interface IData {
	IDataCursor getCursor();
}
