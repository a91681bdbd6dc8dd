// Stand-in for the IS host API (com.wm.*): a small replacement written from the project's callers.
package com.wm.data;

import com.wm.util.Values;

/** Creates empty IData documents. */
public class IDataFactory {
	public static IData create() {
		return new Values();
	}
}
