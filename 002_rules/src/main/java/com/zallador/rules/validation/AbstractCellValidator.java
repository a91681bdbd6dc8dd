package com.zallador.rules.validation;

import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.datamodel.DataType;
import com.zallador.rules.datamodel.DataTypeModel;
import com.zallador.rules.datamodel.IDataModelConstants;
import com.zallador.rules.datamodel.SlotModel;
import com.zallador.rules.datamodel.utils.DataTypeComparisonHelper;
import com.zallador.rules.decisiontable.PrincipalSeparationHelper;
import com.zallador.rules.export.res.RuleProjectContent;
import com.zallador.rules.functions.Functions;
import com.zallador.rules.functions.FunctionsException;
import com.zallador.rules.functions.FunctionsHelper;
import com.zallador.rules.functions.FunctionsModelHelper;
import com.zallador.rules.functions.ParameterHelper;
import com.zallador.rules.l10n.Messages;
import com.zallador.rules.metaphor.ActionCall;
import com.zallador.rules.metaphor.ExprValueType;
import com.zallador.rules.metaphor.FieldType;
import com.zallador.rules.metaphor.Metaphor;
import com.zallador.rules.metaphor.MetaphorFieldTypeCache;
import com.zallador.rules.metaphor.MetaphorHelper;
import com.zallador.rules.metaphor.SlotModelCache;
import com.zallador.rules.metaphor.ValueType;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Abstract Class for Decision Table and Event Rules
 * 
 */
public abstract class AbstractCellValidator extends AbstractGenericRuleAssetValidator<RuleProjectContent> {

	protected IRuleProjectContentHandler ruleProjectContentHandler = null;
	/**
	 * Field type caches keyed by the metaphor's hashCode, filled by getFieldTypeCache and kept for
	 * the life of this validator.
	 */
	Map<Integer, MetaphorFieldTypeCache> caches = new ConcurrentHashMap<Integer, MetaphorFieldTypeCache>();

	public final SlotModelCache slotModelCache;

	/**
	 * @param ruleProjectContentHandler
	 */
	public AbstractCellValidator(IRuleProjectContentHandler ruleProjectContentHandler) {
		this.ruleProjectContentHandler = ruleProjectContentHandler;
		this.slotModelCache = new SlotModelCache(ruleProjectContentHandler);
	}

	/**
	 * Returns the key of the first problem found, built on messageKeyPrefix, or null when the
	 * value passes. For example, prefix "Cell" and a LITERAL value without a literal give
	 * "Cell.LiteralValueMissing". Other value types pass unchecked.
	 */
	protected String getMessageKey(ExprValueType value, String messageKeyPrefix) {

		if (value == null) {
			return messageKeyPrefix + ".ValueMissing";
		}

		ValueType valueType = value.getType();

		switch (valueType) {

		case UNDEF:
			return messageKeyPrefix + ".ValueUndefined";

		case LITERAL:
			final String literal = value.getLiteral();

			if (literal == null) {
				return messageKeyPrefix + ".LiteralValueMissing";
			}
			break;

		case ACTION:
			final ActionCall actionCall = value.getActionCall();

			// An action counts as present when either the column id or the action id is set.
			if (actionCall == null || (actionCall.getColumnId() == null && actionCall.getActionId() == null)) {
				return messageKeyPrefix + ".ActionMissing";
			}

			break;

		case PARAMETER:
			final UUID parameterId = value.getParameter();

			if (parameterId == null) {
				return messageKeyPrefix + ".ParameterMissing";
			}
			break;

		default:
			break;

		}

		return null;
	}

	/**
	 * Validate the unescaped principal values and types. (Both types and values are unescaped separately. The escape character is
	 * the backslash character. Backslashes inside principal type- or value-names must be escaped via a preceding backslash
	 * (backslash-escaping). Commas that separate principal type- or value-names within these strings must not be escaped. Instead,
	 * the whole list of all unescaped principal types / issue values must be handled as an unescaped string itself. Anyway, if the
	 * number of unescaped types doesn't match the number of unescaped value pieces, the function returns a warning string.
	 * Otherwise null is returned.)
	 * 
	 * @param value Principal value from the cell.
	 * @param principalTypes Principal type string from the cell.
	 * @param messageKeyPrefix prefix of the returned message key
	 * @return null if no cell issue
	 */
	protected static String validatePrincipalValue(ExprValueType value, String principalTypes, String messageKeyPrefix) {
		// value must not be null; a missing literal is reported as ValueUndefined.
		final String literal = value.getLiteral();

		if (literal != null) {

			// Number of principal types according to the general string separation pattern
			final int numberOfPrincipalTypes = PrincipalSeparationHelper.unescapeSeparatorCharacter(principalTypes).size();

			final int numberOfPrincipals = PrincipalSeparationHelper.unescapeSeparatorCharacter(literal).size();
			if (numberOfPrincipals != numberOfPrincipalTypes) {
				return messageKeyPrefix + ".PrincipalTypeMismatch";
			}
		} else {
			return messageKeyPrefix + ".ValueUndefined";
		}
		return null;
	}

	/**
	 * Validate function call
	 * 
	 * @param value
	 * @param metaphor
	 * @param columnExpressionID
	 * @param isCondition
	 * @return a message if the functionCall is not valid or null
	 * @throws FunctionsException
	 */
	protected String validateFunctionCall(ExprValueType value, Metaphor metaphor, UUID columnExpressionID, boolean isCondition) throws FunctionsException {
		// Only inline function calls are checked, and only when a content handler is set; an empty
		// or blank call returns null.
		if (ValueType.FUNCTION_INLINE.equals(value.getType()) && ruleProjectContentHandler != null) {
			final String functionCall = value.getFunctionCallInline();
			String replStr = functionCall;
			if (replStr != null && replStr.trim().length() > 0) {
				Map<String, String> fieldMap = MetaphorHelper.getFieldMapForFunctions(metaphor);
				// Field ids in the call are replaced through the metaphor's field map before the
				// call is parsed.
				replStr = ParameterHelper.replaceFieldIDWithParameter(replStr, fieldMap, true);

				// Uses the per-metaphor cache, unlike getPrecisionLossWarningForFunctionDataType,
				// which looks the field type up directly.
				FieldType fieldType = this.getFieldTypeCache(metaphor).getFieldType(columnExpressionID);
				final String qName = fieldType.getQualifiedName();

				try {
					Map<String, DataType> iTypes = MetaphorHelper.getQualifiedNameToDataTypeMap(metaphor, ruleProjectContentHandler);
					Functions func = FunctionsModelHelper.createFunctionsQN(replStr, true, qName, iTypes, null);
					replStr = func.getValue(true, true);

					SlotModel slotModel = slotModelCache.getSlotModel(fieldType);
					int dataType = slotModel.getDataType().getDataType();
					FunctionsHelper.validateFunction(replStr, fieldType.getName(), dataType, isCondition, ruleProjectContentHandler, metaphor, qName, null);
				} catch (FunctionsException fe) {
					throw fe;
				} catch (Exception e) {
					return e.getLocalizedMessage();
				}
			}
		}
		return null;
	}

	/**
	 * Returns null if there is no data type loss problem. Otherwise an object is returned describing the data type loss.
	 * 
	 * @return null if there is no data type loss problem
	 */
	protected DataTypeComparisonHelper.Result getPrecisionLossWarningForFunctionDataType(ExprValueType value, Metaphor metaphor,
			UUID columnExpressionID, boolean isCondition) {
		if (ValueType.FUNCTION_INLINE.equals(value.getType()) && ruleProjectContentHandler != null) {
			final String functionCall = value.getFunctionCallInline();
			String replStr = functionCall;
			if (replStr != null && replStr.trim().length() > 0) {
				Map<String, String> fieldMap = MetaphorHelper.getFieldMapForFunctions(metaphor);
				replStr = ParameterHelper.replaceFieldIDWithParameter(replStr, fieldMap, true);

				FieldType fieldType = MetaphorHelper.getFieldType(metaphor, columnExpressionID);
				final String qualifiedName = fieldType.getQualifiedName();
				try {
					final Map<String, DataType> iTypes = MetaphorHelper.getQualifiedNameToDataTypeMap(metaphor,
							ruleProjectContentHandler);

					final Functions func = FunctionsModelHelper.createFunctionsQN(replStr, true, qualifiedName, iTypes, null);
					replStr = func.getValue(true);

					final SlotModel slotModel = slotModelCache.getSlotModel(fieldType);

					DataTypeModel columnDataType = null;
					DataTypeModel lastFunctionType = null;

					// Multi-slot columns and slot type 999 leave both types null when they are
					// passed to getAssignableInfo.
					if (!slotModel.isMultiSlot()
							&& slotModel.getDataType().getDataType() != IDataModelConstants.DEFTEMPLATE_TYPE) {
						columnDataType = slotModel.getDataType();

						lastFunctionType = FunctionsHelper.getDataTypeForLastFunctionInChain(replStr, metaphor, ruleProjectContentHandler,
								qualifiedName, null);
					}

					return DataTypeComparisonHelper.getAssignableInfo(columnDataType, lastFunctionType);
				} catch (Exception e) {
					return null;
				}
			}
		}
		return null;
	}

	/**
	 * Executes validation an ValueType against PrincipalType
	 * 
	 * @param valType ValueType
	 */

	public static String validateAgainstPrincipal(ValueType valType) throws PrincipalException {

		// LITERAL and UNDEF are the only value types accepted for a principal, and they return
		// null. Every other type throws.
		if ((valType != ValueType.LITERAL) && (valType != ValueType.UNDEF)) {

			String vType = null;

			if (ValueType.ACTION == valType) {
				vType = Messages.getString("PrincipalValidationIssue.Action");
			}
			if (ValueType.CONSTANT == valType) {
				vType = Messages.getString("PrincipalValidationIssue.Constant");
			} else if (ValueType.FUNCTION_INLINE == valType) {
				vType = Messages.getString("PrincipalValidationIssue.FunctionCall");
			} else if (ValueType.PARAMETER == valType) {
				vType = Messages.getString("PrincipalValidationIssue.ParameterRef");
			}
			// A type without a matching label passes null as the message argument.
			throw new PrincipalException("2000", new String[] { vType });
		}

		return null;
	}

	public MetaphorFieldTypeCache getFieldTypeCache(Metaphor metaphor) {
		Integer id = metaphor.hashCode();
		if (caches.containsKey(id)) {
			return caches.get(id);
		} else {
			MetaphorFieldTypeCache newCache = new MetaphorFieldTypeCache(metaphor);
			caches.put(id, newCache);
			return newCache;
		}
	}

}
