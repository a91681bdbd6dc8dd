/*
 * Exception for a failed folder creation that keeps the folder path and returns it as the third
 * substitution argument, after the inherited project name and target version.
 */
package com.zallador.rules.transformation.exception;

public class MakeDirTransformationException extends
		AbstractStructuralTransformationException {

	private static final long serialVersionUID = 4637064363059615780L;

	private static final String MESSAGE_KEY = "0953";

	private String dir;

	public MakeDirTransformationException(Exception e, String dir) {
		super(e, MESSAGE_KEY);
		this.dir = dir;
	}

	@Override
	protected Object[] getSubstitutionArguments() {
		return new Object[] { projectName, targetVersion, dir };
	}

	public String getDir() {
		return dir;
	}

}
