// Stand-in for the IS host API (com.wm.*): a small replacement written from the project's callers.
package com.wm.app.b2b.server;

/** Thrown when an invoked service does not exist. */
public class UnknownServiceException extends ServiceException {
	private static final long serialVersionUID = 1L;

	public UnknownServiceException(String message) {
		super(message);
	}
}
