// Stand-in for the IS host API (com.wm.*): a small replacement written from the project's callers.
package com.wm.app.b2b.server;

/** The exception a service throws to fail its invocation. */
public class ServiceException extends Exception {
	private static final long serialVersionUID = 1L;

	public ServiceException(String message) {
		super(message);
	}

	public ServiceException(Throwable cause) {
		super(cause == null ? null : cause.toString(), cause);
	}

	public ServiceException(String message, Throwable cause) {
		super(message, cause);
	}
}
