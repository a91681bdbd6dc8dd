/*
 * Checked exception for rule conversion failures, so callers must declare or catch it; its four
 * constructors mirror those of Exception.
 */
package com.zallador.rules.metaphor;

public class RuleConversionException extends Exception {

    private static final long serialVersionUID = 1L;

    public RuleConversionException() {

    }

    public RuleConversionException(String message) {
        super(message);
    }

    public RuleConversionException(Throwable cause) {
        super(cause);
  
    }

    public RuleConversionException(String message, Throwable cause) {
        super(message, cause);
    }

}
