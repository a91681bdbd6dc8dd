// Stand-in for the IS host API (com.wm.*): a small replacement written from the project's callers.
package com.wm.util;

/** The Java wrapper types a field of type object may have, indexed by wrapper code (0 = unspecified). */
public class JavaWrapperType {
	private static final String[] NAMES = { "java.lang.Object", "java.lang.Boolean", "java.lang.Byte",
			"java.lang.Character", "java.lang.Double", "java.lang.Float", "java.lang.Integer", "java.lang.Long",
			"java.lang.Short", "java.util.Date", byte[].class.getName(), "java.math.BigDecimal",
			"java.math.BigInteger" };

	public static String[] getNames() {
		return NAMES.clone();
	}
}
