/*
 * Namespace URI used by the Body check, the inserted Body tag and event extraction.
 */
package com.zallador.rules.runtime.is.eda;

/**
 * EDA related constants.
 */
public interface EdaConstants {
    public static final String EDA_EVENT_NAMESPACE = "http://namespaces.zallador.com/EDA/Event";
}
