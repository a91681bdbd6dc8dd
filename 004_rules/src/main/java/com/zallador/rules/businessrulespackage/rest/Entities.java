package com.zallador.rules.businessrulespackage.rest;

import com.zallador.rules.businessrulespackage.logging.Messages;
import com.zallador.rules.businessrulespackage.logging.PackageLoggingHandler;
import com.zallador.rules.common.CommonRuleAssetType;
import com.zallador.rules.common.RuleProjectContentRetrievalException;
import com.zallador.rules.export.res.AbstractRuleProjectContentHandler;
import com.zallador.rules.export.res.RuleProjectArchiveContentHandler;
import com.zallador.rules.export.res.RuleProjectArchiveContentHandlerFactory;
import com.zallador.rules.export.res.RuleProjectContent;
import com.zallador.rules.metaphor.Metaphor;
import com.zallador.rules.runtime.exception.InvalidRESLicenseException;
import com.zallador.rules.runtime.is.exception.DefaultISExceptionHandler;
import com.zallador.rules.version.RulesVersion;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class Entities {

    /**
     * Puts the decision tables, decision trees and rule sets of a project into the pipeline.
     * @param cursor Pipeline cursor
     * @param projectName project name
     * @throws Exception to return the error code depending upon the exception
     */

    public static void getEntities(IDataCursor cursor, String projectName) throws Exception {

    	PackageLoggingHandler.getInstance().debug("1600");
    	try {
    		String pathForProject = RestHelper.getPathForProject(projectName);
            List<RuleProjectContent> entities = getEntityContents(projectName, pathForProject);

            // The entities
            IData[] commonAssetDataModels = new IData[entities.size()];

            getCommonAssetDataModels(projectName, entities, commonAssetDataModels);
            IDataUtil.put(cursor, RestHelper.COMMON_ASSET_DATA_MODEL, commonAssetDataModels);
        } catch (InvalidRESLicenseException e) {
            RestHelper.addErrorToCursor(HttpURLConnection.HTTP_INTERNAL_ERROR, Messages.get("0050.8000"), RestHelper.INVALID_RULES_LICENSE, cursor);
            RestHelper.setHttpStatusCode(String.valueOf(HttpURLConnection.HTTP_INTERNAL_ERROR));
            DefaultISExceptionHandler.handle(e);
		} catch (RuleProjectContentRetrievalException e) {
        	// the exception's message is passed in as a place holder for the message.
			RestHelper.addErrorToCursor(HttpURLConnection.HTTP_NOT_FOUND, "8001", e.getMessage() + " Project: " +  projectName, cursor);
			PackageLoggingHandler.getInstance().error("8001", e,  e.getMessage() + " Project: " +  projectName);
			RestHelper.setHttpStatusCode(String.valueOf(HttpURLConnection.HTTP_NOT_FOUND));
        } catch (Exception e) {
        	// the exception's message is passed in as a place holder for the logged message.
            RestHelper.addErrorToCursor(HttpURLConnection.HTTP_INTERNAL_ERROR, "8002", "An unexpected exception occurred for project: " + projectName, cursor);
            PackageLoggingHandler.getInstance().error("8002", e, e.getMessage() + " Project: " +  projectName);
            RestHelper.setHttpStatusCode(String.valueOf(HttpURLConnection.HTTP_INTERNAL_ERROR));
        } finally {
            cursor.destroy();
        }
    }


	private static void getCommonAssetDataModels(String projectName, List<RuleProjectContent> entities, IData[] commonAssetDataModels) {
		for (int i = 0; i < entities.size(); i++) {
                RuleProjectContent ruleProjectContent = entities.get(i);

                // The entity type: decision table, decision tree or rule set
                CommonRuleAssetType assetType = ruleProjectContent.getAssetType();

                // The name of the decision table, decision tree or rule set operation.
                String name = getName(ruleProjectContent);

                // The rule asset id in the format {project name}.{entity type}.{entity name}
                String id = RestHelper.getId(projectName, ruleProjectContent);

                // The comment, if any, of the decision table or decision tree. For a rule set it is empty.
                String description  = getDescription(ruleProjectContent, assetType);

                // Create the CommonAssetDataModel IData object to be put into the CommonAssetDataModels IData[].
                commonAssetDataModels[i] = IDataFactory.create();
                IDataCursor CommonAssetDataModelsCursor = commonAssetDataModels[i].getCursor();

                RestHelper.createCADMForEntity(id, description, name, CommonAssetDataModelsCursor);
            }
	}

	/**
	 * Retrieves the entity contents present within the project archive
	 * @param projectName name of the project
	 * @param pathForProject ResPath of the project
	 * @return List of RuleProjectContent
	 * @throws RuleProjectContentRetrievalException
	 */
	private static List<RuleProjectContent> getEntityContents(String projectName, String pathForProject)
			throws RuleProjectContentRetrievalException {
		RuleProjectArchiveContentHandler contentHandler = new RuleProjectArchiveContentHandlerFactory(projectName, pathForProject).createContentHandler(RulesVersion.VERSION);

        List<RuleProjectContent> entities = new ArrayList<>();
        entities.addAll(contentHandler.getDecisionTables());
        entities.addAll(contentHandler.getDecisionTrees());
        entities.addAll(contentHandler.getRuleSets());
		return entities;
	}

	private static String getName(RuleProjectContent ruleProjectContent) {
		if (ruleProjectContent.getAssetType() == CommonRuleAssetType.RULE_SET) {
		    return AbstractRuleProjectContentHandler.getRuleSetName(ruleProjectContent);
		}
		return ruleProjectContent.getName();
	}

	private static String getDescription(RuleProjectContent ruleProjectContent, CommonRuleAssetType assetType) {
		 String description = "";
		if (assetType == CommonRuleAssetType.DECISION_TABLE || assetType == CommonRuleAssetType.DECISION_TREE) {
                Metaphor metaphor = ruleProjectContent.getParsedContent();
                description = metaphor.getComment();
            }
		return description;
	}
}
