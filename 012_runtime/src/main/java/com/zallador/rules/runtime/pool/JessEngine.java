/*
 * Wraps a Jess Rete: it batch-loads rule files into it, adds a session's fact objects with their
 * nested models, runs the engine and returns the working-memory objects that match a filter.
 * setRete must come before any method that uses the Rete, since all of them go through getRete,
 * and close drops both the Rete and the facts. resetEngine and removeFacts clear engine state
 * between uses. The session id is kept only for logging and is shared with the event handler.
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

import org.apache.commons.lang.builder.ReflectionToStringBuilder;

/**
 * JessBasedRuleEngine.
 * 
 * This class is a wrapper around the jess rules engine. 
 */
class JessEngine implements IRuleEngine {
	/**
	 * Registered as a listener on each Rete passed to setRete; it receives the same session id as
	 * this engine.
	 */
	private final JessEventHandler eventHandler = new JessEventHandler();
    private final String helperFunctions = "com/zallador/rules/metaphor/javaMembersHelper.clp";
    private Rete rete;
    private Collection<AbstractBaseDataModel> facts;
	private String sessionId;
	/**
	 * The helper library is loaded once per engine instance, before the first rule file.
	 */
	private boolean isLibraryLoaded = false;

	@Override
	public void setJessLanguageFile(String jessLanguageFile) {
		CoreLoggingHandler.getInstance().debug("1150", new Object[] {sessionId, jessLanguageFile});
		try {
			if(! isLibraryLoaded) {
		    	Batch.batch(helperFunctions, "UTF-8", getRete(), getRete().getGlobalContext());
		        isLibraryLoaded = true;
			}
	    	Batch.batch(jessLanguageFile, "UTF-8", getRete(), getRete().getGlobalContext());
			CoreLoggingHandler.getInstance().debug("1151", new Object[] {sessionId});
		} catch (JessException e) {
			throw new RESCoreException(e);
		}
	}

	@NoLogTesting
	@Override
	public void setFacts(Collection<AbstractBaseDataModel> facts) {
		this.facts = facts;
	}

	@Override
	public Iterator<?> run(Filter filter) {
        boolean debugEnabled = CoreLoggingHandler.getInstance().isDebugEnabled();
		if(debugEnabled) {
	        CoreLoggingHandler.getInstance().debug("0670", new Object[] {sessionId, filter});
		}
		Iterator<?> result = null;
        try {
    		// Sets the invocation time before any fact is added. If a value is stored under
    		// ignoreRulesInEffect, its string is evaluated as a Jess command.
    		getRete().eval("(setInvocationTime)");
    		Value invocationContextFact = getRete().fetch("ignoreRulesInEffect");
    		if (invocationContextFact != null) {
    			String userCommand = (String) invocationContextFact.stringValue(null);
    			getRete().eval(userCommand);
    		}
    		if(facts != null) {
	            // Each fact is added together with its nested models. Reflection exceptions from
	            // this path are caught below.
	            for (AbstractBaseDataModel fact : facts) {
					DataModelHelperUtils.addAllNestedModels(fact, getRete());
	        		if(debugEnabled) {
	    		        String factAsString = ReflectionToStringBuilder.toString(fact,DMToStringStyle.getInstance());
	    		        CoreLoggingHandler.getInstance().debug("0671", new Object[] {sessionId, factAsString});
	        		}
				}
            }
    		getRete().eval("(startEngine)");
    		if(debugEnabled) {
		        CoreLoggingHandler.getInstance().debug("0672", new Object[] {sessionId});
    		}
        	result = getRete().getObjects(filter);
		} catch (JessException e) {
			// A ServiceInvocationException cause becomes the cause of the RESCoreException
			// directly, so callers see the service failure instead of the Jess wrapper.
			Throwable cause = e.getCause();
			if (cause != null) {
				if (cause instanceof ServiceInvocationException) {
					ServiceInvocationException serviceInvocationException = (ServiceInvocationException) cause;
					throw new RESCoreException(serviceInvocationException);
				}
			}
            throw new RESCoreException(e);
		} catch (IllegalArgumentException e) {
            throw new RESCoreException(e);
		} catch (IllegalAccessException e) {
            throw new RESCoreException(e);
		} catch (InvocationTargetException e) {
            throw new RESCoreException(e);
		}
		// In debug mode the result iterator is drained for logging. It is then replaced by an
		// iterator over the copied list, so the caller still receives every result.
		if(debugEnabled) {
	    	List<Object> tmpList = new ArrayList<Object>();
	    	while(result.hasNext()) {
	    		Object next = result.next();
	    		tmpList.add(next);
	    		String factAsString = ReflectionToStringBuilder.toString(next, DMToStringStyle.getInstance());
	    		CoreLoggingHandler.getInstance().debug("0673", new Object[] {sessionId, factAsString});
	    	}
	    	result = tmpList.iterator();
        }
		if(debugEnabled) {
			CoreLoggingHandler.getInstance().debug("0674", new Object[] {sessionId});	
		}
		return result;
	}

	@Override
	@NoLogTesting
	public Collection<AbstractBaseDataModel> getInitialFacts() {
		return facts;
	}

	@Override
	@NoLogTesting
	public Iterator<Object> getFactsFromEngine(Filter filter) {
		return getRete().getObjects(filter);
	}

	/**
	 * Set the rete engine
	 * 
	 * @param rete	the Jess rete object
	 */
	@NoLogTesting
	public void setRete(Rete rete) {
		this.rete = rete;
        // Adds the listener on every call, so setting a second Rete registers the handler on that
        // one too.
        getRete().addJessListener (eventHandler);
	}

	@NoLogTesting
	Rete getRete() {
		return rete;
	}

	/**
	 * Set the jess modules focus and current module.
	 *
	 * @param moduleName  the module to be used
	 */
	@Override
	public void setFocusAndCurrentModule(String moduleName) {
        CoreLoggingHandler.getInstance().debug("0660", new Object[] {sessionId, moduleName});
		try {
			getRete().setFocus(moduleName);
			getRete().setCurrentModule(moduleName);
			CoreLoggingHandler.getInstance().debug("0661", new Object[] {sessionId});
		} catch (JessException e) {
			throw new RESCoreException(e);
		}
	}

	@Override
	public void resetEngine() {
		CoreLoggingHandler.getInstance().debug("0650", new Object[] {sessionId});
		try {
			getRete().reset();
			// After a reset, getInitialFacts returns an empty list rather than the earlier facts.
			facts = new ArrayList<AbstractBaseDataModel>();
			CoreLoggingHandler.getInstance().debug("0651", new Object[] {sessionId});
		} catch (JessException e) {
			throw new RESCoreException(e);
		}
	}
	
	/**
	 * Remove all facts from the rete engine, so not always resetEngine has to be used.
	 */
	@Override
	public void removeFacts() {
		CoreLoggingHandler.getInstance().debug("0680", new Object[] {sessionId});
		Object defInstance;
		try {
			// Removes each definstance while keeping the loaded rules, so a reused engine doesn't
			// need a full reset. The facts field is left unchanged.
			for (Iterator<?> definstancesIterator = getRete().listDefinstances(); definstancesIterator.hasNext();) {
				defInstance = definstancesIterator.next();
				getRete().remove(defInstance);
				CoreLoggingHandler.getInstance().debug("0681", new Object[] {sessionId, defInstance});
			}
		} catch (JessException e) {
			throw new RESCoreException(e);
		}
		CoreLoggingHandler.getInstance().debug("0682", new Object[] {sessionId});
	}

	/**
	 * Cleanup and remove references to other objects.
	 */
	@Override
	@NoLogTesting
	public void close() {
		// Methods that use getRete must not be called after this.
		rete = null;
		facts = null;
	}
	
	/**
	 * Halt an engine.
	 */
	@Override
	public void halt() {
		CoreLoggingHandler.getInstance().debug("1630", new Object[] {sessionId});
		try {
			getRete().halt();
			CoreLoggingHandler.getInstance().debug("1631", new Object[] {sessionId});
		} catch (JessException e) {
			throw new RESCoreException(e);
		}
	}

	
	/**
	 * Enable the rete trace of the jess rete.
	 */
	@Override
	@NoLogTesting
	public void enableReteTrace() {
        // The mask selects which Rete events reach the registered listener; disableReteTrace sets
        // it to 0.
        getRete().setEventMask(-1065746433);
	}
	
	
	
	/**
	 * Disable the rete trace of the jess rete.
	 */
	@Override
	@NoLogTesting
	public void disableReteTrace() {
        getRete().setEventMask(0);
	}

	@NoLogTesting
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
		// Set when the engine is borrowed and set back to null when it is released, keeping the
		// handler's logs tied to the current session.
		eventHandler.setSessionId(sessionId);
	}
}
