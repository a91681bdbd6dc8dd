/*
 * Checked exception that adapters throw while publishing; it either wraps a cause or carries a
 * message.
 */
package com.zallador.rules.auditing.adapter;

public class AuditingException extends Exception {
    private static final long serialVersionUID = 1L;

    public AuditingException(Exception e) {
        super(e);
    }

    public AuditingException(String msg) {
        super(msg);
    }
}
