/*
 * Checked exception, carrying no message or fields, that signals a failed cast.
 */
package com.zallador.rules.exception;

public class CastFailedException extends Exception {
	private static final long serialVersionUID = 2008226062026005829L;
}
