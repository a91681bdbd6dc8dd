package com.zallador.rules.functions;

import com.zallador.rules.datamodel.DataType;
import com.zallador.rules.datamodel.IDataModelConstants;
import com.zallador.rules.functions.parser.FunctionASTParser;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.InfixExpression;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.ParenthesizedExpression;
import org.eclipse.jdt.core.dom.PrefixExpression;
import org.eclipse.jdt.core.dom.QualifiedName;
import org.eclipse.jdt.core.dom.SimpleName;

/**
 * Helper class for Functions
 */
public class FunctionsModelHelper implements IDataModelConstants {

    // Left operand inserted for prefix expressions
    private static final String ZERO_LONG = "0";

    /**
     * returns unique list of parameter
     * 
     * @param functions functions
     * @return list of unique parameter
     * @throws FunctionsException if an issue occurs
     */
    public static List<String> getUniqueFunctionParameter(Functions functions) throws FunctionsException {
        // Deduplication goes through a HashSet, so the original order is not kept. The copy is
        // skipped for an empty list.
        ArrayList<String> results = new ArrayList<>();
        getFunctionParameter(functions, results);
        if (results.size() > 0) {
            results = new ArrayList<>(new HashSet<>(results));
        }
        return results;
    }

    /**
     * returns list of parameter
     * 
     * @param functions functions
     * @return list of parameter
     * @throws FunctionsException if an issue occurs
     */
    public static List<String> getFunctionParameter(Functions functions) throws FunctionsException {
        ArrayList<String> results = new ArrayList<>();
        getFunctionParameter(functions, results);
        return results;
    }

    /**
     * Every top-level argument is cast to Function, so a Functions holding any other Argument type
     * fails with ClassCastException.
     */
    private static void getFunctionParameter(Functions functions, List<String> results) throws FunctionsException {
        for (Argument function : functions.getArguments()) {
            getFunctionParameter((Function) function, results);
        }
    }

    private static void getFunctionParameter(Function function, List<String> results) throws FunctionsException {
        if (function != null && function.getAppliedArgument() != null) {
            String unwrapped = ParameterHelper.unwrapParameterReference(function.getAppliedArgument());
            results.add(unwrapped);
        }
        // Results are collected depth-first: the applied argument first, then each argument in
        // order. Duplicates are kept.
        for (Argument argument : function.getArguments()) {
            if (argument instanceof Functions) {
                getFunctionParameter((Functions) argument, results);
            } else if (argument instanceof Function) {
                getFunctionParameter((Function) argument, results);
            } else if (argument instanceof Parameter) {
                String unwrapped = ParameterHelper.unwrapParameterReference(argument.getValue());
                results.add(unwrapped);
            } else if (argument instanceof TableArgument) {
                TableArgument tableArg = (TableArgument) argument;
                // A table is split into its lists, and each list's text is scanned for parameter
                // references.
                List<String> listOfLists = ParameterHelper.getListInTable(tableArg.getValue());
                for (String list : listOfLists) {
                    getFunctionParameter(list, results);
                }
            } else if (argument instanceof ListArgument) {
                ListArgument listArg = (ListArgument) argument;
                getFunctionParameter(listArg.getValue(), results);
            }
        }
    }

    private static void getFunctionParameter(String rawList, List<String> results) throws FunctionsException {
        List<String> parameterReferences = ParameterHelper.getParameterReferences(rawList);
        results.addAll(parameterReferences);
    }

    /**
     * Returns the data type which should be used when calling this function expression
     * 
     * @param functionExpression The functions expression to parse like "String toString(Int 3)"
     * @return The data type of the last function or -1 if unable to make a determination.
     * @throws FunctionsException If an issue occurs during the parsing
     */
    public static int getFunctionsReturnType(String functionExpression) throws FunctionsException {
        // No type map or date format is passed, so no type checking runs. The result is -1 when
        // there is no last function or no single bound method, for example when several overloads
        // remain.
        FunctionMethod fm = getLastFunctionFunctionMethod(functionExpression, null, null, null);
        if (fm != null) {
            return fm.getReturnType();
        }
        return -1;
    }

    /**
     * Gets the last function in a chained function
     * 
     * @param functions The functions to search for the last function
     * @return The last function in the chained function; otherwise null
     */
    public static Function getLastFunction(Functions functions) {
        if (functions != null) {
            List<Argument> arguments = functions.getArguments();
            if (arguments != null && arguments.size() > 0) {
                // The last argument is assumed to be a Function; any other Argument type fails the
                // cast.
                Function function = (Function) arguments.get(arguments.size() - 1);
                return function;
            }
        }
        return null;
    }

    /**
     * Returns the Function Method for the last function in a chained expression
     * 
     * @param functionExpression The functions expression to parse like "String toString(Int 3)"
     * @param defaultQN Default QN to use when referring to un-qualified fields
     * @param itypes Mapping Unqualified names to Data Types
     * @param dateTimeFormat Format for date or time
     * @return The function method corresponding to the last function in the chained
     * expression
     * @throws FunctionsException If an issue occurs during the parsing
     */
    public static FunctionMethod getLastFunctionFunctionMethod(String functionExpression,
            String defaultQN,
            Map<String, DataType> itypes,
            DateFormat dateTimeFormat)
            throws FunctionsException {
        boolean isFunctionID = false;
        // Names, not ids, are expected here, and unknown names raise an exception because this
        // path is strict.
        Functions functions = createExecutionFunctions(functionExpression,
                defaultQN,
                itypes,
                isFunctionID,
                dateTimeFormat);
        Function function = getLastFunction(functions);
        if (function != null) {
            FunctionMethod fm = function.getFunctionMethod();
            if (fm != null) {
                return fm;
            }
        }
        return null;
    }

    /**
     * Creates a list of expression functions corresponding to the given expressions.
     * 
     * @param functionExpression A functions expression to parse like
     * "String toString(Int 3)"
     * @param defaultParameter Default QN
     * @param typeMap Map of un-qualified names to data types. Used for type
     * checking, and for un-qualified fields
     * @param isErrorLenient Whether to tolerate unresolved function names
     * @param isFunctionId Whether the expression contains the function method
     * ids rather than the function names
     * @param dateTimeFormat Format for date or time
     * @return Representation of the function expressions
     * @throws FunctionsException If an issue occurs during function generation
     */
    public static ExecutionFunctions createExecutionFunctions(String functionExpression,
            String defaultParameter,
            @SuppressWarnings("rawtypes") Map<String, DataType> typeMap,
            boolean isErrorLenient,
            boolean isFunctionId,
            DateFormat dateTimeFormat)
            throws
            FunctionsException {
        // The same parser and mapping are used for building and for ordering. The result lists the
        // registered Functions in the order the parser reports their expressions. Expressions with
        // no registered Function, such as plain names and literals, are skipped.
        FunctionASTParser parser = new FunctionASTParser();
        Map<Expression, Function> map = new HashMap<>();
        createFunctions(functionExpression,
                isFunctionId,
                parser,
                defaultParameter,
                typeMap,
                map,
                isErrorLenient,
                dateTimeFormat);
        List<Expression> invocations = parser.getExpressions();
        ExecutionFunctions functionsExecution = new ExecutionFunctions();
        for (Expression mi : invocations) {
            Function function = map.get(mi);
            if (function != null) {
                functionsExecution.addArgument(function);
            }
        }
        // Runs after all functions are added, since the return type is taken from the assembled
        // list.
        functionsExecution.setReturnType();
        return functionsExecution;
    }

    /**
     * Creates a list of expression functions corresponding to the given expressions.
     * 
     * @param functionExpression A functions expression to parse like
     * "String toString(Int 3)"
     * @param defaultParameter Default QN
     * @param typeMap Map of un-qualified names to data types. Used for type
     * checking, and for un-qualified fields
     * @param isFunctionId Whether the expression contains the function method
     * ids rather than the function names
     * @param dateTimeFormat Format for date or time
     * @return Representation of the function expressions
     * @throws FunctionsException If an issue occurs during function generation
     */
    public static ExecutionFunctions createExecutionFunctions(String functionExpression,
            String defaultParameter,
            Map<String, DataType> typeMap,
            boolean isFunctionId,
            DateFormat dateTimeFormat)
            throws FunctionsException {
        // Strict mode: unresolved function names raise an exception.
        return createExecutionFunctions(functionExpression,
                defaultParameter,
                typeMap,
                false,
                isFunctionId,
                dateTimeFormat);
    }

    /**
     * Create a list of expression functions corresponding to the given expressions
     * using the function method ids rather than the
     * function names
     * 
     * @param functionExpression An expression using the function method ids
     * rather than the
     * function names to parse like "%29da33989_6385_59e4_8ee7_85a10002e4c2%() +
     * '1 Week' + '3 Days'"
     * @return Representation of the function expressions or an empty list
     * @throws FunctionsException If an issue occurs during function generation
     */
    public static Functions createExecutionFunctions(String functionExpression) throws FunctionsException {
        // Id mode with no default parameter, no type map and no date format, so no type
        // determination runs.
        return createFunctions(functionExpression, true, null, null, null);
    }

    /**
     * Replaces the function names or ids in the given functions expression. If
     * function name replacement is requested, then the method
     * names and operator names are replaced using the information available in the
     * function method. If function id
     * replacement is requested, then the function method id is returned in place
     * of the names.
     * 
     * @param functions A functions expression where the function names or ids are
     * to be replaced
     * @param isReplaceFunctionId Whether to return a functions expression using the function method
     * ids rather than the function names
     * @see #createExecutionFunctions(String, String, Map, boolean, DateFormat)
     */
    public static void replaceFunctionNames(Functions functions, boolean isReplaceFunctionId) {
        if (functions != null) {
            functions.replaceFunctionNames(isReplaceFunctionId);
        }
    }

    /**
     * Creates a Functions representation from the given function expression
     * 
     * @param function A dates or times expression to parse like
     * '<colorvar>.Timestamp'
     * @param defaultQN Default QN to use when referring to unqualified
     * fields
     * @param QNtoTypeMap Mapping QNs to data types
     * @param dateTimeFormat The date time format. Will be used if one is not
     * specified in the function expression.
     * @return The corresponding Functions object
     * @throws FunctionsException If an issue occurs creating the function
     */
    public static Functions createFunctionsQN(String function,
            String defaultQN,
            Map<String, DataType> QNtoTypeMap,
            DateFormat dateTimeFormat)
            throws FunctionsException {
        return createFunctionsQN(function, false, defaultQN, QNtoTypeMap, dateTimeFormat);
    }

    /**
     * Creates a Functions representation from the given function expression.
     * 
     * @param function A dates or times expression to parse like
     * '<colorvar>.Timestamp'
     * @param isFunctionID Is Function Method ID been used in expression
     * @param defaultQN Default QN to use when referring to unqualified
     * fields
     * @param QNtoTypeMap Mapping QNs to data types
     * @param isErrorLenient Whether to tolerate unresolved function names
     * @param dateTimeFormat The date time format. Will be used if one is not
     * specified in the function expression.
     * @return The corresponding Functions object
     * @throws FunctionsException If an issue occurs creating the function
     */
    public static Functions createFunctionsQN(String function,
            boolean isFunctionID,
            String defaultQN,
            Map<String, DataType> QNtoTypeMap,
            boolean isErrorLenient,
            DateFormat dateTimeFormat)
            throws FunctionsException {
        return createFunctionsQN(function,
                isFunctionID,
                defaultQN,
                QNtoTypeMap,
                isErrorLenient,
                Locale.getDefault(),
                dateTimeFormat);
    }

    /**
     * Creates a Functions representation from the given function expression.
     * 
     * @param function A dates or times expression to parse like
     * '<colorvar>.Timestamp'
     * @param isFunctionID Is Function Method ID been used in expression
     * @param defaultQN Default QN to use when referring to unqualified
     * fields
     * @param QNtoTypeMap Mapping QNs to data types
     * @param isErrorLenient Whether to tolerate unresolved function names
     * @param locale Locale to use
     * @param dateTimeFormat The date time format. Will be used if one is not
     * specified in the function expression.
     * @return The corresponding Functions object
     * @throws FunctionsException If an issue occurs creating the function
     */
    public static Functions createFunctionsQN(String function,
            boolean isFunctionID,
            String defaultQN,
            Map<String, DataType> QNtoTypeMap,
            boolean isErrorLenient,
            Locale locale,
            DateFormat dateTimeFormat)
            throws FunctionsException {
        return createFunctions(function,
                isFunctionID,
                defaultQN,
                QNtoTypeMap,
                isErrorLenient,
                locale,
                dateTimeFormat);
    }

    /**
     * Creates a Functions representation from the given function expression.
     * 
     * @param function A dates or times expression to parse like
     * '<colorvar>.Timestamp'
     * @param isFunctionID Is Function Method ID been used in expression
     * @param defaultQN Default QN to use when referring to unqualified
     * fields
     * @param QNtoTypeMap Mapping QNs to data types
     * @param dateTimeFormat The date time format. Will be used if one is not
     * specified in the function expression.
     * @return The corresponding Functions object
     * @throws FunctionsException If an issue occurs creating the function
     */
    public static Functions createFunctionsQN(String function,
            boolean isFunctionID,
            String defaultQN,
            Map<String, DataType> QNtoTypeMap,
            DateFormat dateTimeFormat)
            throws FunctionsException {
        // Strict mode: unresolved function names raise an exception.
        return createFunctionsQN(function,
                isFunctionID,
                defaultQN,
                QNtoTypeMap,
                false,
                dateTimeFormat);
    }

    /**
     * getFunctionsExpression
     * 
     * @param function function
     * @param dateTimeFormat date time format
     * @return the expression with its time stamps replaced
     */
    public static String getFunctionsExpression(String function, DateFormat dateTimeFormat) {
        return ParameterHelper.replaceTimeStamp(function, null, dateTimeFormat);
    }

    /**
     * getFunctionsExpressionToLog
     * 
     * @param function function
     * @return the function as string
     * @exception FunctionsException if an issue occurs
     */
    public static String getFunctionsExpressionToLog(String function) throws FunctionsException {
        FunctionASTParser parser = new FunctionASTParser();
        boolean isFunctionID = true;
        // Ids are expected, with no type map, so no type determination runs.
        Functions functions = createFunctions(function,
                isFunctionID,
                parser,
                null,
                null,
                false,
                null,
                null);
        functions.prefixDate();
        return functions.getValue(true, false);
    }

    /**
     * Creates a Functions representation from the given function expression
     * 
     * @param function function
     * @param isFunctionID Is Function Method ID been used in expression
     * @param defaultParameter defaultParameter
     * @param typeMap typeMap
     * @param isErrorLenient isErrorLenient
     * @param dateTimeFormat dateTimeFormat
     * @return Functions
     * @exception FunctionsException if an issue occurs
     */
    public static Functions createFunctions(String function,
            boolean isFunctionID,
            String defaultParameter,
            Map<String, DataType> typeMap,
            boolean isErrorLenient,
            DateFormat dateTimeFormat)
            throws FunctionsException {
        return createFunctions(function,
                isFunctionID,
                defaultParameter,
                typeMap,
                isErrorLenient,
                Locale.getDefault(),
                dateTimeFormat);
    }

    /**
     * Creates a Functions representation from the given function expression
     * 
     * @param function a date and time expression to parse like
     * '<colorvar>.Timestamp'
     * @param isFunctionID Is Function Method ID been used in expression
     * @param defaultParameter Default message parameter name to use with the
     * fields like "Message"
     * @param typeMap Mapping field names to data types
     * @param isErrorLenient Whether to tolerate unresolved function names
     * @param locale Locale to use
     * @param dateTimeFormat The date time format. Will be used if one is not
     * specified in the function expression.
     * @return Functions The corresponding Functions object
     * @exception FunctionsException if an issue occurs
     */
    public static Functions createFunctions(String function,
            boolean isFunctionID,
            String defaultParameter,
            Map<String, DataType> typeMap,
            boolean isErrorLenient,
            Locale locale,
            DateFormat dateTimeFormat)
            throws FunctionsException {
        FunctionASTParser parser = new FunctionASTParser();
        return createFunctions(function,
                isFunctionID,
                parser,
                defaultParameter,
                typeMap,
                null,
                isErrorLenient,
                locale,
                dateTimeFormat);
    }

    /**
     * Creates a Functions representation from the given function expression
     * 
     * @param function a date and time expression to parse like
     * '<colorvar>.Timestamp'
     * @param isFunctionID Is Function Method ID been used in expression
     * @param defaultParameter Default message parameter name to use with the
     * fields like "Message"
     * @param typeMap Mapping field names to data types
     * @param dateTimeFormat The date time format. Will be used if one is not
     * specified in the function expression.
     * @return Functions The corresponding Functions object
     * @exception FunctionsException if an issue occurs
     */
    public static Functions createFunctions(String function,
            boolean isFunctionID,
            String defaultParameter,
            Map<String, DataType> typeMap,
            DateFormat dateTimeFormat)
            throws FunctionsException {
        // Strict mode: unresolved function names raise an exception.
        return createFunctions(function,
                isFunctionID,
                defaultParameter,
                typeMap,
                false,
                dateTimeFormat);
    }

    /**
     * Creates a Functions representation from the given date and time expression
     * 
     * @param functionExpression function expression
     * @param astParser astParser
     * @param defaultParameter default parameter
     * @param typeMap typeMap
     * @param functionsMapping functionsMapping
     * @param isErrorLenient
     * @param dateTimeFormat
     * @return Functions
     */
    public static Functions createFunctions(String functionExpression,
            FunctionASTParser astParser,
            String defaultParameter,
            @SuppressWarnings("rawtypes") Map<String, DataType> typeMap,
            Map<Expression, Function> functionsMapping,
            boolean isErrorLenient,
            DateFormat dateTimeFormat)
            throws FunctionsException {
        return createFunctions(functionExpression, false, astParser, defaultParameter, typeMap, functionsMapping, isErrorLenient, dateTimeFormat);
    }

    /**
     * Creates a Functions representation from the given date and time expression
     * 
     * @param functionExpression function expression
     * @param astParser astParser
     * @param defaultParameter default parameter
     * @param typeMap typeMap
     * @param functionsMapping functionsMapping
     * @param dateTimeFormat
     * @return Functions
     */
    public static Functions createFunctions(String functionExpression,
            FunctionASTParser astParser,
            String defaultParameter,
            Map<String, DataType> typeMap,
            Map<Expression, Function> functionsMapping,
            DateFormat dateTimeFormat)
            throws FunctionsException {
        return createFunctions(functionExpression, false, astParser, defaultParameter, typeMap, functionsMapping, false, dateTimeFormat);
    }

    private static Functions createFunctions(String functionExpression,
            boolean isFunctionID,
            FunctionASTParser astParser,
            String defaultParameter,
            @SuppressWarnings("rawtypes") Map<String, DataType> typeMap,
            Map<Expression, Function> functionsMapping,
            boolean isErrorLenient,
            DateFormat dateTimeFormat)
            throws FunctionsException {
        return createFunctions(functionExpression,
                isFunctionID,
                astParser,
                defaultParameter,
                typeMap,
                functionsMapping,
                isErrorLenient,
                Locale.getDefault(),
                dateTimeFormat);
    }

   /**
    * Creates a Functions representation from the given date and time expression
    * 
    * @param functionExpression function expression
    * @param isFunctionID Is Function Method ID been used in expression
    * @param astParser astParser
    * @param defaultParameter parameter
    * @param typeMap typeMap
    * @param functionsMapping functionsMapping
    * @param isErrorLenient
    * @param locale
    * @param dateTimeFormat
    * @return Functions
    */
    private static Functions createFunctions(String functionExpression,
            boolean isFunctionID,
            FunctionASTParser astParser,
            String defaultParameter,
            @SuppressWarnings("rawtypes") Map<String, DataType> typeMap,
            Map<Expression, Function> functionsMapping,
            boolean isErrorLenient,
            Locale locale,
            DateFormat dateTimeFormat)
            throws FunctionsException {
        Functions functions;
        // Type determination runs only when a type map is given. Typed values are set only if
        // determination reported no errors, so a failed check leaves the untyped tree.
        functions = createFunctions(functionExpression,
                isFunctionID,
                astParser,
                defaultParameter,
                functionsMapping,
                isErrorLenient,
                locale,
                dateTimeFormat);
        if (typeMap != null) {
            functions.determineType(typeMap);
            if (!functions.hasErrors()) {
                functions.setTypedValue();
            }
        }
        return functions;
    }

    private static Functions createFunctions(String functionExpression,
            boolean isFunctionID,
            FunctionASTParser astParser,
            String defaultParameter,
            Map<Expression, Function> functionsMapping,
            boolean isErrorLenient,
            Locale locale,
            DateFormat dateTimeFormat)
            throws FunctionsException {
        String function = makeExpressionASTfriendly(functionExpression);
        Map<String, String> parameterMap = new HashMap<>();
        Map<String, String> fieldIdMap = new HashMap<>();
        Map<String, String> quotedStringMap = new HashMap<>();
        Map<String, String> quotedDateMap = new HashMap<>();
        Map<String, String> stringTableMap = new HashMap<>();
        Map<String, String> stringListMap = new HashMap<>();
        // Parameter references, quoted strings, field ids, quoted dates, tables and lists are
        // swapped for placeholders, because the Java parser cannot read them. Each map records
        // placeholder to original text so revertAllSubstitutions can restore them on the built
        // tree. Every map filled here must be passed to the revert step as well.
        function = makeSubstitutions(function,
                parameterMap,
                quotedStringMap,
                fieldIdMap,
                quotedDateMap,
                stringTableMap,
                stringListMap);
        astParser.parse(function);
        List<Expression> invocations = astParser.getExpressions();
        Functions functions = createFunctions(isFunctionID,
                invocations,
                defaultParameter,
                functionsMapping,
                quotedStringMap,
                isErrorLenient);
        // These settings are applied to the finished tree before the placeholders are restored.
        functions.setRoot(true);
        functions.setLocale(locale);
        functions.setDateFormat(dateTimeFormat);
        functions.establishParentChildLinks();
        functions.setDefaultParameter(defaultParameter);
        functions.setErrorLenient(isErrorLenient);
        revertAllSubstitutions(functions,
                parameterMap,
                quotedStringMap,
                fieldIdMap,
                quotedDateMap,
                stringTableMap,
                stringListMap);
        return functions;
    }

    private static String makeSubstitutions(String function,
            Map<String, String> parameterMap,
            Map<String, String> quotedStringMap,
            Map<String, String> fieldIdMap,
            Map<String, String> quotedDateMap,
            Map<String, String> stringTableMap,
            Map<String, String> stringListMap) {
        String result = function;
        if (parameterMap != null) {
            boolean includeWrapper = true;
            result = ParameterHelper.makeParameterASTParserFriendly(function,
                    parameterMap,
                    includeWrapper);
        }
        result = ParameterHelper.replaceQuotedStrings(result, quotedStringMap, true);
        result = ParameterHelper.replaceFieldIds(result, fieldIdMap, true);
        result = ParameterHelper.replaceQuotedDates(result, quotedDateMap, true);
        result = ParameterHelper.replaceTablePatterns(result, stringTableMap);
        result = ParameterHelper.replaceListPatterns(result, stringListMap);
        return result;
    }

    private static void revertAllSubstitutions(Functions functions,
            Map<String, String> parameterMap,
            Map<String, String> quotedStringMap,
            Map<String, String> fieldIdMap,
            Map<String, String> quotedDateMap,
            Map<String, String> stringTableMap,
            Map<String, String> stringListMap) {
        // Tables and lists are substituted last, so they are restored first. Keep this order in
        // step with makeSubstitutions. Parameters and field ids are both restored through
        // oldParameterPattern.
        functions.revertSubstitutions(stringTableMap, ParameterHelper.tableReplacementPattern);
        functions.revertSubstitutions(stringListMap, ParameterHelper.listReplacementPattern);
        functions.revertSubstitutions(parameterMap, ParameterHelper.oldParameterPattern);
        functions.revertSubstitutions(fieldIdMap, ParameterHelper.oldParameterPattern);
        functions.revertSubstitutions(quotedStringMap, ParameterHelper.string$Pattern);
        functions.revertSubstitutions(quotedDateMap, ParameterHelper.dateReplacementPattern);
    }

   /**
    * Creates a Date and Time expression that is syntactically correct per
    * requirements of Eclipse
    * 
    * @param function functionExpression
    * @return The string representation
    */
    private static String makeExpressionASTfriendly(String function) {
        String semiColon = "";
        if (function != null && function.length() > 0 && function.charAt(function.length() - 1) != ';') {
            semiColon = ";";
        }
        // Wraps the expression as a variable declaration so the Java parser accepts it as a
        // statement. For example, "toString(3)" becomes "int iii = toString(3);". A trailing ';'
        // is added only when the text is non-empty and does not already end with one.
        String expression = "int iii = " + function + semiColon;
        return expression;
    }

    private static Functions createFunctions(boolean isFunctionID,
            List<Expression> expressions,
            String defaultParameter,
            Map<Expression, Function> functionsMapping,
            Map<String, String> quotedStringMap,
            boolean isErrorLenient)
            throws FunctionsException {
        // An expression that yields no parser expressions gives an empty Functions rather than
        // null.
        if (expressions.size() <= 0) {
            return new Functions(new ArrayList<Argument>());
        }
        // Just use the last expression
        Expression expr = expressions.get(expressions.size() - 1);
        Function function = createFunction(isFunctionID,
                expr,
                defaultParameter,
                functionsMapping,
                quotedStringMap,
                isErrorLenient);
        // A chained result is already a Functions and is returned as is. Any single function is
        // wrapped so callers always receive a Functions.
        if (function instanceof Functions) {
            return (Functions) function;
        }
        List<Argument> functions = new ArrayList<>();
        functions.add(function);
        return new Functions(functions);
    }

    /**
     * The mapping is optional; nothing is recorded when the map, the expression or the function is
     * null.
     */
    private static void registerFunction(Map<Expression, Function> functionsMapping,
            Expression expr,
            Function function) {
        if (functionsMapping != null && expr != null && function != null) {
            functionsMapping.put(expr, function);
        }
    }

    private static Functions createChainedFunctions(boolean isFunctionID,
            MethodInvocation methodInvocation,
            String defaultParameter,
            Map<Expression, Function> functionsMapping,
            Map<String, String> quotedStringMap,
            boolean isErrorLenient)
            throws FunctionsException {
        List<Argument> functions = new ArrayList<>();
        List<MethodInvocation> leftToRightMethodInvocations = createChainedInvocationList(methodInvocation);
        for (MethodInvocation mi : leftToRightMethodInvocations) {
            Function function = createFunction(isFunctionID,
                    mi,
                    defaultParameter,
                    functionsMapping,
                    quotedStringMap,
                    isErrorLenient);
            functions.add(function);
        }
        return new Functions(functions);
    }

    /**
     * Turns a receiver chain into call order. For "a().b().c()" the node passed in is c, whose
     * receiver is b(), whose receiver is a(). Inserting at index 0 gives [a, b, c]. The walk stops
     * at the first receiver that is not an invocation, so in "x.a().b()" the list is [a, b] and x
     * stays the implied parameter of a.
     */
    private static List<MethodInvocation> createChainedInvocationList(MethodInvocation methodInvocation) {
        List<MethodInvocation> leftToRightMethodInvocations = new ArrayList<>();
        leftToRightMethodInvocations.add(methodInvocation);
        Expression expression = methodInvocation.getExpression();
        while (isMethodInvocation(expression)) {
            leftToRightMethodInvocations.add(0, (MethodInvocation) expression);
            expression = ((MethodInvocation) expression).getExpression();
        }
        return leftToRightMethodInvocations;
    }

    private static void addExpressionFunctionArgument(Function function,
            boolean isFunctionID,
            Expression expr,
            String defaultParameter,
            Map<Expression, Function> functionsMapping,
            Map<String, String> quotedStringMap,
            boolean isErrorLenient)
            throws FunctionsException {
        @SuppressWarnings("unchecked")
        List<Argument> functionArguments = function.getArguments();
        // Recursive processing of nested function, parentheses and expressions
        if (isFunctionType(expr)) {
            Function innerFunction = createFunction(isFunctionID,
                    expr,
                    defaultParameter,
                    functionsMapping,
                    quotedStringMap,
                    isErrorLenient);
            functionArguments.add(innerFunction);
        } else {
            // Non-function operands keep their source text, which may still be a placeholder;
            // createArgument classifies them by that text.
            String value = expr.toString();
            Argument arg = createArgument(value, quotedStringMap);
            arg.setParent(function);
            functionArguments.add(arg);
        }
    }

    private static Function createParenthesizedFunction(boolean isFunctionID,
            ParenthesizedExpression expr,
            String defaultParameter,
            Map<Expression, Function> functionsMapping,
            Map<String, String> quotedStringMap,
            boolean isErrorLenient)
            throws FunctionsException {
        // Collapses nested parentheses into one node that records the depth. "((x))" gives a count
        // of 2 with x as its single argument.
        int nestedParenthesisCount = 1;
        ParenthesizedExpression innerMost = expr;
        Expression expression = expr.getExpression();
        while (expression instanceof ParenthesizedExpression) {
            innerMost = (ParenthesizedExpression) expression;
            expression = innerMost.getExpression();
            ++nestedParenthesisCount;
        }
        @SuppressWarnings("unchecked")
        List<Argument> functionArguments = new ArrayList<>();
        String fname = "ParenthesizedExpression";
        Function function = new FunctionParenthesizedExpression(fname, nestedParenthesisCount);
        function.setArguments(functionArguments);
        Expression expression1 = innerMost.getExpression();
        addExpressionFunctionArgument(function,
                isFunctionID,
                expression1,
                defaultParameter,
                functionsMapping,
                quotedStringMap,
                isErrorLenient);
        return function;
    }

    private static Function createPrefixFunction(boolean isFunctionID,
            PrefixExpression expr,
            String defaultParameter,
            Map<Expression, Function> functionsMapping,
            Map<String, String> quotedStringMap,
            boolean isErrorLenient)
            throws FunctionsException {
        Expression operand = expr.getOperand();
        String operator = expr.getOperator().toString();
        @SuppressWarnings("unchecked")
        List<Argument> functionArguments = new ArrayList<>();
        // "-5" becomes operator "-" with the arguments ["0", "5"]. ZERO_LONG goes through
        // createArgument like any other value and so becomes a plain Argument.
        Function function = new FunctionPrefixExpression(operator);
        function.setArguments(functionArguments);
        // The prefix operator is applied with a zero left operand
        Argument arg = createArgument(ZERO_LONG, quotedStringMap);
        arg.setParent(function);
        functionArguments.add(arg);
        addExpressionFunctionArgument(function,
                isFunctionID,
                operand,
                defaultParameter,
                functionsMapping,
                quotedStringMap,
                isErrorLenient);
        return function;
    }

    /**
     * JDT parses "a + b + c + d" as one InfixExpression with left a, right b and extended operands
     * [c, d]. This builds a left-nested tree instead: ((a + b) + c) + d. When extended operands
     * exist, every node is a FunctionExtendedOperandsInfixExpression with the same operator.
     */
    private static Function createInfixFunction(boolean isFunctionID,
            InfixExpression infixExpr,
            String defaultParameter,
            Map<Expression, Function> functionsMapping,
            Map<String, String> quotedStringMap,
            boolean isErrorLenient)
            throws FunctionsException {
        boolean hasExtendedOperands = infixExpr.hasExtendedOperands();
        String commonOperator = infixExpr.getOperator().toString();
        Function function;
        if (hasExtendedOperands) {
            function = new FunctionExtendedOperandsInfixExpression(commonOperator);
        } else {
            function = new FunctionInfixExpression(commonOperator);
        }
        List<Argument> functionArguments = new ArrayList<>();
        function.setArguments(functionArguments);
        Expression left = infixExpr.getLeftOperand();
        Expression right = infixExpr.getRightOperand();
        addExpressionFunctionArgument(function,
                isFunctionID,
                left,
                defaultParameter,
                functionsMapping,
                quotedStringMap,
                isErrorLenient);
        addExpressionFunctionArgument(function,
                isFunctionID,
                right,
                defaultParameter,
                functionsMapping,
                quotedStringMap,
                isErrorLenient);
        if (!hasExtendedOperands) {
            return function;
        }
        List<?> extendedOperands = infixExpr.extendedOperands();
        // Each extended operand wraps the tree built so far as its first argument. Only the
        // outermost node is returned, and only it later passes through setFunctionSignature in
        // createFunction. The inner nodes built here get no expression and no mapping entry.
        for (Object operand : extendedOperands) {
            Function parentFunction = new FunctionExtendedOperandsInfixExpression(commonOperator);
            List<Argument> arguments = new ArrayList<>();
            parentFunction.setArguments(arguments);
            arguments.add(function);
            addExpressionFunctionArgument(parentFunction,
                    isFunctionID,
                    (Expression) operand,
                    defaultParameter,
                    functionsMapping,
                    quotedStringMap,
                    isErrorLenient);
            function = parentFunction;
        }
        return function;
    }

    /**
     * Dispatches on the JDT node type. A chained invocation returns a Functions whose links were
     * each resolved individually; the chain itself gets no signature. A plain invocation returns
     * straight away because its overload already calls setFunctionSignature.
     */
    private static Function createFunction(boolean isFunctionID,
            Expression expression,
            String defaultParameter,
            Map<Expression, Function> functionsMapping,
            Map<String, String> quotedStringMap,
            boolean isErrorLenient)
            throws FunctionsException {
        Function innerFunction = null;
        if (isMethodInvocation(expression)) {
            if (isFunctionChaining((MethodInvocation) expression)) {
                innerFunction = createChainedFunctions(isFunctionID,
                        (MethodInvocation) expression,
                        defaultParameter,
                        functionsMapping,
                        quotedStringMap,
                        isErrorLenient);
                return innerFunction;
            }
            return createFunction(isFunctionID,
                    (MethodInvocation) expression,
                    defaultParameter,
                    functionsMapping,
                    quotedStringMap,
                    isErrorLenient);
        }
        if (isInfixExpression(expression)) {
            innerFunction = createInfixFunction(isFunctionID,
                    (InfixExpression) expression,
                    defaultParameter,
                    functionsMapping,
                    quotedStringMap,
                    isErrorLenient);
        } else if (isPrefixExpression(expression)) {
            innerFunction = createPrefixFunction(isFunctionID,
                    (PrefixExpression) expression,
                    defaultParameter,
                    functionsMapping,
                    quotedStringMap,
                    isErrorLenient);
        } else if (isParenthesizedExpression(expression)) {
            innerFunction = createParenthesizedFunction(isFunctionID,
                    (ParenthesizedExpression) expression,
                    defaultParameter,
                    functionsMapping,
                    quotedStringMap,
                    isErrorLenient);
        }
        // An expression of any other node type leaves innerFunction null here.
        setFunctionSignature(innerFunction,
                expression,
                isFunctionID,
                defaultParameter,
                functionsMapping,
                isErrorLenient);
        return innerFunction;
    }

    /**
     * Arguments are built first, recursively, so nested functions are resolved before this one.
     * For "x.toString(3)" the name is "toString" and the implied parameter is "x".
     */
    private static Function createFunction(boolean isFunctionID,
            MethodInvocation methodInvocation,
            String defaultParameter,
            Map<Expression, Function> functionsMapping,
            Map<String, String> quotedStringMap,
            boolean isErrorLenient)
            throws FunctionsException {
        List<Argument> functionArguments = new ArrayList<>();
        List<?> arguments = methodInvocation.arguments();
        String impliedParameterValue = getImpliedParameter(methodInvocation);
        String methodName = methodInvocation.getName().toString();
        Function function = new Function(methodName, impliedParameterValue);
        function.setArguments(functionArguments);
        // Recursive processing of arguments
        for (Object argument : arguments) {
            addExpressionFunctionArgument(function,
                    isFunctionID,
                    (Expression) argument,
                    defaultParameter,
                    functionsMapping,
                    quotedStringMap,
                    isErrorLenient);
        }
        setFunctionSignature(function,
                methodInvocation,
                isFunctionID,
                defaultParameter,
                functionsMapping,
                isErrorLenient);
        return function;
    }

    /**
     * Resolves the FunctionMethod for a built node. The expression is stored and registered before
     * the name check, so nameless nodes still appear in the mapping.
     */
    private static void setFunctionSignature(Function function,
            Expression expression,
            boolean isFunctionID,
            String defaultParameter,
            Map<Expression, Function> functionsMapping,
            boolean isErrorLenient)
            throws FunctionsException {
        // Set the expression before the function method is resolved
        function.setExpression(expression);
        // Register the function if a mapping is given
        registerFunction(functionsMapping, expression, function);
        String methodName = function.getFunctionName();
        if (methodName == null) {
            return;
        }
        function.setDefaultParameter(defaultParameter);
        List<FunctionMethod> overloadedMethods = null;
        FunctionMethod signature = null;
        // With ids, the name is looked up as an id first. If that finds nothing, it falls back to
        // the name lookup below.
        if (isFunctionID) {
            signature = FunctionsHelper.getFunctionMethod(methodName);
        }
        if (signature == null) {
            overloadedMethods = FunctionsHelper.getFunctionsForName(methodName);
            int numberOfMethods = overloadedMethods.size();
            // An unknown name fails only in strict mode and only for non-operator functions.
            // Lenient or operator nodes keep an empty candidate list instead.
            if (numberOfMethods <= 0 && !isErrorLenient && !function.isOperatorFunction()) {
                // Names containing a field id get a dedicated error
                if (ParameterHelper.containsFieldId(methodName)) {
                    // A name containing a field id gets its own error code, checked before the
                    // generic one that carries the name.
                    throw new FunctionsException("1330");
                }
                throw new FunctionsException("1325",
                        new String[] { methodName });
            }
            if (numberOfMethods == 1) {
                // A single candidate is used directly
                signature = overloadedMethods.get(0);
            }
        }
        // A bound method replaces the node's value with the method's simple name, so an id used in
        // the expression becomes a name. With zero or several candidates, the candidate list is
        // stored instead and no method is bound.
        if (signature != null) {
            function.setFunctionMethod(signature);
            function.setValue(signature.getSimpleName());
        } else {
            function.setFunctionMethods(overloadedMethods);
        }
    }

    private static boolean isMethodInvocation(Object argument) {
        return argument instanceof MethodInvocation;
    }

    private static boolean isInfixExpression(Object argument) {
        return argument instanceof InfixExpression;
    }

    private static boolean isPrefixExpression(Object argument) {
        return argument instanceof PrefixExpression;
    }

    private static boolean isParenthesizedExpression(Object argument) {
        return argument instanceof ParenthesizedExpression;
    }

    /**
     * These are the node types that become nested Function objects; any other node is kept as
     * text.
     */
    private static boolean isFunctionType(Object argument) {
        return isMethodInvocation(argument) || isParenthesizedExpression(argument)
                || isPrefixExpression(argument) || isInfixExpression(argument);
    }

    /**
     * The checks run in a fixed order and the first match wins: parameter, list, table, quoted
     * string, date, then plain value.
     */
    private static Argument createArgument(String value, Map<String, String> quotedStringMap) {
        if (ParameterHelper.isOldParameter(value)) {
            return new Parameter(value);
        }
        if (ParameterHelper.isRevertList(value)) {
            return new ListArgument(value);
        }
        if (ParameterHelper.isRevertTable(value)) {
            return new TableArgument(value);
        }
        // Only a placeholder for an empty quoted string ("") becomes an empty Constant. Any other
        // string placeholder continues to the date check and then becomes a plain Argument holding
        // the placeholder, which revertAllSubstitutions later matches with string$Pattern.
        if (ParameterHelper.isRevertString(value)) {
            String quotedString = quotedStringMap.get(value);
            if (quotedString != null) {
                if ("\"\"".equals(quotedString)) {
                    return new Constant("");
                }
            }
        }
        if (ParameterHelper.isRevertDate(value)) {
            return new DateArgument(value);
        }
        return new Argument(value);
    }

    /**
     * Wraps the given function in a Functions object.
     * 
     * @param function the function to wrap; may be null
     * @return the functions object
     */
    public static Functions createFunctions(Function function) {
        // A null function gives an empty Functions whose argument list is non-null.
        Functions functions = new Functions();
        ArrayList<Argument> functionList = new ArrayList<>();
        functions.setArguments(functionList);
        if (function != null) {
            functionList.add(function);
        }
        return functions;
    }

    /**
     * Creates a Function based on the given functional method information
     * 
     * @param functionMethod functionMethod
     * @param impliedParameterValue impliedParameterValue
     * @param defaultParameter defaultParameter
     * @param dataType dataType
     * @param locale locale
     * @param dateTimeFormat dateTimeFormat
     * @return Function
     */
    public static Function createFunction(FunctionMethod functionMethod, 
            String impliedParameterValue,
            String defaultParameter,
            DataType dataType,
            Locale locale,
            DateFormat dateTimeFormat) {
        // The implied parameter feeds only the first formal parameter, and only when that
        // parameter is implicit. The default parameter is set only when there is no implied value.
        Function function = new Function(functionMethod.getSimpleName(), impliedParameterValue);
        function.setFunctionMethod(functionMethod);
        if (impliedParameterValue == null) {
            function.setDefaultParameter(defaultParameter);
        }
        List<Argument> functionArguments = new ArrayList<>();
        List<FunctionParameter> functionParameters = functionMethod.getFunctionParams();
        for (int i = 0; i < functionParameters.size(); i++) {
            FunctionParameter functionParameter = functionParameters.get(i);
            Argument argument = null;
            if (i == 0 && functionParameter.isImplicit()) {
                argument = createArgument(impliedParameterValue, functionParameter, dataType);
            } else {
                argument = createArgument(null, functionParameter, dataType);
            }
            argument.setParent(function);
            argument.setFormalArgument(functionParameter);
            functionArguments.add(argument);
        }
        function.setArguments(functionArguments);
        function.setDataType(functionMethod.getReturnType());
        // Dimension is 1 for array-returning methods and 0 otherwise.
        function.setDataDimension(functionMethod.returnsArray() ? DATA_TYPE_DIM_LIST : DATA_TYPE_DIM_SCALAR);
        function.setLocale(locale);
        function.setDateFormat(dateTimeFormat);
        return function;
    }

    private static Argument createArgument(String impliedParameterValue,
            FunctionParameter functionParameter,
            DataType dataType) {
        int type = functionParameter.getParamType();
        int dim = functionParameter.getArrayDimensions();
        // A parameter of type 998 takes its type from the given dataType. Class names are copied
        // whenever a dataType is given.
        if (dataType != null && (OBJECT_TYPE == type)) {
            type = dataType.getType();
        }
        DataType adjustetdataType = new DataType(type, dim);
        if (dataType != null) {
            adjustetdataType.setClassName(dataType.getClassName());
            adjustetdataType.setFullClassName(dataType.getFullClassName());
        }
        // The list check comes first. Type 9 with dimension 1 gives a ListArgument, and type 9
        // with dimension 2 gives a TableArgument. Type 1 always gives a TableArgument, and type 10
        // with dimension 0 gives a DateArgument. Type 0 with dimension 2 matches neither and
        // becomes a plain Argument.
        if (isList(type, dim)) {
            return new ListArgument(adjustetdataType);
        } else if (isTable(type, dim)) {
            return new TableArgument(adjustetdataType);
        } else if (type == DATE_TYPE) {
            return new DateArgument(impliedParameterValue);
        } else {
            Argument argument = new Argument(impliedParameterValue);
            // Only primitive parameters receive a type-based default value.
            if (functionParameter.isPrimitive()) {
                argument.setDefaultValue(type);
            }
            return argument;
        }
    }

    private static boolean isTable(int dataType, int dim) {
        if (dataType == STRING_TABLE_TYPE) {
            return true;
        } else if (dim == DATA_TYPE_DIM_TABLE && isSupportedType(dataType)) {
            return true;
        }
        return false;
    }

    private static boolean isList(int dataType, int dim) {
        if (dim == DATA_TYPE_DIM_LIST && (dataType == STRING_TYPE || isSupportedType(dataType))) {
            return true;
        }
        return false;
    }

    private static boolean isSupportedType(int dataType) {
        return (dataType == SHORT_TYPE
                || dataType == INTEGER_TYPE
                || dataType == LONG_TYPE
                || dataType == FLOAT_TYPE
                || dataType == DOUBLE_TYPE
                || dataType == DATE_TYPE
                || dataType == OBJECT_TYPE
                || dataType == DEFTEMPLATE_TYPE);
    }

    /**
     * Returns the name the method is invoked on, if it is a simple or
     * qualified name
     * 
     * @param methodInvocation method invocation
     * @return the implied parameter as String, or null
     */
    private static String getImpliedParameter(MethodInvocation methodInvocation) {
        // Only a simple or qualified name counts as the implied parameter. "a.b.f()" gives "a.b".
        // Both "f()" and "g().f()" give null, and the chain case is handled by
        // createChainedFunctions.
        String impliedParameter = null;
        Expression expression = methodInvocation.getExpression();
        if (expression instanceof QualifiedName || expression instanceof SimpleName) {
            impliedParameter = expression.toString();
        }
        return impliedParameter;
    }

    /**
     * True only when the receiver is itself a method invocation.
     */
    private static boolean isFunctionChaining(MethodInvocation methodInvocation) {
        Expression expression = methodInvocation.getExpression();
        if (expression instanceof MethodInvocation) {
            return true;
        }
        return false;
    }
}
