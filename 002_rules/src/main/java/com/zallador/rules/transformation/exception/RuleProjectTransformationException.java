/*
 * Base exception for rule project transformations that carries the context of the failing step:
 * processor, project name, start and target version, and content path. These fields are empty at
 * construction and are filled afterwards through the setters, so a thrower builds the exception
 * first and populates it before throwing. The fields are protected so subclasses can pick some of
 * them for their own argument arrays.
 */
package com.zallador.rules.transformation.exception;

import com.zallador.rules.exception.AbstractCommonRulesException;

public class RuleProjectTransformationException extends
		AbstractCommonRulesException {

	private static final long serialVersionUID = 4252888352847223235L;

	protected String processor;
	protected String projectName;
	protected String startVersion;
	protected String targetVersion;
	protected String pathToContent;

	public RuleProjectTransformationException(String messageKey) {
		super(messageKey);
	}

	public RuleProjectTransformationException(Throwable t, String messageKey) {
		super(t, messageKey);
	}

	/**
	 * Argument positions are fixed: index 0 project name, 1 target version, 2 content path, 3
	 * processor, 4 start version. Subclasses override this with shorter arrays that reuse the
	 * first two.
	 */
	@Override
	protected Object[] getSubstitutionArguments() {
		return new Object[] { projectName, targetVersion, pathToContent,
				processor, startVersion };
	}

	public String getTargetVersion() {
		return targetVersion;
	}

	public void setTargetVersion(String targetVersion) {
		this.targetVersion = targetVersion;
	}

	public String getPathToContent() {
		return pathToContent;
	}

	public void setPathToContent(String pathToContent) {
		this.pathToContent = pathToContent;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getProcessor() {
		return processor;
	}

	public void setProcessor(String processor) {
		this.processor = processor;
	}

	public String getStartVersion() {
		return startVersion;
	}

	public void setStartVersion(String startVersion) {
		this.startVersion = startVersion;
	}

}
