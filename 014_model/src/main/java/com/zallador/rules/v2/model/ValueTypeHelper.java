package com.zallador.rules.v2.model;

import java.time.Instant;

import com.zallador.rules.datamodel.IDataModelConstants;
import com.zallador.rules.v2.model.ValueType.TypeEnum;

public final class ValueTypeHelper {

    private ValueTypeHelper() {
        //Helper
    }

    /**
     * Return true if the ValueType is null, or is Literal and is Empty
     *
     * @param valueType
     *            The ValueType to verify
     *
     * @return if the given ValueType is null, or is Literal and is Empty
     */
    public static boolean isValueEmpty(final ValueType valueType) {
        // && binds before ||, so blankness is checked only for literals, and a parameter with a
        // blank value is not empty. getType() must be non-null.
        return valueType == null
                || valueType.getType().equals(TypeEnum.LITERAL) && isBlank(valueType.getValue());
    }

    /**
     * @param value
     *            value
     * @return a ValueType Literal of the given value
     */
    public static ValueType createLiteral(final String value) {
        ValueType valueType = new ValueType();
        valueType.setType(TypeEnum.LITERAL);
        valueType.setValue(value);
        return valueType;
    }

    public static ValueType createLiteral(final String value, final int dataType) {
        ValueType valueType = new ValueType();
        valueType.setType(TypeEnum.LITERAL);
        // Normalize HEX values depending on type
        switch (dataType) {
            // For these cases and case 10, value must be non-null, or the parse throws.
            case IDataModelConstants.INTEGER_TYPE:
            case IDataModelConstants.LONG_TYPE:
            case IDataModelConstants.SHORT_TYPE:
                // Normalize Literal value of "integral types" to Decimal
                if (value.contains("0x") || value.contains("0X")) {
                    // Long.decode also accepts a sign, so "0x1F" becomes "31" and "-0x10" becomes
                    // "-16". The stored value is always decimal.
                    valueType.setValue(Long.decode(value).toString());
                } else {
                    // Ensure decimal value do not contains any prefixed signe (ex: '+100')
                    valueType.setValue(Long.toString(Long.parseLong(value)));
                }
                break;
            case IDataModelConstants.DATE_TYPE:
                // Normalize Literal "time" (epoch millis) to Instant formatted String
                valueType.setValue(Instant.ofEpochMilli(Long.valueOf(value)).toString());
                break;
            default:
                valueType.setValue(value);
                break;
        }
        return valueType;
    }

    /**
     * @param value
     *            value
     * @return a ValueType Paramter of the given value, this value can (but dont have to) match a real parameter
     */
    public static ValueType createParameter(final String value) {
        ValueType valueType = new ValueType();
        valueType.setType(TypeEnum.PARAMETER);
        valueType.setValue(value);
        return valueType;
    }

    private static boolean isBlank(final Object s) {
        // Whitespace-only text counts as blank.
        return s == null || s.toString().isEmpty() || s.toString().trim().isEmpty();
    }

    /**
     * @param constant
     *            constant
     * @return a ValueType constant of the given Constant
     */
    public static ValueType createConstant(final Constant constant) {
        ValueType valueType = new ValueType();
        valueType.setType(TypeEnum.CONSTANT);
        valueType.setValue(constant.getId().toString());
        return valueType;
    }

    public static boolean isFilledParameter(final ValueType valueType) {
        // A non-null value is enough to count as filled, even if it is blank.
        return valueType != null && valueType.getValue() != null && valueType.getType() == TypeEnum.PARAMETER;
    }
}
