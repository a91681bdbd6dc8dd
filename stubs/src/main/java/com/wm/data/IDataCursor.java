// Stand-in for the IS host API (com.wm.*): a small replacement written from the project's callers.
package com.wm.data;

/**
 * A position in an IData. A fresh cursor sits before the first entry; insertAfter/insertBefore move onto the new
 * entry.
 */
public interface IDataCursor {
	boolean first();

	boolean first(String key);

	boolean next();

	boolean last();

	boolean hasMoreData();

	String getKey();

	Object getValue();

	void setValue(Object value);

	void insertAfter(String key, Object value);

	void insertBefore(String key, Object value);

	boolean delete();

	void destroy();
}
