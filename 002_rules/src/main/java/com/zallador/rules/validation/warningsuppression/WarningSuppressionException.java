package com.zallador.rules.validation.warningsuppression;

/**
 * Exception thrown when an error occurs during the creation, reading or writing of a warning
 * suppression table.
 */
public class WarningSuppressionException extends RuntimeException {
    /**
     * Unchecked, so callers need not catch it; the throws clause on setCategorySuppressed is only
     * informative.
     */
    private static final long serialVersionUID = -5394250079765091387L;

    public WarningSuppressionException() {
        super();
    }

    public WarningSuppressionException(String message, Throwable t) {
        super(message, t);
    }

    public WarningSuppressionException(String message) {
        super(message);
    }

    public WarningSuppressionException(Throwable t) {
        super(t);
    }
}
