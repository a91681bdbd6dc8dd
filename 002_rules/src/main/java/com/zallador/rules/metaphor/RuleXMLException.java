/*
 * Unchecked exception for rule XML errors that propagates without throws clauses, offering the
 * four standard constructor forms.
 */
package com.zallador.rules.metaphor;

public class RuleXMLException extends RuntimeException
{

    private final static long serialVersionUID = 1L;

    public RuleXMLException() {

    }

    public RuleXMLException(String message) {
        super(message);
    }

    public RuleXMLException(Throwable cause) {
        super(cause);
    }

    public RuleXMLException(String message, Throwable cause) {
        super(message, cause);
    }

}
