// Stand-in for the IS host API (com.wm.*): a small replacement written from the project's callers.
package com.wm.lang.ns;

/** A field that refers to another document type (field type 4). */
public class NSRecordRef extends NSRecord {
	private NSRecord target;

	public NSRecordRef(Namespace ns, String name, NSRecord target, int dim) {
		super(ns, name, dim);
		this.type = FIELD_RECORDREF;
		this.target = target;
	}

	public NSRecord getNSRecord() {
		return target;
	}

	public NSName getTargetName() {
		return target == null ? null : target.getNSName();
	}
}
