package com.zallador.rules.runtime.eda;

import com.zallador.rules.datamodel.AbstractBaseDataModel;
import com.zallador.rules.runtime.exception.RESBusinessException;

import java.util.Map;

/**
 * EDA event receivers notify their observers(e.g. EDAEventHandler) 
 * with event data. A conversion from an event source (e.g. XML object) 
 * to a shadow fact (value object) is made for use by the engine.
 * 
 *
 */
public interface IEDAEventConverter {
	
	/**
	 * Method that performs the actual conversion
	 * @param sessionId
	 * @param eventSource the data carrier of the incoming event -can be a strongly-typed object(String, xml.String etc..)
	 * @param parameterName -- set by the builder of the event type
	 * @param shadowFactClass
	 * @param namespaceMap namespace to prefix mapping of the event type
	 * @return an instance of a shadow fact class(strongly-typed object)
	 * @throws RESBusinessException
	 */
	AbstractBaseDataModel convertEventSourceToShadowFact(String sessionId,
			Object eventSource, String parameterName, Class<?> shadowFactClass, 
			Map<String, String> namespaceMap) throws RESBusinessException;
	
}
