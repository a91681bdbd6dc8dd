package com.zallador.rules.businessrulespackage.targetruntimes.dao;

/**
 * A DatabaseException is a checked exception for a database error.
 * The DatabaseException has a message key which can be retrieved via getMessageKey().
 *
 */
public class DatabaseException extends Exception {

	private static final long serialVersionUID = -6948306123253087682L;

	/**
	 * The key is the only content. super() leaves the message null, so getMessage() returns null.
	 */
	private String messageKey;

	/**
	 * Constructs an DatabaseException with specified message key.
	 *
	 * @param   messageKey  the message key ("xxxx").
	 */
	public DatabaseException(String messageKey) {
		super();
		this.messageKey = messageKey;
	}

	/**
	 * Returns the message key.
	 * To get the message, call <code>Messages.get(messageKey)</code>.
	 * 
	 * @return the message key.
	 */
	public java.lang.String getMessageKey() {
		return this.messageKey;
	}

}
