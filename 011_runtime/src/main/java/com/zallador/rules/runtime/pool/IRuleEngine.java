package com.zallador.rules.runtime.pool;

import com.zallador.rules.datamodel.AbstractBaseDataModel;
import com.zallador.rules.runtime.exception.RESCoreException;

import java.util.Collection;
import java.util.Iterator;

import jess.Filter;

/**
 * Contract for an engine lent out by the pool: load rule files, set facts, run with a result
 * filter, then reset or remove facts.
 */
public interface IRuleEngine {

    /**
     * May be called repeatedly, with each file adding to what is already loaded.
     */
    void setJessLanguageFile(String jessFileName) throws Exception;

    /**
     * Adds a Collection of facts to the Rete engine.
     */
    void setFacts(Collection<AbstractBaseDataModel> facts) throws Exception;

    /**
     * Runs the Rete engine.
     */
    Iterator<?> run(Filter filter) throws Exception;

    /**
     * Getter for facts
     */
    Collection<AbstractBaseDataModel> getInitialFacts();

    /**
     * Returns all facts hold by the engine that can be assigned to the
     * given Jess filter.
     */
    Iterator<Object> getFactsFromEngine(Filter filter);

    /**
     * Sets the focus and the current module of the engine to the given module.
     */
    void setFocusAndCurrentModule(String moduleName)
            throws RESCoreException;

    /**
     * Resets the engine
     */
    void resetEngine() throws RESCoreException;

    /**
     * removes the facts that the Rete engine holds
     */
    void removeFacts() throws RESCoreException;

    /**
     * Terminates the engine
     */
    void close();

    /**
     * Forces the engine to terminate at its earliest convenience. See
     * {@link jess.Rete#halt()} for further details
     */
    void halt();

    /**
     * whenever a different configuration for Rete-Tracing is used,
     * this method is called by the pool in order to reset the Rete
     * trace mask accordingly for an engine
     */
    void enableReteTrace();

    /**
     * whenever a different configuration for Rete-Tracing is used,
     * this method is called by the pool in order to reset the Rete
     * trace mask accordingly for an engine
     */
    void disableReteTrace();
}
