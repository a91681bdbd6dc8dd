/*
 * Lists rule projects and active invoke sessions for pipeline services. Each public method gets a
 * collection from RESFacade, converts every element into an IData document with a private helper
 * and puts the resulting array into the pipeline. Stored and deployed projects share a helper and
 * the output key "Project Information List", so callers read both in the same shape. Failures go
 * to the shared exception handler.
 */
package com.zallador.rules.runtime.is;

import com.zallador.rules.businessrulespackage.logging.PackageLoggingHandler;
import com.zallador.rules.runtime.ProjectInformation;
import com.zallador.rules.runtime.RESFacade;
import com.zallador.rules.runtime.is.exception.DefaultISExceptionHandler;
import com.zallador.rules.runtime.is.exception.IISExceptionHandler;
import com.zallador.rules.runtime.session.Session;
import com.zallador.rules.utils.log.NoLogTesting;
import com.wm.app.b2b.server.ServiceException;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Set;

public class RuleInformationManagerISWrapper {

	/**
	 * Receives every exception raised by the three public methods.
	 */
	private IISExceptionHandler excpHandler = new DefaultISExceptionHandler();
	
	/**
	 * Gets the stored rule projects, including their version name.
	 *
	 * @param pipeline the pipeline in webmethods
	 * @throws ServiceException
	 */
	public void getStoredProjects(IData pipeline) throws ServiceException {
		try {
			PackageLoggingHandler.getInstance().debug("1500");

			RESFacade res = RESFacade.getInstance();
			String sessionId = res.createSession(false);
			// Stored projects are fetched through a newly created session.
			Set<ProjectInformation> nameList = res.getStoredProjects(sessionId);

			IData[] array = getIDataArray(nameList);

			IDataCursor cursor = pipeline.getCursor();
			// Same key as getDeployedProjects, so a pipeline running both services sees the second
			// result replace the first.
			IDataUtil.put(cursor, "Project Information List", array);
			cursor.destroy();
		} catch (final Exception e) {
			excpHandler.handle(e);
		}
	}

	/**
	 * Gets the deployed rule projects, including their version name.
	 *
	 * @param pipeline the pipeline in webmethods
	 * @throws ServiceException
	 */
	public void getDeployedProjects(IData pipeline) throws ServiceException {
		try {
			PackageLoggingHandler.getInstance().debug("1400");

			RESFacade res = RESFacade.getInstance();
			String sessionId = res.createSession(false);
			// Same flow as getStoredProjects; only the RESFacade query differs.
			Set<ProjectInformation> deployedProjects = res.getDeployedProjects(sessionId);

			IData[] array = getIDataArray(deployedProjects);

			IDataCursor cursor = pipeline.getCursor();
			IDataUtil.put(cursor, "Project Information List", array);
			cursor.destroy();
		} catch (final Exception e) {
			excpHandler.handle(e);
		}
	}

	@NoLogTesting
	private IData[] getIDataArray(Set<? extends ProjectInformation> setStoredRuleProjects) {
		// The array is sized from the set and filled in the set's iteration order; an empty set
		// gives an empty array.
		IData[] array = new IData[setStoredRuleProjects.size()];
		int i = 0;
		for (ProjectInformation projectInformation: setStoredRuleProjects) {
			IData data = IDataFactory.create();
			IDataCursor cursor = data.getCursor();
			IDataUtil.put(cursor, "Project Name", projectInformation.getProjectName());
			IDataUtil.put(cursor, "Project Version", projectInformation.getProjectVersion());
			
			array[i++] = data;
			cursor.destroy();
		}
		return array;
	}
	
	/**
	 * Returns all active invoke sessions.
	 *
	 * @param pipeline the pipeline in webmethods
	 * @throws ServiceException
	 */
	public void getAllActiveInvokeSessions(IData pipeline) throws ServiceException {
		try {
			PackageLoggingHandler.getInstance().debug("2000");

			RESFacade res = RESFacade.getInstance();
			
			// Unlike the project queries, this call needs no session to be created first.
			Collection<Session> session = res.getAllActiveInvokeSessions();
			
			IData[] array = getSessionIDataArray(session);

			IDataCursor cursor = pipeline.getCursor();
			IDataUtil.put(cursor, "Active Sessions", array);
			cursor.destroy();
		} catch (final Exception e) {
			excpHandler.handle(e);
		}
	}

	@NoLogTesting
	private IData[] getSessionIDataArray(Collection<Session> sessions) {
		IData[] result;
		// A null collection gives an empty array instead of failing.
		if (sessions != null) {
			result = new IData[sessions.size()];

			int i = 0;
			for (Session session : sessions) {

				IData data = IDataFactory.create();
				IDataCursor cursor = data.getCursor();
				try {
					IDataUtil.put(cursor, "Project Name", session.getAttributeValue("invokedRuleProject"));
					IDataUtil.put(cursor, "Ruleset Name", session.getAttributeValue("invokedRuleSet"));
					// The start time is held as a string of epoch milliseconds. A null or
					// non-numeric value makes Long.valueOf throw, which ends the whole listing and
					// goes to the caller's handler.
					String startTimeAsLongString = session.getAttributeValue("invokeStartTime");
					long timeInMillis = Long.valueOf(startTimeAsLongString);
					// A default SimpleDateFormat is used, so the text of "Session Start" follows
					// the server's default locale pattern.
					SimpleDateFormat formatter = new SimpleDateFormat();
					String formattedStartTime = formatter.format(new Date(timeInMillis));
					IDataUtil.put(cursor, "Session Start", formattedStartTime);
					IDataUtil.put(cursor, "SessionId", session.getSessionId());

					// The entry is stored only after all of its keys are written; the finally
					// block frees the cursor even when parsing fails.
					result[i++] = data;
				} finally {
					cursor.destroy();
				}
			}
		} else {
			result = new IData[0];
		}
		return result;
	}
}
