// Stand-in for the IS host API (com.wm.*): a small replacement written from the project's callers.
// Compile-level only: the stand-in host has no XML schema types; project-built fields never carry one.
package com.wm.lang.schema.datatypev2;

/** Key names of simple-type descriptions (no member is used). */
public interface Datatype2Keys {
}
