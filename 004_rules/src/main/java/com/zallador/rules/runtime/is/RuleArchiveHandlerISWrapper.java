package com.zallador.rules.runtime.is;

import com.zallador.rules.businessrulespackage.logging.Messages;
import com.zallador.rules.businessrulespackage.logging.PackageLoggingHandler;
import com.zallador.rules.runtime.ProjectInformation;
import com.zallador.rules.runtime.RESFacade;
import com.zallador.rules.runtime.is.exception.DefaultISExceptionHandler;
import com.zallador.rules.utils.log.NoLogTesting;
import com.talrero.deployer.common.acdl.AcdlCompositeAsset;
import com.talrero.deployer.common.acdl.AcdlCompositeAssetBuildDatum;
import com.talrero.deployer.common.acdl.AcdlManager;
import com.talrero.deployer.common.acdl.AcdlReportMessage;
import com.wm.app.b2b.server.ServiceException;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Wrapper class to provide access to Rules Archive handling from the ILR, with static
 * entry-points, using the webMethods Integration Server invoke programming model.
 *
 */
public final class RuleArchiveHandlerISWrapper {

  /** Source set on projects deployed with an ACDL file */
  public static final String DEPLOYER = "Deployer";

  private RuleArchiveHandlerISWrapper() {}

  /**
   * This service deploys a Rules Archive onto the runtime.
   * 
   * 
   * @param pipeline in {fileContent, projectName, projectVersion}
   * @throws ServiceException if fails
   */
  public static void deployArchive(final IData pipeline) throws ServiceException {
    try {
      PackageLoggingHandler.getInstance().debug("1100", new Object[0]);
      // Get the Rules Archive and Project
      IDataCursor pipelineCursor = pipeline.getCursor();
      // A missing key yields null, which is passed on to deployProject; a value of another type
      // throws ClassCastException, handled below.
      final byte[] fileContent = (byte[]) IDataUtil.get(pipelineCursor, "fileContent");
      ProjectInformation projectInfo = WrapperUtil.getProjectInformation(pipeline);
      pipelineCursor.destroy();
      // Deploy the Rules Archive
      RESFacade res = RESFacade.getInstance();
      // Each call opens its own session.
      String sessionID = res.createSession(false);
      // No ACDL content is passed on this path, unlike deployArchiveWithAcdlFile.
      res.deployProject(sessionID, projectInfo, fileContent, null);
    } catch (Exception e) {
      DefaultISExceptionHandler.handle(e);
    }
  }

  /**
   * This service deploys a Rules Archive onto the runtime and create the Project.
   * 
   * @param pipeline in {fileContent, acdlFileContent, simulate} out=&gt;
   *        {acdlMessages}
   * @throws ServiceException if fails
   */
  public static void deployArchiveWithAcdlFile(final IData pipeline) throws ServiceException {
    PackageLoggingHandler.getInstance().debug("2200", new Object[0]);

    // Declared outside the try so the finally block can write the messages on success, on
    // simulation and on failure alike.
    final List<RulesAcdlResponseMessage> acdlMessages = new ArrayList<>();
    try {

      // Get the input data : Rules Archive, ACDL and Project
      IDataCursor pipelineCursor = pipeline.getCursor();

      final Object fileJarObject = IDataUtil.get(pipelineCursor, "fileContent");
      // getFileContent is a plain cast, so a missing entry stays null and a wrong type throws
      // ClassCastException.
      final byte[] fileContent = getFileContent(fileJarObject);
      final Object acdlFileObject = IDataUtil.get(pipelineCursor, "acdlFileContent");
      final byte[] acdlFileContent = getFileContent(acdlFileObject);
      final boolean simulate = IDataUtil.getBoolean(pipelineCursor, "simulate");
      pipelineCursor.destroy();

      // Name and version come from the ACDL file, not from pipeline fields.
      final ProjectInformation projectInfo = getProjectInformationFromAcdlFile(acdlFileContent);
      projectInfo.setSource(DEPLOYER);
      final String projectName = projectInfo.getProjectName();
      // The ACDL-derived project information is written back before deployment, so it stays in the
      // pipeline even when simulating or when deployment fails.
      WrapperUtil.setProjectInformation(pipeline, projectInfo);

      // Deploy the Rules Archive unless simulating
      if (simulate) {
        // Simulation creates no session and deploys nothing; it only reports a warning.
        PackageLoggingHandler.getInstance().debug("2204", new Object[0]);
        RulesAcdlResponseMessage acdlMessage = new RulesAcdlResponseMessage(
            AcdlReportMessage.MessageType.WARNING, Messages.get("0050.2201"), projectName);
        acdlMessages.add(acdlMessage);
      } else {
        RESFacade res = RESFacade.getInstance();
        String sessionID = res.createSession(false);
        res.deployProject(sessionID, projectInfo, fileContent, acdlFileContent);

        RulesAcdlResponseMessage acdlMessage = new RulesAcdlResponseMessage(
            AcdlReportMessage.MessageType.MESSAGE, Messages.get("0050.2202"), projectName);
        acdlMessages.add(acdlMessage);
      }

    } catch (Exception e) {
      // Added before DefaultISExceptionHandler.handle is called, so the finally block still
      // outputs it if handle throws.
      RulesAcdlResponseMessage acdlMessage = new RulesAcdlResponseMessage(
          AcdlReportMessage.MessageType.ERROR, Messages.get("0050.2203", e.getLocalizedMessage()));
      acdlMessages.add(acdlMessage);
      DefaultISExceptionHandler.handle(e);
    } finally {

      // Create acdlMessages output
      IData[] iDataAcdlMessages = new IData[acdlMessages.size()];
      // The finally block runs even when handle throws; each path adds one message, so
      // acdlMessages normally holds exactly one entry.
      int i = 0;
      for (RulesAcdlResponseMessage acdlMessage : acdlMessages) {
        IData iDataMessage = getIDataFromMessage(acdlMessage);
        iDataAcdlMessages[i++] = iDataMessage;
      }
      IDataCursor pipelineCursor = pipeline.getCursor();
      IDataUtil.put(pipelineCursor, "acdlMessages", iDataAcdlMessages);
      pipelineCursor.destroy();
    }
  }

  /**
   * Extract file content from a generic object
   * 
   * @param fileObject the generic object
   * @return the file content
   */
  @NoLogTesting
  private static byte[] getFileContent(Object fileObject) {
    // A null object is returned as null; any non-byte[] object throws ClassCastException.
    return (byte[]) fileObject;
  }

  /**
   * Get the project information from ACDL file content.
   * 
   * @param acdlFileContent the content of the ACDL file
   * @return the project information
   * @throws Exception if unable to get the project name and version from ACDL
   */
  @NoLogTesting
  private static ProjectInformation getProjectInformationFromAcdlFile(byte[] acdlFileContent)
      throws Exception {
    // Null content makes ByteArrayInputStream throw NullPointerException, which reaches the
    // caller's catch block.
    InputStream inputStream = new ByteArrayInputStream(acdlFileContent);
    AcdlManager acdlManager = new AcdlManager();
    AcdlCompositeAsset acdlCompositeAsset = acdlManager.loadFromInputStream(inputStream);
    String projectName = acdlCompositeAsset.getName();

    // Stays empty when no build datum is named "Project Version"; if several match, the last one
    // wins.
    String projectVersion = "";
    List<AcdlCompositeAssetBuildDatum> buildData = acdlCompositeAsset.getBuildData();
    for (AcdlCompositeAssetBuildDatum bd : buildData) {
      String name = bd.getName();
      if ("Project Version".equals(name)) {
        projectVersion = bd.getValue();
      }
    }

    return new ProjectInformation(projectName, projectVersion);
  }

  /**
   * Get the IData from ACDL message
   * 
   * @param acdlMessage ACDL message
   * @return the corresponding IData
   */
  @NoLogTesting
  private static IData getIDataFromMessage(RulesAcdlResponseMessage acdlMessage) {
    IData iDataMessage = IDataFactory.create();
    IDataCursor cursor = iDataMessage.getCursor();
    // The type is written as its enum ordinal, so reordering the MessageType constants changes the
    // numbers consumers receive.
    IDataUtil.put(cursor, "type", acdlMessage.getMessageType().ordinal());
    IDataUtil.put(cursor, "text", acdlMessage.getText());
    IDataUtil.put(cursor, "timestamp", acdlMessage.getTimestamp());
    // The asset name and type keys are omitted, not stored empty, when the value is null or empty.
    if (StringUtils.isNotEmpty(acdlMessage.getAssetName())) {
      IDataUtil.put(cursor, "assetName", acdlMessage.getAssetName());
    }
    if (StringUtils.isNotEmpty(acdlMessage.getImplementationType())) {
      IDataUtil.put(cursor, "assetType", acdlMessage.getImplementationType());
    }
    cursor.destroy();
    return iDataMessage;
  }

  /**
   * This service undeploys a Rules Archive from the runtime.
   * 
   * @param pipeline in {projectName, projectVersion}
   * @throws ServiceException if fails
   */
  public static void undeployArchive(final IData pipeline) throws ServiceException {
    try {
      PackageLoggingHandler.getInstance().debug("1200", new Object[0]);
      // Get the Rules Archive
      ProjectInformation projectInfo = WrapperUtil.getProjectInformation(pipeline);
      // Undeploy the Rules Archive
      RESFacade res = RESFacade.getInstance();
      // Each undeploy opens its own session.
      String sessionID = res.createSession(false);
      res.undeployProject(sessionID, projectInfo);
    } catch (Exception e) {
      DefaultISExceptionHandler.handle(e);
    }
  }
}
