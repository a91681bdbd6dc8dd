package com.zallador.rules.transformation.exception;

/**
 * An exception that should be thrown by a content transformation processor
 * during content transformation processing once the equivalent check exception
 * has been caught.
 */
public class RuleAssetContentTransformationException extends
		TransformationProcessorException {

	private static final long serialVersionUID = 5011263974456896234L;

	private static final String MESSAGE_KEY = "0951";

	private String fileName;

	/**
	 * The cause is a Throwable so that any failure from a content processor can be wrapped.
	 */
	public RuleAssetContentTransformationException(Throwable e, String fileName) {
		super(e, MESSAGE_KEY);
		this.fileName = fileName;
	}

	/**
	 * The message uses the content path set by the caller, not the file name passed in here.
	 */
	@Override
	protected Object[] getSubstitutionArguments() {
		return new Object[] { projectName, targetVersion, pathToContent };
	}

	public String getFileName() {
		return fileName;
	}

}
