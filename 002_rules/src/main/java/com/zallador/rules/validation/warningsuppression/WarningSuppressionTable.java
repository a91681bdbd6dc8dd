package com.zallador.rules.validation.warningsuppression;

import com.zallador.rules.validation.issue.ValidationIssue;

import java.util.Properties;

/**
 * A table of warning suppression flags for Categories.
 */
public class WarningSuppressionTable extends Properties {
    private static final long serialVersionUID = 7478516203508703442L;

    /**
     * Retrieves whether the given Category is suppressed. The table entries are keyed by the names of Categories.
     * @param category A Category.
     * @return True when a warning for the given Category is suppressed. False, otherwise.
     */
    public boolean isCategorySuppressed(ValidationIssue.Category category) {
        // A missing entry means not suppressed. Boolean.valueOf accepts "true" in any letter case
        // and reads any other text, including malformed text, as false.
        String value = this.getProperty(category.name(), Boolean.FALSE.toString());
        return Boolean.valueOf(value).booleanValue();
    }

    /**
     * Changes the suppression flag for the given Category.
     * @param category A Category.
     * @param suppress True when warnings for this Category should be suppressed.
     * @return true when the value has been changed, false otherwise
     */
    public boolean setCategorySuppressed(ValidationIssue.Category category, boolean suppress) {
        // setProperty returns the previous value. Null means the first entry for this category,
        // which is always reported as a change, even for false.
        String oldValue = (String) setProperty(category.name(), Boolean.toString(suppress));
        if (oldValue == null) {
            return true;
        } else {
            // Parsed values are compared, so a stored "TRUE" set to true again is not a change.
            return (Boolean.valueOf(oldValue).booleanValue() != suppress);
        }
    }
}
