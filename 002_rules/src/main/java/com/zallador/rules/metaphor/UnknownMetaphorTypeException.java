/*
 * Unchecked exception that carries only a message and has no constructor taking a cause.
 */
package com.zallador.rules.metaphor;

public class UnknownMetaphorTypeException extends RuntimeException
{
	private static final long	serialVersionUID	= 1L;
	public UnknownMetaphorTypeException(String msg)
	{
		super(msg);
	}

}
