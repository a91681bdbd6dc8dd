/*
 * Checks a rule metaphor, either a decision table or an event rule, against the project's data
 * model paths and its own parameter list, and returns the problems as validation issues.
 * validateMetaphor gets the known model paths from the content handler, and checkMetaphor then
 * flags each parameter whose model path is not among them. After that, depending on the metaphor's
 * concrete type, it checks the action bindings of the result columns. For both metaphor types, the
 * binding check finds the action called in each result cell and reports each action column whose
 * parameter io key matches no declared parameter. Only a failure to retrieve project content
 * escapes, wrapped as RulesValidationFailedException; metaphor XML errors become ERROR issues.
 */
package com.zallador.rules.validation;

import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.common.RuleProjectContentRetrievalException;
import com.zallador.rules.common.RulesValidationFailedException;
import com.zallador.rules.export.res.RuleProjectContent;
import com.zallador.rules.metaphor.Action;
import com.zallador.rules.metaphor.ActionCall;
import com.zallador.rules.metaphor.ActionColumn;
import com.zallador.rules.metaphor.AssignmentExpressionType;
import com.zallador.rules.metaphor.ConditionExpressionType;
import com.zallador.rules.metaphor.ConditionsType;
import com.zallador.rules.metaphor.DecisionTable;
import com.zallador.rules.metaphor.EventRule;
import com.zallador.rules.metaphor.Metaphor;
import com.zallador.rules.metaphor.MetaphorHelper;
import com.zallador.rules.metaphor.Parameter;
import com.zallador.rules.metaphor.Parameters;
import com.zallador.rules.metaphor.RuleType;
import com.zallador.rules.metaphor.RuleXMLException;
import com.zallador.rules.validation.issue.EventResultValidationIssue;
import com.zallador.rules.validation.issue.ResultColumnValidationIssue;
import com.zallador.rules.validation.issue.ValidationIssue;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class MissingDataModelValidator extends AbstractGenericRuleAssetValidator<RuleProjectContent> {
    
    /**
     * Source of the data model paths; set once in the constructor and queried again on each
     * validateMetaphor call.
     */
    private final IRuleProjectContentHandler ruleProjectContentHandler;
    
    public MissingDataModelValidator(IRuleProjectContentHandler ruleProjectContentProvider) {
        this.ruleProjectContentHandler = ruleProjectContentProvider;
    }

    /**
     * Gets the list of datamodel paths and starts rule metaphor validation
     * 
     * @throws RulesValidationFailedException
     *             When validation of the xml metaphor fails
     */
    @Override
    public List<? extends ValidationIssue> validateMetaphor(Metaphor metaphor) throws RulesValidationFailedException {

        try {
            // Get this contents datamodel paths
            List<String> dataModelPaths = ruleProjectContentHandler.getDataModelPaths();
            
            // Create a list of validation issues for this metaphor
            return new ArrayList<ValidationIssue>(checkMetaphor(dataModelPaths, metaphor));
        } catch (RuleProjectContentRetrievalException e) {
            // A content retrieval failure aborts the whole validation, so callers get either the
            // complete issue list or this exception, never a partial list.
            throw new RulesValidationFailedException(e);
        }
    }

    /**
     * Runs two independent passes and concatenates their issues in order: the model path check on
     * every parameter, then the type-specific action binding check. A metaphor that is neither a
     * DecisionTable nor an EventRule only gets the first pass.
     */
    private List<ValidationIssue> checkMetaphor(List<String> dataModelPaths,Metaphor metaphor) {
        List<ValidationIssue> issues = new ArrayList<ValidationIssue>();
        List<Parameter> parameters = metaphor.getParameters().getParameter();

        for(Parameter parameter : parameters){
            String modelPath = parameter.getModel();

            // List.contains uses exact string equality, so a path that differs only by case or by
            // a leading slash is reported as missing; each such parameter yields one issue.
            if(!dataModelPaths.contains(modelPath)){
                // The issue carries the parameter name as its argument and the path of the rule
                // project content being validated, not the path of the data model.
                issues.add(getIssue(ruleProjectContent, parameter, "MissingDataModelValidator_DataModel"));
            }
        }
        
        if(metaphor instanceof DecisionTable){
            DecisionTable decisionTable = (DecisionTable) metaphor;
            issues.addAll(validateDecisionTable(decisionTable));

        }else if(metaphor instanceof EventRule){
            EventRule er = (EventRule) metaphor;       
            issues.addAll(validateEventRule(er));
        }
        
        return issues;
    }

    /**
     * Because of the break, only the first rule row is examined, and a table with no rules yields
     * no issues. That row's condition count is the offset that turns a result index into an
     * overall column number.
     */
    private static Collection<? extends ValidationIssue> validateDecisionTable(DecisionTable decisionTable) {
        List<ValidationIssue> issues = new ArrayList<ValidationIssue>();
        try {
            for (RuleType ruleType : decisionTable.getRules().getRule()) {
                int condNr = 0;               
                // Get the number of condition columns
                ConditionsType condType = MetaphorHelper.createConditionsType(ruleType.getConditions());
                // A null conditions type or a null condition list leaves condNr at 0, so the
                // result columns are then numbered from 0.
                if(condType != null) {
                    List<ConditionExpressionType> conds = condType.getCondition();
                    if (conds != null)
                        condNr = conds.size();
                }
                // Validate the Action column's parameter binding
                issues.addAll(validateNewDataActionParameterExists(decisionTable, MetaphorHelper.createResultsType(ruleType
                              .getResults()).getResult(), condNr, false));
                break;
            }
        } catch (RuleXMLException e) {
            // A RuleXMLException while reading the row or its actions stops the check; it is
            // reported as a single ERROR issue with no column position.
            issues.add(new ValidationIssue(ValidationIssue.Severity.ERROR, "MetaphorActionValidator_CouldNotLoadDT"));
        }
        return issues;
    }
    
    

    /**
     * Event rules have no condition columns, but condNr is fixed at 1, so the first result is
     * reported as column 1 (0 + 1). The true flag makes the binding check emit
     * EventResultValidationIssue instead of the decision-table result-column issue.
     */
    private static Collection<? extends ValidationIssue>  validateEventRule(EventRule eventRule) {
        int condNr = 1;
        List<ValidationIssue> issues = new ArrayList<ValidationIssue>();
        try {
            issues.addAll(validateNewDataActionParameterExists(eventRule,
                    eventRule.getResults().getResult(), condNr, true));
        } catch (RuleXMLException e) {
            issues.add( new ValidationIssue(ValidationIssue.Severity.ERROR, "MetaphorActionValidator_CouldNotLoadER"));
        }
        return issues;
    }
    
    /**
     * Builds an ERROR issue with the parameter name as its only message argument and attaches the
     * given content's path, so the issue can be traced to its asset.
     */
    private static ValidationIssue getIssue(RuleProjectContent content, Parameter parameter, String messageKey) {
        ValidationIssue validationIssue = new ValidationIssue(ValidationIssue.Severity.ERROR, messageKey, parameter.getName());
        String ruleProjectContentPath = content.getPath();
        validationIssue.setRuleProjectContentPath(ruleProjectContentPath);

        return validationIssue;
    }
    
    /**
     * validateNewDataActionParameterExists identifies all the actions used in
     * this metaphor and for each parameter binding in the action columns,
     * ensures that the associated parameter is defined in the metaphor's
     * parameter set.
     * 
     * The following is a paraphrase of an action definition, for visualization
     * purposes:
     * <action_columns>
     * <action_column><name><k>Log A1</k></name><action_call><parameter_name><k>A1</k>
     * </parameter_name ></action_call></action_column>..... </action_columns>
     */
    private static List<ValidationIssue> validateNewDataActionParameterExists(Metaphor metaphor, List<AssignmentExpressionType> assignments, int condNr,
                                                         boolean isEventRule) {
        List<ValidationIssue> issues = new ArrayList<ValidationIssue>();
        // A missing metaphor, parameter container or parameter list returns an empty list, rather
        // than reporting every binding as undeclared.
        if (metaphor == null) return issues;
        Parameters params = metaphor.getParameters(); // all the model bindings
        if (params == null) return issues;
        if (params.getParameter() == null) return issues;        
        // Zero-based index of the current result. It is incremented for every result, including
        // those without a value or an action call, so the numbering stays aligned with the actual
        // columns.
        int columnNumber = 0;

        for (AssignmentExpressionType result : assignments) // iterate the result
                                                            // columns
        {
            // Example: with condNr 3, the second result (columnNumber 1) is reported as column 4.
            int resultColumnNumber = columnNumber + condNr; // cells will change
                                                            // on this row
            // Identify this cell's action (if any)
            if (result.getValue() != null) {
                if (result.getValue().getActionCall() != null) {
                    BigInteger actionId = result.getValue().getActionCall().getActionId();
                    
                    if (metaphor.getActions() != null) {
                        // walk the set of actions for this rule column's action
                        for (Action action : metaphor.getActions().getAction())
                        {
                            // Action ids are compared with BigInteger.equals, and the loop does
                            // not stop at the first match, so every action sharing the id gets its
                            // columns checked and can add issues.
                            if (action.getActionId().equals(actionId)) {
                                List<ActionColumn> actionColumns = action.getActionColumn();
                                // Walk the list of parameter bindings for this
                                // action and identify any undeclared parameters
                                if (actionColumns != null && !actionColumns.isEmpty()) {
                                    for (ActionColumn actionColumn : actionColumns) {
                                        validateActionColumn(isEventRule, issues, params, resultColumnNumber,
                                                actionColumn);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            columnNumber++;
        }
        return issues;
    }


    /**
     * Reports at most one issue per action column: one is added when its action call names a
     * parameter io key that no declared parameter has. A call without arguments, or without an io
     * key, is accepted. The scan keeps going after a match, so it only answers found or not found.
     */
    private static void validateActionColumn(boolean isEventRule, List<ValidationIssue> issues, Parameters params, int resultColumnNumber, ActionColumn actionColumn) {
        ActionCall actionCall = actionColumn.getActionCall();
        
        if (actionCall.getArguments() != null) {
            String parameterIoKey =actionCall.getArguments().getParameterIoKey();
            if (parameterIoKey != null) {
                boolean paramFound = false;
                for (Parameter param : params.getParameter()) {
                    if (param.getIoKey().equals(parameterIoKey))
                        paramFound = true;
                }
                if (!paramFound) {
                    // The message argument is the action column's name. The issue carries the
                    // overall result column number computed by the caller, and isEventRule chooses
                    // between the event-result issue type and the decision-table result-column
                    // issue type.
                    String[] args = new String[] {
                                    actionColumn.getName() };
                    ValidationIssue validationIssue = null;
                    if (isEventRule)
                        validationIssue = new EventResultValidationIssue(ValidationIssue.Severity.ERROR, resultColumnNumber,
                                "MetaphorActionValidator_ActionParamNotAssigned", args);
                    else
                        validationIssue = new ResultColumnValidationIssue(ValidationIssue.Severity.ERROR, resultColumnNumber,
                                "MetaphorActionValidator_ActionParamNotAssigned", args);
                    issues.add(validationIssue);
                }
            }
        }
    }

}
