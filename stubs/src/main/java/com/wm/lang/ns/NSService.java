// Stand-in for the IS host API (com.wm.*): a small replacement written from the project's callers.
package com.wm.lang.ns;

import com.wm.data.IData;
import com.wm.util.Values;

/** A service node; the package it belongs to is set by the host when it loads the package. */
public abstract class NSService extends NSNode {
	private NSPackage pkg;

	protected NSService(Namespace ns, NSName name) {
		super(ns, name);
	}

	public abstract Values invoke(Values values) throws Exception;

	public abstract IData invoke(IData pipeline) throws Exception;

	public abstract NSSignature getSignature();

	public NSPackage getPackage() {
		return pkg;
	}

	public void setPackage(NSPackage pkg) {
		this.pkg = pkg;
	}
}
