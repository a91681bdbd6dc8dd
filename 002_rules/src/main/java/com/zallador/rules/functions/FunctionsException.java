/*
 * Carries a message key and optional substitution arguments for an error in a function expression.
 * The full message key is built by putting a shared prefix before the key, and the user message
 * can have a suffix built from the key.
 */
package com.zallador.rules.functions;

import com.zallador.rules.exception.AbstractCommonRulesException;
import com.zallador.rules.l10n.Messages;

import java.util.Locale;

/**
 * Exception raised while processing a functions expression.
 */

public class FunctionsException extends AbstractCommonRulesException {

  private static final long serialVersionUID = 1L;
  private Object[] args;
  /**
   * Prefix added to every key, so key "1420" is looked up as "0070.1420".
   */
  private static final String MSG_PREFIX = "0070";
  public static final String GENERAL_ERR_SUFFIX = "1500";

  public FunctionsException(String key) {
    super(key);
  }

  public FunctionsException(String key, Object[] args) {
    super(key);
    this.args = args;
  }

  public FunctionsException(Throwable t, String key, Object[] args) {
    super(t, key);
    this.args = args;
  }

  @Override
  protected String getCompleteMessageKey() {
    return MSG_PREFIX.concat(".").concat(messageKey);
  }

@Override
public Object[] getSubstitutionArguments() {
	// Arguments given to the constructor take precedence; without them the superclass's arguments
	// are used.
	if (args != null)
	return args;
	else
		return super.getSubstitutionArguments();
}
  
  public String getFormattedMessageWithSuffix(Locale locale) {
    return Messages.getString("ValidationMessage.FullMessage", locale,
            new Object[] { getErrorMessage(locale), getMessageSuffix(locale) });
  }

  private String getMessageSuffix(Locale locale) {
    // The suffix is formatted from the short key, without the prefix.
    String suffix = Messages.getString("ValidationMessage.Suffix", locale,
            new Object[] { messageKey });
    return suffix;
  }

  public static final String getGeneralErrorKey() {
    // Always gives "0070.1500".
    return MSG_PREFIX.concat(".").concat(GENERAL_ERR_SUFFIX);
  }

}
