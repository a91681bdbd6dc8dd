package com.zallador.rules.v2.builder;

import com.zallador.rules.metaphor.ConditionOperatorType;
import com.zallador.rules.v2.model.Operator;
import com.zallador.rules.v2.model.RangeOperator;

import java.util.UUID;

/**
 * Static utility methods.
 *
 */
public final class Util {

    private Util() {
        // utility class
    }

    /**
     * Returns the path of the data model folder.
     *
     * @param projectName The name of the project.
     * @return The path of the Data Models folder.
     */
    public static String getDataModelsPath(String projectName) {
        // For project "P" this gives "/P/Data Models", with a leading slash.
        return "/" + projectName + "/Data Models";
    }

    /**
     * Returns the path of a data model.
     *
     * @param projectName The name of the project.
     * @param dataModelName The name of the data model.
     * @return The path of a data model.
     */
    public static String getDataModelPath(String projectName, String dataModelName) {
        // For project "P" and model "M" this gives "/P/Data Models/M.datamodel".
        return getDataModelsPath(projectName) + "/" + dataModelName + ".datamodel";
    }

    static UUID setOrCreateRandomId(UUID id) {
        // A new random UUID is made on every call with null. An existing id is kept unchanged.
        return id != null ? id : UUID.randomUUID();
    }

    static ConditionOperatorType mapRangeOperator(RangeOperator rangeOperator) {
        // A null operator throws a NullPointerException from the switch. Any constant not listed
        // here falls into the exception below.
        switch (rangeOperator) {
            case LT_LT:
                return ConditionOperatorType.LT_LT;
            case LT_LTEQ:
                return ConditionOperatorType.LT_LTEQ;
            case LTEQ_LT:
                return ConditionOperatorType.LTEQ_LT;
            case LTEQ_LTEQ:
                return ConditionOperatorType.LTEQ_LTEQ;
            default:
                throw new IllegalArgumentException("Operator not supported for range condition: " + rangeOperator.toString());
        }
    }

    static ConditionOperatorType mapOperator(Operator operator) {
        // Maps one to one by name. A null operator throws a NullPointerException, and unlisted
        // constants throw IllegalArgumentException.
        switch (operator) {
            case EQ:
                return ConditionOperatorType.EQ;
            case NEQ:
                return ConditionOperatorType.NEQ;
            case GT:
                return ConditionOperatorType.GT;
            case GTEQ:
                return ConditionOperatorType.GTEQ;
            case LT:
                return ConditionOperatorType.LT;
            case LTEQ:
                return ConditionOperatorType.LTEQ;
            default:
                throw new IllegalArgumentException("Operator not supported for simple condition: " + operator.toString());
        }
    }
}
