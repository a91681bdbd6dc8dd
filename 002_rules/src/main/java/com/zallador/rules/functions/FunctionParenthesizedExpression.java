/*
 * Wraps one inner argument in nestedCount copies of the prefix and suffix strings and otherwise
 * defers to the innermost argument that is not itself parenthesized. Type resolution, return type
 * and Jess output all go through skipFunctionParenthesizedExpression, so nesting changes only the
 * text form. getValue() with no arguments yields an empty string, while the wrap/persist overloads
 * emit the repeated prefixes, the argument text and the repeated suffixes.
 */
package com.zallador.rules.functions;

import com.zallador.rules.datamodel.DataType;

import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

public class FunctionParenthesizedExpression extends Function {

   public final static String FUNCTION_PARENTHESIED_NAME = "ParenthesizedExpression";
   
   /**
    * How many prefix/suffix pairs surround the argument; the one-argument constructor sets 1.
    */
   private int nestedCount;

   public FunctionParenthesizedExpression(String value, int count) {
      super(value);
      nestedCount = count;
   }

   public FunctionParenthesizedExpression(String value) {
      this(value, 1);
   }

   @Override
   public String getValue() {
      return ""; //$NON-NLS-1$
   }

   @Override
   public String getValue(boolean wrap) {
      return getValue(wrap, false);
   }

   @Override
   public String getValue(boolean wrap, boolean persist) {
      // With nestedCount 2, for example, the prefix appears twice before the argument text and the
      // suffix twice after it.
      return getPrefixes() + getArgumentsAsStrings(wrap, persist) + getSuffixes();
   }

   private String getPrefixes() {
      return StringUtils.repeat(getPrefix(), nestedCount);
   }

   private String getSuffixes() {
      return StringUtils.repeat(getSuffix(), nestedCount);
   }

   @Override
   protected void replaceName(boolean useFunctionId) {
      // nothing to do
   }

   @Override
   public String getFunctionName() {
      return null;
   }

   @Override
   public void determineType(Map<String, DataType> typeMap) throws FunctionsException {
      // Argument types are determined first so that the innermost argument's data type is set
      // before it is copied onto this expression.
      determineArgumentType(typeMap);
      Argument argument = skipFunctionParenthesizedExpression();
      _dataType.setType(argument._dataType.getType());
      _dataType.setDimension(argument.getDataDimension());
   }

   /**
    * Follows the first argument down through any chain of nested parenthesized expressions and
    * returns the first one that is not parenthesized; it needs at least one argument at each
    * level, since get(0) throws on an empty list.
    */
   private Argument skipFunctionParenthesizedExpression() {
      Argument argument = arguments.get(0);
      while (argument instanceof FunctionParenthesizedExpression) {
         argument = ((FunctionParenthesizedExpression) argument).arguments.get(0);
      }
      return argument;
   }

   @Override
   public int getReturnType() {
      Argument argument = skipFunctionParenthesizedExpression();
      if (argument instanceof Function) {
         return ((Function) argument).getReturnType();
      }
      return argument.getDataType();
   }

   @Override
   public String getJessValue(Map<UUID, String> fieldIdsToJessValueMap) throws FunctionsException {
      Argument argument = skipFunctionParenthesizedExpression();
      return argument.getJessValue(fieldIdsToJessValueMap);
   }

   @Override
   public String getJessVariable(Map<UUID, String> fieldIdsToJessValueMap) throws FunctionsException {
      Argument argument = skipFunctionParenthesizedExpression();
      if (argument instanceof Function) {
         return argument.getJessValue(fieldIdsToJessValueMap);
      }
      return argument.getJessValue(fieldIdsToJessValueMap);
   }

   @Override
   public String getAbbreviateValue() {
      return this.getAbbreviateValue(new ArgumentCount());
   }

   @Override
   public String getAbbreviateValue(ArgumentCount argCount) {
      // The abbreviated form wraps the child in a single prefix/suffix pair, whatever nestedCount
      // is.
      Argument arg = this.getArguments().get(0);
      String abbreviatedChild = arg.getAbbreviateValue(argCount);
      return getPrefix() + abbreviatedChild + getSuffix();
   }

   @Override
   protected FunctionsException getNotDeterminedFunctionException(Map<String, DataType> typeMap)
         throws FunctionsException {
      // The type map is not used here; the short-form exception is returned for every call.
      return getShortFormNotDeterminedFunctionException();
   }

   @Override
   protected String getNotDeterminedFunctionErrMsg() {
      return "1392"; //$NON-NLS-1$
   }

   @Override
   protected String[] getNotDeterminedFunctionErrMsgArgs() {
      String appliedArgument = getActualAppliedArgument();
      String functionArguments = getFunctionArguments();
      return new String[] {functionArguments, appliedArgument};
   }

   @Override
   protected String getInvalidArgumentErrMsg() {
      return "1302"; //$NON-NLS-1$
   }
}
