/*
 * Exception for a failed file creation that keeps both the destination path and the content file
 * name. Only the destination joins the inherited project name and target version as substitution
 * arguments, so the file name is reachable only through getFileName.
 */
package com.zallador.rules.transformation.exception;

public class MakeFileTransformationException extends
		AbstractStructuralTransformationException {

	private static final long serialVersionUID = 5285404110669920541L;

	private static final String MESSAGE_KEY = "0952";

	private String destination;

	private String fileName;

	public MakeFileTransformationException(Exception e, String destination,
			String fileName) {
		super(e, MESSAGE_KEY);
		this.destination = destination;
		this.fileName = fileName;
	}

	@Override
	protected Object[] getSubstitutionArguments() {
		return new Object[] { projectName, targetVersion, destination };
	}

	public String getDestination() {
		return destination;
	}

	public String getFileName() {
		return fileName;
	}

}
