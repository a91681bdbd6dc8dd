package com.zallador.rules.runtime.is.exception;

import com.wm.app.b2b.server.ServiceException;

/**
 * Purpose of this interface is to offer the way to catch the unexpected exceptions in the Rule execution and represent them according to the target runtime.
 */
public interface IISExceptionHandler {
	
	//BR ISEXCEPTION HANDLER INTERFACE [BEGIN]
	/**
	 * This method is supposed to handle all exceptions that can be thrown in all rules. This method is responsible for logging and throwing appropriate ServiceException
	 * @param excp - an exception that should be handled
	 * @throws ServiceException
	 */
	public void handle(Exception excp) throws ServiceException ;
	//BR ISEXCEPTION HANDLER INTERFACE [END]
}
