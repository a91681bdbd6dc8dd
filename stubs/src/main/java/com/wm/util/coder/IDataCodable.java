// Stand-in for the IS host API (com.wm.*): a small replacement written from the project's callers.
package com.wm.util.coder;

import com.wm.data.IData;

/** An object that can give itself as an IData. */
public interface IDataCodable {
	IData getIData();
}
