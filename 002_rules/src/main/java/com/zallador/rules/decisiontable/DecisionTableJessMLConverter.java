package com.zallador.rules.decisiontable;

import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.datamodel.DataModelHelperUtils;
import com.zallador.rules.datamodel.DataType;
import com.zallador.rules.datamodel.SlotModel;
import com.zallador.rules.functions.ExecutionFunctions;
import com.zallador.rules.functions.FunctionsJessGenerator;
import com.zallador.rules.functions.FunctionsModelHelper;
import com.zallador.rules.functions.ParameterHelper;
import com.zallador.rules.l10n.Messages;
import com.zallador.rules.metaphor.ConditionExpressionType;
import com.zallador.rules.metaphor.ConditionOperatorType;
import com.zallador.rules.metaphor.DecisionTable;
import com.zallador.rules.metaphor.ExprValueType;
import com.zallador.rules.metaphor.FieldType;
import com.zallador.rules.metaphor.MetaphorHelper;
import com.zallador.rules.metaphor.RangeType;
import com.zallador.rules.metaphor.RuleConversionException;
import com.zallador.rules.metaphor.ValueType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.text.StringEscapeUtils;

/**
 * Translates a mapping table to a rule set.
 */

public class DecisionTableJessMLConverter extends AbstractDecisionTableJessMLConverter {
	/** Name of the jess function used for member matching */
	private static final String MATCHES_MEMBER = "matchesMember";

	/** Prefix used for table to left-to-right function names. */
	private static final String T2B_L2R_FUNCTIONS = "tblr_";

	/** Return String for Jess. */
	private static final String JESS_RETURN = "return";
	private static final String JESS_AND = "and ";

	// Set to false for traditional functionality which executes all data
	// features and only checks conditions afterwards.
	// Set to true for the new default strategy which collects new facts
	// left-to-right via a callback function and then evaluates conditions
	// using these facts.
	private static boolean newStrategy = true;

	// Toggles between the old condition-before-action-check and the
	// new evaluate_conditions_last.
	private boolean unconditionalLeft2Right = false;

	// Evaluates action and function conditions after all other conditions.
	private static boolean evaluateActionConditionsLast = true;

	// New strategy to always start with the function check i.e. first
	// rule activation
	private boolean ruleHasActionOrFunction = false;

	/** Variable for a DataModel fact. */
	private static final String DM_VARIABLE = "?dm";

	/** Starter for variable names for mutiple functions. */
	private static final String FUNCTION_VARIABLE_PREFIX = "?f";

	/** The jess variable for a data fact. **/
	private String dataModelOBJECTvar;

	/** The number for variable for a data fact. **/
	private int dmVariableNumber;

	private int slotNumber;

	private int t2b_l2r_number = 1;

	/**
	 * Collects all slot conditions (including virtual) for all data elements.
	 */
	private Map<UUID, Condition> fieldIdToConditionMap = new HashMap<>();

	private Map<UUID, String> fieldIdToSlotMap = new HashMap<>();

	/**
	 * A map including those virtual ids that are associated to an associated slot
	 * condition. Key = virtual fieldid, Value = associated slot id;
	 */
	private Map<UUID, UUID> virtualToRealIdMap = new HashMap<>();

	private List<OrderedConditionList> orderedConditionTable = new ArrayList<>();

	private List<Condition> allConditions = new ArrayList<>();

	private List<ConditionExpressionType> collectedConditions = new ArrayList<>();

	/**
	 * To group conditions per DataModel set. See {@link ConditionCollector} below.
	 * Key = jess OBJECT var for DataModel. key = DM field key (member) within
	 * DataModel, value = collected conditions.
	 */
	private final HashMap<String, HashMap<String, ConditionCollector>> slotCollectorMap = new HashMap<>();

	public DecisionTableJessMLConverter(DecisionTable dt, IRuleProjectContentHandler contentProvider) {
		super(dt, contentProvider);
	}

	@Override
	protected void reset() {
		super.reset();
		// This clears the per-table collections and the action or function flag. The numbering
		// counters keep counting.
		slotCollectorMap.clear();
		fieldIdToConditionMap.clear();
		fieldIdToSlotMap.clear();
		virtualToRealIdMap.clear();
		orderedConditionTable.clear();
		allConditions.clear();
		collectedConditions.clear();
		ruleHasActionOrFunction = false;
	}

	/**
	 * Collects the information necessary to prepare the jess test CE pattern. Only
	 * complete left or right parts of conditions will be collected. In range
	 * conditions both bounds must be specified to allow further conversion here.
	 */
	@Override
	protected Condition prepareCondition(ConditionExpressionType expression) throws RuleConversionException {
		numberOfConditions++;
		UUID fieldId = expression.getExpressionProperties().getFieldId();
		FieldType fieldType = fieldTypeCache.getFieldType(fieldId);

		createParameterPattern(fieldId);
		// A condition without an operator only contributes its templates. No test is created for
		// it.
		if (expression.getOperatorType() == null || expression.getOperatorType() == ConditionOperatorType.UNDEF) {
			collectTemplates(fieldType);
			return null;
		}

		String function = null;
		String operator = getExpressionOperator(expression);
		if (operator == null) {
			// Operators that are neither comparisons nor known range operators are counted but
			// otherwise ignored.
			function = rangeType.get(expression.getOperatorType().value());
		}
		if (operator != null || function != null) {
			numberOfValidConditions++;
			collectedConditions.add(expression);
			return null;
		}
		return null;
	}

	@Override
	protected String createConditionTests(String moduleName) throws RuleConversionException {
		if (!prepareConditions()) {
			return "";
		}
		boolean hasCircularDependency = checkCircularDependency();
		// With a cycle, no ordering can bind every referenced slot before it is used. All value
		// tests therefore move into one generated test function, and sorting is skipped.
		unconditionalLeft2Right = hasCircularDependency;
		if (!hasCircularDependency) {
			sortConditions();
		}

		return createActualConditionTests(moduleName);
	}

	@Override
	protected String createValue(ExprValueType exprValue, SlotModel slotModel) throws RuleConversionException {
		// Parameter and function values have no literal text. They are resolved through slot
		// variables or generated calls, so a null right or left expression marks them.
		if (MetaphorHelper.isParameter(exprValue) || MetaphorHelper.isFunction(exprValue)) {
			return null;
		}

		return super.createValue(exprValue, slotModel);
	}

	/**
	 * Sorts the conditions within each collected group and then the groups
	 * themselves, so that dependencies can be handled top down.
	 */
	private void sortConditions() {
		// Conditions are sorted within each group first and the groups afterwards.
		for (OrderedConditionList conditionList : orderedConditionTable) {
			ConditionSorter.sort(conditionList.getConditionCollector().conditions);
		}
		ConditionSorter.sort(orderedConditionTable);
	}

	/**
	 * Creates the collected conditions for all conditioned OBJECTs.
	 *
	 * @param moduleName the name of the Module.
	 * @return the conditions within one string.
	 * @throws RuleConversionException
	 */
	private String createActualConditionTests(String moduleName) throws RuleConversionException {
		StringBuffer pattern = new StringBuffer();
		for (OrderedConditionList conditionList : orderedConditionTable) {
			String slots = ""; //$NON-NLS-1$
			String jessOBJECTvar = conditionList.getTopLevelJessObjectVariable();
			// dmVariableNumber, like slotNumber and t2b_l2r_number, is not cleared by reset, so
			// numbering continues across conversions by this instance.
			dataModelOBJECTvar = DM_VARIABLE + dmVariableNumber++;
			ConditionCollector collector = conditionList.getConditionCollector();
			String dataModelTemplate = getTemplate(collector.innerModel);
			// This uses the same marker string as getSlotCollector, so nesting is decided the same
			// way here as when the collector was created. A marker at index 0 counts as root
			// level.
			int last = collector.member.lastIndexOf("{\u20ac\u00a9SAG$}");
			// root level if not found
			boolean nested = last > 0;
			String templateAndSlot = "(" + moduleName + dataModelTemplate + "\n\t(OBJECT " + dataModelOBJECTvar;
			StringBuffer sb;
			if (!nested) {
				templateAndSlot = templateAndSlot + " &" + jessOBJECTvar + ")"; //$NON-NLS-1$//$NON-NLS-2$
				sb = new StringBuffer(templateAndSlot);
			} else { // nested structure: add a member matching test
				String parentMember = collector.member.substring(0, last);
				String spaceSeparatedField = DataModelHelperUtils.escapeAndDoubleQuoteTokens(parentMember);
				String member = buildJessList(spaceSeparatedField);
				templateAndSlot = templateAndSlot + "&:(";
				// For a nested member, the data fact is not bound directly. Instead a
				// matchesMember test ties it to the top-level object through the parent member
				// path, given as a Jess list.
				String matchingMember = MATCHES_MEMBER + " " + dataModelOBJECTvar + " " + jessOBJECTvar + " " + member;
				sb = new StringBuffer(templateAndSlot);
				sb.append(matchingMember + "))");
			}
			// append all collected conditions
			for (Condition condition : collector.conditions) {
				slots =  createConditionTest(condition);
				sb.append("\n\t" + slots + " "); //$NON-NLS-1$
			}
			sb.append(")\n"); //$NON-NLS-1$
			pattern.append(sb.toString());
			collectTemplate(collector.innerModel);
		}
		// all test pattern are collected so now create the actual field value test pattern CE, if necessary
		if (newStrategy && (unconditionalLeft2Right || ruleHasActionOrFunction)) {
			String allTestPatterns = createAllConditionTestPatterns(); 
			pattern.append(allTestPatterns).toString();
		}
		return pattern.toString();
	}

	private boolean prepareConditions() throws RuleConversionException {
		// collect the slot conditions
		prepareSlotConditions();

		// With no slot conditions, createConditionTests returns an empty string and no patterns
		// are produced.
		if (slotCollectorMap.isEmpty()) {
			return false;
		}

		// HashMap iteration order is unspecified, so the initial group order is arbitrary. Only
		// sortConditions gives a defined order, and it is skipped on a cycle.
		Set<Map.Entry<String, HashMap<String, ConditionCollector>>> set = slotCollectorMap.entrySet();
		Iterator<Map.Entry<String, HashMap<String, ConditionCollector>>> iterator = set.iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, HashMap<String, ConditionCollector>> entry = iterator.next();
			String jessOBJECTvar = entry.getKey();
			HashMap<String, ConditionCollector> map = entry.getValue();
			Set<Map.Entry<String, ConditionCollector>> innerSet = map.entrySet();
			Iterator<Map.Entry<String, ConditionCollector>> iIterator = innerSet.iterator();
			while (iIterator.hasNext()) {
				Map.Entry<String, ConditionCollector> iEntry = iIterator.next();
				ConditionCollector collector = iEntry.getValue();
				OrderedConditionList orderedConditionList = new OrderedConditionList(jessOBJECTvar, collector);
				orderedConditionTable.add(orderedConditionList);
			}
		}

		// fill a map with realFieldId to condition that will be used as an
		// original reference
		// in circular evaluation.
		for (OrderedConditionList conditionList : orderedConditionTable) {
			allConditions.addAll(conditionList.getConditionCollector().conditions);
		}

		for (Condition condition : allConditions) {
			UUID fieldId = condition.fieldId;
			// always the real, if available
			if (condition.isVirtualCondition) {
				// if no real then use the virtual
				if (virtualToRealIdMap.get(condition.virtualFieldId) == null) {
					fieldId = condition.virtualFieldId;
				}
			}
			// map from id to condition because a value might be comprised of
			// multiple columns
			fieldIdToConditionMap.put(fieldId, condition);
		}
		return true;
	}

	/**
	 * Collects all slot conditions (incl. virtual) for all data elements.
	 *
	 * @throws RuleConversionException
	 */
	private void prepareSlotConditions() throws RuleConversionException {
		for (ConditionExpressionType expression : collectedConditions) {
			prepareSlotConditions(expression);
		}
	}

	/**
	 * Collects the jess statements of slot conditions for a single conditionFielded
	 * data element. Virtual slot condition statements will also be created.
	 *
	 * @param expression
	 *            the expression containing the jess statements for a conditionFielded
	 *            data elements.
	 * @throws RuleConversionException
	 */
	private void prepareSlotConditions(ConditionExpressionType expression) throws RuleConversionException {
		UUID fieldId = expression.getExpressionProperties().getFieldId();
		FieldType fieldType = fieldTypeCache.getFieldType(fieldId);
		SlotModel slotModel = getSlotModel(fieldType);

		String operator = getExpressionOperator(expression);
		if (operator != null) {
			ExprValueType exprValue = expression.getValue();
			Condition condition = collectCondition(expression, false);
			condition.operator = expression.getOperatorType();
			condition.rightValueType = expression.getValue().getType();
			condition.rightExpression = createValue(exprValue, slotModel);
			if (MetaphorHelper.isParameter(exprValue)) {
				collectVirtualCondition(exprValue);
				condition.setRightFieldId(exprValue.getParameter());
			} else if (MetaphorHelper.isFunction(exprValue)) {
				condition.rightFunctionsFieldIds = collectFunctionsVirtualConditions(fieldId, exprValue);
				condition.rightFunction = exprValue.getFunctionCallInline();
				condition.conditionDataType = slotModel.getDataType().getDataType();
			}
		} else {
			String function = rangeType.get(expression.getOperatorType().value());
			if (function != null) {
				Condition condition = collectCondition(expression, true);
				condition.operator = expression.getOperatorType();
				RangeType ranges = expression.getRangeValue();
				ExprValueType lowerExprValue = ranges.getLowerLimit();
				ExprValueType upperExprValue = ranges.getUpperLimit();
				condition.leftValueType = lowerExprValue.getType();
				condition.rightValueType = upperExprValue.getType();
				condition.leftExpression = createValue(lowerExprValue, slotModel);
				condition.rightExpression = createValue(upperExprValue, slotModel);
				if (MetaphorHelper.isParameter(lowerExprValue)) {
					collectVirtualCondition(lowerExprValue);
					condition.setLeftFieldId(lowerExprValue.getParameter());
				} else if (MetaphorHelper.isFunction(lowerExprValue)) {
					condition.leftFunctionsFieldIds = collectFunctionsVirtualConditions(fieldId, lowerExprValue);
					condition.leftFunction = lowerExprValue.getFunctionCallInline();
					condition.conditionDataType = slotModel.getDataType().getDataType();
				}
				if (MetaphorHelper.isParameter(upperExprValue)) {
					collectVirtualCondition(upperExprValue);
					condition.setRightFieldId(upperExprValue.getParameter());
				} else if (MetaphorHelper.isFunction(upperExprValue)) {
					condition.rightFunctionsFieldIds = collectFunctionsVirtualConditions(fieldId, upperExprValue);
					condition.rightFunction = upperExprValue.getFunctionCallInline();
					condition.conditionDataType = slotModel.getDataType().getDataType();
				}
			}
		}
	}

	/**
	 * Returns the ids of all must associated conditions referenced by the function.
	 *
	 * @param conditionFieldId the condition id of the function.
	 * @param exprValue        the expression value containing the function.
	 * @throws RuleConversionException
	 */
	private List<UUID> collectFunctionsVirtualConditions(UUID conditionFieldId, ExprValueType exprValue)
			throws RuleConversionException {
		List<UUID> fieldIds = new ArrayList<>();
		String function = exprValue.getFunctionCallInline();
		// Only parameter tokens yield ids, and each id is collected once. UUID.fromString throws
		// IllegalArgumentException if the unwrapped text is not a UUID.
		List<String> parameters = ParameterHelper.get$Parameter$List(function);
		for (String parameter : parameters) {
			UUID fid = null;
			if (ParameterHelper.isParameter(parameter)) {
				String fieldId = ParameterHelper.unwrapParameter(parameter);
				fid = UUID.fromString(fieldId);
			}
			if (fid != null && !fieldIds.contains(fid)) {
				fieldIds.add(fid);
				collectVirtualCondition(fid);
			}
		}
		return fieldIds;
	}

	/**
	 * Collect the associated conditions for a virtual condition.
	 *
	 * @param fieldId the parameter for a virtual condition.
	 * @throws RuleConversionException
	 */
	private void collectVirtualCondition(UUID fieldId) throws RuleConversionException {
		String jessVar = createParameterPattern(fieldId);
		collectVirtualCondition(jessVar, fieldId);
	}

	/**
	 * Collect the associated conditions for the parameter field within the
	 * expression value if it is a virtual condition.
	 *
	 * @param exprValue the expression value holding the parameter for a virtual condition.
	 * @throws RuleConversionException
	 */
	private void collectVirtualCondition(ExprValueType exprValue) throws RuleConversionException {
		collectVirtualCondition(exprValue.getParameter());
	}

	/**
	 * Collects a condition, whether for CONTAINS, EQ, GE, GT, LE, LT, NEQ or RANGE
	 * , FROM and TO value variants. The mapping table: left side of the condition
	 * is the containing fact and the right side is the slot in the containing fact.
	 *
	 * @param expression
	 *            the expression describing this condition.
	 * @param isRange
	 *            "true" if the condition is a range condition.
	 * @throws RuleConversionException
	 */
	private Condition collectCondition(ConditionExpressionType expression, boolean isRange)
			throws RuleConversionException {
		UUID fieldId = expression.getExpressionProperties().getFieldId();
		FieldType fieldType = fieldTypeCache.getFieldType(fieldId);
		SlotModel slot = getSlotModel(fieldType);
		String slotName = DataModelHelperUtils.getSlotNameForClass(slot.getSlotName(), slot.getOriginalFieldPosition());
		String jessOBJECTvar = createParameterPattern(fieldId);
		ConditionCollector slotCollector = getSlotCollector(jessOBJECTvar, fieldType);

		// A real condition replaces any placeholder already created for the same field. The
		// placeholder's virtual id is remapped to the real field id so later references still
		// resolve.
		Condition removed = removeExistingCondition(slotCollector, fieldType.getId());
		if (removed != null) {
			virtualToRealIdMap.put(removed.virtualFieldId, fieldType.getId());
		}

		Condition condition = new Condition(metaphor, expression, isRange, slot, slotName);
		slotCollector.addCondition(condition);
		// make sure that additional fallback templates are not needed
		String model = getFullDataModel(metaphor, fieldType.getId());
		collectTemplate(model);
		return condition;
	}

	/**
	 * Checks if dependencies exist that lead to cyclic parts.
	 *
	 * @return true if a cyclic parts exists.
	 */
	private boolean checkCircularDependency() {
		List<Condition> conditions = allConditions;
		// Own-field references are excluded from dependencies, so fewer than two conditions cannot
		// form a cycle.
		if (conditions.size() <= 1) {
			return false;
		}
		for (Condition condition : conditions) {
			List<Condition> allReferenced = collectAllReferencedConditions(condition);
			if (checkDependency(condition, allReferenced)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Collects the referenced conditions from a condition.
	 *
	 * @param condition the condition
	 * @return List of the referenced conditions for the condition
	 */
	private List<Condition> collectAllReferencedConditions(Condition condition) {
		// TODO: replace with set to remove duplicate referenced conditions
		List<Condition> allReferenced = new ArrayList<>();
		addCondition(condition.rightFieldId, condition.fieldId, allReferenced);
		addCondition(condition.leftFieldId, condition.fieldId, allReferenced);
		addAllConditions(condition.leftFunctionsFieldIds, condition.fieldId, allReferenced);
		addAllConditions(condition.rightFunctionsFieldIds, condition.fieldId, allReferenced);
		return allReferenced;
	}

	/**
	 * Checks whether a circular dependency is included within the referenced
	 * conditions.
	 *
	 * @param referenceCondition the initial examined condition for the listed
	 *                           conditions.
	 * @param allReferenced      the List of the referenced conditions for tested
	 *                           condition.
	 * @return true if a circular dependency exists.
	 */
	private boolean checkDependency(Condition referenceCondition, List<Condition> allReferenced) {
		return checkDependency(referenceCondition, allReferenced, new HashSet<>());
	}

	private boolean checkDependency(Condition referenceCondition, List<Condition> allReferenced,
			Set<Condition> visited) {
		// check for cycle at this level
		for (Condition condition : allReferenced) {
			// Identity comparison: the cycle must lead back to this very Condition object.
			if (condition == referenceCondition) {
				return true;
			}
		}
		// check for referenced condition causes cycle with reference condition
		for (Condition condition : allReferenced) {
			if (!visited.add(condition)) {
				continue;
			}
			List<Condition> allIndirectReferenced = collectAllReferencedConditions(condition);
			if (checkDependency(referenceCondition, allIndirectReferenced, visited)) {
				return true;
			}
		}
		return false;
	}

	private void addCondition(UUID fieldId, UUID excludeFieldId, List<Condition> allReferenced) {
		// A reference to the condition's own field is not counted as a dependency.
		if (fieldId != null && !fieldId.equals(excludeFieldId)) {
			Condition condition = fieldIdToConditionMap.get(fieldId);
			if (condition != null) {
				allReferenced.add(condition);
			}
		}
	}

	private void addAllConditions(List<UUID> fieldIds, UUID excludeFieldId, List<Condition> allReferencedConditions) {
		if (fieldIds != null && fieldIds.size() > 0) {
			for (UUID fieldId : fieldIds) {
				// Ids of the condition itself, directly or through the virtual-to-real mapping,
				// are skipped.
				if (fieldId.equals(excludeFieldId)) {
					continue;
				}
				Condition condition = fieldIdToConditionMap.get(fieldId);
				if (condition == null) {
					UUID realFieldId = virtualToRealIdMap.get(fieldId);
					if (realFieldId != null) {
						if (realFieldId.equals(excludeFieldId)) {
							continue;
						}
						condition = fieldIdToConditionMap.get(realFieldId);
					}
				}
				if (condition != null) {
					allReferencedConditions.add(condition);
				}
			}
		}
	}

	/**
	 * In case circular dependencies or action/function conditions exist, all field
	 * value tests are evaluated together. This method generates a test function
	 * from all left-to-right conditions.
	 *
	 * @return the jess code which calls the test function (called tblr) from the
	 *         LHS of the rule.
	 * @throws RuleConversionException
	 */
	private String createAllConditionTestPatterns() throws RuleConversionException {
		if (slotCollectorMap.isEmpty()) {
			return ""; //$NON-NLS-1$
		}
		String uniquePrefix = escapeSpaces(currentMetaphorFileName) + "_";
		// Each call takes the next counter value, which starts at 1, after the escaped file name.
		// For a file "my table" this gives names such as my_table_tblr_1, assuming escapeSpaces
		// replaces spaces.
		String functionName = uniquePrefix + T2B_L2R_FUNCTIONS + t2b_l2r_number++; //$NON-NLS-1$
		StringBuffer functionBody = new StringBuffer();
		StringBuffer functionDefinition = new StringBuffer();
		StringBuffer testCEpattern = new StringBuffer();
		StringBuffer actionConditions = new StringBuffer();
		StringBuffer otherConditions = new StringBuffer();
		String checkHaltedState = "\n\t(isNotHaltedRete)"; //$NON-NLS-1$
		functionDefinition.append("\n\n(deffunction " + functionName + "("); //$NON-NLS-1$//$NON-NLS-2$
		testCEpattern.append("(test(" + functionName + " "); //$NON-NLS-1$ //$NON-NLS-2$

		// the Slot variables are interesting only in combination with a function
		List<String> slotVariables = new ArrayList<>();

		for (OrderedConditionList conditionList : orderedConditionTable) {
			for (Condition condition : conditionList.conditionCollector.conditions) {
				if (condition.isVirtualCondition) {
					continue;
				}
				// nil tests are already covered by the slot pattern
				if (isNullTest(condition)) {
					continue;
				}

				String conditionTest = createConditionTestPattern(condition, -1);

				// we need to distinguish condition types
				if(newStrategy && evaluateActionConditionsLast && (condition.isAction || condition.isFunction)) {
					actionConditions.append("\n\t" + conditionTest); //$NON-NLS-1$
				} else {
					otherConditions.append("\n\t" + conditionTest); //$NON-NLS-1$
				}

				String conditionArgument = condition.slotVariable;
				boolean argumentIsVariable = true;
				// left side of condition
				String leftArgument = null;
				if (condition.jessLeftValueVariable != null) {
					leftArgument = condition.jessLeftValueVariable;
				} else if (condition.leftFieldId != null) {
					Condition refCond = getCondition(condition.leftFieldId, condition.leftVirtualFieldId);
					leftArgument = refCond.slotVariable;
				} else if (condition.leftExpression != null) {
					argumentIsVariable = false;
					boolean isConstant = condition.leftValueType == ValueType.CONSTANT;
					leftArgument = condition.leftExpression;
					if (!isConstant) {
						boolean isLiteral = condition.leftValueType == ValueType.LITERAL;
						leftArgument = makeJessContent(condition.slotModel.getDataType(), condition.leftExpression,
								isLiteral, false);
					}
				} else if (condition.leftFunction != null) {
					leftArgument = conditionTest;
					collectArguments(condition.leftFunctionsFieldIds, slotVariables);
				}
				if (leftArgument != null) {
					// left or range condition
					collectArguments(conditionArgument, slotVariables);
					// Only slot variables become parameters of the test function. Constants and
					// literals are written inline in the test, and function conditions pass their
					// slot variables through slotVariables instead.
					if (argumentIsVariable && condition.leftFunction == null) {
						// a function requires only the CE argument
						// and makes a
						// test with the SlotVariable
						testCEpattern.append(leftArgument + " "); //$NON-NLS-1$
						functionDefinition.append(leftArgument + " "); //$NON-NLS-1$
					}
				}

				argumentIsVariable = true;
				// right side of condition
				String rightArgument = null;
				if (condition.jessRightValueVariable != null) {
					rightArgument = condition.jessRightValueVariable;
				} else if (condition.rightFieldId != null) {
					Condition refCond = getCondition(condition.rightFieldId, condition.rightVirtualFieldId);
					rightArgument = refCond.slotVariable;
				} else if (condition.rightExpression != null) {
					argumentIsVariable = false;
					boolean isConstant = condition.rightValueType == ValueType.CONSTANT;
					rightArgument = condition.rightExpression;
					if (!isConstant) {
						boolean isLiteral = condition.rightValueType == ValueType.LITERAL;
						rightArgument = makeJessContent(condition.slotModel.getDataType(), condition.rightExpression,
								isLiteral, false);
					}
				} else if (condition.rightFunction != null) {
					rightArgument = conditionTest;
					collectArguments(condition.rightFunctionsFieldIds, slotVariables);
				}
				if (rightArgument != null) {
					collectArguments(conditionArgument, slotVariables);
					if (argumentIsVariable && condition.rightFunction == null) {
						testCEpattern.append(rightArgument + " "); //$NON-NLS-1$
						functionDefinition.append(rightArgument + " "); //$NON-NLS-1$
					}
				}
			}
		}
		// The same list is appended to both the call and the parameter list, so positions match
		// one to one.
		if (!slotVariables.isEmpty()) {
			String slotList = createSlotList(slotVariables);
			testCEpattern.append(slotList);
			functionDefinition.append(slotList);
		}
		StringBuffer conditions = new StringBuffer();
		conditions.append(otherConditions.toString());
		conditions.append(actionConditions.toString());
		conditions.append("\n"); //$NON-NLS-1$

		functionDefinition.append(")\n"); //$NON-NLS-1$
		functionBody.append("(try\n"); //$NON-NLS-1$
		// The body has the shape (return (and (isNotHaltedRete) tests...)). The halted check
		// always comes first.
		functionBody.append("(" + JESS_RETURN + " (" + JESS_AND + " " + checkHaltedState + " "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		functionBody.append(conditions);
		functionBody.append("))"); //$NON-NLS-1$

		functionDefinition.append(functionBody);
		// Any exception in a test makes the function return FALSE, so the rule does not match.
		functionDefinition.append("\ncatch(return FALSE)"); //$NON-NLS-1$
		functionDefinition.append(")"); //$NON-NLS-1$

		testCEpattern.append("))\n"); //$NON-NLS-1$
		// The extra ")" closes the deffunction opened in the definition. Before it, the ")" on the
		// previous line closes the try.
		customFunctions.append(functionDefinition + ")\n"); //$NON-NLS-1$
		return testCEpattern.toString();
	}

	private static String createSlotList(List<String> slotVariables) {
		StringBuffer variables = new StringBuffer();
		for (String slotVar : slotVariables) {
			variables.append(" " + slotVar); //$NON-NLS-1$
		}
		return variables.toString();
	}

	/*
	 * Creates the slot pattern for a condition. The following conditions are
	 * created:
	 *
	 * 1. Empty condition + subsequent conditions: (column ?s1 &~nil) 2. First
	 * condition for column + subsequent conditions: (column ?s1 &~nil
	 * &:(....conditionTest....)) 3. Condition with function: created within the
	 * function CE pattern 4. Simple condition: created within the function CE
	 * pattern
	 *
	 * @param condition the condition.
	 */
	private String createConditionTest(Condition condition) throws RuleConversionException {
		// create the slot test pattern referencing the previously assigned slotVariable
		return createSlotPattern(condition);
	}

	/**
	 * Creates the column pattern for the columns referenced by this condition. The
	 * following conditions are created: 1. Empty condition + subsequent conditions:
	 * (column ?s1 &~nil) 2. First condition for column + subsequent conditions:
	 * (column ?s1 &~nil &:(....conditionTest....)) 3. Condition with function:
	 * created within the function CE pattern 4. Simple condition: created within the
	 * function CE pattern
	 *
	 * @param condition the condition.
	 * @throws RuleConversionException
	 */
	private String createSlotPattern(Condition condition) throws RuleConversionException {
		StringBuffer slotPattern = new StringBuffer();
		String slotVariable = "?s" + slotNumber++; //$NON-NLS-1$
		condition.slotVariable = slotVariable;
		UUID fieldId = condition.fieldId;
		if (condition.isVirtualCondition) {
			if (virtualToRealIdMap.get(condition.virtualFieldId) == null) {
				fieldId = condition.virtualFieldId;
			}
		}
		fieldIdToSlotMap.put(fieldId, slotVariable);

		// a condition without a function and right/left argument is meant to verify
		// existence only
		if (isNullTest(condition)) {
			String nilTest = null;
			// An existence check becomes "&nil" for EQ and " &~nil" for NEQ. Any other operator
			// falls through to a full test pattern.
			if (ConditionOperatorType.EQ == condition.operator) {
				nilTest = "&nil"; //$NON-NLS-1$
			} else if (ConditionOperatorType.NEQ == condition.operator) {
				nilTest = " &~nil"; //$NON-NLS-1$
			}
			if (nilTest != null) {
				slotPattern.append("(" + condition.slot + " " + slotVariable + nilTest + ")"); //$NON-NLS-1$ //$NON-NLS-2$
				return slotPattern.toString();
			}
		} else if (newStrategy && (condition.isVirtualCondition || unconditionalLeft2Right || ruleHasActionOrFunction)) {
			slotPattern.append("(" + condition.slot + " " + slotVariable + " &~nil)"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			return slotPattern.toString();
		}
		// The inline test reads the slot variables of referenced conditions. Those must already be
		// assigned by an earlier createSlotPattern call, which is why virtual conditions are
		// prepended and groups are sorted.
		return createSlotPatternWithTest(condition);
	}

	private String createSlotPatternWithTest(Condition condition) throws RuleConversionException {
		StringBuffer slotPattern = new StringBuffer();

		// The pattern binds the slot variable, requires non-nil and then applies the inline
		// predicate.
		slotPattern.append("(" + condition.slot + " " + condition.slotVariable + " &~nil&:"); //$NON-NLS-1$ //$NON-NLS-2$

		String testPattern = createConditionTestPattern(condition, -1);

		slotPattern.append(testPattern + ")"); //$NON-NLS-1$
		return slotPattern.toString();
	}

	/**
	 * Creates the CE pattern of a single condition.
	 *
	 * @param condition             the condition.
	 * @param functionVarSlotNumber the number to start naming function variables;
	 *                              if not positive, the function calls are
	 *                              generated inline.
	 * @return the CE pattern for the slot test.
	 * @throws RuleConversionException
	 */
	private String createConditionTestPattern(Condition condition, int functionVarSlotNumber)
			throws RuleConversionException {
		// "parent function" like eq and gt
		String function = getFunction(condition.operator);
		StringBuffer testPattern = new StringBuffer();
		String columnVariable = condition.slotVariable;
		String testPart1 = "(" + function + " " + columnVariable + " "; //$NON-NLS-1$ //$NON-NLS-2$

		// now get the right and left side of the condition
		// range: a midpart exists between the two parent functions
		// no-range: reversed logical such that the right is placed in front of the left
		boolean part1Set = false;
		int fVarI = functionVarSlotNumber;
		// A range is written as (fn ?sN lower upper). A non-range is written as (fn ?sN right).
		if (condition.isRangeCondition) {
			testPattern.append(testPart1);
			part1Set = true;
			// left side for range
			String left;
			if (condition.leftFunction != null) {
				// Callers in this class always pass -1, so function calls are always generated
				// inline here.
				if (functionVarSlotNumber > 0) {
					left = FUNCTION_VARIABLE_PREFIX + fVarI++;
				} else {
					ExecutionFunctions functions = createFunctions(condition.leftFunction, condition.fieldId,
							condition.leftFunctionsFieldIds);
					left = functions.getJessCall();
				}
			} else if (condition.leftFieldId != null) {
				Condition refCond = getCondition(condition.leftFieldId, condition.leftVirtualFieldId);
				left = refCond.slotVariable;
			} else {
				left = condition.leftExpression;
				boolean isConstant = (condition.leftValueType == ValueType.CONSTANT);
				if (!isConstant) {
					boolean isLiteral = (condition.leftValueType == ValueType.LITERAL);
					left = makeJessContent(condition.slotModel.getDataType(), condition.leftExpression, isLiteral,
							false);
					if (!isLiteral) {
						testPattern.append("\n\t\t"); //$NON-NLS-1$
					}
				}
			}
			testPattern.append(left + " "); //$NON-NLS-1$
		}

		// right side for no-range
		String formatString = "";
		String right;
		if (condition.rightFunction != null) {
			if (functionVarSlotNumber > 0) {
				right = FUNCTION_VARIABLE_PREFIX + fVarI;
			} else {
				ExecutionFunctions functions = createFunctions(condition.rightFunction, condition.fieldId,
						condition.rightFunctionsFieldIds);
				right = functions.getJessCall();
				// When a boolean function is used on a non-boolean slot, its result is compared
				// with TRUE instead of the slot variable.
				if (!condition.isBoolean() && functions.isBooleanFunction()) {
					columnVariable = "TRUE"; //$NON-NLS-1$
					testPart1 = "(" + function + " " + columnVariable + " "; //$NON-NLS-1$//$NON-NLS-2$
				}
			}
		} else if (condition.rightFieldId != null) {
			Condition refCond = getCondition(condition.rightFieldId, condition.rightVirtualFieldId);
			right = refCond.slotVariable;
		} else {
			boolean isConstant = (condition.rightValueType == ValueType.CONSTANT);
			right = condition.rightExpression;
			if (!isConstant) {
				boolean isLiteral = (condition.rightValueType == ValueType.LITERAL);
				right = makeJessContent(condition.slotModel.getDataType(), condition.rightExpression, isLiteral, false);
				if (!isLiteral) {
					formatString = "\n\t\t"; //$NON-NLS-1$
				}
			}
		}
		if (!part1Set) {
			testPattern.append(testPart1);
		}
		testPattern.append(formatString);
		testPattern.append(right + ")"); //$NON-NLS-1$
		return testPattern.toString();
	}

	/**
	 * Returns the referenced condition from the field id. If no referenced field id
	 * exists then a referenced virtual field id can be specified.
	 *
	 * @param fieldId
	 *            the referenced field id. Can be null.
	 * @param virtualFieldId
	 *            a virtual field id of the referenced field id if it was not
	 *            specified. Can be null.
	 * @return the associated condition.
	 */
	private Condition getCondition(UUID fieldId, UUID virtualFieldId) {
		Condition condition = fieldIdToConditionMap.get(fieldId);
		if (condition == null) {
			// The virtual id is tried only when it differs from the field id. Otherwise the lookup
			// falls back to the field's associated condition.
			if (virtualFieldId != null && !fieldId.equals(virtualFieldId)) {
				condition = fieldIdToConditionMap.get(virtualFieldId);
			} else {
				condition = fieldIdToConditionMap.get(MetaphorHelper.getAssociatedCondition(fieldId, metaphor));
			}
		}
		return condition;
	}

	private ExecutionFunctions createFunctions(String function, UUID fieldId, List<UUID> functionsFieldIds)
			throws RuleConversionException {
		try {
			ExecutionFunctions functions = createExecutionFunctions(function, fieldId);
			addSlotVariables(functionsFieldIds);
			String functionName = getUniqueFunctionName();
			FunctionsJessGenerator generator = new FunctionsJessGenerator();
			String functionDefinition = generator.buildJessFunction(functionName, functions.getFunctions(), fieldId,
					functionsFieldIds, fieldIdToSlotMap);
			rulesFunctions.append("\n" + functionDefinition + "\n"); //$NON-NLS-1$//$NON-NLS-2$
			// reorganise to ensure the own field id is at first place.
			List<UUID> allFieldIds = new ArrayList<>(functionsFieldIds);
			if (!functionsFieldIds.contains(fieldId)) {
				allFieldIds.add(0, fieldId);
			}
			Map<UUID, String> fidToQNMap = MetaphorHelper.getFieldIdToQualifiedNameMap(metaphor, null);
			String argumentToDataElementMap = createArgumentToParameterMap(allFieldIds, fieldIdToSlotMap, fidToQNMap);
			String functionCall = createFunctionCall(functionName, allFieldIds, argumentToDataElementMap);
			functions.setJessCall(functionCall);
			functions.setJessImplementation(functionDefinition);
			return functions;
		} catch (Exception e) {
			throw new RuleConversionException(Messages.getString("JessGeneration.RulesFunctionsGenerationError"), e); //$NON-NLS-1$
		}
	}

	private ExecutionFunctions createExecutionFunctions(String function, UUID fieldId) throws RuleConversionException {
		try {
			Map<String, DataType> typeMap = MetaphorHelper.getFieldIdToDataTypeMap(metaphor, null, contentProvider);
			ExecutionFunctions functions = FunctionsModelHelper.createExecutionFunctions(function, fieldId.toString(),
					typeMap, true, null);
			return functions;
		} catch (Exception e) {
			throw new RuleConversionException(Messages.getString("JessGeneration.RulesFunctionsGenerationError"), e); //$NON-NLS-1$
		}
	}

	/**
	 * Maps virtual field ids that are associated to a real condition to the slot
	 * variable of that real condition.
	 *
	 * @param functionsFieldIds the List of virtual column conditions.
	 */
	private void addSlotVariables(List<UUID> functionsFieldIds) {
		// Virtual ids that alias a real condition get that condition's slot variable. This must
		// happen before the generator reads fieldIdToSlotMap.
		for (UUID referencedFieldId : functionsFieldIds) {
			UUID realFieldId = virtualToRealIdMap.get(referencedFieldId);
			if (realFieldId != null) {
				String slotVar = fieldIdToSlotMap.get(realFieldId);
				if (slotVar != null) {
					fieldIdToSlotMap.put(referencedFieldId, slotVar);
				}
			}
		}
	}

	/**
	 * Builds the function call to the function data column.
	 *
	 * @param functionName             the name of the generated function data column.
	 * @param functionsFieldIds        the ids of all columns used in the arguments of the
	 *                                 function data column.
	 * @param argumentToDataElementMap the mapping of arguments to data elements.
	 * @return the function call to the function data column.
	 */
	private String createFunctionCall(String functionName, List<UUID> functionsFieldIds, String argumentToDataElementMap) {
		StringBuffer call = new StringBuffer();
		call.append("(" + functionName); //$NON-NLS-1$
		// The map text is Java-escaped and double-quoted so that it is passed to the function as
		// one string argument.
		String escaped = StringEscapeUtils.escapeJava(argumentToDataElementMap);
		call.append(" " + doubleQuote(escaped)); //$NON-NLS-1$
		call.append(createFunctionArgumentList(functionsFieldIds));
		call.append(")"); //$NON-NLS-1$
		return call.toString();
	}

	/**
	 * Collects the slot variables for a List of field ids.
	 *
	 * @param fieldIds      the field ids referenced by a function.
	 * @param slotVariables the actual slot variables for the field ids.
	 */
	private void collectArguments(List<UUID> fieldIds, List<String> slotVariables) {
		for (UUID fieldId : fieldIds) {
			String slotVariable = fieldIdToSlotMap.get(fieldId);
			collectArguments(slotVariable, slotVariables);
		}
	}

	private static void collectArguments(String slotVariable, List<String> slotVariables) {
		// Duplicates are dropped and the first-seen order is kept.
		if (!slotVariables.contains(slotVariable)) {
			slotVariables.add(slotVariable);
		}
	}

	/**
	 * Creates the written arguments of the function data column.
	 *
	 * @param functionsFieldIds the field ids of the function data column.
	 * @return the written arguments of the function data column.
	 */
	private String createFunctionArgumentList(List<UUID> functionsFieldIds) {
		// Several field ids can share one slot variable through aliasing. Each variable is written
		// only once, in first-seen order.
		Map<String, String> usedSlotVariables = new HashMap<>();
		StringBuffer argList = new StringBuffer();
		for (UUID fieldId : functionsFieldIds) {
			String slotVariable = fieldIdToSlotMap.get(fieldId);
			if (!usedSlotVariables.containsKey(slotVariable)) {
				argList.append(" " + slotVariable); //$NON-NLS-1$
				usedSlotVariables.put(slotVariable, slotVariable);
			}
		}
		return argList.toString();
	}

	/**
	 * Creates an associated condition such that it appears always first in a
	 * conditionFielded data column.
	 *
	 * @param jessVar   the jess OBJECT variable.
	 * @param parameter the id of the field that the virtual condition based.
	 * @throws RuleConversionException
	 */
	private void collectVirtualCondition(String jessVar, UUID parameter) throws RuleConversionException {
		// A missing OBJECT variable or parameter adds nothing.
		if (jessVar == null) {
			return;
		}
		if (parameter == null) {
			return;
		}
		FieldType fieldType = fieldTypeCache.getFieldType(parameter);
		ConditionCollector slotCollector = getSlotCollector(jessVar, fieldType);

		SlotModel slot = getSlotModel(fieldType);
		// return if the condition exists already (real or virtual)
		UUID conditionFieldId = MetaphorHelper.getAssociatedCondition(parameter, metaphor);
		// If the associated field already has a condition, real or virtual, no placeholder is
		// added. The parameter is only mapped to that field id.
		if (getCondition(slotCollector, conditionFieldId) != null) {
			// store the mapping to the associated condition
			virtualToRealIdMap.put(parameter, conditionFieldId);
			return;
		}

		String slotName = DataModelHelperUtils.getSlotNameForClass(slot.getSlotName(), slot.getOriginalFieldPosition());
		Condition condition = new Condition(metaphor, parameter, slot, slotName);
		// Prepending makes the virtual condition's slot pattern come before the conditions that
		// reference it, so its slot variable is bound first.
		slotCollector.prependCondition(condition);
		// make sure that additional fallback templates are not needed
		String model = getFullDataModel(metaphor, fieldType.getId());
		collectTemplate(model);
	}

	private static Condition removeExistingCondition(ConditionCollector slotCollector, UUID fieldId) {
		Condition result = getCondition(slotCollector, fieldId);
		if (result != null) {
			slotCollector.conditions.remove(result);
		}
		return result;
	}

	private static Condition getCondition(ConditionCollector slotCollector, UUID fieldId) {
		return getCondition(slotCollector.conditions, fieldId);
	}

	private static Condition getCondition(List<Condition> conditions, UUID fieldId) {
		Condition result = null;
		for (Condition condition : conditions) {
			// Only the first condition for a field id is returned.
			if (condition.fieldId.equals(fieldId)) {
				result = condition;
				break;
			}
		}

		return result;
	}

	/**
	 * Store the SlotCollector with the condition, grouped by DataModel OBJECT var
	 * and member within DataModel.
	 *
	 * @param dmJessOBJECTvar the jess OBJECT variable of the DataModel.
	 * @param fieldType       the field containing the condition.
	 */
	private ConditionCollector getSlotCollector(String dmJessOBJECTvar, FieldType fieldType) {
		HashMap<String, ConditionCollector> map = slotCollectorMap.get(dmJessOBJECTvar);
		if (map == null) {
			map = new HashMap<>();
			slotCollectorMap.put(dmJessOBJECTvar, map);
		}
		String dmContainerSlotKey = fieldType.getSlotKey();
		// A slot key with the marker string past its first character is grouped under the
		// DataModel variable plus the part before the last marker. So all fields below the same
		// nested member share one collector. A key without the marker, or with it at index 0,
		// groups directly under the DataModel variable.
		int i = dmContainerSlotKey.lastIndexOf("{\u20ac\u00a9SAG$}");
		if (i > 0) {
			dmContainerSlotKey = dmJessOBJECTvar + dmContainerSlotKey.substring(0, i);
		} else {
			dmContainerSlotKey = dmJessOBJECTvar;
		}
		String fields = fieldType.getSlotKey();
		ConditionCollector slotCollector = map.get(dmContainerSlotKey);
		if (slotCollector == null) {
			slotCollector = new ConditionCollector(fieldType.getInnerModel(), fields);
			map.put(dmContainerSlotKey, slotCollector);
		}
		return slotCollector;
	}

	class ConditionCollector {
		String member;
		ArrayList<Condition> conditions = new ArrayList<>();
		String innerModel;

		ConditionCollector(String innerModel, String member) {
			this.member = member;
			this.innerModel = innerModel;
		}

		void addCondition(Condition condition) {
			conditions.add(condition);
			// The flag is sticky: once a condition sets it, it stays true until reset.
			if (!ruleHasActionOrFunction) {
				ruleHasActionOrFunction = condition.isAction || condition.isFunction;
			}
		}

		void prependCondition(Condition condition) {
			conditions.add(0, condition);
			if (!ruleHasActionOrFunction) {
				ruleHasActionOrFunction = condition.isAction || condition.isFunction;
			}
		}
	}

	@Override
	protected void createQueryForAllTemplatesIfNecessary() {
		// No query is generated for the collected templates.
		return;
	}
}
