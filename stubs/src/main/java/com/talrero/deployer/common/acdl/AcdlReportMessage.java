// Stand-in for the maker's ACDL library (com.talrero.deployer.common.acdl): written from its callers in this repository.
package com.talrero.deployer.common.acdl;

import java.io.Serializable;
import java.util.Date;

/**
 * One report line of a deployment operation, stamped with the time it was made.
 */
public class AcdlReportMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Callers send the ordinal of the type, so the order of the constants is fixed.
	 */
	public enum MessageType {
		ERROR, WARNING, MESSAGE, SUCCESS
	}

	private final MessageType messageType;
	private final String text;
	private final Date timestamp = new Date();
	private final String compositeName;
	private final String compositeType;
	private final String assetName;
	private final String implementationType;
	private final Exception exception;

	public AcdlReportMessage(MessageType messageType, String text) {
		this(messageType, text, null, null, null, null, null);
	}

	public AcdlReportMessage(MessageType messageType, String text, Exception exception) {
		this(messageType, text, null, null, null, null, exception);
	}

	/**
	 * A report on one asset that is its own composite (e.g. a rule project).
	 */
	public AcdlReportMessage(MessageType messageType, String text, String assetName, String implementationType) {
		this(messageType, text, assetName, implementationType, assetName, implementationType, null);
	}

	public AcdlReportMessage(MessageType messageType, String text, String compositeName, String compositeType,
			String assetName, String implementationType, Exception exception) {
		this.messageType = messageType;
		this.text = text;
		this.compositeName = compositeName;
		this.compositeType = compositeType;
		this.assetName = assetName;
		this.implementationType = implementationType;
		this.exception = exception;
	}

	public MessageType getMessageType() {
		return messageType;
	}

	public String getText() {
		return text;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public String getCompositeName() {
		return compositeName;
	}

	public String getCompositeType() {
		return compositeType;
	}

	public String getAssetName() {
		return assetName;
	}

	public String getImplementationType() {
		return implementationType;
	}
}
