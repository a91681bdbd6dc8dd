// Stand-in for the IS host API (com.wm.*): a small replacement written from the project's callers.
// Compile-level only: the stand-in host does not run flow maps.
package com.wm.lang.flow;

import com.wm.data.IData;

/** Flow map helpers. */
public class MapUtil {
	public static IData cloneIDataObject(IData data) {
		throw new UnsupportedOperationException("The stand-in host does not run flow maps");
	}
}
