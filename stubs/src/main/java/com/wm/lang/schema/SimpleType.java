// Stand-in for the IS host API (com.wm.*): a small replacement written from the project's callers.
// Compile-level only: the stand-in host has no XML schema types; project-built fields never carry one.
package com.wm.lang.schema;

import com.wm.data.IData;
import com.wm.lang.schema.datatypev2.Constraint;
import com.wm.util.QName;

/** A schema simple type. */
public abstract class SimpleType implements ContentType {
	public abstract String getVersion();

	public abstract boolean isProxy();

	public abstract IData getFacets();

	public abstract Constraint[] getConstraints();

	public abstract QName[] getPrimitiveQNames();

	public abstract QName getQName();

	public abstract String getName();
}
