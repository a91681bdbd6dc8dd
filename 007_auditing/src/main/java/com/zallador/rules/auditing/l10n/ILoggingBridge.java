/*
 * Logging that takes message keys and parameters rather than text; error and fatal also take a
 * throwable.
 */
package com.zallador.rules.auditing.l10n;

/**
 * Internationalized logging facility.
 *
 */
public interface ILoggingBridge {

    public void info(String key, Object... params);

    public void error(String key, Throwable e, Object... params);

    public void fatal(String key, Throwable e);

}
