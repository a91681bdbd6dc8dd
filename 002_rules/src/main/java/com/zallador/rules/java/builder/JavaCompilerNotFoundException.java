/*
 * Raised when no system Java compiler is available; it passes only a message key to the base
 * exception.
 */
package com.zallador.rules.java.builder;

import com.zallador.rules.exception.AbstractCommonRulesException;

public class JavaCompilerNotFoundException extends AbstractCommonRulesException {

	private static final long serialVersionUID = 2004582129274737154L;

	public JavaCompilerNotFoundException() {
		super("0972");
	}
	
}
