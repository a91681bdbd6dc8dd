/*
 * Prepares decision trees, decision tables and event rules for saving by walking their condition
 * and result values. For each value of inline-function type, it rewrites the function-call text so
 * that each parameter name is replaced by the dollar-wrapped ID of a reference field in the
 * metaphor. An existing REFERENCE field with the same qualified name is used first. Otherwise the
 * name is resolved through the data models reachable from its outer parameter, and a new reference
 * field is built and added to the metaphor's field list if it is not there yet. Values are
 * rewritten in place, so the same value objects carry the new text afterwards.
 */
package com.zallador.rules.functions;

import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.datamodel.DataModelHelperUtils;
import com.zallador.rules.datamodel.DeftemplateDataTypeModel;
import com.zallador.rules.datamodel.DeftemplateModel;
import com.zallador.rules.datamodel.IDataModelConstants;
import com.zallador.rules.datamodel.SlotModel;
import com.zallador.rules.metaphor.AssignmentExpressionType;
import com.zallador.rules.metaphor.CondLinkType;
import com.zallador.rules.metaphor.CondLinksType;
import com.zallador.rules.metaphor.CondNodeType;
import com.zallador.rules.metaphor.CondNodesType;
import com.zallador.rules.metaphor.ConditionExpressionType;
import com.zallador.rules.metaphor.ConditionOperatorType;
import com.zallador.rules.metaphor.ConditionsType;
import com.zallador.rules.metaphor.DecisionTable;
import com.zallador.rules.metaphor.DecisionTree;
import com.zallador.rules.metaphor.EndResultType;
import com.zallador.rules.metaphor.EndResultsType;
import com.zallador.rules.metaphor.EventRule;
import com.zallador.rules.metaphor.ExprValueType;
import com.zallador.rules.metaphor.ExpressionProperties;
import com.zallador.rules.metaphor.FieldType;
import com.zallador.rules.metaphor.FieldTypeType;
import com.zallador.rules.metaphor.Metaphor;
import com.zallador.rules.metaphor.MetaphorHelper;
import com.zallador.rules.metaphor.ParameterReferenceInfo;
import com.zallador.rules.metaphor.RangeType;
import com.zallador.rules.metaphor.ResultsType;
import com.zallador.rules.metaphor.RuleType;
import com.zallador.rules.metaphor.SuppressWarningsInCell;
import com.zallador.rules.metaphor.ValueType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FunctionMetaphorHelper {

	/**
	 * Check for any function call present in this decision tree. If function calls are present, <br>
	 * --> check for any field reference present in the function calls
	 * --> If any field reference is found, create reference field in Metaphor
	 * --> build functionCallInline from the references
	 * 
	 * @param contentProvider
	 * @throws Exception
	 */

	private static void updateFunctionCallsForDecisionTreeSave(DecisionTree decisionTree, CondNodeType conditionNode,
			IRuleProjectContentHandler contentProvider) throws Exception {
		// Nodes without links have nothing to rewrite and end the recursion.
		CondLinksType conditionLinks = conditionNode.getConditions();
		if (conditionLinks == null || conditionLinks.getConditionLink().isEmpty()) {
			return;
		}
		List<CondLinkType> linkList = conditionLinks.getConditionLink();
		for (CondLinkType conditionLink : linkList) {
			ConditionExpressionType expr = conditionLink.getCondition();
			ConditionOperatorType operatorType = expr.getOperatorType();
			// A plain value is checked before a range, so a range is only looked at when the value
			// is null. Conditions with operator OTHERWISE or UNDEF are skipped in both cases.
			if (expr.getValue() != null) {
				if (operatorType != ConditionOperatorType.OTHERWISE && operatorType != ConditionOperatorType.UNDEF) {
					updateFunctionCalls(decisionTree, contentProvider, expr.getValue());
				}
			} else if (expr.getRangeValue() != null && operatorType != ConditionOperatorType.OTHERWISE && operatorType != ConditionOperatorType.UNDEF) {
				RangeType rangeValue = expr.getRangeValue();
				if (rangeValue != null) {
					updateFunctionCalls(decisionTree, contentProvider, rangeValue.getLowerLimit());
					updateFunctionCalls(decisionTree, contentProvider, rangeValue.getUpperLimit());
				}
			}
			// if the result for this condition link is a condition node itself, then call this function recursively

			CondNodeType targetConditionNode = conditionLink.getConditionNode();
			// A link leads either to a nested node, which is walked recursively, or to end
			// results. An end result without an assignment gets an UNDEF assignment, so after this
			// walk every end result carries one.
			if (targetConditionNode != null) {
				updateFunctionCallsForDecisionTreeSave(decisionTree, targetConditionNode, contentProvider);
			} else {
				EndResultsType results = conditionLink.getEndResults();
				if (results != null) {
					List<EndResultType> resultList = results.getEndResult();
					for (EndResultType result : resultList) {
						AssignmentExpressionType assignment = result.getResult();
						if (assignment != null) {
							updateFunctionCalls(decisionTree, contentProvider, assignment.getValue());
						} else {
							// set an UNDEF
							assignment = MetaphorHelper.createUndefAssignment();
							result.setResult(assignment);
						}
					}

				}
			}
		}
	}

	/**
	 * Public entry point: each top-level condition node starts its own recursive walk.
	 */
	public static void updateFunctionCallsForDecisionTreeSave(DecisionTree decisionTree,
			IRuleProjectContentHandler contentProvider) throws Exception {
		// Conditions
		CondNodesType nodes = decisionTree.getConditionNodes();

		if (nodes != null && nodes.getConditionNode().size() > 0) {
			List<CondNodeType> allConditionNodes = nodes.getConditionNode();
			for (CondNodeType conditionNode : allConditionNodes) {
				updateFunctionCallsForDecisionTreeSave(decisionTree, conditionNode, contentProvider);
			}
		}
	}

	/**
	 * @param xmlModel
	 * @param contentProvider
	 * @throws Exception
	 */
	public static void updateFunctionCallsForDecisionTableSave(DecisionTable xmlModel,
			IRuleProjectContentHandler contentProvider) throws Exception {
		if (xmlModel.getRules() != null) {
			// Check if there is something to be handled at all
			List<RuleType> rules = xmlModel.getRules().getRule();
			if (rules != null && rules.size() > 0) {
				// Go through the model and check for function references
				for (RuleType ruleType : rules) {
					// Conditions
					ConditionsType conditionType = MetaphorHelper.createConditionsType(ruleType.getConditions());
					if (conditionType != null && conditionType.getCondition() != null && conditionType.getCondition().size() > 0) {
						for (ConditionExpressionType expr : conditionType.getCondition()) {
							ExprValueType value = expr.getValue();
							RangeType rangeValue = expr.getRangeValue();
							// Unlike the decision-tree walk, a range takes precedence here, and a
							// single value is only handled when there is no range.
							if (rangeValue != null) {
								// handle from and to
								ExprValueType lowerLimit = updateFunctionCalls(xmlModel, contentProvider, rangeValue.getLowerLimit());
								ExprValueType upperLimit = updateFunctionCalls(xmlModel, contentProvider, rangeValue.getUpperLimit());
								rangeValue.setLowerLimit(lowerLimit);
								rangeValue.setUpperLimit(upperLimit);
								expr.setRangeValue(rangeValue);
							} else if (value != null) {
								value = updateFunctionCalls(xmlModel, contentProvider, value);
								expr.setValue(value);
							}
						}
					}
					// Results
					ResultsType resultType = MetaphorHelper.createResultsType(ruleType.getResults());
					if (resultType != null && resultType.getResult() != null && resultType.getResult().size() > 0) {
						for (AssignmentExpressionType expr : resultType.getResult()) {
							// A null result is replaced by a new expression with empty properties
							// and suppress-warnings settings. Its value is null, so
							// updateFunctionCalls hands it back unchanged.
							if (expr == null) {
								expr = new AssignmentExpressionType();
								expr.setExpressionProperties(new ExpressionProperties());
								expr.getExpressionProperties().setSuppressWarnings(new SuppressWarningsInCell());
							}
							ExprValueType value = expr.getValue();
							value = updateFunctionCalls(xmlModel, contentProvider, value);
							expr.setValue(value);
						}
					}
				}
			}
		}
	}

	/**
	 * @param xmlModel
	 * @param contentProvider
	 * @param value
	 * @throws Exception
	 */
	private static ExprValueType updateFunctionCalls(Metaphor xmlModel, IRuleProjectContentHandler contentProvider,
			ExprValueType value) throws Exception {
		// Only FUNCTION_INLINE values are touched. A null value or any other type is returned as
		// is. The returned object is always the one passed in, modified in place.
		if (value != null && value.getType() == ValueType.FUNCTION_INLINE) {
			updateExprValueTypeForFunctionSave(value, xmlModel, contentProvider); // changes the value in place
		}
		return value;
	}

	/**
	 * @param contentProvider
	 * @throws Exception
	 */
	public static void updateFunctionCallsForEventRuleSave(EventRule xmlModel, IRuleProjectContentHandler contentProvider)
			throws Exception {
		// Event rules have only results to scan; null results are handled the same way as in the
		// decision-table walk.
		if (xmlModel.getResults() != null && xmlModel.getResults().getResult() != null && xmlModel.getResults().getResult().size() > 0) {
			ResultsType resultType = xmlModel.getResults();
			if (resultType != null && resultType.getResult() != null && resultType.getResult().size() > 0) {
				// Go through the model and check for function references

				for (AssignmentExpressionType expr : resultType.getResult()) {
					if (expr == null) {
						expr = new AssignmentExpressionType();
						expr.setExpressionProperties(new ExpressionProperties());
						expr.getExpressionProperties().setSuppressWarnings(new SuppressWarningsInCell());
					}
					ExprValueType exprValueType = expr.getValue();
					if (exprValueType != null && exprValueType.getType() == ValueType.FUNCTION_INLINE) {
						updateExprValueTypeForFunctionSave(exprValueType, xmlModel, contentProvider);
						expr.setValue(exprValueType);
					}
				}
			}
		}
	}

	public static void updateExprValueTypeForFunctionSave(ExprValueType exprValueType, Metaphor metaphor,
			IRuleProjectContentHandler contentProvider) throws Exception {
		// A null or blank call text leaves the value unchanged.
		String functionCall = exprValueType.getFunctionCallInline();
		if (functionCall != null && functionCall.trim().length() > 0) {

			// Each parameter name appears once in this list, so each parameter gets only one field
			// lookup and one map entry.
			List<String> uniqueParams = ParameterHelper.getUniqueParameterList(functionCall);
			if (uniqueParams != null && uniqueParams.size() > 0) {
				// the parameter part of the (inline) function - each parameter occurs exactly once
				Map<String, String> paramReferences = new HashMap<String, String>();
				for (int i = 0; i < uniqueParams.size(); i++) {
					String qualName = uniqueParams.get(i);
					// Find the FieldType for the parameter name
					FieldType paramRef = null;
					// Several fields may share a qualified name; the first one of type REFERENCE
					// wins.
					FieldType[] fieldTypes = MetaphorHelper.getFieldTypeByQualifiedName(metaphor, qualName);
					if (fieldTypes != null && fieldTypes.length > 0) {
						for (FieldType fieldType : fieldTypes) {
							if (fieldType.getFieldType() == FieldTypeType.REFERENCE) {
								// found one that is a reference
								paramRef = fieldType;
								break;
							}
						}
					}
					// No reference field exists yet, so the qualified name is resolved against the
					// data models to build one.
					if (paramRef == null) {
						// Nothing suitable found yet - parse qualifiedName
						ParameterReferenceInfo parameterReferenceInfo = getParameterReferenceInfoForQualifiedField(metaphor,
								uniqueParams.get(i), contentProvider);
						if (parameterReferenceInfo != null) {
							// we have enough details to find or create a FieldType for this
							paramRef = MetaphorHelper.createFieldReference(parameterReferenceInfo.getName(),
									parameterReferenceInfo.getSlotKeys(), parameterReferenceInfo.getIoKey(),
									parameterReferenceInfo.getInnerModel(), qualName,
									parameterReferenceInfo.isComplex(), metaphor);
							// The new reference is added only when an equal one is not already in
							// the field list, which keeps repeated saves from piling up
							// duplicates.
							if (MetaphorHelper.referencedFieldDoesNotExistYet(paramRef, metaphor)) {
								metaphor.getFields().getField().add(paramRef);
							}
						}
					}
					// Map key is the replacement form of the qualified name, and the value is the
					// field ID wrapped in dollars. A parameter that resolves to no field gets no
					// entry, so its text stays as written.
					if (paramRef != null) {
						paramReferences.put(FunctionsHelper.getReplacementParameter(qualName), ParameterHelper
								.wrapInDollars(paramRef.getId().toString()));
					}
				}
				// now replace the keys in the functionCallInline Metaphor with the generated IDs
				if (paramReferences.size() > 0) {
					// Replacement happens only when at least one parameter resolved; the result
					// overwrites the inline call text.
					String replStr = ParameterHelper.replaceParameterWithFieldID(functionCall, paramReferences, true);
					exprValueType.setFunctionCallInline(replStr);
				}
			}
		}
	}

	/**
	 * Resolves a qualified name to slot keys and a model path. It needs an outer parameter for the
	 * name, at least two name segments, and each data model reached along the way; otherwise it
	 * returns null. For example, segments [p, order, total]: if slot "order" is a nested
	 * deftemplate, its key plus the separator string is appended and the walk moves into that
	 * model. "total" is then looked up there, giving the order key, the separator and the total
	 * key.
	 */
	private static ParameterReferenceInfo getParameterReferenceInfoForQualifiedField(Metaphor metaphor, String qualifiedName,
			IRuleProjectContentHandler contentProvider) throws Exception {
		com.zallador.rules.metaphor.Parameter outerParam = MetaphorHelper.getOuterParameter(metaphor, qualifiedName);
		if (outerParam != null) {
			String[] dmNames = MetaphorHelper.splitEscapedParameters(qualifiedName);
			if (dmNames != null && dmNames.length > 1) {
				String name = dmNames[dmNames.length - 1];
				String dmPath = outerParam.getModel();
				DeftemplateModel deftemplateModel = DataModelHelperUtils.getDataModel(contentProvider, dmPath);
				if (deftemplateModel != null) {
					StringBuffer slotKeys = new StringBuffer();
					// Stays -1 when the last segment matches no slot; slotKeys then holds only the
					// nested keys.
					int dataType = -1;
					// find out all the slot keys and the innermost model path
					leaveAsap: for (int i = 1; i < (dmNames.length - 1); i++) {
						List<SlotModel> slotModels = deftemplateModel.getSlots();
						if (slotModels != null && slotModels.size() > 0) {
							for (SlotModel slotModel : slotModels) {
								if (slotModel.getSlotName().equals(dmNames[i])) {
									// 999 marks a nested deftemplate slot
									if (slotModel.getDataType().getDataType() == IDataModelConstants.DEFTEMPLATE_TYPE) {
										// go deeper on deftemplate models
										dmPath = ((DeftemplateDataTypeModel)slotModel.getDataType()).getDeftemplateFullPath();
										slotKeys.append(slotModel.getKey()).append("{\u20ac\u00a9SAG$}");
										deftemplateModel = DataModelHelperUtils.getDataModel(contentProvider, dmPath);
										// A nested model that cannot be loaded makes the whole
										// name unresolvable.
										if (deftemplateModel == null) {
											return null;
										}
										// Moves on to the next segment once the nested model has
										// been entered.
										continue leaveAsap;
									}
								}
							}
						}
					}
					// Now find slot with the name
					List<SlotModel> slotModels = deftemplateModel.getSlots();
					// The labelled block lets the break stop at the first slot whose name matches.
					leaveAsap: if (slotModels != null && slotModels.size() > 0) {
						for (SlotModel slotModel : slotModels) {
							if (slotModel.getSlotName().equals(name)) {
								slotKeys.append(slotModel.getKey());
								dataType = slotModel.getDataType().getDataType();
								break leaveAsap;
							}
						}
					}
					// dmPath is the innermost model reached, which is the one holding the final
					// slot.
					return new ParameterReferenceInfo(name, slotKeys.toString(),
							outerParam.getIoKey(), dmPath, dataType);
				}
			}
		}
		return null;
	}
}
