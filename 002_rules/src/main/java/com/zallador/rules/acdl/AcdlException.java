/*
 * Unchecked exception that wraps a cause so callers need not declare it.
 */
package com.zallador.rules.acdl;

public class AcdlException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public AcdlException(Throwable cause) {
		super(cause);
	}

}
