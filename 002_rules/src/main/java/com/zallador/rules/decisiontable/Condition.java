package com.zallador.rules.decisiontable;

import com.zallador.rules.datamodel.IDataModelConstants;
import com.zallador.rules.datamodel.SlotModel;
import com.zallador.rules.metaphor.ConditionExpressionType;
import com.zallador.rules.metaphor.ConditionOperatorType;
import com.zallador.rules.metaphor.ExprValueType;
import com.zallador.rules.metaphor.Metaphor;
import com.zallador.rules.metaphor.MetaphorHelper;
import com.zallador.rules.metaphor.RangeType;
import com.zallador.rules.metaphor.ValueType;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * One condition or result of a decision table row, with its Jess bindings. compareTo orders only
 * by dependency, so 0 means "no dependency", not equality.
 */
public class Condition implements Comparable<Condition> {
	/**
	 * Field conditionExpression.
	 */
	ConditionExpressionType conditionExpression;

	/**
	 * Field isVirtualCondition.
	 */
	boolean isVirtualCondition;

	/**
	 * Field isAction.
	 */
	boolean isAction;

	/**
	 * Field isFunction.
	 */
	boolean isFunction;

	/**
	 * Field isRangeCondition.
	 */
	boolean isRangeCondition;

	/**
	 * Field isOtherwise.
	 */
	boolean isOtherwise;

	/**
	 * Field isAlwaysTrue.
	 */
	boolean isAlwaysTrue;

	/**
	 * Field conditionDataType.
	 */
	int conditionDataType;

	/**
	 * UUID of the field definition. This is the condition of the virtual
	 * condition or the result of a normal condition.
	 */
	UUID fieldId;

	/**
	 * Field virtualFieldId.
	 */
	UUID virtualFieldId;

	/**
	 * UUID of the left hand value of the condition if necessary.
	 */
	UUID leftVirtualFieldId;
	/**
	 * Holds the condition associated with leftVirtualFieldId; both are set together by
	 * setLeftFieldId. The right side follows the same rule.
	 */
	UUID leftFieldId;

	/**
	 * UUID of the right hand value of the condition if necessary.
	 */
	UUID rightFieldId;
	UUID rightVirtualFieldId;

	/**
	 * Fields leftFunction and rightFunction.
	 */
	String leftFunction;
	String rightFunction;

	/**
	 * Field ids used by functions. getAllReferences maps them to their associated conditions.
	 */
	List<UUID> leftFunctionsFieldIds;
	List<UUID> rightFunctionsFieldIds;

	/**
	 * Fields leftFunctionReturnType and rightFunctionReturnType.
	 */
	int leftFunctionReturnType;
	int rightFunctionReturnType;

	/**
	 * Field slotVariable.
	 */
	String slotVariable;

	/**
	 * Field jessLeftValueVariable. this is the condition left slot name used in
	 * JESS rules.
	 */
	String jessLeftValueVariable;

	/**
	 * Field jessRightValueVariable. this is the condition right slot name used in
	 * JESS rules.
	 */
	String jessRightValueVariable;

	/**
	 * Field slot.
	 */
	String slot;

	/**
	 * Field slotModel.
	 */
	SlotModel slotModel;

	/**
	 * Field operator.
	 */
	ConditionOperatorType operator;

	/**
	 * Field left.
	 */
	String leftExpression;

	/**
	 * Field right.
	 */
	String rightExpression;

	/**
	 * Fields leftValueType and rightValueType.
	 */
	com.zallador.rules.metaphor.ValueType leftValueType;
	com.zallador.rules.metaphor.ValueType rightValueType;

	/**
	 * Field jessOBJECTvar.
	 */
	String jessOBJECTvar;

	String defaultValue;

	boolean useDefaultValue;

	/**
	 * Field metaphor.
	 */
	Metaphor metaphor;

	ArrayList<DecisionTableSequentialProcessingJessMLConverter.ParameterInformation> parameterList;

	/**
	 * Field cpatterns.
	 */
	StringBuilder cpatterns;

	/**
	 * Constructor for Condition.
	 * 
	 * @param metaphor
	 *            Metaphor
	 * @param conditionExpression
	 *            ConditionExpressionType
	 * @param isRange
	 *            boolean
	 * @param slotModel
	 *            SlotModel
	 * @param slotName
	 *            String
	 */
	public Condition(Metaphor metaphor, ConditionExpressionType conditionExpression, boolean isRange, SlotModel slotModel, String slotName) {
		this.metaphor = metaphor;
		// Requires the expression properties to be present.
		this.fieldId = conditionExpression.getExpressionProperties().getFieldId();
		this.conditionExpression = conditionExpression;
		this.isRangeCondition = isRange;
		this.slotModel = slotModel;
		this.slot = slotName;
		// A range counts as an action or function when either of its limits is one.
		if (!isRange) {
			ExprValueType exprValue = conditionExpression.getValue();
			isAction = MetaphorHelper.isAction(exprValue);
			isFunction = MetaphorHelper.isFunction(exprValue);
		} else {
			RangeType ranges = conditionExpression.getRangeValue();
			ExprValueType lowerExprValue = ranges.getLowerLimit();
			ExprValueType upperExprValue = ranges.getUpperLimit();
			isAction = MetaphorHelper.isAction(lowerExprValue) || MetaphorHelper.isAction(upperExprValue);
			isFunction = MetaphorHelper.isFunction(lowerExprValue) || MetaphorHelper.isFunction(upperExprValue);
		}
	}

	/**
	 * Constructor for Condition.
	 * 
	 * @param metaphor
	 *            Metaphor
	 * @param fieldId
	 *            UUID
	 * @param slotModel
	 *            SlotModel
	 * @param slot
	 *            String
	 */
	public Condition(Metaphor metaphor, UUID fieldId, SlotModel slotModel, String slot) {
		this.metaphor = metaphor;
		// For a virtual condition, fieldId is the associated condition and virtualFieldId is the
		// id passed in.
		this.fieldId = MetaphorHelper.getAssociatedCondition(fieldId, metaphor);
		this.virtualFieldId = fieldId;
		this.slotModel = slotModel;
		this.slot = slot;
		this.isVirtualCondition = true;
	}

	/**
	 * Constructor for Condition.
	 * 
	 * @param metaphor
	 *            Metaphor
	 * @param fieldId
	 *            UUID
	 * @param slotModel
	 *            SlotModel
	 * @param slot
	 *            String
	 * @param operator
	 *            ConditionOperatorType
	 * @param left
	 *            String
	 * @param jessLeftParameter
	 *            String
	 * @param leftFieldId
	 *            UUID
	 * @param leftValueType
	 *            ValueType
	 * @param right
	 *            String
	 * @param jessRightParameter
	 *            String
	 * @param rightFieldId
	 *            UUID
	 * @param rightValueType
	 *            ValueType
	 * @param isAction
	 *            boolean
	 * @param isFunction
	 *            boolean
	 */
	public Condition(Metaphor metaphor, UUID fieldId, SlotModel slotModel, String slot, ConditionOperatorType operator, String left,
			String jessLeftParameter, UUID leftFieldId, com.zallador.rules.metaphor.ValueType leftValueType, String right,
			String jessRightParameter, UUID rightFieldId, com.zallador.rules.metaphor.ValueType rightValueType, boolean isAction,
			boolean isFunction) {
		this.fieldId = fieldId;
		this.slotModel = slotModel;
		this.slot = slot;
		this.operator = operator;
		this.leftExpression = left;
		this.rightExpression = right;
		this.leftValueType = leftValueType;
		this.rightValueType = rightValueType;

		this.isAction = isAction;
		this.isFunction = isFunction;

		this.jessRightValueVariable = jessRightParameter;
		this.jessLeftValueVariable = jessLeftParameter;
		// metaphor must be assigned before the two setters below, because both use it to look up
		// the associated condition.
		this.metaphor = metaphor;
		this.setLeftFieldId(leftFieldId);
		this.setRightFieldId(rightFieldId);

	}

	/**
	 * Leaves every field null, false or zero.
	 */
	public Condition() {

	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public StringBuilder getCpatterns() {
		return cpatterns;
	}

	public void setCpatterns(StringBuilder cpatterns) {
		this.cpatterns = cpatterns;
	}

	public ArrayList<DecisionTableSequentialProcessingJessMLConverter.ParameterInformation> getParameterList() {
		return parameterList;
	}

	public void setParameterList(ArrayList<DecisionTableSequentialProcessingJessMLConverter.ParameterInformation> parameterList) {
		this.parameterList = parameterList;
	}

	public boolean isOtherwise() {
		return isOtherwise;
	}

	public void setOtherwise(boolean isOtherwise) {
		this.isOtherwise = isOtherwise;
	}

	public boolean isAlwaysTrue() {
		return isAlwaysTrue;
	}

	public void setAlwaysTrue(boolean isAlwaysTrue) {
		this.isAlwaysTrue = isAlwaysTrue;
	}

	public boolean isUseDefaultValue() {
		return useDefaultValue;
	}

	public void setUseDefaultValue(boolean useDefaultValue) {
		this.useDefaultValue = useDefaultValue;
	}

	public Metaphor getMetaphor() {
		return metaphor;
	}

	public void setMetaphor(Metaphor metaphor) {
		this.metaphor = metaphor;
	}

	/**
	 * Method getJessOBJECTvar.
	 * 
	 * @return String
	 */
	public String getJessOBJECTvar() {
		return jessOBJECTvar;
	}

	/**
	 * Method setJessOBJECTvar.
	 * 
	 * @param jessVar
	 *            String
	 */
	public void setJessOBJECTvar(String jessVar) {
		jessOBJECTvar = jessVar;
	}

	/**
	 * Method getSlot.
	 * 
	 * @return String
	 */
	public String getSlot() {
		return slot;
	}

	/**
	 * Method setSlot.
	 * 
	 * @param slot
	 *            String
	 */
	public void setSlot(String slot) {
		this.slot = slot;
	}

	/**
	 * Returns all references this condition depends on. This list will contain
	 * all left references, all right references or the results of the functions
	 * this condition refers to.
	 * 
	 * @return List<UUID>
	 */
	List<UUID> getAllReferences() {
		// Order is left, right, then function references. Duplicates are kept.
		List<UUID> allReferences = new ArrayList<UUID>();
		if (leftFieldId != null) {
			allReferences.add(leftFieldId);
		}
		if (rightFieldId != null) {
			allReferences.add(rightFieldId);
		}
		addReferences(leftFunctionsFieldIds, allReferences);
		addReferences(rightFunctionsFieldIds, allReferences);
		return allReferences;
	}

	private void addReferences(List<UUID> functionsFieldIds, List<UUID> allReferences) {
		if (functionsFieldIds != null) {
			for (UUID referencedFieldId : functionsFieldIds) {
				// Function field ids are translated here; the left and right ids were already
				// translated by their setters.
				allReferences.add(MetaphorHelper.getAssociatedCondition(referencedFieldId, metaphor));
			}
		}
	}

	private static boolean hasReferences(List<UUID> allReferences, Condition otherCondition) {
		for (UUID fieldId : allReferences) {
			if (fieldId.equals(otherCondition.fieldId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Compares this condition to the otherCondition by hierarchy: If the
	 * condition is a virtual condition it must be first used. This way, a
	 * condition only depends on conditions in front of it in the full condition list.
	 * In case two conditions don't have any virtual dependencies the condition
	 * depending on the other condition is ranked later.
	 * 
	 * @param otherCondition
	 *            Condition
	 * 
	 * @see java.lang.Comparable#compareTo(T)
	 */
	@Override
	public int compareTo(Condition otherCondition) {
		// Virtual conditions come before all others and keep no order among themselves.
		if (isVirtualCondition && otherCondition.isVirtualCondition) {
			return 0;
		}
		if (isVirtualCondition) {
			return -1;
		}
		if (otherCondition.isVirtualCondition) {
			return 1;
		}

		// normal conditions or results must be last in this sort order.
		if (hasReferences(getAllReferences(), otherCondition)) {
			return 1;
		}
		if (hasReferences(otherCondition.getAllReferences(), this)) {
			return -1;
		}
		// neither depend on each other, i.e. they are equal in Ranking...
		return 0;
	}

	/**
	 * Method isBoolean.
	 * 
	 * @return boolean
	 */
	public boolean isBoolean() {
		return conditionDataType == IDataModelConstants.BOOLEAN_TYPE;
	}

	public void setLeftFieldId(UUID fieldId) {
		// Uses metaphor, so metaphor has to be set before this is called.
		this.leftFieldId = MetaphorHelper.getAssociatedCondition(fieldId, metaphor);
		this.leftVirtualFieldId = fieldId;
	}

	public void setRightFieldId(UUID fieldId) {
		this.rightFieldId = MetaphorHelper.getAssociatedCondition(fieldId, metaphor);
		this.rightVirtualFieldId = fieldId;
	}

	public void setJessObjectVar(String jessOBJECTvar) {
		this.jessOBJECTvar = jessOBJECTvar;
	}

	public boolean isSameReference(Condition other) {
		// True only when both the field id and the object variable match and are non-null on this
		// side.
		return this.fieldId != null && this.fieldId.equals(other.fieldId) && this.jessOBJECTvar != null && this.jessOBJECTvar.equals(other.jessOBJECTvar);
	}
}
