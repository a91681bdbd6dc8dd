/*
 * Writes project deployment and undeployment audit events to the audit database, but only when the
 * auditing flag given at construction is on. Each event is stamped with host, port and user,
 * logged, and then inserted by its concrete type. Database errors are logged and never propagated,
 * so the caller continues whether or not the insert succeeded.
 */
package com.zallador.rules.businessrulespackage.auditing;

import com.zallador.eda.webm.rules.auditing._2_0.BaseEventType;
import com.zallador.eda.webm.rules.auditing._2_0.ProjectDeployedType;
import com.zallador.eda.webm.rules.auditing._2_0.ProjectUndeployedType;
import com.zallador.rules.businessrulespackage.auditing.dao.AuditingEventsDatabaseAccess;
import com.zallador.rules.businessrulespackage.logging.PackageLoggingHandler;
import com.zallador.rules.eda.AuditingEventToStringBuilder;

public class AuditingDBEventHandler extends AbstractEventHandler
{

   /**
    * Replaceable through setAuditingDataAccess.
    */
   private AuditingEventsDatabaseAccess auditingDataAccess = new AuditingEventsDatabaseAccess();
   
   public AuditingDBEventHandler(boolean auditingOn)
   {
      super(auditingOn);
   }
   
   @Override
   public void handleEvent(BaseEventType event)
   {
		// When auditing is off, the event is left unchanged and nothing is logged.
		if (auditingOn) {
			event.setHost(hostName);
			event.setPort(getPort());
			event.setUserId(getISUser());
			AuditingEventToStringBuilder eventToString = new AuditingEventToStringBuilder(event);
			PackageLoggingHandler.getInstance().debug("1023", new Object[] {eventToString.toShortString()});
	
			try {
				// Only deployed and undeployed events are inserted. Any other event type falls
				// through and is still logged with the success message.
				if (event instanceof ProjectDeployedType) {
					ProjectDeployedType projDeployedEvent = (ProjectDeployedType) event;
					auditingDataAccess.insertProjectDeployed(projDeployedEvent);
				} else if (event instanceof ProjectUndeployedType) {
					ProjectUndeployedType projUndeployedEvent = (ProjectUndeployedType) event;
					auditingDataAccess.insertProjectUndeployed(projUndeployedEvent);
				} 
				PackageLoggingHandler.getInstance().debug("1024", new Object[] {eventToString.toShortString()});
			} catch (Exception e) {
				// The full event text is logged here rather than the short form, to help diagnose
				// failed inserts.
				PackageLoggingHandler.getInstance().error("1020", e, new Object[] {eventToString.toString()});
			} 
		} 
   }

   void setAuditingDataAccess(AuditingEventsDatabaseAccess auditingDataAccess)
   {
      this.auditingDataAccess = auditingDataAccess;
   }
}
