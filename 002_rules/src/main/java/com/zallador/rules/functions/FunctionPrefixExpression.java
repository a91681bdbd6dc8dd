/*
 * Unary plus and minus built on the infix expression class, using only the right operand for
 * value, raw value, abbreviation and null checks. getFunctionName maps "-" to "minus" and "+" to
 * "plus", and gives null for any other operator value.
 */
package com.zallador.rules.functions;

import com.zallador.rules.datamodel.DataTypeModel;

import java.util.HashMap;
import java.util.List;

public class FunctionPrefixExpression extends FunctionInfixExpression {

   private static final HashMap<String, String> PREFIX_NAMES = new HashMap<String, String>();

   static {
      PREFIX_NAMES.put("-", "minus");  //$NON-NLS-1$ //$NON-NLS-2$
      PREFIX_NAMES.put("+", "plus");  //$NON-NLS-1$ //$NON-NLS-2$
   }

   public FunctionPrefixExpression() {
      super();
   }

   public FunctionPrefixExpression(String value) {
      super(value);
   }

   @Override
   public String getFunctionName() {
      return PREFIX_NAMES.get(value);
   }

   @Override
   public String getValue(boolean wrap) {
      return getValue(wrap, false);
   }

   @Override
   public String getValue(boolean wrap, boolean persist) {
      Argument arg = getRightOperand();
      String argValue = arg.getValue(wrap, persist);
      return getOperator() + argValue;
   }

   @Override
   protected String getLeftAbbreviateValue(ArgumentCount argCount) {
      // No left operand exists, so the abbreviated left side is empty.
      return ""; //$NON-NLS-1$
   }

   @Override
   protected String getAbbreviateOperator() {
      return getOperator();
   }

   @Override
   protected String getDisplayArguments(List<ArgumentType> argumentsTypes) {
      String javaType = ""; //$NON-NLS-1$
      // Expects exactly two argument types and takes the second, the right operand; any other
      // size, or a null list, yields an empty string, and a null operand type yields the Java null
      // symbol.
      if (argumentsTypes != null &&
            argumentsTypes.size() == 2) {
         ArgumentType argumentType = argumentsTypes.get(1);
         javaType = getJavaNullSymbol();
         if (!argumentType.isNull()) {
            javaType = DataTypeModel.getJavaDataTypeForSlotDataType(argumentType.getType(), argumentType.getDimension());
         }
      }      
      return javaType;
   }
   
   @Override
   protected boolean areAllNullArgumens() {
      return getRightOperand().isNull();
   }
   
   @Override
   public String getRawValue() {
      return getOperator() + getRightOperand().getRawValue();
   }
}
