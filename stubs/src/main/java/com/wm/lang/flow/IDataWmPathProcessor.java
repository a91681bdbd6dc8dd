// Stand-in for the IS host API (com.wm.*): a small replacement written from the project's callers.
package com.wm.lang.flow;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.WmPathInfo;
import com.wm.lang.ns.WmPathItem;

/** Reads the value at a path "/a;2;0/b;1;0" of an IData (by name, level by level). */
public class IDataWmPathProcessor {
	public static Object getNode(IData data, String path) {
		Object current = data;
		for (WmPathItem item : WmPathInfo.parsePath(path)) {
			if (!(current instanceof IData)) {
				return null;
			}
			IDataCursor c = ((IData) current).getCursor();
			current = IDataUtil.get(c, item.getName());
			c.destroy();
		}
		return current;
	}
}
