package com.zallador.rules.businessrulespackage.rest;

import com.zallador.rules.export.res.AbstractRuleProjectContentHandler;
import com.zallador.rules.export.res.RuleProjectContent;
import com.zallador.rules.runtime.ProjectInformation;
import com.zallador.rules.runtime.RESFacade;
import com.zallador.rules.runtime.exception.InvalidRESLicenseException;
import com.wm.app.b2b.server.Service;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;

/**
 * Helper class for common methods between the REST wrapper
 * implementations.
 *
 */
public class RestHelper {

    private static final String TYPE = "type";
    private static final String DESCRIPTION = "description";
    static final String NAME = "name";
    private static final String ID = "id";
    private static final String MESSAGE = "message";
    private static final String CODE = "code";
    private static final String STATUS = "status";
    private static final String BUSINESS_RULES = "BusinessRules";
    static final String AN_UNEXPECTED_EXCEPTION_OCCURRED_FOR_PROJECT = "An unexpected exception occurred for project: ";
    static final String COULD_NOT_RETRIEVE_RULE_PROJECT = "Could not retrieve rule project: ";
    static final String INVALID_RULES_LICENSE = "Invalid Rules License";
    static final String COMMON_ASSET_DATA_MODEL = "CommonAssetDataModel";
    private static final String ERROR = "Error";
    
    /**
     * add Error details to pipeline in the event of Exception or any other error condition
     * @param status http error code
     * @param code custom internal error code which may be referenced by end users for more details
     * @param detail to be sent back to user as responseBody in json format
     * @param cursor pipeline cursor
     */
    static void addErrorToCursor(int status, String code, String detail, IDataCursor cursor) {
        IData Error = IDataFactory.create();
        IDataCursor ErrorCursor = Error.getCursor();
        
        IDataUtil.put(ErrorCursor,STATUS, status);
        IDataUtil.put(ErrorCursor, CODE, code);
        IDataUtil.put(ErrorCursor, MESSAGE, detail);
        IDataUtil.put(cursor,ERROR, Error);
    }
    
    /**
     * Set properties for the retrieved CADM to be put into pipeline
     * @param id CADM id
     * @param description CADM description
     * @param name CADM name
     * @param cursor IDataCursor
     */
    static void createCADMForEntity(String id, String description, String name, IDataCursor cursor) {
        IDataUtil.put(cursor, ID, id);
        IDataUtil.put(cursor, NAME, name);
        IDataUtil.put(cursor, DESCRIPTION, description);
        IDataUtil.put(cursor, TYPE, BUSINESS_RULES);
    }

    /**
     * Get the id of the entity
     * @param projectName name of the project
     * @param content Entity object representing a rule component (DT/D3/RS)
     * @return Entity Id
     */
    static String getId(String projectName, RuleProjectContent content) {
        String id = projectName + ".";
        switch (content.getAssetType()) {
            case DECISION_TABLE: return id+="DT." + content.getName();

            case DECISION_TREE: return id+="D3." + content.getName();

            case RULE_SET: return id+="RS." + AbstractRuleProjectContentHandler.getRuleSetName(content);

            default: return id+="UNSUPPORTED TYPE";
        }

    }

    /**
     * Get the path of the ruleproject
     * @param projectName name of the rule project
     * @return path of the rule projects in the rules repo
     * @throws InvalidRESLicenseException
     */
    static String getPathForProject(String projectName) throws InvalidRESLicenseException {
    	RESFacade resFacade = RESFacade.getInstance();
		ProjectInformation projectInformation = new ProjectInformation(projectName);
		return resFacade.getPathForProject(projectInformation);
	}

    /**
     * Set http response header with the appropriate status code
     * @param statusCode http error code
     * @throws Exception
     */
    static void setHttpStatusCode(String statusCode) throws Exception {
        IData Error = IDataFactory.create();
        IDataCursor ErrorCursor = Error.getCursor();
        
        IDataUtil.put(ErrorCursor, "responseCode", statusCode);
        ErrorCursor.destroy();
        Service.doInvoke("pub.flow", "setResponseCode", Error);
    }

}
