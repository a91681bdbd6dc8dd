/*
 * Turns an incoming event into one data-model fact and runs each rule set tied to its event type
 * on a pooled daemon thread. notify first converts the event: it looks up the event type's
 * properties, loads the data-model class through the shared static facade, and passes the source
 * to the supplied converter. invokeEngines looks up the properties again and submits one task per
 * rule set, and each task invokes the facade in its own sub-session with a one-fact list. The
 * returned latch starts at the rule-set count and drops as each task ends, so callers can wait for
 * all of them. close stops the pool from accepting new tasks.
 */
package com.zallador.rules.runtime.eda;

import com.zallador.rules.datamodel.AbstractBaseDataModel;
import com.zallador.rules.export.res.properties.EventTypeProperties;
import com.zallador.rules.runtime.IEDARuntimeContextInitializer;
import com.zallador.rules.runtime.IRuleProjectManager;
import com.zallador.rules.runtime.ProjectInformation;
import com.zallador.rules.runtime.RESFacade;
import com.zallador.rules.runtime.exception.DefaultExceptionHandler;
import com.zallador.rules.runtime.exception.EventTypeIsNotSupportedException;
import com.zallador.rules.runtime.exception.IExceptionHandler;
import com.zallador.rules.runtime.exception.InvalidRESLicenseException;
import com.zallador.rules.runtime.exception.RESBusinessException;
import com.zallador.rules.runtime.utils.log.CoreLoggingHandler;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Implementation of IEDAEventListener to handle events received from EDA.
 */
public class EDAEventHandler implements IEDAEventListener {

	/**
	 * Shared by every handler instance and set once by the static block below; if getInstance
	 * throws the license exception, the field stays null and the error is only logged.
	 */
	private static RESFacade resFacade;

	private final IRuleProjectManager ruleProjectManager;
	private final ExecutorService invocationThreadPool;

	static class RESCoreThreadFactory implements ThreadFactory {

		private final ThreadFactory defaultThreadFactory = Executors.defaultThreadFactory();

		@Override
		public Thread newThread(Runnable r) {
			Thread result = defaultThreadFactory.newThread(r);
			// Daemon threads do not keep the JVM alive, so pending invocations cannot hold up its
			// exit.
			result.setDaemon(true);
			return result;
		}

	}

	private final IExceptionHandler exceptionHandler = new DefaultExceptionHandler();

	private final ProjectInformation projectInformation;

	static {
		try {
			resFacade = RESFacade.getInstance();
		} catch (InvalidRESLicenseException e) {
			CoreLoggingHandler.getInstance().debug("9911", "", e.getLocalizedMessage());
		}
	}

	/**
	 * @param sessionId
	 *            the username used for the invocation of ruleApps
	 * @param ruleProjectManager
	 *            an instance of IRuleProjectManager implementation
	 */
	public EDAEventHandler(final String sessionId, IRuleProjectManager ruleProjectManager)  {
		this.ruleProjectManager = ruleProjectManager;
		this.projectInformation = ruleProjectManager.getProjectInformation(sessionId);
		// A cached pool creates threads on demand and reuses idle ones, so the rule sets of one
		// event run in parallel with no fixed thread limit.
		this.invocationThreadPool = Executors.newCachedThreadPool(new RESCoreThreadFactory());

	}

	public void close() {
		invocationThreadPool.shutdown();
	}

	@Override
	public CountDownLatch notify(final String sessionId, final String eventTypeName,
			IEDAEventConverter factConverter, Object eventSource,
			IEDARuntimeContextInitializer contextInitializer) throws RESBusinessException {

		AbstractBaseDataModel fact = convertEventToShadowFact(sessionId, eventTypeName, factConverter,
				eventSource);
		
		return invokeEngines(sessionId, eventTypeName, fact, contextInitializer);
	}


	/**
	 * Example: with rule sets A and B, the latch starts at 2 and reaches 0 only after both tasks
	 * have ended, whether they succeeded or failed.
	 */
	CountDownLatch invokeEngines(final String sessionId, final String eventTypeName,
			AbstractBaseDataModel fact, final IEDARuntimeContextInitializer contextInitializer)
					throws EventTypeIsNotSupportedException {

		// This single list is shared by every task, so all rule sets receive the same fact
		// instance.
		final List<AbstractBaseDataModel> facts = Arrays.asList(fact);
		final List<String> resultFilterParameterNames = Collections.emptyList();
		EventTypeProperties eventTypeProperties = ruleProjectManager.getEventPropertiesByName(sessionId,
				eventTypeName);

		Set<String> ruleSetNames = eventTypeProperties.getRuleSetNames();
		// With an empty rule-set set, the latch starts at zero and no task is submitted, so await
		// returns at once.
		final CountDownLatch result = new CountDownLatch(ruleSetNames.size());

		for (final String ruleSetName : ruleSetNames) {
			Runnable invocationTask = new Runnable() {

				@Override
				public void run() {
					
					try {
						// The initializer runs on the worker thread, once per rule set, before
						// that rule set's sub-session is created.
						if (contextInitializer != null){
							contextInitializer.initializeContext();
						}
						String subSessionId = resFacade.createSubSession(sessionId);

						resFacade.invoke(subSessionId, projectInformation, ruleSetName, facts,
								resultFilterParameterNames, null, false);
					} catch (RESBusinessException e) {
						// A failed invocation is only logged and does not reach the caller, who
						// sees only the latch.
						CoreLoggingHandler.getInstance().debug("9900", sessionId, e);
					}
					finally {
						// Counting down in finally means the latch still drops when a task throws,
						// so callers waiting on it do not block forever.
						result.countDown();
					}
				}
			};
			invocationThreadPool.execute(invocationTask);

		}
		return result;

	}
	AbstractBaseDataModel convertEventToShadowFact(String sessionId, 
			final String eventTypeName,
			IEDAEventConverter factConverter, Object eventSource)
					throws RESBusinessException {
		// If loading or conversion throws, the exception goes to the handler, and if the handler
		// returns, this null is what gets returned.
		AbstractBaseDataModel fact = null;

		EventTypeProperties eventProperties = ruleProjectManager.getEventPropertiesByName(sessionId,
				eventTypeName);

		String parameterName = getParameterName(sessionId, eventProperties);
		String eventModelClassName = getClassName(sessionId, eventProperties);
		Map<String, String> namespaceToPrefixMap = getNamespaceToPrefixMap(sessionId, eventProperties);

		try {
			Class<?> eventModelClass = resFacade.loadDataModelClassByProjectAndName(sessionId,
					ruleProjectManager.getProjectInformation(sessionId), eventModelClassName);
			
			fact = factConverter.convertEventSourceToShadowFact(sessionId,	eventSource, parameterName, eventModelClass,
					namespaceToPrefixMap);
		} catch (Exception e) {
			exceptionHandler.handle(e);
		}

		return fact;

	}

	private static String getClassName(String sessionId, EventTypeProperties eventProperties) {
		
		return eventProperties.getClassName();
	}

	private static String getParameterName(String sessionId, EventTypeProperties eventProperties) {
		
		return eventProperties.getParameterName();
	}

	/**
	 * The converter receives this namespace-to-prefix map unchanged, alongside the loaded class.
	 */
	private static Map<String, String> getNamespaceToPrefixMap(String sessionId, EventTypeProperties eventProperties) {
		
		return eventProperties.getNamespaceToPrefixMap();

	}

}
