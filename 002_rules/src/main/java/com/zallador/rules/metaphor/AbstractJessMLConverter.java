/*
 * Converts a metaphor into Jess CLP text and then into JessML XML, with subclasses supplying the
 * rule text through toClp() and getDefaultRuleName(). The generation helpers append fragments to
 * shared StringBuilders (clp, ruleClp, queryClp, rulesFunctions) that this class never creates, so
 * a subclass must assign them before any helper runs. Right-hand-side assignments enter through
 * createRHS, which resolves each field through fieldTypeCache and picks a Jess function from
 * assignmentOperator. It then dispatches on the value type to helpers that write one call into
 * ruleClp. That call targets either a pattern variable bound on the left-hand side
 * (parameter2ObjectName) or, when no variable is bound, a defquery created once per template
 * (template2query). Every template touched is recorded in allTemplates for createDefTemplates, and
 * the instance counters ruleNumber, queryNumber and functionNumber keep generated names unique per
 * converter, each prefixed with the escaped currentMetaphorFileName.
 */
package com.zallador.rules.metaphor;

import com.zallador.rules.actions.ActionXMLHelper;
import com.zallador.rules.actions.Implementation;
import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.common.RuleProjectContentRetrievalException;
import com.zallador.rules.datamodel.DataModelHelperUtils;
import com.zallador.rules.datamodel.DataType;
import com.zallador.rules.datamodel.DataTypeModel;
import com.zallador.rules.datamodel.DeftemplateDataTypeModel;
import com.zallador.rules.datamodel.DeftemplateModel;
import com.zallador.rules.datamodel.DeftemplateModelCache;
import com.zallador.rules.datamodel.IDataModelConstants;
import com.zallador.rules.datamodel.SlotModel;
import com.zallador.rules.functions.ExecutionFunctions;
import com.zallador.rules.functions.FunctionsJessGenerator;
import com.zallador.rules.functions.FunctionsModelHelper;
import com.zallador.rules.functions.ParameterHelper;
import com.zallador.rules.jess.Rulebase;
import com.zallador.rules.jess.helper.JessHelper;
import com.zallador.rules.l10n.Messages;
import com.zallador.rules.metaphor.constants.IMetaphorConstant;
import com.zallador.rules.metaphor.constants.MetaphorConstantsUtils;
import com.zallador.rules.metaphor.constants.SystemConstantNeverDate;
import com.wm.validator.ValidationResults;
import com.wm.validator.Validator;
import com.wm.validator.ValidatorFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import jess.JessException;
import jess.xml.XMLPrinter;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;

/**
 * Holds per-conversion state (counters, caches, output buffers), so one instance serves one
 * metaphor conversion and its counters are never reset.
 */
public abstract class AbstractJessMLConverter implements
		JessConverterConstants, IJessMLConverter, IDataModelConstants {

	/**
	 * Returned by appendModuleDefinition so callers can qualify deftemplate names with the same
	 * $$MODULENAME$$ token that the defmodule line and createQueryList use.
	 */
	protected static final String MODULE_NAME = "$$MODULENAME$$::";
	/**
	 * Prefix for the parameter variables of generated rule functions; createFunctions numbers them
	 * from 0, so the target field is always ?s0 and referenced fields follow as ?s1, ?s2 and so
	 * on.
	 */
	protected static final String SLOT_VARIABLE = "?s";		//$NON-NLS-1$
	/**
	 * Prefix for the per-field names that createFunctionCall draws from the instance counter
	 * number to remember which field ids it has already passed.
	 */
	protected static final String FUNC_ARG_PREFIX = "?b";	//$NON-NLS-1$
	
	private static final String FUNCTION = "function";	//$NON-NLS-1$
	private static final String SEMICOLON = ";";		//$NON-NLS-1$
	private static final String EQUAL = "=";	//$NON-NLS-1$
	
	/**
	 * Starts at 1 and is post-incremented by getJessRuleName, so the first rule gets suffix 1.
	 */
	protected int ruleNumber = 1;
	/**
	 * Post-incremented by getJessQueryName only when it has to invent a name, giving query1,
	 * query2 and so on.
	 */
	protected int queryNumber = 1;
	/**
	 * Post-incremented by getUniqueFunctionName on every createFunctions call, including calls
	 * that later fail.
	 */
	protected int functionNumber = 1;
	
	/**
	 * Starts at 0 and is never reset, so the ?b numbering keeps growing across all function calls
	 * built by this instance.
	 */
	private int number = 0;
	
	protected boolean includeImportAndDeftemplate = true;
	
	/**
	 * Prefix for every generated rule, query and function name; escapeSpaces dereferences it, so
	 * it must be non-null before any name is generated.
	 */
	protected String currentMetaphorFileName = null;
	
	protected final Metaphor metaphor;
	protected HashMap<String, Short> inputOutput = new HashMap<String, Short>();
	
	/**
	 * Cache from data model name to its from-class, filled by getClassFromDataModel so each
	 * model's content is read at most once.
	 */
	protected HashMap<String, String> model2ClassName = new HashMap<String, String>();
	/**
	 * Maps a parameter name to its left-hand-side pattern variable, e.g. ?_Order_order; a missing
	 * entry means the parameter is not bound, and the RHS helpers then fall back to a query.
	 */
	protected HashMap<String, String> parameter2ObjectName = new HashMap<String, String>();
	/**
	 * Template name to generated query name, so each template gets exactly one defquery in
	 * queryClp no matter how often it is referenced.
	 */
	protected HashMap<String, String> template2query = new HashMap<String, String>();
	/**
	 * Used as a set of action function definitions already appended to clp, so a definition shared
	 * by several action calls is emitted once.
	 */
	protected HashMap<String, String> actionDefFuntions = new HashMap<String, String>();
	
	protected IRuleProjectContentHandler contentProvider;
	/** assignment operator to Jess function mapping */
	protected static HashMap<String, String> assignmentOperator = new HashMap<String, String>();
	/**
	 * Template name to fully qualified class; the first class recorded for a template name is
	 * kept, and createDefTemplates emits one import and one deftemplate per entry.
	 */
	protected HashMap<String, String> allTemplates = new HashMap<String, String>();
	
	protected String theClp = null; 

	protected boolean useNoLoop = false;
	
	protected StringBuilder imports = new StringBuilder();
	
	/**
	 * The StringBuilders in this group are not created here; an append to one that is still null
	 * throws NullPointerException.
	 */
	protected StringBuilder clp;
	protected StringBuilder ruleClp;
	protected StringBuilder queryClp;
	protected StringBuilder customFunctions;
	protected StringBuilder rulesFunctions;
	protected StringBuilder cpatterns;
	protected StringBuilder headerClp;
	
	/**
	 * Action definitions parsed from content, keyed by project-stripped action path, so each
	 * action file is loaded once per converter.
	 */
	private final Map<String, com.zallador.rules.actions.Action> loadedActions = new HashMap<String, com.zallador.rules.actions.Action>();

	/**
	 * Holds the most recent in-effect test built by appendInEffectCondition; it is overwritten
	 * with null when a non-null condition yields no test.
	 */
	protected String inEffectCondition = null;
	
	/**
	 * When the Jess global ?*ignoreRulesInEffect* is TRUE, this first branch of the or makes every
	 * in-effect test pass.
	 */
	protected final static String CHECK_IGNORE_IN_EFFECT_FLAG = "(eq TRUE ?*ignoreRulesInEffect*)"; //$NON-NLS-1$

	protected static final String TEST_FUNCTION = "test"; //$NON-NLS-1$
	/**
	 * Opens two parentheses, "(test" and "(or", which endInEffectTestFunction closes with "))".
	 */
	protected static final String TEST_IN_EFFECT = 
			"(" + TEST_FUNCTION + " (or " + CHECK_IGNORE_IN_EFFECT_FLAG; //$NON-NLS-1$ //$NON-NLS-2$
	/**
	 * Opens only the "(or" parenthesis, so a start/end pair built on it must close one parenthesis
	 * rather than two.
	 */
	protected static final String TEST_IN_EFFECT_SEQ =
			"(or " + CHECK_IGNORE_IN_EFFECT_FLAG; //$NON-NLS-1$
	
	/**
	 * Maps simple comparison operators to Jess check functions; getOperator consults only this
	 * map, and a miss there is how createInEffectCondition recognises a range operator.
	 */
	protected static HashMap<String, String> simpleTypeToOperator;
	static {
		assignmentOperator.put("AS", "setMember"); //$NON-NLS-1$ //$NON-NLS-2$
		assignmentOperator.put("ASPLUS", "memberAdd"); 		//$NON-NLS-1$ //$NON-NLS-2$
		assignmentOperator.put("ASMINUS", "memberSubtract"); 	//$NON-NLS-1$ //$NON-NLS-2$
		assignmentOperator.put("ASMULT", "memberMultiply"); 	//$NON-NLS-1$  //$NON-NLS-2$
		assignmentOperator.put("ASDIV", "memberDivide"); 		//$NON-NLS-1$ //$NON-NLS-2$
		
		simpleTypeToOperator = new HashMap<String, String>();
		simpleTypeToOperator.put("EQ", "checkEQ"); 			//$NON-NLS-1$ //$NON-NLS-2$
		simpleTypeToOperator.put("NEQ", "checkNEQ"); 			//$NON-NLS-1$  //$NON-NLS-2$
		simpleTypeToOperator.put("LT", "checkLT"); 			//$NON-NLS-1$ //$NON-NLS-2$
		simpleTypeToOperator.put("LTEQ", "checkLTEQ"); 		//$NON-NLS-1$  //$NON-NLS-2$
		simpleTypeToOperator.put("GT", "checkGT");    		//$NON-NLS-1$  //$NON-NLS-2$
		simpleTypeToOperator.put("GTEQ", "checkGTEQ");    	//$NON-NLS-1$  //$NON-NLS-2$
	} 
	
	/**
	 * Two-bound operators; the left part applies to the lower limit and the right part to the
	 * upper, e.g. LT_LTEQ becomes checkLT_LTEQ.
	 */
	protected static HashMap<String, String> rangeType;
	static {
		rangeType = new HashMap<String, String>();
		rangeType.put("LT_LT", "checkLT_LT"); 	 	//$NON-NLS-1$  //$NON-NLS-2$
		rangeType.put("LT_LTEQ", "checkLT_LTEQ");	//$NON-NLS-1$  //$NON-NLS-2$
		rangeType.put("LTEQ_LT", "checkLTEQ_LT");	//$NON-NLS-1$ //$NON-NLS-2$
		rangeType.put("LTEQ_LTEQ", "checkLTEQ_LTEQ");	//$NON-NLS-1$  //$NON-NLS-2$
	}
	
	/**
	 * Slot key to token array; the cached array itself is handed to every caller, so callers must
	 * not modify it.
	 */
	private final HashMap<String, String[]> fieldsCache = new HashMap<String, String[]>();
	
	/**
	 * Field id to FieldType lookup used throughout to resolve slot keys, io keys and data models.
	 */
	public final MetaphorFieldTypeCache fieldTypeCache;
	
	private final SlotModelCache slotModelCache;
	

	public AbstractJessMLConverter(Metaphor metaphor, IRuleProjectContentHandler contentProvider) {
		this.metaphor = metaphor;
		this.contentProvider = contentProvider;
		
		this.fieldTypeCache = new MetaphorFieldTypeCache(metaphor);
		this.slotModelCache = new SlotModelCache(contentProvider);
	}
	
	
	/**
	 * @param currentMetaphorFileName the currentMetaphorFileName to set
	 */
	public void setCurrentMetaphorFileName(String currentMetaphorFileName) {
		// A null argument is ignored, so the previously set name stays in effect.
		if(currentMetaphorFileName != null){
			this.currentMetaphorFileName = currentMetaphorFileName;
		}
	}
	
	public boolean isIncludeImportAndDeftemplate() {
		return includeImportAndDeftemplate;
	}

	/**
	 * @param includeImportAndDeftemplate the includeImportAndDeftemplate to set
	 */
	public void setIncludeImportAndDeftemplate(boolean includeImportAndDeftemplate) {
		this.includeImportAndDeftemplate = includeImportAndDeftemplate;
	}

	
	/**
	 * Builds CLP with toClp() and lets Jess's XMLPrinter parse it and write JessML as UTF-8;
	 * closing the writer at the end of try-with-resources also closes ostream. When toClp()
	 * returns null, an empty rulebase is written instead and the stream is left open.
	 */
	public void toJessML(OutputStream ostream)	throws RuleConversionException {

		String tempCLP = toClp();
		
		// if there is no CLP create an empty rulebase
		if (tempCLP == null)
		{
			createEmptyRuleBase(ostream);
			return;
		}
		
		// create Jess object to jessml
		try (OutputStreamWriter writer = new OutputStreamWriter(ostream, "UTF-8")) { //$NON-NLS-1$
			
			XMLPrinter printer = new XMLPrinter(writer);
			printer.printFrontMatter();
			// The CLP is parsed here, so malformed generated text surfaces as a JessException
			// wrapped in RuleConversionException.
			printer.translateToXML(new StringReader(tempCLP));
			printer.printBackMatter();
		} catch (JessException | IOException e) {
			throw new RuleConversionException(Messages
					.getString("JessGeneration.JessMLconversionError"), e); //$NON-NLS-1$
		}
	}

	
	private static void createEmptyRuleBase(OutputStream ostream)
			throws RuleConversionException {

		// A null CLP still yields a well-formed document, built from a fresh Rulebase by
		// JessMLHelper.
		Rulebase ruleBase = JessHelper.createRulebase();
		JessMLHelper xmlHelper = JessMLHelper.getInstance();
		try {
			xmlHelper.toXML(ruleBase, ostream);
		} catch (RuleXMLException e) {
			throw new RuleConversionException(Messages
					.getString("JessGeneration.DecisionEntityXMLizingError"), //$NON-NLS-1$
					e);  		
		}
	}

	/**
	 * Emits, for template Order, "(deftemplate $$MODULENAME$$::Order" followed by "(declare
	 * (slot-specific TRUE)(from-class Order)))"; from-class uses the short name, so the matching
	 * import line must precede it, which createTemplate ensures.
	 */
	private static void appendDeftemplateStatement(String moduleName, StringBuilder templateDefinitions, String templateName) {
		templateDefinitions.append ("(deftemplate " +  //$NON-NLS-1$
				moduleName + 
				templateName
				+ "\n");  //$NON-NLS-1$
		templateDefinitions.append("(declare (slot-specific TRUE)(from-class "  //$NON-NLS-1$
				+ templateName + ")))\n\n"); //$NON-NLS-1$
	}

	/**
	 * Emits e.g. "(import com.x.Order)" followed by a newline.
	 */
	private static void appendImportStatement(StringBuilder imports, String model) {
		imports.append ("(import " + model + ")" + "\n"); //$NON-NLS-1$ //$NON-NLS-2$  //$NON-NLS-3$
	}


	protected void createRHS(Metaphor met, ResultsType results) 
			throws RuleConversionException {

		List<AssignmentExpressionType> assignmentResults = results.getResult();
		createRHS(met, assignmentResults);
	}
	
	protected void createRHS(Metaphor met, List<AssignmentExpressionType> assignmentResults) 
			throws RuleConversionException {

		for (AssignmentExpressionType assignExpr : assignmentResults) {
			AssignmentOperatorType operatorType = assignExpr.getOperatorType();
			// Rows without a real operator produce no RHS action.
			if (operatorType == null || AssignmentOperatorType.UNDEF.equals(operatorType)) {
				continue;
			}
			ExprValueType value = assignExpr.getValue();
			ValueType valType = value.getType();
			UUID fieldId = assignExpr.getExpressionProperties().getFieldId();
			// Every assignment must resolve to a known field; a missing field aborts the whole
			// conversion.
			FieldType fieldType = fieldTypeCache.getFieldType(fieldId);
			if (fieldType == null) {
				throw new RuleConversionException(Messages
						.getString("JessGeneration.DecisionEntityFieldDescriptorNotFound")); //$NON-NLS-1$
			}
			
			// E.g. ASPLUS maps to memberAdd; an operator value absent from the map is reported as
			// not implemented.
			String function = assignmentOperator.get(operatorType.value()); 
			if (function == null) {
				throw new RuleConversionException(Messages.getString(
						"JessGeneration.DecisionEntityOperatorNotImplemented", operatorType)); //$NON-NLS-1$
			}
			String template = null;
			String fields[] = null;
			String jessOBJECTvar = null;
			String parameter = null;
			// Action columns have no slot, so template, fields, jessOBJECTvar and parameter stay
			// null for them and only createActionRHS handles that case.
			boolean isActionColumn = FieldTypeType.ACTION.equals(fieldType.getFieldType());
			if (!isActionColumn) {
				template = getTemplate(met, fieldType);
				String fieldValue = fieldType.getSlotKey();
				
				fields = getFields(fieldValue);

				// The assignment target is looked up only among output parameters.
				Parameter ioType = MetaphorHelper.getOutputParameter(met, fieldType.getIoKey());
				parameter = ioType.getName();
				// A null result means the parameter was not bound on the left-hand side, and the
				// helpers below then address it through a query.
				jessOBJECTvar = parameter2ObjectName.get(parameter);
				
				String model = getFullDataModel(met, fieldType.getId());
				// Registers the template so createDefTemplates later emits its import and
				// deftemplate.
				collectTemplate(model);
			}
			// Value types other than the five handled here produce no output.
			if (valType.equals(ValueType.LITERAL)) {
				createLiteralRHS(function, template, value.getLiteral(),
						jessOBJECTvar, fieldType, fields, parameter, operatorType);
			} else if (valType.equals(ValueType.PARAMETER)) {
				createParamterRHS(function, template, value.getParameter(),
						jessOBJECTvar, fields, parameter);
			} else if (valType.equals(ValueType.ACTION)) {
				createActionRHS(function, template, value.getActionCall(),
						jessOBJECTvar, isActionColumn, fieldType, fields,
						parameter);
			} else if (valType.equals(ValueType.CONSTANT)) {
				createConstantRHS(function, template, value.getConstant(),
						jessOBJECTvar, fields, parameter);
			} else if (valType.equals(ValueType.FUNCTION_INLINE)) {
				createFunctionsRHS(function, template, value
						.getFunctionCallInline(), jessOBJECTvar, fieldType, fields, parameter);
			}
		}
	}

	private void createFunctionsRHS(String function, String template, String functionExpression,
			String jessOBJECTvar, FieldType fieldType, String[] fields, String parameter)
			throws RuleConversionException {
		
		// Passes isCondition false, so referenced fields are read from parameters already bound on
		// the left-hand side.
		ExecutionFunctions functions = createFunctions(jessOBJECTvar, fieldType, functionExpression, false);
		String functionCall = functions.getJessCall();

		// Bound target: e.g. "(setMember ?_Order_order  (create$ ...) (fn ...) FALSE FALSE)";
		// unbound target: the Query variant with the query expression and parameter name.
		if(jessOBJECTvar != null){
			createAssign(function, jessOBJECTvar, fields, functionCall, false);
		} else { // new parameter or template
			String query = createQueryForTemplate(template);
			createQueryAssign(function + "Query", query, fields, functionCall, parameter, false); //$NON-NLS-1$
		} 
	}


	/**
	 * Compiles an inline function expression into a deffunction appended to rulesFunctions and
	 * returns an ExecutionFunctions carrying both the definition and the call text. The target
	 * field becomes ?s0, and each distinct referenced field gets the next ?sN with its value
	 * expression from createJessValue. Any failure, including a RuleConversionException from a
	 * helper, is rewrapped as the generic functions-generation error.
	 */
	protected ExecutionFunctions createFunctions(String jessOBJECTvar, FieldType fieldType, String function, boolean isCondition)
			throws RuleConversionException {
		
		UUID conditionFieldId = fieldType.getId();

		// The name is taken before the try block, so functionNumber advances even when generation
		// fails.
		String functionName = getUniqueFunctionName();
		try {
			int index = 0;
			String prefix = SLOT_VARIABLE; 
			String variable;
			Map<UUID, String> fieldIdToValueMap = new HashMap<UUID, String>();
			Map<UUID, String> fieldIdToVariableMap = new HashMap<UUID, String>();
			List<UUID> functionsFieldIds = new ArrayList<UUID>();
			
			// get the field ids from the parameter list
			List<String> fieldIds = ParameterHelper.get$Parameter$List(function);
			
			// The target field always takes ?s0, so a reference to it inside the expression reuses
			// ?s0 instead of getting a new variable.
			String referenced = createJessValue(jessOBJECTvar, fieldType);
			variable = prefix + index++;
			fieldIdToValueMap.put(fieldType.getId(), referenced);
			fieldIdToVariableMap.put(fieldType.getId(), variable);
		
			// create variables for the function call
			for (String fid : fieldIds) {			
				fid = ParameterHelper.unwrapParameter(fid);
				functionsFieldIds.add(UUID.fromString(fid));
			}

			// E.g. target A with references B, A, C gives A=?s0, B=?s1, C=?s2; createJessValue
			// still runs for the duplicate A, which can create a query as a side effect.
			for (UUID fieldId : functionsFieldIds) {
				String referencedJessOBJECTvar = getReferencedJessOBJECTvar(fieldId, isCondition);
				FieldType refFieldType = fieldTypeCache.getFieldType(fieldId);
				String referencedValue = createJessValue(referencedJessOBJECTvar, refFieldType);
				
				if(fieldIdToValueMap.get(fieldId) == null) {
					variable = prefix + index++;
					fieldIdToValueMap.put(fieldId, referencedValue);
					fieldIdToVariableMap.put(fieldId, variable);
				}
			}
			
			Map<String, DataType> typeMap = MetaphorHelper.getFieldIdToDataTypeMap(metaphor, null, contentProvider);
			Map<UUID, String> fidToQNMap = MetaphorHelper.getFieldIdToQualifiedNameMap(metaphor, null);
 
			ExecutionFunctions functions = FunctionsModelHelper.createExecutionFunctions(function, 
					conditionFieldId.toString(), typeMap, true, null);
			
			FunctionsJessGenerator generator = new FunctionsJessGenerator();
			// The generated deffunction is appended to rulesFunctions as a side effect, before the
			// call text is built.
			String functionDefinition = generator.buildJessFunction(functionName, functions.getFunctions(),
					conditionFieldId, functionsFieldIds, fieldIdToVariableMap);

			rulesFunctions.append("\n" + functionDefinition + "\n"); //$NON-NLS-1$ //$NON-NLS-2$

			// add the condition field to the parameters
			List<UUID> allFieldIds = new ArrayList<UUID>(functionsFieldIds);
			
			if(!functionsFieldIds.contains(conditionFieldId)) {
				allFieldIds.add(0, conditionFieldId);
			}
			String argumentToDataElementMap = createArgumentToParameterMap(allFieldIds, fieldIdToVariableMap, fidToQNMap);
			String functionCall = createFunctionCall(functionName, allFieldIds, fieldIdToValueMap, argumentToDataElementMap);
			
			functions.setJessCall(functionCall);
			functions.setJessImplementation(functionDefinition);
			return functions;
			
		} catch (Exception e) {
			throw new RuleConversionException(Messages.getString("JessGeneration.RulesFunctionsGenerationError"), e); //$NON-NLS-1$
		}
	}
	
	/**
	 * In conditions the variable comes from the createParameterPattern hook; on the RHS the
	 * parameter must already be bound, or null is returned and createJessValue falls back to a
	 * query.
	 */
	private String getReferencedJessOBJECTvar(UUID fieldId, boolean isCondition)
			throws RuleConversionException {
		
		String jessOBJECTvar;
		if(isCondition){
			jessOBJECTvar = createParameterPattern(fieldId);			
		} else {
			jessOBJECTvar = getExistingParameter(fieldId);
		}
		return jessOBJECTvar;
	}


	/**
	 * Joins "variable=qualifiedName" pairs with "; ", e.g. "?s0=Order.total; ?s1=Order.qty"; an id
	 * missing from either map renders as the text null.
	 */
	protected static String createArgumentToParameterMap(List<UUID> allFieldIds, Map<UUID, String> fieldIdToSlotMap, Map<UUID, String> fidToQNMap) {
		StringBuilder debugInfo = new StringBuilder();
		boolean first = true;
		for (UUID fid : allFieldIds) {
			String slotVariable = fieldIdToSlotMap.get(fid);
			String parameterRef = fidToQNMap.get(fid);
			if(!first){
				debugInfo.append("; "); //$NON-NLS-1$
			}
			first = false;
			debugInfo.append(slotVariable + EQUAL + parameterRef);
		}
		return debugInfo.toString();
	}

	/**
	 * Hook for subclasses; returning null here makes condition-side references resolve through a
	 * query in createJessValue.
	 */
	protected String createParameterPattern(UUID fieldId)
			throws RuleConversionException {
		
		return null;
	}

	
	/**
	 * Throws when the field belongs to no input or output parameter, but returns null when the
	 * parameter exists and is simply not bound.
	 */
	private String getExistingParameter(UUID fieldId) throws RuleConversionException {
		Parameter refParam = getParameter(metaphor, fieldId);
		if (refParam == null) {
			throw new RuleConversionException(Messages.getString(
					"JessGeneration.ParameterNotAvailable")); //$NON-NLS-1$
		}		
		String referencedJessOBJECTvar = parameter2ObjectName.get(refParam.getName());
		return referencedJessOBJECTvar;
	}


	/**
	 * Builds a Jess expression reading the field's slot path: a getMember call when the parameter
	 * is bound, otherwise a getMemberQuery call after registering the template and ensuring its
	 * query. A blank slot key leaves memberList null, which buildJessList renders as nil.
	 */
	protected String createJessValue(String jessOBJECTvar, FieldType fieldType)
			throws RuleConversionException {

		String memberList = null;
		String slotKeys = fieldType.getSlotKey();
		if (isValidString(slotKeys)) {
			memberList = DataModelHelperUtils.escapeAndDoubleQuoteTokens(slotKeys);
		}

		String paramReferenceJessValue;
		if(jessOBJECTvar != null){
			paramReferenceJessValue = createJessGetMember(jessOBJECTvar, memberList);			
		} else {
			String model = getFullDataModel(metaphor, fieldType.getId());
			collectTemplate(model);
										
			String template = getTemplate(metaphor, fieldType);	
			String queryName = createQueryForTemplate(template);

			Parameter refParam = getParameter(metaphor, fieldType.getId());
			String parameter = refParam.getName();
			
			paramReferenceJessValue = createJessValueQuery(queryName, parameter, memberList);			
		}
		return paramReferenceJessValue;
	}

	/**
	 * E.g. query expression (prependCurrentModule "f_query1"), parameter order and member list
	 * "total" give (getMemberQuery(prependCurrentModule "f_query1") order (create$  "total")); the
	 * query expression supplies the separating parenthesis.
	 */
	private static String createJessValueQuery(String queryName, String parameter,
			String memberList) {
		
		String jessMemberList = buildJessList(memberList);
		StringBuilder jessList = new StringBuilder();
		jessList.append("("); //$NON-NLS-1$
		jessList.append("getMemberQuery" //$NON-NLS-1$
				+ queryName + " " + parameter + " " + jessMemberList); //$NON-NLS-1$ //$NON-NLS-2$
		jessList.append(")"); //$NON-NLS-1$
		return jessList.toString();
	}

	/**
	 * Produces "(name \"escaped map\"" followed by one value expression per field id on its own
	 * line, each id written once even if it appears twice, then a closing parenthesis.
	 */
	private String createFunctionCall(String functionName, List<UUID> functionsFieldIds,
			Map<UUID, String> fieldIdToValueMap, String argumentToDataElementMap) {
		Map<UUID, String> bindVarMap = new HashMap<UUID, String>();
		String value;
		String variable;
		StringBuilder call = new StringBuilder();
		call.append("(" + functionName); // //$NON-NLS-1$
		// Escaping keeps quotes or backslashes in the debug map from ending the Jess string
		// literal early.
		String escaped = StringEscapeUtils.escapeJava(argumentToDataElementMap);
		call.append(" " + doubleQuote(escaped)); //$NON-NLS-1$
		for (UUID fieldId : functionsFieldIds) {
		    value = bindVarMap.get(fieldId);
			if(value == null){
				variable = FUNC_ARG_PREFIX + number++;
				value = fieldIdToValueMap.get(fieldId);
				bindVarMap.put(fieldId, variable);
				call.append("\n\t\t" + value); //$NON-NLS-1$
			}
		}	

		call.append(")"); //$NON-NLS-1$
		return call.toString();
	}


	protected void appendInEffectCondition(ConditionType ce, StringBuilder resultClp) {
		
		// The field is only reassigned when ce is non-null; with a null ce it keeps its previous
		// value and nothing is appended.
		if(ce != null && (inEffectCondition = createInEffectCondition(ce)) != null){
			 resultClp.append("\t" + inEffectCondition + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}


	/**
	 * Builds a test comparing (getInvocationTime) to the condition's limits, OR-ed with the ignore
	 * flag. Simple LT with literal 123 gives "(test (or (eq TRUE ?*ignoreRulesInEffect*) (checkLT
	 * (getInvocationTime) 123 )))"; range LT_LTEQ with limits 10 and 20 gives "... (checkLT_LTEQ
	 * (getInvocationTime) 10  20 )))". Returns null for a null or UNDEF operator or one in neither
	 * map.
	 */
	protected String createInEffectCondition(ConditionType ce) {
		
		if(ce == null 
				|| ce.getOperatorType() == null || ce.getOperatorType() == ConditionOperatorType.UNDEF){
			return null;
		}
		
		String function = getFunction(ce.getOperatorType());
		if(function == null){
			return null;
		}
		
		StringBuilder inEffectTest = new StringBuilder();
		String upperValue;
		
		inEffectTest.append(startInEffectTestFunction());
		
		boolean needCloseParenthesis = true;
		
		String operator = getExpressionOperator(ce);
		// getFunction has already found a mapping, so a null here means the operator came from
		// rangeType.
		if(operator == null){ //range type
			RangeType ranges = ce.getRangeValue();
			ExprValueType upperExprValue = ranges.getUpperLimit();
			upperValue = upperExprValue.getLiteral();
			ExprValueType lowerExprValue = ranges.getLowerLimit();
			
			inEffectTest.append(" (" + function);  //$NON-NLS-1$
			inEffectTest.append(" (getInvocationTime)");  //$NON-NLS-1$
			inEffectTest.append(" " + lowerExprValue.getLiteral() + " ");	 //$NON-NLS-1$ //$NON-NLS-2$
			   
		} else { // simple case
			ExprValueType upperExprValue = ce.getValue();
			String never = upperExprValue.getConstant();
			// The never constant writes no comparison, only FALSE, giving "(test (or (eq TRUE
			// ?*ignoreRulesInEffect*) FALSE ))", so only the ignore flag can make the test pass.
			if(never != null && SystemConstantNeverDate.IDENTIFIER.equals(never)){
				upperValue = "FALSE"; //$NON-NLS-1$
				needCloseParenthesis = false;
			} else {
				inEffectTest.append(" (" + function);  //$NON-NLS-1$
				inEffectTest.append(" (getInvocationTime)");  //$NON-NLS-1$
				upperValue = upperExprValue.getLiteral();
			}
		}
	
		inEffectTest.append(" " + upperValue + " ");	 //$NON-NLS-1$ //$NON-NLS-2$
		
		// Closes the check-function call, which the never-date branch never opened.
		if(needCloseParenthesis){
			inEffectTest.append(")");	 //$NON-NLS-1$
		}
		inEffectTest.append(endInEffectTestFunction());
		return 	 inEffectTest.toString();
	}

	
	/**
	 * Overridable so a subclass can wrap the in-effect expression differently; it must stay
	 * consistent with endInEffectTestFunction.
	 */
	protected String startInEffectTestFunction() {
		return TEST_IN_EFFECT;
	}
	
	protected String endInEffectTestFunction() {
		return "))";	 //$NON-NLS-1$
	}


	/**
	 * Simple operators are checked first, then range operators; null means the operator is in
	 * neither map.
	 */
	protected static String getFunction(ConditionOperatorType operator) {

		String function = simpleTypeToOperator.get(operator.value());
		if(function == null){
			function = rangeType.get(operator.value());	
		}
		return function;
	}
	
	protected static String getExpressionOperator(ConditionType expression) {

		ConditionOperatorType operatorType = expression.getOperatorType();
		
		return getOperator(operatorType);
	}

	/**
	 * Returns null for range operators, which is how callers tell the two condition shapes apart.
	 */
	private static String getOperator(ConditionOperatorType operatorType) {
		
		String type = operatorType.value();
		String operator = simpleTypeToOperator.get(type);
		return operator;
	}
	
	/**
	 * E.g. variable ?_Order_order and member list "total" give "(getMember ?_Order_order (create$
	 * \"total\"))"; a null member list gives "nil" in its place.
	 */
	protected static String createJessGetMember(String jessOBJECTvar, String memberList) {		
		StringBuilder jessList = new StringBuilder();
		jessList.append("("); //$NON-NLS-1$
		jessList.append("getMember " + jessOBJECTvar + " " + buildJessList(memberList)); //$NON-NLS-1$ //$NON-NLS-2$
		jessList.append(")"); //$NON-NLS-1$
		return jessList.toString();
	}


	private void createLiteralRHS(String function, String template,
			String literal, String jessOBJECTvar, FieldType fieldType, String fields[],
			String parameter, AssignmentOperatorType operatorType)
			throws RuleConversionException {

		// The slot model is fetched before the literal is checked, so a missing slot model is
		// reported first.
		SlotModel slotModel = getSlotModel(fieldType);
		if (literal == null) {
			throw new RuleConversionException(Messages
					.getString("JessGeneration.LiteralContentNotAvailable")); //$NON-NLS-1$
		}
		try {
			// Only the plain AS assignment treats the value as a literal; for ASPLUS, ASMINUS and
			// the others, string and character values are left unquoted.
			boolean isLiteral = AssignmentOperatorType.AS == operatorType;
			literal = makeJessContent(slotModel.getDataType(), literal, isLiteral, true);
		}
		catch(Exception e) {
			throw new RuleConversionException(Messages
					.getString("JessGeneration.LiteralContentInvalid")); //$NON-NLS-1$
		}

		if(jessOBJECTvar != null){
			createAssign(function, jessOBJECTvar, fields, literal, false);
		} else { // new parameter or template
			String query = createQueryForTemplate(template);
			createQueryAssign(function + "Query", query, fields, literal, parameter, false); //$NON-NLS-1$
		} 
	}
	
	/**
	 * Copies one parameter field into the target field, choosing among four Jess functions by
	 * which sides are bound. GetSource: both bound. QueryGetSource: target unbound, source bound.
	 * QuerySource: source unbound, target bound. QueryBoth: neither bound. Unbound sides are
	 * addressed through their template's query and parameter name.
	 */
	private void createParamterRHS(String function, String template, UUID paramFieldId,
			String jessOBJECTvar, String[] fields, String parameter) throws RuleConversionException {
		
		Parameter refParam = getParameter(metaphor, paramFieldId);
		if (refParam == null) {
			throw new RuleConversionException(Messages
					.getString("JessGeneration.ParameterNotAvailable")); //$NON-NLS-1$
		}
		
		String refJessOBJECTvar = parameter2ObjectName.get(refParam.getName());
		
		if(refJessOBJECTvar != null){	//existing parameter to existing parameter
			if(jessOBJECTvar != null){	//existing template to existing parameter
				String[] refFields = getFields(paramFieldId);					
				createAssignGetSource(function + "GetSource", jessOBJECTvar, //$NON-NLS-1$
						fields, refJessOBJECTvar, refFields);
			} else { // new template to existing parameter
				String[] refFields = getFields(paramFieldId);
				String queryName = createQueryForTemplate(template);
				createQueryAssignGetSource(function + "QueryGetSource", queryName, //$NON-NLS-1$
						parameter, fields, refJessOBJECTvar, refFields);
			} 
		} else {	//new parameter to an existing parameter or template		
			// The referenced parameter has no bound variable, so it is reached through a query
			// over its own template.
			UUID refFieldId = paramFieldId; 
			String refTemplate = getTemplate (metaphor, refFieldId);
			Parameter refParameter = getParameter(metaphor, refFieldId);
			String sourceQuery = createQueryForTemplate(refTemplate);

			if(jessOBJECTvar != null){ //template to template
				String[] refFields = getFields(paramFieldId);
				createQuerySourceAssign(function + "QuerySource", sourceQuery, //$NON-NLS-1$
						refFields, jessOBJECTvar, fields, refParameter.getName());
			} else {	//new template to template
				String targetQuery = createQueryForTemplate(template); 
				String[] refFields = getFields(paramFieldId);
				createQueryBothAssign(function + "QueryBoth", targetQuery, //$NON-NLS-1$
						parameter, fields, sourceQuery, refFields, refParameter.getName());				
			}
		}

	}

	/**
	 * Turns an action call into an RHS statement. For a bound target it appends an assign with
	 * check TRUE, for an unbound target a query assign, and for an action column it appends the
	 * bare call, only when isEnabled() is TRUE. In every case queries and templates for all input
	 * parameters are registered first.
	 */
	private void createActionRHS(String function, String template, ActionCall actionCall,
			String jessOBJECTvar, boolean isActionColumn, FieldType fieldType, String fields[], String parameter) 
			throws RuleConversionException {

		// Action inputs can read any input parameter, so every input template gets its query and
		// deftemplate whether or not this row references it.
		createQueryForAllTemplates();
		
		BigInteger actionId = actionCall.getActionId();
		Action action = MetaphorHelper.getActionById(metaphor, actionId);
		if (action == null) {
			throw new RuleConversionException(Messages.getString(
					"JessGeneration.ActionIdentifierNotFound")); //$NON-NLS-1$
		}
		
		SlotModel slotModel = null;
		if (!isActionColumn) {
			slotModel = getSlotModel (fieldType);
		} 
		String jessAction = createJessActionList(actionCall, action, slotModel);
		if(jessOBJECTvar != null){
			createAssign(function, jessOBJECTvar, fields, jessAction, true);
		} else if (!isActionColumn) { // new parameter or template
			String query = createQueryForTemplate(template);
			createQueryAssign(function + "Query", query, fields, jessAction, parameter, true); //$NON-NLS-1$
		} else if((actionCall.isEnabled() != null && actionCall.isEnabled())){
			ruleClp.append("\t" + jessAction + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	private void createConstantRHS(String function, String template, String constant,
			String jessOBJECTvar, String[] fields, String parameter) {

		// The constant's Jess equivalent is inserted verbatim as the assigned value.
		IMetaphorConstant systemConstant = MetaphorConstantsUtils.getDefault().getSystemConstantByIdentifier(constant);
		String content = systemConstant.getJessEquivalent(); 
		if(jessOBJECTvar != null){
			createAssign(function, jessOBJECTvar, fields, content, false);
		} else { // new parameter or template
				String query = createQueryForTemplate(template);
			createQueryAssign(function + "Query", query, fields, content, parameter, false);	 //$NON-NLS-1$
		} 
	}
	
	/**
	 * Returns the template name for the model and records its class on first sight; a later model
	 * whose class has the same template name keeps the earlier class. A null model returns null
	 * and records nothing.
	 */
	protected String collectTemplate(String model) throws RuleConversionException {

		String template = null;
		if (model != null) {
			template = getTemplate(model);

			if (!allTemplates.containsKey(template)) {
				String theClass = getClassFromDataModel(model);
				allTemplates.put(template, theClass);
			}
		}
		return template;	
	}

	/**
	 * Also records the field's inner model when it maps to a different template than the parameter
	 * model.
	 */
	protected void collectTemplates(FieldType fieldType) throws RuleConversionException {
		
		String model = getFullDataModel(metaphor, fieldType.getId());
		String template = collectTemplate(model);
		
		if(template != null){
			String innerDataModelTemplate = getTemplate(fieldType.getInnerModel());
			if(innerDataModelTemplate != null && ! innerDataModelTemplate.equals(template)){
			collectTemplate(fieldType.getInnerModel());
		}
	}
	}
	
	/**
	 * Records a class directly, skipping data model lookup; an existing entry for the same
	 * template name is kept.
	 */
	protected void collectTemplateFromClass(String clazz) {
		
		if(clazz != null){
			String template = MetaphorHelper.getLastPart(clazz);
			
			if (!allTemplates.containsKey(template)) {
				allTemplates.put(template, clazz);
			}
		}
	}
	
	/**
	 * @param isLiteral	Indicates whether the value is a template based literal or a cell value.
	 */
	protected static String makeJessContent(DataTypeModel dataTypeModel, String content, 
			boolean isLiteral, boolean isRHS) throws RuleConversionException {
		
		// With no type information the content is passed through unchanged.
		if (dataTypeModel == null) {
			return content;
		}
		// Non-literal strings are left as expressions; only literal strings become Jess string
		// constants.
		if (dataTypeModel.isString() && isLiteral) {
			content = createJessString(content);
		} else if (dataTypeModel.getDataType() == BOOLEAN_TYPE) {
			content = getJessBoolean(content, isLiteral, isRHS);
		} else if (dataTypeModel.getDataType() == DATE_TYPE) {
			// Dates are wrapped as " (getDate x)" whether or not they are literals.
			content = createGetDateList(content);
		}
		else if (dataTypeModel.getDataType() == BYTE_TYPE) {
			try {
				content = getByteString(content);
			} catch (Exception e) {
				// Byte parsing failures lose the original exception and report the offending
				// content in the message.
				throw new RuleConversionException(
						Messages.getString("JessGeneration.JessGenerationError", content));
				}
		}
		else if (dataTypeModel.getDataType() == CHARACTER_TYPE) {
			// E.g. literal character a becomes "\"a\""; a non-literal stays as written.
			if(isLiteral) { 		
				content = doubleQuote(StringEscapeUtils.escapeJava(content));
			}
		}
		
		return content;
	}


	/**
	 * Escapes twice, so a"b becomes a\"b and then a\\\"b before FunctionsJessGenerator.getString
	 * formats it.
	 */
	private static String createJessString(String content) {

		String escaped = StringEscapeUtils.escapeJava(
				StringEscapeUtils.escapeJava(content));
		return FunctionsJessGenerator.getString(escaped);
	}


	/**
	 * A literal on the RHS becomes a getBoolean call, e.g. " (getBoolean true)"; a literal
	 * elsewhere is upper-cased, so true becomes TRUE; a non-literal is returned as is.
	 */
	protected static String getJessBoolean(String content, boolean isLiteral, boolean isRHS) {
		
		if (isLiteral) {
			if (isRHS) {
				return createGetBooleanList(content);
			}
			return content.toUpperCase();
		} else {
			return content;
		}
	}
	
	private static String createGetDateList(String content) {
		return " (getDate " + content + ")"; //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	private static String createGetBooleanList(String content) {
		return " (getBoolean " + content + ")"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Content that does not start with 0x or -0x after trimming, e.g. 12, is returned untrimmed
	 * and unparsed. Hex content is trimmed, parsed by the byte validator for the default locale,
	 * and its Byte result is rendered in decimal by toString. Null content throws
	 * IllegalArgumentException.
	 */
	private static String getByteString(String content) throws Exception 
	{
				
		if (content != null && !(content.trim().startsWith("0x") || content.trim().startsWith("-0x")))
		{
			return content;
		}

		if(content == null) {
			throw new IllegalArgumentException("'content' is not allowed to be null.");
		}

		content = content.trim(); 

		// Create processor
		Validator wmValidator = ValidatorFactory.getValidatorInstance(ValidatorFactory.VALIDATOR_TYPE_BYTE, Locale.getDefault());
		// Process data
		ValidationResults results = wmValidator.validate(content);
		
		Byte val = (Byte) results.getResultsValue();
		return val.toString();
	}

	/**
	 * Fills the action's call template by replacing ?OUTPUT_SIGNATURE with the data model and
	 * return path, and ?INPUT_SIGNATURE with seven space-separated tokens. The action definition
	 * is loaded from its project-stripped path, and its implementation call replaces
	 * action.getCall(). Its function definition is appended to clp once per distinct text.
	 */
	protected String createJessActionList(ActionCall actionCall, Action action, SlotModel slotModel) throws RuleConversionException {
		String call;
		StringBuilder dataModel = new StringBuilder();		
		StringBuilder inputSignature = new StringBuilder();
		
		
		// The output data model is only named when the target slot is itself a deftemplate type;
		// otherwise it stays nil, which createBackwardCompatibleDataType may turn into -1.
		if (slotModel == null || !(slotModel.getDataType() instanceof DeftemplateDataTypeModel)) {
			dataModel.append("nil"); //$NON-NLS-1$
		} else {
			dataModel.append(((DeftemplateDataTypeModel) slotModel.getDataType()).getDeftemplateFullPath());
			dataModel = dataModel.replace(0, dataModel.length(), prepareString(dataModel.toString(), false));
		} 
		
		
		String actionPath = action.getPath();	
		actionPath = DataModelHelperUtils.stripProject(actionPath, "Actions"); //$NON-NLS-1$
		call = action.getCall();
		String inputDM = null;
		String outputElementPath = null;
		String inputDefaults = null;
		
		try {
			
			com.zallador.rules.actions.Action actionMetaphor = getActionForPath(actionPath);
			Implementation actionImpl = actionMetaphor.getImplementation();
			call = actionImpl.getCall();
			String actionDef = actionImpl.getFunction();
			// A blank definition is skipped; a non-blank one is emitted once even if many rows
			// call the same action.
			if (isValidString(actionDef)) {
				if (actionDefFuntions.get(actionDef) == null) {
					actionDefFuntions.put(actionDef, actionDef);
					clp.append("\n").append(actionDef).append("\n"); //$NON-NLS-1$ //$NON-NLS-2$
				}
			} 
			inputDM = actionMetaphor.getInput().getDatamodel();
			outputElementPath = actionMetaphor.getReturn();
			inputDefaults = actionMetaphor.getInputDefaults();
			if (inputDefaults != null) {
				inputDefaults = new String(inputDefaults.getBytes("UTF-8"), "UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$
			}

			dataModel.replace(0, dataModel.length(), createBackwardCompatibleDataType(dataModel.toString(), actionDef));

		} catch (RuleXMLException e) {
		    throw new RuleConversionException(Messages.getString("JessGeneration.ActionMetaphorAccessError"), e);
		} catch (Exception e) {
		    throw new RuleConversionException(Messages.getString("JessGeneration.ActionInputDataModelAccessError"), e);
		} 
		
		String queryAllNamedParameters = null;
		String queryNamedParameter = "nil"; //$NON-NLS-1$
		String actionCallMapping = null;
		String parameterName = "nil"; //$NON-NLS-1$
		String actionMapping = null;
		
		// Cell mapping comes from the call's own arguments, and column mapping is the default for
		// the action when the call belongs to a column.
		if (actionCall.getArguments() != null) {
			actionCallMapping = actionCall.getArguments().getArgumentMappings();
		}		
		if (actionCall.getColumnId() != null) {
			actionMapping = MetaphorHelper.getDefaultArgumentMapping(actionCall, action);
		}		
		
		boolean hasCellMapping = isValidString(actionCallMapping);
		boolean hasColumnMapping = isValidString(actionMapping);
		Arguments arguments = actionCall.getArguments();
		Parameter actionParameter = null;
		boolean isNewDataAction = false;
		// A non-blank parameter io key that resolves to a parameter marks an action that works on
		// new data for that parameter.
		if(arguments != null && isValidString(arguments.getParameterIoKey())){
			actionParameter = MetaphorHelper.getParameter(metaphor, arguments.getParameterIoKey().trim());
			isNewDataAction = actionParameter != null;
		}
			
		if (hasCellMapping || hasColumnMapping || isNewDataAction) {
			// Emits "(create$ " followed by the query expression, the quoted parameter name and a
			// closing parenthesis, so the action can reach the named parameter's query.
			if(actionParameter != null && isNewDataAction) {
				String template = getTemplate(actionParameter.getModel());
        		String getQueryName = createQueryForTemplate(template);
				collectTemplate(actionParameter.getModel());				
				parameterName = actionParameter.getName();
        		queryNamedParameter = "(create$ " + getQueryName + doubleQuote(parameterName) + ")"; //$NON-NLS-1$ //$NON-NLS-2$
    		}
			queryAllNamedParameters = createDataModelNamedParameterQuery();		
			// Cell mapping wins: when both exist the cell mapping is quoted and the column mapping
			// becomes nil, and the column mapping is used only without a cell mapping.
			actionCallMapping =  hasCellMapping ? doubleQuote(escapeXml(actionCallMapping)) : "nil";   //$NON-NLS-1$
			actionMapping = (hasColumnMapping && ! hasCellMapping )? doubleQuote(escapeXml(actionMapping)) : "nil";   //$NON-NLS-1$

		} else {
			queryAllNamedParameters = "nil"; //$NON-NLS-1$
			actionMapping = "nil"; //$NON-NLS-1$
			actionCallMapping = "nil"; //$NON-NLS-1$
		}
		
		// Missing values become nil, and only the defaults text is escaped before quoting.
		inputDM = prepareString(inputDM, false);
		outputElementPath = prepareString(outputElementPath, false);
		inputDefaults = prepareString(inputDefaults, true);
							
		// Token order is all-parameters query, named-parameter query, input data model, parameter
		// name, cell mapping, column mapping, defaults; an action with no inputs or mappings gives
		// "nil nil nil nil nil nil nil". When there are no input parameters,
		// createDataModelNamedParameterQuery returns an empty string and the first token is empty.
		inputSignature.append(queryAllNamedParameters + " " +  //$NON-NLS-1$
				queryNamedParameter + " " +  //$NON-NLS-1$
				inputDM + " " + //$NON-NLS-1$ 
				parameterName + " " +  //$NON-NLS-1$
				actionCallMapping  + " " +  //$NON-NLS-1$
				actionMapping + " " + //$NON-NLS-1$ 
				inputDefaults);	

		// E.g. no deftemplate target, a definition without (engine) and no return path give "-1
		// nil".
		call = call.replace("?OUTPUT_SIGNATURE", dataModel + " " + outputElementPath); //$NON-NLS-1$ //$NON-NLS-2$
		call = call.replace("?INPUT_SIGNATURE", inputSignature.toString()); //$NON-NLS-1$		
		
		return call;
	}

	/**
	 * Escapes the mapping for embedding in a quoted Jess string, e.g. <a> becomes &lt;a&gt;.
	 */
	private static String escapeXml(String actionCallMapping) throws RuleConversionException {
		String escaped = StringEscapeUtils.escapeXml10(actionCallMapping);
		// escapeXml10 turns "<" into "&lt;", so a result that still starts with "<" means no
		// escaping happened.
		if(escaped.startsWith("<")){ //$NON-NLS-1$
			throw new RuleConversionException("Escaping XML failed."); //$NON-NLS-1$
		}
		return escaped;
	}
		
	
	private com.zallador.rules.actions.Action getActionForPath(String actionPath)  throws RuleProjectContentRetrievalException {

		com.zallador.rules.actions.Action actionMetaphor = null;
		
		// A stored null is returned from the cache as well, since presence is tested with
		// containsKey.
		if (loadedActions.containsKey(actionPath)) {
			actionMetaphor = loadedActions.get(actionPath);
		} else {
			// Project content is preferred; the path itself is handed to the XML loader only when
			// the project has no content for it.
			byte[] content = contentProvider.getActionContentByName(actionPath);
			if (content != null) {
				actionMetaphor = ActionXMLHelper.getInstance().loadActionXML(content);
			} else {
				if(actionPath == null) {
					throw new IllegalArgumentException("'actionPath' is not allowed to be null.");
				}

				actionMetaphor = ActionXMLHelper.getInstance().loadActionXML(actionPath);
			}
			loadedActions.put(actionPath, actionMetaphor);
		}
		return actionMetaphor;
	}

	
	/*
	 * Without a data model, an action definition that does not take
	 * the (engine) argument gets -1 as its return data model.
	 */
	private static String createBackwardCompatibleDataType(String dataModel, String actionDef) {

		String result = dataModel;
		// The definition is only dereferenced when the data model is nil; e.g. nil with a
		// definition lacking "(engine)" yields "-1", while a named data model is returned
		// unchanged.
		if ("nil".equals(dataModel) && false == actionDef.contains("(engine)")) { //$NON-NLS-1$ //$NON-NLS-2$
			result = String.valueOf(-1);	
		}
		return result;
	}

	/**
	 * Null, empty and whitespace-only strings all count as invalid.
	 */
	private static boolean isValidString(String s) {
    	return s != null && !"".equals(s.trim()); //$NON-NLS-1$
	}


    /**
     * A valid string is optionally escaped and then quoted, e.g. Order becomes "\"Order\""; an
     * invalid one becomes the bare symbol nil.
     */
    private static String prepareString(String s, boolean escape) {

    	if (isValidString(s)) {
	    		if (escape){
	    			s = escape(s);
	        }
	            return doubleQuote(s);
	    }
    	return "nil";   //$NON-NLS-1$
    }


	/**
	 * Underscores are doubled before spaces become underscores, so "my file_a" gives "my_file__a";
	 * reversing the order would double the underscores produced from spaces. A null argument
	 * throws NullPointerException.
	 */
	public static String escapeSpaces(String s) {
		return s.replace("_", "__").replace(" ", "_"); //$NON-NLS-1$ //$NON-NLS-2$  //$NON-NLS-3$
	}

	private static String escape(String string) {
		return DataModelHelperUtils.escape(string);
	}


	/**
	 * Lists model and name pairs for every input or both parameter, e.g. "(create$ \"M1\" \"p1\"
	 * \"M2\" \"p2\" )"; parameters whose io key resolves to nothing are skipped, and the result is
	 * an empty string when none remain.
	 */
	private String createDataModelNamedParameterQuery()	{

		ArrayList<String> elements = new ArrayList<String>();
		for(Parameter parameter : metaphor.getParameters().getParameter()) {
			ParameterType type = parameter.getParameterType();
			if(ParameterType.INPUT.equals(type) || ParameterType.BOTH.equals(type)) {
				Parameter io = MetaphorHelper.getParameter(metaphor, parameter.getIoKey());
				if(io != null){
					elements.add(io.getModel());
					elements.add(io.getName());
				}
			}
		}
		if(elements.size() > 0){
			return buildMemberList(elements.toArray(new String[0]));
		}
		return ""; //$NON-NLS-1$
	}


	/**
	 * On first use of a template it invents a name such as myfile_query1 and appends the defquery
	 * to queryClp; every call, first or not, returns "(prependCurrentModule \"myfile_query1\")" so
	 * the query is looked up in the module current at run time.
	 */
	protected String createQueryForTemplate(String template) {
		
		String queryName = template2query.get(template);
		
		if(queryName == null){
			queryName = getJessQueryName(null);
			String query =  createQueryList(queryName, template);
			queryClp.append(query);
			template2query.put(template, queryName);
		}
		String dynamicQuery = createDynamicQueryList(queryName);
		
		return 	 dynamicQuery;
	}

	private static String createDynamicQueryList(String queryName) {	
		return "(prependCurrentModule " + doubleQuote(queryName) + ")";	   //$NON-NLS-1$ //$NON-NLS-2$
	}


	/**
	 * Registers query and template for each input or both parameter that resolves through its io
	 * key.
	 */
	protected void createQueryForAllTemplates() throws RuleConversionException {
		
		for(Parameter parameter : metaphor.getParameters().getParameter()) {
			ParameterType type = parameter.getParameterType();
			if(ParameterType.INPUT.equals(type) || ParameterType.BOTH.equals(type)) {
				Parameter io = MetaphorHelper.getParameter(metaphor, parameter.getIoKey());
				if(io != null){
					String template = getTemplate(io.getModel());
 					createQueryForTemplate(template);
 					collectTemplate(io.getModel());
				}
			}
		}
	}


	/**
	 * Unlike createJessValueQuery, fields is inserted as given, so the caller must pass an already
	 * formatted member list.
	 */
	protected String makeJessListQueryForTemplate(String parameter, String fields, String template) {
		
		String queryName = createQueryForTemplate(template);
		
		StringBuilder jessList = new StringBuilder();
		jessList.append("("); //$NON-NLS-1$
		jessList.append("getMemberQuery " + queryName + " " + parameter + " " + fields); //$NON-NLS-1$ //$NON-NLS-2$
		jessList.append(")"); //$NON-NLS-1$
		return jessList.toString();
	}

	
	private static String createQueryList(String queryName, String template) {	
		// Uses the same $$MODULENAME$$ token as the defmodule and deftemplate lines so all
		// generated constructs share one module.
		return QueryHelper.createQuery(queryName, "$$MODULENAME$$", template); //$NON-NLS-1$
	}
	

	/**
	 * Differs from createAssign only in passing the parameter name, so the query form carries one
	 * more argument.
	 */
	private void createQueryAssign(String function, String query, String[] fields, String content, 
			String parameter, boolean check) {
		createAssignJessList(function, query, fields, content, " " + parameter + " ", check); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	private void createAssign(String function, String jessOBJECTvar, String[] fields, 
			String content, boolean check) {	
		createAssignJessList(function, jessOBJECTvar, fields, content, " ", check); //$NON-NLS-1$
	}

	/**
	 * Writes one call: function, target, optional parameter, member list, value, check flag,
	 * processing mode. E.g. "\t(setMember ?_Order_o   (create$ \"total\" ) 5 FALSE FALSE)" for a
	 * bound target, where the blank parameter leaves extra spaces.
	 */
	private void createAssignJessList(String function, String jessOBJECTvar, String[] fields, 
			String content, String parameter, boolean check) {

		ruleClp.append("\t(" + function); //$NON-NLS-1$
		ruleClp.append(" " + jessOBJECTvar); //$NON-NLS-1$
		ruleClp.append(" " + parameter); //$NON-NLS-1$
		ruleClp.append(" " + buildMemberList(fields)); //$NON-NLS-1$
		ruleClp.append(" " + content); //$NON-NLS-1$
		ruleClp.append(" " + ((check) ? "TRUE" : "FALSE")); //$NON-NLS-1$ //$NON-NLS-2$
		ruleClp.append(" " + getProcessingMode()); //$NON-NLS-1$
		ruleClp.append(")\n"); //$NON-NLS-1$
	}	
	
	/**
	 * Every assignment call ends with FALSE as its processing-mode argument.
	 */
	private static String getProcessingMode() {
		return "FALSE"; //$NON-NLS-1$
	}

	/**
	 * Target variable and fields come before source variable and fields.
	 */
	private void createAssignGetSource(String function, String jessOBJECTtarget, String[] targetFields, 
			String jessOBJECTsource, String[] sourceFields) {
		
		ruleClp.append("\t(" + function); //$NON-NLS-1$
		ruleClp.append(" " + jessOBJECTtarget); //$NON-NLS-1$
		ruleClp.append(" " + buildMemberList(targetFields)); //$NON-NLS-1$
		ruleClp.append(" " + jessOBJECTsource); //$NON-NLS-1$
		ruleClp.append(" " + buildMemberList(sourceFields)); //$NON-NLS-1$
		ruleClp.append(" " + getProcessingMode()); //$NON-NLS-1$
		ruleClp.append(")\n"); //$NON-NLS-1$
	}
	

	/**
	 * The query-addressed target and its parameter come first, followed by the bound source
	 * variable and its fields.
	 */
	private void createQueryAssignGetSource(String function, String queryName, String parameter, 
			String[] fields, String refJessOBJECTvar, String[] refFields) {
		ruleClp.append("\t("); //$NON-NLS-1$
		ruleClp.append(function + " " + queryName + " " + parameter);  //$NON-NLS-1$ //$NON-NLS-2$ 
		ruleClp.append(" " + buildMemberList(fields)); //$NON-NLS-1$ 
		ruleClp.append(" " + refJessOBJECTvar);		 //$NON-NLS-1$
		ruleClp.append(" " + buildMemberList(refFields)); //$NON-NLS-1$ 
		ruleClp.append(" " + getProcessingMode()); //$NON-NLS-1$
		ruleClp.append(")\n");  //$NON-NLS-1$
	}
	

	/**
	 * The query-addressed source and its parameter come first, followed by the bound target.
	 */
	private void createQuerySourceAssign(String function, String query, String[] sourceFields, 
			String targetJessOBJECTvar, String[] targetFields, String parameter) {
		ruleClp.append("\t(" + function); //$NON-NLS-1$
		ruleClp.append(" " + query); //$NON-NLS-1$
		ruleClp.append(" " + parameter); //$NON-NLS-1$
		ruleClp.append(" " + buildMemberList(sourceFields));  //$NON-NLS-1$
		ruleClp.append(" " + targetJessOBJECTvar); //$NON-NLS-1$
		ruleClp.append(" " + buildMemberList(targetFields)); //$NON-NLS-1$
		ruleClp.append(" " + getProcessingMode()); //$NON-NLS-1$
		ruleClp.append(")\n"); //$NON-NLS-1$
	}

	
	/**
	 * Source query, parameter and fields come first, then the target's, which is the reverse of
	 * the parameter order of this method.
	 */
	private void createQueryBothAssign(String function, String targetQuery, String targetParameter, 
			String[] targetFields, String sourceQuery, String[] sourceFields, String sourceParameter) {
		ruleClp.append("\t(" + function); //$NON-NLS-1$
		ruleClp.append(" " + sourceQuery); //$NON-NLS-1$
		ruleClp.append(" " + sourceParameter); //$NON-NLS-1$
		ruleClp.append(" " + buildMemberList(sourceFields)); //$NON-NLS-1$
		ruleClp.append(" " + targetQuery);  //$NON-NLS-1$
		ruleClp.append(" " + targetParameter); //$NON-NLS-1$
		ruleClp.append(" " + buildMemberList(targetFields));  //$NON-NLS-1$
		ruleClp.append(" " + getProcessingMode()); //$NON-NLS-1$
		ruleClp.append(")\n"); //$NON-NLS-1$
	}
	
	
	/**
	 * No escaping is done here; callers escape first where needed, and null becomes "\"null\"".
	 */
	protected static String doubleQuote(String string) {
		return '"' + string + '"';
	}


	/**
	 * The first call for a parameter fixes its variable as ?_ + template + _ + parameter, e.g.
	 * ?_Order_order1; later calls reuse that name even with another template. When templates is
	 * given, the variable is also listed under the template.
	 */
	protected String getJessOBJECTvar(String parameter, String template, HashMap<String, List<String>> templates) {
		
		String jessOBJECTvar = parameter2ObjectName.get(parameter);
		boolean newParameter = (jessOBJECTvar == null);
		if (newParameter) {	//new parameter
			jessOBJECTvar = ("?_" + template + "_" + parameter); //$NON-NLS-1$ //$NON-NLS-2$
			
			parameter2ObjectName.put(parameter, jessOBJECTvar);
		} 
		if (templates != null) {			
			addJessOBJECTvariable(template, jessOBJECTvar, templates);
		}
		return jessOBJECTvar;
	}
	
	protected boolean isNewParameter(String parameter) {
		String jessOBJECTvar = parameter2ObjectName.get(parameter);
		return (jessOBJECTvar == null);
	}
		
	// we need the objects in correct order! that why we use ArrayList
	protected static void addJessOBJECTvariable(String template, String jessOBJECTvar, HashMap<String, List<String>> templates) {
		
		// Each template's list keeps first-seen order and never holds the same variable twice.
		List<String> objectNames = templates.get(template);
		if (objectNames == null) {
			objectNames = new ArrayList<String>();
			templates.put(template, objectNames);
			objectNames.add(jessOBJECTvar);
		} else if (!objectNames.contains(jessOBJECTvar)) 				
			objectNames.add(jessOBJECTvar);	
	}
	
	protected String getTemplate (String dataModel) throws RuleConversionException {

		// Goes through getClassFromDataModel, so an unreadable model fails here with a
		// RuleConversionException.
		String theClass = getClassFromDataModel(dataModel);
		return MetaphorHelper.getLastPart(theClass);
	}

	protected void createDefTemplates(String moduleName, StringBuilder jessClp) {

		// Each entry yields an import followed by a deftemplate; output order follows HashMap
		// iteration, not the order in which templates were collected.
		if (!allTemplates.isEmpty())	{
			Iterator<Map.Entry<String, String>> keys = allTemplates.entrySet().iterator();
			while (keys.hasNext())	{		
				Map.Entry<String, String> entry = keys.next();
				createTemplate(jessClp, moduleName, entry.getValue());
			}
		}
	}


	private static void createTemplate(StringBuilder clp, String moduleName,
			String fullClass) {
			
			// The template name is derived again from the class rather than taken from the map
			// key.
			String templateName = MetaphorHelper.getLastPart(fullClass);
			appendImportStatement(clp, fullClass);
			appendDeftemplateStatement(moduleName, clp, templateName);
		}


	protected String getClassFromDataModel(String dataModel) throws RuleConversionException {

		// Models are cached by their full name, project part included.
		String fullClass = model2ClassName.get(dataModel);
		if (fullClass!=null) {//found in cache
			return fullClass;
		}
		
		String model = DataModelHelperUtils.stripProject(dataModel);
		
		 DeftemplateModel templateModel = null;
		try {
			byte[] modelContent = contentProvider.getDataModelContentByName(dataModel);
			if (modelContent == null) {
				// A missing model is pushed into the shared catch so it reports the same error as
				// a parse failure.
				throw new Exception();
			}

			templateModel = DeftemplateModelCache.getInstance().getDeftemplateModel(dataModel, modelContent);
		} catch (Exception e) {
			String error = Messages.getString(
					"JessGeneration.DataModelFromClassAccessError", model); //$NON-NLS-1$
			// The message names the project-stripped model, and the cause is not attached.
			throw new RuleConversionException(error);
		}
			
	
		fullClass = templateModel.getFromClass();
		model2ClassName.put(dataModel, fullClass);
		return fullClass;
	}


	private String[] getFields(String field) {
		
		// Tokens are computed once per slot key and the same array is returned afterwards.
		if (fieldsCache.containsKey(field)) {
			return fieldsCache.get(field);
		} else {
			String[] tokens = DataModelHelperUtils.getTokens(field);
			fieldsCache.put(field, tokens);
			return tokens ;
		}
	}

	private String[] getFields(UUID fieldId) {
		
		FieldType fieldType = fieldTypeCache.getFieldType(fieldId);

		// The field id must resolve in fieldTypeCache, since the result is dereferenced directly.
		String field = fieldType.getSlotKey();
		return getFields(field);
	}
	
	/**
	 * Returns the slot key as escaped, quoted tokens in one string, ready for
	 * makeJessListQueryForTemplate.
	 */
	protected String getSpaceSeparatedFields(UUID fieldId) {
		
		FieldType fieldType = fieldTypeCache.getFieldType(fieldId);

		String field = fieldType.getSlotKey();
		return DataModelHelperUtils.escapeAndDoubleQuoteTokens(field);
	}

	
	private Parameter getParameter(Metaphor met, UUID fieldId) {
		
		FieldType fieldType = fieldTypeCache.getFieldType(fieldId);

		// Input parameters take precedence; output parameters are searched only when no input
		// parameter matches the io key.
		Parameter parameter = MetaphorHelper.getInputParameter(met, fieldType.getIoKey());
		if(parameter == null) {
			parameter = MetaphorHelper.getOutputParameter(met, fieldType.getIoKey());
		}
		return parameter;
	}

	/**
	 * Quotes each token after escape and adds a trailing space, e.g. tokens order and total give
	 * "(create$ \"order\" \"total\" )" when escape leaves them unchanged; an empty array gives
	 * "(create$ )".
	 */
	private static String buildMemberList(String[] fields) {

		StringBuilder members = new StringBuilder();

		for (String member : fields) {
			members.append(doubleQuote(escape(member)) + " "); //$NON-NLS-1$
		}

		return "(create$ " + members.toString() + ")"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	
	protected static String buildJavaObjectMemberList(String template, String fields) {
		return "(create$ " + template + " " + fields + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
	

	/**
	 * Both list builders put two spaces after create$, which Jess treats as one separator.
	 */
	protected static String buildJessList(String element1, String element2) {

		return "(create$  " + element1 // $NON-NLS-1$ 
				+ " " + element2 + ")"; //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	protected static String buildJessList(String element) {
		
		// A null element yields nil rather than an empty list.
		if(element == null){
			return "nil"; //$NON-NLS-1$
		}
		return "(create$  " + element // $NON-NLS-1$
				+ ")"; //$NON-NLS-1$
	}


	protected SlotModel getSlotModel(FieldType descriptionType) throws RuleConversionException{
	
		try {
			// Any lookup failure is rewrapped with the slot-model-not-found message, keeping the
			// cause.
			return slotModelCache.getSlotModel(descriptionType);			
		} catch(Exception e) {
			throw new RuleConversionException(Messages.getString(
					"JessGeneration.DataModelSlotModelNotFound"), e); //$NON-NLS-1$
		}
	}
	
	protected String getTemplate(Metaphor met, FieldType type) throws RuleConversionException{
		return getTemplate(met, type.getId());
	}

	protected String getTemplate(Metaphor met, UUID fieldID) throws RuleConversionException{
		
		// A field that resolves to no parameter model yields a null template instead of an
		// exception.
		String model = getFullDataModel(met, fieldID);
		if (model != null) {
			model = getTemplate(model);
		}	
		return model;
	}


	/**
	 * Follows field id to io key to parameter to model, returning null as soon as any step is
	 * missing.
	 */
	protected String getFullDataModel(Metaphor met, UUID fieldID){
		
		String model = null;
		FieldType descriptionType = fieldTypeCache.getFieldType(fieldID);
		if (descriptionType != null) {
			String ioKey = descriptionType.getIoKey();
			Parameter io = MetaphorHelper.getParameter(met, ioKey);
			if(io != null){
				model = io.getModel();				
			} 					
		}
		return model;
	}

	/**
	 * Writes the defmodule line with the $$MODULENAME$$ token and returns the matching qualified
	 * prefix for later names.
	 */
	protected static String appendModuleDefinition(StringBuilder sb) {
		sb.append("(defmodule $$MODULENAME$$)\n\n");	 //$NON-NLS-1$
		return MODULE_NAME;
	}

	protected abstract String getDefaultRuleName();

	/**
	 * E.g. file name "my rules", default name rule and ruleNumber 1 give "my_rules_rule1", and the
	 * counter then moves to 2.
	 */
	protected String getJessRuleName() {
		String ruleName = getDefaultRuleName() + ruleNumber++;
		ruleName = escapeSpaces(currentMetaphorFileName) + "_" + ruleName; //$NON-NLS-1$
		return ruleName;
	}
	
	protected String getUniqueFunctionName() {
		// E.g. "my_rules_function1", then "my_rules_function2" on the next call.
		String fName = escapeSpaces(currentMetaphorFileName) + "_" + FUNCTION; //$NON-NLS-1$
		fName = fName + functionNumber++;
		return fName;
	}

	protected String getJessQueryName(String queryName) {
		
		// A blank name gets a generated one such as query3; a given name is used as is but still
		// prefixed with the file name.
		if(StringUtils.isBlank(queryName)){
			queryName = getDefaultQueryName() + (queryNumber++);
		}
		queryName = escapeSpaces(currentMetaphorFileName) + "_" + queryName; //$NON-NLS-1$
		return queryName;		
	}
	
	private static String getDefaultQueryName() {
		return "query"; //$NON-NLS-1$
	}


	/**
	 * Writes the given CLP content to the given file.
	 */
	protected static void writeToFile(String theClp, String clipFile) {

		// Bytes are written in the platform default charset, and an IOException is printed but not
		// rethrown, so callers are not told the write failed.
		File file = new File(clipFile);
		try (FileOutputStream fos = new FileOutputStream(clipFile)) {
			if (!file.exists()) {
				file.createNewFile();
			}
			fos.write(theClp.getBytes());
		} catch (IOException ioe) {
			
			ioe.printStackTrace();
		}
	}
}
