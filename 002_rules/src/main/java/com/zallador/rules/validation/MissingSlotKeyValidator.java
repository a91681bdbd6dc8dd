/*
 * Validates that every field a decision table or event rule reads or assigns points to a slot that
 * exists in its data model, and reports each place where a broken field is used. validateMetaphor
 * first builds a map from each data model's full path to a model that is not yet loaded.
 * checkMetaphorFile then walks the condition, result and reference fields, loads each referenced
 * model at most once from its raw content, and collects the fields whose slot key the model lacks.
 * A second pass maps those fields back to positions: column headers and cells per row for decision
 * tables, and the event and result entries for event rules. A model that fails to load is reported
 * and removed from the map.
 */
package com.zallador.rules.validation;

import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.common.RuleProjectContentRetrievalException;
import com.zallador.rules.common.RulesValidationFailedException;
import com.zallador.rules.datamodel.DataModelHelperUtils;
import com.zallador.rules.datamodel.DataModelMarshallingUtil;
import com.zallador.rules.datamodel.DataTypeModel;
import com.zallador.rules.datamodel.DeftemplateModel;
import com.zallador.rules.datamodel.IDataModelConstants;
import com.zallador.rules.export.res.RuleProjectContent;
import com.zallador.rules.metaphor.AssignmentExpressionType;
import com.zallador.rules.metaphor.ConditionExpressionType;
import com.zallador.rules.metaphor.DecisionTable;
import com.zallador.rules.metaphor.EventRule;
import com.zallador.rules.metaphor.ExprValueType;
import com.zallador.rules.metaphor.FieldType;
import com.zallador.rules.metaphor.FieldTypeType;
import com.zallador.rules.metaphor.Metaphor;
import com.zallador.rules.metaphor.MetaphorHelper;
import com.zallador.rules.metaphor.Parameter;
import com.zallador.rules.metaphor.RangeType;
import com.zallador.rules.metaphor.RuleType;
import com.zallador.rules.metaphor.ValueType;
import com.zallador.rules.validation.issue.ConditionCellValidationIssue;
import com.zallador.rules.validation.issue.ConditionColumnValidationIssue;
import com.zallador.rules.validation.issue.EventElementValidationIssue;
import com.zallador.rules.validation.issue.EventResultValidationIssue;
import com.zallador.rules.validation.issue.ResultCellValidationIssue;
import com.zallador.rules.validation.issue.ResultColumnValidationIssue;
import com.zallador.rules.validation.issue.ValidationIssue;
import com.wm.lang.ns.NSField;
import com.wm.lang.ns.WmPathInfo;
import com.wm.lang.ns.WmPathItem;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 
 * Validate that each field in a DT or ER references a field that is included in the associated datamodel
 *
 */
public class MissingSlotKeyValidator extends AbstractGenericRuleAssetValidator<RuleProjectContent> implements IDataModelConstants {

    /**
     * Provides the list of data models, their full paths, and the asset lookup by name whose raw
     * content is parsed into models.
     */
    private final IRuleProjectContentHandler ruleProjectContentHandler;

    /**
     * Constructor
     */
    public MissingSlotKeyValidator(IRuleProjectContentHandler ruleProjectContentProvider) {
        this.ruleProjectContentHandler = ruleProjectContentProvider;
    }

    /**
     * @throws RulesValidationFailedException
     *             When validation of the xml metaphor fails
     */
    @Override
    public List<? extends ValidationIssue> validateMetaphor(Metaphor metaphor) throws RulesValidationFailedException {
        List<ValidationIssue> issues = new ArrayList<ValidationIssue>();

        try {
            // Get this contents datamodel paths
            Map<String, DeftemplateModel> dataModelCache = getDataModelPathsAsCache();

            //Create a list of validation issues for this metaphor
            issues.addAll(checkMetaphorFile(dataModelCache, metaphor));

        } catch (RuleProjectContentRetrievalException e) {
            // Only content retrieval failures escape here; a data model that fails to parse
            // becomes an issue inside checkMetaphorFile instead.
            throw new RulesValidationFailedException(e);
        }

        return issues;
    }

    /**
     * Checks the metaphor xml file.
     * 
     * @throws RuleProjectContentRetrievalException
     */
    private List<ValidationIssue> checkMetaphorFile(Map<String, DeftemplateModel> dataModelCache,
                                   Metaphor metaphor) throws RuleProjectContentRetrievalException {
        List<ValidationIssue> issues = new ArrayList<ValidationIssue>();

        // A null metaphor yields an empty issue list.
        if (metaphor == null)
            return issues;

        // Create a collection of model parameters, for reference if slot errors are encountered
        Map<String, String> ioKeyToParameterName = new HashMap<String, String>();

        // This map is used only to turn a broken field's io key into a parameter name for
        // messages. If two parameters share an io key, the later parameter's name wins.
        List<Parameter> parameters = metaphor.getParameters().getParameter();
        for (Parameter parameter : parameters) {
            String ioKey = parameter.getIoKey();
            ioKeyToParameterName.put(ioKey, parameter.getName());
        }

        // We'll create a list of invalid field references.
        Map<UUID, FieldType> invalidFields = new HashMap<UUID, FieldType>();

        // First, walk the set of fields and record all those that are not in the datamodel's slots
        List<FieldType> fields = metaphor.getFields().getField();
        // Broken fields are keyed by field id, because column headers and parameter cells refer to
        // fields by id and can then be looked up directly.
        for (FieldType field : fields) {
            String modelPath;
            // Only condition, result and reference fields are checked. For an event rule, the
            // field bound to the event itself is skipped.
            if ((FieldTypeType.CONDITION.equals(field.getFieldType()) || FieldTypeType.RESULT.equals(field.getFieldType()) || FieldTypeType.REFERENCE
                    .equals(field.getFieldType())) &&
                    !(metaphor instanceof EventRule && field.getId().equals(((EventRule) metaphor).getEvent().getFieldId()))) {
                // Get the model associated to this field - only record fields
                // for DTs or Event Result fields
                modelPath = field.getInnerModel();
                // Get the model's slots and check the field's slotkey against
                // that collection
                if (modelPath != null && dataModelCache.containsKey(modelPath)) {                	       	
                    // Get or cache the datamodel
                    DeftemplateModel dtm = dataModelCache.get(modelPath);
                    // A key that is present with a null value means the model is known but not
                    // loaded yet. It is loaded here once and stored, so later fields on the same
                    // model reuse it.
                    if (dtm == null) {
                    	// The handler looks assets up by a name without the project segment, while
                    	// the cache keys are full paths.
                    	String assetName = removeProjectStringFromPath(modelPath);
                        // Get or cache the rule content
                        RuleProjectContent content = ruleProjectContentHandler.getRuleAssetByName( assetName);                       
                        
                        try {
                            // Load the model
                            dtm = loadDataModel(content);
                        } catch(Exception e) {
                            // The load error names the content's path, and dtm stays null, so the
                            // slot check below is skipped for this field.
                            String path = content.getPath();                          
                            issues.add(new ValidationIssue(ValidationIssue.Severity.ERROR,"MissingSlotKeyValidator_ErrorLoadingDataModel", path));
                        }
                        // Cache the model; a model that could not be loaded is dropped so later fields skip it
                        if (dtm != null) {
                            dataModelCache.put(modelPath, dtm);
                        } else {
                            // Because the key is removed, later fields on this model fail the
                            // containsKey check, so the load error appears once per metaphor
                            // rather than once per field.
                            dataModelCache.remove(modelPath);
                        }
                    }
                    // Get a slot, if this slotkey records the datamodel contains that slot
                    String slotKey = DataModelHelperUtils.getLastPart(field.getSlotKey());
                    if (dtm != null && !dataModelContainsSlotKey(dtm, slotKey)) {                      
                        // Record this field as an invalid reference
                        invalidFields.put(field.getId(), field);
                    }
                }
            }
        }

        // Second, walk the set of decision table cells, specifically those
        // referencing either condition
        // columns, extra columns, or result columns whose assigned fields are
        // in the invalid fields set above
        if (!invalidFields.isEmpty()) {
            // Positions are located only when broken fields exist; other metaphor types get only
            // the load errors.
            if (metaphor instanceof DecisionTable) {
                issues.addAll(locateDecisionTableErrors((DecisionTable) metaphor, invalidFields, ioKeyToParameterName));
            } else if (metaphor instanceof EventRule) {
                issues.addAll( locateEventRuleErrors((EventRule) metaphor, invalidFields, ioKeyToParameterName));
            }
        }
        return issues;
    }

    /**
     * Strips an optional leading slash, then the first path segment. Example: "/Proj/rules/Model"
     * becomes "Proj/rules/Model", then "/rules/Model" from the next slash, then "rules/Model". The
     * path must contain a slash after the optional leading one, otherwise indexOf returns -1 and
     * substring throws.
     */
    private static String removeProjectStringFromPath(String fullPath) {
      if(fullPath.indexOf('/') == 0){
        fullPath = fullPath.substring(1,fullPath.length());
      }
      fullPath = fullPath.substring(fullPath.indexOf('/'),fullPath.length());      
      fullPath = fullPath.substring(1);
      return fullPath;
    }

    /**
     * Reports column header issues from the first row only, then each cell in each row that uses a
     * broken field as a parameter. Row and column numbers are one-based. The rules list must be
     * non-empty, because the first row is read unconditionally.
     */
    private static List<ValidationIssue> locateDecisionTableErrors(DecisionTable decisionTable, 
                                                                   Map<UUID, FieldType> invalidFields, 
                                                                   Map<String, String> ioKeyToParameterName) {
        List<ValidationIssue> issues = new ArrayList<ValidationIssue>();
        List<ConditionExpressionType> conditions;
        int columnNumber;
        List<RuleType> rules = decisionTable.getRules().getRule();
        RuleType firstRow = rules.get(0);
        UUID id;
        FieldType field;
        // Validate columns
        conditions = MetaphorHelper.createConditionsType(firstRow.getConditions()).getCondition();
        columnNumber = 0;
        for (ConditionExpressionType condition : conditions) {
            columnNumber++;
            id = condition.getExpressionProperties().getFieldId();
            if (invalidFields.containsKey(id)) {
                field = invalidFields.get(id);
                // The message arguments are the parameter name for the field's io key (null if no
                // parameter has that key), the slot name, and the readable type name of the slot.
                String[] args = new String[] {
                                ioKeyToParameterName.get(field.getIoKey()), getDataModelSlotNameFromField(field),
                                getTypeNameFromFieldSlotKey(field) };
                ValidationIssue validationIssue = new ConditionColumnValidationIssue(ValidationIssue.Severity.ERROR, columnNumber,
                        "MissingSlotKeyValidator_ParameterDoesNotContainField", args);
                 issues.add(validationIssue);
            }
        }
        int condNr = conditions.size();
        List<AssignmentExpressionType> results = MetaphorHelper.createResultsType(firstRow.getResults()).getResult();
        columnNumber = 0;
        for (AssignmentExpressionType result : results) {
            columnNumber++;
            // Validate extra column
            id = result.getExpressionProperties().getFieldId();
            if (invalidFields.containsKey(id)) {
                field = invalidFields.get(id);
                String[] args = new String[] {
                                ioKeyToParameterName.get(field.getIoKey()), getDataModelSlotNameFromField(field),
                                getTypeNameFromFieldSlotKey(field) };
                // Here the result column number restarts at 1 and is not offset by the condition
                // count, unlike the result cells below.
                ValidationIssue validationIssue = new ResultColumnValidationIssue(ValidationIssue.Severity.ERROR, columnNumber,
                        "MissingSlotKeyValidator_ParameterDoesNotContainField", args);
                 issues.add(validationIssue);
            }
        }

        // Validate cells
        int rowNumber = 0;
        for (RuleType rule : rules) {
            rowNumber++;
            conditions = MetaphorHelper.createConditionsType(rule.getConditions()).getCondition();
            columnNumber = 0;
            for (ConditionExpressionType condition : conditions) {
                columnNumber++;

                // Using a list allows to treat ranges and plain values the same way.
                List<ExprValueType> expressions = new ArrayList<ExprValueType>();

                RangeType conditionRange;
                // A range contributes both of its limits, and a plain value contributes itself. A
                // condition with both contributes all three, and one with neither is skipped.
                if ((conditionRange = condition.getRangeValue()) != null) {
                    expressions.add(conditionRange.getLowerLimit());
                    expressions.add(conditionRange.getUpperLimit());
                }

                ExprValueType conditionValue;
                if ((conditionValue = condition.getValue()) != null) {
                    expressions.add(conditionValue);
                }

                if (!expressions.isEmpty()) {
                    for (ExprValueType expression : expressions) {
                        // Only parameter-typed expressions refer to a field id; literals are
                        // ignored. One cell can yield several issues, one for each broken limit or
                        // value.
                        if (expression.getType() == ValueType.PARAMETER) {
                            id = expression.getParameter();
                            if (invalidFields.containsKey(id)) {
                                field = invalidFields.get(id);
                                String[] args = new String[] {
                                                ioKeyToParameterName.get(field.getIoKey()),
                                                getDataModelSlotNameFromField(field), getTypeNameFromFieldSlotKey(field) };
                                ValidationIssue validationIssue = new ConditionCellValidationIssue(ValidationIssue.Severity.ERROR,
                                         "MissingSlotKeyValidator_ParameterDoesNotContainField",
                                        columnNumber, rowNumber, args);
                                 issues.add(validationIssue);
                            }
                        }
                    }
                }
            }
            condNr = conditions.size();
            results = MetaphorHelper.createResultsType(rule.getResults()).getResult();
            columnNumber = 0;
            for (AssignmentExpressionType result : results) {
                columnNumber++;
                // Example: with 2 condition columns, the first result cell gets overall column 3
                // and result column 1, and both numbers go into the issue.
                int overallColumnNumber = condNr + columnNumber;
                // Each result in a row is expected to carry a value; its type decides whether it
                // refers to a field.
                if (result.getValue().getType() == ValueType.PARAMETER) {
                    id = result.getValue().getParameter();
                    if (invalidFields.containsKey(id)) {
                        field = invalidFields.get(id);
                        String[] args = new String[] {
                                        ioKeyToParameterName.get(field.getIoKey()),
                                        getDataModelSlotNameFromField(field), getTypeNameFromFieldSlotKey(field) };
                        ValidationIssue validationIssue = new ResultCellValidationIssue(ValidationIssue.Severity.ERROR,
                                 "MissingSlotKeyValidator_ParameterDoesNotContainField",
                                overallColumnNumber, columnNumber, rowNumber, args);
                         issues.add(validationIssue);
                    }
                }
            }
        }
        return issues;
    }

    /**
     * Checks the event's field, then each result's assigned field and its value parameter. Results
     * are numbered from 1, and one result produces two issues when both its target and its value
     * use broken fields.
     */
    private static List<ValidationIssue> locateEventRuleErrors(EventRule eventRule, 
                                                     Map<UUID, FieldType> invalidFields, 
                                                     Map<String, String> ioKeyToParameterName) {
   
		UUID id;
		FieldType field;        
		List<ValidationIssue> issues = new ArrayList<ValidationIssue>();
        //Validate event
        id = eventRule.getEvent().getFieldId();
        if (invalidFields.containsKey(id)) {
            field = invalidFields.get(id);
            String[] args = new String[] {
                            ioKeyToParameterName.get(field.getIoKey()), getDataModelSlotNameFromField(field),
                            getTypeNameFromFieldSlotKey(field) };
            ValidationIssue validationIssue = new EventElementValidationIssue(ValidationIssue.Severity.ERROR, "MissingSlotKeyValidator_ParameterDoesNotContainField", args);
             issues.add(validationIssue);
        }
        //Validate results
        List<AssignmentExpressionType> results = eventRule.getResults().getResult();
        int resultNumber = 0;
        for (AssignmentExpressionType result : results) {
            resultNumber++;
            id = result.getExpressionProperties().getFieldId();
            if (invalidFields.containsKey(id)) {
                field = invalidFields.get(id);
                String[] args = new String[] {
                                ioKeyToParameterName.get(field.getIoKey()), getDataModelSlotNameFromField(field),
                                getTypeNameFromFieldSlotKey(field) };
                ValidationIssue validationIssue = new EventResultValidationIssue(ValidationIssue.Severity.ERROR, resultNumber,  
                        "MissingSlotKeyValidator_ParameterDoesNotContainField", args);
                 issues.add(validationIssue);
            }
            if (result.getValue().getType() == ValueType.PARAMETER) {
                id = result.getValue().getParameter();
                if (invalidFields.containsKey(id)) {
                    field = invalidFields.get(id);
                    String[] args = new String[] {
                                    ioKeyToParameterName.get(field.getIoKey()),
                                    getDataModelSlotNameFromField(field), getTypeNameFromFieldSlotKey(field) };
                    ValidationIssue validationIssue = new EventResultValidationIssue(ValidationIssue.Severity.ERROR, resultNumber, 
                             "MissingSlotKeyValidator_ParameterDoesNotContainField", args);
                     issues.add(validationIssue);
                }
            }
        }
        return issues;
    }
    
    /**
     * A slot key counts as present exactly when the model returns a non-null slot for it.
     */
    private static boolean dataModelContainsSlotKey(DeftemplateModel dtm, String slotKey) {
        return dtm.getSlotForKey(slotKey) != null;
    }

    /**
     * Parses the last part of the slot key as a path and returns the name of its first parsed
     * item.
     */
    private static String getDataModelSlotNameFromField(FieldType field) {
        String slotkey = DataModelHelperUtils.getLastPart(field.getSlotKey());
        WmPathItem[] paths = WmPathInfo.parsePath(slotkey);
        return paths[0].getName();
    }
    
    /**
     * Maps the first path item's field type to a data type: strings and records or record
     * references map directly, objects go through their Java wrapper type, and any other type
     * stays OBJECT_TYPE. Returns the readable name of that type's model, or null when no model
     * exists for the type.
     */
    private static String getTypeNameFromFieldSlotKey(FieldType field) {
        int dataType = OBJECT_TYPE;
        DataTypeModel dtm = null;
        String typeName = null;
        // Get the datatype of the field.
        String slotkey = DataModelHelperUtils.getLastPart(field.getSlotKey());
        WmPathItem[] paths = WmPathInfo.parsePath(slotkey);
        int fieldType = paths[0].getType();
        switch(fieldType) {
         case NSField.FIELD_STRING :
            dataType =  STRING_TYPE;
            break;
         case NSField.FIELD_RECORD :
         case NSField.FIELD_RECORDREF :
            dataType =  DEFTEMPLATE_TYPE;
            break;
         case NSField.FIELD_OBJECT :
            int javaWrapperType = paths[0].getJavaType();
            dataType = DataTypeModel.getDataTypeForJavaWrapper(javaWrapperType);
            break;
          default:
            break;
          }
        // Get data type model.
        dtm = DataTypeModel.getDataTypeModelForDataType(dataType);
        if (dtm != null) {  
            typeName = dtm.getReadableDataType();
        }
        return typeName;
    }

    /**
     * Parses the asset's raw bytes into a deftemplate model. Any exception reaches the caller,
     * which turns it into an issue.
     */
    private static DeftemplateModel loadDataModel(RuleProjectContent content) throws Exception {
        return DataModelMarshallingUtil.getInstance().getDeftemplateModelForInputStream(
                new ByteArrayInputStream(content.getContent()));
    }

    /**
     * @throws RuleProjectContentRetrievalException
     */
    protected Map<String, DeftemplateModel> getDataModelPathsAsCache() throws RuleProjectContentRetrievalException {

        // Each data model's full path maps to null, meaning known but not yet loaded;
        // checkMetaphorFile fills in values lazily. A fresh map is built on every call, so loaded
        // models are not shared between validateMetaphor calls.
        Map<String, DeftemplateModel> dataModelCache = new HashMap<String, DeftemplateModel>();
        for (RuleProjectContent content : ruleProjectContentHandler.getDataModels()) {
            dataModelCache.put(ruleProjectContentHandler.getFullPath(content), null);
        }
        return dataModelCache;
    }

}
