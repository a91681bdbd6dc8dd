/*
 * Checked exception reporting that the rule archive could not be built, carrying a fixed localized
 * message and the underlying cause.
 */
package com.zallador.rules.export.res;

import com.zallador.rules.export.res.l10n.Messages;

public class RuleProjectArchiveNotCreatedException extends Exception {

	private static final long serialVersionUID = 1L;

	public RuleProjectArchiveNotCreatedException(final Throwable cause) {
		super(Messages
				.getString("RuleProjectArchiveNotCreatedException.msg"), //$NON-NLS-1$
				cause);
	}
}
