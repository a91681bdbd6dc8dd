/*
 * Turns a rule from the metaphor model into a VRule, mapping each condition to a premise VAtom and
 * each result to a consequence VAtom. The public entry point passes every condition and assignment
 * to an overload of createVAtom. Both lead to a shared overload that picks how the VRange is
 * built. Dynamic cells keep their raw string literals. Other values are first converted, through
 * the field's DataTypeModel, by parseDataType into Boolean, Long, Double or String before
 * VRangeFactory builds the range.
 */
package com.zallador.rules.verification.ruleverification.model;

import com.zallador.rules.datamodel.DataTypeModel;
import com.zallador.rules.datamodel.IDataModelConstants;
import com.zallador.rules.metaphor.AssignmentExpressionType;
import com.zallador.rules.metaphor.AssignmentOperatorType;
import com.zallador.rules.metaphor.ConditionExpressionType;
import com.zallador.rules.metaphor.ConditionOperatorType;
import com.zallador.rules.metaphor.ExprValueType;
import com.zallador.rules.metaphor.Metaphor;
import com.zallador.rules.metaphor.MetaphorHelper;
import com.zallador.rules.metaphor.RangeType;
import com.zallador.rules.metaphor.RuleType;
import com.zallador.rules.verification.model.ClauseUtils;
import com.zallador.rules.verification.ruleverification.model.VRange.Operator;
import com.zallador.rules.verification.ruleverification.model.issue.VMetaphor;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.UUID;

/**
 * Builder for creating internal model of a RuleType.
 */
public final class RuleBuilder implements IDataModelConstants {
	/**
	 * Only static members are used, so no instances are created.
	 */
	private RuleBuilder() {}
	
	/**
	 * Expressions whose operator is UNDEF give a null atom and are skipped, so a rule may end up
	 * with fewer premises or consequences than its source, or with none.
	 */
	public static VRule createVRuleFromRuleType(RuleType ruleType, Metaphor metaphor, String metaphorName, int ruleNumber) {
		VRule rule = new VRule(VMetaphor.createFrom(metaphorName, metaphor));
		rule.setRuleNr(ruleNumber);
		
		for (ConditionExpressionType c : MetaphorHelper.createConditionsType(ruleType.getConditions()).getCondition()) {
			VAtom a = createVAtom(metaphor, c);
			if (a != null) rule.addPremise(a);
		}

		for (AssignmentExpressionType e : MetaphorHelper.createResultsType(ruleType.getResults()).getResult()) {
			VAtom a = createVAtom(metaphor, e);
			if (a != null) rule.addConsequence(a);
		}
		return rule;
	}
	

	/**
	 * UNDEF is checked first because getVRangeOperator throws for any operator it does not map.
	 */
	private static VAtom createVAtom(Metaphor metaphor, ConditionExpressionType type) {
		final UUID fid = type.getExpressionProperties().getFieldId();
		if (type.getOperatorType() == ConditionOperatorType.UNDEF) {
			// conditions without an operator are ignored
			return null;
		}
		
		Operator op = getVRangeOperator(type);
		ExprValueType exprVal = type.getValue();

		boolean isDynamic = ClauseUtils.isDynamicCellType(exprVal);
		
		String qName = ClauseUtils.getQualifiedName(metaphor, fid);
		
		// For a range condition, the dynamic flag set from the single value is replaced. The range
		// counts as dynamic if either the lower or the upper limit is a dynamic cell.
		if (ClauseUtils.isRangeCondition(type)) {
			String[] range = ClauseUtils.getLiteralRange(type, metaphor);
			
			RangeType rangeValue = type.getRangeValue();
			isDynamic = ClauseUtils.isDynamicCellType(rangeValue.getLowerLimit()) || ClauseUtils.isDynamicCellType(rangeValue.getUpperLimit());
			
			return createVAtom(metaphor, fid, op, range[0], range[1],isDynamic, qName);
		}
		
		return createVAtom(metaphor, fid, op, ClauseUtils.getLiteral(type, metaphor), null, isDynamic, qName);
	}
	
	/**
	 * Assignments always use Operator.EQUAL, so the atom is a single value.
	 */
	private static VAtom createVAtom(Metaphor metaphor, AssignmentExpressionType type) {
		UUID fid = type.getExpressionProperties().getFieldId();
		if (type.getOperatorType() == AssignmentOperatorType.UNDEF)
			return null;
		
		ExprValueType exprVal = type.getValue();
		
		// An action cell becomes the literal "true" or "false" from its enabled flag, or null if
		// the flag is unset. It is always marked dynamic, so it skips data-type parsing, and it
		// uses the slot name in place of the qualified name.
		if (ClauseUtils.isActionColumnCell(exprVal)) {
			Boolean isEnabled = exprVal.getActionCall().isEnabled();
			String literal = ((isEnabled != null) ? isEnabled.toString() : null);
			String qName = ClauseUtils.getSlotName(metaphor, fid);
			return createVAtom(metaphor, fid, Operator.EQUAL, literal, null, true, qName);
		} else {
			String qName = ClauseUtils.getQualifiedName(metaphor, fid);
			boolean isDynamic = ClauseUtils.isDynamicCellType(exprVal);
			String literal = ClauseUtils.getLiteral(type, metaphor);
			return createVAtom(metaphor, fid, Operator.EQUAL, literal, null, isDynamic, qName);
		}
		
	}


	/**
	 * Dynamic ranges get the raw strings, since they may not parse as the field's type. Only
	 * static values are converted to typed objects.
	 */
	private static VAtom createVAtom(Metaphor decisionTab, UUID fid, Operator op, String literal, String literal2, boolean isDynamic, String qualifiedName) {
		String sName = ClauseUtils.getSlotName(decisionTab, fid);
		
		VRange expr;
		if (isDynamic) {
			expr = VRangeFactory.getInstance().create(isDynamic, op, literal, literal2);
		} else {
			DataTypeModel datamodel = ClauseUtils.getDataTypeModel(decisionTab, fid);
			expr = createVRange(op, literal, literal2, datamodel);
		}
		
		return new VAtom(qualifiedName, sName, expr);
	}
	
	private static VRange createVRange(Operator op, String literal, String literal2, DataTypeModel dataTypeModel) {
		final int dataTypeModelId = dataTypeModel.getDataType();
		return VRangeFactory.getInstance().create(false, op, parseDataType(literal, dataTypeModelId), parseDataType(literal2, dataTypeModelId));
	}
	
	/**
	 * Two-sided operators map to the BETWEEN variants. For example, LT_LTEQ becomes BETWEEN_RE.
	 */
	private static Operator getVRangeOperator(ConditionExpressionType condition) {
		ConditionOperatorType conOp = condition.getOperatorType();
		switch (conOp) {
		case EQ:
			return Operator.EQUAL;
		case LT:
			return Operator.LOWER;
		case NEQ:
			return Operator.UNEQUAL;
		case LTEQ:
			return Operator.LOWER_EQUAL;
		case GT:
			return Operator.GREATER;
		case GTEQ:
			return Operator.GREATER_EQUAL;
		case LT_LT:
			return Operator.BETWEEN;
		case LT_LTEQ:
			return Operator.BETWEEN_RE;
		case LTEQ_LT:
			return Operator.BETWEEN_LE;
		case LTEQ_LTEQ:
			return Operator.BETWEEN_EQUAL;
		default:
			throw new IllegalArgumentException();
		}
	}
	
	/**
	 * A null literal stays null, which is the case for the missing second bound of a one-sided
	 * range. Characters become their code as a long, so "A" gives 65, and an empty literal throws.
	 * Bytes use Byte.decode, so "0x1F" gives 31. Any type id not listed throws
	 * IllegalArgumentException.
	 */
	private static Object parseDataType(String literal, int dataModelType) {
		if (literal == null) return null;
		
		switch (dataModelType) {
		case 2: // boolean
			return Boolean.valueOf(literal);
		case 4: // character
			return (long) literal.charAt(0);
		case 10: // date in milliseconds
			return clearMillisInDate(literal);
		case 5:
		case 6: // floating point types
			return Double.valueOf(literal);
		case 7:
		case 8:
		case 9: // integral types
			return Long.valueOf(literal);
		case 0: // string
			return literal;
		case 3: // byte
			return Byte.decode(literal).longValue();
		default:
			throw new IllegalArgumentException("Type with DataModelType-Id "
					+ dataModelType + " is not supported yet!");
		}

	}
	
	/**
	 * Sets the milliseconds of the given date to 0.
	 */
	private static Long clearMillisInDate(String literal) {
		// A literal of "1234567" milliseconds has its millisecond field 567 cleared and becomes
		// 1234000. Dates that differ only in milliseconds then compare equal.
		Calendar cal = GregorianCalendar.getInstance();
		cal.setTimeInMillis(Long.valueOf(literal));
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}
}
