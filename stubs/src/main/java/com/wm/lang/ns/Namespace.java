// Stand-in for the IS host API (com.wm.*): a small replacement written from the project's callers.
package com.wm.lang.ns;

import com.wm.data.IData;

/** The host's namespace of nodes, packages and document types. */
public abstract class Namespace {
	public abstract NSInterface getRootNode();

	public abstract IData makeNode(NSNode node);

	public abstract boolean nodeExists(NSName name);

	public abstract NSNode getNode(NSName name);

	public abstract void putNode(NSNode node);

	public abstract void putNode(NSNode node, boolean releaseWriteLock);

	public abstract void deleteNode(NSNode node);

	public abstract NSService createService(NSPackage pkg, NSName name, NSServiceType type);

	public abstract NSPackage createPackage(String name);

	public abstract NSPackage getPackage(String name);

	public abstract NSPackage[] getAllPackages();

	public abstract boolean registerRecord(NSRecord rec);

	public abstract boolean registerSchema(NSSchema schema);

	public abstract boolean registerField(NSField field);
}
