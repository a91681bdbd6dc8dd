/*
 * Static helpers that the decision-table and event-rule comparators use to turn metaphor model
 * values into display strings for audit change records. A value is rendered from its value type: a
 * literal, a constant, an inline function call made readable by FunctionsModelHelper, a
 * parameter's field name, or an action name with "()". Assignment values are prefixed with their
 * operator symbol; condition values get only a leading space. Field lookup by UUID and a helper
 * that returns the tail of the longer list support the comparators.
 */
package com.zallador.rules.diff;

import com.zallador.eda.webm.rules.auditing._2_0.ChangesType;
import com.zallador.eda.webm.rules.auditing._2_0.ColumnType;
import com.zallador.rules.datamodel.IDataModelConstants;
import com.zallador.rules.functions.FunctionsException;
import com.zallador.rules.functions.FunctionsModelHelper;
import com.zallador.rules.metaphor.Action;
import com.zallador.rules.metaphor.AssignmentExpressionType;
import com.zallador.rules.metaphor.AssignmentOperatorType;
import com.zallador.rules.metaphor.ConditionOperatorType;
import com.zallador.rules.metaphor.ExprValueType;
import com.zallador.rules.metaphor.FieldType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DiffFinderHelper implements IDataModelConstants {

	private static final Log log = LogFactory.getLog(DiffFinderHelper.class);

	public static final String INEFFECT_IDENTIFIER = "label.inEffect.columnName";

	/**
	 * Prefix put before the literal when the field's data model type id in the map is 10.
	 */
	public static final String TIMESTAMP_IDENTIFIER = "timestamp:";

	public static final String WHITESPACE = " ";
	public static final String ACTION_SUFFIX = "()";

	/**
	 * Copies the field's short and qualified name onto the cell, along with the column number and
	 * column type the caller supplies.
	 */
	public static void setCellMetaInformation(FieldType fieldType, int columnNr,
			ChangesType.DecisionTable.Rule.Cell decisionTableRuleCell, ColumnType columnType) {
		decisionTableRuleCell.setColumnName(fieldType.getName());
		decisionTableRuleCell.setColumn(columnNr);
		decisionTableRuleCell.setParameterElement(fieldType.getQualifiedName());
		decisionTableRuleCell.setColumnType(columnType);
	}

	/** Locates the field and finds and returns its field name */
	public static String getParameterName(List<FieldType> fieldsNew, UUID parameter) {
		FieldType fieldType = getFieldById(fieldsNew, parameter);
		if (fieldType != null) {
			return fieldType.getName();
		}
		return null;
	}

	/**
	 * Linear scan in which the first field with an equal id wins; null is returned when no field
	 * matches.
	 */
	public static FieldType getFieldById(List<FieldType> fieldsNew, UUID fieldTypeId) {
		for (FieldType fieldType : fieldsNew) {
			if (fieldType.getId().equals(fieldTypeId)) {
				return fieldType;
			}
		}
		return null;
	}

	/**
	 * Returns the additionally added rules or deleted rules. (depending on order of parameters)
	 */
	public static <T extends Object> List<T> getListDiff(List<T> rulesDt, int rulesSizeOne, int rulesSizeTwo) {
		// Returns the elements at indexes rulesSizeOne to rulesSizeTwo - 1, so a list of 5 with
		// sizes 3 and 5 gives elements 3 and 4. When the second size is not larger, the result is
		// an empty list, and rulesSizeTwo must not exceed the list's size.
		List<T> rules = new ArrayList<T>();
		if (rulesSizeTwo > rulesSizeOne) {
			for (int i = rulesSizeOne; i < rulesSizeTwo; i++) {
				rules.add(rulesDt.get(i));
			}
		}
		return rules;
	}

	
	/**
	 * A null operator, or one not listed, gives an empty string, and the rendered value then
	 * starts with only the space.
	 */
	public static String getStringForOperator(AssignmentOperatorType operatorType) {
		if (operatorType == null) {
			return "";
		}
		switch (operatorType) {
		case AS:
			return "=";
		case ASPLUS:
			return "+=";
		case ASMINUS:
			return "-=";
		case ASMULT:
			return "*=";
		case ASDIV:
			return "/=";
		default:
			return "";
		}
	}

	  /** Retrieve the metaphor values from the type of the value */
	  public static String retrieveValueFromType(AssignmentExpressionType expressionType, List<FieldType> fieldsNew,
	                                             List<Action> actions, UUID id, HashMap<UUID, Integer> dataModelTypeIDForFieldId)
	  {
	    // val stays empty when the function conversion fails or the value type has no case below.
	    String val = "";
	    ExprValueType exprValueType = expressionType.getValue();
	    switch (exprValueType.getType()) {
	    case LITERAL:
	      // handling of timestamp (data model type id 10)
	      if (( null != dataModelTypeIDForFieldId ) && ( dataModelTypeIDForFieldId.containsKey(id) ) )	{
	        // The break leaves the switch, so a timestamp field never reaches the plain-literal
	        // line. A non-timestamp field with ASPLUS and literal 5 renders as "+= 5".
	        if ( dataModelTypeIDForFieldId.get(id).intValue() == 10) {
	          val = getStringForOperator(expressionType.getOperatorType()) + WHITESPACE + TIMESTAMP_IDENTIFIER + exprValueType.getLiteral();
	          break;
	        }
	      }
	      val = getStringForOperator(expressionType.getOperatorType()) + WHITESPACE + exprValueType.getLiteral();
	      break;
	    case CONSTANT:
	      val = getStringForOperator(expressionType.getOperatorType()) + WHITESPACE + exprValueType.getConstant();
	      break;
	    case FUNCTION_INLINE:
	      try {
	        // for a function, we use the function expression converter from the functions model to get this in a
	        // human readable form
	        String expr = exprValueType.getFunctionCallInline();
	        val = getStringForOperator(expressionType.getOperatorType()) + WHITESPACE
	              + FunctionsModelHelper.getFunctionsExpressionToLog(expr);
	      } catch (FunctionsException e) {
	        // On failure a warning is logged and an empty value is returned, so the comparison
	        // goes on instead of stopping.
	        log.warn("Can't convert function id in human readable form ", e);
	      }
	      break;
	    case PARAMETER:
	      val =
	      getStringForOperator(expressionType.getOperatorType()) + WHITESPACE
	      + getParameterName(fieldsNew, exprValueType.getParameter());
	      break;
	    case ACTION:
	        // This calls the overload that takes the whole assignment, so the operator is
	        // included.
	        val = getOperatorAndActionName(actions, expressionType);
	        break;
	    }

	    return val;
	  }

  public static String retrieveValueFromTypeForConditions(ExprValueType exprValueType, 
                                                          List<FieldType> fieldsNew, List<Action> actions, UUID id, HashMap<UUID, Integer> dataModelTypeIDForFieldId) {
    // Renders a condition operand like retrieveValueFromType does, but without an operator symbol,
    // so every non-empty result starts with a space.
    String val = "";
    switch (exprValueType.getType()) {
      case LITERAL:
        if (( null != dataModelTypeIDForFieldId ) && ( dataModelTypeIDForFieldId.containsKey(id) ) )	{
          if ( dataModelTypeIDForFieldId.get(id).intValue() == 10) {
            val = WHITESPACE + TIMESTAMP_IDENTIFIER + exprValueType.getLiteral();
            break;
          }
        }
        val = WHITESPACE + exprValueType.getLiteral();
        break;
      case CONSTANT:
        val = WHITESPACE + exprValueType.getConstant();
        break;
      case FUNCTION_INLINE:
      {
        try {
          // for a function, we use the function expression converter from the functions model to get this in a 
          // human readable form
          String expr = exprValueType.getFunctionCallInline();
          val = WHITESPACE
            + FunctionsModelHelper.getFunctionsExpressionToLog(expr);
        }
        catch ( FunctionsException e )
        {
          log.warn("Can't convert function id in human readable form ", e);
        }
      }
        break;
      case PARAMETER:
        val = WHITESPACE
              + getParameterName(fieldsNew, exprValueType.getParameter());
        break;
      case ACTION:
          // The ExprValueType overload is chosen here, and it leaves the operator out.
          val = getOperatorAndActionName(actions, exprValueType);
          break;
    }

    return val;
  }
  
  
  /**
   * Matches the action by the integer action id of the value's action call, and the first match
   * wins. For operator AS and a matching action named calc the result is "= calc()". When the
   * action list is null or nothing matches, the result is empty.
   */
  private static String getOperatorAndActionName(List<Action> actions, AssignmentExpressionType expressionType) {
    ExprValueType exprValueType = expressionType.getValue();
    if (null != actions) {
      for (Action action : actions) {
        if (action.getActionId().intValue() == exprValueType.getActionCall().getActionId().intValue()) {
          return getStringForOperator(expressionType.getOperatorType()) + WHITESPACE + action.getName() + ACTION_SUFFIX;
        }
      }
    }
    return "";
  }

  /**
   * Same lookup as the overload above, but with no operator, so the result is " calc()" for an
   * action named calc.
   */
  private static String getOperatorAndActionName(List<Action> actions, ExprValueType exprValueType) {
    if (null != actions) {
      for (Action action : actions) {
        if (action.getActionId().intValue() == exprValueType.getActionCall().getActionId().intValue()) {
          return WHITESPACE + action.getName() + ACTION_SUFFIX;
        }
      }
    }
    return "";
  }
  
	/**
	 * Range operators use "..." where the bounds go, so LT_LTEQ renders as "<...<=".
	 */
	public static String getStringForOperator(ConditionOperatorType operatorType) {
		if (operatorType == null) {
			return "";
		}
		switch (operatorType) {
			case EQ:
				return "=";
			case GT:
				return ">";
			case GTEQ:
				return ">=";
			case LT:
				return "<";
			case LTEQ:
				return "<=";
			case NEQ:
				return "!=";
			case LT_LTEQ:
				return "<...<=";
			case LTEQ_LTEQ:
				return "<=...<=";
			case LT_LT:
				return "<...<";
			case LTEQ_LT:
				return "<=...<";
			default:
				return "";
		}
	}

}
