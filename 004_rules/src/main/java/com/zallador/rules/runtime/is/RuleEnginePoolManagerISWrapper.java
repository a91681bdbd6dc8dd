package com.zallador.rules.runtime.is;

import com.zallador.rules.businessrulespackage.logging.PackageLoggingHandler;
import com.zallador.rules.runtime.PoolParameterInput;
import com.zallador.rules.runtime.PoolParameterOutput;
import com.zallador.rules.runtime.ProjectInformation;
import com.zallador.rules.runtime.RESFacade;
import com.zallador.rules.runtime.RuleSetPoolParameter;
import com.zallador.rules.runtime.is.exception.DefaultISExceptionHandler;
import com.wm.app.b2b.server.ServiceException;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;

import java.util.List;

/**
 * Wrapper class to provide access to the rule engine pools from the ILR. It should provide exactly
 * the same services as {@link RESFacade}, but with static entry-points, using the webMethods
 * Integration Server invoke programming model.
 * 
 * @see RESFacade
 *
 */
public final class RuleEnginePoolManagerISWrapper {

  private RuleEnginePoolManagerISWrapper() {}


  /**
   * Implementation of service to monitor Rule Engine Pools.
   * 
   * @param pipeline
   * @throws ServiceException
   * @see RESFacade#monitorPool(String, ProjectInformation)
   * 
   * @wm.service javaclass
   *             com.zallador.rules.runtime.is.RuleEnginePoolManagerISWrapper
   *             javamethod monitorPool
   * @input.field projectName
   * @input.field projectVersion
   * @output.field PoolParameterOutput Contains the parameters of all rule sets related to the
   *               application
   * 
   * @wm.ignore $projectName
   * @wm.ignore $projectVersion
   * @wm.ignore PoolParameterOutput
   */
  public static void monitorPool(final IData pipeline) throws ServiceException {
    try {
      PackageLoggingHandler.getInstance().debug("0900", new Object[0]);

      final ProjectInformation projectInfo = WrapperUtil.getProjectInformation(pipeline);

      final RESFacade res = RESFacade.getInstance();
      final String sessionID = res.createSession(false);
      PoolParameterOutput poolMonitor = res.monitorPool(sessionID, projectInfo);

      IData idata = IDataFactory.create();
      IDataCursor dataCursor = idata.getCursor();

      // These four keys, spaces included, match the keys configPool reads from PoolParameterInput.
      IDataUtil.put(dataCursor, "PoolParameter MaxActive", poolMonitor.getMaxActive());
      IDataUtil.put(dataCursor, "PoolParameter MaxIdle", poolMonitor.getMaxIdle());
      IDataUtil.put(dataCursor, "PoolParameter MinEvictableIdleTimeMillis", poolMonitor.getMinEvictableIdleTimeMillis());
      IDataUtil.put(dataCursor, "PoolParameter TimeBetweenEvictionRunsMillis", poolMonitor.getTimeBetweenEvictionRunsMillis());

      List<RuleSetPoolParameter> parameterList = poolMonitor.getRuleSets();
      // With no rule sets, the RuleSets key is left out instead of holding an empty array.
      if (!parameterList.isEmpty()) {
        IData[] poolMonitorIDataArray = new IData[parameterList.size()];
        // The array is stored before its elements are filled in the loop below.
        IDataUtil.put(dataCursor, "RuleSets", poolMonitorIDataArray);

        for (int i = 0; i < parameterList.size(); i++) {
          RuleSetPoolParameter ruleSetPoolParameter = parameterList.get(i);
          IData poolIData = IDataFactory.create();
          poolMonitorIDataArray[i] = poolIData;

          IDataCursor poolIDataCursor = poolIData.getCursor();

          IDataUtil.put(poolIDataCursor, "Name", ruleSetPoolParameter.getName());
          IDataUtil.put(poolIDataCursor, "PoolParameter Active", ruleSetPoolParameter.getActive());
          IDataUtil.put(poolIDataCursor, "PoolParameter Idle", ruleSetPoolParameter.getIdle());
          String evictorStatus = "started";
          // The evictor is reported as stopped for a zero or negative interval, and as started for
          // any positive value.
          if (ruleSetPoolParameter.getTimeBetweenEvictionRunsMillis() <= 0L) {
            evictorStatus = "stopped";
          }
          IDataUtil.put(poolIDataCursor, "Evictor Thread Status", evictorStatus);
          poolIDataCursor.destroy();
        }
      }
      dataCursor.destroy();

      IDataCursor pipelineCursor = pipeline.getCursor();
      // The whole result is nested under the single key PoolParameterOutput.
      IDataUtil.put(pipelineCursor, "PoolParameterOutput", idata);
      pipelineCursor.destroy();
    } catch (Exception e) {
      DefaultISExceptionHandler.handle(e);
    }
  }


  /**
   * Implementation of service to configure Rule Engine Pools.
   * 
   * @param pipeline
   * @throws ServiceException
   * @see RESFacade#configPool(String, ProjectInformation, PoolParameterInput)
   * 
   * @wm.service javaclass
   *             com.zallador.rules.runtime.is.RuleEnginePoolManagerISWrapper
   *             javamethod configPool
   * @input.field projectName
   * @input.field projectVersion
   * @input.field PoolParameterInput Contains the parameters for configuring the parameter of all
   *              rule sets related to the application
   * 
   * @wm.ignore $projectName
   * @wm.ignore $projectVersion
   * @wm.ignore PoolParameterInput
   */
  public static void configPool(final IData pipeline) throws ServiceException {
    try {
      PackageLoggingHandler.getInstance().debug("0700", new Object[0]);
      final ProjectInformation projectInfo = WrapperUtil.getProjectInformation(pipeline);

      IDataCursor pipelineCursor = pipeline.getCursor();
      // PoolParameterInput must be present, since its cursor is taken without a null check.
      IData idata = IDataUtil.getIData(pipelineCursor, "PoolParameterInput");
      IDataCursor dataCursor = idata.getCursor();

      String newMaxActive = IDataUtil.getString(dataCursor, "PoolParameter MaxActive");
      String newMaxIdle = IDataUtil.getString(dataCursor, "PoolParameter MaxIdle");
      String minEvictableIdleTimeMillis = IDataUtil.getString(dataCursor, "PoolParameter MinEvictableIdleTimeMillis");
      String timeBetweenEvictionRunsMillis = IDataUtil.getString(dataCursor, "PoolParameter TimeBetweenEvictionRunsMillis");
      dataCursor.destroy();
      pipelineCursor.destroy();

      final PoolParameterInput configParameters = new PoolParameterInput();
      // Integer.parseInt and Long.parseLong throw NumberFormatException on null, empty,
      // non-numeric or out-of-range text, for example "30000" parses but "30s" fails, so all four
      // values are required and nothing is applied when any one is invalid.
      configParameters.setMaxActive(Integer.parseInt(newMaxActive));
      configParameters.setMaxIdle(Integer.parseInt(newMaxIdle));
      configParameters.setMinEvictableIdleTimeMillis(Long.parseLong(minEvictableIdleTimeMillis));
      configParameters.setTimeBetweenEvictionRunsMillis(Long.parseLong(timeBetweenEvictionRunsMillis));

      final RESFacade res = RESFacade.getInstance();
      final String sessionID = res.createSession(false);
      // All four parameters are applied together in one call; this service offers no way to update
      // only some of them.
      res.configPool(sessionID, projectInfo, configParameters);
    } catch (Exception e) {
      DefaultISExceptionHandler.handle(e);
    }
  }
}
