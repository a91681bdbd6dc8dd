/*
 * Build failure carrying a message key plus optional substitution arguments, which
 * getSubstitutionArguments hands to AbstractCommonRulesException.
 */
package com.zallador.rules.builder;

import com.zallador.rules.exception.AbstractCommonRulesException;

public class RuleProjectBuildException extends AbstractCommonRulesException {

	/**
	 * serialVersionUID.
	 */
	private static final long serialVersionUID = 357134553180726094L;
	
	private String[] substitutionArguments;

	public RuleProjectBuildException(String messageKey) {
		super(messageKey);
	}

	public RuleProjectBuildException(Throwable t, String messageKey, String... substitutionArguments) {
		super(t, messageKey);
		this.substitutionArguments = substitutionArguments;
	}

	@Override
	protected Object[] getSubstitutionArguments() {
		// Null when built with only a message key.
		return substitutionArguments;
	}
}
