package com.zallador.rules.functions;

import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.datamodel.DataType;
import com.zallador.rules.datamodel.DataTypeModel;
import com.zallador.rules.datamodel.IDataModelConstants;
import com.zallador.rules.functions.parser.JCCFunctionsParser;
import com.zallador.rules.functions.parser.ParseException;
import com.zallador.rules.functions.parser.TokenMgrError;
import com.zallador.rules.metaphor.ConditionOperatorType;
import com.zallador.rules.metaphor.Metaphor;
import com.zallador.rules.metaphor.MetaphorHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.apache.commons.io.IOUtils;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.ArrayType;
import org.eclipse.jdt.core.dom.BooleanLiteral;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.MemberValuePair;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.Modifier;
import org.eclipse.jdt.core.dom.NormalAnnotation;
import org.eclipse.jdt.core.dom.SingleVariableDeclaration;
import org.eclipse.jdt.core.dom.StringLiteral;
import org.eclipse.jdt.core.dom.Type;
import org.eclipse.jdt.core.dom.TypeDeclaration;

@SuppressWarnings("rawtypes")
public class FunctionsHelper implements IFunctionsConstants, IDataModelConstants
{
	/**
	 * Cache of parsed function definitions keyed by the annotation identifier, filled lazily by
	 * obtainMethods() and never cleared here. The map is concurrent because lookups can come from
	 * any caller.
	 */
	private static Map<String, FunctionMethod> methods = new ConcurrentHashMap<String, FunctionMethod>();
	
	/**
	 * 
	 * Get functions available for the specified datatype.  
	 * 
	 * @param dataType - Data type to use to search the function definitions
	 * @param onlyImplicit - <code>true</code> if the only implicit parameters are evaluated, 
	 *                       otherwise, <code>false</code> if the all parameters are evaluated
	 * @return list of FunctionMethods 
	 */
	public static List<FunctionMethod> getFunctionsForDataType(int dataType, boolean onlyImplicit)
	{
		return getFunctionsForDataType(dataType, onlyImplicit, true, -1);
	}
	
	/**
	 * 
	 * Get functions available for the specified datatype.  
	 * 
	 * @param dataType - Data type to use to search the function definitions
	 * @param onlyImplicit - <code>true</code> if the only implicit parameters are evaluated, 
	 *                       otherwise, <code>false</code> if the all parameters are evaluated
	 * @param dataTypeDim - -1 for any return dimension, 0 for non-array and 1 for array return types
	 * @return list of FunctionMethods 
	 */
	public static List<FunctionMethod> getFunctionsForDataType(int dataType, boolean onlyImplicit, int dataTypeDim)
	{
		return getFunctionsForDataType(dataType, onlyImplicit, true, dataTypeDim);
	}
	
	/**
	 * 
	 * Get functions available for the specified datatype.  
	 * 
	 * @param dataType - Data type to use to search the function definitions, -1 for all functions
	 * @param onlyImplicit - <code>true</code> if the only implicit parameters are evaluated, 
	 *                       otherwise, <code>false</code> if the all parameters are evaluated
	 * @param visibleOnly - <code>true</code> if functions only visible ones are returned,
	 *                      otherwise, <code>false</code> if the all functions are returned.
	 * @param dataTypeDim - -1 for any return dimension, 0 for non-array and 1 for array return types
	 * @return list of FunctionMethods 
	 */
	private static List<FunctionMethod> getFunctionsForDataType(int dataType, boolean onlyImplicit, boolean visibleOnly, int dataTypeDim)
	{
		obtainMethods();
		List<FunctionMethod>fMethods = new ArrayList<FunctionMethod>();
		Set<Map.Entry<String, FunctionMethod>> set = methods.entrySet();
		if (set != null && set.size() > 0)
		{
			Iterator<Map.Entry<String, FunctionMethod>> iter = set.iterator();
			while (iter.hasNext())
			{
				Map.Entry<String, FunctionMethod> entry = iter.next();
				FunctionMethod functionMethod = entry.getValue();
				if (!visibleOnly || (visibleOnly && functionMethod.isVisible()))
				{
					// With dataType -1 every function passes, and onlyImplicit and dataTypeDim are
					// ignored.
					if (dataType == ANY_TYPE)
					{
						fMethods.add(functionMethod);
					}
					else
					{
						int [] supportedDataTypesForArg = DataTypeModel.getAllowableTypesForArgType(dataType);
						if (supportedDataTypesForArg != null && supportedDataTypesForArg.length > 0)
						{
							for (int supportedDataType : supportedDataTypesForArg)
							{
								// Return-type matches count only when onlyImplicit is false. The
								// break stops scanning further types once the function has been
								// added.
								if (functionMethod.getReturnType() == supportedDataType && !onlyImplicit && !fMethods.contains(functionMethod))
								{
									// -1 accepts any return shape, 0 only non-array and 1 only
									// array returns. Any other value rejects every function.
									if (dataTypeDim == DATA_TYPE_DIM_ALL || (dataTypeDim == DATA_TYPE_DIM_SCALAR && !functionMethod.returnsArray()) || (dataTypeDim == DATA_TYPE_DIM_LIST && functionMethod.returnsArray()))
									{
										fMethods.add(functionMethod);
										break;
									}
								}
							}
						}
						// This runs regardless of onlyImplicit: a function is also offered when
						// its implicit parameter type fits the column type. contains() keeps a
						// function from appearing twice.
						int [] supportedDataTypesForImplied = DataTypeModel.getAllowableTypesForColType(dataType);
						if (supportedDataTypesForImplied != null && supportedDataTypesForImplied.length > 0)
						{
							for (int supportedDataType : supportedDataTypesForImplied)
							{
								if (functionMethod.canApplyToObject())
								{
									FunctionParameter implicitParam = functionMethod.getImplicitParameter();
									int implicitDataType = implicitParam.getParamType();
									if (implicitDataType == supportedDataType && !fMethods.contains(functionMethod))
									{
										if (dataTypeDim == DATA_TYPE_DIM_ALL || (dataTypeDim == DATA_TYPE_DIM_SCALAR && !functionMethod.returnsArray()) || (dataTypeDim == DATA_TYPE_DIM_LIST && functionMethod.returnsArray()))
										{
											fMethods.add(functionMethod);
											break;
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return fMethods;
	}
		
	/**
	 * 
	 * Get functions available for function name specified.  
	 * 
	 * @param functionName - Name of the function for which method is required. 
	 * @return list of FunctionMethods    
	 */
	public static List<FunctionMethod> getFunctionsForName(String functionName)
	{
		// Searches invisible functions too. The match is exact and case-sensitive, and several
		// identifiers may share one simple name.
		return getFunctionsForDataType(ANY_TYPE, true, false, DATA_TYPE_DIM_ALL).stream().filter(f -> { return f.getSimpleName().equals(functionName); }).collect(Collectors.toList());
	}
	
	/**
	 * 
	 * Get functions whose name starts with the text specified.  
	 * 
	 * @param functionName - Start of the function name. 
	 * @return list of FunctionMethods    
	 */
	public static List<FunctionMethod> getFunctionsForNameStartsWith(String functionName)
	{
		// Includes invisible functions. An empty prefix returns every function.
		return getFunctionsForDataType(ANY_TYPE, true, false, DATA_TYPE_DIM_ALL).stream().filter(f -> { return f.getSimpleName().startsWith(functionName); }).collect(Collectors.toList());
	}
	
	/**
	 * 
	 * Get FunctionMethod for the identifier specified.
	 * 
	 * @param functionId - Identifier of the function for which method is required. 
	 * @return FunctionMethod    
	 */
	public static FunctionMethod getFunctionMethod(String functionId)
	{
		obtainMethods();		
		// Returns null for an unknown identifier.
		return methods.get(functionId);
	}
	
	/**
	 * 
	 * Load the function definitions from all function classes, if not loaded yet.
	 */
	private static synchronized final void obtainMethods()
	{
		// Loading runs only while the cache is empty. Once any entry exists, later calls reuse the
		// map as it is. If no file yields an active public function, every call parses all five
		// sources again.
		if(methods.isEmpty())
		{
			// The files are loaded in this order. Because put replaces existing entries, a later
			// file wins when two files declare the same identifier.
			obtainMethods("BusinessRulesStringFunctions.java", getFunctionsClass("BusinessRulesStringFunctions.java"));
			obtainMethods("BusinessRulesOperatorFunctions.java", getFunctionsClass("BusinessRulesOperatorFunctions.java"));
			obtainMethods("BusinessRulesListAndRangeFunctions.java", getFunctionsClass("BusinessRulesListAndRangeFunctions.java"));
			obtainMethods("BusinessRulesGeneralMathFunctions.java", getFunctionsClass("BusinessRulesGeneralMathFunctions.java"));	
			obtainMethods("BusinessRulesDateFunctions.java", getFunctionsClass("BusinessRulesDateFunctions.java"));
		}
	}

	/**
	 * 
	 * Get method information for all active functions in the class specified and store the information 
	 * in a map for reuse at run-time.
	 * 
	 * @param functionClassName - class name containing the function definitions 
	 * @param functionsSrc - source code of the function class
	 */
	private static final void obtainMethods(String functionClassName, String functionsSrc)
	{
		// Strips a trailing ".java" of any case, e.g. "BusinessRulesDateFunctions.java" becomes
		// "BusinessRulesDateFunctions". Other names are kept as given.
		if (functionClassName.toUpperCase().endsWith(".java".toUpperCase()))
		{
			functionClassName = functionClassName.substring(0, functionClassName.toUpperCase().lastIndexOf(".java".toUpperCase()));
		}
		// The function classes are read as Java source text, so types come back as written, e.g.
		// "String" or "int[]". The mapping to data types depends on that spelling.
		ASTParser parser = ASTParser.newParser(AST.JLS8);	
		parser.setKind(ASTParser.K_COMPILATION_UNIT);
		parser.setSource(functionsSrc.toCharArray());
		parser.setResolveBindings(true);
		CompilationUnit cu = (CompilationUnit)parser.createAST(null);
		List<?>types = cu.types();
		if (types != null)
		{
			for (int i=0; i < types.size(); i++)
			{
				if (types.get(i) instanceof TypeDeclaration)
				{
					TypeDeclaration typeDec = (TypeDeclaration)types.get(i);
					MethodDeclaration []methodDecs = typeDec.getMethods();
					if (methodDecs != null)
					{
						for (MethodDeclaration methodDec : methodDecs)
						{
							String functionId = null;
							String invokeMethod = null;
							boolean isActive = false;
							boolean isPublic = false;
							boolean isPrivate = false;
							boolean isVisible = false;
							boolean acceptsNull = false;
							boolean isChainable = false;
							boolean isIdentityFunction = false;

							List<?> modifiers = methodDec.modifiers();
							if (modifiers != null && modifiers.size() > 0)
							{
									
								for (int k=0; k < modifiers.size(); k++)
								{
									Object m = modifiers.get(k);
									if (m instanceof NormalAnnotation)
									{
										List<?> values = ((NormalAnnotation)m).values();
										if (values != null)
										{
											for (int l=0; l < values.size(); l++)
											{
												Object v = values.get(l);
												if (v instanceof MemberValuePair)
												{
													String annotName = ((MemberValuePair)v).getName().toString();
													if ("identifier".equals(annotName))
													{
														// The attribute must be written as a literal. A
														// constant reference or other expression makes this
														// cast throw ClassCastException, which aborts
														// loading.
														StringLiteral val = (StringLiteral)((MemberValuePair)v).getValue();										
														functionId = val.getLiteralValue();	
													}
													else
													if ("isActive".equals(annotName))
													{
														BooleanLiteral val = (BooleanLiteral)((MemberValuePair)v).getValue();										
														isActive = val.booleanValue();	
													}
													else
													if ("isVisible".equals(annotName))
													{
														BooleanLiteral val = (BooleanLiteral)((MemberValuePair)v).getValue();										
														isVisible = val.booleanValue();	
													}
													else
													if ("invokeMethod".equals(annotName))
													{
														StringLiteral val = (StringLiteral)((MemberValuePair)v).getValue();										
														invokeMethod = val.getLiteralValue();	
													}
													else
													if ("acceptsNull".equals(annotName))
													{
														BooleanLiteral val = (BooleanLiteral)((MemberValuePair)v).getValue();										
														acceptsNull = val.booleanValue();	
													}
													else
													if ("isChainable".equals(annotName))
													{
														BooleanLiteral val = (BooleanLiteral)((MemberValuePair)v).getValue();										
														isChainable = val.booleanValue();	
													}
													else
													if ("isIdentityFunction".equals(annotName))
													{
														BooleanLiteral val = (BooleanLiteral)((MemberValuePair)v).getValue();										
														isIdentityFunction = val.booleanValue();	
													}
												}
											}
										}
									}
									else if (m instanceof Modifier)
									{
										// Each Modifier can only set the flags, so a later
										// modifier such as static does not clear them, whatever
										// the order of the modifiers and the annotation.
										isPublic  = isPublic || (((Modifier)m).isPublic());
										isPrivate = isPrivate || (((Modifier)m).isPrivate());
									}
									// Stop once the identifier and a visibility modifier are both
									// known. Annotation attributes are always read in full first,
									// because this check runs only after a whole modifier has been
									// handled.
									if (functionId != null && (isPublic || isPrivate))
									{
										break;
									}
								}
							}
							// Only methods that have an identifier, are public and are marked
							// isActive=true are registered. Private, inactive or unannotated
							// methods are ignored.
							if (functionId != null && isPublic && isActive)
							{
								Type returnType = methodDec.getReturnType2();
								String javaReturnType = returnType.toString();
								int iDataType = DataTypeModel.getDataTypeForJavaDataType(javaReturnType);
								FunctionParameter funcParam = null;
								List<FunctionParameter> functionParams = new ArrayList<FunctionParameter>();
								List<?>params = methodDec.parameters();
								if (params != null)
								{
									for (int k=0; k < params.size(); k++)
									{
										if (params.get(k) instanceof SingleVariableDeclaration)
										{
											SingleVariableDeclaration varDec = (SingleVariableDeclaration)params.get(k);
											String paramName = varDec.getName().toString();
											String javaParamType = varDec.getType().toString();	
											boolean isPrimitive = varDec.getType().isPrimitiveType();
											int iParamDataType = DataTypeModel.getDataTypeForJavaDataType(javaParamType);
											int arrayDimensions = 0;
											if (varDec.getType().isArrayType())
											{
												// Number of bracket pairs, e.g. String[][] gives 2.
												// Non-array parameters keep 0.
												arrayDimensions = ((ArrayType)varDec.getType()).getDimensions();
											}
											funcParam = new FunctionParameter(paramName, iParamDataType, javaParamType, arrayDimensions, isPrimitive);
											functionParams.add(funcParam);
										}
									}
								} 
								String simpleName = methodDec.getName().toString();					
								FunctionMethod functionMethod = new FunctionMethod(functionId, simpleName, iDataType, javaReturnType, invokeMethod, returnType.isArrayType(), functionParams, isVisible, acceptsNull, isChainable, isIdentityFunction);
								functionMethod.setFunctionClassName(functionClassName);
								methods.put(functionId, functionMethod);
							}
						}
					}
				}
			}
		}
	}
		
	/**
	 * 
	 * Read function class file and return the information as a String.
	 * NOTE: if the function file is not found a runtime exception 
	 * is thrown. 
	 *
	 * @param className - class name containing the function definitions
	 * @return the source of the function class. 
	 */
	private static final String getFunctionsClass(String className)
	{
		// The name has no leading slash, so the source file is looked up in this class's package
		// on the classpath. A missing file becomes an unchecked IllegalArgumentException.
		try (InputStream stream = FunctionsHelper.class.getResourceAsStream(className))
		{			
			if(stream == null)
			{
				throw new IllegalArgumentException("Couldn't find function class file " + className);
			}			
			return IOUtils.toString(stream, StandardCharsets.UTF_8);
		}
		catch(IOException exception)
		{
			throw new IllegalArgumentException("Couldn't find function class file " + className, exception);
		}
	}
	
	
	/**
	 * 
	 * Get literal string representation for the supplied parameter.  
	 * 
	 * @param fullParamName - Name of the parameter for which the literal string is generated.
	 * @return literal string representation for the parameter supplied    
	 */
	public static String getReplacementParameter(String fullParamName)
	{
		// Wraps the name in percent-quoted form, e.g. a.b becomes %"a.b"%.
		return "%\"" + fullParamName + "\"%";
	}
	
	/**
	 * Function expression validator.
	 * @param functionText Function expression to be validated
	 * @param columnName   Column table name
	 * @param columnDataType Column table data type
	 * @param isCondition Condition flag
	 * @param contentProvider Rule project content handler
	 * @param metaphor Metaphor object
	 * @param defaultFieldId default field id
	 * @param dateFormat Date format
	 * @throws Exception Expression errors
	 */
	public static void validateFunction(String functionText, String columnName, int columnDataType, boolean isCondition, IRuleProjectContentHandler contentProvider, Metaphor metaphor, String defaultFieldId, DateFormat dateFormat) throws Exception
	{
		validateFunction(functionText, columnName, columnDataType, isCondition, contentProvider, metaphor, defaultFieldId, null, false, dateFormat);
	}

	public static void validateFunction(String functionText, String columnName, int columnDataType, boolean isCondition, IRuleProjectContentHandler contentProvider, Metaphor metaphor, String defaultFieldId, ConditionOperatorType conditionOperatorType, boolean isRangeExpr, DateFormat dateFormat) throws Exception
	{
		Map<String, DataType> typeMap = MetaphorHelper.getQualifiedNameToDataTypeMap(metaphor, contentProvider);
		validateFunction(functionText, columnName, columnDataType, isCondition, defaultFieldId, conditionOperatorType, isRangeExpr, typeMap, metaphor, dateFormat);
	}

	/**
	 * Function expression validator.
	 * @param functionText Function expression to be validated
	 * @param columnName   Column table name
	 * @param columnDataType Column table data type
	 * @param isCondition Condition flag
	 * @param defaultFieldId default field id
	 * @param conditionOperatorType Conditional operator type
	 * @param isRangeExpr Is a range function expression flag
	 * @param typeMap A map of mapping from fully qualified name to data type 
	 * @param metaphor Metaphor object
	 * @param dateFormat Date format
	 * @throws FunctionsException Expression errors
	 */
	public static void validateFunction(String functionText, String columnName, int columnDataType, boolean isCondition, String defaultFieldId, ConditionOperatorType conditionOperatorType, boolean isRangeExpr, Map<String, DataType> typeMap, Metaphor metaphor, DateFormat dateFormat) throws FunctionsException
	{
		String messageKey = null;
		try
		{
			validateFunctionChaining(functionText, typeMap, defaultFieldId, columnName, columnDataType, isCondition, conditionOperatorType, metaphor, dateFormat);
		}
		catch(FunctionsException fe)
		{
			messageKey = fe.getMessageKey();
			// Error 1330 from the chaining check is tolerated, so validation continues. Every
			// other FunctionsException reaches the caller unchanged.
			if(!"1330".equals(messageKey))
			{
				throw fe;
			}
		}
		// The steps run in a fixed order: type/chaining check, range check, qualified-name
		// creation, then the grammar parse. The first error thrown is the one reported.
		if(isRangeExpr)
		{
			FunctionMethod lastFunction = FunctionsModelHelper.getLastFunctionFunctionMethod(functionText, defaultFieldId, typeMap, dateFormat);
			// If no last function can be determined, the range check is skipped.
			if(lastFunction != null)
			{
				int returnType = lastFunction.getReturnType();
				// numeric columns need a numeric expression, columns of type 10 an expression of type 10
				if((DataTypeModel.isNumeric(columnDataType) && !DataTypeModel.isNumeric(returnType))
						|| (columnDataType == DATE_TYPE && returnType != DATE_TYPE))
				{
					String sType = DataTypeModel.getJavaDataTypeForSlotDataType(returnType, DATA_TYPE_DIM_SCALAR);
					String sColType = DataTypeModel.getJavaDataTypeForSlotDataType(columnDataType, DATA_TYPE_DIM_SCALAR);
					throw new FunctionsException("1335", new String[]{sType, sColType});
				}
			}
		}
		try
		{
			FunctionsModelHelper.createFunctionsQN(functionText, defaultFieldId, typeMap, dateFormat);
		}
		catch(FunctionsException fe)
		{
			messageKey = fe.getMessageKey();
			// 1330 and 1395 are tolerated from qualified-name creation. Any non-FunctionsException
			// is reported as 1500 with its message.
			if(!"1330".equals(messageKey) && !"1395".equals(messageKey))
			{
				throw fe;				
			}
		}
		catch(Exception e)
		{
			throw new FunctionsException(e, "1500", new String[]{e.getLocalizedMessage()});
		}
		try
		{
			// Checks the grammar separately from the type checks. Parser and token errors are both
			// reported as 1500.
			parseFunctionCall(functionText);
		}
		catch(ParseException pe)
		{
			throw new FunctionsException(pe, "1500", new String[]{pe.getLocalizedMessage()});
		}
		catch(TokenMgrError tokenMgrErrorException)
		{
			throw new FunctionsException(tokenMgrErrorException, "1500", new String[]{tokenMgrErrorException.getLocalizedMessage()});
		}
	}
	
	/**
	 * Validation on return type, function defined function chain.
	 * @param functionText function expression
	 * @param iTypes map from fully qualified name to data type
	 * @param defaultId default field id
	 * @param columnName column name
	 * @param columnDataType column data type
	 * @param isCondition is an condition expression
	 * @param conditionOperatorType conditional operator type
	 * @param metaphor Metaphor
	 * @param dateFormat date format
	 * @throws FunctionsException exception thrown for the validation.
	 */
	private static void validateFunctionChaining(String functionText, Map<String, DataType> iTypes, String defaultId, String columnName, int columnDataType, boolean isCondition, ConditionOperatorType conditionOperatorType, Metaphor metaphor, DateFormat dateFormat) throws FunctionsException
	{
		try
		{
			boolean isFunctionID = false;
			FunctionMethod lastFunction = null;
			Function function = null;
			Functions functions = FunctionsModelHelper.createExecutionFunctions(functionText, defaultId, iTypes, isFunctionID, dateFormat);
			if(functions == null || (function = functions.getLastFunction()) == null)
			{
				throw new FunctionsException("1500", new String[]{functionText});
			}
			List<com.zallador.rules.metaphor.Parameter> outputParams = MetaphorHelper.getOutputOnlyParameters(metaphor);
			// Verify that the output only parameters aren't even in the function being entered..
			if(outputParams != null && outputParams.size() > 0)
			{
				for(com.zallador.rules.metaphor.Parameter outputParam : outputParams)
				{
					List<String> params = FunctionsModelHelper.getFunctionParameter(functions);
					if(params != null && params.size() > 0)
					{
						for(String param : params)
						{
							// split on both regular and escaped parameters
                            String[] dmNames = MetaphorHelper.splitEscapedParameters(param);
                            if(dmNames != null && dmNames.length > 0)
                            {
                                if(outputParam.getName().equals(dmNames[0]))
                                {
    								// An output-only parameter may not be referenced. Only the
    								// first segment of each split name is compared, so "out.x" is
    								// rejected when "out" is output-only.
    								throw new FunctionsException("1334", new String[]{dmNames[0]});
                                }
                            }
						}
					}
				}
			}
			String functionName = null;
			boolean expressionInParenthesis = false;
			// The last function is an operator, a parenthesized expression or a plain call. For
			// operators the operator text stands in for the name in error messages. Parenthesized
			// expressions have no name, hence the separate 1425 message.
			boolean isOperator = function.isOperatorFunction();
			if(isOperator)
			{
				functionName = ((FunctionInfixExpression) function).getOperator();
			}
			else if(function instanceof FunctionParenthesizedExpression)
			{
				expressionInParenthesis = true;
			}
			else
			{
				lastFunction = function.getFunctionMethod();
				functionName = lastFunction.getSimpleName();
			}		
			int returnType = function.getReturnType();
			boolean isValidDataType = false;
			if(isCondition)
			{
				// In a condition, return type 2 is always accepted. In other expressions 998 is.
				// An exact match, or both types numeric, is also accepted before the looser
				// compatibility test below.
				if(2 == returnType || returnType == columnDataType || (DataTypeModel.isNumeric2(columnDataType) && DataTypeModel.isNumeric2(returnType)))
				{
					isValidDataType = true;
				}
			}
			else if(998 == returnType || returnType == columnDataType || (DataTypeModel.isNumeric2(columnDataType) && DataTypeModel.isNumeric2(returnType)))
			{
				isValidDataType = true;
			}
			if(!isValidDataType)
			{
				DataTypeModel fnReturnType = DataTypeModel.getDataTypeModelForDataType(returnType);
				DataTypeModel colDataType = DataTypeModel.getDataTypeModelForDataType(columnDataType);
				isValidDataType = colDataType.isDataTypeCompatible(fnReturnType);
				if(!isValidDataType)
				{
					String columnDataTypeText = DataTypeModel.getDataTypeModelForDataType(columnDataType).getReadableDataType();
					String functionDataTypeText = DataTypeModel.getDataTypeModelForDataType(returnType).getReadableDataType();
					String errorKey;
					String[] errMsgArgs;
					if(isOperator)
					{
						errorKey = "1423";
						errMsgArgs = new String[]{functionDataTypeText, functionName, columnDataTypeText, columnName};
					}
					else if(expressionInParenthesis)
					{
						errorKey = "1425";
						errMsgArgs = new String[]{functionDataTypeText, columnDataTypeText, columnName};
					}
					else
					{
						errorKey = "1420";
						errMsgArgs = new String[]{functionDataTypeText, functionName, columnDataTypeText, columnName};
					}
					throw new FunctionsException(errorKey, errMsgArgs);
				}				
			}
			if(isCondition && conditionOperatorType != null)
			{
				// A condition whose expression returns type 2 may only use EQ or NEQ. Any other
				// operator raises 1430.
				if(returnType == BOOLEAN_TYPE && !(conditionOperatorType == ConditionOperatorType.EQ || conditionOperatorType == ConditionOperatorType.NEQ))
				{
					throw new FunctionsException("1430", new String[]{DataTypeModel.getJavaDataTypeForSlotDataType(BOOLEAN_TYPE, DATA_TYPE_DIM_SCALAR)});
				}
			}
		}	
		catch(FunctionsException fe)
		{
			// Rethrown as is, so the specific error key is not replaced by the generic 1500 below.
			throw fe;
		}
		catch(Exception e)
		{
			throw new FunctionsException(e, "1500", new String[]{e.getLocalizedMessage()});
		}
	}
	
	/**
	 * Returns the data type of the last function in the function expression.
	 * @param functionText Function expression
	 * @param metaphor Metaphor model
	 * @param contentProvider Rule project content handler
	 * @param defaultFieldId default field id
	 * @param dateFormat date format
	 * @return DataType Returns the data type of the last function, or null on failure.
	 */
	public static DataTypeModel getDataTypeForLastFunctionInChain(String functionText, Metaphor metaphor, IRuleProjectContentHandler contentProvider, String defaultFieldId, DateFormat dateFormat)
	{
		FunctionMethod lastFunction = null;
		try
		{
			Map<String, DataType> iTypes = MetaphorHelper.getQualifiedNameToDataTypeMap(metaphor, contentProvider);
			lastFunction = FunctionsModelHelper.getLastFunctionFunctionMethod(functionText, defaultFieldId, iTypes, dateFormat);
			// A null last function raises NullPointerException here, which is caught below, so the
			// caller receives null.
			return DataTypeModel.getDataTypeModelForDataType(lastFunction.getReturnType());
		}
		catch(Exception e)
		{
			return null;
		}     
	}
	
	/**
	 * Parse the fuction call string, throw exception if the function text is invalid.
	 * @param functionCall function expression text
	 * @throws ParseException Parse exception 
	 * @throws TokenMgrError Token exception
	 */
	private static void parseFunctionCall(String functionCall) throws ParseException, TokenMgrError
	{
		JCCFunctionsParser parser = new JCCFunctionsParser(new StringReader(functionCall));
		parser.parse();
	}	
	
	public static boolean isCreateListExpression(String functionExpression)
	{
		// Plain case-sensitive prefix test without trimming, so "createListX" also matches and "
		// createList" does not.
		if (functionExpression != null && functionExpression.startsWith("createList"))
		{
			return true;
		}
		return false;
	}
	
	public static boolean isCreateList(Functions functions)
	{
		if(functions == null)
			return false;
		List<Argument> arguments = functions.getArguments();
		if(arguments != null && arguments.size() == 1)
		{
			// Assumes the single top-level argument is a Function. Any other argument type throws
			// ClassCastException.
			Function function = (Function) arguments.get(0);
			return "createList".equals(function.getFunctionName());
		}
		return false;		
	}
	
	public static IListArgument getListArgument(Functions functions)
	{
		// Unlike isCreateList, functions must not be null here.
		List<Argument> arguments = functions.getArguments();
		if(arguments != null && arguments.size() == 1)
		{
			Function function = (Function) arguments.get(0);
			return getListArgument(function);
		}
		return null;		
	}
	
	private static IListArgument getListArgument(Function function)
	{
		if(functionArgumentIsListArgument(function))
		{
			return getArgumentAsIListArgument(function);
		}
		return null;
	}
	
	private static IListArgument getArgumentAsIListArgument(Function function)
	{
		// Only reached after functionArgumentIsListArgument confirmed exactly one argument.
		List<Argument> arguments = function.getArguments();
		Argument argument = arguments.get(0);
		if(argument instanceof IListArgument)
		{
			return (IListArgument) argument;
		}
		return null;
	}
	
	/**
	 * A list argument is recognised only when the function has exactly one argument and it
	 * implements IListArgument.
	 */
	private static boolean functionArgumentIsListArgument(Function function)
	{
		List<Argument> arguments = function.getArguments();
		if(arguments != null && arguments.size() == 1)
		{
			Argument argument = arguments.get(0);
			if(argument instanceof IListArgument)
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns null when the argument, its element list or the list is missing, and also on any
	 * exception. Otherwise it returns one display string per entry.
	 */
	@SuppressWarnings("unchecked")
	public static List<String> getTooltipForCreateList(IListArgument listArgument, Locale locale, DateFormat dateFormat)
	{
		try
		{
			if(listArgument == null)
			{
				return null;
			}
			if(listArgument.getElementList() == null)
			{
				return null;
			}
			List list = listArgument.getElementList().getList();
			List<String> stringList = new ArrayList<String>();
			if(list == null)
			{
				return null;
			}
			for(Object listEntry: list)
			{
				String displayValue = "";
				Object typedValue = "";
				Element<?> element = (Element<?>)listEntry;
				if(element != null)
				{
					typedValue = element.getElement();
					if(element instanceof ConstantElement)
					{
						typedValue = ((ConstantElement) element).getHumanReadableName(locale);
					}
					else if(element instanceof DateElement)
					{
						typedValue = ((DateElement) element).getString(false, dateFormat);
					}
					// A null value becomes "". For elements other than constants and dates, the
					// String check below then replaces it with the element's toString().
					if(typedValue == null)
					{
						typedValue = "";
					}
					// Constants keep their localized name and dates their formatted text. Other
					// elements whose value is a String are shown by the element's toString().
					// Non-String values are turned into text by the concatenation below.
					if(typedValue instanceof String && !(element instanceof ConstantElement) && !(element instanceof DateElement))
					{
						typedValue = element.toString();
					}
				}
				// displayValue is always "", so this only turns typedValue into text. A null entry
				// adds "".
				stringList.add(displayValue + typedValue);
			}
			return stringList;
		}
		catch(Exception e)
		{
			return null;
		}
	}
}
