package com.zallador.rules.auditing.db;

/**
 * Thrown when auditing tables are missing.
 *
 */
public class RulesAuditingTablesNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Checked exception thrown by checkAuditingConfiguration after fatal message 0012 is logged.
	 */
	public RulesAuditingTablesNotFoundException(String message) {
		super(message);
	}
}
