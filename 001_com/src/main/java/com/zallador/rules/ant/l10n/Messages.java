package com.zallador.rules.ant.l10n;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * The texts the Ant tasks log, from the bundle com.zallador.rules.ant.l10n.messages; {0}, {1}, ...
 * are filled in with MessageFormat.
 */
public final class Messages {

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(Messages.class.getPackage().getName().concat(".messages")); //$NON-NLS-1$

	private Messages() {
	}

	public static String getString(String key, Object... args) {
		return MessageFormat.format(RESOURCE_BUNDLE.getString(key), args);
	}
}
