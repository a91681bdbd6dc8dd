/*
 * Contract for IS-facing rule services: one call runs the engine on a pipeline, and the other
 * halts a running session.
 */
package com.zallador.rules.runtime.is.consumer;

import com.wm.app.b2b.server.ServiceException;
import com.wm.data.IData;

public interface IRuleConsumerISWrapper {

	public void invoke(IData pipeline) throws ServiceException;

	public void haltEngine(IData pipeline) throws ServiceException;
	
}
