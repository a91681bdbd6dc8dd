package com.zallador.rules.export.res.properties;

import java.util.Objects;

/**
 * DTO that describes one parameter of a Rules RuleSet: its name and the class of its data model.
 * Two instances with the same name and class are equal, so a set keeps each parameter once.
 */
public class RuleParameterProperties {

	/** The name of the parameter. */
	private String parameterName;

	/** The class name of the parameter's data model. */
	private String className;

	/**
	 * Default constructor
	 */
	public RuleParameterProperties() {
	}

	public RuleParameterProperties(String parameterName, String className) {
		this.parameterName = parameterName;
		this.className = className;
	}

	public String getParameterName() {
		return parameterName;
	}

	public void setParameterName(String parameterName) {
		this.parameterName = parameterName;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof RuleParameterProperties)) {
			return false;
		}
		RuleParameterProperties other = (RuleParameterProperties) obj;
		return Objects.equals(parameterName, other.parameterName) && Objects.equals(className, other.className);
	}

	@Override
	public int hashCode() {
		return Objects.hash(parameterName, className);
	}
}
