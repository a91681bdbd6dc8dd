package com.zallador.rules.validation.warningsuppression;

import com.zallador.rules.validation.issue.ValidationIssue;

/**
 * Common interface for {@link WarningSuppressionHelper} class to interact with consumers of
 * the warning suppression feature.
 */
public interface IWarningSuppression {

    /** Filename for persisting suppression changes */
    public static final String SUPPRESSION_FILE_NAME = ".warningsuppression";

    /**
     * Called if a warning suppression of a project changes. Re-run of validation should be triggered.
     * 
     * @param ruleProjectName The project's name of which the warning suppression changes.
     * @param category
     *            The category changed.
     * @param suppressed
     *            If the category is now suppressed.
     */
    public void warningSuppressionChanged(String ruleProjectName, ValidationIssue.Category category, boolean suppressed);
}
