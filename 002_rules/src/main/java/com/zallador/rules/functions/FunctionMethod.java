package com.zallador.rules.functions;

import com.zallador.rules.datamodel.IDataModelConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Represents a function exposed to the rule execution engine and the rules editor
 */
public class FunctionMethod implements IFunctionsConstants, Comparable<FunctionMethod>,
      IDataModelConstants {

   /**
    * Captures the trailing digits only when at least one non-digit precedes them, so an id made
    * only of digits never matches.
    */
   private static final Pattern LAST_IN_PATTERN = Pattern.compile("[^0-9]+([0-9]+)$"); //$NON-NLS-1$

   private String functionId;
   private String functionIdForSorting;
   private String simpleName;
   private int returnType;
   private String invokeMethod;
   private String javaReturnType;
   private boolean returnsArray;
   private String fullFunctionDisplay;
   private String replacementString;
   private String argumentList;
   private String javaDoc;
   private IJavaDocProvider javaDocProvider;

   private List<FunctionParameter> functionParams;

   private boolean isVisible;

   private boolean canApplyToObject;
   private boolean acceptsNull;
   private boolean identityFunction;

   private boolean chainable;

   private String functionClassName;

   /**
    * Default constructor
    */
   public FunctionMethod() {
   }

   /**
    * Constructor
    * 
    * @param functionId
    *           internal function name
    * @param simpleName
    *           user-friendly function name
    * @param returnType
    *           return data type (Bal's data type)
    * @param javaReturnType
    *           return data type in Java
    * @param invokeMethod
    *           function's invoke method name
    * @param returnsArray
    *           whether the return type is of an array type or not
    * @param functionParams
    *           list of function's parameters
    * @param isVisible
    *           visibility in the UI
    */
   public FunctionMethod(String functionId, String simpleName, int returnType, String javaReturnType,
         String invokeMethod, boolean returnsArray, List<FunctionParameter> functionParams,
         boolean isVisible) {
      // Defaults: null input not accepted, chainable, not an identity function.
      this(functionId, simpleName, returnType, javaReturnType, invokeMethod, returnsArray,
            functionParams, isVisible, false, true, false);
   }

   /**
    * Constructor
    * 
    * @param functionId
    *           internal function name
    * @param simpleName
    *           user-friendly function name
    * @param returnType
    *           return data type (Bal's data type)
    * @param javaReturnType
    *           return data type in Java
    * @param invokeMethod
    *           function's invoke method name
    * @param returnsArray
    *           whether the return type is of an array type or not
    * @param functionParams
    *           list of function's parameters
    * @param isVisible
    *           visibility in the UI
    * @param acceptsNull
    *           whether the function accepts null input
    * @param isChainable
    *           whether the function can be chained or not
    * @param isIdentityFunction
    *           whether the function is identity function or not
    */
   public FunctionMethod(String functionId, String simpleName, int returnType, String javaReturnType,
         String invokeMethod, boolean returnsArray, List<FunctionParameter> functionParams,
         boolean isVisible, boolean acceptsNull, boolean isChainable, boolean isIdentityFunction) {
      this.functionId = functionId;
      this.simpleName = simpleName;
      this.returnType = returnType;
      this.invokeMethod = invokeMethod;
      this.javaReturnType = javaReturnType;
      this.returnsArray = returnsArray;
      this.functionParams = functionParams;
      this.isVisible = isVisible;
      this.acceptsNull = acceptsNull;
      chainable = isChainable;
      identityFunction = isIdentityFunction;

      // Must run before any toString or compareTo call, since both read functionIdForSorting.
      setFunctionIdForSorting();
      // Must run before the display is generated, because generation skips the first parameter
      // when canApplyToObject is set.
      setCanApplyToObject();
      generateFullFunctionDisplayAndReplacement();
   }

   /**
    * @return internal function name
    */
   public String getFunctionId() {
      return functionId;
   }

   /**
    * @return user-friendly function name
    */
   public String getSimpleName() {
      return simpleName;
   }

   /**
    * @return return data type (Bal's data type)
    */
   public int getReturnType() {
      return returnType;
   }

   /**
    * @return return data type in Java
    */
   public String getJavaReturnType() {
      return javaReturnType;
   }

   /**
    * @return function's invoke method name
    */
   public String getInvokeMethod() {
      return invokeMethod;
   }

   /**
    * @return whether the return type is of an array type or not
    */
   public boolean returnsArray() {
      return returnsArray;
   }

   /**
    * @return list of function's parameters
    */
   public List<FunctionParameter> getFunctionParams() {
      return functionParams;
   }

   /**
    * @return visibility in the UI
    */
   public boolean isVisible() {
      return isVisible;
   }

   /**
    * @return whether the function accepts null input
    */
   protected boolean acceptsNull() {
      return acceptsNull;
   }

   /**
    * @return whether the function is identity function or not
    */
   protected boolean isIdentityFunction() {
      return identityFunction;
   }

   /**
    * @param identityFunction
    *           whether the function is identity function or not
    */
   protected void setIdentityFunction(boolean identityFunction) {
      this.identityFunction = identityFunction;
   }

   /**
    * @return whether the function can be chained or not
    */
   protected boolean isChainable() {
      return chainable;
   }

   /**
    * @param chainable
    *           whether the function can be chained or not
    */
   protected void setChainable(boolean chainable) {
      this.chainable = chainable;
   }

   /**
    * @param acceptsNull
    *           whether the function accepts null input
    */
   protected void setAcceptsNull(boolean acceptsNull) {
      this.acceptsNull = acceptsNull;
   }

   /**
    * @return function class name
    */
   public String getFunctionClassName() {
      return functionClassName;
   }

   /**
    * @param functionClassName
    *           function class name
    */
   public void setFunctionClassName(String functionClassName) {
      this.functionClassName = functionClassName;
   }

   /**
    * @return implicit parameter of the function
    */
   public FunctionParameter getImplicitParameter() {
      // The first parameter is returned only when it was recognised as implied at construction;
      // otherwise null.
      if (canApplyToObject) {
         return functionParams.get(0);
      }
      return null;
   }

   /**
    * @return list of function's parameters, excluding the implicit one.
    */
   public List<FunctionParameter> getFunctionParamsWithoutImplicit() {
      // Always returns a new list, so callers may modify it without touching functionParams; empty
      // when there are no parameters.
      List<FunctionParameter> functionParamsWithoutImplicit = new ArrayList<FunctionParameter>(0);
      if (functionParams != null && functionParams.size() > 0) {
         functionParamsWithoutImplicit = new ArrayList<FunctionParameter>(functionParams);
         // kick off the implicit parameter.
         if (functionParamsWithoutImplicit.get(0).isImplicit()) {
            functionParamsWithoutImplicit.remove(0);
         }
      }
      return functionParamsWithoutImplicit;
   }

   // Function display for editor
   private void generateFullFunctionDisplayAndReplacement() {
      // Example: simpleName "max", parameters [$impliedParameter, int a, int b], javaReturnType
      // "int" give display "max(int a, int b): int", replacement "max(a, b)" and argumentList "int
      // a, int b".
      StringBuffer fullDisplay = new StringBuffer(simpleName);
      StringBuffer replacement = new StringBuffer(simpleName);
      StringBuffer argList = new StringBuffer();
      fullDisplay.append("("); //$NON-NLS-1$
      replacement.append("("); //$NON-NLS-1$
      argumentList = ""; //$NON-NLS-1$

      // With no parameters, or only the implied one, argumentList stays "" and the display becomes
      // "max(): int".
      if (functionParams != null && functionParams.size() > 0) {
         int start = canApplyToObject ? 1 : 0;
         for (int i = start; i < functionParams.size(); i++) {
            FunctionParameter param = functionParams.get(i);

            argList.append(param.getJavaParamType()).append(" ").append(param.getParamName()); //$NON-NLS-1$         
            replacement.append(param.getParamName());

            // The separator test compares against the full list size, which works because the loop
            // always runs to the last index.
            if (i < functionParams.size() - 1) {
               argList.append(",").append(" "); //$NON-NLS-1$ //$NON-NLS-2$
               replacement.append(",").append(" "); //$NON-NLS-1$ //$NON-NLS-2$
            }
         }
         argumentList = argList.toString();
      }
      fullDisplay.append(argumentList).append(")").append(": ").append(javaReturnType); //$NON-NLS-1$ //$NON-NLS-2$

      replacement.append(")"); //$NON-NLS-1$

      fullFunctionDisplay = fullDisplay.toString();
      replacementString = replacement.toString();
   }

   /**
    * @return function arguments for display
    */
   public String getFullFunctionDisplay() {
      return fullFunctionDisplay;
   }

   /**
    * @return function arguments for replacement
    */
   public String getReplacementString() {
      return replacementString;
   }

   /**
    * @return function's argument list
    */
   public String getArgumentList() {
      return argumentList;
   }

   /**
    * @return JavaDoc provider for this function
    */
   public IJavaDocProvider getJavaDocProvider() {
      return javaDocProvider;
   }

   /**
    * @param javaDocProvider
    *           JavaDoc provider for this function
    */
   public void setJavaDocProvider(IJavaDocProvider javaDocProvider) {
      this.javaDocProvider = javaDocProvider;
   }

   /**
    * @return JavaDoc of this function
    */
   public String getJavaDoc() {
      return javaDoc;
   }

   /**
    * @param javaDoc
    *           JavaDoc of this function
    */
   public void setJavaDoc(String javaDoc) {
      this.javaDoc = javaDoc;
   }

   /**
    * @return whether this function can apply to object
    */
   public boolean canApplyToObject() {
      return canApplyToObject;
   }

   @Override
   public String toString() {
      // The sorting id is followed by a colon and two spaces, then the full display; compareTo
      // orders on this whole string.
      return functionIdForSorting.concat(": ").concat(" ").concat(getFullFunctionDisplay()); //$NON-NLS-1$ //$NON-NLS-2$
   }

   /**
    * Pads a single trailing digit with a leading zero so that, for example, "Average4" becomes
    * "Average04" and sorts before "Average10".
    */
   private void setFunctionIdForSorting() {
      // Sort by figures (eg Average4, Average10, Average20, Average3)
      functionIdForSorting = functionId;

      Matcher matcher = LAST_IN_PATTERN.matcher(functionIdForSorting);

      if (matcher.find()) {

         String numStr = matcher.group(1);
         if (numStr != null) {
            try {
               int val = Integer.parseInt(numStr);
               // Only values 0 to 9 are padded, so ids with three or more trailing digits still
               // sort as plain text.
               if (val < 10) {
                  // The last occurrence is the captured group because the pattern anchors the
                  // digits at the end of the id.
                  int valStart = functionIdForSorting.lastIndexOf(numStr);

                  functionIdForSorting = functionId.substring(0, valStart).concat("0").concat( //$NON-NLS-1$
                        numStr);
               }
            } catch (Exception e) {
               // Do Nothing
            }
         }
      }
   }

   private void setCanApplyToObject() {
      if (functionParams != null && functionParams.size() > 0) {
         // Only a first parameter named exactly "$impliedParameter" makes the function applicable
         // to an object.
         canApplyToObject = "$impliedParameter".equals(functionParams.get(0) //$NON-NLS-1$
               .getParamName());

         if (canApplyToObject && functionParams != null && functionParams.size() > 0) {
            // This changes the caller's FunctionParameter instance, which is shared and not
            // copied.
            functionParams.get(0).setImplicit(true);
         }
      }
   }

   /**
    * Returns whether the function has array return dimension or not
    * 
    * @return 1 when the function returns arrays, 2 when the function returns arrays of arrays
    */
   public int getReturnDim() {
      int returnDim = DATA_TYPE_DIM_SCALAR;
      // A return type of 1 yields 2 regardless of returnsArray.
      if (returnType == STRING_TABLE_TYPE) {
         returnDim = DATA_TYPE_DIM_TABLE;
      } else if (returnsArray) {
         returnDim = DATA_TYPE_DIM_LIST;
      }
      return returnDim;
   }

   /**
    * functionClassName is left out; equal objects still share a hash because equals compares a
    * superset of these fields.
    */
   @Override
   public int hashCode() {
      final int prime = 31;
      int result = 1;
      result = prime * result + ((argumentList == null) ? 0 : argumentList.hashCode());
      result = prime * result + (canApplyToObject ? 1231 : 1237);
      result = prime * result + ((functionId == null) ? 0 : functionId.hashCode());
      result = prime * result + ((functionParams == null) ? 0 : functionParams.hashCode());
      result = prime * result + returnType;
      result = prime * result + (returnsArray ? 1231 : 1237);
      return result;
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      }
      if (obj == null) {
         return false;
      }
      if (getClass() != obj.getClass()) {
         return false;
      }
      FunctionMethod other = (FunctionMethod) obj;
      if (argumentList == null) {
         if (other.argumentList != null) {
            return false;
         }
      } else if (!argumentList.equals(other.argumentList)) {
         return false;
      }
      if (canApplyToObject != other.canApplyToObject) {
         return false;
      }
      if (functionId == null) {
         if (other.functionId != null) {
            return false;
         }
      } else if (!functionId.equals(other.functionId)) {
         return false;
      }
      if (functionParams == null) {
         if (other.functionParams != null) {
            return false;
         }
      } else if (!functionParams.equals(other.functionParams)) {
         return false;
      }
      if (returnType != other.returnType) {
         return false;
      }
      if (returnsArray != other.returnsArray) {
         return false;
      }
      // Functions with the same signature but different class names are not equal.
      if (functionClassName == null) {
         if (other.functionClassName != null) {
            return false;
         }
      } else if (!functionClassName.equals(other.functionClassName)) {
         return false;
      }
      return true;
   }

   @Override
   public int compareTo(FunctionMethod o) {
      return toString().compareTo(o.toString());
   }
}
