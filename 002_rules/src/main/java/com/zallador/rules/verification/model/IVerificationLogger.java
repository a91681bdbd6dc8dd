/*
 * Receives one text message per call; ClauseSet.dump writes through it.
 */
package com.zallador.rules.verification.model;

public interface IVerificationLogger {

	public void log(String message);
}
