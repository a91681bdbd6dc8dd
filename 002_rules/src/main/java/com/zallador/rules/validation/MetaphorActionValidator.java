/*
 * Checks the action calls inside decision tables and event rules. For each one,
 * validateDecisionEntityActionsExist loads every declared action through the content handler and
 * fills a map from action id to return data type. This map is the only state shared between the
 * steps, so it must be filled before any cell is checked. Only when every action resolves does the
 * validator go on to check action column names and ids. It then passes each cell's action call to
 * checkActionCall, which compares the action's return type with the data type of the cell's
 * column. Event rule issues are then moved so that each result is reported by row rather than by
 * column.
 */
package com.zallador.rules.validation;

import com.zallador.rules.actions.ActionUtils;
import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.common.RuleProjectContentRetrievalException;
import com.zallador.rules.correction.CorrectionHelper;
import com.zallador.rules.datamodel.DataModelHelperUtils;
import com.zallador.rules.datamodel.DataTypeModel;
import com.zallador.rules.datamodel.VoidDataTypeModel;
import com.zallador.rules.datamodel.utils.DataTypeComparisonHelper;
import com.zallador.rules.datamodel.utils.DataTypeComparisonHelper.ResultType;
import com.zallador.rules.export.res.RuleProjectContent;
import com.zallador.rules.metaphor.Action;
import com.zallador.rules.metaphor.ActionCall;
import com.zallador.rules.metaphor.ActionColumn;
import com.zallador.rules.metaphor.AssignmentExpressionType;
import com.zallador.rules.metaphor.ConditionExpressionType;
import com.zallador.rules.metaphor.ConditionsType;
import com.zallador.rules.metaphor.DecisionTable;
import com.zallador.rules.metaphor.EventRule;
import com.zallador.rules.metaphor.FieldType;
import com.zallador.rules.metaphor.FieldTypeType;
import com.zallador.rules.metaphor.Metaphor;
import com.zallador.rules.metaphor.MetaphorHelper;
import com.zallador.rules.metaphor.RangeType;
import com.zallador.rules.metaphor.RuleType;
import com.zallador.rules.metaphor.RuleXMLException;
import com.zallador.rules.metaphor.SuppressWarningsInCell;
import com.zallador.rules.validation.issue.CellType;
import com.zallador.rules.validation.issue.ValidationIssue;
import com.zallador.rules.validation.issue.ValidationIssue.Severity;
import com.zallador.rules.validation.issue.location.CellIssueLocation;
import com.zallador.rules.validation.issue.location.IIssueLocation;
import com.zallador.rules.validation.issue.location.MessageBasedIssueLocation;

import java.io.File;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

/**
 * Its only own field is the content handler; the action return-type map is built anew in each
 * validate call, so one instance can validate several metaphors one after another.
 */
public class MetaphorActionValidator extends AbstractGenericRuleAssetValidator<RuleProjectContent>{
	/**
	 * Used to read raw action bytes, action assets and data models, and to get the project name
	 * that getActionReturnDataType strips from action paths.
	 */
	private final IRuleProjectContentHandler ruleProjectContentHandler;

	public MetaphorActionValidator(IRuleProjectContentHandler ruleProjectContentHandler) {
		this.ruleProjectContentHandler = ruleProjectContentHandler;
	}

	@Override
	public List<? extends ValidationIssue> validateMetaphor(Metaphor metaphor) {
		List<ValidationIssue> issues = new ArrayList<>();

		if (metaphor instanceof DecisionTable) {
			DecisionTable dt = (DecisionTable) metaphor;
			issues.addAll(validateDecisionTable(dt));
		}else if (metaphor instanceof EventRule) {
			EventRule er = (EventRule) metaphor;
			issues.addAll(validateEventRule(er));

			//event rule issues are located by row: the column number becomes the row number
			for(ValidationIssue issue : issues){
				IIssueLocation issueLocation = issue.getIssueLocation();
				// For example, a problem in the third event rule result is found at column 3, row
				// 1, and ends up reported at row 3, column 1.
				issueLocation.setRowNumber(issueLocation.getColumnNumber());
				issueLocation.setColumnNumber(1);
				issueLocation.setOverallColumnNumber(1);
			}
		}
		return issues;
	}

	private Collection<? extends ValidationIssue> validateDecisionTable(DecisionTable dt) {
		List<ValidationIssue> issues = new ArrayList<>();
		try{
			// Keys are the ids of actions whose content exists and whose return type could be
			// read; checkActionCall treats any id missing from this map as an unknown action.
			Map<BigInteger, DataTypeModel> checkedIds = new HashMap<>();

			issues.addAll(validateDecisionEntityActionsExist(dt, checkedIds));

			// Cell checks run only when every action resolved; otherwise each call to a broken
			// action would add a further, redundant error.
			if(issues.isEmpty()){
				issues.addAll(validateFieldNamesAndIdsMatchesColumnNamesAndIds(dt));
				int rowNumber = 1;

				for (RuleType ruleType : dt.getRules().getRule()) {
					// condNr is the count of condition cells in this row, so that result cells get
					// overall column numbers placed after the conditions: with 2 conditions, the
					// first result is overall column 3.
					int condNr = 0;
					ConditionsType condType = MetaphorHelper.createConditionsType(ruleType.getConditions());
					if (condType != null) {
						List<ConditionExpressionType> conds = condType.getCondition();
						if (conds != null)
							condNr = conds.size();
					}

					// Condition cells take column numbers from 1, and results restart at 1 with
					// the condNr offset; rowNumber is 1-based in the rule order.
					issues.addAll(validateConditions(dt, checkedIds, MetaphorHelper.createConditionsType(ruleType.getConditions()).getCondition(), rowNumber));
					issues.addAll(validateAssigments(dt, checkedIds, MetaphorHelper.createResultsType(ruleType.getResults()).getResult(), condNr, rowNumber, CellType.RESULT));

					rowNumber++;
				}
			}
		}catch(RuleXMLException e){
			// Issues already collected are kept; this error is added after them without any
			// location.
			issues.add(new ValidationIssue(Severity.ERROR, "MetaphorActionValidator_CouldNotLoadDT"));
		}

		return issues;
	}

	/**
	 * Works only on the metaphor's field and action lists, so it can be static and needs no data
	 * model or action content.
	 */
	private static Collection<? extends ValidationIssue> validateFieldNamesAndIdsMatchesColumnNamesAndIds(Metaphor metaphor) {
		List<ValidationIssue> issues = new ArrayList<>();
		Map<UUID, String> actionColumnNames = new HashMap<>();
		Set<UUID> actionColumnIds = new HashSet<>();
		//Only duplicate action field names are checked here
		if (metaphor.getFields() != null) {
			List<FieldType> fields = metaphor.getFields().getField();
			for (FieldType field : fields) {
				if (FieldTypeType.ACTION == field.getFieldType()) {
					String actionColumnName = field.getName();
					// containsValue scans all names seen so far; with three action fields named
					// "x", the second and the third each add one duplicate-name error.
					if (actionColumnNames.containsValue(actionColumnName)) {
						ValidationIssue issue = createErrorValidationIssue("MetaphorActionValidator_DuplicateActionColumnName", "MetaphorActionValidator_InActionColumnName", actionColumnName);
						issues.add(issue);
					}

					// The name is stored after the check so a field is never compared with itself;
					// a later field with the same id replaces the earlier entry.
					actionColumnNames.put(field.getId(), actionColumnName);
				}
			}
		}

		//Check that action column ids are unique and their names match the field names
		if (metaphor.getActions() != null) {
			List<Action> actions = metaphor.getActions().getAction();
			for (Action action : actions) {
				List<ActionColumn> actionColumns = action.getActionColumn();
				for (ActionColumn actionColumn : actionColumns) {
					UUID columnId = actionColumn.getColumnId();
					// A column id that repeats is reported only as a duplicate; its name is
					// compared with the field only the first time the id is seen.
					if (actionColumnIds.contains(columnId)) {
						ValidationIssue issue = createErrorValidationIssue("MetaphorActionValidator_DuplicateActionColumnId", "MetaphorActionValidator_InActionColumnId", columnId.toString());
						issues.add(issue);

					} else {
						String name = actionColumn.getName();
						// Columns whose id matches no action field are not reported here.
						if (actionColumnNames.containsKey(columnId)) {
							if (!StringUtils.equals(name, actionColumnNames.get(columnId))) {
								ValidationIssue issue = createErrorValidationIssue("MetaphorActionValidator_DuplicateActionColumnDefinition", "MetaphorActionValidator_InActionColumnName", name);
								issues.add(issue);
							}
						}
					}
					// The id is recorded on both branches, so a third use of the same id is
					// reported again.
					actionColumnIds.add(columnId);
				}
			}
		}
		return issues;
	}

	/**
	 * columnNumber is passed as both the overall and the local column because condition cells come
	 * first in a row.
	 */
	private List<ValidationIssue> validateConditions(Metaphor metaphor, Map<BigInteger, DataTypeModel> checkedIds, List<ConditionExpressionType> conditions, int rowNumber) {
		List<ValidationIssue> issues = new ArrayList<>();
		int columnNumber = 1;
		// The column counter moves on for every condition, including those without an action call,
		// so the numbers match cell positions.
		for (ConditionExpressionType condition : conditions) {
			UUID fieldId = condition.getExpressionProperties().getFieldId();
			FieldType field = findFieldForId(fieldId, metaphor);
			SuppressWarningsInCell suppressWarningsInCell = condition.getExpressionProperties().getSuppressWarnings();

			if (condition.getValue() != null && condition.getValue().getActionCall() != null) {
				issues.addAll(checkActionCall(condition.getValue().getActionCall(), checkedIds, field, "MetaphorActionValidator_InCondCell", columnNumber, columnNumber, rowNumber, CellType.CONDITION, suppressWarningsInCell));
			}
			if (condition.getRangeValue() != null) {
				RangeType range = condition.getRangeValue();
				// The two limits are checked on their own, so a range with action calls on both
				// ends can yield two sets of issues for one cell.
				if (range.getLowerLimit().getActionCall() != null) {
					issues.addAll(checkActionCall(range.getLowerLimit().getActionCall(), checkedIds, field, "MetaphorActionValidator_InCellLowerLimit", columnNumber, columnNumber, rowNumber, CellType.CONDITION, suppressWarningsInCell));
				}
				if (range.getUpperLimit().getActionCall() != null) {
					issues.addAll(checkActionCall(range.getUpperLimit().getActionCall(), checkedIds, field, "MetaphorActionValidator_InCellUpperLimit", columnNumber, columnNumber, rowNumber, CellType.CONDITION, suppressWarningsInCell));
				}
			}
			columnNumber++;
		}
		return issues;
	}

	private List<ValidationIssue> validateAssigments(Metaphor metaphor, Map<BigInteger, DataTypeModel> checkedIds, List<AssignmentExpressionType> assignments, int condNr, int rowNumber, CellType cellType) {
		List<ValidationIssue> issues = new ArrayList<>();
		int columnNumber = 1;
		for (AssignmentExpressionType result : assignments) {
			// For example, with condNr 2, the second result has local column 2 and overall column
			// 4.
			int overallColumnNumber = columnNumber + condNr;
			UUID fieldId = result.getExpressionProperties().getFieldId();
			FieldType field = findFieldForId(fieldId, metaphor);
			SuppressWarningsInCell suppressWarningsInCell = result.getExpressionProperties().getSuppressWarnings();

			if (result.getValue() != null && result.getValue().getActionCall() != null) {
				issues.addAll(checkActionCall(result.getValue().getActionCall(), checkedIds, field, "MetaphorActionValidator_InAssignmentCell", overallColumnNumber, columnNumber, rowNumber, cellType, suppressWarningsInCell));
			}
			columnNumber++;
		}
		return issues;
	}

	private Collection<? extends ValidationIssue> validateEventRule(EventRule er) {
		List<ValidationIssue> issues = new ArrayList<>();

		try{
			Map<BigInteger, DataTypeModel> checkedIds = new HashMap<>();
			issues.addAll(validateDecisionEntityActionsExist(er, checkedIds));

			if(issues.isEmpty()){
				issues.addAll(validateFieldNamesAndIdsMatchesColumnNamesAndIds(er));
				// An event rule has no conditions and a single row, so its results are numbered as
				// columns 1 to n with condNr 0; validateMetaphor later turns these into rows.
				issues.addAll(validateAssigments(er, checkedIds, er.getResults().getResult(), 0, 1, CellType.EVENT_RULE_RESULT));
			}
		}catch(RuleXMLException e){
			issues.add(new ValidationIssue(Severity.ERROR, "MetaphorActionValidator_CouldNotLoadER"));
		}

		return issues;
	}

	private List<ValidationIssue> checkActionCall(ActionCall actionCall, Map<BigInteger, DataTypeModel> checkedIds, FieldType field, String locationMessageKey, int overallColumnNumber,
			int columnNumber, int rowNumber, CellType cellType, SuppressWarningsInCell suppressWarningsInCell) {
		List<ValidationIssue> issues = new ArrayList<>();
		String fieldName = field.getName();

		// A call to an id not in the map gets this error and carries on. If the column type can be
		// resolved, the null lookup below also adds the no-return-value error.
		if (!checkedIds.keySet().contains(actionCall.getActionId())) {
			ValidationIssue validationIssue = createErrorValidationIssue("MetaphorActionValidator_NoGoodAction", overallColumnNumber, columnNumber, rowNumber, locationMessageKey, fieldName,
					cellType);
			issues.add(validationIssue);
		}

		//The next checks only work on non action columns so we finish here
		if(field.getFieldType().equals(FieldTypeType.ACTION)){
			return issues;
		}

		DataTypeModel columnDataType = null;
		try {
			// Only the last part of the field's slot key is used to find the slot in the data
			// model named by the field's inner model.
			String slotKey = DataModelHelperUtils.getLastPart(field.getSlotKey());
			columnDataType = DataModelHelperUtils.getSlotModelForDataModelAndKey(ruleProjectContentHandler.getDataModelContentByName(field.getInnerModel()), slotKey).getDataType();
		} catch (Exception e) {
			ValidationIssue validationIssue = createErrorValidationIssue("MetaphorActionValidator_NoAccessToReturnType", overallColumnNumber, columnNumber, rowNumber, String.valueOf(field.getId()),
					locationMessageKey, fieldName, cellType);
			issues.add(validationIssue);
		}

		DataTypeModel actionReturnType = checkedIds.get(actionCall.getActionId());
		if (columnDataType != null) {
			// A void return and an action missing from the map are both reported as having no
			// value to put in the column.
			if (actionReturnType instanceof VoidDataTypeModel || actionReturnType == null) {
				ValidationIssue validationIssue = createErrorValidationIssue("MetaphorActionValidator_NoReturnValue", overallColumnNumber, columnNumber, rowNumber,
						columnDataType.getJavaDataTypeSimple(), locationMessageKey, fieldName, cellType);
				issues.add(validationIssue);
			} else {
				// The column type is passed as the target and the action return type as the source
				// of the assignment.
				com.zallador.rules.datamodel.utils.DataTypeComparisonHelper.Result result = DataTypeComparisonHelper.getAssignableInfo(columnDataType, actionReturnType);
				if (result.getType() == ResultType.NOT_SELECTABLE) {
					// The return type is the first substitution argument and the column type the
					// second; this issue is given no cell location.
					String[] substitutionArguments = { actionReturnType.getJavaDataTypeSimple(), columnDataType.getJavaDataTypeSimple() };
					ValidationIssue validationIssue = new ValidationIssue(Severity.ERROR, "MetaphorActionValidator_ReturnTypeDoesNotMatch", substitutionArguments);
					issues.add(validationIssue);
				} else if (result.getType() == ResultType.SELECTABLE_WARNING) {
					// The cell's suppress flag hides only warnings whose message id is a
					// precision-loss warning; other warnings are always shown.
					boolean suppressPrecisionLossWarning = false;
					int msgId = result.getMessageId();
					if (suppressWarningsInCell != null && suppressWarningsInCell.isSuppressPrecisionLoss()) {
						if (CorrectionHelper.isPrecisionLossWarning(msgId)) {
							suppressPrecisionLossWarning = true;
						}
					}
					// When suppressed warnings are set to be shown, a suppressed warning is still
					// reported. Any result type other than the two handled here adds nothing.
					if (isShowSuppressedWarnings() || !suppressPrecisionLossWarning) {

						ValidationIssue validationIssue = createValidationIssue(Severity.WARNING, result.getMessageKey(), overallColumnNumber, columnNumber, rowNumber, result.getMessageValue(),
								locationMessageKey, fieldName, cellType);
						issues.add(validationIssue);
					}
				}
			}
		}

		return issues;
	}

	/**
	 * Gives a location with a message and no position, for the name and id checks that are not
	 * tied to a cell.
	 */
	private static ValidationIssue createErrorValidationIssue(String issueMessageKey, String issueLocationMessageKey, String... substitutionArguments) {
		ValidationIssue issue = new ValidationIssue(Severity.ERROR, issueMessageKey, substitutionArguments);
		issue.setIssueLocation(new MessageBasedIssueLocation(issueLocationMessageKey));
		return issue;
	}

	/**
	 * Passes null as the message substitution, for messages that take no argument.
	 */
	private static ValidationIssue createErrorValidationIssue(String messageKey, int overallColumnNr, int columnNr, int rowNr, String locationMessageKey, String locationSubstitutionArguments,
			CellType cellType) {
		return createErrorValidationIssue(messageKey, overallColumnNr, columnNr, rowNr, null, locationMessageKey, locationSubstitutionArguments, cellType);
	}

	private static ValidationIssue createErrorValidationIssue(String messageKey, int overallColumnNr, int columnNr, int rowNr, String messageSubstitutionArguments, String locationMessageKey,
			String locationSubstitutionArguments, CellType cellType) {
		return createValidationIssue(Severity.ERROR, messageKey, overallColumnNr, columnNr, rowNr, messageSubstitutionArguments, locationMessageKey, locationSubstitutionArguments, cellType);
	}

	/**
	 * Chooses a cell location only when all three numbers are positive; with row 0, for example,
	 * it falls back to a message location that still carries the numbers. Every call in this class
	 * passes values of at least 1.
	 */
	public static ValidationIssue createValidationIssue(Severity severity, String messageKey, int overallColumnNr, int columnNr, int rowNr, String messageSubstitutionArguments,
			String locationMessageKey, String locationSubstitutionArguments, CellType cellType) {

		ValidationIssue validationIssue = new ValidationIssue(severity, messageKey, messageSubstitutionArguments);
		IIssueLocation issueLocation = null;
		if (overallColumnNr > 0 && columnNr > 0 && rowNr > 0) {
			issueLocation = new CellIssueLocation(cellType, overallColumnNr, columnNr, rowNr);
		} else {
			// The location's single substitution argument is wrapped in a one-element array.
			issueLocation = new MessageBasedIssueLocation(locationMessageKey, overallColumnNr, columnNr, rowNr, new String[] { locationSubstitutionArguments });
		}

		validationIssue.setIssueLocation(issueLocation);
		return validationIssue;
	}

	/**
	 * Returns the first field whose id equals the given one, or null when none matches.
	 */
	private static FieldType findFieldForId(UUID id, Metaphor metaphor) {
		List<FieldType> fields = metaphor.getFields().getField();
		Optional<FieldType> fieldResult = fields.stream().filter(field -> {
			return field.getId().equals(id);
		}).findFirst();
		return (fieldResult.isPresent() ? fieldResult.get() : null);
	}

	/**
	 * Each action whose content exists and whose return type can be read gets an entry in
	 * checkedIds; a repeated action id keeps the type of its last occurrence.
	 */
	private List<ValidationIssue> validateDecisionEntityActionsExist(Metaphor metaphor, Map<BigInteger, DataTypeModel> checkedIds) {
		List<ValidationIssue> issues = new ArrayList<>();
		if(metaphor!=null && metaphor.getActions()!=null){
			for (Action action : metaphor.getActions().getAction()) {
				boolean fail = false;

				if (!actionFileExists(action)) {
					issues.add(new ValidationIssue(Severity.ERROR, "MetaphorActionValidator_ActionDoesNotExist", action.getPath()));
					fail = true;
				}

				// The return type is read only when the content exists, so a missing action adds
				// exactly one error rather than two.
				if (!fail) {
					try {
						DataTypeModel dataType = getActionReturnDataType(action);
						checkedIds.put(action.getActionId(), dataType);
					} catch (Exception e) {
						// Any failure while reading the return type is reported without the
						// action's path; the action then gets no entry in the map.
						issues.add(new ValidationIssue(Severity.ERROR, "MetaphorActionValidator_CouldNotGetReturnTypeOfAction"));
					}
				}
			}
		}
		return issues;
	}

	private boolean actionFileExists(Action action) {
		try {
			// A null result and a retrieval exception are both treated as a missing action.
			byte[] actionContent = ruleProjectContentHandler.getActionContentByName(action.getPath());
			if (actionContent != null)
				return true;
			else
				return false;
		} catch (RuleProjectContentRetrievalException e) {
			return false;
		}
	}

	private DataTypeModel getActionReturnDataType(Action action) throws RuleXMLException, RuleProjectContentRetrievalException {
		String actionPath = action.getPath();
		//get path relative to project, in order to access it through the content handler
		String relativeActionPath = actionPath.substring(actionPath.indexOf(ruleProjectContentHandler.getProjectName()) + ruleProjectContentHandler.getProjectName().length() + File.separator.length());
		RuleProjectContent actionContent = ruleProjectContentHandler.getRuleAssetByName(relativeActionPath);
		// The loaded asset is passed along with the full path rather than the shortened one.
		return ActionUtils.getOutputDataTypeModel(actionContent, ruleProjectContentHandler, actionPath);
	}
}
