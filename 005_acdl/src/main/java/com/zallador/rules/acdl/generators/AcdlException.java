/*
 * Unchecked exception used to report ACDL build failures, either wrapping a cause or carrying a
 * message.
 */
package com.zallador.rules.acdl.generators;

public class AcdlException extends RuntimeException {
    private static final long serialVersionUID = 1L;

	public AcdlException(Throwable cause) {
        super(cause);
	}

    public AcdlException(String msg) {
        super(msg);
    }
}
