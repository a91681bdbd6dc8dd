package com.zallador.rules.datamodel.utils;

import java.lang.reflect.Method;

/**
 *  <p>
 *
 * Simple class to pack generation info for a field content.
 *  </p>
 */
public class PlausibleInfo {

	/**
	 * Both arguments are stored exactly as given, null included.
	 */
	public PlausibleInfo(Method meth, Object value) {
		this.meth = meth;
		this.value = value;
	}
	
	public Method getMethod() {
		return meth;
	}
	
	public Object getValue() {
		return value;
	}
	
	private Method meth;
	private Object value;
}
