package com.zallador.rules.auditing;

import com.zallador.rules.exception.AbstractCommonRulesException;

/**
 * Exception class for the case where the auditing tables does not exists in the
 * database.
 */
public class RulesAuditingTablesNotFoundException extends AbstractCommonRulesException {
	/** Uid for serialization */
	private static final long serialVersionUID = 1L;
	/**
	 * Stays null when the guid-only constructor is used, so getSubstitutionArguments then returns
	 * null.
	 */
	private String[] substitutionArguments;

	/**
	 * @param guid
	 *            the associated message guid
	 */
	public RulesAuditingTablesNotFoundException(String guid) {
		super(guid);
	}

	/**
	 * @param t
	 *            the cause exception
	 * @param guid
	 *            the associated message guid
	 * @param arguments
	 *            guid substitution arguments
	 */
	public RulesAuditingTablesNotFoundException(Throwable t, String guid, String... arguments) {
		super(t, guid);
		// The varargs array is kept as passed. With no arguments it is empty, not null.
		this.substitutionArguments = arguments;
	}

	/**
	 * @see AbstractCommonRulesException#getSubstitutionArguments()
	 */
	@Override
	protected Object[] getSubstitutionArguments() {
		return this.substitutionArguments;
	}

}
