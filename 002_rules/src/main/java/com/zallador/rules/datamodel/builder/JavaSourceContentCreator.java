package com.zallador.rules.datamodel.builder;

import com.zallador.rules.builder.RuleProjectBuildException;
import com.zallador.rules.common.CommonRuleAssetType;
import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.datamodel.DataModelHelperUtils;
import com.zallador.rules.datamodel.DeftemplateModel;
import com.zallador.rules.datamodel.DeftemplateModelCache;
import com.zallador.rules.export.res.RuleProjectContent;
import com.zallador.rules.utils.log.CommonLoggingHandler;

import java.io.UnsupportedEncodingException;

import org.apache.commons.io.FilenameUtils;

/**
 * Creator for Java source content.
 */
public final class JavaSourceContentCreator {

  /**
   * Instantiates a new java source content creator. Private to avoid instantiation
   */
  private JavaSourceContentCreator() {
    super();
  }

  /**
   * Creates a new {@link RuleProjectContent} instance for Java source.
   * 
   * @param contentHandler
   *          the rule project content handler
   * @param dataModelRuleProjectContent
   *          the data model rule project content
   * @param encoding
   *          The encoding used for the generated Java source content
   * @return the new rule project content
   * @throws RuleProjectBuildException
   *           rule project build exception
   */
  public static RuleProjectContent create(IRuleProjectContentHandler contentHandler, RuleProjectContent dataModelRuleProjectContent, String encoding)
      throws RuleProjectBuildException {
    try {
      String projectName = contentHandler.getProjectName();
      // FilenameUtils.concat joins with the system separator, so the result is turned into '/'
      // form before it is split and used as the cache key.
      String path = FilenameUtils.concat(projectName, dataModelRuleProjectContent.getPath());
      path = FilenameUtils.separatorsToUnix(path);

      // Example: project "proj" and content path "dm/Order.ext" give path "proj/dm/Order.ext".
      // From that, parentPath is "proj/dm", projPath is "proj" and dataModelName is "Order".
      String parentPath = FilenameUtils.getPathNoEndSeparator(path);
      String projPath = FilenameUtils.getPathNoEndSeparator(parentPath);
      String dataModelName = FilenameUtils.removeExtension(FilenameUtils.getName(path));

      byte[] byteContent = dataModelRuleProjectContent.getContent();
      // The parsed model is looked up by the unix-form path together with the raw bytes.
      DeftemplateModel deftemplateModel = DeftemplateModelCache.getInstance().getDeftemplateModel(path, byteContent);

      String javaPackageName = DataModelHelperUtils.getPackageNameForModelFile(projectName, parentPath, projPath);
      String javaClassName = DataModelHelperUtils.getClassNameForDataModelFile(dataModelName);

      String javaSourceCode = DataModelBuilder.createJavaSourceCode(deftemplateModel, parentPath, projectName, javaClassName, javaPackageName, dataModelName);
      // An unknown charset name throws UnsupportedEncodingException, which the catch below logs
      // and rethrows as message 0925.
      byte[] javaSourceByteContent = javaSourceCode.getBytes(encoding);

      CommonRuleAssetType assetType = CommonRuleAssetType.DATA_MODEL_JAVA_SOURCE;
      // Only ACTION_DATA_MODEL content gets the action variant; every other asset type produces
      // DATA_MODEL_JAVA_SOURCE.
      if (dataModelRuleProjectContent.getAssetType() == CommonRuleAssetType.ACTION_DATA_MODEL) {
        assetType = CommonRuleAssetType.ACTION_DATA_MODEL_JAVA_SOURCE;
      }
      return contentHandler.createRuleProjectContent(javaClassName, javaPackageName, javaSourceByteContent, assetType);

    } catch (UnsupportedEncodingException e) {
      // The try-block locals are out of scope here, so the name comes from getName() rather than
      // the derived file name.
      String dataModelName = dataModelRuleProjectContent.getName();
      String projectName = contentHandler.getProjectName();
      CommonLoggingHandler.getInstance().error("0925", e, projectName, dataModelName);
      throw new RuleProjectBuildException(e, "0925", projectName, dataModelName); //$NON-NLS-1$
    }

  }

}
