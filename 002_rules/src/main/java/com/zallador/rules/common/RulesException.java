/*
 * Checked, general-purpose exception whose four constructors only pass a message and cause through
 * to Exception.
 */
package com.zallador.rules.common;

public class RulesException  extends Exception
{
	private static final long serialVersionUID = 1L;

	public RulesException()
	{
		super();
	}

	public RulesException(String msg)
	{
		super(msg);
	}

	public RulesException(Exception e)
	{
		super(e);
	}

	public RulesException(String msg, Throwable t)
	{
		super(msg, t);
	}
}
