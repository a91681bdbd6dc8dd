/*
 * NSRecord subclass whose isRecursive always returns false. The one-argument constructor builds a
 * record with a null name and dim 0.
 */
package com.zallador.rules.datamodel;

import com.wm.lang.ns.NSRecord;
import com.wm.lang.ns.Namespace;

/**
 * NSRecord that always reports itself as non-recursive
 * 
 */
public class NSRecordConv extends NSRecord {

	public NSRecordConv(Namespace namespace) {
		super(namespace, null, 0);
	}

	public NSRecordConv(Namespace namespace, String name, int dim) {
		super(namespace, name, dim);
	}

	public boolean isRecursive() {
		return false;
	}
	
	@Override
	public Object clone() {
		return super.clone();
	}
}
