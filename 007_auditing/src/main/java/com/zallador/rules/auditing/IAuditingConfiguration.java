package com.zallador.rules.auditing;

/**
 *
 * This interface describes the set of if an integrator wants the set and events
 * of events transfered to repository.
 *
 */
public interface IAuditingConfiguration {

    /**
     * Setting value in upper case that denotes auditing enabled.
     */
    public static final String ON = "ON";

    /**
     * Should auditing be performed?
     *
     * @return true if auditing is performed and false if not
     *
     */
    public boolean isAuditingOn();
}
