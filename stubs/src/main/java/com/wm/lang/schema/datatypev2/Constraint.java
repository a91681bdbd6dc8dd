// Stand-in for the IS host API (com.wm.*): a small replacement written from the project's callers.
// Compile-level only: the stand-in host has no XML schema types; project-built fields never carry one.
package com.wm.lang.schema.datatypev2;

/** A facet constraint of a simple type. */
public abstract class Constraint {
	public abstract int getFacetType();

	public abstract String getName();

	public abstract String[] getValue();
}
