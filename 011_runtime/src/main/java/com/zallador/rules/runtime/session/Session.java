package com.zallador.rules.runtime.session;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stores session data for a given session ID.
 *
*/
public class Session {

	// Stores the attribute name as key and attribute value as value
	private final Map<String, String> attributes = new HashMap<String, String>();

	// Session Id for this session object
	private final String sessionId;

	/**
	 * Instantiates a new session.
	 * 
	 * @param sessionId Session ID
	 */
	Session(String sessionId) {
		// Package-private, so sessions are only built inside this package, such as by the store.
		this.sessionId = sessionId;
	}

	/**
	 * Adds the given attribute to the underlying hash map.
	 * 
	 * @param attributeName  the name of the attribute
	 * @param attributeValue  the value of the attribute
	 */
	public void addAttribute(String attributeName, String attributeValue) {
		// Null names or values are silently dropped, so a null from getAttributeValue always means
		// the attribute is absent.
		if (attributeName != null && attributeValue != null){
			attributes.put(attributeName, attributeValue);
		}
	}

	/**
	 * Remove the attribute name and its value from the underlying hash map.
	 * 
	 * @param attributeName the attribute name
	 */
	public void removeAttribute(String attributeName) {
		if (attributeName != null){
			attributes.remove(attributeName);
		}
	}

	/**
	 * Gets all the attributes name and its values.
	 * 
	 * @return all the attributes name and its values
	 */
	public Set<Map.Entry<String, String>> getAttributesAndValues() {
		// Live view of the map: removing entries or calling setValue through it changes this
		// session.
		return attributes.entrySet();
	}

	/**
	 * Get an attribute value for a given <code>attributeName</code>.
	 * 
	 * @param attributeName Attribute name
	 * @return the attribute value
	 */
	public String getAttributeValue(String attributeName) {
		return attributes.get(attributeName);
	}

	/**
	 * Gets the session ID for this session object.
	 * 
	 * @return the session ID
	 */
	public String getSessionId() {
		return sessionId;
	}

}
