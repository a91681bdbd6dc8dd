package com.zallador.rules.actions.serviceinvoker;

/**
 * A factory to provide service invocation functionality.
 */
public class ServiceInvokerFactory {
    /**
     * A {@link IServiceInvoker} specific to current context like IS, MES etc.
     * DON'T use this directly. Use {@link #getServiceInvoker()} instead.
     */
    private static IServiceInvoker currentContextInvoker;

    /**
     * @return If there is a current context invoker, return it.
     * Else return a generic invoker (in webMethods.IS).
     */
    public static IServiceInvoker getServiceInvoker() {
        // Read the field once into a local so the null check and returned value agree even if
        // another thread resets it.
        IServiceInvoker invoker = currentContextInvoker;
        if (invoker == null) {
            // If service invoker for the specific context is not present,
            // fall back to default invoker (Integration Server)
            invoker = new RESServiceInvoker();
        }
        return invoker;
    }

    /**
     * Set a current context specific invoker. This will be returned by {@link #getServiceInvoker()}.
     */
    public static void setCurrentContextInvoker(IServiceInvoker invoker) {
        // Passing null restores the fallback: each later call builds a fresh RESServiceInvoker.
        currentContextInvoker = invoker;
    }
}
