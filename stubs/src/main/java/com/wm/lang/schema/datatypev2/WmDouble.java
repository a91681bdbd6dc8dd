// Stand-in for the IS host API (com.wm.*): a small replacement written from the project's callers.
// Compile-level only: the stand-in host has no XML schema types; project-built fields never carry one.
package com.wm.lang.schema.datatypev2;

import com.wm.lang.schema.SimpleType;

/** The built-in simple type WmDouble. */
public abstract class WmDouble extends SimpleType {
}
