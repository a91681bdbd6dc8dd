/*
 * Answers a REST request for the input/output signature of decision entities in a rule project.
 * getSignature splits the id into a type and a name and opens the project archive. For type "RS"
 * it checks that the rule set exists and gathers its decision entities; otherwise it loads one
 * decision table ("DT") or tree ("D3"). addSignatureFromRuleProjectContents builds one IData per
 * entity, and addSignatureFromMetaphor parses each entity's XML into a header plus an input_output
 * list of name, io_type and IS doc type. Failures become an error entry and an HTTP status on the
 * cursor, and the caller's cursor is destroyed once the work is done.
 */
package com.zallador.rules.businessrulespackage.rest;

import com.zallador.rules.businessrulespackage.logging.Messages;
import com.zallador.rules.businessrulespackage.logging.PackageLoggingHandler;
import com.zallador.rules.common.CommonRuleAssetType;
import com.zallador.rules.common.RuleProjectContentRetrievalException;
import com.zallador.rules.datamodel.DataModelHelperUtils;
import com.zallador.rules.datamodel.DeftemplateModel;
import com.zallador.rules.export.res.RuleProjectArchiveContentHandler;
import com.zallador.rules.export.res.RuleProjectArchiveContentHandlerFactory;
import com.zallador.rules.export.res.RuleProjectContent;
import com.zallador.rules.metaphor.Metaphor;
import com.zallador.rules.metaphor.MetaphorXMLHelper;
import com.zallador.rules.metaphor.Parameter;
import com.zallador.rules.runtime.exception.InvalidRESLicenseException;
import com.zallador.rules.runtime.is.exception.DefaultISExceptionHandler;
import com.zallador.rules.verification.ruleverification.model.Tuple;
import com.zallador.rules.version.RulesVersion;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;

import java.util.ArrayList;
import java.util.List;

public class Signature {

    /**
     * Keys written into each entity's and each parameter's IData.
     */
    private static final String INPUT_OUTPUT = "input_output";
    private static final String IS_DOC_TYPE = "is_doc_type";
    private static final String IO_TYPE = "io_type";
    private static final String DATA = "data";

    /**
     * Writes into the caller's cursor and destroys it before returning, so the caller must not use
     * that cursor afterwards.
     */
    public static void getSignature(IDataCursor cursor, final String projectName, final String id) throws Exception{

        try{
            // An id "a.DT.MyTable" yields ("DT", "MyTable"); an id with fewer than three
            // dot-separated parts throws inside the try and ends as a 500 error.
            Tuple<String, String> idAndEntitiyName = parseTypeAndEntityName(id);
            String pathForProject = RestHelper.getPathForProject(projectName);
            final RuleProjectArchiveContentHandler contentHandler = new RuleProjectArchiveContentHandlerFactory(projectName, pathForProject).createContentHandler(RulesVersion.VERSION);

            // Only "RS" is treated as a rule set; every other type goes to the table/tree branch.
            if (idAndEntitiyName.getLeft().equals("RS")) {
                final String ruleSetName = idAndEntitiyName.getRight();

                // Checked first so that an unknown rule set gives a 404 rather than an empty
                // signature.
                checkIfRuleSetExists(ruleSetName, contentHandler);
                final List<RuleProjectContent> ruleSetContents = contentHandler.getDecisionEntitiesByRuleSet(ruleSetName);
                addSignatureFromRuleProjectContents(cursor, contentHandler, ruleSetContents);
            } else {
                addSignatureFromDtOrD3(cursor, id, contentHandler, idAndEntitiyName);
            }

        } catch(InvalidRESLicenseException e) {
            // A licence failure yields a 500 and is also passed to DefaultISExceptionHandler.
            RestHelper.addErrorToCursor(500,Messages.get("0050.8000"),"Invalid Rules License",cursor);
            RestHelper.setHttpStatusCode(String.valueOf(500));
            DefaultISExceptionHandler.handle(e);
        } catch (RuleProjectContentRetrievalException e) {
            // Missing projects, rule sets, entities or data models all end here as a 404 naming
            // the project.
            RestHelper.addErrorToCursor(404,"8001", e.getMessage() + " Project: " + projectName, cursor);
            PackageLoggingHandler.getInstance().error("8001", e, new Object[]{e.getMessage() + " Project: " + projectName});
            RestHelper.setHttpStatusCode(String.valueOf(404));
        } catch (Exception e) {
            // Any other failure, including parsing errors, becomes a generic 500.
            RestHelper.addErrorToCursor(500, "8002", "An unexpected exception occurred for project: " + projectName , cursor);
            PackageLoggingHandler.getInstance().error("8002", e, new Object[]{e.getMessage() + " Project: " + projectName});
            RestHelper.setHttpStatusCode(String.valueOf(500));
        } finally {
            // Runs on every path, after the error entry has been written.
            cursor.destroy();
        }
    }

    private static void checkIfRuleSetExists(final String ruleSetName,
                                             final RuleProjectArchiveContentHandler contentHandler) throws RuleProjectContentRetrievalException {
        final List<RuleProjectContent> ruleSets = contentHandler.getRuleSets();
        for (RuleProjectContent ruleSet: ruleSets) {
            // Compares the second "/"-separated segment of the folder, so "Project/MySet/x"
            // matches the rule set "MySet".
            if (ruleSet.getProjectRelativeFolder().split("/")[1].equals(ruleSetName)) {
                return;
            }
        }
        // No folder matched, which getSignature reports as a 404.
        throw new RuleProjectContentRetrievalException("RuleSet: " + ruleSetName);
    }

    private static void addSignatureFromDtOrD3(IDataCursor cursor, String id, RuleProjectArchiveContentHandler contentHandler, Tuple<String, String> idAndEntitiyName) throws RuleProjectContentRetrievalException {
        List<RuleProjectContent> ruleSetContents = new ArrayList<>();
        try {
            if(idAndEntitiyName.getLeft().equals("DT")) {
                // For example, "P/Decision Tables/T.decisiontable" for project P and table T.
                final String decisionEntityPath = contentHandler.getProjectName() + "/Decision Tables/" + idAndEntitiyName.getRight() + ".decisiontable";
                final byte[] content = contentHandler.getDecisionEntityContentByName(decisionEntityPath);
                ruleSetContents.add(new RuleProjectContent(decisionEntityPath, content, CommonRuleAssetType.DECISION_TABLE));
            } else if (idAndEntitiyName.getLeft().equals("D3")){
                final String decisionEntityPath = contentHandler.getProjectName() + "/Decision Trees/" + idAndEntitiyName.getRight() + ".decisiontree";
                final byte[] content = contentHandler.getDecisionEntityContentByName(decisionEntityPath);
                ruleSetContents.add(new RuleProjectContent(decisionEntityPath, content, CommonRuleAssetType.DECISION_TREE));
            }
        } catch (RuleProjectContentRetrievalException e) {
            // Rewrapped with the requested id so the error message names what was asked for.
            throw new RuleProjectContentRetrievalException(e, id);
        }
        addSignatureFromRuleProjectContents(cursor, contentHandler, ruleSetContents);
    }

    private static void addSignatureFromRuleProjectContents(IDataCursor cursor, RuleProjectArchiveContentHandler contentHandler, List<RuleProjectContent> ruleSetContents) throws RuleProjectContentRetrievalException {
        // One slot per entity, in list order.
        IData[] commonAssetDataModel = new IData[ruleSetContents.size()];
        for (int i = 0; i < ruleSetContents.size(); i++) {
            RuleProjectContent ruleProjectContent = ruleSetContents.get(i);
            commonAssetDataModel[i] = IDataFactory.create();
            IDataCursor commonAssetDataModelCursor = commonAssetDataModel[i].getCursor();
            IData data = IDataFactory.create();
            IDataCursor dataCursor = data.getCursor();

            // The entity id comes from RestHelper, built from the project name and the content.
            final String id = RestHelper.getId(contentHandler.getProjectName(), ruleProjectContent);

            // Tables and trees share the same XML handling; other asset types still get an entry
            // with an empty data IData.
            if (ruleProjectContent.getAssetType() == CommonRuleAssetType.DECISION_TABLE) {
                addSignatureFromMetaphor(dataCursor, contentHandler, id, ruleProjectContent.getName(), commonAssetDataModelCursor, ruleProjectContent.getContent());
            } else if (ruleProjectContent.getAssetType() == CommonRuleAssetType.DECISION_TREE) {
                addSignatureFromMetaphor(dataCursor, contentHandler, id, ruleProjectContent.getName(), commonAssetDataModelCursor, ruleProjectContent.getContent());
            }

            dataCursor.destroy();
            // The entity's parameter list is nested under the "data" key.
            IDataUtil.put(commonAssetDataModelCursor, DATA, data);
            commonAssetDataModelCursor.destroy();
            // The same array instance is put on every pass, so after the loop the key holds every
            // filled entry.
            IDataUtil.put(cursor, "CommonAssetDataModel", commonAssetDataModel);
        }
    }

    private static void addSignatureFromMetaphor(IDataCursor cursor, RuleProjectArchiveContentHandler contentHandler, String id,
                                                 String decisionTableName, IDataCursor commonAssetDataModelCursor, byte[] content)
            throws RuleProjectContentRetrievalException {
        // Table and tree content are both parsed as the same Metaphor XML form.
        Metaphor decisionTree = (Metaphor) MetaphorXMLHelper.getInstance().loadUntypedXML(content);
        // Entity header fields (id, comment, name) are written before the parameter list.
        RestHelper.createCADMForEntity(id, decisionTree.getComment(), decisionTableName, commonAssetDataModelCursor);

        //add the inputs and outputs
        List<Parameter> parameters = decisionTree.getParameters().getParameter();
        IData[] inputOutput = new IData[parameters.size()];
        for (int i = 0; i < parameters.size(); i++) {
            Parameter parameter = parameters.get(i);
            inputOutput[i] = IDataFactory.create();
            IDataCursor inputOutputCursor = inputOutput[i].getCursor();
            IDataUtil.put(inputOutputCursor, "name", parameter.getName());
            IDataUtil.put(inputOutputCursor, IO_TYPE, parameter.getParameterType());
            final DeftemplateModel dataModel;
            try {
                // Any failure to resolve a parameter's model is reported as missing content naming
                // that model, which getSignature turns into a 404.
                dataModel = DataModelHelperUtils.getDataModel(contentHandler, parameter.getModel());
            } catch (Exception e) {
                throw new RuleProjectContentRetrievalException(parameter.getModel());
            }
            // The IS document type of the parameter's data model.
            IDataUtil.put(inputOutputCursor, IS_DOC_TYPE, dataModel.getISDocType());
            inputOutputCursor.destroy();
            // Re-put with the same array each pass, as in the entity loop above.
            IDataUtil.put(cursor, INPUT_OUTPUT, inputOutput);
        }
    }

    private static Tuple<String, String> parseTypeAndEntityName(String id) {
        String[] idArray= id.split("\\."); //Split the id into the prefix and the actual entity name
        // Index 0 is dropped; only the type and the entity name are used.
        return new Tuple<>(idArray[1], idArray[2]);
    }
}
