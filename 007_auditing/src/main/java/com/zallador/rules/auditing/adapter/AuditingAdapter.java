package com.zallador.rules.auditing.adapter;

import com.zallador.rules.auditing.l10n.ILoggingBridge;
import com.zallador.rules.auditing.pojo.BasePojo;
import com.zallador.rules.auditing.pojo.DecisionTableChanged;
import com.zallador.rules.auditing.pojo.EventRuleChanged;
import com.zallador.rules.auditing.pojo.ProjectDeleted;
import com.zallador.rules.auditing.pojo.ProjectDeployed;
import com.zallador.rules.auditing.pojo.ProjectExported;
import com.zallador.rules.auditing.pojo.ProjectImported;
import com.zallador.rules.auditing.pojo.ProjectUndeployed;
import com.zallador.rules.auditing.pojo.RMCHotDeploymentStarted;

/**
 * Each AuditingAdapter is meant for a specific class of event targets e.g. CSV files, Servers, etc.
 * <p>
 * An auditing adapter is responsible for the proper persisting the auditing event data.
 * </p>
 * <p>
 * If an error occurs in the publish methods, an AuditingException should be thrown to be handled in a central location: {@code AuditingAdapter.handleException}
 * </p>
 * @param <T> type of the connection for the target
 */
public abstract class AuditingAdapter<T> {
	/**
	 * Message keys 0010 and 0020 bracket every publish, so a 0010 entry without a matching 0020
	 * marks a failed event.
	 */
	private ILoggingBridge auditingLog;
	/**
	 * Overwritten on every publish call, so concurrent publishes on one adapter share this field.
	 */
	private T auditingTarget;
	
	public AuditingAdapter(ILoggingBridge auditingLog){
		this.auditingLog = auditingLog;
	}
		
	/**
	 * Public method that is called by AuditingManager
	 * @param pojo
	 */
	public void publish (BasePojo pojo){
		// Only AuditingException is caught here; runtime exceptions propagate to
		// AuditingManager.publish.
		try {
			// The pojo and its commonFields must be non-null; a NullPointerException here is not
			// caught.
			String eventName = pojo.getCommonFields().getDisplayName();
			auditingLog.info("0010", eventName);
			// A fresh target is requested for every event. If initTarget throws, no typed publish
			// runs and releaseTarget is not called.
			auditingTarget = this.initTarget();

			try {
				// Dispatches on runtime type to the matching overload. A BasePojo subclass not listed
				// here is skipped, yet still gets target init, release and the completion log.
				if (pojo instanceof DecisionTableChanged)
					this.publish((DecisionTableChanged)pojo, auditingTarget);
				else if (pojo instanceof EventRuleChanged)
					this.publish((EventRuleChanged)pojo, auditingTarget);
				else if (pojo instanceof ProjectDeleted)
					this.publish((ProjectDeleted)pojo, auditingTarget);
				else if (pojo instanceof ProjectDeployed)
					this.publish((ProjectDeployed)pojo, auditingTarget);
				else if (pojo instanceof ProjectExported)
					this.publish((ProjectExported)pojo, auditingTarget);
				else if (pojo instanceof ProjectImported)
					this.publish((ProjectImported)pojo, auditingTarget);
				else if (pojo instanceof ProjectUndeployed)
					this.publish((ProjectUndeployed)pojo, auditingTarget);
				else if (pojo instanceof RMCHotDeploymentStarted)
					this.publish((RMCHotDeploymentStarted)pojo, auditingTarget);
			} finally {
				// The target is released whether or not the typed publish succeeded.
				releaseTarget(auditingTarget);
			}
			auditingLog.info("0020", eventName);
		} catch (AuditingException e) {
			this.handleException(pojo, e);
		}
	}

	/**
	 * Init the target adapter of this implementation.
	 * @return connection to the target
	 * @throws AuditingException
	 */
	protected abstract T initTarget() throws AuditingException;

	/**
	 * Release the target (release connections etc.) Only needed if anything special needs to be done.
	 * @param target
	 */
	protected void releaseTarget(T target){
	}

	/**
	 * Publish a DecisionTableChanged event
	 * @param pojo
	 * @param target
	 * @throws AuditingException
	 */
	public abstract void publish(DecisionTableChanged pojo, T target) throws AuditingException;

	/**
	 * Publish an EventRuleChanged event
	 * @param pojo
	 * @param target
	 * @throws AuditingException
	 */
	public abstract void publish(EventRuleChanged pojo, T target) throws AuditingException;

	/**
	 * Publish a ProjectDeleted event
	 * @param pojo
	 * @param target
	 * @throws AuditingException
	 */
	public abstract void publish(ProjectDeleted pojo, T target) throws AuditingException;

	/**
	 * Publish a ProjectDeployed event
	 * @param pojo
	 * @param target
	 * @throws AuditingException
	 */
	public abstract void publish(ProjectDeployed pojo, T target) throws AuditingException;

	/**
	 * Publish a ProjectExported event
	 * @param pojo
	 * @param target
	 * @throws AuditingException
	 */
	public abstract void publish(ProjectExported pojo, T target) throws AuditingException;

	/**
	 * Publish a ProjectImported event
	 * @param pojo
	 * @param target
	 * @throws AuditingException
	 */
	public abstract void publish(ProjectImported pojo, T target) throws AuditingException;

	/**
	 * Publish a ProjectUndeployed event
	 * @param pojo
	 * @param target
	 * @throws AuditingException
	 */
	public abstract void publish(ProjectUndeployed pojo, T target) throws AuditingException;

	/**
	 * Publish a RMCHotDeploymentStarted event
	 * @param pojo
	 * @param target
	 * @throws AuditingException
	 */
	public abstract void publish(RMCHotDeploymentStarted pojo, T target) throws AuditingException;



	/**
	 * Central error handling for any exception thrown in the publish methods.
	 * @param pojo the pojo to process
	 * @param e any exception thrown by the publish methods
	 */
	public void handleException(BasePojo pojo, AuditingException e){
		// Logs and swallows the failure; the event is neither retried nor rethrown. Subclasses may
		// override this to react per pojo.
		auditingLog.error("0030", e);
	}

}
