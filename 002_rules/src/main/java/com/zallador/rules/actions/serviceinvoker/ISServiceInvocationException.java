package com.zallador.rules.actions.serviceinvoker;

/**
 * An exception that can be thrown by an {@link IServiceInvoker} implementation specific to webMethods.IS.
 */
public class ISServiceInvocationException extends ServiceInvocationException {
    private static final long serialVersionUID = 8385910675585810169L;

    /**
     * Keeps whatever the Integration Server call threw as the cause, unchanged.
     */
    public ISServiceInvocationException(Exception cause) {
        super(cause);
    }
}
