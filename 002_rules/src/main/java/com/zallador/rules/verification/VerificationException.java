package com.zallador.rules.verification;

/**
 * This exception is thrown whenever a verification could not be accomplished
 */
public class VerificationException extends Exception {

    /**
     * Checked, unlike WarningSuppressionException, so callers must handle or declare it.
     */
    private static final long serialVersionUID = 2801905331538376256L;

    public VerificationException(String cause) {
        super(cause);
    }

    public VerificationException(String cause, Throwable throwable) {
        super(cause, throwable);
    }
}
