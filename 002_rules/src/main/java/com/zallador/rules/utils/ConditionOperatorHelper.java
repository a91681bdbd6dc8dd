/*
 * Translates between ConditionOperatorType values and their operator text, such as ">=" or
 * "<...<=", in both directions.
 */
package com.zallador.rules.utils;

import com.zallador.rules.metaphor.ConditionOperatorType;

/**
 * Helper methods for operators between condition terms
 * They map between the condition operator type enumeration and the METAPHOR string version
 *
 */
public class ConditionOperatorHelper {

	public static String getStringForOperator(ConditionOperatorType operatorType) {

		// A null type gives the empty string, the same text as any type without a case below.
		if (operatorType == null)
			return "";

		switch (operatorType) {
		case EQ: return "=";
		case GT: return ">";
		case GTEQ: return ">=";
		case LT: return "<";
		case LTEQ: return "<=";
		case NEQ: return "!=";
		case LT_LTEQ: return "<...<=";
		case LTEQ_LTEQ: return "<=...<=";
		case LT_LT: return "<...<";
		case LTEQ_LT: return "<=...<";
		case OTHERWISE: return "OTHERWISE";
		default: break;
		}
		return "";
	}

	public static ConditionOperatorType getOperatorForString(String operator) throws UnsupportedOperatorException{

		// Matching is exact and case-sensitive, so "otherwise" or " =" throw; a null string throws
		// NullPointerException from the switch.
		switch(operator) {
		case "=": return ConditionOperatorType.EQ;
		case ">": return ConditionOperatorType.GT;
		case ">=": return ConditionOperatorType.GTEQ;
		case "<": return ConditionOperatorType.LT;
		case "<=": return ConditionOperatorType.LTEQ;
		case "!=": return ConditionOperatorType.NEQ;
		case "<...<=": return ConditionOperatorType.LT_LTEQ;
		case "<=...<=": return ConditionOperatorType.LTEQ_LTEQ;
		case "<...<": return ConditionOperatorType.LT_LT;
		case "<=...<": return ConditionOperatorType.LTEQ_LT;
		// The empty string maps to UNDEF, so both UNDEF and null come back as UNDEF after a trip
		// through getStringForOperator.
		case "": return ConditionOperatorType.UNDEF;
		case "OTHERWISE": return ConditionOperatorType.OTHERWISE;
		default: throw new UnsupportedOperatorException("Invalid operator: " + operator);
		}
	}
}
