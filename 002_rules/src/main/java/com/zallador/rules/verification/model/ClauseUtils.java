/*
 * Static helpers over a Metaphor: fields are found by UUID and actions by BigInteger id, cell
 * values are classified by their ValueType, and condition and assignment values are rendered as
 * strings. A field's slot key is also mapped to a DataTypeModel. Both lookups scan their list
 * linearly and return null when nothing matches. getSlotName, isActionFieldType, getQualifiedName
 * and getDataTypeModel use that result directly, so their id must name an existing field or a
 * NullPointerException follows.
 */
package com.zallador.rules.verification.model;

import com.zallador.rules.datamodel.DataModelHelperUtils;
import com.zallador.rules.datamodel.DataTypeModel;
import com.zallador.rules.datamodel.IDataModelConstants;
import com.zallador.rules.metaphor.Action;
import com.zallador.rules.metaphor.Actions;
import com.zallador.rules.metaphor.AssignmentExpressionType;
import com.zallador.rules.metaphor.ConditionExpressionType;
import com.zallador.rules.metaphor.ExprValueType;
import com.zallador.rules.metaphor.FieldType;
import com.zallador.rules.metaphor.FieldTypeType;
import com.zallador.rules.metaphor.FieldsType;
import com.zallador.rules.metaphor.Metaphor;
import com.zallador.rules.metaphor.RangeType;
import com.zallador.rules.metaphor.ValueType;
import com.zallador.rules.metaphor.constants.SystemConstantEmptyString;
import com.wm.lang.ns.NSField;
import com.wm.lang.ns.WmPathInfo;
import com.wm.lang.ns.WmPathItem;

import java.math.BigInteger;
import java.util.List;
import java.util.UUID;

public class ClauseUtils implements IDataModelConstants {
	public static String getSlotName(Metaphor dt, UUID fieldID){
        return getFieldById(fieldID, dt).getName();
    }
	
	public static boolean isActionFieldType(Metaphor dt, UUID fieldId){
        FieldType fieldType = getFieldById(fieldId, dt);
        return fieldType.getFieldType() == FieldTypeType.ACTION;
    }
	  
	/**
	 * isActionCallCell tests the same ACTION type as isActionColumnCell, so this is true for
	 * inline function, action and parameter values, and false for a null value or type.
	 */
	public static boolean isDynamicCellType(ExprValueType valueType){
        return isFunctionCell(valueType) || isActionCallCell(valueType) || isParameterCell(valueType);
    }
	 
	public static boolean isConstantCell(ExprValueType valueType){
        return isValueOfType(valueType, ValueType.CONSTANT);
    }
	
	public static boolean isFunctionCell(ExprValueType valueType){
        return isValueOfType(valueType, ValueType.FUNCTION_INLINE );
    }
	
	public static boolean isActionColumnCell(ExprValueType valueType){
        return isValueOfType(valueType, ValueType.ACTION);
    }
	
	public static boolean isActionCallCell(ExprValueType valueType){
        return isValueOfType(valueType, ValueType.ACTION);
    }
	
	public static boolean isParameterCell(ExprValueType valueType){
        return isValueOfType(valueType, ValueType.PARAMETER);
    }

			
	    /* given a fieldID, this returns the fully qualified column name */
    public static String getQualifiedName(Metaphor dt, UUID fieldID){
        FieldType fieldType = getFieldById(fieldID, dt);
        return fieldType.getQualifiedName();
    }
    

    
    private static FieldType getFieldById(UUID fieldID, Metaphor decissionTable) {
        FieldsType fieldsType = decissionTable.getFields();
        List<FieldType> fields = fieldsType.getField();
        for (FieldType field : fields) {
            if (field.getId().equals(fieldID))
                return field;
        }
        return null;
    }
    
    private static Action getActionById(BigInteger actionID, Metaphor decissionTable) {
        Actions actionsType = decissionTable.getActions();
        List<Action> actions = actionsType.getAction();
        for (Action action : actions) {
            if (action.getActionId().equals(actionID))
                return action;
        }
        return null;
    }
    
    /**
     * Range conditions return null here; their two bounds come from getLiteralRange instead.
     */
    public static String getLiteral(ConditionExpressionType expression, Metaphor metaphor) {
        boolean rangeCondition = expression.getRangeValue() != null;
        if (!rangeCondition)
        	return getLiteralFromExpression(expression.getValue(), metaphor);
    	return null;
    }
    
    public static String getLiteral(AssignmentExpressionType expression, Metaphor metaphor) {
    	return getLiteralFromExpression(expression.getValue(), metaphor);
    }

	/**
	 * A literal returns its text, and a constant returns "" only when it is the system
	 * empty-string identifier. A parameter returns the qualified name of the field with that id,
	 * an action call returns the name of the action with that id, and an inline function returns
	 * its call text. Every other case returns null, including a null value or type, any other
	 * constant, an unknown id and an action value without an action call.
	 */
	private static String getLiteralFromExpression(ExprValueType valueType, Metaphor metaphor) {
		if (isValueOfType(valueType, ValueType.LITERAL))
    		return valueType.getLiteral();
    	else if (isValueOfType(valueType, ValueType.CONSTANT)) {
    		String constantString = valueType.getConstant();
    		if (constantString.equals(SystemConstantEmptyString.IDENTIFIER))
    			return "";
    	} else if (isValueOfType(valueType, ValueType.PARAMETER)) {
    		if (getFieldById(valueType.getParameter(), metaphor) != null)
        		return getFieldById(valueType.getParameter(), metaphor).getQualifiedName();
    	} else if (isValueOfType(valueType, ValueType.ACTION)) {
    		if (valueType.getActionCall() != null) {
    			BigInteger actionId = valueType.getActionCall().getActionId();
    			if (getActionById(actionId, metaphor) != null)
        			return getActionById(actionId, metaphor).getName();
    		}    		
    	} else if (isValueOfType(valueType, ValueType.FUNCTION_INLINE))
    		return valueType.getFunctionCallInline();
    	
    	return null;
	}
    
	 public static boolean isRangeCondition(ConditionExpressionType conditionCell) {
		 return conditionCell.getRangeValue() != null;
	 }
	 
	 /**
	  * Returns {lower, upper}, each rendered by getLiteralFromExpression and so each possibly null
	  * on its own; a condition without a range gives null instead of an array.
	  */
	 public static String[] getLiteralRange(ConditionExpressionType conditionCell, Metaphor metaphor) {
		 if (!isRangeCondition(conditionCell))
			 return null;
		 	
		 RangeType rangeValue = conditionCell.getRangeValue();
		 String lit1 = getLiteralFromExpression(rangeValue.getLowerLimit(), metaphor);
		 String lit2 = getLiteralFromExpression(rangeValue.getUpperLimit(), metaphor);
		 return new String[] {lit1, lit2};
	 }
    
    
    
    /**
     * False when the value or its type is null; otherwise the result is equality with the
     * requested type.
     */
    public static boolean isValueOfType(ExprValueType value, com.zallador.rules.metaphor.ValueType type) {
    	return value != null && value.getType() != null && value.getType().equals(type);
    }
    
    /**
     * The type comes from the first item of the parsed last part of the field's slot key. A string
     * maps to STRING_TYPE, an object to the type DataTypeModel derives from the item's Java
     * wrapper type, and a record or record reference to DEFTEMPLATE_TYPE. Any other field type
     * keeps the OBJECT_TYPE default.
     */
    public static DataTypeModel getDataTypeModel(Metaphor dt, UUID columnId) {
        FieldType field = getFieldById(columnId, dt);
        int dataType = OBJECT_TYPE;
        DataTypeModel dtm = null;
        
        String slotkey = DataModelHelperUtils.getLastPart( field.getSlotKey() );
        
        // paths[0] is read directly, so the parsed slot key must yield at least one item.
        WmPathItem[] paths = WmPathInfo.parsePath(slotkey);
        int fieldType = paths[0].getType();
        int javaWrapperType;
        switch(fieldType){
            case NSField.FIELD_STRING:
                dataType = STRING_TYPE;
                break;
            case NSField.FIELD_OBJECT:
                javaWrapperType = paths[0].getJavaType();
                dataType = DataTypeModel.getDataTypeForJavaWrapper(javaWrapperType);
                break;
            case NSField.FIELD_RECORD:
            case NSField.FIELD_RECORDREF:
                dataType = DEFTEMPLATE_TYPE;
        }
        dtm = DataTypeModel.getDataTypeModelForDataType(dataType);
        return dtm;
    }
}
