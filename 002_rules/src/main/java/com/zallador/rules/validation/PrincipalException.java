/*
 * Exception whose message key is namespaced with a fixed prefix, which can carry its own
 * substitution arguments, and which can format a localized message with a suffix.
 */
package com.zallador.rules.validation;

import com.zallador.rules.exception.AbstractCommonRulesException;
import com.zallador.rules.l10n.Messages;

import java.util.Locale;

public class PrincipalException extends AbstractCommonRulesException {
    
    private static final long serialVersionUID = 1L;

    private Object[] args;

    private static final String MSG_PREFIX = "0070";

    public static final String NON_LITERAL_ERR_SUFFIX = "2000";


    public PrincipalException(String messageKey) {
        super(messageKey);
    }
    

    public PrincipalException(String messageKey, Object[] args) {
        super(messageKey);
        this.args = args;
    }
    
    public PrincipalException(Throwable t, String messageKey) {
        super(t, messageKey);
    }
    
    public PrincipalException(Throwable t, String messageKey, Object[] args) {
        super(t, messageKey);
        this.args = args;
    }

    @Override
    protected String getCompleteMessageKey() {
        // Example: the message key "X" becomes "0070.X".
        return MSG_PREFIX.concat(".").concat(messageKey);
    }
    
    @Override
    public Object[] getSubstitutionArguments() {
        // Arguments given to a constructor take precedence; the constructors without args leave it
        // null, which falls back to the superclass arguments.
        if (args != null) {
            return this.args;
        } else {
            return super.getSubstitutionArguments();
        }
    }
    

    /**
     * Fills the full-message template with the localized error message and a suffix built from the
     * raw, unprefixed message key.
     */
    public String getFormattedMessageWithSuffix(Locale locale) {
        return Messages.getString("ValidationMessage.FullMessage", locale, new Object[]{getErrorMessage(locale), getMessageSuffix(locale)});
    }

    private String getMessageSuffix(Locale locale) {
        String suffix = Messages.getString("ValidationMessage.Suffix", locale, new Object[]{messageKey});
        return suffix;
    }

}
