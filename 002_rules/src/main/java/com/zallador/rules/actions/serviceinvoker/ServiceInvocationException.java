package com.zallador.rules.actions.serviceinvoker;

/**
 * Base exception class for service invocation errors on both RES and MES. Should be specialized for RES/MES.
 */
public class ServiceInvocationException extends Exception {
    private static final long serialVersionUID = 6742361781028921136L;

    /**
     * Takes only a cause; the message becomes the cause's toString().
     */
    public ServiceInvocationException(Exception cause) {
        super(cause);
    }
}
