package com.zallador.rules.datamodel;

import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * The style in which data-model facts are written to the debug log: the short class name, no
 * identity hash code, fields as name=value.
 */
public class DMToStringStyle extends ToStringStyle {

	private static final long serialVersionUID = 1L;

	private static final DMToStringStyle INSTANCE = new DMToStringStyle();

	private DMToStringStyle() {
		setUseShortClassName(true);
		setUseIdentityHashCode(false);
	}

	public static DMToStringStyle getInstance() {
		return INSTANCE;
	}

	private Object readResolve() {
		return INSTANCE;
	}
}
