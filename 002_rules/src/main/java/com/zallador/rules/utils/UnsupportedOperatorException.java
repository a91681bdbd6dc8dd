package com.zallador.rules.utils;

/**
 * This exception should be thrown when we try to create a rule or a term condition with an unknown operator.
 *
 */
public class UnsupportedOperatorException extends Exception {
	
	/**
	 * Extends Exception, so it is checked: callers of getOperatorForString must catch or declare
	 * it.
	 */
	private static final long serialVersionUID = 1L;
	
	public UnsupportedOperatorException (String msg){
		super(msg);
	}

	public UnsupportedOperatorException (){
		super();
	}

}
