/*
 * Static factories build and link the object graph of a decision tree: actions, action columns,
 * parameters, fields, condition nodes, condition links, end results, assignment expressions and
 * effective-date conditions. A node holds a CondLinksType list of links, and the node-taking
 * overloads build a link and then append it through addLink. createResult appends end results to a
 * link and creates the link's EndResultsType container on first use. Condition links are built
 * only for operators accepted by isSingleOperator or isRangeOperator, and the link factories
 * return null for any other operator. Each node, link, end result and result container gets a
 * fresh random UUID.
 */
package com.zallador.rules.metaphor;

import com.zallador.rules.metaphor.constants.SystemConstantNeverDate;

import java.math.BigInteger;
import java.util.List;
import java.util.UUID;

public class DecisionTreeHelper {

	private static String EMPTY_STRING = "";

	public static Action createAction(BigInteger id, String call, String name, String path) {
		Action a = new Action();
		
		a.setActionId(id);
		a.setCall(call);
		a.setName(name);
		a.setPath(path);
		
		return a;
	}
	
	public static  ActionColumn createActionColumn(UUID id, String name, boolean enabled) {
		ActionColumn c = new ActionColumn();
		
		c.setColumnId(id);
		c.setEnabled(enabled);
		c.setName(name);
		
		return c;
	}
	
	public static  ActionCall createActionCall(BigInteger actionId, UUID columnId) {
		ActionCall c = new ActionCall();
		
		c.setActionId(actionId);
		c.setColumnId(columnId);
		
		return c;
	}
	
	/**
	 * The mayAny argument is stored as the parameter's matchAny flag.
	 */
	public static Parameter createParameter(String ioKey, String dataModel, String name, ParameterType type, DataModelType dmType, boolean mayAny) {
		Parameter p = new Parameter();
		
		p.setIoKey(ioKey);
		p.setModel(dataModel);
		p.setMatchAny(mayAny);
		p.setName(name);
		p.setParameterType(type);
		p.setType(dmType);
		
		return p;
	}
	

	

	
	public static Arguments createArguments(String parameterIoKey) {
		Arguments a = new Arguments();
		
		a.setParameterIoKey(parameterIoKey);
		
		return a;
	}
	
	/**
	 * Action fields get FieldTypeType.ACTION and the empty string, not null, for slot key, io key,
	 * inner model and qualified name.
	 */
	public static FieldType createActionField(UUID id, String name) {
		return createField(id, name, FieldTypeType.ACTION, EMPTY_STRING, EMPTY_STRING, EMPTY_STRING, EMPTY_STRING);
	}
	
	public static FieldType createField(UUID id, String name, FieldTypeType type, String slotKey, String ioKey, String innerModel, String qualifiedName) {
		FieldType field = new FieldType();
		
		field.setId(id);
		field.setName(name);
		field.setFieldType(type);
		field.setSlotKey(slotKey);
		field.setIoKey(ioKey);
		field.setInnerModel(innerModel);
		field.setQualifiedName(qualifiedName);
		// Each field gets its own new SuppressWarningsInColumn, so no two fields built here share
		// that object.
		field.setSuppressWarnings(new SuppressWarningsInColumn());

		return field;
	}
	

	
	/**
	 * Builds the node first, then makes it the link's target through setConditionNode. With a null
	 * link the node is returned unattached.
	 */
	public static CondNodeType createConditionNode(CondLinkType link, UUID fieldId, String val) {
		CondNodeType solitaryNode = createConditionNode(fieldId, val);
		
		if (link != null) {
			link.setConditionNode(solitaryNode);
		}
		
		return solitaryNode;
	}
	
	public static CondNodeType createConditionNode(UUID fieldId, String val) {
		CondNodeType node = new CondNodeType();
		
		node.setFieldId(fieldId);
		node.setLabel(val);
		// A fresh random id and an empty CondLinksType, so addLink can append to the new node at
		// once.
		node.setId(UUID.randomUUID());
		node.setConditions(new CondLinksType());
		
		return node;
	}
	
	/**
	 * The conditions container is created here only when the node has none, for example a node not
	 * built by createConditionNode. The link is then added to the list returned by
	 * getConditionLink.
	 */
	public static void addLink(CondNodeType node, CondLinkType conditionLink) {
		if (node.getConditions() == null) {
			node.setConditions(new CondLinksType());
		}

		List<CondLinkType> conditionLinkList = node.getConditions().getConditionLink();
		conditionLinkList.add(conditionLink);
	} 
	
	/**
	 * Builds the link with the four-argument overload, appends it to the node, and returns it so
	 * the caller can attach end results or a target node.
	 */
	public static CondLinkType createConditionLink(CondNodeType node, UUID fieldId, ConditionOperatorType operatorType, ValueType valueType, String value) {
		CondLinkType condLink = createConditionLink(fieldId, operatorType, valueType, value);
		
		addLink(node, condLink);
		
		return condLink;
	}

	public static CondLinkType createConditionLink(UUID fieldId, ConditionOperatorType operatorType, ValueType valueType, String value) {
		// Only operators listed in isSingleOperator pass. A range operator such as LT_LTEQ returns
		// null here and must go through createRangeConditionLink.
		if (!isSingleOperator(operatorType)) {
			return null;
		}

		ExprValueType exprVal = new ExprValueType();	
		exprVal.setType(valueType);

		// The value string goes into the slot that matches valueType. PARAMETER parses it with
		// UUID.fromString, which throws IllegalArgumentException on malformed text, and ACTION
		// parses it as a BigInteger, which throws NumberFormatException on non-digits. UNDEF is
		// kept as a literal. A type not listed here leaves every slot empty and sets only the
		// type.
		if (valueType == ValueType.LITERAL) {
			exprVal.setLiteral(value);
		} else if (valueType == ValueType.FUNCTION_INLINE) {
			exprVal.setFunctionCallInline(value);	
	    } else if (valueType == ValueType.CONSTANT) {
	        exprVal.setConstant(value);
	    } else if (valueType == ValueType.PARAMETER) {
	        exprVal.setParameter(UUID.fromString(value));
		} else if (valueType == ValueType.ACTION) {
			// The action call is enabled and holds only the action id, with no column id or
			// arguments.
			ActionCall actionCall = new ActionCall();
			actionCall.setEnabled(true);
			actionCall.setActionId(new BigInteger(value));
			exprVal.setActionCall(actionCall);
		} else if (valueType == ValueType.UNDEF) {
			exprVal.setLiteral(value);
		}
		
		// Example: (fieldId, GT, LITERAL, "5") gives a link with a random id, whose condition has
		// operator GT, properties holding fieldId, and a value with literal "5".
		ConditionExpressionType cExpression = createConditionExpressionType(fieldId, operatorType);
		cExpression.setValue(exprVal);
	    
		CondLinkType condLink = new CondLinkType();
		condLink.setId(UUID.randomUUID());
		condLink.setCondition(cExpression);
		
		return condLink;
	}
	
	public static CondLinkType createRangeConditionLink(CondNodeType node, UUID fieldId, ConditionOperatorType operatorType, String value1, ValueType valueType1, String value2, ValueType valueType2) {
		CondLinkType rangeLink = createRangeConditionLink(fieldId, operatorType, value1, valueType1, value2, valueType2);
		
		addLink(node, rangeLink);
		
		return rangeLink;
	}

	
	/**
	 * Both limits are always stored in the literal slot, whatever valueType1 and valueType2 say;
	 * those types only set each limit's type attribute. For example, LTEQ_LT with "10" and "20"
	 * gives lower limit "10" and upper limit "20".
	 */
	public static CondLinkType createRangeConditionLink(UUID fieldId, ConditionOperatorType operatorType, String value1, ValueType valueType1, String value2, ValueType valueType2) {
		if (!isRangeOperator(operatorType)) {
			return null;
		}
		
		CondLinkType condLink = new CondLinkType();
		condLink.setId(UUID.randomUUID());
		
		ExprValueType v1 = new ExprValueType();
		v1.setType(valueType1);
		v1.setLiteral(value1);
		
		ExprValueType v2 = new ExprValueType();
		v2.setType(valueType2);
		v2.setLiteral(value2);
		
		RangeType rtype = new RangeType();		
		rtype.setLowerLimit(v1);
		rtype.setUpperLimit(v2);
		
	    ConditionExpressionType cExpression = createConditionExpressionType(fieldId, operatorType);
	    cExpression.setRangeValue(rtype);
		condLink.setCondition(cExpression);
		
		return condLink;
	}
	
	
	
	
	/**
	 * These are the four two-sided operators, which take a lower and an upper limit.
	 */
	public static boolean isRangeOperator(ConditionOperatorType operatorType) {
		return (ConditionOperatorType.LT_LT == operatorType || 
				ConditionOperatorType.LT_LTEQ == operatorType || 
				ConditionOperatorType.LTEQ_LT == operatorType || 
				ConditionOperatorType.LTEQ_LTEQ == operatorType);
	}
	
	/**
	 * None of the constants listed here appears in isRangeOperator, so an operator passes at most
	 * one of the two checks.
	 */
	public static boolean isSingleOperator(ConditionOperatorType operatorType) {
		return (ConditionOperatorType.LT == operatorType ||
				ConditionOperatorType.LTEQ == operatorType ||
				ConditionOperatorType.GT == operatorType ||
				ConditionOperatorType.GTEQ == operatorType ||
				ConditionOperatorType.EQ == operatorType ||
				ConditionOperatorType.NEQ == operatorType ||
				ConditionOperatorType.UNDEF == operatorType ||
				ConditionOperatorType.OTHERWISE == operatorType);
	}	
 	
	/**
	 * The link's condition is null, unlike createUnconditionalLink, which holds an UNDEF
	 * expression bound to a field.
	 */
	public static CondLinkType createNoConditionLink() {
		ConditionExpressionType noCondition = null;

		CondLinkType noConditionLink = new CondLinkType();
		noConditionLink.setId(UUID.randomUUID());
		noConditionLink.setCondition(noCondition);
		
		return noConditionLink;
	}
	
	/**
	 * The operator is UNDEF and the value has type UNDEF with no slot filled.
	 */
	public static CondLinkType createUnconditionalLink(UUID fieldId) {
		ExprValueType exprVal = new ExprValueType();
		exprVal.setType(ValueType.UNDEF);
		
		CondLinkType unconditionLink = new CondLinkType();
		unconditionLink.setId(UUID.randomUUID());
		
		ConditionExpressionType condExpr = createConditionExpressionType(fieldId, ConditionOperatorType.UNDEF);
		condExpr.setValue(exprVal);
		unconditionLink.setCondition(condExpr);
		
		return unconditionLink;
	}
	
	public static CondLinkType createOtherwiseLink(UUID fieldId) {
		// OTHERWISE is accepted by isSingleOperator, so this never returns null. Its value is an
		// empty-string literal.
		CondLinkType link = createConditionLink(fieldId, ConditionOperatorType.OTHERWISE, ValueType.LITERAL, "");
		
		return link;
	}
	
	public static EndResultType createResult(CondLinkType link, String label, UUID fieldId, String literal) {
		AssignmentExpressionType literalAssignment = createLiteralAssignment(fieldId, literal);
		
		return createResult(link, label, literalAssignment);
	}
	
	/**
	 * link must not be null, because getEndResults is called on it. The first result creates an
	 * EndResultsType with its own random id, and later calls append to that same container. Two
	 * calls on a fresh link give one container holding two results.
	 */
	public static EndResultType createResult(CondLinkType link, String label, AssignmentExpressionType literal) {
		EndResultType res = new EndResultType();
		res.setLabel(label);
		res.setResult(literal);
		res.setId(UUID.randomUUID());
		
		if (link.getEndResults()== null) {
			EndResultsType results = new EndResultsType();
			results.setId(UUID.randomUUID());
			link.setEndResults(results);
		}
		
		// getEndResult creates its list on first access, so this add works on a new container.
		link.getEndResults().getEndResult().add(res);
		
		return res;
	}
	
	/**
	 * Unlike createConditionLink, this method has no branch for PARAMETER or ACTION, so those
	 * types leave every slot empty. createParameterAssignment and createActionAssignment build
	 * those kinds instead.
	 */
	public static AssignmentExpressionType createAssignment(UUID fieldId, ValueType valueType, String value) {
	    ExprValueType exprVal = new ExprValueType();	
		exprVal.setType(valueType);
		
		if (valueType == ValueType.LITERAL) {
		    exprVal.setLiteral(value);
		} else if (valueType == ValueType.FUNCTION_INLINE) {
			exprVal.setFunctionCallInline(value);	
		} else if (valueType == ValueType.CONSTANT) {
			exprVal.setConstant(value);
		} else if (valueType == ValueType.UNDEF) {
			exprVal.setLiteral(value);
		}
		
		AssignmentExpressionType assign = createAssignmentExpression(fieldId, exprVal);
		
		return assign;
	}

	public static AssignmentExpressionType createParameterAssignment(UUID fieldId, UUID parameterId) {
	    ExprValueType exprVal = new ExprValueType();	
		exprVal.setType(ValueType.PARAMETER);
		exprVal.setParameter(parameterId);
		
		AssignmentExpressionType assign = createAssignmentExpression(fieldId, exprVal);
		
		return assign;		
	}

	/**
	 * Each assignment uses operator AS and its own ExpressionProperties, holding the field id and
	 * a new SuppressWarningsInCell.
	 */
	public static AssignmentExpressionType createAssignmentExpression(UUID fieldId, ExprValueType exprVal) {
		AssignmentExpressionType assign = new AssignmentExpressionType();
		assign.setExpressionProperties(new ExpressionProperties());
		assign.setOperatorType(AssignmentOperatorType.AS);
		assign.getExpressionProperties().setFieldId(fieldId);
		assign.getExpressionProperties().setSuppressWarnings(new SuppressWarningsInCell());
	    assign.setValue(exprVal);
	    
		return assign;
	}
	
	/**
	 * Only the operator is set. There are no ExpressionProperties and no field id, unlike
	 * createConditionExpressionType.
	 */
	public static ConditionExpressionType createEffectiveDateExpressionType(ConditionOperatorType operatorType) {
		ConditionExpressionType edExpression = new ConditionExpressionType();
		edExpression.setOperatorType(operatorType);
		
		return edExpression;
	}
	
	/**
	 * Sets up the same properties as createAssignmentExpression, but with a condition operator and
	 * no value. Callers add a value or a range afterwards.
	 */
	public static ConditionExpressionType createConditionExpressionType(UUID fieldId, ConditionOperatorType operatorType) {
		ConditionExpressionType cExpression = new ConditionExpressionType();
		cExpression.setExpressionProperties(new ExpressionProperties());
		cExpression.setOperatorType(operatorType);
		cExpression.getExpressionProperties().setFieldId(fieldId);
		cExpression.getExpressionProperties().setSuppressWarnings(new SuppressWarningsInCell());
		
		return cExpression;
	}
	
	public static AssignmentExpressionType createLiteralAssignment(UUID fieldId, String literal) {
		return createAssignment(fieldId, ValueType.LITERAL, literal);
	}
	
	public static AssignmentExpressionType createFunctionAssignment(UUID fieldId, String literal) {
		return createAssignment(fieldId, ValueType.FUNCTION_INLINE, literal);
	}
	
	public static AssignmentExpressionType createConstantAssignment(UUID fieldId, String literal) {
		return createAssignment(fieldId, ValueType.CONSTANT, literal);
	}	

	public static AssignmentExpressionType createUndefAssignment(UUID fieldId) {
		// Passes a null value, so the UNDEF branch stores a null literal.
		return createAssignment(fieldId, ValueType.UNDEF, null);
	}
	
	public static ConditionType createAlwaysInEffect() {
		// leave it empty. Will result in an always in effect start date.
		return null;
	}
	
	/**
	 * Builds an EQ comparison against the constant SystemConstantNeverDate.IDENTIFIER.
	 */
	public static ConditionType createNeverInEffect() {
		ConditionType inEffect = createEffectiveDateExpressionType(ConditionOperatorType.EQ);
		ExprValueType exprVal = new ExprValueType();
		
		exprVal.setType(ValueType.CONSTANT);
		exprVal.setConstant(SystemConstantNeverDate.IDENTIFIER);
		inEffect.setValue(exprVal);

		return inEffect;
	}
	
	/**
	 * Three cases: both values with a range operator give a range from value1 (lower) to value2
	 * (upper); value2 with a single operator gives a plain comparison against value2, and value1
	 * is ignored; anything else returns null through createAlwaysInEffect. For example, (GTEQ,
	 * null, "x") gives a comparison with "x", while (LT_LT, "a", null) gives null.
	 */
	public static ConditionType createInEffect(ConditionOperatorType operatorType, String value1, String value2) {
		if (value1 != null && value2 != null && isRangeOperator(operatorType)) {
			ExprValueType v1 = new ExprValueType();
			v1.setType(ValueType.LITERAL);
			v1.setLiteral(value1);
			
			ExprValueType v2 = new ExprValueType();
			v2.setType(ValueType.LITERAL);
			v2.setLiteral(value2);
			
			RangeType rtype = new RangeType();
			rtype.setLowerLimit(v1);
			rtype.setUpperLimit(v2);
			
			ConditionType inEffect = createInEffect(operatorType);
			inEffect.setRangeValue(rtype);
			
			return inEffect;
		} else if (value2 != null && isSingleOperator(operatorType)) {
			ExprValueType exprVal = new ExprValueType();
			exprVal.setType(ValueType.LITERAL);
			exprVal.setLiteral(value2);
			
			ConditionType inEffect = createInEffect(operatorType);
			inEffect.setValue(exprVal);
			
			return inEffect;
		} else {
			return createAlwaysInEffect();
		}
	}
	
	public static ConditionType createInEffect(ConditionOperatorType operatorType) {
		ConditionType inEffect = createEffectiveDateExpressionType(operatorType);
		
		return inEffect;
	}
	
	/**
	 * The action call is enabled and carries the action id only, with no column id or arguments.
	 */
	public static AssignmentExpressionType createActionAssignment(UUID fieldId, BigInteger actionId) {
		ActionCall actionCall = new ActionCall();
		actionCall.setEnabled(true);
		actionCall.setActionId(actionId);
		
		ExprValueType exprVal = new ExprValueType();
		exprVal.setType(ValueType.ACTION);
		exprVal.setActionCall(actionCall);

		return createAssignmentExpression(fieldId, exprVal);
	}
	
	/**
	 * actionColId is used both as the call's column id and as the expression's field id. enabled
	 * is set here because createActionCall does not set it.
	 */
	public static AssignmentExpressionType createNewDataActionAssignment(UUID actionColId, BigInteger actionId, String ioKey) {
		Arguments arguments = new Arguments();
		arguments.setParameterIoKey(ioKey);
		
		ActionCall actionCall = createActionCall(actionId, actionColId);
		actionCall.setEnabled(true);
		actionCall.setArguments(arguments);
		
		ExprValueType exprVal = new ExprValueType();
		exprVal.setType(ValueType.ACTION);
		exprVal.setActionCall(actionCall);

		return createAssignmentExpression(actionColId, exprVal);
	}
	
}
