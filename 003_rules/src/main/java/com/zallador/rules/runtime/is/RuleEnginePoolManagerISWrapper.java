/*
 * Lets pipeline services read and change the rule engine pool settings for one rule project.
 * monitorPool fetches the pool state through a new RESFacade session and flattens it into a
 * "PoolParameterOutput" document, with one sub-document per rule set. configPool does the reverse:
 * it reads string values from a "PoolParameterInput" document, parses them into a
 * PoolParameterInput and passes that to RESFacade. Both methods hand any failure to the shared
 * exception handler.
 */
package com.zallador.rules.runtime.is;

import com.zallador.rules.businessrulespackage.logging.PackageLoggingHandler;
import com.zallador.rules.runtime.PoolParameterInput;
import com.zallador.rules.runtime.PoolParameterOutput;
import com.zallador.rules.runtime.ProjectInformation;
import com.zallador.rules.runtime.RESFacade;
import com.zallador.rules.runtime.RuleSetPoolParameter;
import com.zallador.rules.runtime.is.exception.DefaultISExceptionHandler;
import com.zallador.rules.runtime.is.exception.IISExceptionHandler;
import com.wm.app.b2b.server.ServiceException;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;

import java.util.List;

public class RuleEnginePoolManagerISWrapper {

	/**
	 * Receives every exception from both methods, including parse errors from configPool.
	 */
	private IISExceptionHandler excpHandler = new DefaultISExceptionHandler();
	
	/**
	 * Returns the pool parameters of the whole pool and for each RuleSet.
	 *
	 * @param pipeline the pipeline in webmethods
	 * @throws ServiceException
	 */
	public void monitorPool(IData pipeline) throws ServiceException {
		try {
			PackageLoggingHandler.getInstance().debug("0900");
			
			// Selects the rule project whose pool is reported.
			ProjectInformation projectInformation = WrapperUtil.getProjectInformation(pipeline);
						
			RESFacade res = RESFacade.getInstance();
			String sessionId = res.createSession(false);
			PoolParameterOutput resultPool = res.monitorPool(sessionId, projectInformation);
			
				
			IData outData = IDataFactory.create();
			IDataCursor dataCursor = outData.getCursor();
						
			// The four pool-wide values are always written, using the same key names that
			// configPool reads back.
			IDataUtil.put(dataCursor, "PoolParameter MaxActive", resultPool.getMaxActive());
			IDataUtil.put(dataCursor, "PoolParameter MaxIdle", resultPool.getMaxIdle());
			IDataUtil.put(dataCursor, "PoolParameter MinEvictableIdleTimeMillis", resultPool.getMinEvictableIdleTimeMillis());
			IDataUtil.put(dataCursor, "PoolParameter TimeBetweenEvictionRunsMillis", resultPool.getTimeBetweenEvictionRunsMillis());
			
			List<RuleSetPoolParameter> ruleSetPoolParameters = resultPool.getRuleSets();
			// "RuleSets" is added only when at least one rule set exists; with none, the key is
			// absent rather than holding an empty array.
			if (!ruleSetPoolParameters.isEmpty()) {
				IData[] ruleSetDocs = new IData[ruleSetPoolParameters.size()];
				// The array is put into the document before it is filled; the loop fills that same
				// array, so the document ends up holding the completed entries.
				IDataUtil.put(dataCursor, "RuleSets", ruleSetDocs);
				
				for (int i = 0; i < ruleSetPoolParameters.size(); i++) {
					RuleSetPoolParameter poolParameter = ruleSetPoolParameters.get(i);
					IData ruleSetDoc = IDataFactory.create();
					ruleSetDocs[i] = ruleSetDoc;
					
					IDataCursor ruleSetDocCursor = ruleSetDoc.getCursor();
					IDataUtil.put(ruleSetDocCursor, "Name", poolParameter.getName());
					IDataUtil.put(ruleSetDocCursor, "PoolParameter Active", poolParameter.getActive());
					IDataUtil.put(ruleSetDocCursor, "PoolParameter Idle", poolParameter.getIdle());
					
					// A non-positive eviction interval means the evictor thread is not running.
					String status = poolParameter.getTimeBetweenEvictionRunsMillis() <= 0 ? "stopped" : "started";
					IDataUtil.put(ruleSetDocCursor, "Evictor Thread Status", status);
					ruleSetDocCursor.destroy();
				}
			}
			dataCursor.destroy();
			
			// The output is attached to the pipeline only after it has been fully built, so a
			// failure part-way leaves no partial "PoolParameterOutput".
			IDataCursor cursor = pipeline.getCursor();
			
			IDataUtil.put(cursor, "PoolParameterOutput", outData);
			cursor.destroy();
						
		} catch (final Exception e) {
			excpHandler.handle(e);
		}
	}
	
	/**
	 * Configure the pool parameters of the system.
	 *
	 * @param pipeline the pipeline in webmethods
	 * @throws ServiceException
	 */
	public void configPool(IData pipeline) throws ServiceException {
		try {
			PackageLoggingHandler.getInstance().debug("0700");

			ProjectInformation projectInformation = WrapperUtil.getProjectInformation(pipeline);
			
			IDataCursor cursor = pipeline.getCursor();

			// A missing "PoolParameterInput" document makes getCursor fail, and that error goes to
			// the exception handler.
			IData poolInputParameter = IDataUtil.getIData(cursor,
					"PoolParameterInput");
			IDataCursor dataCursor = poolInputParameter.getCursor();

			String strMaxActive = IDataUtil.getString(dataCursor,
					"PoolParameter MaxActive");
			String strIdle = IDataUtil.getString(dataCursor,
					"PoolParameter MaxIdle");
			String strEviction = IDataUtil.getString(dataCursor,
					"PoolParameter MinEvictableIdleTimeMillis");
			String strThread = IDataUtil.getString(dataCursor,
					"PoolParameter TimeBetweenEvictionRunsMillis");

			dataCursor.destroy();
			cursor.destroy();

			PoolParameterInput poolParameterInput = new PoolParameterInput();
			// Values arrive as strings and are parsed here; for example, "10" becomes 10. A
			// missing or non-numeric value throws NumberFormatException before configPool is
			// called, so the settings are never half-applied.
			poolParameterInput.setMaxActive(Integer.parseInt(strMaxActive));
			poolParameterInput.setMaxIdle(Integer.parseInt(strIdle));
			poolParameterInput.setMinEvictableIdleTimeMillis(Long.parseLong(strEviction));
			poolParameterInput.setTimeBetweenEvictionRunsMillis(Long.parseLong(strThread));
			
			RESFacade res = RESFacade.getInstance();
			// Each call opens its own session; no session is kept between calls.
			String sessionId = res.createSession(false);
			res.configPool(sessionId, projectInformation, poolParameterInput);
		} catch (final Exception e) {
			excpHandler.handle(e);
		}

	}
}
