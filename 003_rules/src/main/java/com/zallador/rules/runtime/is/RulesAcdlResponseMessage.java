package com.zallador.rules.runtime.is;

import com.zallador.rules.utils.log.NoLogTesting;
import com.talrero.deployer.common.acdl.AcdlReportMessage;

import org.apache.commons.lang.builder.ReflectionToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * ACDL report message for rule projects, with the fixed asset type "ruleproject".
 */
@NoLogTesting
public class RulesAcdlResponseMessage extends AcdlReportMessage {

	private static final long serialVersionUID = 5256787908038903589L;

	private final static String assetType;
	
	static {
		assetType = "ruleproject";
	}

	/**
	 * @param messageType
	 * @param text
	 */
	public RulesAcdlResponseMessage(MessageType messageType, String text) {
		super(messageType, text);
	}

	/**
	 * @param messageType
	 * @param text
	 * @param executionException
	 */
	public RulesAcdlResponseMessage(MessageType messageType, String text,
			Exception executionException) {
		super(messageType, text, executionException);
	}

	/**
	 * @param messageType
	 * @param text
	 * @param projectName
	 *            used as asset name and artifact name
	 * @param executionException
	 */
	public RulesAcdlResponseMessage(MessageType messageType, String text,
			String projectName, Exception executionException) {
		// The project name fills both the asset-name and artifact-name slots, and "ruleproject"
		// fills both type slots.
		super(messageType, text, projectName, assetType, projectName, assetType, executionException);
	}
	
	/**
	 * @param messageType
	 * @param text
	 * @param projectName
	 *            used as asset name and artifact name
	 */
	public RulesAcdlResponseMessage(MessageType messageType, String text,
			String projectName) {
		// Same as the four-argument constructor, with no exception attached.
		this(messageType, text, projectName, null);
	}

	@Override
	public String toString() {
		// Built by reflection, so the output lists the message's fields, those inherited from
		// AcdlReportMessage included.
		return ReflectionToStringBuilder.toString(this, ToStringStyle.SHORT_PREFIX_STYLE);
	}

}
