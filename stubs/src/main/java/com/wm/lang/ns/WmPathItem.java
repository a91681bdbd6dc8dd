// Stand-in for the IS host API (com.wm.*): a small replacement written from the project's callers.
package com.wm.lang.ns;

/** One item "name;type[.javaWrapperType];dim" of a field path; absent parts are 0. */
public class WmPathItem {
	private final String name;
	private final int type;
	private final int javaType;
	private final int dim;

	public WmPathItem(String name, int type, int javaType, int dim) {
		this.name = name;
		this.type = type;
		this.javaType = javaType;
		this.dim = dim;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public int getJavaType() {
		return javaType;
	}

	public int getDimensions() {
		return dim;
	}
}
