/*
 * Wraps one Jess Rete for a rules session. setRete must come first: it installs the Rete and
 * attaches the event handler. setJessLanguageFile then loads a helper library and a rule file, and
 * setFacts stores input that run later asserts before firing the rules and returning the objects a
 * filter selects. The session id is shared with the event handler, resetEngine, removeFacts and
 * halt act on the same Rete, and close drops both the Rete and the facts. Jess and reflection
 * failures reach callers as RESCoreException.
 */
package com.zallador.rules.runtime.pool;

import com.zallador.rules.actions.serviceinvoker.ServiceInvocationException;
import com.zallador.rules.datamodel.AbstractBaseDataModel;
import com.zallador.rules.datamodel.DMToStringStyle;
import com.zallador.rules.datamodel.DataModelHelperUtils;
import com.zallador.rules.runtime.exception.RESCoreException;
import com.zallador.rules.runtime.utils.log.CoreLoggingHandler;
import com.zallador.rules.utils.log.NoLogTesting;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import jess.Batch;
import jess.Filter;
import jess.JessException;
import jess.Rete;
import jess.Value;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

class JessEngine implements IRuleEngine {

    /**
     * One handler per engine, registered on each Rete passed to setRete and updated in place by
     * setSessionId.
     */
    private final JessEventHandler eventHandler = new JessEventHandler();

    private final String helperFunctions = "com/zallador/rules/metaphor/javaMembersHelper.clp";

    private Rete rete;

    private Collection<AbstractBaseDataModel> facts;

    private String sessionId;

    /**
     * Set only after the helper batch succeeds, so a failed helper load is tried again on the next
     * call.
     */
    private boolean isLibraryLoaded = false;

    @Override
    public void setJessLanguageFile(String jessLanguageFile) {

        CoreLoggingHandler.getInstance().debug(
                "1150", new Object[] { sessionId, jessLanguageFile });

        try {
            if (!this.isLibraryLoaded) {
                // load the helper library once before the first file
                Batch.batch(this.helperFunctions,
                        "UTF-8", this.getRete(),
                        this.getRete().getGlobalContext());
                this.isLibraryLoaded = true;
            }

            // Both batches run in the Rete's global context, so definitions from the helper file
            // are visible to the rule file; a JessException from either is rethrown as
            // RESCoreException.
            Batch.batch(jessLanguageFile, "UTF-8",
                    this.getRete(), this.getRete().getGlobalContext());

            CoreLoggingHandler.getInstance().debug("1151",
                    new Object[] { sessionId });

        } catch (JessException e) {
            throw new RESCoreException(e);
        }
    }

    @Override
    @NoLogTesting
    public void setFacts(Collection<AbstractBaseDataModel> facts) {
        // Only the reference is kept; nothing is asserted until run walks the collection.
        this.facts = facts;
    }

    /**
     * Fires all the activated rules.
     */
    @Override
    public Iterator<?> run(Filter filter) {
        Iterator<?> result = null;
        // Read once, so every logging decision within one run follows the same level.
        boolean debugEnabled = CoreLoggingHandler.getInstance().isDebugEnabled();
        if (debugEnabled) {
            CoreLoggingHandler.getInstance().debug("0670", new Object[]{sessionId, filter});
        }

        try {
            // set the invocation time before the facts are asserted
            getRete().eval("(setInvocationTime)");

            // When a value named ignoreRulesInEffect is stored in the Rete, its string is
            // evaluated as a Jess command before any facts go in; when none is stored, the step is
            // skipped.
            Value value1 = getRete().fetch("ignoreRulesInEffect");

            if (value1 != null) {
                String userCommand = value1.stringValue(null);
                getRete().eval(userCommand);
            }

            // Asserts the facts
            if (facts != null) {

                Iterator<AbstractBaseDataModel> ite = facts.iterator();

                while (ite.hasNext()) {
                    Object fact = ite.next();
                    // Each fact is passed with the Rete so that its nested data models are
                    // asserted along with it.
                    DataModelHelperUtils.addAllNestedModels((AbstractBaseDataModel) fact, getRete());
                    if (debugEnabled) {
                        String factAsString = ReflectionToStringBuilder.toString(fact, DMToStringStyle.getInstance());
                        CoreLoggingHandler.getInstance().debug("0671", new Object[]{sessionId, factAsString});
                    }
                }
            }

            // Evaluated only after all facts are asserted, so the rules started here see the full
            // input.
            getRete().eval("(startEngine)");

            if (debugEnabled) {
                CoreLoggingHandler.getInstance().debug("0672", new Object[]{sessionId});
            }

            // Selects, from the objects in working memory after the rules ran, those the filter
            // accepts.
            result = getRete().getObjects(filter);
        } catch (JessException e1) {
            // All JESS-related exceptions are wrapped into RESCoreException
            Throwable cause = e1.getCause();
            // A ServiceInvocationException cause is wrapped directly, so callers see it rather
            // than the JessException around it.
            if (cause != null && cause instanceof ServiceInvocationException) {
                ServiceInvocationException serviceInvocationException = (ServiceInvocationException) cause;
                throw new RESCoreException(serviceInvocationException);
            }
            throw new RESCoreException(e1);
        } catch (IllegalArgumentException e2) {
            // Reflection failures while asserting facts are wrapped the same way, so callers
            // handle one exception type.
            throw new RESCoreException(e2);
        } catch (IllegalAccessException e3) {
            throw new RESCoreException(e3);
        } catch (InvocationTargetException e4) {
            throw new RESCoreException(e4);
        }

        // if debug level log facts asserted in the Rete engine
        if (debugEnabled) {
            // Logging consumes the Rete iterator, so each object is copied into a list and a fresh
            // iterator over it is returned; e.g. three result objects are logged and then returned
            // in the same order.
            List<Object> tmpList = new ArrayList<Object>();
            while (result.hasNext()) {
                Object next = result.next();
                tmpList.add(next);
                String factAsString = ReflectionToStringBuilder.toString(next, DMToStringStyle.getInstance());
                CoreLoggingHandler.getInstance().debug("0673", new Object[]{sessionId, factAsString});
            }
            result = tmpList.iterator();
        }

        if (debugEnabled) {
            CoreLoggingHandler.getInstance().debug("0674", new Object[]{sessionId});
        }
        return result;
    }

    @Override
    @NoLogTesting
    public Collection<AbstractBaseDataModel> getInitialFacts() {
        return this.facts;
    }

    /**
     * It invokes the Rete engine to find the facts on the given filter
     *
     * @param filter Filter's object to be found in the running Rete engine
     * @return Iterator of all facts in the running Rete engine for
     * the given filter.
     */
    @Override
    @NoLogTesting
    public Iterator<Object> getFactsFromEngine(Filter filter) {
        // Unlike run, this asserts nothing and fires no rules; it only reads the current working
        // memory.
        return getRete().getObjects(filter);
    }

    @NoLogTesting
    public void setRete(Rete rete) {
        this.rete = rete;
        // The event mask set by enableReteTrace or disableReteTrace decides which events this
        // listener receives.
        this.getRete().addJessListener(this.eventHandler);
    }

    @NoLogTesting
    Rete getRete() {
        return this.rete;
    }

    @Override
    public void setFocusAndCurrentModule(String moduleName) {
        CoreLoggingHandler.getInstance().debug("0660", new Object[]{sessionId, moduleName});
        try {
            // Set focus and current module in Rete
            getRete().setFocus(moduleName);
            // Both are set to the same module; a JessException from either call is rethrown as
            // RESCoreException.
            getRete().setCurrentModule(moduleName);
            CoreLoggingHandler.getInstance().debug("0661", new Object[]{sessionId});
        } catch (JessException e) {
            throw new RESCoreException(e);
        }
    }

    @Override
    public void resetEngine() {
        CoreLoggingHandler.getInstance().debug("0650", new Object[]{sessionId});
        try {
            getRete().reset();
            // Replaced with an empty list rather than null, so getInitialFacts returns an empty
            // collection and the next run asserts nothing until setFacts is called again.
            facts = new ArrayList<AbstractBaseDataModel>();
            CoreLoggingHandler.getInstance().debug("0651", new Object[]{sessionId});
        } catch (JessException e) {
            throw new RESCoreException(e);
        }
    }

    @Override
    public void removeFacts() {
        CoreLoggingHandler.getInstance().debug("0680", new Object[]{sessionId});
        try {
            // Each definstance is removed one at a time; a JessException ends the loop and is
            // rethrown, so any not yet reached stay in the Rete.
            Iterator<?> definstancesIterator = getRete().listDefinstances();
            while (definstancesIterator.hasNext()) {
                Object defInstance = definstancesIterator.next();
                getRete().remove(defInstance);
                CoreLoggingHandler.getInstance().debug("0681", new Object[]{sessionId, defInstance});
            }
        } catch (JessException e) {
            throw new RESCoreException(e);
        }
        CoreLoggingHandler.getInstance().debug("0682", new Object[]{sessionId});
    }

    /**
     * Nullifies the attributes to free its memory.
     */
    @Override
    @NoLogTesting
    public void close() {
        // Afterwards getRete returns null, so the engine needs setRete again before any method
        // that uses the Rete.
        this.rete = null;
        this.facts = null;
    }

    @Override
    public void halt() {
        CoreLoggingHandler.getInstance().debug("1630",
                new Object[] { sessionId });
        try {
            // EnginePoolStore calls this from haltEngine, and from getEngineFromPool when a
            // session id already holds an engine, to stop that engine's run.
            getRete().halt();
            CoreLoggingHandler.getInstance().debug("1631",
                    new Object[] { sessionId });
        } catch (JessException e) {
            throw new RESCoreException(e);
        }
    }

    /**
     * EnginePoolStore calls this or disableReteTrace on each borrow, depending on whether trace
     * logging is enabled.
     */
    @Override
    @NoLogTesting
    public void enableReteTrace() {
        // Enable Rete trace event so that trace messages are emitted by Rete
        this.getRete().setEventMask(JessEventHandler.EVENT_MASK_ALL);
    }

    @Override
    @NoLogTesting
    public void disableReteTrace() {
        // No trace message will be generated by Rete
        this.getRete().setEventMask(JessEventHandler.EVENT_MASK_NONE);
    }

    @NoLogTesting
    public void setSessionId(String sessionId) {
        // The pool sets this on borrow and clears it to null on release; passing it to the handler
        // lets its event output name the owning session.
        this.sessionId = sessionId;
        this.eventHandler.setSessionId(sessionId);
    }

}
