/*
 * Stand-in for the Jess rule engine (jess.*). It holds facts, objects and definitions and
 * fires no rules: a run leaves the facts as they were asserted.
 */
package jess;

public class JessException extends Exception {

	private static final long serialVersionUID = 1L;

	public JessException(String routine, String message, String data) {
		super(routine + ": " + message + (data == null ? "" : " " + data));
	}

	public JessException(String routine, String message, Throwable cause) {
		super(routine + ": " + message, cause);
	}
}
