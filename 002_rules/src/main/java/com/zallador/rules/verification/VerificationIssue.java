/*
 * Validation issue produced by the rule verifiers. It passes severity, category, message key and
 * substitution values straight to ValidationIssue, with an optional rule set name.
 */
package com.zallador.rules.verification;

import com.zallador.rules.validation.issue.ValidationIssue;

public class VerificationIssue extends ValidationIssue {

    private static final long serialVersionUID = 2475034831725101087L;

    public VerificationIssue(Severity severity, Category category, String messageKey, String[] messageValues) {
        super(severity, category, messageKey, messageValues);
    }

    public VerificationIssue(Severity severity, Category category, String ruleSet, String messageKey, String[] messageValues) {
        super(severity, category, ruleSet, messageKey, messageValues);
    }
}
