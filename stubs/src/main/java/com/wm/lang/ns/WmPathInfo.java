// Stand-in for the IS host API (com.wm.*): a small replacement written from the project's callers.
package com.wm.lang.ns;

import java.util.ArrayList;
import java.util.List;

/** Parses field paths "/a;2;0/b;3.6;0" into their items. */
public class WmPathInfo {
	public static WmPathItem[] parsePath(String path) {
		List<WmPathItem> items = new ArrayList<>();
		if (path != null) {
			for (String part : path.split("/")) {
				if (part.isEmpty()) {
					continue;
				}
				String[] p = part.split(";");
				int type = 0;
				int javaType = 0;
				if (p.length > 1 && !p[1].isEmpty()) {
					int dot = p[1].indexOf('.');
					type = Integer.parseInt(dot < 0 ? p[1] : p[1].substring(0, dot));
					javaType = dot < 0 ? 0 : Integer.parseInt(p[1].substring(dot + 1));
				}
				int dim = p.length > 2 && !p[2].isEmpty() ? Integer.parseInt(p[2]) : 0;
				items.add(new WmPathItem(p[0], type, javaType, dim));
			}
		}
		return items.toArray(new WmPathItem[0]);
	}
}
