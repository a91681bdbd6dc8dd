// Stand-in for the IS host API (com.wm.*): a small replacement written from the project's callers.
package com.wm.lang.ns;

/** Finds a field of a record by a path "/a;2;0/b;1;0" (type and dimensions are matched when given). */
public class NSRecordWmPathProcessor {
	public static NSField getByPathName(NSRecord rec, String path) {
		NSField found = null;
		NSRecord current = rec;
		for (WmPathItem item : WmPathInfo.parsePath(path)) {
			if (current == null) {
				return null;
			}
			found = null;
			for (NSField f : current.getFields()) {
				if (item.getName().equals(f.getName()) && (item.getType() == 0 || item.getType() == f.getType())
						&& (item.getType() == 0 || item.getDimensions() == f.getDimensions())) {
					found = f;
					break;
				}
			}
			if (found == null) {
				return null;
			}
			current = found instanceof NSRecordRef ? ((NSRecordRef) found).getNSRecord()
					: found instanceof NSRecord ? (NSRecord) found : null;
		}
		return found;
	}
}
